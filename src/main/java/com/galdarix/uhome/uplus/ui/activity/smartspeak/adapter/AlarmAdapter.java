/*
 * Binds a list of alarm items to list rows, inflating a row only when no recycled view is given
 * and keeping its child views in a ViewHolder stored as the row's tag. In every row, the checkbox
 * image, the ring area and the toggle share the one listener passed in, and each is tagged with
 * its row position, so MyClickListener can pass that position to myOnClick. A status of "False"
 * shows the toggle off with dimmed text, and any other non-null status shows it on. The public
 * flage field switches rows between edit mode and normal mode, and a row picks up the change each
 * time getView binds it.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmAdapter extends BaseAdapter {
    private Context mContext;
    private List<AlarmItem> mDatas;
    private LayoutInflater mInflater;
    /**
     * One listener serves three views in every row, so the handler can tell them apart only by the
     * View it receives and the position in that view's tag.
     */
    private MyClickListener mListener;
    public Map<Integer, String> selected;
    private List<String> dataIds;
    /**
     * When true, each row shows its checkbox and enables the ring area. When false, the checkbox
     * is GONE and the area is disabled. Rows already on screen change only when they are bound
     * again.
     */
    public boolean flage = false;

    public AlarmAdapter(Context context, List<AlarmItem> data, MyClickListener listener) {
        this.mContext = context;
        this.mDatas = data;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
        selected = new HashMap<Integer, String>();
        dataIds = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // The caller's list is kept by reference and must be non-null. Changes to it show up once
        // the list view rebinds its rows.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_my_alarm, null);
            h = new ViewHolder();
            h.checkboxOperateData = (ImageView) convertView.findViewById(R.id.checkbox_operate_data);
            h.textTitle = (TextView) convertView.findViewById(R.id.text_title);
            h.textDesc = (TextView) convertView.findViewById(R.id.text_desc);
            h.mtbOpen = (ToggleButton) convertView.findViewById(R.id.shakeSetSwitch);
            h.linRang = (LinearLayout) convertView.findViewById(R.id.lin_rang);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // Listeners and tags are set again on every bind, not only at inflation, because a
        // recycled row may last have shown another position and would otherwise report the wrong
        // one when clicked.
        h.checkboxOperateData.setClickable(true);
        h.checkboxOperateData.setOnClickListener(this.mListener);
        h.checkboxOperateData.setTag(position);
        h.linRang.setOnClickListener(this.mListener);
        h.linRang.setTag(position);
        h.mtbOpen.setOnClickListener(this.mListener);
        h.mtbOpen.setTag(position);

        // If status is null, everything below is skipped, and the toggle, colours, texts and
        // edit-mode visibility keep whatever the recycled view last showed.
        if (mDatas.get(position).getStatus() != null) {
            // Only the exact string "False" counts as off; "false" or any other text is shown as
            // on.
            if (mDatas.get(position).getStatus().equals("False")) {
                h.mtbOpen.setChecked(false);
                h.textTitle.setTextColor(mContext.getResources().getColor(R.color.alarm_uncheck));
                h.textDesc.setTextColor(mContext.getResources().getColor(R.color.alarm_uncheck));
            } else {
                h.mtbOpen.setChecked(true);
                h.textTitle.setTextColor(mContext.getResources().getColor(R.color.alarm_check_day));
                h.textDesc.setTextColor(mContext.getResources().getColor(R.color.alarm_check_time));
            }

            AlarmItem itemRangCache = mDatas.get(position);
            if (itemRangCache != null) {
                // Alarm number 0 is shown as 闹铃1.
                h.textTitle.setText("闹铃" + (itemRangCache.getAlarmNum() + 1));
                // start time is "HHmm"; shown in 12-hour form with a morning/afternoon prefix
                String startTime = itemRangCache.getStartTime();
                // The start time must have at least 4 characters, or substring throws. If the
                // first two are not digits, textDesc is left unchanged. For example, "1430" gives
                // 下午 2:30, "1200" gives 下午 12:00 and "0905" gives 上午 9:05. The minutes are copied
                // as characters, unchecked.
                if (isNumeric(startTime.substring(0, 2))) {
                    int hour = Integer.valueOf(startTime.substring(0, 2));
                    if (hour >= 12) {
                        hour = hour > 12 ? hour - 12 : hour;
                        h.textDesc.setText("下午 " + hour + ":" + startTime.substring(2, 4));
                    } else {
                        h.textDesc.setText("上午 " + hour + ":" + startTime.substring(2, 4));
                    }
                }
            }
            if (flage) {
                h.linRang.setEnabled(true);
                h.checkboxOperateData.setVisibility(View.VISIBLE);
            } else {
                h.linRang.setEnabled(false);
                h.checkboxOperateData.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * onClick casts the view's tag to Integer, so it works only for views tagged with a position
     * as in getView. Another tag type throws ClassCastException, and a null tag throws on
     * unboxing.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    /**
     * Walks from the last character backwards, returns true once it passes index 0 and returns
     * false at the first non-digit. An empty string gives true, and "0a" gives false at index 1.
     */
    public boolean isNumeric(String str) {
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }

        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    class ViewHolder {
        public ImageView checkboxOperateData;
        public ToggleButton mtbOpen;
        public TextView textTitle, textDesc;
        public LinearLayout linRang;
    }
}
