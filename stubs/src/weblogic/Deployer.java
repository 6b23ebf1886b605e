package weblogic;

/**
 * Stand-in for the application server's deployment tool, which can't be had here. It deploys
 * nothing: it prints the arguments it was handed, with the password masked.
 */
public class Deployer {

    public static void mainWithExceptions(String[] args) throws Exception {
        StringBuilder sb = new StringBuilder("weblogic.Deployer (stand-in) handed:");
        for (int i = 0; i < args.length; i++) {
            sb.append(' ').append(args[i]);
            if ("-password".equals(args[i]) && i + 1 < args.length) {
                sb.append(" ********");
                i++;
            }
        }
        System.out.println(sb);
    }
}
