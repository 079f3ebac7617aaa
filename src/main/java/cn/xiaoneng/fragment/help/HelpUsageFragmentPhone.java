/*
 * Lets the user pick a device in three cascading steps and then opens the usage screen for the
 * chosen model code. The base fragment fetches top-level groups through getUrl and getParamsMap
 * (linelevel 1), and updateData fills the grid with them. Tapping a grid item stores its groupId
 * and requests level 2 for it; choosing an entry in the resulting dialog stores secondGroupId and
 * requests level 3 models in pages of 50 by startlocation. The three selection fields are shared
 * by every handler, so a level can only be requested once the levels above it are set, and
 * confirming needs a model code.
 */
package cn.xiaoneng.fragment.help;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.activity.help.UsageActivity;
import cn.xiaoneng.adapter.DeviceModalAdapter;
import cn.xiaoneng.adapter.DeviceSecondLevelAdapter;
import cn.xiaoneng.adapter.DeviceTopLevelAdapter;
import cn.xiaoneng.bean.baseusage.DeviceModalBean;
import cn.xiaoneng.bean.baseusage.DeviceSecondLevelBean;
import cn.xiaoneng.bean.baseusage.DeviceTopLevelBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.GetRequest;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.ToastCenterUtil;
import cn.xiaoneng.utils.XNLOG;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:使用帮助 手机版
 */

public class HelpUsageFragmentPhone extends BaseNetStatusFragment {

    /**
     * 一级产品类
     */
    private GridView mGvDevice;

    /**
     * 二级产品类控件
     */
    private TextView mTvDeviceSecondLevel;

    /**
     * 子型号控件
     */
    private TextView mTvDeviceModal;

    /**
     * 确定设备
     */
    private Button mBtnComfirmDevice;

    /**
     * 当前选中的一级类
     */
    private String mCurrentTopLevel;
    /**
     * 当前选中的二级类
     */
    private String mCurrentSecondLevel;
    /**
     * 当前选中的子型号code
     */
    private String mSelectedDeviceModalCode;
    /**
     * 当前页开始位置
     */
    private int mCurrentModalPageNum;
    /**
     * 是否还有下一页
     */
    private boolean mHasNextModalPage = true;

    /**
     * 传进来的 Bundle
     */
    private Bundle mUsageBundle;

    /**
     * 子型号弹出框
     */
    private Dialog mModalDialog;

    /**
     * 子型号ListView
     */
    private ListView lvModal;

    @Override
    public void onStop() {
        // Only the three selection fields are reset; after the fragment stops, the user must pick
        // a top level again before the lower buttons or confirm will proceed.
        super.onStop();
        mCurrentTopLevel = null;
        mCurrentSecondLevel = null;
        mSelectedDeviceModalCode = null;
    }

