/*
 * Runs the smart speaker's music search screen inside the shared device-detail layout. It hides
 * the other detail panels, inflates a search view into the main panel and wires up its keyword
 * box, search button, history list and results list. A search first adds the keyword to a
 * comma-joined history string in SharedPreferences. It then sends the keyword as a query-string
 * GET through Retrofit on an IO thread and parses the returned musicinfo array into MusicInfo rows
 * on the main thread. Tapping a row rebuilds the result list as a currentList JSON with that song
 * first, passes it to the SmartSpeakerVM and closes the activity.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.MusicInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.MusicAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class SmartSpeakerSearchController extends AbsDeviceController implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Preference key whose value holds every saved keyword, newest first, joined by commas;
     * initSearchHistory splits it and save prepends to it.
     */
    public final static String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    public final static String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public final static String EXTRA_KEY_TYPE = "extra_key_type";
    private String mac;
    private Activity activity;
    private SmartSpeakerVM devVM;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;
    private LinearLayout mSearchHistoryLl;
    // 搜索按钮
    private TextView mOperationTv;
    // 删除editText的关键字
    ImageView clearKeywordIv;
    // 关键字
    private EditText mKeywordEt;
    // 保存搜索历史的容器
    private List<String> mHistoryKeywords;
    // 搜索历史适配器
    private ArrayAdapter<String> mArrAdapter;
    /**
     * Results of the latest search, replaced by a new list on each response; row clicks index into
     * it by position, so its order must match the rows MusicAdapter shows.
     */
    ArrayList<MusicInfo> channelTypeList = null;
    // 搜索内容存放到sharedPreferences中
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    MusicAdapter mAdapter;
    private TextView titleView;
    private ImageView btnPowerView;
    private ImageView deviceIcon;
    /**
     * Holds the subscription of an in-flight search so that cancelling the progress dialog can
     * drop it; it lives for the whole controller.
     */
    private CompositeDisposable compositeDisposable;
    private MProgressDialog mProgressDialog;
    // 搜索列表
    private MyListView mGroupList;
    private ImageView iconBack;

    /**
     * Builds the view model from the device and opens the preferences file; views are not touched
     * here, since onCreate sets them up later.
     */
    public SmartSpeakerSearchController(Activity activity, DeviceInfo dev) {
        this.activity = activity;
        devVM = new SmartSpeakerVM(dev);
        mac = (dev != null) ? dev.getDeviceId() : "";
        compositeDisposable = new CompositeDisposable();
        // 实例化sharedPreferences对象
        mPref = activity.getSharedPreferences("test", Activity.MODE_PRIVATE);
    }

    /**
     * The editor and the history list must exist before initViews runs, because initSearchHistory
     * reads mHistoryKeywords.size() and save and cleanHistory write through mEditor.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mEditor = mPref.edit();
        mHistoryKeywords = new ArrayList<>();
        // getDeviceVM returns this same field, so this only re-reads and casts the instance made
        // in the constructor.
        devVM = (SmartSpeakerVM) getDeviceVM();
        initViews();
    }

    /**
     * Takes the shared detail containers from DeviceDetailViewAgent, inflates the device header
     * into the top panel and the search layout into the main panel, then shows only the main
     * panel.
     */
    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        if (devVM != null) {
            btnPowerView.setImageResource(devVM.getPowerVM().icon);
            btnPowerView.setVisibility(View.VISIBLE);

            mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
            mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
            View IconView = LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null);
            mLayoutTop.addView(IconView);
            deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);
            mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
            View searchView = activity.getLayoutInflater().inflate(R.layout.activity_smartspeak_search, null);
            mLayoutMain.addView(searchView);
            mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
            mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
            mView1 = activity.findViewById(R.id.view_1);
            mView2 = activity.findViewById(R.id.view_2);

            // Only the main panel stays visible, so the screen shows nothing but the search
            // layout; the top panel and its header icon are filled but kept hidden.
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
     * Wires every search widget found in the main panel. The text watcher is registered before
     * mOperationTv and mSearchHistoryLl are looked up, which works only because it fires on later
     * edits, after initSearchHistory has run at the end of this method.
     */
    public void initPop() {
        iconBack = (ImageView) mLayoutMain.findViewById(R.id.title_left);
        iconBack.setClickable(true);
        iconBack.setOnClickListener(this);
        mProgressDialog = new MProgressDialog(activity);
        mProgressDialog.setOnCancelListener(this);
        mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);
        // A tap sends the whole result list to the speaker with the tapped song first, then
        // finishes the activity, so the screen closes as soon as a song is picked.
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MToast mToast=new MToast(activity,activity.getResources()
                        .getString(R.string.smart_speak_song_dianji));
                devVM.execcurrentList(jsonList(position).replaceAll("\\\\", ""));
                activity.finish();
            }
        });

        // 清除editText内容的按钮
        clearKeywordIv = (ImageView) mLayoutMain
                .findViewById(R.id.clear_keyword_iv);
        // 清除editText内容的点击事件
        clearKeywordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeywordEt.setText("");
                v.setVisibility(View.GONE);
            }
        });
        // 输入要查找的歌曲的关键字所在的EditText
        mKeywordEt = (EditText) mLayoutMain.findViewById(R.id.tab_bar_keyword_et);
        // EditText的点击事件
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Handles only the keyboard's search action and returns true to consume it; other
            // actions return false and fall through to the default handling.
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mKeywordEt
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // A non-empty keyword is saved and searched. Pressing search on an empty box
                    // closes the screen instead of prompting, unlike the search button in onClick.
                    if (mKeywordEt.getText().length() > 0) {
                        // 把输入的关键字保存下来显示在历史记录
                        save();
                        // 设置搜索的歌曲列表可见
                        mGroupList.setVisibility(View.VISIBLE);
                        // 搜索事件
                        searchKeyWord(mKeywordEt.getText().toString());
                    } else {
                        activity.finish();
                    }
                    return true;

                }
                return false;
            }
        });
        // EditText 的内容改变的监听
        mKeywordEt.addTextChangedListener(new TextWatcher() {
            // Toggles the history panel against the results list. An empty box brings back the
            // history, if it has entries, and hides the results, while any typed text hides the
            // history and shows the clear button.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // EditText的内容为空时
                if (s.length() == 0) {
                    mOperationTv
                            .setText(R.string.smart_speak_search);
                    // 清除editText内容的按钮为不可见
                    clearKeywordIv.setVisibility(View.GONE);
                    if (mHistoryKeywords.size() > 0) {
                        // 设置搜索历史容器为可见
                        mSearchHistoryLl.setVisibility(View.VISIBLE);
                        // 设置搜索歌曲的容器为不可见
                        mGroupList.setVisibility(View.GONE);
                    } else {
                        // 设置搜索历史记录为不可见
                        mSearchHistoryLl.setVisibility(View.GONE);
                    }
                }

                // EditText的内容不为空时
                else {
                    mSearchHistoryLl.setVisibility(View.GONE);
                    mOperationTv.setText(R.string.smart_speak_search);
                    // 清除editText内容的按钮为可见
                    clearKeywordIv.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The keyword box takes focus as soon as the screen is built.
        mKeywordEt.requestFocus();
        // 搜索按钮
        mOperationTv = (TextView) mLayoutMain.findViewById(R.id.tab_bar_cancel_tv);
        mOperationTv
                .setText(R.string.smart_speak_search);

        mOperationTv.setOnClickListener(this);
        initSearchHistory();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return devVM;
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
        refreshStatus();
    }

    public void refreshStatus() {
        refreshMainPanel();
    }

    private void refreshMainPanel() {
        refreshMode();
    }

    private void refreshMode() {
    }

    /**
     * Dispatches by view id among the clear-history button, the search button, the search row and
     * the back arrow; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_history_btn) {
            // 清空历史删除历史记录
            cleanHistory();
        } else if (id == R.id.tab_bar_cancel_tv) {
            // 搜索事件
            if (mKeywordEt.getText().length() > 0) {
                // 保存历史内容数据
                save();
                mGroupList.setVisibility(View.VISIBLE);
                searchKeyWord(mKeywordEt.getText().toString());
            } else {
                MToast mToast=new MToast(activity,"请输入搜索内容！");
            }
        } else if (id == R.id.rl_search) {
            // Starts SmartSpeakSearchActivity with the intent limited to this app's package, so
            // only a component inside the app can receive it.
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), SmartSpeakSearchActivity.class);
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivity(intent);
        } else if (id == R.id.title_left) {
            activity.finish();
        }
    }

    /**
     * Loads the saved history into mHistoryKeywords and binds it to the history list view. An
     * empty or missing preference value keeps the empty list made in onCreate, which hides the
     * history panel.
     */
    public void initSearchHistory() {
        mSearchHistoryLl = (LinearLayout) mLayoutMain
                .findViewById(R.id.search_history_ll);
        MyListView mSearchHistoryLv = (MyListView) mLayoutMain
                .findViewById(R.id.search_history_lv);
        // 清除历史事件
        mLayoutMain.findViewById(R.id.clear_history_btn).setOnClickListener(this);
        // 将搜索内容的数据取出,并以逗号分隔
        String text = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        // 若历史记录不为空,则将历史记录显示出来
        if (!TextUtils.isEmpty(text)) {
            List<String> list = new ArrayList<String>();
            // split drops trailing empty strings, so a stored value of "c,b,a," yields the three
            // keywords c, b and a with no blank entry.
            String[] strings = text.split(",");
            for (String str : strings) {
                list.add(str);
            }
            mHistoryKeywords = list;
        }
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
        }
        // The adapter wraps mHistoryKeywords itself rather than a copy, so later edits to that
        // list in save and cleanHistory appear after notifyDataSetChanged.
        mArrAdapter = new ArrayAdapter<String>(activity,
                R.layout.item_search_history, mHistoryKeywords);
        mSearchHistoryLv.setAdapter(mArrAdapter);
        mSearchHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing a history entry only fills the keyword box; the text watcher then hides
                // the history, and the user still has to press search.
                mKeywordEt.setText(mHistoryKeywords.get(position));
                mSearchHistoryLl.setVisibility(View.GONE);
            }
        });
        mArrAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the current keyword to the front of both the stored string and the in-memory list, so
     * the two keep the same newest-first order. Example: stored "b,a" plus keyword "c" becomes
     * "c,b,a" and the list becomes [c, b, a].
     */
    public void save() {
        // 获得需要保存的数据
        String text = mKeywordEt.getText().toString();
        // 将原来保存得到的数据取出来
        String oldText = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        // The duplicate check runs only against the in-memory list, and a keyword already present
        // is neither moved nor stored again.
        if (!TextUtils.isEmpty(text) && !mHistoryKeywords.contains(text)) {
            // 开始保存，保存历史记录
            mEditor.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + oldText);
            // commit writes to disk synchronously before the list is updated.
            mEditor.commit();
            mHistoryKeywords.add(0, text);
        }
        mArrAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the stored history and the in-memory list together and hides the history panel.
     */
    public void cleanHistory() {
        // clear on the editor removes every key in this preferences file, not only the history
        // key.
        mEditor.clear();
        mEditor.commit();
        mHistoryKeywords.clear();
        mArrAdapter.notifyDataSetChanged();
        mSearchHistoryLl.setVisibility(View.GONE);
        MToast mToast=new MToast(activity,activity.getResources().getString(R.string.smart_speak_clearall));
    }

    /**
     * Shows the progress dialog, runs the request on an IO thread and handles the reply on the
     * main thread, where the results list is rebuilt.
     */
    private void searchKeyWord(String keyWord) {
        mProgressDialog.show(R.string.geting_data, false);
        searchByKeyWord(keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering the disposable lets onCancel stop delivery if the user
                        // cancels the dialog while the request is pending.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull String response) {
                        mProgressDialog.dismiss();
                        MusicInfo item = null;
                        // A new list is made on every reply, so results never pile up across
                        // searches.
                        channelTypeList = new ArrayList<MusicInfo>();
                        if (!"".equals(response) && response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                // The reply must hold data, then result, then a musicinfo array. A
                                // missing level throws, and the catch below binds whatever items
                                // were parsed before the failure.
                                JSONObject data = jsonObj.getJSONObject("data");
                                JSONObject result = data.getJSONObject("result");
                                JSONArray albumList = result.getJSONArray("musicinfo");
                                for (int i = 0; i < albumList.length(); i++) {
                                    item = new MusicInfo();
                                    JSONObject itemObj = albumList.getJSONObject(i);
                                    // optString gives an empty string for any missing field, so a
                                    // partial item still becomes a row instead of failing the
                                    // parse.
                                    item.setId(itemObj.optString("id"));
                                    item.setTitle(itemObj.optString("title"));
                                    item.setArtist(itemObj.optString("artist"));
                                    item.setAlbum(itemObj.optString("album"));
                                    item.setDuration(itemObj.optString("duration"));
                                    item.setUrl(itemObj.optString("url"));
                                    item.setImgUrl(itemObj.optString("imgUrl"));
                                    item.setHdImgUrl(itemObj.optString("hdImgUrl"));
                                    item.setLyric(itemObj.optString("lyric"));
                                    item.setErrorCode(itemObj.optString("errorCode"));
                                    channelTypeList.add(item);
                                }
                                mAdapter = new MusicAdapter(channelTypeList, activity);
                                mGroupList.setAdapter(mAdapter);
                            } catch (Exception e) {
                                MToast mToast=new MToast(activity, "暂无数据");
                                mAdapter = new MusicAdapter(channelTypeList, activity);
                                mGroupList.setAdapter(mAdapter);
                                e.printStackTrace();
                            }
                        } else {
                            MToast mToast=new MToast(activity, "暂无数据");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * The progress dialog's cancel callback. clear disposes the pending search but keeps the
     * CompositeDisposable usable for later searches.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        compositeDisposable.clear();
    }

    /**
     * Builds the query parameters around the keyword and a new Retrofit instance on each call, and
     * maps the raw body to its text.
     */
    private Observable<String> searchByKeyWord(String keyWord) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "iss.getTalk");
        params.put("appkey", "YOUR_APP_KEY");
        params.put("ver", "3.0");
        params.put("udid", "YOUR_UDID");
        params.put("appver", "1.4.1.800");
        params.put("scenario", "musicDefault");
        params.put("text", keyWord);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SmartSpeakerSearchApi.BASE_URL)
                .build();

        SmartSpeakerSearchApi searchApi = retrofit.create(SmartSpeakerSearchApi.class);
        return searchApi.serarchByKeyWord(params)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody response) throws Exception {

                       // ResponseBody.string reads the whole body into memory and closes it, so
                       // the body can be read only once.
                       return  response.string();
                    }
                });
    }

    /**
     * Declares one GET endpoint whose parameters all travel as a query string through QueryMap.
     */
    private interface SmartSpeakerSearchApi {
        String BASE_URL = "http://203.0.113.45:9001";

        @GET("/service/iss")
        Observable<ResponseBody> serarchByKeyWord(@QueryMap Map<String, String> params);
    }

    /**
     * Builds the currentList payload for the speaker. The tapped item comes first, followed by
     * every other item in its original order, and count is the full list size as a string.
     * Example: results A, B, C with ii = 1 give musicinfo [B, A, C] and count "3".
     */
    private String jsonList(int ii) {
        String ss = "";
        try {
            JSONObject paramsSend = new JSONObject();
            JSONObject paramsCurrentList = new JSONObject();
            paramsSend.put("type", "currentList");
            paramsCurrentList.put("name", "歌曲列表。");
            paramsCurrentList.put("count", "" + channelTypeList.size());
            JSONObject paramsJosni = new JSONObject();
            paramsJosni.put("album", channelTypeList.get(ii).getAlbum());
            paramsJosni.put("artist", channelTypeList.get(ii).getArtist());
            paramsJosni.put("hdImgUrl", channelTypeList.get(ii).getHdImgUrl());
            paramsJosni.put("imgUrl", channelTypeList.get(ii).getImgUrl());
            paramsJosni.put("url", channelTypeList.get(ii).getUrl());
            paramsJosni.put("title", channelTypeList.get(ii).getTitle());
            JSONArray arr = new JSONArray();
            arr.put(paramsJosni);
            // The tapped index is skipped here because it was already placed first; that branch
            // only writes a log line.
            for (int i = 0; i < channelTypeList.size(); i++) {
                if (i == ii) {
                    Log.logger().error("", "jsonList: ");
                } else {
                    JSONObject paramsJosn = new JSONObject();
                    paramsJosn.put("album", channelTypeList.get(i).getAlbum());
                    paramsJosn.put("artist", channelTypeList.get(i).getArtist());
                    paramsJosn.put("hdImgUrl", channelTypeList.get(i).getHdImgUrl());
                    paramsJosn.put("imgUrl", channelTypeList.get(i).getImgUrl());
                    paramsJosn.put("url", channelTypeList.get(i).getUrl());
                    paramsJosn.put("title", channelTypeList.get(i).getTitle());
                    arr.put(paramsJosn);
                }
            }

            paramsCurrentList.put("musicinfo", arr);
            paramsSend.put("currentList", paramsCurrentList);
            ss = paramsSend.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ss;
    }


}
