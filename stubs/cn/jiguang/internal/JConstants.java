/*
 * Stand-in for the Jiguang JCore SDK's JConstants (not served by any registry here).
 */
package cn.jiguang.internal;

public class JConstants {
    public static boolean CMD_TO_PRINT_ALL_LOG = false;
}
