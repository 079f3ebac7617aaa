/*
 * Shows a paged, searchable list of device models and sends the user to the next binding screen
 * once a model is chosen. The presenter drives the data. Typing in the model field, or scrolling
 * to the bottom of the list, calls onTextChangedGetData with the current offset and page size. The
 * presenter answers through showDeviceModelList, which rebuilds the name list and posts a message
 * to MyHandler to refresh the adapter and footer. Picking a row, confirming the typed text, or
 * getting a single result hands a ProductInfo to the presenter, which then calls one of the
 * show…Page methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.ui.adapter.ChoiceModelAdapter;
import com.galdarix.uhome.uplus.binding.presentation.MyRefreshViewFooter;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtBindFatScaleSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtToothBrushSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.nosmart.DeviceNoSmartActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.ConfigStepsActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.usecase.UploadDeviceModel;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入设备型号
 */
public class DeviceModelInfoFragment extends Fragment implements DeviceModelInfoContract.View{
    /**
     * Set through setPresenter and first used in onActivityCreated, so it must be set before the
     * host activity is created.
     */
    private DeviceModelInfoContract.Presenter modelInfoPresenter;
    /**
     * Message code that MyHandler receives after a paged (non-search) result;
     * GET_SEARCH_RESULT_SUCCESS is used after a search result.
     */
    private static final int GET_RESULT_SUCCESS = 10;
    private static final int GET_SEARCH_RESULT_SUCCESS = 11;
    private XRefreshView searchModelView;
    private RecyclerView searchModelList;
    private TextErrEditText choiceModel;
    private Button confirmModel;
    private MProgressDialog mProgressDialog;
    private MAlertDialog mResultDialog;
    private ImageView devModelBack;
    /**
     * Footer under the list that signals more pages may follow. It is hidden once a short page
     * marks the end, and while a search is active.
     */
    private MyRefreshViewFooter mCustomLoadMoreView;

    private LinearLayoutManager mLayoutManager;
    private ChoiceModelAdapter modelAdapter;
    private MyHandler myHandler;
    /**
     * Adapter position of the last visible row, updated on every scroll. When scrolling stops it
     * is compared with the item count to detect the bottom.
     */
    private int mLastVisibleItem = 0;

    private boolean isBottom = false;
    /**
     * Model names shown by the adapter. This same list object is given to the adapter in
     * onCreateView, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> modelList = new ArrayList<>();
    /**
     * Page size. A list size that is not a multiple of it means the last page came back short. For
     * example, 45 names leaves 5, so paging stops, while exactly 40 keeps it open.
     */
    private int mLoadCount = 20;
    /**
     * Offset of the next page request. It grows by mLoadCount at each bottom scroll and is reset
     * to 0 when a search result arrives.
     */
    private int indexData = 0;
    /**
     * Full product records, kept index-aligned with modelList so a row position also indexes this
     * list.
     */
    private List<ProductInfo> prodInfos = new ArrayList<>();
    /**
     * The product last chosen. showBtDeviceSearchPage reads it for the intent extras, so it must
     * be set before that page is shown.
     */
    private ProductInfo prodInfo;

