/*
 * Wraps a router as a legacy device: status updates go to the base class and then to a registered
 * listener, while the alarm, attribute and status-analysis hooks do nothing. The current network
 * IP, read synchronously from an injected use case, gives a mobile page URL for that address and
 * also drives a probe. The probe fetches /haier_uplus.cgi from that address and parses the XML
 * reply for a result element reading haier_uplus_support. The listener must be set before the
 * first status update.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartrouter;

import android.content.Context;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.NetState;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Retrofit;
import retrofit2.http.GET;

public class HaierRouter extends UpLegacyDevice {

    private static final String TAG = "HaierRouter";
    private GetNetState getNetState;
    private Context context;
    /**
     * Null until setRouterStatusListener is called; setDeviceStatus dereferences it without a
     * check.
     */
    HaierRouterStatusListener routerStatusListener;

    public HaierRouter(Context context, UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        this.context = context;
        BaseInjection.injectContext(context);
        getNetState = BaseInjection.provideGetNetState();
    }

    public void setRouterStatusListener(HaierRouterStatusListener routerStatusListener) {
        this.routerStatusListener = routerStatusListener;
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {

    }

    @Override
    protected void analysisDeviceStatus() {

    }

    @Override
    public void setDeviceStatus(UpDeviceStatus status) {
        // Base handling runs first, so with no listener set the NullPointerException comes after
        // the status has been passed on.
        super.setDeviceStatus(status);
        routerStatusListener.onHairRouterStatusChange();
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

    public String getRouterUrl() {
        // blockingFirst blocks the calling thread until the use case emits, and throws if it
        // errors or completes empty.
        NetState netState = getNetState.executeUseCase().blockingFirst();
        String gatewayId = netState.getIp();
        Log.logger().info(TAG, "gatewayId=" + gatewayId);
        if (gatewayId != null) {
            return "http://" + gatewayId + "/mobile_index.html";
        }
        return null;
    }

    private Observable<Boolean> checkHaierRouter() {
        Observable<Boolean> observable;
        NetState netState = getNetState.executeUseCase().blockingFirst();
        String gatewayId = netState.getIp();
        // A missing IP becomes an error observable rather than a thrown exception, so subscribers
        // see it in onError.
        if (gatewayId == null) {
            observable = Observable.error(new Exception("can not get ip"));
        } else {
            String baseURL = "http://" + gatewayId;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .build();
            HaierRouterApi haierRouterApi = retrofit.create(HaierRouterApi.class);
            observable = haierRouterApi.getRouterInfo().flatMap(responseBody -> {
                // string() reads the whole body into memory and closes it; an IOException here
                // becomes a stream error.
                String xml = responseBody.string();
                boolean isHaierRouter = isHaierRouter(xml);
                return Observable.just(isHaierRouter);
            });

        }
        return observable;

    }

    /**
     * Returns true at the first result element whose text equals haier_uplus_support, so
     * <r><result>haier_uplus_support</result></r> gives true and <result>other</result> gives
     * false. Any parse failure, such as a result element with child tags, is caught and gives
     * false.
     */
    private boolean isHaierRouter(String strXML) {
        Log.logger().debug(TAG, "str_xml=" + strXML);
        InputStream ins = new ByteArrayInputStream(strXML.getBytes());
        int eventType = 0;

        try {
            // 通过XmlPullParserFactory来实例化一个XmlPullParser
            // 对象
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(ins, "UTF-8");
            eventType = parser.getEventType();
            // 产生第一个事件
            // 判断当前事件是否是文档结束事件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("result".equals(parser.getName())) {
                            // nextText leaves the parser on the closing tag, so the next() call
                            // below resumes after this element.
                            String result = parser.nextText();
                            if ("haier_uplus_support".equals(result)) {
                                return true;
                            }
                        }
                        break;

                    default:
                        break;
                }

                // 进入下一个元素并触发相应事件
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Router 对象的状态监听类
     */
    public interface HaierRouterStatusListener {
        void onHairRouterStatusChange();
    }

    private interface HaierRouterApi {
        @GET("/haier_uplus.cgi")
        Observable<ResponseBody> getRouterInfo();
    }
}
