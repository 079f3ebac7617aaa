/*
 * Shows the radio channel groups for the speaker whose mac arrives in the intent. onCreate starts
 * a background HandlerThread that downloads an XML channel list into the app's private files
 * directory. When the copy completes, the background code posts message 5 to the main-thread
 * handler. That handler parses the saved file with getChannel and binds the resulting groups to
 * the ListView. Tapping a group opens the station screen and stores the tapped position in
 * preferences, and the back icon closes the activity.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.ChannelType;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Station;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.ChannelAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SmartSpeakRadioActivty extends Activity implements View.OnClickListener {
    private static final String TAG = "SmartSpeakRadioActivty";

    private ListView mGroupList;
    ChannelAdapter mAdapter;
    private String mDevNo;
    private String mMac;
    private ImageView iconBcak;


    /**
     * Replaced with a freshly parsed list each time message 5 arrives, and it is the same list the
     * adapter is built from.
     */
    ArrayList<ChannelType> channelTypeList = null;

    /**
     * Set to false at the start of the download runnable and back to true in its finally block,
     * whether or not the copy succeeded. It is written from the background thread.
     */
    private boolean isFinish = true;
    private boolean isLoadFail = true;
    /**
     * The activity is constructed on the main thread, so this no-argument Handler binds to the
     * main looper. That lets the background download hand results back to the only thread allowed
     * to touch the ListView.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    break;
                case 5:
                    // Each message 5 rebuilds both the list and the adapter from the file on disk
                    // rather than updating the existing adapter.
                    channelTypeList = getChannel();
                    mAdapter = new ChannelAdapter(channelTypeList, SmartSpeakRadioActivty.this);
                    mGroupList.setAdapter(mAdapter);
                    break;
                case 6:
                    isLoadFail = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * savepath (filled from getFilesDir in onCreate) plus filename must name the same file that
     * getChannel reads, or parsing would see a different file than the one downloaded.
     */
    private String savepath = null;
    private String filename = "radiolist.xml";
    private File radiolist = null;
    private String urlString = "http://radio.example/radio/radiolist.xml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savepath = getFilesDir().getPath();

        setContentView(R.layout.activity_mysmart_radio_channel);
        Intent i = getIntent();
        // The mac is only passed on unchanged to the station screen.
        mMac = i.getStringExtra("mac");

        initView();
    }

    private void initView() {
        mGroupList = (ListView) findViewById(R.id.GroupList);
        iconBcak = (ImageView) findViewById(R.id.button2);
        iconBcak.setOnClickListener(this);
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long arg3) {

                Intent intent = new Intent();
                intent.setClass(SmartSpeakRadioActivty.this, SmartSpeakRadioStationActivty.class);
                intent.putExtra("mac", mMac);
                intent.setPackage("com.galdarix.uhome.uplus");
                startActivity(intent);

                // Saves the zero-based row index under "SmartSpeakRadio" in the "MAIN"
                // preferences, so tapping the third row stores 2. Because the adapter is built
                // from channelTypeList, that index matches the group's position in the list.
                UpPreference.getInstance("MAIN").putInt("SmartSpeakRadio", pos);
            }

        });

        // A dedicated looper thread keeps the network and file work off the main thread. The
        // download is posted to it once per onCreate.
        HandlerThread mThread = new HandlerThread("LoadRadioList",
                Thread.NORM_PRIORITY);

        mThread.start();
        pThreadHandler = new Handler(mThread.getLooper());

        pThreadHandler.post(radiolistdownloadThread);
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper ends the background thread and drops anything queued on it. A
        // download already inside run still goes on to finish.
        pThreadHandler.getLooper().quit();
        super.onDestroy();
    }

    private Handler pThreadHandler = null;
    /**
     * Runs on the background looper, and reports back only through msgHandler messages.
     */
    private Runnable radiolistdownloadThread = new Runnable() {

        @Override
        public void run() {

            FileOutputStream writetosd = null;
            InputStream is = null;
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                msgHandler.sendEmptyMessageDelayed(4, 200);
                isFinish = false;
                URL url = new URL(urlString);
                HttpURLConnection urlCon = (HttpURLConnection) url
                        .openConnection();
                // Both limits are 5000 ms, so a server that won't connect or stalls while sending
                // raises an IOException, which leads to message 6.
                urlCon.setConnectTimeout(5000);
                urlCon.setReadTimeout(5000);
                is = urlCon.getInputStream();

                // The File object is created on the first run and reused afterwards.
                if (radiolist == null) {
                    Log.e(TAG, "run: zzzz" + savepath);
                    radiolist = new File(savepath, filename);
                }
                // 判断列表文件是否存在
                if (radiolist.exists()) {
                    // The old copy is removed first so the file holds only this download. If the
                    // copy fails midway, the file is left partial, but message 5 is then never
                    // sent.
                    radiolist.delete();
                }
                radiolist.createNewFile();

                writetosd = new FileOutputStream(radiolist);

                // The body is copied in chunks of up to 1024 bytes. A 2500-byte body reads 1024,
                // 1024 and 452 bytes, then -1 ends the loop.
                while (is != null && (len = is.read(buffer)) != -1) {
                    writetosd.write(buffer, 0, len);
                }
                // len is -1 only when the loop reached end of stream, so parsing is scheduled, one
                // second later, only after a full copy.
                if (len == -1) {
                    if (radiolist != null) {
                        msgHandler.sendEmptyMessageDelayed(5, 1000);
                    }
                }
            } catch (IOException e) {
                // Any IOException from connecting, reading or creating the file lands here, and
                // message 6 makes the main thread set isLoadFail.
                msgHandler.sendEmptyMessageDelayed(6, 200);
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not stop the
                // other from being closed.
                if (writetosd != null) {
                    try {
                        writetosd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                isFinish = true;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button2) {
            finish();
        }
    }

    /**
     * Parses the cached XML into ChannelType groups, each holding its Station list. Groups whose
     * second attribute equals one of three string resources are skipped together with their
     * stations. Any exception, such as a missing file, ends parsing and returns only the groups
     * completed so far, so a missing file yields an empty list.
     */
    private ArrayList<ChannelType> getChannel() {
        ArrayList<ChannelType> channelTypeList = new ArrayList<ChannelType>();
        ArrayList<Station> stationDataList = null;

        boolean isload = false;
        ChannelType mChannelType = null;
        File path = new File(getFilesDir(),
                "radiolist.xml");// 读取本地缓存列表

        Station mStation = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("ChannelType")) {
                            // Attribute index 1 is treated as the group name, both for this
                            // exclusion check and for setName below.
                            if (getString(R.string.smart_speak_my_collection).equals(parser
                                    .getAttributeValue(1)) ||
                                    getString(R.string.smart_speak_zidingyi).equals(parser
                                            .getAttributeValue(1)) ||
                                    getString(R.string.smart_speak_recent_play).equals(parser
                                            .getAttributeValue(1))) {
                                // isload stays false until the next ChannelType start tag, so
                                // every station inside an excluded group is dropped.
                                isload = false;
                                Log.e(TAG, "getChannel: ");
                            } else {
                                isload = true;
                                mChannelType = new ChannelType();

                                mChannelType.setName(parser.getAttributeValue(1));

                                stationDataList = new ArrayList<Station>();
                            }
                        } else if (parser.getName().equals("station")) {
                            if (isload) {
                                mStation = new Station();
                                // Attribute index 0 is the station name. The station is appended
                                // to its group only at its end tag.
                                mStation.setName(parser.getAttributeValue(0));

                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("ChannelType")) {
                            if (isload) {
                                mChannelType
                                        .setChannelDataList(stationDataList);
                                // A group joins the result only at its closing tag. For groups A
                                // with 2 stations, excluded B with 1 station and C with none, the
                                // result is [A(2), C(0)].
                                channelTypeList.add(mChannelType);
                            }
                        } else if (parser.getName().equals("station")) {
                            if (isload) {
                                stationDataList.add(mStation);
                            }
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return channelTypeList;
    }
}
