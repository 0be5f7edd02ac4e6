package c.ufc.uf.a0;

/**
 * Stand-in for an outside SDK's start-up call: takes the app key and does nothing.
 */
public class u {
    public static void a(String appKey) {
    }
}
