/*
 * Turns numeric result codes from the mesh stack into short English messages using three lookup
 * tables: provisioning-complete statuses, configuration (mesh status) codes and
 * provisioning-failure reasons. Each table is filled in a static initializer and read only by its
 * getter, which returns "RFU" for any code without an entry. The callback wrapper uses these
 * getters to build uSDKError messages. The feature and relay constants hold the allowed values for
 * proxy/relay settings.
 */
package com.galdarix.uhome.mesh.bridge;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Holds only static constants, tables and lookup methods.
 */
public final class RtkErrMsg {

    /**
     *  DATA=error code(1 byte);
     *  0: SUCCESS
     *  1: PB_ADV_LINK_CLOSE
     *  2: PB_ADV_TRANSACTION_TIMEOUT
     *  3: PB_ADV_LINK_IDLE_TIMEOUT
     *  4: provision procedure timeout.
     *  5: Mesh Status
     *  6: OOB error
     *  18: bluetooth adapter disable.
     */
    public static final int RTK_FAIL_TYPE_OK                     = 0;
    public static final int RTK_FAIL_TYPE_BEARER_LOSS            = 1;
    public static final int RTK_FAIL_TYPE_BEARER_TIMEOUT         = 2;
    public static final int RTK_FAIL_TYPE_BEARER_IDLE            = 3;
    public static final int RTK_FAIL_TYPE_PROCEDURE_TIMEOUT      = 4;
    /**
     * Code 5 has no entry in RTK_ERR_CODES, so getRtkErrMsg(5) returns "RFU"; the wrapper
     * describes this case with getProvisioningErrMsg on the separate failure reason instead.
     */
    public static final int RTK_FAIL_TYPE_PROCEDURE_ABNORMAL     = 5;
    public static final int RTK_FAIL_TYPE_OOB_ERROR              = 6;
    /**
     * The numbering jumps from 6 to 18, so codes 7 to 17 fall back to "RFU".
     */
    public static final int RTK_FAIL_TYPE_BT_OFF                 = 18;

    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static final HashMap<Integer, String> RTK_ERR_CODES       = new HashMap<>();

    static {
        // RTK_FAIL_TYPE_OK is not mapped, so 0 would read "RFU"; the wrapper looks up only nonzero
        // statuses.
        RTK_ERR_CODES.put(RTK_FAIL_TYPE_BEARER_LOSS,        "pb-adv link close or le link disconnect");
        RTK_ERR_CODES.put(RTK_FAIL_TYPE_BEARER_TIMEOUT,     "pb-adv transaction timeout");
        RTK_ERR_CODES.put(RTK_FAIL_TYPE_BEARER_IDLE,        "pb-adv link idle timeout");
        RTK_ERR_CODES.put(RTK_FAIL_TYPE_PROCEDURE_TIMEOUT,  "provision procedure timeout");
        RTK_ERR_CODES.put(RTK_FAIL_TYPE_OOB_ERROR,          "oob error");
        RTK_ERR_CODES.put(RTK_FAIL_TYPE_BT_OFF,             "bluetooth adapter disable");
    }

    public static String getRtkErrMsg(int code){
        String s = RTK_ERR_CODES.get(code);
        // TextUtils.isEmpty covers both a missing key, which yields null, and an empty message.
        return TextUtils.isEmpty(s) ? "RFU" : s;
    }

    /* ============  MESH_STATUS  ==============*/

    public static final int STATUS_SUCCESS                  = 0;
    /**
     * Status codes 0 to 17 are contiguous and all mapped, so "RFU" appears only for values outside
     * that range, including negatives from a signed byte status.
     */
    public static final int STATUS_INVALID_ADDRESS          = 1;
    public static final int STATUS_INVALID_MODEL            = 2;
    public static final int STATUS_INVALID_APPKEY_INDEX     = 3;
    public static final int STATUS_INVALID_NETKEY_INDEX     = 4;
    public static final int STATUS_INSUFFICIENT_RESOURCES   = 5;
    public static final int STATUS_KEY_INDEX_ALREADY_STORED = 6;
    public static final int STATUS_INVALID_PUBLISH_PARAMETERS = 7;
    public static final int STATUS_NOT_A_SUBSCRIBE_MODE     = 8;
    public static final int STATUS_STORAGE_FAILURE          = 9;
    public static final int STATUS_FEATURE_NOT_SUPPORTED    = 10;
    public static final int STATUS_CANNOT_UPDATE            = 11;
    public static final int STATUS_CANNOT_REMOVE            = 12;
    public static final int STATUS_CANNOT_BIND              = 13;
    public static final int STATUS_TEMPORARILY_UNABLE_TO_CHANGE_STATE = 14;
    public static final int STATUS_CANNOT_SET               = 15;
    public static final int STATUS_UNSPECIFIED_ERROR        = 16;
    public static final int STATUS_INVALID_BINDING          = 17;

    private static final HashMap<Integer, String> MESH_STATUS_CODES = new HashMap<>();

