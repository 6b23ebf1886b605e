package weblogic;

import java.util.Arrays;

/**
 * Stand-in for the application server's compiler, which can't be had here. It compiles nothing:
 * it prints the arguments it was handed.
 */
public class appc {

    public static void main(String[] args) {
        System.out.println("weblogic.appc (stand-in) handed: " + Arrays.toString(args));
    }
}
