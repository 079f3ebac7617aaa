/*
 * Lets the user pick a top-level product line from a grid, then opens that line's FAQ in
 * DeviceFrameActivity. The inherited initData loads the lines with the productline action at level
 * 1. Tapping a line sends a productfaq request for it, and the parsed FaqInfoBean, holding the FAQ
 * id and access token, is what the confirm button needs. Confirming puts that id and token into
 * the fragment's own arguments bundle and passes it to DeviceFrameActivity with content type
 * FaqDevice.
 */
package cn.xiaoneng.fragment.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.adapter.DeviceTopLevelAdapter;
import cn.xiaoneng.bean.baseusage.DeviceTopLevelBean;
import cn.xiaoneng.bean.faq.FaqInfoBean;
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

public class HelpFaqFragmentPhone extends BaseNetStatusFragment {
    private GridView mGvDevice;
    private Button mBtnComfirmDevice;

    /**
     * The arguments bundle, extended with FaqId and AccessToken in enterFaqByDeviceModalCode
     * before it is passed on.
     */
    private Bundle mFaqBundle;
    /**
     * Group id of the most recently tapped line; used to drop responses that belong to earlier
     * taps.
     */
    private String mCurrentTopLevel;
    /**
     * Null until a productfaq response for the current line parses, and cleared on every tap.
     */
    private FaqInfoBean mFaqInfo;

    @Override
    protected void initCustomData(Bundle bundle) {
        // Stores getArguments(), the same bundle onCreateView passes in as the parameter.
        mFaqBundle = getArguments();
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_phone, null);
        mGvDevice = (GridView) view.findViewById(R.id.gv_device);
        mBtnComfirmDevice = (Button) view.findViewById(R.id.btn_confirm_device);
        mBtnComfirmDevice.setClickable(false);
        mBtnComfirmDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming before the current line's FAQ info has arrived, or after its request
                // failed, only shows a toast.
                if (mFaqInfo == null) {
                    ToastCenterUtil.showToast(mContext, mContext.getResources()
                            .getString(R.string.toast_top_level_empty));
                } else {
                    enterFaqByDeviceModalCode();
                }
            }
        });
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean needRefreshData() {
        // Keeps mNeedRefreshData true, so the line list is requested again whenever the fragment
        // becomes visible.
        return true;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(mContext).get("haier_url_extra");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "productline");
        paramsMap.put("linelevel", "1");
        return paramsMap;
    }

    @Override
    protected void onResponseFailed() {

    }

    @Override
    protected void onResponseEmpty(String jsonString) {

    }

    @Override
    protected void onResponseData(String jsonString) {
        updateData(jsonString);
    }

    private void updateData(String jsonString) {
        try {
            // The response is a JSON array parsed into a list through a TypeToken. On a syntax
            // error the grid keeps its previous adapter, although the base has already shown the
            // data view.
            List<DeviceTopLevelBean> list = new Gson().fromJson(jsonString, new TypeToken<List<DeviceTopLevelBean>>() {}.getType());
            final DeviceTopLevelAdapter deviceTopLevelAdapter = new DeviceTopLevelAdapter(list);
            // The adapter and the click listener are replaced together, so the listener always
            // refers to the list it was built for.
            mGvDevice.setAdapter(deviceTopLevelAdapter);
            mGvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each tap clears mFaqInfo and starts a new request. Only the response for
                    // the line currently selected is kept.
                    deviceTopLevelAdapter.setCurrentSelectedDevicePosition(position);
                    mCurrentTopLevel = deviceTopLevelAdapter.getItem(position).groupId;
                    mFaqInfo = null;
                    getFaqIdAndToken(mCurrentTopLevel);
                }
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void getFaqIdAndToken(final String lineId) {
        NetUtil.requestGetHttp(new GetRequest() {
            @Override
            protected String getUrl() {
                // Same URL as the line list; the action parameter selects the FAQ lookup.
                return HelpFaqFragmentPhone.this.getUrl();
            }

            @Override
            protected Map<String, String> getParamsMap() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("action", "productfaq");
                paramsMap.put("lineid", lineId);
                return paramsMap;
            }

            // Failure and empty responses leave mFaqInfo null, so confirming shows the toast.
            @Override
            protected void onResponseFailed() {

            }

            @Override
            protected void onResponseEmpty(String jsonString) {

            }

            @Override
            protected void onResponseData(String jsonString) {
                try {
                    // Example: the user taps line A, then line B, and A's response arrives last.
                    // Because A no longer equals mCurrentTopLevel, that response is dropped, and
                    // mFaqInfo never holds a line that is no longer selected.
                    if (!TextUtils.equals(lineId, mCurrentTopLevel)) {
                        return;
                    }
                    // the response carries the access token, so it is not logged
                    XNLOG.i("PhoneUsage", "SecondLevelInfo received");
                    mFaqInfo = new Gson().fromJson(jsonString, FaqInfoBean.class);
                    mBtnComfirmDevice.setClickable(true);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void enterFaqByDeviceModalCode() {
        Intent i = new Intent(mContext, DeviceFrameActivity.class);
        i.putExtra("ContentType", "FaqDevice");
        // Writes into the arguments bundle itself, so the values stay there and are overwritten on
        // the next confirm. The arguments must be set, because mFaqBundle is dereferenced here.
        mFaqBundle.putString("FaqId", mFaqInfo.faqid);
        mFaqBundle.putString("AccessToken", mFaqInfo.access_token);
        i.putExtra("Bundle", mFaqBundle);
        startActivity(i);
    }
}