    /**
     * 初始化 自定义资源
     */
    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        // Kept so enterUsageByDeviceModalCode can forward these arguments to the usage activity
        // together with the chosen model code.
        mUsageBundle = getArguments();
    }

    /**
     * 初始化 View
     */
    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; the base fragment decides how the returned view is attached.
        View view = inflater.inflate(R.layout.fragment_usage_phone_entrance, null);
        mGvDevice = (GridView) view.findViewById(R.id.gv_device);
        mTvDeviceSecondLevel = (TextView) view.findViewById(R.id.tv_device_second_level);
        mTvDeviceModal = (TextView) view.findViewById(R.id.tv_device_modal);
        mBtnComfirmDevice = (Button) view.findViewById(R.id.btn_confirm_device);
        return view;
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        // One listener serves all three controls and tells them apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_device_second_level) {
                    // The second level depends on the top level, so without one only a toast is
                    // shown.
                    if (mCurrentTopLevel == null) {
                        ToastCenterUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_top_level_empty));
                    } else {
                        // A new second-level choice makes any earlier model choice stale, so it is
                        // cleared before the list is fetched again.
                        clearModel();
                        getDeviceSecondLevel(mCurrentTopLevel);
                    }
                } else if (v.getId() == R.id.tv_device_modal) {
                    // Models are looked up by both group ids, so both must be set.
                    if (mCurrentTopLevel == null || mCurrentSecondLevel == null) {
                        ToastCenterUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_second_level_empty));
                    } else {
                        // Reopening the model list always starts from the first page, whatever
                        // page was last shown.
                        mCurrentModalPageNum = 0;
                        getDeviceModal(mCurrentTopLevel, mCurrentSecondLevel, mCurrentModalPageNum);
                    }
                } else if (v.getId() == R.id.btn_confirm_device) {
                    // Stays null until an item is tapped in the model dialog, and is reset by
                    // clearModel and onStop.
                    if (mSelectedDeviceModalCode == null) {
                        ToastCenterUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_modal_empty));
                    } else {
                        enterUsageByDeviceModalCode();
                    }
                }
            }
        };
        mTvDeviceSecondLevel.setOnClickListener(clickListener);
        mTvDeviceModal.setOnClickListener(clickListener);
        mBtnComfirmDevice.setOnClickListener(clickListener);
    }

    /**
     * Tells the base fragment to refresh its data.
     */
    @Override
    protected boolean needRefreshData() {
        return true;
    }

    @Override
    protected String getUrl() {
        // Looked up by key in NetUtil's URL map; the level 2 and level 3 requests reuse this same
        // URL.
        return NetUtil.getUrlMap(mContext).get("haier_url_extra");
    }

    /**
     * Top-level request: action productline with linelevel 1 and no line id.
     */
    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "productline");
        paramsMap.put("linelevel", "1");
        return paramsMap;
    }

    /**
     * A failed top-level request leaves the grid as it was.
     */
    @Override
    protected void onResponseFailed() {

    }

    /**
     * An empty top-level response also leaves the grid unchanged.
     */
    @Override
    protected void onResponseEmpty(String emptyInfo) {

    }

    @Override
    protected void onResponseData(String resultRawData) {
        updateData(resultRawData);
    }

    /**
     * Parses the response as a JSON array of top-level groups; on JsonSyntaxException the trace is
     * printed and neither the adapter nor the click handler is installed.
     */
    private void updateData(String resultRawData) {
        try {
            List<DeviceTopLevelBean> topLevelList = new Gson().fromJson(
                    resultRawData, new TypeToken<List<DeviceTopLevelBean>>() {
                    }.getType());
            final DeviceTopLevelAdapter deviceTopLevelAdapter = new DeviceTopLevelAdapter(topLevelList);
            mGvDevice.setAdapter(deviceTopLevelAdapter);
            mGvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking another top-level group invalidates both lower selections and their
                    // labels.
                    clearSecondLevelAndModel();
                    // Lets the adapter track which cell is selected.
                    deviceTopLevelAdapter.setCurrentSelectedDevicePosition(position);
                    mCurrentTopLevel = deviceTopLevelAdapter.getItem(position).groupId;
                    getDeviceSecondLevel(mCurrentTopLevel);
                }
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取二级分类列表
     */
    private void getDeviceSecondLevel(final String lineId) {
        // The anonymous GetRequest supplies URL, parameters and callbacks for the level 2 request,
        // while NetUtil performs it.
        NetUtil.requestGetHttp(new GetRequest() {
            @Override
            protected String getUrl() {
                // Qualified with the outer class, because an unqualified getUrl here would resolve
                // to this GetRequest's own method and call itself.
                return HelpUsageFragmentPhone.this.getUrl();
            }

            @Override
            protected Map<String, String> getParamsMap() {
                // Same action as the top level, with linelevel 2 and the chosen top-level id as
                // lineid.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("action", "productline");
                paramsMap.put("linelevel", "2");
                paramsMap.put("lineid", lineId);
                return paramsMap;
            }

            // A failed or empty level 2 response shows no dialog and changes no state.
            @Override
            protected void onResponseFailed() {

            }

            @Override
            protected void onResponseEmpty(String emptyInfo) {

            }

            @Override
            protected void onResponseData(String resultRawData) {
                try {
                    XNLOG.i("PhoneUsage", "SecondLevelInfo : " + resultRawData);
                    List<DeviceSecondLevelBean> secondLevelList = new Gson().fromJson(
                            resultRawData, new TypeToken<List<DeviceSecondLevelBean>>() {
                            }.getType());
                    // A new adapter and dialog are built for each response; no level 2 dialog is
                    // kept in a field.
                    final DeviceSecondLevelAdapter adapter = new DeviceSecondLevelAdapter(secondLevelList);
                    showSecondLevelDialog(adapter);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 显示二级菜单
     */
    private void showSecondLevelDialog(final DeviceSecondLevelAdapter adapter) {
        try {
            // Built each time it is needed; any exception while building or showing it is only
            // printed, and no dialog appears.
            final Dialog mTechSupportDialog = new Dialog(getActivity(), R.style.XNDialogTranslucentNoTitle);
            mTechSupportDialog.setContentView(R.layout.dialog_list_device_second_level);
            mTechSupportDialog.setCanceledOnTouchOutside(true);
            mTechSupportDialog.setCancelable(true);

            // The list id here is lv_device_modal, inside the second-level dialog layout.
            ListView listView = (ListView) mTechSupportDialog.findViewById(R.id.lv_device_modal);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the id used for model lookups and shows the name on the second-level
                    // label.
                    mCurrentSecondLevel = adapter.getItem(position).secondGroupId;
                    mTvDeviceSecondLevel.setText(adapter.getItem(position).secondGroupName);
                    // A new second-level group starts its model list from the first page.
                    mCurrentModalPageNum = 0;
                    getDeviceModal(mCurrentTopLevel, mCurrentSecondLevel, mCurrentModalPageNum);
                    // Closed only after the model request is sent; the model dialog opens later,
                    // when that response arrives.
                    mTechSupportDialog.dismiss();
                }
            });

            mTechSupportDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 子型号列表
     */
    private void getDeviceModal(final String lineId, final String secondLineId, final int startLocation) {
        // Level 3 request, called for the first page and again for each previous or next page.
        NetUtil.requestGetHttp(new GetRequest() {
            @Override
            protected String getUrl() {
                return HelpUsageFragmentPhone.this.getUrl();
            }

            @Override
            protected Map<String, String> getParamsMap() {
                // startlocation is the index of the first model: 0 for the first page, then 50,
                // 100 and so on.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("action", "productline");
                paramsMap.put("linelevel", "3");
                paramsMap.put("lineid", lineId);
                paramsMap.put("secondlineid", secondLineId);
                paramsMap.put("startlocation", String.valueOf(startLocation));
                return paramsMap;
            }

            @Override
            protected void onResponseFailed() {

            }

            // An empty page marks the end of the list and steps the offset back one page so it
            // again points at the last page shown. Example: next from 0 requests 50; if that page
            // is empty the offset returns to 0 and next only shows the last-page toast.
            @Override
            protected void onResponseEmpty(String emptyInfo) {
                mHasNextModalPage = false;
                mCurrentModalPageNum = mCurrentModalPageNum - 50;
                // Clamped so an empty first page at offset 0 does not leave the offset at -50.
                mCurrentModalPageNum = mCurrentModalPageNum >= 0 ? mCurrentModalPageNum : 0;
                ToastCenterUtil.showToast(mContext, "已经是最后一页");
            }

            @Override
            protected void onResponseData(String resultRawData) {
                try {
                    XNLOG.i("PhoneUsage", "SecondLevelInfo : " + resultRawData);
                    // Re-enabled on every page of data, so next works again after an earlier empty
                    // page.
                    mHasNextModalPage = true;
                    List<DeviceModalBean> modalList = new Gson().fromJson(
                            resultRawData, new TypeToken<List<DeviceModalBean>>() {
                            }.getType());

                    // Each page gets its own adapter rather than appending to the previous one.
                    final DeviceModalAdapter adapter = new DeviceModalAdapter(modalList);

                    //如果之前有弹窗 则更新弹窗列表数据
                    if (mModalDialog != null && mModalDialog.isShowing()) {
                        // While the dialog is open (paging), only the list's adapter is replaced;
                        // otherwise a new dialog is built.
                        updateModalList(adapter);
                    } else {
                        // 显示弹窗
                        showModalDialog(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 显示子型号弹出框
     */
    private void showModalDialog(final DeviceModalAdapter adapter) {
        try {
            // Kept in a field so getDeviceModal can check whether it is still showing and route
            // later pages to updateModalList.
            mModalDialog = new Dialog(getActivity(), R.style.XNDialogTranslucentNoTitle);
            mModalDialog.setContentView(R.layout.dialog_list_device_modal);
            mModalDialog.setCanceledOnTouchOutside(true);
            mModalDialog.setCancelable(true);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_modal_pre) {
                        // Offset 0 is the first page, so previous only shows a toast.
                        if (mCurrentModalPageNum == 0) {
                            ToastCenterUtil.showToast(mContext, "已经是第一页");
                        } else {
                            // Moves back one page of 50 and clamps at 0, e.g. 50 becomes 0 and 30
                            // would also become 0.
                            mCurrentModalPageNum = mCurrentModalPageNum - 50;
                            mCurrentModalPageNum = mCurrentModalPageNum < 0 ? 0 : mCurrentModalPageNum;
                            getDeviceModal(mCurrentTopLevel, mCurrentSecondLevel, mCurrentModalPageNum);
                        }
                    } else if (v.getId() == R.id.btn_modal_next) {
                        // Cleared by an empty response, so next is refused after the end is
                        // reached, until a later page returns data.
                        if (mHasNextModalPage) {
                            // Advanced before the request; if that page is empty, onResponseEmpty
                            // undoes this step.
                            mCurrentModalPageNum = mCurrentModalPageNum + 50;
                            getDeviceModal(mCurrentTopLevel, mCurrentSecondLevel, mCurrentModalPageNum);
                        } else {
                            ToastCenterUtil.showToast(mContext, "已经是最后一页");
                        }
                    }
                }
            };
            Button btnModalPre = (Button) mModalDialog.findViewById(R.id.btn_modal_pre);
            Button btnModalNext = (Button) mModalDialog.findViewById(R.id.btn_modal_next);
            btnModalPre.setOnClickListener(clickListener);
            btnModalNext.setOnClickListener(clickListener);

            // Kept in a field because updateModalList replaces the adapter on this same list.
            lvModal = (ListView) mModalDialog.findViewById(R.id.lv_device_modal);
            lvModal.setAdapter(adapter);
            lvModal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Read from the list, not from the captured adapter, because paging swaps in a
                    // new adapter and the captured one would still hold the first page.
                    DeviceModalAdapter currentAdapter = (DeviceModalAdapter) parent.getAdapter();
                    // The label shows the model name, while the code stored below is what the
                    // usage screen receives.
                    mTvDeviceModal.setText(currentAdapter.getItem(position).model);
                    mModalDialog.dismiss();
                    mSelectedDeviceModalCode = currentAdapter.getItem(position).modelCode;
                }
            });

            mModalDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新子型号列表
     *
     * @param adapter 新的子型号列表数据
     */
    private void updateModalList(DeviceModalAdapter adapter) {
        // 更新数据
        lvModal.setAdapter(adapter);
    }

    /**
     * 清除二级类和子型号选中数据并清空TextView
     */
    private void clearSecondLevelAndModel() {
        // Used when the top level changes, since both lower levels depend on it.
        clearSecondLevel();
        clearModel();
    }

    /**
     * 清除二级类选中文本
     */
    private void clearSecondLevel() {
        // Clears the id and its label together, so the modal button's check matches what is shown.
        mCurrentSecondLevel = null;
        mTvDeviceSecondLevel.setText("");
    }

    /**
     * 清除子型号选中文本
     */
    private void clearModel() {
        // Clearing the code makes the confirm button refuse until a model is picked again.
        mSelectedDeviceModalCode = null;
        mTvDeviceModal.setText("");
    }

    /**
     * Runs only from the confirm button, after mSelectedDeviceModalCode has been checked for null.
     */
    private void enterUsageByDeviceModalCode() {
        Intent usageIntent = new Intent(mContext, UsageActivity.class);
        // Written into the arguments Bundle itself, so the activity receives the original
        // arguments plus ProductionCode under the UsageBundle key.
        mUsageBundle.putString("ProductionCode", mSelectedDeviceModalCode);
        usageIntent.putExtra("UsageBundle", mUsageBundle);
        startActivity(usageIntent);
    }
}