    private boolean isLoadMore = false;//判断是不是上拉加载
    private boolean isSearch = false;//判断是不是搜索

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_model, container, false);
        devModelBack = view.findViewById(R.id.dev_model_back);
        confirmModel = view.findViewById(R.id.confirm_model);
        choiceModel = view.findViewById(R.id.choice_model);

        searchModelView = view.findViewById(R.id.search_model_view);
        searchModelList = view.findViewById(R.id.search_model_list);

        mCustomLoadMoreView = new MyRefreshViewFooter(getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        searchModelList.setLayoutManager(mLayoutManager);
        modelAdapter = new ChoiceModelAdapter(getActivity());
        modelAdapter.setList(modelList);
        searchModelList.setAdapter(modelAdapter);

        // The list's own pull-to-refresh and pull-to-load gestures are off. Paging comes from the
        // scroll listener in addClickListener, and the custom footer only shows that more data
        // exists.
        searchModelView.setPinnedTime(1000);
        searchModelView.setPullLoadEnable(false);
        searchModelView.setPullRefreshEnable(false);
        searchModelView.setAutoRefresh(true);
        searchModelView.setMoveForHorizontal(false);
        searchModelView.setAutoLoadMore(true);
        searchModelView.enableReleaseToLoadMore(true);
        searchModelView.enableRecyclerViewPullUp(true);

        // The footer starts hidden until the first page result decides whether more pages exist.
        mCustomLoadMoreView.setVisibility(View.GONE);
        modelAdapter.setCustomLoadMoreView(mCustomLoadMoreView);
        searchModelList.setHasFixedSize(true);

        // Back hands control to the presenter's cancel and records an analytics event.
        devModelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelInfoPresenter.cancel();
                AnalyticsUtils.onEventTrace(getActivity(),"1004192047");
            }
        });
        return view;
    }

    /**
     * Created in onActivityCreated with no explicit looper, so it binds to the main thread. List
     * and footer updates therefore run there, whichever thread called showDeviceModelList.
     */
    class MyHandler extends Handler{
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_RESULT_SUCCESS:
                    if (modelList != null && modelList.size() > 0) {
                        // For example, 20 names with page size 20 keeps the footer visible, while
                        // 13 names removes it and marks loading complete.
                        if (modelList.size() % mLoadCount != 0) {
                            if (modelAdapter.isFooterShowing()) {
                                modelAdapter.removeFooterView();
                            }
                            mCustomLoadMoreView.setVisibility(View.GONE);
                            searchModelView.setLoadComplete(true);

                            searchModelView.setAutoLoadMore(false);
                        } else {
                            mCustomLoadMoreView.setVisibility(View.VISIBLE);
                            searchModelView.setAutoLoadMore(false);
                        }
                        modelAdapter.notifyDataSetChanged();
                    }
                    //判断型号列表是否只有一条数据,如果是只有一条数据直接回调型号
                    if (prodInfos.size() == 1){
                        prodInfo = prodInfos.get(0);
                        modelInfoPresenter.selectDeviceModel(prodInfos.get(0));
                        showLoadingIndicator(false);
                    }
                    break;
                case GET_SEARCH_RESULT_SUCCESS:
                    // Search results only refresh the rows. The footer was already hidden by the
                    // text watcher when search mode began.
                    modelAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Starts the presenter first, then creates the handler and attaches the listeners. The
        // views they use already exist from onCreateView.
        modelInfoPresenter.start();

        myHandler = new MyHandler();
        addClickListener();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showLoadingIndicator(final boolean active) {
        // A new dialog is created only when none is held, so repeated true calls do not stack
        // dialogs. False dismisses it and clears the field so the next true builds a fresh one.
        if (active) {
            if (mProgressDialog == null) {
                mProgressDialog = new MProgressDialog(getActivity());
                mProgressDialog.show(R.string.getting_data, false);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void showOperateFailError() {
        // getActivity returns null once the fragment is detached, and the toast is skipped in that
        // case.
        if (getActivity() != null) {
            new MToast(getActivity(), getString(R.string.operation_failure));
        }
    }

    @Override
    public void showDeviceModelList(List<ProductInfo> prodList) {
        // The name list is always rebuilt from scratch below, whatever the mode.
        modelList.clear();
        if (isSearch){//如果是搜索，每次都需要清空之前的数据
            prodInfos.clear();
            prodInfos.addAll(prodList);
            indexData = 0;
        }else {//否则追加
            // In paged mode, a page at offset 0 replaces the old records and later pages append.
            // Offsets 0, 20 and 40 can therefore add up to 60 records.
            if (indexData == 0){
                prodInfos.clear();
            }
            prodInfos.addAll(prodList);
        }

        Log.logger().error("ContentValues "+prodInfos.toString());
        // Regenerates names from every record in order, which keeps modelList and prodInfos
        // aligned index by index.
        if (prodInfos != null && prodInfos.size() > 0){
            for (ProductInfo prodInfo:prodInfos){
                modelList.add(prodInfo.getModel());
            }
        }
        // The message code tells MyHandler whether to run the paging footer logic or just refresh
        // the rows.
        if (isSearch){
            myHandler.sendEmptyMessage(GET_SEARCH_RESULT_SUCCESS);
        }else {
            myHandler.sendEmptyMessage(GET_RESULT_SUCCESS);
        }
    }

    /**
     * 返回到品牌列表页
     */
    @Override
    public void showDeviceBrandPage() {
        // Finishing the host activity returns to whatever screen opened it.
        getActivity().finish();
    }

    /**
     * Wi-Fi设备显示Wi-Fi连接页
     */
    @Override
    public void showWifiConnectPage() {
        Intent intent = new Intent(getActivity(), WifiConnectActivity.class);
        startActivity(intent);
    }

    /**
     * 显示引导配置页
     */
    @Override
    public void showConfigGuidePage() {
        Intent intent = new Intent(getActivity(), ConfigStepsActivity.class);
        startActivity(intent);
    }

    /**
     * 显示蓝牙可连接设备搜索添加页
     */
    @Override
    public void showBtDeviceSearchPage() {
        // Two fixed type ids select specialised search screens; any other id falls through to the
        // generic Bluetooth search screen.
        String fatScaleTypeId = "203050491891843c1502f1043ff6cb000000eb36c9169a763061db5774178ec0";
        String toothBrushTypeId = "2004b1400c124204350119cfdd26e50000006bdf43ac9c9d93a0a30de9bb65c0";
        Intent intent = new Intent();
        // The type id used for routing comes from the shared DeviceBindDataCache, while the extras
        // below come from the prodInfo field.
        String typeId = DeviceBindDataCache.getInstance().getProductInfo().getTypeId();

        if (typeId.equals(fatScaleTypeId)) {
            intent.setClass(getActivity(), BtBindFatScaleSearchActivity.class);
        } else if (typeId.equals(toothBrushTypeId)) {
            intent.setClass(getActivity(), BtToothBrushSearchActivity.class);
        } else {
            intent.setClass(getActivity(), BtDeviceSearchActivity.class);
        }
        // The third-party SDK id is derived by BtUtil from the chosen product's type id.
        intent.putExtra("third_sdk_id", BtUtil.typeIdToThirdId(prodInfo.getTypeId()));
        intent.putExtra("device_config_icon", prodInfo.getConfigImage());
        startActivity(intent);
    }

    /**
     * 显示不智能设备页
     */
    @Override
    public void showNoConnectionDevicePage() {
        startActivity(new Intent(getActivity(), DeviceNoSmartActivity.class));
        // Finishing here keeps Back from returning to the model list.
        getActivity().finish();
    }

    @Override
    public void showLoadMoreView() {
        setLoadMoreAttr();
    }

    @Override
    public void setPresenter(DeviceModelInfoContract.Presenter presenter) {
        modelInfoPresenter = presenter;
    }

    /**
     * Attaches the input watcher, refresh listener, scroll-based paging, row clicks and the
     * confirm button. It is called once from onActivityCreated.
     */
    private void addClickListener(){

        /**
         * 检索型号
         */
        choiceModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is uppercased before it reaches the presenter, and every text change sends
                // a request.
                String input = choiceModel.getText().toString().toUpperCase();
                /*检索提示框输入框内容为空,设置为非搜索状态*/
                if (TextUtils.isEmpty(input)){
                    isSearch = false;
                    confirmModel.setVisibility(View.GONE);
                    mCustomLoadMoreView.setVisibility(View.VISIBLE);
                }else {
                    mCustomLoadMoreView.setVisibility(View.GONE);
                    confirmModel.setVisibility(View.VISIBLE);
                    isSearch = true;
                }
                // A search result resets indexData to 0, so clearing the field after a search asks
                // for the first page again and replaces the records.
                modelInfoPresenter.onTextChangedGetData(input,indexData,mLoadCount,isSearch,isLoadMore);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchModelView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh stops itself after two seconds without reloading any data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchModelView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {

            }
        });


        searchModelView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stores the last visible position so the idle check below can compare it with the
                // item count.
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is evaluated only when scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /*如果是搜索时间,设置为非搜索时间上拉加载*/
                    if (isSearch){
                        return;
                    }
                    isSearch = false;
                    // The list is at the bottom when the last visible position is the adapter's
                    // final item.
                    isBottom = (modelAdapter.getItemCount() - 1) == mLastVisibleItem;
                    if (isBottom) {
                        // A short page means no more data; otherwise the next page is requested.
                        // For example, 40 names at offset 20 leads to a request at offset 40 with
                        // loadMore set.
                        if (modelList.size() % mLoadCount != 0) {
                            searchModelView.setLoadComplete(true);
                        } else {
                            isLoadMore = true;
                            indexData = indexData + mLoadCount;
                            String input = choiceModel.getText().toString().toUpperCase();
                            modelInfoPresenter.onTextChangedGetData(input,indexData,mLoadCount,isSearch,isLoadMore);
                        }
                    }
                }
            }
        });


        modelAdapter.setOnItemClick(new ChoiceModelAdapter.OnItemClick() {
            @Override
            public void onViewClick(int pos, String data) {
                // In search mode, an empty result clears the selection and ignores the click.
                if (isSearch){
                    if (prodInfos.size() == 0){
                        prodInfo = null;
                        return;
                    }
                    String modelName = modelList.get(pos);//获取检索型号
                    prodInfo = prodInfos.get(pos);//根据检索截取的位置和集合大小获取对应的对象
                    // Writing the name back into the field fires the text watcher, which sends
                    // another search request for that exact name.
                    choiceModel.setText(modelName);//把型号填写到TextView
                    modelInfoPresenter.selectDeviceModel(prodInfo);//选择设备型号
                }else {
                    // In paged mode the row position indexes prodInfos directly, relying on its
                    // alignment with modelList.
                    prodInfo = prodInfos.get(pos);
                    modelInfoPresenter.selectDeviceModel(prodInfo);
                }
                AnalyticsUtils.onEventTrace(getActivity(),"1004192048");
            }
        });


        confirmModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is passed as entered, not uppercased, together with all loaded
                // records. The presenter returns the matching product, which becomes the
                // selection.
                String model = choiceModel.getText().toString();
                    prodInfo = modelInfoPresenter.confirmDeviceMode(prodInfos,model);
                AnalyticsUtils.onEventTrace(getActivity(),"1004192049");
            }
        });

    }


    /**
     * 根据是否是搜索,设置上拉加载属性是否开启
     */
    private void setLoadMoreAttr(){
        // Search mode turns off the list's auto and release-to-load behaviour; leaving search mode
        // restores it.
        if (isSearch){
            searchModelView.setAutoLoadMore(false);
            searchModelView.setAutoRefresh(false);
            searchModelView.enableReleaseToLoadMore(false);
        }else {
            //-----SDK提供配置----------------------
            searchModelView.setAutoLoadMore(true);
            searchModelView.setAutoRefresh(true);
            searchModelView.enableReleaseToLoadMore(true);
        }
    }


