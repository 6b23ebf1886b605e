package weblogic.management.scripting;

/**
 * Stand-in for the application server's scripting interpreter, which can't be had here. It runs
 * nothing: it prints the scripts it would run, in the order executeScriptBeforeFile gives, and the
 * arguments and settings it was handed.
 */
public class WLSTInterpreterInvoker {

    public static void main(String[] args) {
        String script = System.getProperty("scriptTempFile");
        String file = System.getProperty("fileName");
        boolean scriptFirst = Boolean.parseBoolean(System.getProperty("executeScriptBeforeFile"));
        String[] order = scriptFirst ? new String[] {script, file} : new String[] {file, script};
        for (String s : order) {
            if (s != null) {
                System.out.println("WLST (stand-in) would run: " + s);
            }
        }
        System.out.println("WLST (stand-in) arguments: " + String.join(" ", args)
            + "; propertiesFile=" + System.getProperty("propertiesFile")
            + "; failOnError=" + System.getProperty("failOnError")
            + "; debug=" + System.getProperty("debug"));
    }
}
