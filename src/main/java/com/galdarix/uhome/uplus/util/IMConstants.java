/*
 * Holds the JSON key names read from server broadcast message data: the event type, the extData
 * field and the clientId inside it, and the data field.
 */
package com.galdarix.uhome.uplus.util;

public class IMConstants {
	/*--------------------------------服务广播消息data字段--------------------------------*/
	public static final String KEY_DATA_EVENT_TYPE = "eventType";

	/*-------------------------------系统事件消息-------------------------------------*/
	public static final String KEY_DATA_EXTDATA = "extData";
	public static final String KEY_DATA_EXTDATA_CLIENT_ID = "clientId";

	public static final String KEY_DATA = "data";


}
