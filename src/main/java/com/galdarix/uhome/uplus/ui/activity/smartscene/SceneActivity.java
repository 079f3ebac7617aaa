/*
 * Shows a family's smart scenes in a one-column list and lets the user switch family from a
 * drop-down under the title. It also reloads the scenes when a manager, member-list or home change
 * broadcast arrives. onCreate reads the family from the launching intent, builds the popup,
 * fetches the family list and calls loadSmartScene. loadSmartScene first fills the adapter with
 * the helper's current supported-scene list, then starts a template and instance load that
 * refreshes the list on success. A broadcast that arrives while paused is deferred to onResume,
 * and a back press returns the current family to the caller.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.family.MyFamilyListResult;
import com.galdarix.uhome.uplus.business.smartscene.SceneDataModel;
import com.galdarix.uhome.uplus.business.smartscene.SmartSceneNewHelper;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.BaseSceneResult;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.ui.activity.DeviceCodeScannerActivity;
import com.galdarix.uhome.uplus.ui.adapter.DeviceFamilyAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SceneActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, View.OnClickListener {
    private static final String TAG = SceneActivity.class.getSimpleName();

    private Context mContext;
    private UplusApplication app;
    private RecyclerView mRecyclerView;
    private ImageView mNotSupportBg;
    private RelativeLayout mLayoutTitle;
    private TextView mTvTitle;
    private SceneAdapter mSceneAdapter;
    public NetManager nm;
    /**
     * Created with the activity, so it is never null; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ChangedListener mChangedListener = new ChangedListener();

    /**
     * Passed to AnalyticsV200.onEvent as the event source when the back icon is clicked.
     */
    private final Object mEventObject = this;

    /**
     * True only between onResume and onPause; ChangedListener reads it to choose between reloading
     * now and setting isReloadPending.
     */
    private boolean isResume;

    /**
     * Set when a change broadcast arrives while paused, so onResume reloads scenes.
     */
    private boolean isReloadPending;

    private MProgressDialog mProgressDialog;

    /**
     * Written only by mDeviceListChangeListener, and stays null until the first home device list
     * change is delivered.
     */
    public List<UpLegacyDevice> deviceList;

    public Observable<AllSceneResult> mAllSceneListApi;

    private CustomPopupWindow titlePopWindow;

    /**
     * 家庭ID
     */
    public String familyId = "";
    /**
     * 家庭名称
     */
    public String familyName = "";
    /**
     * 家庭数据
     */
    private List<MyFamily> mMyFamilies = new ArrayList<>();

    private DeviceFamilyAdapter mDeviceFamilyAdapter;

    /**
     * Set true by a successful scene load and false by a failed one; starting a new load does not
     * reset it.
     */
    public boolean isSenceLoaded = false;

    /**
     * Only the home list callback does anything; it replaces deviceList with the DeviceManager's
     * usable subset of the new list.
     */
    private DeviceListChangeListener mDeviceListChangeListener = new DeviceListChangeListener() {

        @Override
        public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {

        }

        @Override
        public void onHomeDeviceListChange(List<UpLegacyDevice> deviceListTemp) {
            Log.i(TAG, "Controller DeviceListChange");
            DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            deviceList = deviceManager.getUsableDeviceList(deviceListTemp);
        }

        @Override
        public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The application context is cast to the framework application type, and its wrapped
        // object is cast to UplusApplication; any other application class throws
        // ClassCastException here.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        setContentView(R.layout.scene_activity);
        ImageView imgBack = findViewById(R.id.back_iocn);
        mRecyclerView = findViewById(R.id.smart_scene_recycle_view);
        mNotSupportBg = findViewById(R.id.not_support_bg);
        mLayoutTitle = findViewById(R.id.title);
        mTvTitle = findViewById(R.id.title_msg);
        mTvTitle.setOnClickListener(this);
        initRecycleView();
        imgBack.setOnClickListener(this);
        nm = NetManager.getInstance(this);
        // A state of 0 only shows a toast; the activity still registers the receiver and starts
        // the family and scene loads.
        if (nm.getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
        }
        // Registered in onCreate and unregistered in onDestroy, so it stays registered while the
        // activity is paused. isResume defers the reload to onResume then.
        IntentFilter filter = new IntentFilter("com.galdarix.uhome.uplus.manager_changed");
        filter.addAction("com.galdarix.uhome.uplus.member_list_changed");
        filter.addAction("com.galdarix.uhome.uplus.home_changed");
        registerReceiver(mChangedListener, filter);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so both fields can become null and
        // replace their "" defaults; loadSmartScene then receives a null family id.
        familyId = intent.getStringExtra("familyId");
        familyName = intent.getStringExtra("familyName");
        mTvTitle.setText(familyName);
        // Must run before getFamilyList, because that call's success callback notifies
        // mDeviceFamilyAdapter, which initPop creates.
        initPop();
        getFamilyList();
        loadSmartScene();
    }

    private void initRecycleView() {
        mSceneAdapter = new SceneAdapter(new ArrayList<>(), this);
        // A grid with a span count of 1 lays the scenes out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mSceneAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device listener is added on every resume and removed in onPause, so device list
        // updates arrive only while the activity is in the foreground.
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.registerDeviceListChangeListener(mDeviceListChangeListener);
        }
        isResume = true;
        // However many broadcasts arrived while paused, the flag causes only one reload here, and
        // clearing it first keeps a later resume from repeating it.
        if (isReloadPending) {
            isReloadPending = false;
            loadSmartScene();
        }
    }

    @Override
    protected void onPause() {
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.unregisterDeviceListChangeListener(mDeviceListChangeListener);
        }
        isResume = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver in onCreate.
        if (mChangedListener != null) {
            unregisterReceiver(mChangedListener);
        }
        super.onDestroy();
    }

    public void loadSmartScene() {
        // Shows the list and hides the not-supported background before any data arrives, so a
        // reload after a family switch starts from the list view.
        mNotSupportBg.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        //显示空数据
        mSceneAdapter.updateAll(SmartSceneNewHelper.getInstance(this).getSupportSceneList(familyId));

        // SceneDataModel is initialised again on every load, including reloads triggered by
        // broadcasts and by family switches.
        SceneDataModel.getInstance().init(this);
        // Each of onError, onSuccess and onDone hides the dialog again; showProgressDialog checks
        // isShowing, so the repeated hide calls do nothing.
        showProgressDialog(true);
        SmartSceneNewHelper.getInstance(this).loadTemplateAndInstance(familyId, new SmartSceneNewHelper.TemplateCallback<BaseSceneResult>() {
            @Override
            public void onError(BaseSceneResult result) {
                showProgressDialog(false);
                mNotSupportBg.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                new MToast(SceneActivity.this, R.string.scene_get_info_fail);
                isSenceLoaded = false;
            }

            @Override
            public void onSuccess(BaseSceneResult result) {
                showProgressDialog(false);
                mNotSupportBg.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // The adapter is refilled from the helper after the load instead of from the
                // callback's result, so the helper must have stored the new scenes before calling
                // onSuccess.
                mSceneAdapter.updateAll(SmartSceneNewHelper.getInstance(SceneActivity.this).getSupportSceneList(familyId));
                isSenceLoaded = true;
            }

            @Override
            public void onDone() {
                showProgressDialog(false);
            }

        });

        // Read right after the load is started, so it holds the helper's map at that moment, which
        // may come from an earlier load if the callback runs later.
        mSceneDeviceMap = SmartSceneNewHelper.getInstance(this).getSceneDeviceMap();
    }

    private void showTitlePopWindow() {
        // Toggles the family drop-down, anchored below the title bar.
        if (titlePopWindow.isShowing()) {
            titlePopWindow.dismiss();
        } else {
            titlePopWindow.showAsDropDown(mLayoutTitle);
        }
    }

    public void startSceneBindingActivity() {
        Intent intent = new Intent(mContext, DeviceCodeScannerActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog is created on first use with this activity as its cancel listener, so cancelling
     * it calls onCancel.
     */
    private void showProgressDialog(boolean isToShow) {
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(mContext);
            mProgressDialog.setOnCancelListener(this);
        }
        if (isToShow) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show(R.string.geting_device_and_scene, false);
            }
        } else {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Only shows the dialog when the flag is true; with false it does nothing.
     */
    private void refreshDeviceList(boolean isShowDialog) {
        if (isShowDialog) {
            showProgressDialog(isShowDialog);
        }
    }

    @Override
    public void onClick(View v) {
        // The two scene-filter buttons only change the title text and toggle the popup; the title
        // itself only toggles it.
        switch (v.getId()) {
            case R.id.title_msg: // 弹出
            {
                showTitlePopWindow();
                break;
            }
            case R.id.back_iocn:
                // Analytics are recorded only for the back icon, before the back press sends the
                // family result.
                AnalyticsV200.onEvent(this, mEventObject, v.getId());
                onBackPressed();
                break;
            case R.id.btn_item_all_scene: {
                mTvTitle.setText(R.string.all_scene);
                showTitlePopWindow();
                break;
            }
            case R.id.btn_item_running_scene: {
                mTvTitle.setText(R.string.running_scene);
                showTitlePopWindow();
                break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Nothing is done unless mAllSceneListApi has been assigned.
        if (mAllSceneListApi != null) {
            mAllSceneListApi.unsubscribeOn(Schedulers.io());
        }
    }

    /**
     * Builds a single-list selection dialog with both buttons hidden, so tapping a row is the only
     * way to pick. The chosen string goes to the callback before the dialog is dismissed.
     */
    public void showChooseDialogInfo(final List<String> data, final ItemSelectCallback callback) {
        LayoutInflater.from(this);
        final MAlertDialogSelect dialog = new MAlertDialogSelect(this, 1);
        dialog.setDialogAttr(dialog, this);
        ListView listView = dialog.findViewById(R.id.dialog_listview);
        TextView closeView = dialog.findViewById(R.id.left_btn);
        TextView finishView = dialog.findViewById(R.id.right_btn);
        closeView.setVisibility(View.GONE);
        finishView.setVisibility(View.GONE);
        ItemSelectAdapter adapter = new ItemSelectAdapter(data, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // pos indexes data directly, because ItemSelectAdapter shows that same list in
                // order.
                callback.onCallback(data.get(pos));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One row per string, with the row position used as the item id.
     */
    class ItemSelectAdapter extends BaseAdapter {
        private List<String> data;

        private SceneActivity mSceneActivity;

        public ItemSelectAdapter(List<String> data, SceneActivity sceneActivity) {
            this.data = data;
            this.mSceneActivity = sceneActivity;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates the layout and stores its holder as the view tag; a recycled row
            // reuses that holder and only gets its text replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(mSceneActivity).inflate(R.layout.item_bottom_select, parent, false);
                holder = new ViewHolder(mSceneActivity, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = (String) this.data.get(position);
            holder.refreshUI(name);
            return convertView;
        }

        class ViewHolder {
            TextView mName;
            View root;
            SceneActivity mSceneActivity;

            public ViewHolder(SceneActivity sceneActivity, View view) {
                this.mSceneActivity = sceneActivity;
                this.root = view;
                this.mName = (TextView) view.findViewById(R.id.item_bottom_select_content_text);
            }

            public void refreshUI(String name) {
                mName.setText(name);
            }

        }

    }

    /**
     * Receives the string the user tapped in showChooseDialogInfo.
     */
    interface ItemSelectCallback {
        void onCallback(String item);
    }

    /**
     * Replaced on each loadSmartScene call with the helper's scene-to-device map.
     */
    public HashMap<String, List<UpLegacyDevice>> mSceneDeviceMap;

    private class ChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
            String action = intent.getAction();
            Log.d(TAG, "onReceive action=" + action);
            // The IntentFilter already limits delivery to these three actions; this check also
            // guards against a null action.
            if (action != null
                    && (action.equals("com.galdarix.uhome.uplus.member_list_changed")
                    || action.equals("com.galdarix.uhome.uplus.manager_changed") || action.equals("com.galdarix.uhome.uplus.home_changed"))) {
                if (isResume) {
                    loadSmartScene();
                    Log.d(TAG, "receive ChangedListener loadSmartScene");
                } else {
                    // Deferred so the reload runs once in onResume rather than while the activity
                    // is paused.
                    isReloadPending = true;
                }
            }
        }
    }

    private void initPop() {
        // The adapter wraps mMyFamilies itself, so the in-place clear and addAll in getFamilyList
        // plus a notify are enough to update the popup.
        mDeviceFamilyAdapter = new DeviceFamilyAdapter(this, mMyFamilies);
        // The null check builds the popup window only once, even though the adapter above is
        // recreated on each call.
        if (titlePopWindow == null) {

            titlePopWindow = new CustomPopupWindow(this, R.layout.view_family_list_item, 300);

            View root = titlePopWindow.getContentView();
            ListView listView = root.findViewById(R.id.list_family);
            LinearLayout layoutPop = root.findViewById(R.id.layout_pop);
            // Tapping the popup's outer layout closes it without changing the family.
            layoutPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titlePopWindow.dismiss();
                }
            });
            listView.setAdapter(mDeviceFamilyAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    titlePopWindow.dismiss();
                    // position indexes mMyFamilies because the popup list shows that same list, so
                    // choosing a row switches family, updates the title and reloads scenes.
                    familyId = mMyFamilies.get(position).getId();
                    familyName = mMyFamilies.get(position).getName();
                    mTvTitle.setText(familyName);
                    loadSmartScene();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Wraps the currently shown family, possibly changed through the popup, as the "data"
        // extra so the caller learns the final selection.
        Intent intent = new Intent();
        MyFamily myFamily = new MyFamily();
        myFamily.setId(familyId);
        myFamily.setName(familyName);
        intent.putExtra("data", myFamily);
        // Callers must match on result code 2020; finish() follows, so the activity never runs the
        // default back handling.
        setResult(2020, intent);
        finish();
    }

    private void getFamilyList() {
        HomeManager.getInstance(this).getFamilyList(new ResultHandler<MyFamilyListResult>() {
            @Override
            public void onSuccess(MyFamilyListResult myFamilyListResult) {
                // Cleared and refilled in place, not replaced, so the list instance held by
                // mDeviceFamilyAdapter stays the same.
                if (mMyFamilies.size() != 0) {
                    mMyFamilies.clear();
                }
                mMyFamilies.addAll(myFamilyListResult.getFamilyList());
                mDeviceFamilyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HDError hdError, MyFamilyListResult myFamilyListResult) {
                // On failure the previous family list is kept and only a toast is shown.
                new MToast(mContext, getString(R.string.third_get_data_failed));
            }
        });
    }

}
