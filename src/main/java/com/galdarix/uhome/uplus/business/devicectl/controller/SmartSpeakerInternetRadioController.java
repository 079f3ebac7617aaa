/*
 * Shows one category of internet radio stations for the smart speaker and starts playback of a
 * tapped station. The constructor parses a station catalogue from radiolist.xml in the external
 * storage root into ChannelType categories, each holding Station entries. onCreate then picks the
 * category whose index is stored under the preference key "SmartSpeakRadio", marks the station
 * whose name equals the view model's current title, and binds the list. A tap makes that station
 * the only selected one, wraps it in a one-entry JSON play list via jsonList and passes it to the
 * view model's execpplay. mItem and channelTypeList are shared by the parsing, the list listener
 * and the JSON builder.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.StationAdapter;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.ChannelType;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Station;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 智能音箱的网络电台
 */
public class SmartSpeakerInternetRadioController extends AbsDeviceController implements View.OnClickListener {
    private Activity activity;
    private SmartSpeakerVM devVM;
    private String mac;
    /**
     * Category on screen; its station list backs both the adapter and the tap handler.
     */
    ChannelType mItem;

    private ImageView btnPowerView;
    private ImageView deviceIcon;

    private TextView titleView;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;

    /**
     * Categories parsed at construction; empty when the file is missing or parsing fails before
     * the first category closes.
     */
    ArrayList<ChannelType> channelTypeList = null;
    private MyListView mGroupList;
    StationAdapter mAdapter;

    /**
     * Parsing runs here, before any views exist, so the catalogue is ready when onCreate picks a
     * category. It needs the activity for the string resources that name the skipped categories.
     */
    public SmartSpeakerInternetRadioController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        devVM = new SmartSpeakerVM(device);
        mac = device != null ? device.getMac() : "";
        channelTypeList = getChannel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }


    /**
     * Reuses the shared detail-screen slots but hides the top panel, so only the title and the
     * inflated radio list show. The title is first set to a generic radio label, then replaced by
     * the chosen category's name.
     */
    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        titleView.setText(R.string.smart_speak_intet);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.activity_mysmart_radio, null));
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        // The stored preference index must be a valid position in channelTypeList, because get
        // throws otherwise.
        mItem = channelTypeList.get(PreferencesUtils.getInt(activity, "SmartSpeakRadio"));
        titleView.setText(mItem.getName());
        mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);
        // Clears every station's selection, selects the tapped one, sends its play request and
        // refreshes the adapter so only that row shows as selected. mAdapter is assigned further
        // below, before the list can deliver any tap.
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                for (int j = 0; j < mItem.getChannelDataList().size(); j++) {
                    mItem.getChannelDataList().get(j).setSelect(false);
                }
                mItem.getChannelDataList().get(position).setSelect(true);
                devVM.execpplay(jsonList(position));
                mAdapter.notifyDataSetChanged();
            }
        });

        // Pre-selects the playing station by exact name match: if the view model's title equals a
        // station's name, that row starts selected and all others are cleared.
        for (Station s:mItem.getChannelDataList()){
            if (devVM.getCurrentTitle().equals(s.getName())){
                s.setSelect(true);
            }else{
                s.setSelect(false);
            }
        }

        mAdapter = new StationAdapter(mItem.getChannelDataList(), activity);
        mGroupList.setAdapter(mAdapter);

    }

    /**
     * Builds the play request for one station:
     * {"type":"currentList","currentList":{"name":...,"count":"1","musicinfo":[{"album":"","artist":"","hdImgUrl":"","imgUrl":"","url":<station
     * id>,"title":<station name>}]}}. The station id goes into the url field. If building the JSON
     * throws, the method returns the empty string.
     */
    private String jsonList(int position) {
        Station mStation = mItem.getChannelDataList().get(position);
        String json = "";
        try {
            JSONObject params = new JSONObject();
            JSONObject paramsCurrentList = new JSONObject();
            JSONArray array = new JSONArray();
            params.put("type", "currentList");
            paramsCurrentList.put("name", "歌曲列表。");
            paramsCurrentList.put("count", "1");
            JSONObject paramsJosni = new JSONObject();
            paramsJosni.put("album", "");
            paramsJosni.put("artist", "");
            paramsJosni.put("hdImgUrl", "");
            paramsJosni.put("imgUrl", "");
            paramsJosni.put("url", mItem.getChannelDataList().get(position).getId());
            paramsJosni.put("title", mItem.getChannelDataList().get(position).getName());
            array.put(paramsJosni);
            paramsCurrentList.put("musicinfo", array);
            params.put("currentList", paramsCurrentList);
            json = params.toString();
        } catch (Exception e) {
        }
        return json;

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
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Streams the XML with a pull parser. A ChannelType start tag opens a new category named by
     * its second attribute. If that name matches the collection, custom or recent-play string,
     * flag goes false and that category's stations are ignored. While flag is true, a station
     * start tag builds a Station from its first two attributes (name, then id), and the station
     * end tag appends it. The ChannelType end tag attaches the station list and adds the category.
     * Any exception ends parsing and returns the categories completed so far.
     */
    private ArrayList<ChannelType> getChannel() {
        ArrayList<ChannelType> mList = new ArrayList<ChannelType>();
        ArrayList<Station> stations = null;
        ChannelType mItem = null;
        Station mStation = null;
        boolean flag = false;
        File filename = new File(Environment.getExternalStorageDirectory(), "radiolist.xml");
        FileInputStream is = null;
        try {
            is = new FileInputStream(filename);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(is, "UTF-8");
            int type = pullParser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("ChannelType")) {
                            // 收藏、自定义和最近播放不作为电台分类
                            if (activity.getString(R.string.smart_speak_my_collection).equals(
                                    pullParser.getAttributeValue(1))) {
                                // This break leaves only the switch; the parser still moves to the
                                // next event at the bottom of the loop.
                                Log.e(WashingMachine.TAG, "getChannel: ");
                                flag = false;
                                break;
                            }
                            if (activity.getString(R.string.smart_speak_zidingyi).equals(
                                    pullParser.getAttributeValue(1))) {
                                Log.e(WashingMachine.TAG, "getChannel: ");
                                flag = false;
                                break;
                            }
                            if (activity.getString(R.string.smart_speak_recent_play).equals(
                                    pullParser.getAttributeValue(1))) {
                                Log.e(WashingMachine.TAG, "getChannel: ");
                                flag = false;
                                break;
                            }
                            // Reached only for categories that are kept; flag stays true until the
                            // next ChannelType start tag sets it again.
                            flag = true;
                            mItem = new ChannelType();
                            mItem.setName(pullParser.getAttributeValue(1));
                            stations = new ArrayList<Station>();

                        } else if (pullParser.getName().equals("station")) {
                            if (flag) {
                                mStation = new Station();
                                mStation.setName(pullParser.getAttributeValue(0));
                                mStation.setId(pullParser.getAttributeValue(1));
                                mStation.setSelect(false);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("ChannelType")) {
                            if (flag) {
                                flag = true;
                                mItem.setChannelDataList(stations);
                                mList.add(mItem);
                                mItem = null;
                                stations = null;
                            }
                        } else if (pullParser.getName().equals("station")) {
                            if (flag) {
                                stations.add(mStation);
                            }
                            // mStation is cleared after every station end tag, whether it was kept
                            // or not.
                            mStation = null;
                        }
                        break;
                }
                // Advancing at the bottom of the loop means every branch, including the early
                // breaks, moves on to the next event.
                type = pullParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or failed; a failure to close is only
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mList;
    }
}
