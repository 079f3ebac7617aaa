/*
 * Lists the Bluetooth devices handed over in the launching intent and, when the user taps one,
 * binds it to the home and subscribes the current user to its services in parallel. Both requests
 * report through callbacks into checkFinish, which waits until each has stored a final flag and
 * then dismisses the progress dialog and opens either the success or the error screen. Whether
 * binding succeeded decides the destination; the subscription result is only forwarded to the
 * success screen. The Search button and the back icon lead to other screens, and cancelling the
 * progress dialog cancels the pending HTTP requests.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusStringListResult;
import com.galdarix.uhome.uplus.device.bt.BtDevice;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.widget.MProgressDialog;

import java.util.ArrayList;

public class BtDeviceListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        DialogInterface.OnCancelListener {
    private static final String TAG = "BtDeviceListActivity";
    private Context mContext;
    private UplusApplication app;
    private ImageView mBackImg;

    private Button mBtnSearch;
    private ListView mListView;
    private ArrayList<BtDevice> mFoundDeviceList;
    private BtDeviceListAdapter mListAdapter;

    private MProgressDialog mProgressDialog;
    /**
     * Index into mFoundDeviceList of the tapped device, with the header row already subtracted; -1
     * means nothing has been tapped, so no row is highlighted.
     */
    private int mSelectedItem = -1;

    /**
     * Bind states: 0 means the request is still pending, while 1 and 2 are its final outcomes.
     */
    private static final int FLAG_NOT_START = 0;
    private static final int FLAG_BIND_FAIL = 1;
    private static final int FLAG_BIND_SUCESS = 2;
    private int mFlagBind;

    /**
     * Subscription outcomes, public because BtDeviceBindSucessActivity compares the forwarded
     * extra with them; they differ from 0 so that FLAG_NOT_START can also mark a pending
     * subscription.
     */
    public static final int FLAG_SUBSCRIBE_SUCESS = 32;
    public static final int FLAG_SUBSCRIBE_FAIL = 16;
    private int mFlagSubscribe;

    private final int MSG_BIND_SUCESS = 1;
    private final int MSG_BIND_FIAL = 2;
    private final int MSG_BIND_TIME_OUT = 3;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND_SUCESS:
                    gotoSucessActivity();
                    break;

                case MSG_BIND_FIAL:
                case MSG_BIND_TIME_OUT:
                    gotoFialActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        setContentView(R.layout.bt_device_list);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

        mBackImg = (ImageView) findViewById(R.id.nav_icon_back);
        mBackImg.setOnClickListener(this);

        // Can be null if the extra is absent; the adapter reports zero rows then.
        mFoundDeviceList = getIntent().getParcelableArrayListExtra("btList");

        mListView = (ListView) findViewById(R.id.bt_device_list);
        mListView.setOnItemClickListener(this);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(this);

        loadListData();
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        super.onDestroy();
    }

    private void addListHeader() {
        View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bt_device_list_header, null);
        // It is added before setAdapter, as older ListView versions require, and is not
        // selectable, but it still shifts list positions by the header count.
        mListView.addHeaderView(v, null, false);
    }

    private void loadListData() {
        addListHeader();
        mListAdapter = new BtDeviceListAdapter();
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Proceeds only when toastNetworkUnavailable returns false. The position is turned into a
        // list index by subtracting the header count, e.g. position 1 with one header becomes
        // index 0, and the adapter is refreshed to highlight that row.
        if (!NetManager.getInstance(this).toastNetworkUnavailable()) {
            mSelectedItem = position - mListView.getHeaderViewsCount();
            mListAdapter.notifyDataSetChanged();
            bindAndSubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_icon_back:
                onBackPressed();
                break;

            case R.id.btn_search:
                gotoSearchActivity();
                break;
        }
    }

    private void bindAndSubscribe() {
        // Both flags are reset to 0 before the two requests start, so checkFinish ignores results
        // until each request has reported again.
        mFlagBind = FLAG_NOT_START;
        mFlagSubscribe = FLAG_NOT_START;
        mProgressDialog.show(R.string.device_binding);

        bindDevice();
        subscribeService();
    }

    private void bindDevice() {
        Log.d(TAG, "bindDevice mDevice=" + mFoundDeviceList.get(mSelectedItem));
        HomeManager homeManager = new HomeManager(this);
        // Success or failure only records a flag; checkFinish decides whether both requests are
        // done.
        homeManager.addDeviceToHome(this, mFoundDeviceList.get(mSelectedItem), "ssid",
                new ResultHandler<UplusStringListResult>() {

                    @Override
                    public void onSuccess(UplusStringListResult e) {
                        Log.d(TAG, "addDeviceToHome onSuccess");
                        mFlagBind = FLAG_BIND_SUCESS;
                        checkFinish();
                    }

                    @Override
                    public void onFailure(HDError error, UplusStringListResult e) {
                        Log.d(TAG, "addDeviceToHome onFailure error=" + error);
                        mFlagBind = FLAG_BIND_FAIL;
                        checkFinish();
                    }
                });
    }

    private void subscribeService() {
        String thirdId = mFoundDeviceList.get(mSelectedItem).getThirdId();
        // Ids are compared ignoring case; the first and third ids map to the same service list,
        // and any other id leaves the service string empty.
        String subService = "";
        if (thirdId.equalsIgnoreCase("0003-WNKLU9IX8B")) {
            subService = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";

        } else if (thirdId.equalsIgnoreCase("0002-EHO4TPPAJ3")) {
            subService = "KangNuoYun_TiZhiYi_DeviceData,KangNuoYun_TiZhiYi_Health";

        } else if (thirdId.equalsIgnoreCase("0001-BDQ8B9OAGA")) {
            subService = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
        }
        ThirdServerProtocol.subcribeService(this,
                UserManager.getInstance(this).getCurrentUser().getId(), subService,
                new HCCallback<HDBaseResult>() {

                    @Override
                    public void onResult(HDBaseResult t, HDError error) {
                        Log.i(TAG, "subscribeService error=" + error);
                        // Error code "00002" is counted as success as well as ErrorType.OK; every
                        // other result sets FLAG_SUBSCRIBE_FAIL.
                        if (error.getErrorType() == ErrorType.OK
                                || error.getCode().equals("00002")) {
                            mFlagSubscribe = FLAG_SUBSCRIBE_SUCESS;
                        } else {
                            mFlagSubscribe = FLAG_SUBSCRIBE_FAIL;
                        }
                        checkFinish();
                    }
                });
    }

    /**
     * Acts only when mFlagBind is 1 or 2 and mFlagSubscribe is 16 or 32; otherwise one request is
     * still pending and the call does nothing. Example: bind succeeds first, giving 2 and 0, so
     * nothing happens; the subscription then fails, giving 2 and 16, and the success screen opens
     * with subscribe_result 16. Both subscription outcomes lead to the same screen for a given
     * bind outcome.
     */
    private void checkFinish() {
        if (mFlagBind == FLAG_BIND_SUCESS) {
            if (mFlagSubscribe == FLAG_SUBSCRIBE_SUCESS) {
                dismissDialog();
                gotoSucessActivity();

            } else if (mFlagSubscribe == FLAG_SUBSCRIBE_FAIL) {
                dismissDialog();
                gotoSucessActivity();
            }

        } else if (mFlagBind == FLAG_BIND_FAIL) {
            if (mFlagSubscribe == FLAG_SUBSCRIBE_SUCESS) {
                dismissDialog();
                gotoFialActivity();

            } else if (mFlagSubscribe == FLAG_SUBSCRIBE_FAIL) {
                dismissDialog();
                gotoFialActivity();
            }
        }
    }

    private void dismissDialog() {
        mProgressDialog.dismiss();
    }

    private void gotoSearchActivity() {
        Intent it = new Intent(this, BtDeviceSearchActivity.class);
        // This screen is finished after the search screen starts, so leaving search does not
        // return here.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(it);
        finish();
    }

    private void gotoSucessActivity() {
        Intent it = new Intent(this, BtDeviceBindSucessActivity.class);
        // mSelectedItem still holds the tapped index here; both extras are read by
        // BtDeviceBindSucessActivity in its onCreate.
        it.putExtra("bind_device_third_id", mFoundDeviceList.get(mSelectedItem).getThirdId());
        it.putExtra("subscribe_result", mFlagSubscribe);
        startActivity(it);
        finish();
    }

    private void gotoFialActivity() {
        Intent it = new Intent(this, BtDeviceErrorActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the user cancels the progress dialog and cancels the HTTP requests registered
        // for this activity.
        HttpRequestManager.cancelRequest(this);
    }

    class BtDeviceListAdapter extends BaseAdapter {

        public BtDeviceListAdapter() {
        }

        /**
         * The guards in getCount and getItem cover a missing or empty list, giving zero rows or a
         * null item.
         */
        @Override
        public int getCount() {
            return mFoundDeviceList == null || mFoundDeviceList.isEmpty() ? 0 : mFoundDeviceList
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return mFoundDeviceList == null || mFoundDeviceList.isEmpty() ? null : mFoundDeviceList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // A recycled row view is reused; otherwise a new one is inflated without a parent.
            if (convertView != null) {
                v = convertView;

            } else {
                v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.bt_device_list_item, null);
            }

            TextView textView = (TextView) v.findViewById(R.id.text);
            BtDevice dev = mFoundDeviceList.get(position);
            textView.setText(dev.getName());
            // position here is the adapter index without the header, so it matches mSelectedItem
            // directly.
            if (mSelectedItem == position) {
                v.setBackgroundColor(getResources().getColor(R.color.bt_list_item_select_bg));

            } else {
                v.setBackgroundColor(getResources().getColor(R.color.bt_list_item_bg));
            }
            return v;
        }

    }
}
