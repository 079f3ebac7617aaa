/*
 * Binds radio channel categories to rows that show a name and, for known categories, a logo.
 * getView compares each category name with localized string resources to pick the matching
 * drawable. Names for the collection entry, the Taiwan area entry and any name that is not
 * recognised hide the logo layout. Each bind first resets that layout to visible, so a recycled
 * row that was hidden for one name shows again for the next. MytaskCallback declares a single
 * position-based click method.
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

import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.ChannelType;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter   {
    List<ChannelType> list;  
    Context context;  
    public ChannelAdapter(List<ChannelType> list, Context context) {  
   
        this.context = context;  
        this.list = list;
    }  
   
    @Override  
    public int getCount() {  
       
        // Returns the list size unchanged, since a list size is never negative.
        return list.size()>0?list.size():0;
    }  
   
    @Override  
    public Object getItem(int position) {
        return list.get(position);  
    }  
   
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
   
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        
    	ViewHolder holder;   
        if (convertView == null) {  
        	holder = new ViewHolder(); 
        	convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_channel, null);  
        	holder.itemLogo = (ImageView) convertView
					.findViewById(R.id.channel_logo);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.channel_title);
			holder.llLay=(LinearLayout)convertView.findViewById(R.id.ll_lay);
			convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();  
        }  
  
      	// Matching is by exact display text, so the icon choice follows the current locale's
      	// strings for these resources.
      	String smName=list.get(position).getName();
        	holder.itemTitle.setText((list.get(position).getName()));
        	// This reset is needed because rows are recycled; without it a row hidden for one
        	// category would stay hidden for the next one.
        	holder.llLay.setVisibility(View.VISIBLE);
        	if(context.getString(R.string.smart_speak_my_collection).equals(smName)){
        		holder.llLay.setVisibility(View.GONE);
        	}else if(context.getString(R.string.smart_speak_my_favorite).equals(smName)){
        			holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_mylove);
        	}else if(context.getString(R.string.smart_speak_recent_play).equals(smName)){ 
                    holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_lastest);
        	}else if(context.getString(R.string.smart_speak_popular).equals(smName)){
                    holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_popular);
        	}else if(context.getString(R.string.smart_speak_music).equals(smName)){
                    holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_music);
        	}else if(context.getString(R.string.smart_speak_sports).equals(smName)){	
        	            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_sport);
        	}else if(context.getString(R.string.smart_speak_news).equals(smName)){
        	            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_news);
        	}else if(context.getString(R.string.smart_speak_tlak_show).equals(smName)){
        	            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_talk);
        	}else if(context.getString(R.string.smart_speak_international).equals(smName)){
        	            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_international);
        	}else if(context.getString(R.string.smart_speak_best_blog).equals(smName)){
        	            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_boke);
        	}else if(context.getString(R.string.smart_speak_taiwan_area).equals(smName)){
        		holder.llLay.setVisibility(View.GONE);
        	}else{
        	 holder.llLay.setVisibility(View.GONE);
        	}
      
        return convertView;  
    }  
   
    class ViewHolder{
		ImageView itemLogo;
		TextView itemTitle;
		LinearLayout llLay;	
	}
    
   /**
    * Declares a click callback that receives a row position; this adapter neither holds nor calls
    * one.
    */
   public interface MytaskCallback{
    	public  void mytaskClick(int position);
    }
}
