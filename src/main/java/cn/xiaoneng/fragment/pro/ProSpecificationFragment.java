/*
 * Shows product functions in an expandable list filled from the response's result, with every
 * group expanded and group clicks consumed.
 */
package cn.xiaoneng.fragment.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import cn.xiaoneng.adapter.SpecificationAdapter;
import cn.xiaoneng.bean.baseusage.SpecificationResultBean;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

/**
 * ProSpecificationFragment，产品功能
 */
public class ProSpecificationFragment extends ProBaseFragment {
    private ExpandableListView mLv;

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_pro_specification_fragment_layout"), null, false);
        mLv = (ExpandableListView) v.findViewById(R.id.lv);

        return v;
    }

    @Override
    protected void initListener() {
        // Returning true marks the click as handled, so ExpandableListView skips its own expand
        // and collapse toggle and the groups opened in updateData stay open.
        mLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    @Override
    protected boolean needRefreshData() {
        return true;
    }

    @Override
    public String getUrl() {
        return NetUtil.getUrlMap(getActivity().getApplicationContext()).get("haier_usage_url_specification");
    }

    @Override
    protected void updateData(String jsonString) {
        // Gson parses the full response, and the adapter receives its result list. A new adapter
        // replaces the previous one on each refresh.
        SpecificationAdapter adapter = new SpecificationAdapter(new Gson().fromJson(jsonString, SpecificationResultBean.class).getResult());
        mLv.setAdapter(adapter);
        // Expanding runs after setAdapter, over every group the new adapter reports.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mLv.expandGroup(i);
        }
    }
}
