/*
 * Single connection callback; its constants 1001 to 1003 label connecting, connected and closed
 * states.
 */
package com.galdarix.uhome.cam.p2p;

public interface QNOnConnectInfoListener {

	int MEDIA_INFO_CAM_CONNECTING = 1001;
	int MEDIA_INFO_CAM_CONNECTED = 1002;
	int MEDIA_INFO_CAM_CLOSE = 1003;
	void onConnectInfo(int what, int extra);

}
