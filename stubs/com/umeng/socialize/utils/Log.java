// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core, not served by the registry).
// No social app is reachable on this machine: nothing is installed and every share ends in onError.
package com.umeng.socialize.utils;

/** The share SDK's log switch. */
public class Log {
    public static boolean LOG = false;
}
