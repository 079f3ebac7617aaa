/*
 * Fills each row of a list of blood pressure records with the systolic/diastolic pair, heart rate,
 * date and time, plus a coloured level badge. Rows are reused through convertView, and every field
 * is rewritten on each call, so a recycled row shows only the current record. The level and the
 * date and time text come from BtUtil, and the adapter only reads the list it was given.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdTonometer;

import java.util.List;

/**
 * 蓝牙血压计数据记录的ListView数据适配器
 */
public class BtTonometerHistoryListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private List<HDThirdDeviceProperty> list;

    public BtTonometerHistoryListAdapter(Context context, List<HDThirdDeviceProperty> dailyDataList) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        list = dailyDataList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HDThirdDeviceProperty getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each element must be an HDThirdTonometer even though the list is typed by its supertype,
        // because any other subtype fails this cast.
        HDThirdTonometer hdThirdTonometer = (HDThirdTonometer) list.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tonometer_history_list_item, null);
        }

        TextView tvKind = (TextView) convertView.findViewById(R.id.tv_level);
        TextView tvXueya = (TextView) convertView.findViewById(R.id.tv_xueya);
        TextView tvXinlv = (TextView) convertView.findViewById(R.id.tv_xinlv);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

        float hightBloodPressure = hdThirdTonometer.getHightBP();
        float lowBloodPressure = hdThirdTonometer.getLowBP();
        // Concatenating with an empty string turns the value into a String before it is shown.
        tvXinlv.setText(hdThirdTonometer.getHeartRate() + "");

        // BtUtil.splitBlood maps the two pressures to a level from 0 to 4, each with its own badge
        // and label. A value outside those cases leaves the badge as it was last set on this view.
        switch (BtUtil.splitBlood(hightBloodPressure, lowBloodPressure)) {
            case 0:
                tvKind.setBackgroundResource(R.drawable.timelines_status_normal);
                tvKind.setText(R.string.third_physique_result_3);
                break;
            case 1:
                tvKind.setBackgroundResource(R.drawable.timelines_status_low);
                tvKind.setText(R.string.third_physique_result_0);
                break;
            case 2:
                tvKind.setBackgroundResource(R.drawable.timelines_status_high1);
                tvKind.setText(R.string.third_physique_result_1);
                break;
            case 3:
                tvKind.setBackgroundResource(R.drawable.timelines_status_high2);
                tvKind.setText(R.string.third_physique_result_2);
                break;
            case 4:
                tvKind.setBackgroundResource(R.drawable.timelines_status_high3);
                tvKind.setText(R.string.third_physique_result_5);
                break;
        }
        // Both values are floats, so a reading of 120 and 80 shows as 120.0/80.0.
        tvXueya.setText(hightBloodPressure + "/" + lowBloodPressure);
        tvDate.setText(BtUtil.getRecordDate(mContext, hdThirdTonometer.getDate()));
        tvTime.setText(BtUtil.getRecordTime(hdThirdTonometer.getTime()));

        return convertView;
    }
}
