// Stand-in for the speech SDK's error (cn.yunzhisheng, not served by any registry): a code and a message.
package cn.yunzhisheng.common;

public class USCError {
    public int code;
    public String msg;

    public USCError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "USCError{code=" + code + ", msg=" + msg + "}";
    }
}
