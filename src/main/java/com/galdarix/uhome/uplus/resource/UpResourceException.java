/*
 * Checked exceptions of the resource service; the two subclasses let callers tell an empty server
 * answer apart from an operation the environment cannot do.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源服务异常。
 */
public class UpResourceException extends Exception {

    public UpResourceException(String message) {
        super(message);
    }

    /**
     * 服务器没有符合条件的资源。
     */
    public static class NoResourceException extends UpResourceException {
        public NoResourceException() {
            // The 100001 prefix also appears in the manager's message when no resource can be
            // selected from a list.
            super("100001:No resource matches the condition.");
        }
    }

    /**
     * 当前环境不支持该操作。
     */
    public static class NotSupportException extends UpResourceException {
        public NotSupportException(String message) {
            super(message);
        }
    }
}
