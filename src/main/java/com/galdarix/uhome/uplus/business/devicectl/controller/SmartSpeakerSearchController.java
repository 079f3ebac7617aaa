/*
 * Runs the music search screen of a smart speaker device page inside the shared device-detail
 * layout: it inflates the search layout into the main panel and hides the other panels. Keywords
 * are kept as one comma-joined string in shared preferences and shown as a tappable history list
 * while the keyword box is empty. Submitting a keyword, through the keyboard search action or the
 * operation text, saves it, sends an HTTP GET carrying the encoded keyword and fills the result
 * list from the JSON reply. Tapping a result packs the whole result list, tapped song first, into
 * a JSON command for the view model and closes the activity. onCreate must run before the other
 * methods, since it creates the preference editor and the history list and wires the views.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.SmartSpeakSearchActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.MusicAdapter;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.MusicInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能音箱音乐搜索Controller
 *
 */
public class SmartSpeakerSearchController extends AbsDeviceController
        implements View.OnClickListener,DialogInterface.OnCancelListener {
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    /**
     * Preference key for the history, stored as one string of keywords, newest first, each
     * followed by a comma, for example "jazz,rock,".
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";

    private Activity activity;
    /**
     * Built in the constructor from the device, then reassigned in onCreate from getDeviceVM.
     */
    private SmartSpeakerVM devVM;

    private TextView titleView;

    private ImageView iconBack;
    private ImageView btnPowerView;

    private TextView mOperationTv;
    private EditText mKeywordEt;
    private LinearLayout mSearchHistoryLl;
    private MyListView mGroupList;
    private MProgressDialog mProgressDialog;
    private ArrayAdapter<String> mArrAdapter;
    /**
     * In-memory copy of the history, newest first. It is the backing list of mArrAdapter, so every
     * change to it must be followed by notifyDataSetChanged.
     */
    private List<String> mHistoryKeywords;
    private SharedPreferences mPref;
    /**
     * Created in onCreate, so save and cleanHistory depend on onCreate having run.
     */
    private SharedPreferences.Editor mEditor;
    ImageView clearKeywordIv;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;

    private ImageView deviceIcon;

    private String mac;

    /**
     * Results of the latest search in reply order; jsonList reads it by tap position.
     */
    ArrayList<MusicInfo> channelTypeList=null;
    MusicAdapter mAdapter;
    /**
     * @param activity Activity
     * @param device UpDevice
     */
    public SmartSpeakerSearchController(Activity activity, UpLegacyDevice device) {
        super();
        this.activity = activity;
        this.devVM = new SmartSpeakerVM(device);
        // A null device leaves mac as an empty string rather than null.
        this.mac = device != null ? device.getMac() : "";
        // History lives in this private preferences file, so it persists across visits to the
        // screen.
        this.mPref = activity.getSharedPreferences("test", activity.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The editor and an empty history list must exist before initViews, because
        // initSearchHistory keeps this empty list when nothing is stored and the text listener
        // reads its size.
        mEditor = mPref.edit();
        mHistoryKeywords = new ArrayList<String>();

        devVM = (SmartSpeakerVM) this.getDeviceVM();

        this.initViews();
    }

    private void initViews() {

        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);

        // Panels are only located and wired when a view model exists; otherwise every view field
        // stays null.
        if (devVM != null) {
            btnPowerView.setImageResource(devVM.getPowerVM().icon);
            btnPowerView.setVisibility(View.VISIBLE);

            mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
            mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
            mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
            deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

            mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
            mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.activity_smartspeak_search, null));
            mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);

            mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

            mView1 = activity.findViewById(R.id.view_1);
            mView2 = activity.findViewById(R.id.view_2);

            // Only the main panel, which holds the search layout, stays visible; the title, top,
            // extend and web panels and both divider views are hidden.
            mLayoutTitle.setVisibility(View.GONE);
            mLayoutTop.setVisibility(View.GONE);
            mLayoutMain.setVisibility(View.VISIBLE);
            mLayoutExtend.setVisibility(View.GONE);
            mLayoutWeb.setVisibility(View.GONE);

            mView1.setVisibility(View.GONE);
            mView2.setVisibility(View.GONE);

            refreshStatus();

            initPop();

        }
    }

    /**
     * The text listener uses mOperationTv and mSearchHistoryLl, which are only found later in this
     * method and in initSearchHistory. This works because the listener fires only on later edits,
     * so those lookups must stay inside this method.
     */
    public void initPop(){
        iconBack = (ImageView)mLayoutMain.findViewById(R.id.title_left);
        iconBack.setClickable(true);
        iconBack.setOnClickListener(this);

        mProgressDialog = new MProgressDialog(activity);
        mProgressDialog.setOnCancelListener(this);

        mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);

        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new MToast(activity,activity.getResources().getString(R.string.smart_speak_song_dianji));
                // jsonList builds the command from the whole result list. Removing every backslash
                // turns the escaped slashes that the JSON writer puts in URLs back into plain
                // slashes before the view model receives the string. The activity then closes.
                devVM.execcurrentList(jsonList(position).replaceAll("\\\\", ""));
                activity.finish();
            }
        });
        clearKeywordIv = (ImageView) mLayoutMain.findViewById(R.id.clear_keyword_iv);

        clearKeywordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which also hides
                // this icon and may show the history.
                mKeywordEt.setText("");
                v.setVisibility(View.GONE);
            }
        });
        mKeywordEt = (EditText) mLayoutMain.findViewById(R.id.tab_bar_keyword_et);
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard search action is handled and consumed; other actions return
                // false, so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager)mKeywordEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // A non-empty keyword is saved to history before the request. The result list
                    // is made visible again because an empty box hides it. An empty keyword closes
                    // the activity.
                    if (mKeywordEt.getText().length() > 0) {
                        save();
                        mGroupList.setVisibility(View.VISIBLE);
                        searchMusic(mKeywordEt.getText().toString());
                    }else{
                        activity.finish();
                    }

                    flag = true;
                }
                return flag;
            }
        });
        mKeywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // An empty box shows the history panel in place of the results when any history
                // exists. Typing hides the history and shows the clear icon. Both branches keep
                // the operation text on the same search label.
                if (s.length() == 0) {
                    mOperationTv.setText(R.string.smart_speak_search);
                    clearKeywordIv.setVisibility(View.GONE);
                    if (mHistoryKeywords.size() > 0) {
                        mSearchHistoryLl.setVisibility(View.VISIBLE);
                        mGroupList.setVisibility(View.GONE);
                    } else {
                        mSearchHistoryLl.setVisibility(View.GONE);
                    }

                } else {
                    mSearchHistoryLl.setVisibility(View.GONE);
                    mOperationTv.setText(R.string.smart_speak_search);
                    clearKeywordIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus goes to the keyword box so typing can start at once.
        mKeywordEt.requestFocus();

        mOperationTv = (TextView) mLayoutMain.findViewById(R.id.tab_bar_cancel_tv);
        mOperationTv.setText(R.string.smart_speak_search);
        mOperationTv.setOnClickListener(this);
        initSearchHistory();
    }

    @Override
    public AbsDeviceVM getDeviceVM(){
        return this.devVM;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        this.refreshStatus();
    }

    public void refreshStatus(){
        refreshMainPanel();
    }

    private void refreshMainPanel(){
        refreshMode();
    }


    private void refreshMode(){
    }


    @Override
    public void onClick(View v) {
        // The operation text works like the keyboard search action: it searches on a non-empty
        // keyword and otherwise closes the screen.
        switch (v.getId()) {
            case R.id.title_left:
                activity.finish();
                break;
            case R.id.tab_bar_cancel_tv:
                if(mKeywordEt.getText().length()>0){
                    save();
                    mGroupList.setVisibility(View.VISIBLE);
                    searchMusic(mKeywordEt.getText().toString());
                }else{
                    activity.finish();
                }

                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            case R.id.rl_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SmartSpeakSearchActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    public void initSearchHistory() {
        mSearchHistoryLl = (LinearLayout) mLayoutMain.findViewById(R.id.search_history_ll);
        MyListView listView = (MyListView) mLayoutMain.findViewById(R.id.search_history_lv);
        View mClearHistoryBtn = mLayoutMain.findViewById(R.id.clear_history_btn);
        mClearHistoryBtn.setOnClickListener(this);
        final String history = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(history)) {
            // String.split drops trailing empty strings, so the stored "b,a," becomes ["b","a"].
            // When nothing is stored, the empty list from onCreate is kept and the panel is
            // hidden.
            String[] historys = history.split(",");
            List<String> historyes = new ArrayList<String>();
            for (String s : historys) {
                historyes.add(s);
            }
            mHistoryKeywords = historyes;
        }
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
        }
        // The adapter is backed by mHistoryKeywords itself, so save and cleanHistory change that
        // list in place and then notify.
        mArrAdapter = new ArrayAdapter<String>(activity,
                R.layout.item_search_history, mHistoryKeywords);
        listView.setAdapter(mArrAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Setting the text fires onTextChanged, which already hides the history. A tap
                // only fills the box and does not start a search.
                mKeywordEt.setText(mHistoryKeywords.get(position));
                mSearchHistoryLl.setVisibility(View.GONE);
            }
        });
        mArrAdapter.notifyDataSetChanged();
    }


    /**
     * Skips empty keywords and keywords already in the in-memory list. A new keyword is prepended
     * to both the stored string and the list. For example, stored "a," plus "b" becomes "b,a,",
     * and the list [a] becomes [b, a].
     */
    public void save() {
        String content = mKeywordEt.getText().toString();
        String history = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(content)) {
            if (!mHistoryKeywords.contains(content)) {
                history = content + "," + history;
                mEditor.putString(KEY_SEARCH_HISTORY_KEYWORD, history);
                // commit writes the change synchronously before returning.
                mEditor.commit();
                mHistoryKeywords.add(0, content);
            }
        }
        mArrAdapter.notifyDataSetChanged();
    }

    public void cleanHistory() {
        // clear removes every key in this preference file, not only the history key. commit then
        // writes the change at once.
        mEditor.clear();
        mEditor.commit();
        mHistoryKeywords.clear();
        mArrAdapter.notifyDataSetChanged();
        mSearchHistoryLl.setVisibility(View.GONE);
        new MToast(activity,activity.getResources().getString(R.string.smart_speak_clearall));
    }

    private void searchMusic(String text){
        // The progress dialog stays up until the reply callback dismisses it.
        mProgressDialog.show(R.string.geting_data, false);
        HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                Log.e("","SmartSpeakerMachine=name1=onResult: "+response);
                mProgressDialog.dismiss();

                // Each reply replaces the result list, so jsonList always indexes the latest
                // results. An empty or null reply only shows a toast.
                channelTypeList = new ArrayList<MusicInfo>();
                if("".equals(response)||response==null){
                    new MToast(activity,"暂无数据");
                }else {
                    try {
                        JSONObject jsonb = new JSONObject(response.toString());
                        // Songs come from data.result.musicinfo. optString turns any missing field
                        // into an empty string instead of throwing.
                        JSONArray jsonArray = jsonb.getJSONObject("data").getJSONObject("result").getJSONArray("musicinfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MusicInfo mMusicInfo = new MusicInfo();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            mMusicInfo.setId(jsonObject1.optString("id"));
                            mMusicInfo.setTitle(jsonObject1.optString("title"));
                            mMusicInfo.setArtist(jsonObject1.optString("artist"));
                            mMusicInfo.setAlbum(jsonObject1.optString("album"));
                            mMusicInfo.setDuration(jsonObject1.optString("duration"));
                            mMusicInfo.setUrl(jsonObject1.optString("url"));
                            mMusicInfo.setImgUrl(jsonObject1.optString("imgUrl"));
                            mMusicInfo.setHdImgUrl(jsonObject1.optString("hdImgUrl"));
                            mMusicInfo.setLyric(jsonObject1.optString("lyric"));
                            mMusicInfo.setErrorCode(jsonObject1.optString("errorCode"));

                            channelTypeList.add(mMusicInfo);
                        }
                        mAdapter = new MusicAdapter(channelTypeList, activity);
                        mGroupList.setAdapter(mAdapter);
                    } catch (Exception ex) {
                        new MToast(activity,"暂无数据");
                        mAdapter = new MusicAdapter(channelTypeList, activity);
                        mGroupList.setAdapter(mAdapter);
                        ex.printStackTrace();
                    }
                }
            }
        };
        // The keyword is encoded with Uri.encode before it is appended as the text parameter.
        HttpRequestManager.get(activity, "http://203.0.113.10:9001/service/iss?method=iss.getTalk&appkey=YOUR_APP_KEY&ver=3.0&udid=124128941928&appver=1.4.1.800&appsig=YOUR_APP_SIG&text=" + Uri.encode(text) + "&scenario=musicDefault", null, callback);
    }

     @Override
     public void onCancel(DialogInterface dialog) {

    }
    /**
     * Builds {"type":"currentList","currentList":{"name":...,"count":...,"musicinfo":[...]}} with
     * the tapped song first and the rest in reply order. For three results and position 1, the
     * order is 1, 0, 2. Any exception, such as a position outside the list, makes it return an
     * empty string.
     */
    private String jsonList(int pstion) {//currentList的json
        String servStr = "";
        try {
            JSONObject params = new JSONObject();
            JSONObject paramsCurrentList = new JSONObject();
            JSONArray array = new JSONArray();

            params.put("type", "currentList");
            paramsCurrentList.put("name", "歌曲列表。");
            // count is the full list size written as a string, for example "3".
            paramsCurrentList.put("count", channelTypeList.size() +"");

            JSONObject paramsJosni = new JSONObject();
            paramsJosni.put("album", channelTypeList.get(pstion).getAlbum());
            paramsJosni.put("artist", channelTypeList.get(pstion).getArtist());
            paramsJosni.put("hdImgUrl", channelTypeList.get(pstion).getHdImgUrl());
            paramsJosni.put("imgUrl", channelTypeList.get(pstion).getImgUrl());
            paramsJosni.put("url", channelTypeList.get(pstion).getUrl());
            paramsJosni.put("title", channelTypeList.get(pstion).getTitle());
            //先把点击的数据加进数组
            array.put(paramsJosni);

            // The tapped position is skipped here because it was already added first.
            for(int i = 0; i<channelTypeList.size();i++){
                if(i==pstion){
                    Log.e("","jsonList: ");
                }else {
                    JSONObject paramsJosn = new JSONObject();
                    paramsJosn.put("album", channelTypeList.get(i).getAlbum());
                    paramsJosn.put("artist", channelTypeList.get(i).getArtist());
                    paramsJosn.put("hdImgUrl", channelTypeList.get(i).getHdImgUrl());
                    paramsJosn.put("imgUrl", channelTypeList.get(i).getImgUrl());
                    paramsJosn.put("url", channelTypeList.get(i).getUrl());
                    paramsJosn.put("title", channelTypeList.get(i).getTitle());
                    array.put(paramsJosn);
                }
            }

            paramsCurrentList.put("musicinfo", array);

            params.put("currentList", paramsCurrentList);

            servStr = params.toString();

        } catch (Exception ex) {
        }
        return servStr;
    }


}
