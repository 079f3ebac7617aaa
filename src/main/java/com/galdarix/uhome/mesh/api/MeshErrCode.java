/*
 * Two unrelated integer code sets for mesh calls: message send states from 0x00 to 0x06, and call
 * results where 0 means OK and negatives are errors.
 */
package com.galdarix.uhome.mesh.api;

public class MeshErrCode {
    /**
     * Send-state codes. FAIL and OK are both 0, so a value has meaning only against the set it
     * came from.
     */
    public static final int MESH_MSG_SEND_STAT_FAIL = 0x00;
    public static final int MESH_MSG_SEND_STAT_SENT  = 0x01;
    public static final int MESH_MSG_SEND_STAT_ACKED  = 0x02;
    public static final int MESH_MSG_SEND_STAT_ACKED_CANCEL = 0x03;
    public static final int MESH_MSG_SEND_STAT_ACKED_OBO = 0x04;
    public static final int MESH_MSG_SEND_STAT_ACKED_OBO_CANCEL = 0x05;
    public static final int MESH_MSG_SEND_STAT_TIMEOUT = 0x06;



    /**
     * Result codes. Negative values are out of numeric order, for example MODEL_NOT_INIT is -1
     * while HANDLE_NOT_FOUND is -7.
     */
    public static final int OK = 0;
    public static final int ADAPTER_NOT_ENABLE = -2;
    public static final int APP_KEY_NOT_FOUND = -3;
    public static final int HANDLE_NOT_FOUND = -7;
    public static final int MODEL_NOT_FOUND = -8;
    public static final int MODEL_NOT_INIT = -1;
    public static final int MODEL_ALREADY_REGISTER = -4;

    public static final int RTK_REGISTER_FAIL = -5;
    public static final int REGISTER_EXCEPTION = -6;

}
