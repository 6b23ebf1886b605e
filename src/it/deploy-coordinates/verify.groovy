def log = new File(basedir, 'build.log').text
assert log =~ /weblogic\.Deployer \(stand-in\) handed: .* -deploy -name junit -source \S+junit-4\.13\.2\.jar/
