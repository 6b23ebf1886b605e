package weblogic.wsee.tools.clientgen;

import java.util.Map;
import java.util.TreeMap;

import org.apache.maven.plugin.logging.Log;

/**
 * Stand-in for the application server's web service tool, which can't be had here. It generates
 * nothing: it logs the parameters it was handed.
 */
public class MavenClientGen {

    public static void execute(Log log, Map<String, String> args) {
        log.info("MavenClientGen (stand-in) handed: " + new TreeMap<String, String>(args));
    }
}
