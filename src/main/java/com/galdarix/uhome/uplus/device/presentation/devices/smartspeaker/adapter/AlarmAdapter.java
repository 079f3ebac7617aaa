/*
 * Binds a list of alarm items to rows, each with a title, a 12-hour time text, an on/off toggle, a
 * selection checkbox and a clickable area. getView stores the row position as the tag of the
 * checkbox, the clickable area and the toggle. The shared MyClickListener reads that tag back and
 * passes the position to myOnClick. The public flage field switches every row into edit mode,
 * which shows the checkbox and enables the clickable area; rows pick up the change only when they
 * are next bound.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmAdapter extends BaseAdapter
{

    
    /** 声明变量 */
    private Context mContext;
    private List<AlarmItem> mDatas;
    /**
     * When true, rows show the selection checkbox and enable linRang; read on each bind.
     */
    public boolean flage=false;
    public Map<Integer, String> selected;
    private MyClickListener mListener;
    private LayoutInflater mInflater;
    private List<String> dataIds;
    

    public AlarmAdapter(Context context, List<AlarmItem> list,MyClickListener listener)
    {
        this.mContext = context;
        mDatas = list; 
        mListener=listener;
        mInflater = LayoutInflater.from(mContext);
        selected = new HashMap<Integer, String>();
        dataIds = new ArrayList<String>();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses the ViewHolder stored as the recycled row's tag, so the findViewById calls run
        // only when a row is first inflated.
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.adapter_my_alarm, null);
            holder = new ViewHolder();
            holder.checkboxOperateData = (ImageView) convertView.findViewById(R.id.checkbox_operate_data);
            holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
            holder.textDesc = (TextView) convertView.findViewById(R.id.text_desc);
            holder.mtbOpen = (ToggleButton)convertView.findViewById(R.id.shakeSetSwitch);
            holder.linRang=(LinearLayout) convertView.findViewById(R.id.lin_rang);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkboxOperateData.setClickable(true);
        holder.checkboxOperateData.setOnClickListener(mListener);
        // Positions are re-tagged on every bind, so a recycled row reports its current position to
        // MyClickListener, not the one it was first created for.
        holder.checkboxOperateData.setTag(position);
        holder.linRang.setOnClickListener(mListener);
        holder.linRang.setTag(position);
        holder.mtbOpen.setOnClickListener(mListener);
        holder.mtbOpen.setTag(position);
        // A null status skips all of the binding below, so text, colours and edit mode are set
        // only for items with a status.
        if(mDatas.get(position).getStatus()!=null){
        	// Only the exact string "False" shows the alarm as off with the unchecked colour; any
        	// other non-null status shows it as on.
        	if(mDatas.get(position).getStatus().equals("False")){
        		holder.mtbOpen.setChecked(false);
        		holder.textTitle.setTextColor(mContext.getResources().getColor(R.color.alarm_uncheck));
        		holder.textDesc.setTextColor(mContext.getResources().getColor(R.color.alarm_uncheck));
        	}else{
        		holder.mtbOpen.setChecked(true);
        		holder.textTitle.setTextColor(mContext.getResources().getColor(R.color.alarm_check_day));
        		holder.textDesc.setTextColor(mContext.getResources().getColor(R.color.alarm_check_time));
        	}
        	AlarmItem dataBean = mDatas.get(position);
        	if(dataBean!=null){
        		// The title number is getAlarmNum() + 1, so alarm number 0 is shown as 1.
        		holder.textTitle.setText("闹铃"+(dataBean.getAlarmNum()+1));
        		String sss=dataBean.getStartTime();
        		// startTime is read as HHMM. For "1830" the hour is 18, which is at least 12, so
        		// it becomes 6 with the afternoon label and shows "6:30". For "1205" the hour
        		// stays 12, and for "0905" the morning label gives "9:05". If the first two
        		// characters are not digits, the description text is left unchanged.
        		if(isNumeric(sss.substring(0, 2))){
        			int hour=Integer.valueOf(sss.substring(0, 2));
        			if(hour>=12){
        				hour=hour>12?hour-12:hour;
        				holder.textDesc.setText("下午 "+hour+":"+sss.substring(2, 4));
        			}else{
        				holder.textDesc.setText("上午 "+hour+":"+sss.substring(2, 4));
        			}
        		}
        	}
        	if(flage){
        		holder.linRang.setEnabled(true);
        		holder.checkboxOperateData.setVisibility(View.VISIBLE);
        	}else{
        		holder.linRang.setEnabled(false);
        		holder.checkboxOperateData.setVisibility(View.GONE);
        	}
        }
        return convertView;
    }
    
    /**
     * Scans from the last character back and returns false at the first non-digit; an empty string
     * returns true.
     */
    public boolean isNumeric(String str){
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
    
    class ViewHolder
    {
        public ImageView checkboxOperateData;
        public TextView textTitle;
        public TextView textDesc;
        public ToggleButton mtbOpen;
        public LinearLayout linRang;
    }
    
    public static abstract class MyClickListener implements View.OnClickListener{
   	 
        @Override
        public void onClick(View v) {
            // Expects the Integer position that getView stored as the view's tag; a view without
            // that tag makes this cast fail.
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }



}
