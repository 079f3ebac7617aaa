// Stand-in for Lancet (me.ele:lancet-base), which no registry serves: the place holder for
// "the call being hooked" inside a @Proxy/@Insert method. Lancet's build step weaves the
// original call in its place; this build weaves nothing, so there is no original to call.
package me.ele.lancet.base;

public final class Origin {

    private Origin() {
    }

    /** The hooked call's result; only a woven build has one. */
    public static Object call() {
        throw new UnsupportedOperationException("Origin.call() runs only inside a woven hook");
    }

    /** The hooked call without a result; only a woven build has one. */
    public static void callVoid() {
        throw new UnsupportedOperationException("Origin.callVoid() runs only inside a woven hook");
    }
}
