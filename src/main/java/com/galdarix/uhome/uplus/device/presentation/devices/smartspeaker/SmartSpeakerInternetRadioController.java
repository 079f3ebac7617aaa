/*
 * Shows the internet-radio station list for a smart speaker inside the shared device detail
 * screen, and sends a play request when a station is picked. The constructor reads channel groups
 * and their stations from radiolist.xml on external storage through getChannel, so the list stays
 * fixed for the controller's life. When onCreate runs, initViews takes the layouts from
 * DeviceDetailViewAgent and chooses one channel group by the index saved under the
 * "SmartSpeakRadio" preference. Tapping a station makes it the only selected one and hands a JSON
 * play list built by jsonList to the speaker view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.os.Environment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.ChannelType;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Station;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.StationAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SmartSpeakerInternetRadioController extends AbsDeviceController implements View.OnClickListener {
    private static final String TAG = "SmartSpeakerInternetRadioController";
    private Activity activity;
    private SmartSpeakerVM devVM;
    private String mac;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;

    private TextView titleView;
    private ImageView btnPowerView;
    private ImageView deviceIcon;
    private MyListView mGroupList;
    /**
     * Created at the end of initViews over mItem's station list, and redrawn by the click listener
     * after selection flags change.
     */
    StationAdapter mAdapter;

    /**
     * The channel group picked by the saved preference index. Its station list is the same list
     * the adapter shows, so setSelect calls on it appear after notifyDataSetChanged.
     */
    ChannelType mItem;
    /**
     * Filled once in the constructor. getChannel always returns a list, so this is never null
     * afterwards, though it may be empty.
     */
    ArrayList<ChannelType> channelTypeList = null;

    public SmartSpeakerInternetRadioController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        devVM = new SmartSpeakerVM(deviceInfo);
        // Falls back to an empty string when no device info is given.
        mac = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        // getChannel reads string resources through activity, so activity has to be assigned
        // before this call.
        channelTypeList = getChannel();
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        titleView.setText(R.string.smart_speak_intet);

        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);

        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);

        // The top area is filled here but hidden a few lines below.
        mLayoutTop.addView(LayoutInflater.from(activity)
                .inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        mLayoutMain.addView(activity.getLayoutInflater().inflate(
                R.layout.activity_mysmart_radio, null));

        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        // Of the shared areas, only the title bar and the main area stay visible for this screen.
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        // The saved "SmartSpeakRadio" value is used as a list index, so it must fall inside
        // channelTypeList. If it does not, no station list is shown.
        int radioIndex = UpPreference.getInstance("MAIN").getInt("SmartSpeakRadio");
        // For example, with three groups loaded, a saved value of 2 picks the third group and 3
        // returns early. If the file gave no groups, every index returns here.
        if (radioIndex < 0 || radioIndex >= channelTypeList.size()) {
            return;
        }
        mItem = channelTypeList.get(radioIndex);
        titleView.setText(mItem.getName());

        mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Clears every flag first, so after the click only the tapped station is marked.
                for (int j = 0; j < mItem.getChannelDataList().size(); j++) {
                    mItem.getChannelDataList().get(j).setSelect(false);
                }
                mItem.getChannelDataList().get(position).setSelect(true);

                // position indexes mItem's station list directly, which works because the adapter
                // was built on that same list.
                devVM.execpplay(jsonList(position));
                mAdapter.notifyDataSetChanged();

            }
        });
        // Sets the starting selection by matching station names against the speaker's current
        // title. Stations that share that name would all be marked.
        for (Station mChannelItem : mItem.getChannelDataList()) {
            if (devVM.getCurrentTitle().equals(mChannelItem.getName())) {
                mChannelItem.setSelect(true);
            } else {
                mChannelItem.setSelect(false);
            }

        }
        mAdapter = new StationAdapter(mItem.getChannelDataList(), activity);
        mGroupList.setAdapter(mAdapter);

    }

    /**
     * Builds a one-item play list for the station at position. For a station named A with id X the
     * result is
     * {"type":"currentList","currentList":{"name":…,"count":"1","musicinfo":[{"album":"","artist":"","hdImgUrl":"","imgUrl":"","url":"X","title":"A"}]}}.
     */
    private String jsonList(int position) {
        mItem.getChannelDataList().get(position);

        JSONObject params;
        JSONObject paramsCurrentList;
        JSONArray array;
        JSONObject paramsJosni;
        String ss = "";
        try {
            params = new JSONObject();
            paramsCurrentList = new JSONObject();

            array = new JSONArray();

            params.put("type", "currentList");

            paramsCurrentList.put("name", "歌曲列表。");
            paramsCurrentList.put("count", "1");

            paramsJosni = new JSONObject();

            paramsJosni.put("album", "");
            paramsJosni.put("artist", "");
            paramsJosni.put("hdImgUrl", "");
            paramsJosni.put("imgUrl", "");
            // The station's id, taken from the second attribute of its station tag, is sent as the
            // playback url.
            paramsJosni.put("url", mItem.getChannelDataList().get(position).getId());
            paramsJosni.put("title", mItem.getChannelDataList().get(position)
                    .getName());

            array.put(paramsJosni);

            paramsCurrentList.put("musicinfo", array);
            params.put("currentList", paramsCurrentList);
            // If any step throws, ss keeps its empty-string start value, and the caller sends an
            // empty string.
            ss = params.toString();
        } catch (Exception e) {
        }
        return ss;

    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onVMChanged() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Walks radiolist.xml with a pull parser and turns each ChannelType element into a ChannelType
     * that holds its station elements. isload records whether the group now open is kept, and it
     * decides whether its stations are built and collected.
     */
    private ArrayList<ChannelType> getChannel() {
        ArrayList<ChannelType> channelTypeList = new ArrayList<ChannelType>();
        ArrayList<Station> stationDataList = null;

        ChannelType mChannelType = null;
        Station mStation = null;
        boolean isload = false;
        File path = new File(Environment.getExternalStorageDirectory(),
                "radiolist.xml");
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            // 获取一个解析
            XmlPullParser pullParser = Xml.newPullParser();
            // 设置xml文件的编码方式
            pullParser.setInput(stream, "UTF-8");
            // 触发第一个事件
            int type = pullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // 判断当前标签的名字
                        if (pullParser.getName().equals("ChannelType")) {

                            // The second attribute is taken as the group's name. Groups named with
                            // any of the three resource strings are skipped, and clearing isload
                            // drops their stations as well.
                            if (activity.getString(R.string.smart_speak_my_collection).equals(pullParser.getAttributeValue(1))
                                    || activity.getString(R.string.smart_speak_zidingyi)
                                    .equals(pullParser.getAttributeValue(1))
                                    || activity.getString(R.string.smart_speak_recent_play)
                                    .equals(pullParser.getAttributeValue(1))) {
                                Log.logger().error(TAG, "getChannel: ");
                                isload = false;
                            } else {
                                isload = true;
                                mChannelType = new ChannelType();
                                mChannelType.setName(pullParser.getAttributeValue(1));
                                // Each kept group gets a fresh station list, which is attached to
                                // it at its end tag.
                                stationDataList = new ArrayList<>();
                            }

                        }
                        if (pullParser.getName().equals("station")) {
                            if (isload) {
                                mStation = new Station();
                                // A station's first attribute is its name and its second is its
                                // id, read by position rather than by attribute name.
                                mStation.setName(pullParser.getAttributeValue(0));
                                mStation.setId(pullParser.getAttributeValue(1));
                                mStation.setSelect(false);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("ChannelType")) {
                            if (isload) {
                                isload = true;
                                // A group joins the result only at its end tag, so a group cut off
                                // by a parse error is left out.
                                mChannelType.setChannelDataList(stationDataList);
                                channelTypeList.add(mChannelType);
                                mChannelType = null;
                                stationDataList = null;
                            }
                        }
                        if (pullParser.getName().equals("station")) {
                            if (isload) {
                                // The station built at its start tag is added to the open group
                                // only while isload is set.
                                stationDataList.add(mStation);
                            }
                            // The station is cleared even when skipped, so a later station never
                            // reuses a stale object.
                            mStation = null;
                        }
                        break;
                }
                type = pullParser.next();
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or malformed XML, ends parsing here. Groups
            // already closed are still returned, and a missing file gives an empty list.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether parsing ended normally or by an exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return channelTypeList;
    }

}
