/*
 * Lets the user pick a device model for the category and brand passed in the launching intent,
 * then routes the chosen model to the matching binding screen. The list fills page by page from
 * the server while the text field is empty, and the typed text is sent as a model query once the
 * field has content. Each server response rebuilds modelList from prodInfos at the same indexes,
 * so a clicked position selects the matching bean, and MyHandler then redraws the list. A
 * list-item click, or a confirm whose text matches the first result, leads to checkDeviceBindMode,
 * which saves the model via modeProToDevManaulInfo and starts the next screen by category. A
 * confirm with no match opens dialogs that can start UploadModelService with the typed model.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.logger.Logger;
import com.galdarix.uhome.logger.model.LoggerModel;
import com.galdarix.uhome.logger.net.ErrorUtil;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceConstants;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.service.UploadModelService;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceModelReqData;
import com.galdarix.uhome.uplus.data.DeviceModelResultData;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.ui.adapter.ChoiceModelAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.binding.presentation.MyRefreshViewFooter;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

public class DeviceModelInfoActivity extends Activity {

    private static final String TAG = DeviceModelInfoActivity.class.getSimpleName();
    /**
     * Message codes posted from onNext and handled by MyHandler: list mode runs the footer and
     * paging logic, search mode only redraws.
     */
    private static final int GET_RESULT_SUCCESS = 10;
    private static final int GET_SEARCH_RESULT_SUCCESS = 11;

    private MyHandler myHandler;

    private ImageView devModelBack;
    private Button confirmModel;
    private TextErrEditText choiceModel;
    private XRefreshView searchModelView;
    private RecyclerView searchModelList;

    /**
     * Last adapter position seen on screen, refreshed on every scroll and compared with the item
     * count when scrolling stops.
     */
    private int mLastVisibleItem = 0;
    private boolean isBottom = false;
    private MyRefreshViewFooter mCustomLoadMoreView;
    /**
     * Strings shown by the adapter, rebuilt from prodInfos on each response so that position N in
     * the list is bean N in prodInfos.
     */
    private List<String> modelList = new ArrayList<>();
    private ChoiceModelAdapter modelAdapter;
    private LinearLayoutManager mLayoutManager;
    private Context mContext;

    /**
     * Page size sent as the request count; a list size that is not a multiple of it marks the last
     * page, e.g. 40 items asks for more but 47 stops.
     */
    private int mLoadCount = 20;
    /**
     * Offset of the next page, sent only in list mode; raised by mLoadCount per load-more and
     * reset to 0 by a search response.
     */
    private int index = 0;
    private DeviceModelResultData.ProdInfosBean prodInfo;
    private String mClass1Name;
    private String mBrand;
    private MProgressDialog mProgressDialog;
    private List<DeviceModelResultData.ProdInfosBean> prodInfos = new ArrayList<>();
    /**
     * Set once the scroll listener asks for a further page; while set, list requests show no
     * progress dialog.
     */
    private boolean isLoadMore = false;
    private boolean isSearch = false;
    private MAlertDialog mResultDialog;
    /**
     * Uppercased text of the input field, sent as the model query, including by load-more
     * requests.
     */
    private String inputInfo = "";
    /**
     * Pages gathered in list mode; prodInfos points at this list after a list response.
     */
    private List<DeviceModelResultData.ProdInfosBean> prodNormalList = new ArrayList<>();
    /**
     * Search results; prodInfos points at this list after a search response.
     */
    private List<DeviceModelResultData.ProdInfosBean> prodSearchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_model);
        mContext = this;
        myHandler = new MyHandler();
        // The "class1" extra is later sent to the server as the class2 field of the request.
        mClass1Name = getIntent().getStringExtra("class1");
        mBrand = getIntent().getStringExtra("brand");
        initView();
        // An empty query with isSearch still false loads the first page of the full list with a
        // progress dialog.
        getModeFromServer("");
        addClickListener();
    }

    private void initView(){
        mProgressDialog = new MProgressDialog(this, false);
        devModelBack = (ImageView) findViewById(R.id.dev_model_back);
        confirmModel = (Button) findViewById(R.id.confirm_model);
        choiceModel = (TextErrEditText) findViewById(R.id.choice_model);
        searchModelView = (XRefreshView) findViewById(R.id.search_model_view);
        searchModelList = (RecyclerView) findViewById(R.id.search_model_list);

        mCustomLoadMoreView = new MyRefreshViewFooter(this);
        mLayoutManager = new LinearLayoutManager(this);
        searchModelList.setLayoutManager(mLayoutManager);
        modelAdapter = new ChoiceModelAdapter(this);
        modelAdapter.setList(modelList);
        searchModelList.setAdapter(modelAdapter);

        // Pull-to-refresh and pull-to-load are disabled, so paging comes only from the scroll
        // listener set in addClickListener.
        searchModelView.setPinnedTime(1000);
        searchModelView.setPullLoadEnable(false);
        searchModelView.setPullRefreshEnable(false);
        searchModelView.setAutoRefresh(true);
        searchModelView.setMoveForHorizontal(false);
        searchModelView.setAutoLoadMore(true);
        searchModelView.enableReleaseToLoadMore(true);
        searchModelView.enableRecyclerViewPullUp(true);

        // The adapter footer stays hidden until MyHandler sees a full page.
        mCustomLoadMoreView.setVisibility(View.GONE);
        modelAdapter.setCustomLoadMoreView(mCustomLoadMoreView);
        searchModelList.setHasFixedSize(true);
    }

    private void addClickListener(){
        devModelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        choiceModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Re-read on every change, including setText calls made by this class, so
                // selecting a search result also starts a new request.
                inputInfo = choiceModel.getText().toString().toUpperCase();
                // Clearing the field returns to list mode: the confirm button hides and the footer
                // shows again.
                if (TextUtils.isEmpty(inputInfo)){
                    isSearch = false;
                    confirmModel.setVisibility(View.GONE);
                    mCustomLoadMoreView.setVisibility(View.VISIBLE);
                }else {
                    mCustomLoadMoreView.setVisibility(View.GONE);
                    confirmModel.setVisibility(View.VISIBLE);
                    isSearch = true;
                }
                // A request fires on each keystroke; in list mode it uses the current index, which
                // a search response has reset to 0.
                getModeFromServer(inputInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchModelView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh loads nothing; the spinner is simply stopped after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchModelView.stopRefresh();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {

            }
        });

        searchModelView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Paging runs only in list mode and only once scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isSearch) {
                    isSearch = false;
                    // The list is at the bottom when the last visible position is the adapter's
                    // final position.
                    isBottom = (modelAdapter.getItemCount() - 1) == mLastVisibleItem;
                    if (isBottom){
                        // A partial last page means the server has nothing more, e.g. 47 % 20 = 7
                        // ends paging while 40 % 20 = 0 asks for offset 40.
                        if (modelList.size() % mLoadCount != 0){
                            //已加载完毕
                            searchModelView.setLoadComplete(true);
                        }else {
                            isLoadMore = true;
                            // The offset is raised before the request, so the response sees index
                            // != 0 and appends instead of replacing.
                            index += mLoadCount;
                            getModeFromServer(inputInfo);
                        }
                    }
                }
            }
        });

        modelAdapter.setOnItemClick(new ChoiceModelAdapter.OnItemClick() {
            @Override
            public void onViewClick(int pos, String item) {
                // In search mode a click only copies the model into the field and remembers the
                // bean; the watcher then searches for that exact text.
                if (isSearch){//搜索结果item点击
                    if (prodInfos.size() == 0){
                        prodInfo = null;
                    }else {
                        String mModelStr = modelList.get(pos);
                        prodInfo = prodInfos.get(pos);
                        choiceModel.setText(mModelStr);
                    }
                }else {//正常加载列表的点击
                    // In list mode a click goes straight to binding for the bean at the same
                    // position.
                    prodInfo = prodInfos.get(pos);
                    checkDeviceBindMode(prodInfo);
                }
            }
        });

        confirmModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text counts as valid only when it equals the first result's model,
                // ignoring case; the loop then binds the first matching bean, which is that first
                // result.
                String mModelStr = choiceModel.getText().toString();
                if (prodInfos != null && prodInfos.size() > 0){
                    if (prodInfos.get(0).getModel().equalsIgnoreCase(mModelStr)){
                        for (DeviceModelResultData.ProdInfosBean prodInfo : prodInfos){
                            if (!TextUtils.isEmpty(mModelStr) && mModelStr.equalsIgnoreCase(prodInfo.getModel())){
                                checkDeviceBindMode(prodInfo);
                                break;
                            }
                        }
                    }else {
                        showResultDialog(DialogType.NO_DEVICE_TYPE);
                    }
                }else if (prodInfos != null && prodInfos.size() == 0){
                    showResultDialog(DialogType.NO_DEVICE_TYPE);
                }
            }
        });

    }

    /**
     * 通过品类和品牌得到型号
     * @param model 输入的型号，为空时获取列表
     */
    private void getModeFromServer(String model) {

        // Switches the widget's auto-load and auto-refresh flags to suit the current mode before
        // every request.
        isLoadMore();

        // The blocking progress dialog appears only for list requests that are not load-more
        // pages.
        if (!isLoadMore && !isSearch){
            mProgressDialog.show(R.string.geting_data, false);
        }

        DeviceModelReqData modelReqData = new DeviceModelReqData();
        if (modelReqData != null){
            modelReqData.setBrand(mBrand);
            modelReqData.setClass2(mClass1Name);
            modelReqData.setCount(mLoadCount);
            modelReqData.setModel(model);
            //搜索时index不传递
            if (!isSearch){
                modelReqData.setIndex(index);
            }
            // Logs the current offset under this class's tag.
            AsyncHttpClient.log.e(TAG, index + "");
            DeviceBindManager.getInstance(this).getModelInfo(modelReqData).subscribe(new Subscriber<AppServerResponse<DeviceModelResultData>>() {
                @Override
                public void onCompleted() {
                    Log.e(TAG, "getModelInfo onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the dialog is dismissed, a toast is shown, and the request and an
                    // error code parsed from the throwable are logged as an "APP" failure.
                    mProgressDialog.dismiss();
                    new MToast(DeviceModelInfoActivity.this, R.string.get_data_fail);
                    Log.e(TAG, "getModelInfo onError");
                    LoggerUtil.upLoadLogger(DeviceModelInfoActivity.this, modelReqData, ErrorUtil.parseErrorToCode(e), "product/v3.0/getProdBrand", "APP");
                }

                @Override
                public void onNext(AppServerResponse<DeviceModelResultData> appServerResponse) {
                    Log.e(TAG, "getModelInfo onNext");
                    mProgressDialog.dismiss();
                    // "00000" is the success code; any other code keeps the current lists and
                    // shows a toast.
                    if (appServerResponse.getRetCode().equals("00000")){
                        // modelList is rebuilt in full from prodInfos below, so paging and
                        // searching only change the bean lists.
                        modelList.clear();
                        if (isSearch){
                            // clear() empties whichever list prodInfos points to at that moment,
                            // so after an earlier search the old results are dropped before the
                            // new ones are added.
                            prodInfos.clear();
                            prodSearchList.addAll(appServerResponse.getData().getProdInfos());
                            prodInfos = prodSearchList;
                            // Clearing the pages and resetting index means the next list request
                            // starts again from offset 0.
                            prodNormalList.clear();
                            index = 0;
                        }else {
                            // Offset 0 is a fresh first page, so earlier pages are dropped; any
                            // other offset appends the new page.
                            if (index == 0){
                                prodNormalList.clear();
                                prodInfos.clear();
                            }
                            prodNormalList.addAll(appServerResponse.getData().getProdInfos());
                            prodInfos = prodNormalList;
                        }
                        Log.e(TAG, prodInfos.toString());
                        if (prodInfos != null && prodInfos.size() > 0){
                            for (DeviceModelResultData.ProdInfosBean prodInfo : prodInfos){
                                modelList.add(prodInfo.getModel());
                            }
                        }
                        // List changes reach the adapter through the handler, which also sets the
                        // footer state.
                        if (isSearch){
                            myHandler.sendEmptyMessage(GET_SEARCH_RESULT_SUCCESS);
                        }else {
                            myHandler.sendEmptyMessage(GET_RESULT_SUCCESS);
                        }
                    }else {
                        new MToast(mContext, R.string.operation_failure);
                        // The request and the server's return code are logged as a "SERVER"
                        // failure.
                        LoggerUtil.upLoadLogger(DeviceModelInfoActivity.this, modelReqData, appServerResponse.getRetCode(), "product/v3.0/getProdBrand", "SERVER");
                    }
                }
            });
        }
    }

    /**
     * Search mode turns off auto-load and auto-refresh, and list mode turns them back on, so typed
     * queries do not page.
     */
    private void isLoadMore() {
        if (isSearch){
            searchModelView.setAutoLoadMore(false);
            searchModelView.setAutoRefresh(false);
            searchModelView.enableReleaseToLoadMore(false);
        }else {
            searchModelView.setAutoLoadMore(true);
            searchModelView.setAutoRefresh(true);
            searchModelView.enableReleaseToLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so the handler does not touch the views after the activity
        // is destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created in onCreate with no Looper argument, so messages are handled on the main thread,
     * where the adapter may be changed.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_RESULT_SUCCESS:
                    // An empty result leaves the list and footer untouched.
                    if (modelList == null || modelList.size() <= 0){
                        break;
                    }else {
                        // A partial page removes the footer and marks loading complete; a full
                        // page shows the footer so scrolling can fetch more.
                        if (modelList.size() % mLoadCount != 0){
                            if(modelAdapter.isFooterShowing()){
                                modelAdapter.removeFooterView();
                            }
                            mCustomLoadMoreView.setVisibility(View.GONE);
                            searchModelView.setLoadComplete(true);
                            searchModelView.setAutoLoadMore(false);//如果没有更多数据，设为false，只用recyclerview的footer
                        }else {
                            mCustomLoadMoreView.setVisibility(View.VISIBLE);
                            searchModelView.setAutoLoadMore(false);//不使用控件的footer
                        }
                        modelAdapter.notifyDataSetChanged();
                    }
                    break;
                // Search results only redraw; no footer or paging state is changed.
                case GET_SEARCH_RESULT_SUCCESS:
                    modelAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Copies the chosen bean into a DevManaulTypeInfo and stores it through
     * DeviceUtil.setSaveTempData for the screens started next.
     */
    private void modeProToDevManaulInfo(DeviceModelResultData.ProdInfosBean device){
        DevManaulTypeInfo info = new DevManaulTypeInfo();
        info.setClass1(device.getClass1());
        info.setClass2(device.getClass2());
        info.setBrand(device.getBrand());
        info.setProdNo(device.getProdNo());
        info.setTypeId(device.getTypeId());
        info.setCategory(device.getCategory());
        List<String> list = device.getConfigDesc();
        if (list != null){
            // configDesc is turned into an array only when the list is present; otherwise the
            // field is not set.
            info.setConfigDesc(list.toArray(new String[list.size()]));
        }
        info.setImageAddr1(device.getImageAddr1());
        // The bean's config image is stored as the second image address.
        info.setImageAddr2(device.getConfigImage());
        info.setModel(device.getModel());
        DeviceUtil.setSaveTempData(info);
    }

    /**
     * Dispatches on the category string: "bluetooth", "wifi" and "nonintel" each open a screen,
     * and any other category stops after the temp data is saved.
     */
    private void checkDeviceBindMode(DeviceModelResultData.ProdInfosBean bindDevice) {

         /* 选择联网机器之后，需要判断该机器是否属于相应绑定类型 */
        if (bindDevice != null) {

            modeProToDevManaulInfo(bindDevice);

            String category = bindDevice.getCategory();
            String typeId = bindDevice.getTypeId();

            // getCategory() is dereferenced directly, so a bean without a category would throw
            // here.
            if (category.equals("bluetooth")) {

                Intent turnToBindingPromIntent = new Intent(this, BtDeviceSearchActivity.class);
                // BtUtil converts the typeId into the id the Bluetooth search screen expects; this
                // activity stays on the back stack.
                String thirdSdkId = BtUtil.typeIdToThirdId(bindDevice.getTypeId());
                turnToBindingPromIntent.putExtra("third_sdk_id", thirdSdkId);
                turnToBindingPromIntent.putExtra("device_config_icon", bindDevice.getImageAddr1());
                startActivity(turnToBindingPromIntent);

            } else if (category.equals("wifi")) {

                // One fixed typeId, compared in lowercase, goes to DeviceDocConfigActivity, and
                // this screen finishes.
                if (typeId.toLowerCase().equals("110c124524100014150100000000000000000000000000000000000000000000")) {

                    Intent wifiAuthenticationIntent = new Intent(this, DeviceDocConfigActivity.class);
                    wifiAuthenticationIntent.putExtra("device_identifier", "110c124524100014150100000000000000000000000000000000000000000000");
                    wifiAuthenticationIntent.putExtra("intent_binding_mode", 0);
                    wifiAuthenticationIntent.putExtra("deviceName", bindDevice.getClass2());
                    wifiAuthenticationIntent.putExtra("imageIcon", bindDevice.getImageAddr1());
                    startActivity(wifiAuthenticationIntent);
                    finish();

                } else if (Arrays.asList(DeviceConstants.TYPEIDS_WASHING_MACHINE).contains(typeId.toLowerCase())) {
                    // typeIds in the washing-machine list, compared in lowercase, open the app
                    // from binding and finish this screen.
                    UIUtil.startAppFromBind(mContext, true);
                    finish();
                } else if (Arrays.asList(DeviceUtil.TYPEIDS_WIFI_NET_MACHINE).contains(typeId)
                		|| (typeId.equals("111c120024000810090302318001030000000000000000000000000000000000")) && bindDevice.getModel().equalsIgnoreCase("CXW-200-T206U3")) {
                	//跳转到设备定时页面
                    Intent timeCount = new Intent(this, DeviceTimeCountActivity.class);
                    // Since && binds tighter than ||, this branch takes typeIds in the wifi-net
                    // list, compared unchanged, or one fixed typeId paired with one model name.
                    Bundle bundle = new Bundle();
                    bundle.putString("device_identifier", typeId);
                    bundle.putInt("intent_binding_mode", 0);
                    bundle.putBoolean("from_exist_list", true);
                    bundle.putInt("intent_binding_type", 2);
                    timeCount.putExtras(bundle);
                    startActivity(timeCount);
                } else {
                    // All other wifi typeIds go to BindingActivity in lowercase, and typeIds in
                    // the soft-machine list also get binding type 1.
                    Intent intent = new Intent(mContext, BindingActivity.class);
                    intent.putExtra("device_identifier", typeId.toLowerCase());
                    intent.putExtra("intent_binding_mode", 0);
                    if (Arrays.asList(DeviceUtil.TYPEIDS_WIFI_SOFT_MACHINE).contains(typeId.toLowerCase()))
                        intent.putExtra("intent_binding_type", 1);
                    startActivity(intent);
                }
            } else if (category.equals("nonintel")) {
                // Non-smart models pass their model name as nonintelType and close this screen.
                Intent intent = new Intent(DeviceModelInfoActivity.this, DeviceNoSmartActivity.class);
                intent.putExtra("device_identifier", typeId);
                intent.putExtra("isNeedPageNum", 1);
                intent.putExtra("nonintelType", bindDevice.getModel());
                startActivity(intent);
                finish();
            }
        } else {
            // A null bean, e.g. a search click when there were no results, only logs.
            Log.d(TAG, "get data is null");
        }

    }

    /**
     * NO_DEVICE_TYPE builds a two-button dialog and OK builds a one-button dialog.
     */
    enum DialogType {
        NO_DEVICE_TYPE, OK
    }

    /**
     * 设置弹框文字
     */
    private void setDialogRes(int msg, int leftButtonText, int rightButtonText) {
        // A left-button text of 0 leaves the left button's text as it is, which the one-button OK
        // dialog uses.
        mResultDialog.getMsg().setText(msg);
        if (leftButtonText != 0) {
            mResultDialog.getLeftButton().setText(leftButtonText);
        }
        mResultDialog.getRightButton().setText(rightButtonText);
    }

    private void showResultDialog(final DialogType type) {
        int buttonCount = 2;
        if (type == DialogType.OK){
            buttonCount = 1;
        }
        // A new dialog is built on every call and replaces the stored reference that
        // closeResultDialog uses.
        mResultDialog = new MAlertDialog(this, buttonCount,
                new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type) {
                            case NO_DEVICE_TYPE:
                                // The left button clears the field, which puts the screen back in
                                // list mode, and closes the dialog; the right button opens the OK
                                // dialog.
                                if (v.getId() == R.id.left_btn) {
                                    choiceModel.setText("");
                                    closeResultDialog();
                                } else if (v.getId() == R.id.right_btn) {
                                    showResultDialog(DialogType.OK);
                                }
                                break;
                            case OK:
                                if (v.getId() == R.id.right_btn) {
                                    // Confirming sends the category, brand and the model as typed
                                    // to UploadModelService, then closes the dialog.
                                    Intent intent = new Intent(mContext, UploadModelService.class);
                                    intent.putExtra("class2", mClass1Name);
                                    intent.putExtra("brand", mBrand);
                                    intent.putExtra("model", choiceModel.getText().toString());
                                    mContext.startService(intent);
                                    closeResultDialog();
                                }
                                break;
                        }
                    }
                });
        mResultDialog.setCancelable(false);
        mResultDialog.show();
        // Texts are set after show(), and only if the dialog reports it is showing.
        if (mResultDialog.isShowing()) {
            switch (type) {
                case NO_DEVICE_TYPE:
                    setDialogRes(R.string.device_search_tip, R.string.anew_input, R.string.device_type_right);
                    break;
                case OK:
                    setDialogRes(R.string.device_info_upload, 0, R.string.dev_ok);
                    break;
            }
        } else {
            Log.e(TAG, "show dialog has unkonwn error");
        }
    }

    private void closeResultDialog() {
        // Cancels only a dialog that exists and is showing, so repeated calls do nothing.
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
        }
    }

    private void upLoadLogger(Object body, String retCode, String api, String type){

        // The user id stays empty unless the user is logged in.
        String userId = "";
        if (UserManager.getInstance(this).isLogin(this)){
            userId = PreferencesUtils.getString(this, "userId");
        }
        LoggerModel loggerModel = new LoggerModel(userId);

        // Action is an inner class, so it is created through the LoggerModel instance, and its
        // api, code, type and body describe the failed call.
        LoggerModel.Action action = loggerModel.new Action();
        action.setApi(api);
        action.setRetCode(retCode);
        action.setType(type);
        action.setBody(body);

        Logger.saveFile(loggerModel);
    }

}
