/*
 * Builds goal objects for tests the way Maven would configure them from the generated plugin.xml,
 * and runs them while capturing what they print. goal puts the fixed project values and the
 * name=value properties into one map, finds the goal's mojo element, and for each configuration
 * child evaluates its ${...} text, or else its default-value, then sets the field of that name by
 * reflection. run swaps System.out for a buffer around execute, then restores it and the thread's
 * context class loader and echoes the capture. The test build must set the stub.home and
 * stub.domain system properties, because a missing one makes loading this class fail.
 */
package weblogic.tools.maven.plugins;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.maven.plugin.Mojo;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Test helper: creates a goal and sets its fields as Maven does from the generated plugin.xml,
 * for a project in basedir and the given -Dname=value properties; and runs a goal, returning what
 * it printed.
 */
public final class Goals {

    /**
     * Captures the name inside ${...}; since [^}]+ stops at the first closing brace, "${a}/${b}"
     * gives two matches, a and b.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\$\\{([^}]+)\\}");

    public static final File STUB_HOME = new File(System.getProperty("stub.home"));
    public static final File STUB_DOMAIN = new File(System.getProperty("stub.domain"));

    private Goals() {
    }

    public static <T extends Mojo> T goal(Class<T> goalClass, File basedir, String... properties)
            throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("basedir", basedir.getPath());
        values.put("project.build.directory", new File(basedir, "target").getPath());
        values.put("project.build.finalName", "app");
        values.put("project.packaging", "war");
        for (String p : properties) {
            // Splitting at the first '=' lets a value keep further '=' signs. Properties are put
            // after the fixed entries, so "project.packaging=jar" replaces "war".
            values.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        }

        T goal = goalClass.newInstance();
        // A property reaches a field only through an expression in this element, so its name must
        // equal the name written inside ${...} here.
        Element configuration = (Element) mojoElement(goalClass).getElementsByTagName("configuration").item(0);
        for (Node n = configuration.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                String value = evaluate(e.getTextContent(), values);
                if (value == null) {
                    // Fallback example: text ${x} with x unset and default-value ${basedir}/lib
                    // gives the field <basedir>/lib.
                    value = evaluate(e.getAttribute("default-value"), values);
                }
                // With neither value, the field keeps the value the goal's constructor gave it.
                if (value != null) {
                    set(goal, e.getTagName(), value);
                }
            }
        }
        return goal;
    }

    /** Runs the goal and returns what it and the processes it started printed meanwhile. */
    public static String run(Mojo goal) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(buffer, true));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            goal.execute();
        } finally {
            System.setOut(out);
            // Restored so a goal that switches the context class loader does not pass that loader
            // on to later tests.
            Thread.currentThread().setContextClassLoader(loader);
            // Replays the capture so the output still shows in the test log.
            out.print(buffer);
        }
        return buffer.toString();
    }

    private static Element mojoElement(Class<?> goalClass) throws Exception {
        NodeList mojos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(Goals.class.getResourceAsStream("/META-INF/maven/plugin.xml")).getElementsByTagName("mojo");
        for (int i = 0; i < mojos.getLength(); i++) {
            Element mojo = (Element) mojos.item(i);
            if (goalClass.getName().equals(mojo.getElementsByTagName("implementation").item(0).getTextContent())) {
                return mojo;
            }
        }
        throw new IllegalArgumentException("plugin.xml has no goal for " + goalClass);
    }

    // null when the text is empty or names a value that is not there
    private static String evaluate(String text, Map<String, String> values) {
        // Empty text yields null, which makes goal try the default-value attribute next.
        if (text.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = EXPRESSION.matcher(text);
        while (m.find()) {
            String value = values.get(m.group(1));
            if (value == null) {
                // One unknown name voids the whole text: "${basedir}/${nosuch}" gives null, not a
                // partly replaced string.
                return null;
            }
            // quoteReplacement copies any $ or \ in the value literally, as in a Windows path.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        return m.appendTail(sb).toString();
    }

    private static void set(Object goal, String name, String value) throws Exception {
        Field f = null;
        // Searches the goal's class first and then each superclass, so the first class declaring
        // the name supplies the field.
        for (Class<?> c = goal.getClass(); f == null; c = c.getSuperclass()) {
            for (Field declared : c.getDeclaredFields()) {
                if (declared.getName().equals(name)) {
                    f = declared;
                }
            }
        }
        f.setAccessible(true);
        Class<?> type = f.getType();
        if (type == boolean.class || type == Boolean.class) {
            // Boolean.valueOf gives false for any text other than "true" in any case.
            f.set(goal, Boolean.valueOf(value));
        } else if (type == int.class || type == Integer.class) {
            f.set(goal, Integer.valueOf(value));
        } else if (type == File.class) {
            f.set(goal, new File(value));
        } else if (type == String[].class) {
            // No trimming: "a, b" becomes "a" and " b".
            f.set(goal, value.split(","));
        } else if (type == String.class) {
            // Fields of any other type, such as maps, are left as the goal set them.
            f.set(goal, value);
        }
    }
}