/********************搜索不到型号******************/
    /**
     * 显示检索不到型号
     */
    @Override
    public void showNotFoundModel(String deviceType, String brand) {
        // Two-button dialog. The left button clears the field, which fires the text watcher and
        // leaves search mode, then closes the dialog. The right button opens the upload
        // confirmation.
        mResultDialog = new MAlertDialog(getActivity(), 2,
                v -> {
                    if (v.getId() == R.id.left_btn) {//重新输入
                        choiceModel.setText("");
                        closeResultDialog();
                    } else if (v.getId() == R.id.right_btn) {//提交型号
                        showUploadModel(deviceType, brand);
                    }
                });
        // It cannot be cancelled, so the user must pick one of the buttons.
        mResultDialog.setCancelable(false);
        mResultDialog.show();
        mResultDialog.getMsg().setText(R.string.device_search_tip);
        mResultDialog.getLeftButton().setText(R.string.anew_input);
        mResultDialog.getRightButton().setText(R.string.device_type_right);
    }

    /**
     * 调接口提交型号
     * @param deviceType
     * @param brand
     */
    private void showUploadModel(String deviceType, String brand) {
        // One-button dialog; confirming uploads the typed model along with the device type and
        // brand.
        mResultDialog = new MAlertDialog(getActivity(), 1,
                v -> {
                    if (v.getId() == R.id.right_btn) {
                    //确定型号,调接口
                    String model = choiceModel.getText().toString();
                    UploadDeviceModel.RequestValues requestValues = new UploadDeviceModel.RequestValues(deviceType, brand, model);
                        DeviceInjection.getInstance();
                        // The use case runs on the io scheduler and results are observed on the
                        // main thread. Each outcome is only logged and nothing is shown to the
                        // user.
                        DeviceInjection.provideUploadDeviceModel()
                                .executeUseCase(requestValues)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        o -> {
                                            Log.logger().info("UploadDeviceModel.SUCCESS");
                                        },
                                        throwable -> {
                                            Log.logger().error(throwable.getMessage(), throwable);
                                        },
                                        () -> {
                                            Log.logger().info("UploadDeviceModel.onCompleted");
                                        });
                    // The dialog closes right away, without waiting for the upload result.
                    closeResultDialog();
                }
                });
        mResultDialog.setCancelable(false);
        mResultDialog.show();
        mResultDialog.getMsg().setText(R.string.device_info_upload);
        mResultDialog.getRightButton().setText(R.string.dev_ok);
    }

    /**
     * 不支持的设备类型
     * */
    @Override
    public void showDeviceNoSupport() {
        // Held in a local variable rather than mResultDialog, so closeResultDialog never touches
        // it.
        MAlertDialog mSupportDialog = new MAlertDialog(getActivity(), 1);
        mSupportDialog.show();
        mSupportDialog.getTitle().setText(R.string.device_support_title);
        mSupportDialog.getMsg().setText(R.string.device_support_content);
        mSupportDialog.getRightButton().setText(R.string.dev_ok);
    }

    @Override
    public void showThirdDevicePage() {
            Intent intent=new Intent(getActivity(),DeviceThirdActivity.class);
            startActivity(intent);
    }

    /**
     * A leftButtonId of 0 leaves the left button text unchanged, which suits one-button dialogs.
     */
    private void setDialogRes(int msgId, int leftButtonId, int rightButtonId) {
        mResultDialog.getMsg().setText(msgId);
        if (leftButtonId != 0) {
            mResultDialog.getLeftButton().setText(leftButtonId);
        }
        mResultDialog.getRightButton().setText(rightButtonId);
    }

    private void closeResultDialog() {
        // Cancels only a dialog that is showing, then drops the reference so a later call does
        // nothing.
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
            mResultDialog = null;
        }
    }

}
