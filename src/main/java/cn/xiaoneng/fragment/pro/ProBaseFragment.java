/*
 * Shared base for the product information pages. It keeps the usage bundle, sends its key, secret
 * and code as request parameters, and checks each response before handing it to the subclass.
 * Subclasses supply the view, the URL and updateData, which receives the whole response text
 * rather than only the result part.
 */
package cn.xiaoneng.fragment.pro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.utils.XNLOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 产品信息各页面的基类
 */
public abstract class ProBaseFragment extends BaseNetStatusFragment {
    private Bundle mUsageBundle;

    @Override
    protected void initCustomData(Bundle usageBundle) {
        // The bundle is stored here and read only when getParamsMap runs, so this must happen
        // before the request is built.
        mUsageBundle = usageBundle;
    }

    @Override
    protected abstract View initView(LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    protected abstract String getUrl();

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("key", mUsageBundle.getString("ProductionKey"));
        paramsMap.put("secret", mUsageBundle.getString("ProductionSecret"));
        paramsMap.put("code", mUsageBundle.getString("ProductionCode"));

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
        try {
            XNLOG.e("HelpInfo", getClass().getSimpleName() + " JsonString : " + jsonString);
            JSONObject jObj = new JSONObject(jsonString);
            // getString throws if "result" is absent. The broad catch below then shows the empty
            // view and marks the page for another request.
            String resultJson = jObj.getString("result");
            // A blank result, the literal text null, or an empty array all count as no data. In
            // each case the empty view is shown and mNeedRefreshData is set.
            if (!TextUtils.isEmpty(resultJson) && !"null".equals(resultJson) && !"[]".equals(resultJson)) {
                updateData(jsonString);
            } else {
                mNeedRefreshData = true;
                mStatusLayout.showEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mNeedRefreshData = true;
            mStatusLayout.showEmpty();
        }
    }

    /**
     * Called only after the result check above has passed, and given the full response JSON,
     * including the result wrapper.
     */
    protected abstract void updateData(String jsonString);
}