    static {
        MESH_STATUS_CODES.put(STATUS_SUCCESS,                   "Success");
        MESH_STATUS_CODES.put(STATUS_INVALID_ADDRESS,           "Invalid Address");
        MESH_STATUS_CODES.put(STATUS_INVALID_MODEL,             "Invalid Model");
        MESH_STATUS_CODES.put(STATUS_INVALID_APPKEY_INDEX,      "Invalid AppKey Index");
        MESH_STATUS_CODES.put(STATUS_INVALID_NETKEY_INDEX,      "Invalid NetKey Index");
        MESH_STATUS_CODES.put(STATUS_INSUFFICIENT_RESOURCES,    "Insufficient Resources");
        MESH_STATUS_CODES.put(STATUS_KEY_INDEX_ALREADY_STORED , "Key Index Already Stored");
        MESH_STATUS_CODES.put(STATUS_INVALID_PUBLISH_PARAMETERS,"Invalid Publish Parameters");
        MESH_STATUS_CODES.put(STATUS_NOT_A_SUBSCRIBE_MODE,      "Not a Subscribe Mode");
        MESH_STATUS_CODES.put(STATUS_STORAGE_FAILURE,           "Storage Failure");
        MESH_STATUS_CODES.put(STATUS_FEATURE_NOT_SUPPORTED,     "Feature Not Supported");
        MESH_STATUS_CODES.put(STATUS_CANNOT_UPDATE,             "Cannot Update");
        MESH_STATUS_CODES.put(STATUS_CANNOT_REMOVE,             "Cannot Remove");
        MESH_STATUS_CODES.put(STATUS_CANNOT_BIND,               "Cannot Bind");
        MESH_STATUS_CODES.put(STATUS_TEMPORARILY_UNABLE_TO_CHANGE_STATE,"Temporarily Unable to Change State");
        MESH_STATUS_CODES.put(STATUS_CANNOT_SET,                "Cannot Set");
        MESH_STATUS_CODES.put(STATUS_UNSPECIFIED_ERROR,         "Unspecified Error");
        MESH_STATUS_CODES.put(STATUS_INVALID_BINDING,           "Invalid Binding");
    }

    /**
     * For example, 9 gives "Storage Failure" and 18 gives "RFU".
     */
    public static String getStatusErrMsg(int statusCode){
        String s = MESH_STATUS_CODES.get(statusCode);
        return TextUtils.isEmpty(s) ? "RFU" : s;
    }

    /*  ===================  PROVISIONING  ==========================  */

    /* Provisioning Failed */
    public static final int PROVISIONING_PROHIBITED             = 0x00;
    public static final int PROVISIONING_INVALID_PDU            = 0x01;
    public static final int PROVISIONING_INVALID_FORMAT         = 0x02;
    public static final int PROVISIONING_UNEXPECTED_PDU         = 0x03;
    public static final int PROVISIONING_CONFIRMATION_FAILED    = 0x04;
    public static final int PROVISIONING_OUT_OF_RESOURCES       = 0x05;
    public static final int PROVISIONING_DECRYPTION_FAILED      = 0x06;
    public static final int PROVISIONING_UNEXPECTED_ERROR       = 0x07;
    public static final int PROVISIONING_CANNOT_ASSIGN_ADDRESSES= 0x08;
    /**
     * Defined but not put in the table, so 0x09 resolves to "RFU" through the fallback, like any
     * value above 0x08.
     */
    public static final int PROVISIONING_RFU                    = 0x09;

    private static final HashMap<Integer, String> MESH_PROVISIONING_CODES = new HashMap<>();

    static {
        MESH_PROVISIONING_CODES.put(PROVISIONING_PROHIBITED,         "Prohibited");
        MESH_PROVISIONING_CODES.put(PROVISIONING_INVALID_PDU,        "Invalid PDU");
        MESH_PROVISIONING_CODES.put(PROVISIONING_INVALID_FORMAT,     "Invalid Format");
        MESH_PROVISIONING_CODES.put(PROVISIONING_UNEXPECTED_PDU,     "Unexpected PDU");
        MESH_PROVISIONING_CODES.put(PROVISIONING_CONFIRMATION_FAILED,"Confirmation Failed");
        MESH_PROVISIONING_CODES.put(PROVISIONING_OUT_OF_RESOURCES,   "Out of Resources");
        MESH_PROVISIONING_CODES.put(PROVISIONING_DECRYPTION_FAILED,  "Decryption Failed");
        MESH_PROVISIONING_CODES.put(PROVISIONING_UNEXPECTED_ERROR,   "Unexpected Error");
        MESH_PROVISIONING_CODES.put(PROVISIONING_CANNOT_ASSIGN_ADDRESSES,"Cannot Assign Addresses");
    }

    /**
     * For example, failType 0x06 gives "Decryption Failed". Unlike RTK_FAIL_TYPE_OK, 0x00 is
     * mapped here and gives "Prohibited".
     */
    public static String getProvisioningErrMsg(int code){
        String s = MESH_PROVISIONING_CODES.get(code);
        return TextUtils.isEmpty(s) ? "RFU" : s;
    }


    /*  ===================  FEATURE_STATE  ==========================  */

    /**
     * feature
     */
    public static final int FEATURE_DISABLE = 0;
    /**
     * On/off values for a node feature such as proxy or relay.
     */
    public static final int FEATURE_ENABLE = 1;

    /**
     * relay
     */
    public static final int RELAY_COUNT_MIN = 0x00;
    /**
     * Retransmit count runs 0 to 7, which fits three bits, and steps run 0 to 0x1F (31), which
     * fits five bits.
     */
    public static final int RELAY_COUNT_MAX = 0x07;
    public static final int RELAY_STEP_MIN = 0x00;
    public static final int RELAY_STEP_MAX = 0x1F;
}
