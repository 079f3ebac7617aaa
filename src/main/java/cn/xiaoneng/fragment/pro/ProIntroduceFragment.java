/*
 * Shows product component descriptions in an expandable list built from the result list of the
 * response, with every group opened once the data arrives.
 */
package cn.xiaoneng.fragment.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import cn.xiaoneng.adapter.IntroduceAdapter;
import cn.xiaoneng.bean.baseusage.IntroduceResultBean;
import cn.xiaoneng.net.NetUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

/**
 * BaseUsageFragment，成分简介
 */
public class ProIntroduceFragment extends ProBaseFragment {
    private ExpandableListView mLv;

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pro_introduce, null, false);
        mLv = (ExpandableListView) v.findViewById(R.id.lv);

        return v;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean needRefreshData() {
        return true;
    }

    @Override
    public String getUrl() {
        return NetUtil.getUrlMap(getActivity().getApplicationContext()).get("haier_usage_url_introduce");
    }

    @Override
    protected void updateData(String jsonString) {
        // Gson parses the full response, and only its result list reaches the adapter. A new
        // adapter replaces the old one on each refresh.
        IntroduceAdapter adapter = new IntroduceAdapter(new Gson().fromJson(jsonString, IntroduceResultBean.class).getResult());

        mLv.requestFocus();
        mLv.deferNotifyDataSetChanged();
        mLv.setAdapter(adapter);

        // Groups are expanded after setAdapter, since expandGroup works on the adapter the list
        // holds at that moment.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mLv.expandGroup(i);
        }

        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }
}
