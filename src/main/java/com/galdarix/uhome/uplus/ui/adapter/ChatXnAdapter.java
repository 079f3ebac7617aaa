/*
 * Binds a family chat's messages to list rows and keeps that message list loaded from the IM
 * manager. Rows use an outgoing or incoming layout depending on whether the sender is the current
 * user. Each row shows the sender's name and avatar, a time header, send-state icons and text,
 * image, link or event content. The constructor and the load methods clear or extend the caller's
 * list in place, drop default messages unless a preference allows them, and then sort. Tapping a
 * failed icon resends the message and reloads the list.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.activity.ChatImageViewActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatXnAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MsgInfo> msgs;
	private String familyId;
	/**
	 * IM backend obtained for the GETUI protocol; it supplies message pages and resends failed
	 * messages.
	 */
	private IMManager im;
	private User user;
	
	private String[] options;
	
	public ChatXnAdapter(Context context, List<MsgInfo> msgs,
			String familyId) {
		mContext = context;
		this.msgs = msgs;
		this.familyId = familyId;
		im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
		
		mInflater = LayoutInflater.from(context);
		user = UserManager.getInstance(mContext).getCurrentUser();
		// Loads the first page straight away, so the list passed in is overwritten before the
		// first row is drawn.
		initData();
	}
	
	private static class ViewHolder {
		TextView tvUserName;
		ImageView ivUserPhoto;
		TextView tvContent;
		ImageView ivChatPhoto;
		ImageView ivFailImage;
		ProgressBar pbSending;
		TextView tvTime;
		ColorStateList defaultContentColors;
	}
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final MsgInfo info = msgs.get(position);
        
        // Outgoing and incoming rows are inflated from different layouts, so a recycled row is
        // reused only when it is tagged with this message's sender id.
        if (convertView != null && (String) convertView.getTag(R.id.tag_adapter_im_state) == info.getUserId())
        {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_adapter_im_view);
        }
        else
        {
        	// A message is outgoing when its sender id equals the current user's id; setUser
        	// changes this only for rows built after the call.
        	if(user.getId().equals(info.getUserId())){
                convertView = mInflater.inflate(R.layout.adapter_chat_item_out, null);
                viewHolder = new ViewHolder();       
	            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
	            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_content);
	            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
                
                convertView.setTag(R.id.tag_adapter_im_state, info.getUserId());
                convertView.setTag(R.id.tag_adapter_im_view, viewHolder);
        	}else{
        		convertView = mInflater.inflate(R.layout.adapter_chat_item_in, null);
                viewHolder = new ViewHolder();       
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_content);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
                
                convertView.setTag(R.id.tag_adapter_im_state, info.getUserId());
                convertView.setTag(R.id.tag_adapter_im_view, viewHolder);
        	}
        }
        
        // These views are looked up on every bind, reused rows included, rather than only when the
        // holder is created.
        viewHolder.ivUserPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
        viewHolder.ivChatPhoto = (ImageView) convertView.findViewById(R.id.chat_photo);
        viewHolder.ivFailImage = (ImageView) convertView.findViewById(R.id.chat_failture);
		viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.chat_progress);
		if (viewHolder.defaultContentColors == null) viewHolder.defaultContentColors = viewHolder.tvContent.getTextColors();
        
        //initialize the state
        viewHolder.ivFailImage.setVisibility(View.GONE);
        
        viewHolder.ivChatPhoto.setVisibility(View.GONE);
        viewHolder.tvContent.setVisibility(View.VISIBLE);
        
        // Sender name is hidden for "MS_CORTANA". Otherwise the member name is looked up, then the
        // cached name, and the message's own user name is used when the sender id is empty.
        if("MS_CORTANA".equals(info.getUserId())){
        	viewHolder.tvUserName.setVisibility(View.GONE);
        }else{
	        viewHolder.tvUserName.setVisibility(View.VISIBLE);
        	String displayName = HomeManager.getInstance(mContext).getMemberName(info.getUserId(), familyId);
        	if(TextUtils.isEmpty(displayName)){
        		displayName = HomeManager.getInstance(mContext).getMemberNameFromCache(info.getUserId(), familyId);
        	}
    		if(TextUtils.isEmpty(info.getUserId()))
    			displayName = info.getUserName();
        	// Masks a phone-like name by keeping the first three characters and everything from
        	// index 7 on, so "13812345678" becomes "138****5678".
        	if(RegExpValidator.isPhone(displayName))
        		displayName = displayName.substring(0, 3) + "****" +
        				displayName.substring(7, displayName.length());
        	viewHolder.tvUserName.setText(displayName);
        }
       
        if(TextUtils.isEmpty(info.getUserId()))
        	viewHolder.ivUserPhoto.setImageResource(R.drawable.xiaou);
        else if("MS_CORTANA".equalsIgnoreCase(info.getUserId())){
        	ImageLoader
    		.getInstance()
    		.displayImage(info.getUserIconUrl(),
    				viewHolder.ivUserPhoto,
    				ImageUtils.getHeadImageOptions(R.drawable.xiaona));
        }else{
	        ImageLoader
			.getInstance()
			.displayImage(info.getUserIconUrl(),
					viewHolder.ivUserPhoto,
					ImageUtils.getHeadImageOptions());
        }
		// The first row always shows its time. Later rows show it only when more than 300000 ms
		// (five minutes) have passed since the previous item. A gap of 301000 ms shows the header,
		// while exactly 300000 ms hides it.
		if (position == 0) {
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			SimpleDateFormat initFormat = new SimpleDateFormat(
					"MM月dd日HH:mm");
			viewHolder.tvTime.setText(initFormat.format(new Date(
					info.getTimestamp())));
		} else {
			long top_time = msgs.get(position - 1).getTimestamp();
			long current_time = info.getTimestamp();
			// 时间差超过5分钟
			if (current_time - top_time > 1000*60*5) {
				viewHolder.tvTime.setVisibility(View.VISIBLE);
				SimpleDateFormat initFormat = new SimpleDateFormat(
						"MM月dd日HH:mm");
				viewHolder.tvTime.setText(initFormat.format(new Date(
						info.getTimestamp())));
			} else {
				viewHolder.tvTime.setVisibility(View.GONE);
			}
		}
		
		//initialize the state: 1 = failed, 2 = sending
        if(info.getSendState() == 1) {
        	viewHolder.ivFailImage.setVisibility(View.VISIBLE);
        	viewHolder.pbSending.setVisibility(View.GONE);
        } else
			if (info.getSendState() == 2) {
				viewHolder.ivFailImage.setVisibility(View.GONE);
				viewHolder.pbSending.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivFailImage.setVisibility(View.GONE);
				viewHolder.pbSending.setVisibility(View.GONE);
			}
        
        // Resets the text colour before the type branches, because a recycled row may have been
        // blue from a link message.
        viewHolder.tvContent.setTextColor(viewHolder.defaultContentColors);
        // message types: 1 = text, 2 = image, 3 = url, 4 = event
        if(info.getMsgType() == 1)
        	viewHolder.tvContent.setText(info.getTextContent());
        
        if(info.getMsgType() == 2){
        	viewHolder.tvContent.setVisibility(View.GONE);
        	viewHolder.ivChatPhoto.setVisibility(View.VISIBLE);
        	ImageLoader
    		.getInstance()
    		.displayImage(info.getMediaThumbUrl(),
    				viewHolder.ivChatPhoto,
    				ImageUtils.getImageOptions(true, true));
        }
        
        if(info.getMsgType() == 3){
        	// The URL is HTML-escaped before being wrapped in an underline tag, so its characters
        	// are not read as markup. A null URL shows as empty.
        	viewHolder.tvContent.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(info.getUrlContent() == null ? "" : info.getUrlContent()) + "</u>"));
        	viewHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        }
        if(info.getMsgType() == 4)
        	viewHolder.tvContent.setText(info.getEventContent());
        
        // The message is stored on the view so the click handler reads whatever message the row
        // currently holds.
        viewHolder.tvContent.setTag(info);
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				MsgInfo info = (MsgInfo)tv.getTag();
				
				// Text from "MS_CORTANA" is deliberately ignored on click. Link messages open an
				// ACTION_VIEW intent, and nothing happens when the URL is null.
				if(info.getMsgType() == 1 && "MS_CORTANA".equals(info.getUserId())){
					
				}else if(info.getMsgType() == 3){
					String url = info.getUrlContent();
					if (url == null) return;
		            Uri uri = Uri.parse(url);
		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		            // The intent's data is replaced by the displayed text parsed again, which is
		            // the URL after Html.fromHtml has decoded the escaping.
		            Uri content_url = Uri.parse(tv.getText().toString());
		            intent.setData(content_url);
		            mContext.startActivity(intent);
				}
			}
		});
        
        // The message and its progress bar travel in tags, so the listener acts on the row's
        // current content rather than on captured variables.
        viewHolder.ivFailImage.setTag(R.id.tag_1, info);
        viewHolder.ivFailImage.setTag(R.id.tag_2, viewHolder.pbSending);
        viewHolder.ivFailImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgInfo msgInfo = (MsgInfo)v.getTag(R.id.tag_1);
				((ProgressBar)v.getTag(R.id.tag_2)).setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				int count = im.getMessageCounts();
				count++;
				// Resends under the original message id with mode 1. It then reloads as many
				// messages as are currently listed and refreshes, so the row picks up its new send
				// state.
				im.send(msgInfo.getMsgId(), msgInfo, 1);
				//update list
				changData(ChatXnAdapter.this.getCount());
				ChatXnAdapter.this.notifyDataSetChanged();
			}
		});
        
        viewHolder.ivChatPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//success
				if(info.getSendState() == 0){
					String url = info.getMediaUrl();
					if(!TextUtils.isEmpty(url)){
						Intent it = new Intent(mContext, ChatImageViewActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
						// Activity.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("image_url", url);
						it.putExtra("image_thumb_url", info.getMediaThumbUrl());
						mContext.startActivity(it);
					}
				}else{
					ImageView img = (ImageView)v;
		        	ImageLoader
		    		.getInstance()
		    		.displayImage(info.getMediaThumbUrl(),
		    				img,
		    				ImageUtils.getImageOptions(true, true));
				}
			}
		});
        
        return convertView;
    }
    
    public void initData(){
    	// Replaces the list with the newest page of 20 messages, starting at offset 0, for this
    	// family.
    	List<MsgInfo> mMsginfos = im.getMessageList(familyId, 0, 20);
    	checkShowXnDefault(mMsginfos);
    	msgs.clear();
    	msgs.addAll(mMsginfos);
    	sortData();
    }
    
    public void changData(int listSize){
    	// Reloads from offset 0 with the given size, so the number of messages shown is kept after
    	// a resend.
    	List<MsgInfo> mMsginfos = im.getMessageList(familyId, 0, listSize);
    	checkShowXnDefault(mMsginfos);
    	msgs.clear();
    	msgs.addAll(mMsginfos);
    	sortData();
    }
    
    public void appendData(int startIndex){
    	// Adds the next page of 20 messages from startIndex without clearing, then sorts the
    	// combined list.
    	List<MsgInfo> mMsginfos = im.getMessageList(familyId, startIndex, 20);
    	checkShowXnDefault(mMsginfos);
    	msgs.addAll(mMsginfos);
    	sortData();
    }
    
    private void checkShowXnDefault(List<MsgInfo> mMsginfos){
    	try{
        	// When the preference is off or missing, messages whose id is "0" are removed. The
        	// loop walks backwards so removals do not shift entries it has not visited yet.
        	boolean isShow = PreferencesUtils.getBoolean(mContext, "xn_default_msg_switch", false);
        	if(isShow){
        		
        	}else{
        		int size = mMsginfos.size();
        		for(int i=size-1; i>=0; i--){
        			if("0".equalsIgnoreCase(mMsginfos.get(i).getMsgId())){
        				mMsginfos.remove(i);
        			}
        		}
        	}
    	}catch(Exception e){
    		
    	}
    }
    
    public void sortData(){
    	// A MsgInfo instance acts as the comparator that fixes row order, and therefore which item
    	// counts as "previous" for the time headers.
    	Collections.sort(msgs, new MsgInfo(mContext));
    }
    
    public void setUser(User user){
    	this.user = user;
    }
}
