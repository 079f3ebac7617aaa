/*
 * Downloads an XML radio list over HTTP on a background HandlerThread, saves it in the app's files
 * directory, then parses it on the main thread into a list of channel groups. The runnable posted
 * in initView writes the file and, once the copy reaches end of stream, posts message 5 to
 * msgHandler, which calls getChannel and attaches a ChannelAdapter to the list view. An
 * IOException posts message 6 instead. Tapping a group saves its position in preferences and opens
 * the station screen with the same mac extra. onDestroy quits the background looper.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.adapter.ChannelAdapter;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.ChannelType;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Station;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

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

    private ListView mGroupList;
    private ImageView iconBcak;

    ChannelAdapter mAdapter;
    ArrayList<ChannelType> channelTypeList = null;

    private String mMac;
    private String mDevNo;

    /**
     * Set to false when the download runnable starts and back to true in its finally block.
     */
    private boolean isFinish = true;
    private boolean isLoadFail = true;

    private String savepath = null;
    private String filename = "radiolist.xml";
    private File radiolist = null;
    private String urlString = "http://radio.example/radio/radiolist.xml";
    private Handler pThreadHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysmart_radio_channel);
        mMac = getIntent().getStringExtra("mac");
        // Must be set before initView posts the download, because the runnable and getChannel both
        // build the file path from savepath and filename.
        savepath = getFilesDir().getPath();
        initView();
    }

    private void initView() {
        mGroupList = (ListView) findViewById(R.id.GroupList);
        iconBcak = (ImageView) findViewById(R.id.button2);
        iconBcak.setOnClickListener(this);
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SmartSpeakRadioActivty.this, SmartSpeakRadioStationActivty.class);
                intent.putExtra("mac", mMac);
                startActivity(intent);
                // Saved under the key "SmartSpeakRadio" after the activity starts; the intent
                // itself carries only the mac, not the chosen group.
                PreferencesUtils.putInt(SmartSpeakRadioActivty.this, "SmartSpeakRadio", position);

            }
        });

        // A dedicated looper thread keeps the network read and file write off the main thread; the
        // runnable is posted to it only once, here.
        HandlerThread handlerThread = new HandlerThread("LoadRadioList", Thread.NORM_PRIORITY);
        handlerThread.start();
        pThreadHandler = new Handler(handlerThread.getLooper());
        pThreadHandler.post(radiolistdownloadThread);

    }

    @Override
    protected void onDestroy() {
        // Quitting the looper drops any messages still queued on the background thread, but a
        // download already running is not interrupted.
        pThreadHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the downloaded radio list with XmlPullParser, skipping the
     * collection, custom and recently played channel types.
     */
    private ArrayList<ChannelType> getChannel() {
        // Expects ChannelType elements whose attribute at index 1 is the group name, with station
        // children whose attribute at index 0 is the station name; isload records whether the
        // current group is kept.
        ArrayList<ChannelType> channelTypeList = new ArrayList<ChannelType>();
        ArrayList<Station> stationDataList = null;
        ChannelType mChannelType = null;
        boolean isload = false;
        Station mStation = null;
        File path = new File(savepath, filename);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("ChannelType")) {
                            // A group whose name matches one of these three localized strings sets
                            // isload to false, so its stations and its closing tag add nothing.
                            if (getString(R.string.smart_speak_my_collection).equals(parser.getAttributeValue(1))
                                    || getString(R.string.smart_speak_zidingyi).equals(parser.getAttributeValue(1))
                                    || getString(R.string.smart_speak_recent_play).equals(parser.getAttributeValue(1))) {
                                Log.e(WashingMachine.TAG, "getChannel: ");
                                isload = false;
                            } else {
                                isload = true;
                                mChannelType = new ChannelType();
                                mChannelType.setName(parser.getAttributeValue(1));
                                stationDataList = new ArrayList<Station>();
                            }

                        } else if (parser.getName().equals("station")) {
                            if (isload) {
                                mStation = new Station();
                                mStation.setName(parser.getAttributeValue(0));
                            }
                        }

                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("ChannelType")) {
                            if (isload) {
                                isload = false;
                                // Example: a kept ChannelType with two station children yields one
                                // ChannelType holding a two-item list. The next kept group then
                                // starts with a fresh list.
                                mChannelType.setChannelDataList(stationDataList);
                                channelTypeList.add(mChannelType);
                                mChannelType = null;
                                stationDataList = null;
                            }
                        } else if (parser.getName().equals("station")) {
                            if (isload) {
                                stationDataList.add(mStation);
                            }

                            // Cleared at every station end tag, whether or not the station was
                            // added.
                            mStation = null;
                        }

                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelTypeList;
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * these cases run there: 4 does nothing, 5 parses the saved file and fills the list, and 6
     * sets isLoadFail.
     */
    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:

                    break;
                case 5:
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

    private Runnable radiolistdownloadThread = new Runnable() {
        public void run() {

            // Message 4 has no action in msgHandler.
            msgHandler.sendEmptyMessageDelayed(4, 200);
            isFinish = false;

            InputStream is = null;
            FileOutputStream writetosd = null;
            boolean ret = false;
            byte[] buffer = new byte[1024];
            int len = 0;
            if (!ret) {
                HttpDownLoader httpDownLoader = new HttpDownLoader();
            }

            try {
                if (!ret) {
                    HttpURLConnection urlCon;
                    // Connect and read each time out after 5000 ms; a timeout is an IOException,
                    // so it ends in message 6.
                    urlCon = (HttpURLConnection) (new URL(urlString)).openConnection();
                    urlCon.setConnectTimeout(5000);
                    urlCon.setReadTimeout(5000);
                    is = urlCon.getInputStream();
                }
                if (radiolist == null) {
                    Log.e(WashingMachine.TAG, "run: zzzz" + savepath);
                    radiolist = new File(savepath, filename);
                }
                // The old file is deleted and recreated before every download.
                if (!radiolist.exists()) {
                    radiolist.createNewFile();
                } else {
                    radiolist.delete();
                    radiolist.createNewFile();
                }
                writetosd = new FileOutputStream(radiolist);
                if (is != null) {
                    while ((len = is.read(buffer)) != -1) {
                        writetosd.write(buffer, 0, len);
                    }
                }
                // len is -1 only after the read loop has reached end of stream, so message 5 is
                // sent only after a full copy. If is is null, len stays 0 and no message is sent.
                if (len == -1 && radiolist != null) {
                    ret = true;
                    // The list is parsed on the main thread one second after the download
                    // completes.
                    msgHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } catch (IOException e) {
                // The failure is reported through message 6, and no list is shown.
                msgHandler.sendEmptyMessageDelayed(6, 200);
                e.printStackTrace();
            } finally {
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
                // Runs after success and after failure, so isFinish returns to true either way.
                isFinish = true;
            }
        }
    };
}
