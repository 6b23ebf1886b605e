package weblogic.tools.maven.plugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.maven.plugin.MojoExecutionException;

import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * 
 * Base Mojo for mojos that locate an artifact
 * 
 */
public abstract class LocatorMojo extends BaseMojo {
	
	/**
	 * <p>Specifies the address of the artifact. The address can be one of the following:</p>
	 * 
	 * <p>
	 *  <strong>-</strong> a colon (:) separated list of Maven coordinates of 
	 *  the form: <code>groupId:artifactId:packaging:classifier:version</code>,</br>
	 *  <strong>-</strong> a file on the local system (<code>/home/myhome/myapps/helloworld.war</code>),<br>
	 *  <strong>-</strong> a remote <code>HTTP</code> URL (<code>http://foo/a/b.zip</code>).</br>
	 * </p>
	 *  
	 */
	@Parameter(
			description = "Specifies the address of the artifact. The address can be one of the following:<br/> <strong>-</strong> a colon (:) separated list of Maven coordinates of the form: <code>groupId:artifactId:packaging:classifier:version</code>,<br/> <strong>-</strong> a file on the local system (<code>/home/myhome/myapps/helloworld.war</code>),<br><strong>-</strong> a remote <code>HTTP</code> URL (<code>http://foo/a/b.zip</code>).", 
			required = true,
			expression = "${artifactLocation}")
	public String artifactLocation;


	/**
	 * Returns a File reference to the artifact. If <code>artifactLocation</code> 
	 * does not represent a file on the local system, the Maven repository
	 * will be searched. If that fails, the file will be downloaded as a URL.  
	 * 
	 * @return file reference
	 * @throws MojoExecutionException
	 */
	protected File getArtifactFile() throws MojoExecutionException {
		// Lookup order is an existing local path, then the Maven repository, then a URL. Each
		// failure is logged and the next source is tried. An exception is thrown only after all
		// three fail.
		File f = new File(artifactLocation);
		if (f.exists())
			return f;

		try {
			// try to get it from the repo
			return this.getArtifactFromRepo(artifactLocation);

		} catch (Exception e) {
			// Only the message is logged at info, with the full trace at debug, so a repository
			// miss does not hide the URL attempt.
			this.getLog().info(
					"Attempt to download artifact from maven repo failed - " + e.getMessage());
			this.getLog().debug(e);

		}

		this.getLog().info(
				"Attempt to download the weblogic server instance directly from url.");

		try {
			// A local path or Maven coordinates that are not a URL make this throw. That is caught
			// below and leads to the final exception.
			URL url = new URL(artifactLocation);
			return saveURLtoFile(url);

		} catch (Exception e1) {
			this.getLog().info("Attempt to download artifact as a url failed",
					e1);

		}

		throw new MojoExecutionException(
				"Attempt to download artifact failed - " + artifactLocation);

	}

	/**
	 * Saves a URL to a file in the temporary directory.
	 *
	 * @param url the url
	 * @return the file
	 * @throws IOException
	 */
	private File saveURLtoFile(URL url) throws IOException {

		this.getLog().info( "Downloading the file ...");

		URLConnection con = url.openConnection();

		String tempDir = System.getProperty("java.io.tmpdir");

		String name = new File(url.getFile()).getName();
		
		File fileDst = new File(tempDir, name);

		// An earlier file of the same name in the temp directory is replaced.
		if (fileDst.exists())
			fileDst.delete();

		// Both streams are closed when the copy ends, also when it fails.
		try (FileOutputStream fos = new FileOutputStream(fileDst);
				InputStream is = con.getInputStream()) {

			// Copies in 8192-byte chunks until read returns -1. Only the r bytes actually read are
			// written from each chunk.
			byte[] buf = new byte[8192]; // copy buffer
			int r;

			while ((r = is.read(buf)) != -1) {
				fos.write(buf, 0, r);
			}
		}

		return fileDst;
	}
}
