/*
 * A global mutable debug flag, false unless code changes it.
 */
package baselib.define;

public class Debugger {
    public static Boolean isDebug = false;
}
