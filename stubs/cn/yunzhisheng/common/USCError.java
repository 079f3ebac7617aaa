package cn.yunzhisheng.common;

/*
 * Stand-in for the Yunzhisheng (Unisound) speech SDK's error, which no registry serves: the SDK's
 * error code (-61002: no recording permission) and its message.
 */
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
