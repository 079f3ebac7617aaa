/*
 * Treats the local router as a legacy device whose status comes from probing the network, not from
 * device reports. The constructor registers with NetManager, so each network change runs
 * onNetChange. Network states 0 and 2 set OFFLINE at once. Other states send an HTTP GET to the
 * gateway address and set RUNNING only when the reply is status 200 and its XML has the expected
 * result text. Every status change, probed or otherwise, passes through the setDeviceStatus
 * override, which notifies the one registered listener.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HaierRouter extends UpLegacyDevice implements NetManager.OnNetChangedReceiver {
    private static final String TAG = "HaierRouter";

    private Context context;
    private NetManager nm;

    /**
     * Holds a single listener; setting a new one replaces the old, and null stops notifications.
     */
    HaierRouterStatusListener routerStatusListener;


    public HaierRouter(Context context, UpCloudDevice cloudDevice) {
        super(cloudDevice);
        this.context = context;
        nm = NetManager.getInstance(context);
        // Registering in the constructor means network changes drive status from creation on,
        // through onNetChange.
        nm.addOnNetChangedReceiver(this);
    }


    public interface HaierRouterStatusListener {
        public void onHairRouterStatusChange();
    }

    public void setRouterStatusListener(HaierRouterStatusListener routerStatusListener) {
        this.routerStatusListener = routerStatusListener;
    }

    @Override
    public void setDeviceStatus(UpDeviceStatus status) {
        // The base class handles the status first, and only then is the listener notified; a null
        // listener is skipped.
        super.setDeviceStatus(status);
        if (routerStatusListener != null) {
            routerStatusListener.onHairRouterStatusChange();
        }
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

    }

    @Override
    protected void analysisDeviceStatus() {

    }


    public String getRouterUrl() {
        String gatewayId = nm.getGatewayId();
        Log.i(TAG, "gatewayId=" + gatewayId);
        // A null gateway id returns null instead of building an address with "null" in it.
        if (gatewayId == null) {
            return null;
        }
        return "http://" + gatewayId + "/mobile_index.html";
    }


    @Override
    public void onNetChange() {
        Log.i(TAG, "NET_STATE=" + nm.getNetworkState());
        // network states 0 and 2 never reach the router
        if (nm.getNetworkState() == 0 || nm.getNetworkState() == 2) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
            return;
        }
        // Any other network state falls through to the HTTP probe, and its outcome alone decides
        // between RUNNING and OFFLINE.
        checkHaierRouter(new ResultHandler<UplusResult>() {

            @Override
            public void onSuccess(UplusResult result) {
                HaierRouter.this.setDeviceStatus(UpDeviceStatus.RUNNING);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                HaierRouter.this.setDeviceStatus(UpDeviceStatus.OFFLINE);
            }
        });
    }


    public void checkHaierRouter(final ResultHandler<UplusResult> handler) {
        String gatewayId = nm.getGatewayId();
        // Without a gateway id the handler fails at once with null error and result, so
        // onNetChange sets OFFLINE without a request.
        if (gatewayId == null) {
            handler.onFailure(null, null);
            return;
        }
        String uri = "http://" + nm.getGatewayId() + "/haier_uplus.cgi";
        HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                // A non-200 status and a 200 reply without the expected text both end in
                // onFailure, so each response calls the handler exactly once.
                if (statusCode == 200) {
                    if (isHaierRouter(responseString)) {
                        handler.onSuccess(null);
                        return;
                    }
                }
                handler.onFailure(null, null);
            }
        };
        HttpRequestManager.get(context, uri, null, callback);
    }


    /**
     * Walks the reply with a pull parser until it finds a "result" element whose text matches the
     * expected support string; a "result" element with other text does not stop the scan.
     */
    private boolean isHaierRouter(String str_xml) {
        Log.d(TAG, "str_xml=" + str_xml);
        InputStream inputStream = new ByteArrayInputStream(str_xml.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (("result".equals(xmlPullParser.getName()))) {
                            // nextText reads the element's text and moves the parser past it.
                            if ("haier_uplus_support".equals(xmlPullParser.nextText())) {
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
