/*
 * Shows two buttons that each open DeviceFrameActivity with a different ContentType, passing this
 * fragment's arguments along unchanged. The layout is resolved by name at runtime and must contain
 * both button ids.
 */
package cn.xiaoneng.fragment.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.fragment.base.BaseFragment;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

public class HelpServiceFragment extends BaseFragment implements View.OnClickListener, HaierDeviceUtil.ContentName {
    private View mBtnReport;
    private View mBtnOrder;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from a name lookup rather than a fixed id, so whichever layout it
        // resolves to must define btn_report and btn_order or the click setup below fails.
        View contentView = inflater.inflate(HaierDeviceUtil.getContentRes(container.getContext(), "res_help_service_fragment_layout"), container, false);
        mBtnReport = contentView.findViewById(R.id.btn_report);
        mBtnOrder = contentView.findViewById(R.id.btn_order);
        mBtnReport.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_report) {
            Intent intent1 = new Intent(mContext, DeviceFrameActivity.class);
            intent1.putExtra("ContentType", "OrderReport");
            // The same arguments bundle is sent under a different extra key per button,
            // OrderReport here and ServiceBundle for the order list, so the receiving screen must
            // read the key that matches ContentType.
            intent1.putExtra("OrderReport", getArguments());
            startActivity(intent1);
        } else if (id == R.id.btn_order) {
            Intent intent2 = new Intent(mContext, DeviceFrameActivity.class);
            intent2.putExtra("ContentType", "OrderList");
            intent2.putExtra("ServiceBundle", getArguments());
            startActivity(intent2);
        }
    }
}
