/*
 * Runs the chat list for the current user's home. Messages come from the IMManager store in pages
 * of 20, sorted with a MsgInfo comparator. Each row is inflated as the out layout when the sender
 * id equals the current user's id, otherwise as the in layout. msgType picks the content: 1 text,
 * 2 a media thumbnail, 3 an underlined URL, 4 event text with option buttons, 5 text with option
 * buttons. Click handlers resend a message, open an image or URL, or answer an option prompt (type
 * 4 through User.AddToHome, type 5 by sending a reply). After a state change they persist it with
 * putMessageById, then reload through changData and notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.ui.ChatImageViewActivity;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.galdarix.uhome.uplus.widget.MToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * This is the caller's list. initData and changData clear and refill it in place, so the
     * caller's reference always holds the same rows as the adapter.
     */
    private List<MsgInfo> msgs;

    private NetManager nm;

    /**
     * This store is read for pages of messages, sends messages, gives the running message count
     * and updates rows by message id.
     */
    private IMManager im;

    private LayoutInflater mInflater;

    /**
     * Its id decides which layout a row uses. It also answers type 4 prompts and becomes the
     * sender of type 5 replies. setUser replaces it.
     */
    private User user;

    /**
     * One array is shared by all rows. Each bind of a type 4 or 5 row with pending options
     * overwrites it, and the click handlers fall back to it only when the clicked message has no
     * option text.
     */
    private String[] options;

    public ChatAdapter(Context context, List<MsgInfo> msgs) {
        mContext = context;
        this.msgs = msgs;
        // im must exist before initData below, which reads messages from it.
        im = IMFactory.produce(mContext, IMFactory.getProtocol());
        nm = NetManager.getInstance(mContext);
        mInflater = LayoutInflater.from(context);
        user = UserManager.getInstance(mContext).getCurrentUser();
        // Right away the passed list is replaced with the first 20 messages of the current home,
        // in sorted order.
        initData();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MsgInfo info = msgs.get(position);
        ViewHolder viewHolder = null;
        // Reuse the row only if it was inflated for the same sender (in/out layouts differ)
        if (convertView != null && (String) convertView.getTag(R.id.tag_adapter_im_state) == info.getUserId()) {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_adapter_im_view);
        } else {
            // An empty or null sender id never equals the user's id, so such messages use the in
            // layout.
            if (user.getId().equals(info.getUserId())) {
                convertView = mInflater.inflate(R.layout.adapter_chat_item_out, null);
                viewHolder = new ViewHolder();
                viewHolder.tvUserName = ((TextView) convertView.findViewById(R.id.user_name));
                viewHolder.tvContent = ((TextView) convertView.findViewById(R.id.chat_content));
                viewHolder.vOptionConfirm = convertView.findViewById(R.id.confirm_content);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
                viewHolder.btnOptionOk = (Button) convertView.findViewById(R.id.yes_btn);
                viewHolder.btnOptionNo = (Button) convertView.findViewById(R.id.no_btn);
                // This sender-id tag is the value the reuse check above compares against.
                convertView.setTag(R.id.tag_adapter_im_state, info.getUserId());
                convertView.setTag(R.id.tag_adapter_im_view, viewHolder);
            } else {
                convertView = mInflater.inflate(R.layout.adapter_chat_item_in, null);
                viewHolder = new ViewHolder();
                viewHolder.tvUserName = ((TextView) convertView.findViewById(R.id.user_name));
                viewHolder.tvContent = ((TextView) convertView.findViewById(R.id.chat_content));
                viewHolder.vOptionConfirm = convertView.findViewById(R.id.confirm_content);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
                viewHolder.btnOptionOk = (Button) convertView.findViewById(R.id.yes_btn);
                viewHolder.btnOptionNo = (Button) convertView.findViewById(R.id.no_btn);
                convertView.setTag(R.id.tag_adapter_im_state, info.getUserId());
                convertView.setTag(R.id.tag_adapter_im_view, viewHolder);
            }
        }

        viewHolder.ivUserPhoto = ((ImageView) convertView.findViewById(R.id.user_photo));
        viewHolder.ivChatPhoto = ((ImageView) convertView.findViewById(R.id.chat_photo));
        viewHolder.ivFailImage = ((ImageView) convertView.findViewById(R.id.chat_failture));
        viewHolder.pbSending = ((ProgressBar) convertView.findViewById(R.id.chat_progress));

        final ViewHolder holder = viewHolder;
        // These resets undo state that later branches change: visibility, disabled buttons, a
        // hidden text view, and the blue link color. A recycled row may carry any of these from
        // another message.
        holder.ivFailImage.setVisibility(View.GONE);
        holder.vOptionConfirm.setVisibility(View.GONE);
        holder.btnOptionOk.setEnabled(true);
        holder.btnOptionNo.setEnabled(true);
        holder.tvContent.setVisibility(View.VISIBLE);
        // The colors are captured once per holder, on the first bind before any link recolor, so
        // later binds can restore them.
        if (holder.defaultTextColors == null) {
            holder.defaultTextColors = holder.tvContent.getTextColors();
        }
        holder.tvContent.setTextColor(holder.defaultTextColors);
        holder.tvUserName.setText(info.getUserName());
        // An empty user id shows the bundled xiaou drawable. MS_ROBOT (any letter case) loads the
        // icon URL with head options built from xiaobing. Every other sender uses the default head
        // options.
        if (TextUtils.isEmpty(info.getUserId())) {
            holder.ivUserPhoto.setImageResource(R.drawable.xiaou);
        } else if ("MS_ROBOT".equalsIgnoreCase(info.getUserId())) {

            ImageLoader.getInstance().displayImage(
                    info.getUserIconUrl(),
                    holder.ivUserPhoto, ImageUtils.getHeadImageOptions(R.drawable.xiaobing));
        } else {
            ImageLoader.getInstance().displayImage(
                    info.getUserIconUrl(),
                    holder.ivUserPhoto, ImageUtils.getHeadImageOptions());
        }

        // The first row always shows its time header.
        if (position == 0) {
            holder.tvTime.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
            holder.tvTime.setText(format.format(new Date(info.getTimestamp())));
        } else {
            long topTime = msgs.get(position - 1).getTimestamp();
            long time = info.getTimestamp();
            // Show the time only when more than five minutes passed since the previous message
            if (time - topTime > 5 * 60 * 1000) {
                holder.tvTime.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
                holder.tvTime.setText(format.format(new Date(info.getTimestamp())));
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }
        }

        // Send state 1 shows the retry icon, 2 shows the progress spinner, and any other value
        // shows neither.
        if (info.getSendState() == 1) {
            holder.ivFailImage.setVisibility(View.VISIBLE);
            holder.pbSending.setVisibility(View.GONE);
        } else if (info.getSendState() == 2) {
            holder.ivFailImage.setVisibility(View.GONE);
            holder.pbSending.setVisibility(View.VISIBLE);
        } else {
            holder.ivFailImage.setVisibility(View.GONE);
            holder.pbSending.setVisibility(View.GONE);
        }
        if (info.getMsgType() == 1) {
            holder.tvContent.setText(info.getTextContent());
        }
        if (info.getMsgType() == 2) {
            // An image message hides the text view, so only the thumbnail loaded into chat_photo
            // is visible.
            holder.tvContent.setVisibility(View.GONE);
            ImageLoader.getInstance().
                    displayImage(info.getMediaThumbUrl(),
                            holder.ivChatPhoto, ImageUtils.getImageOptions(true, true));

        }
        if (info.getMsgType() == 3) {
            // The URL is HTML-escaped before being wrapped in <u>, so characters such as < or &
            // show literally while the text is underlined.
            holder.tvContent.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(info.getUrlContent()) + "</u>"));
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        }
        if (info.getMsgType() == 4) {
            holder.tvContent.setText(info.getEventContent());
            // Buttons appear only when option text exists and no answer is stored in optionAction.
            // The text is split on commas, and the first item labels the No button and the second
            // the Ok button; "Decline,Accept" gives No="Decline", Ok="Accept".
            if (!TextUtils.isEmpty(info.getOptionContent()) && TextUtils.isEmpty(info.getOptionAction())) {
                holder.vOptionConfirm.setVisibility(View.VISIBLE);
                options = info.getOptionContent().split(",");
                if (options != null && options.length > 1) {
                    holder.btnOptionNo.setText(options[0]);
                    holder.btnOptionOk.setText(options[1]);
                }
            }
        }

        if (info.getMsgType() == 5) {
            holder.tvContent.setText(info.getTextContent());
            if (!TextUtils.isEmpty(info.getOptionContent()) && TextUtils.isEmpty(info.getOptionAction())) {
                holder.vOptionConfirm.setVisibility(View.VISIBLE);
                options = info.getOptionContent().split(",");
                if (options != null && options.length > 1) {
                    holder.btnOptionNo.setText(options[0]);
                    holder.btnOptionOk.setText(options[1]);
                }
            }
        }
        // The listener reads the message from the clicked view's tag rather than from the captured
        // variable.
        holder.tvContent.setTag(info);
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                MsgInfo info = (MsgInfo) tv.getTag();
                if (info.getMsgType() == 3) {
                    Uri uri = Uri.parse(info.getUrlContent());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Uri url = Uri.parse(tv.getText().toString());
                    // This replaces the data from the constructor with the displayed text parsed
                    // as a URI. Because that text is the unescaped URL, the same address opens.
                    intent.setData(url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    mContext.startActivity(intent);
                }

            }
        });
        // The message and this row's spinner are attached to the retry icon so the handler can
        // reach both from the clicked view.
        holder.ivFailImage.setTag(R.id.tag_1, info);
        holder.ivFailImage.setTag(R.id.tag_2, holder.pbSending);
        holder.ivFailImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MsgInfo info = (MsgInfo) v.getTag(R.id.tag_1);
                ((ProgressBar) v.getTag(R.id.tag_2)).setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                // The next sequence number is the stored message count plus one, sent as a string.
                int counts = im.getMessageCounts();
                counts++;
                boolean flag = im.sendMessage(info, counts + "");
                // A successful send marks state 1 when getNetworkState returns 0 and state 2
                // otherwise. A failed send marks state 1, which shows the retry icon again.
                if (flag) {
                    if (nm.getNetworkState() == 0) {
                        info.setSendStatus(1);
                    } else {
                        info.setSendStatus(2);
                    }
                } else {
                    info.setSendStatus(1);
                }

                // The new state and the current time are stored under the message id. The list is
                // then reloaded at its current size so the row redraws from the store.
                ContentValues values = new ContentValues();
                values.put("state", info.getSendState());
                values.put("timestamp", System.currentTimeMillis());
                im.putMessageById(info.getMsgId(), values);

                changData(getCount());
                notifyDataSetChanged();

            }
        });

        holder.ivChatPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only send state 0 opens ChatImageViewActivity, and only if a media URL exists.
                // NEW_TASK is set because the start goes through a plain Context. In other states
                // a click just reloads the thumbnail.
                if (info.getSendState() == 0) {
                    String mediaUrl = info.getMediaUrl();
                    if (!TextUtils.isEmpty(mediaUrl)) {
                        Intent it = new Intent(mContext, ChatImageViewActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("image_url", mediaUrl);
                        mContext.startActivity(it);
                    }
                } else {
                    ImageView iv = (ImageView) v;
                    ImageLoader.getInstance().
                            displayImage(info.getMediaThumbUrl(),
                                    iv, ImageUtils.getImageOptions(true, true));
                }

            }
        });

        // Each option button carries its message and the other button, so either handler can
        // disable or re-enable both.
        holder.btnOptionNo.setTag(R.id.tag_1, info);
        holder.btnOptionNo.setTag(R.id.tag_2, holder.btnOptionOk);
        holder.btnOptionNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final MsgInfo info = (MsgInfo) v.getTag(R.id.tag_1);
                final Button btnOptionOk = (Button) v.getTag(R.id.tag_2);
                if (info.getMsgType() == 4) {
                    // The home id comes from the message's ext data. Empty means 0, and a
                    // non-numeric value makes parseLong throw NumberFormatException.
                    String strHomeId = info.getValueInExtData();
                    long homeId = 0;
                    if (!TextUtils.isEmpty(strHomeId)) {
                        homeId = Long.parseLong(strHomeId);
                    }
                    // The callback answers "no". On success it hides the prompt and stores
                    // optionAction "0", so later binds keep the prompt hidden. It then reloads the
                    // list and re-enables both buttons; on failure it shows a toast and re-enables
                    // them.
                    user.AddToHome(mContext, "no", homeId, new ResultHandler<UplusResult>() {

                        @Override
                        public void onSuccess(UplusResult result) {
                            holder.vOptionConfirm.setVisibility(View.GONE);
                            ContentValues values = new ContentValues();
                            values.put("optionAction", "0");
                            
                            im.putMessageById(info.getMsgId(), values);
                            
                            changData(getCount());
                            notifyDataSetChanged();
                            btnOptionOk.setEnabled(true);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onFailure(HDError error, UplusResult e) {
                            new MToast(mContext, "操作失败");
                            btnOptionOk.setEnabled(true);
                            v.setEnabled(true);
                        }

                    });
                }
                if (info.getMsgType() == 5) {
                    // Use the options of the clicked message, not of the last bound row
                    String[] rowOptions = TextUtils.isEmpty(info.getOptionContent())
                            ? options : info.getOptionContent().split(",");
                    if (null != rowOptions && rowOptions.length > 1) {
                        // The reply is a new message whose content is the first option, stamped
                        // with the current user's home, id and name.
                        MsgInfo msg = new MsgInfo(mContext, rowOptions[0]);
                        msg.setHomeId(String.valueOf(user.getHomeId()));
                        msg.setUserId(user.getId());
                        msg.setUserName(user.getName());
                        int counts = im.getMessageCounts();
                        counts++;
                        if (im.sendMessage(msg, counts + "")) {

                            holder.vOptionConfirm.setVisibility(View.GONE);
                            ContentValues values = new ContentValues();
                            values.put("optionAction", "0");
                            
                            im.putMessageById(info.getMsgId(), values);
                        } else {
                            new MToast(mContext, "操作失败");
                        }
                        // One more row than before is loaded so the just-sent reply appears. This
                        // runs whether the send succeeded or not.
                        changData(getCount() + 1);
                        notifyDataSetChanged();
                    }
                }
                // Both buttons are disabled at the end of every click. The type 4 callbacks set
                // them enabled again when invoked, and the resets at the top of getView enable
                // them on the next bind.
                btnOptionOk.setEnabled(false);
                v.setEnabled(false);
            }
        });

        holder.btnOptionOk.setTag(R.id.tag_1, info);
        holder.btnOptionOk.setTag(R.id.tag_2, holder.btnOptionNo);
        holder.btnOptionOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final MsgInfo info = (MsgInfo) v.getTag(R.id.tag_1);
                final Button btnOptionNo = (Button) v.getTag(R.id.tag_2);
                if (info.getMsgType() == 4) {
                    String strHomeId = info.getValueInExtData();
                    long homeId = 0;
                    if (!TextUtils.isEmpty(strHomeId)) {
                        homeId = Long.parseLong(strHomeId);
                    }
                    // This path mirrors the No handler but sends "yes" and stores optionAction
                    // "1".
                    user.AddToHome(mContext, "yes", homeId, new ResultHandler<UplusResult>() {

                        @Override
                        public void onSuccess(UplusResult result) {
                            holder.vOptionConfirm.setVisibility(View.GONE);
                            ContentValues values = new ContentValues();
                            values.put("optionAction", "1");
                            
                            im.putMessageById(info.getMsgId(),values);
                            changData(getCount());
                            notifyDataSetChanged();
                            btnOptionNo.setEnabled(true);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onFailure(HDError error, UplusResult e) {
                            new MToast(mContext, "操作失败");
                            btnOptionNo.setEnabled(true);
                            v.setEnabled(true);
                        }

                    });
                }
                if (info.getMsgType() == 5) {
                    // Use the options of the clicked message, not of the last bound row
                    String[] rowOptions = TextUtils.isEmpty(info.getOptionContent())
                            ? options : info.getOptionContent().split(",");
                    if (null != rowOptions && rowOptions.length > 1) {
                        // The reply content here is the second option.
                        MsgInfo msg = new MsgInfo(mContext, rowOptions[1]);
                        msg.setHomeId(String.valueOf(user.getHomeId()));
                        msg.setUserId(user.getId());
                        msg.setUserName(user.getName());
                        int counts = im.getMessageCounts();
                        counts++;
                        if (im.sendMessage(msg, counts + "")) {

                            holder.vOptionConfirm.setVisibility(View.GONE);
                            ContentValues values = new ContentValues();
                            values.put("optionAction", "1");
                            
                            im.putMessageById(info.getMsgId(), values);
                        } else {
                            new MToast(mContext, "操作失败");
                        }
                        changData(getCount() + 1);
                        notifyDataSetChanged();
                    }
                }
                // The buttons are disabled the same way as in the No handler.
                btnOptionNo.setEnabled(false);
                v.setEnabled(false);
            }
        });
        return convertView;
    }

    /**
     * initData reads page 0 of 20 for the home of UserManager's current user, not the user field.
     * It then replaces the contents of msgs and sorts them.
     */
    public void initData() {
        String homeId = String.valueOf(UserManager.getInstance(mContext)
                .getCurrentUser().getHomeId());
        List<MsgInfo> mMsginfos = im.getMessage(homeId, 0, 20);
        msgs.clear();
        msgs.addAll(mMsginfos);
        sortData();
    }

    /**
     * 刷新数据:取前listSize条数据
     *
     * @param listSize
     */
    public void changData(int listSize) {
        // The home again comes from UserManager's current user. msgs is cleared before the refill,
        // so its size ends up equal to however many rows the store returns.
        String homeId = String.valueOf(UserManager.getInstance(mContext)
                .getCurrentUser().getHomeId());
        List<MsgInfo> mMsginfos = im.getMessage(homeId, 0,
                listSize);
        msgs.clear();
        msgs.addAll(mMsginfos);
        sortData();

    }

    /**
     * listview追加数据
     *
     * @param startIndex 追加起始index
     */
    public void appendData(int startIndex) {
        String homeId = String.valueOf(UserManager.getInstance(mContext)
                .getCurrentUser().getHomeId());
        // The next 20 rows from startIndex are added without clearing, and no duplicate check is
        // done. Sorting the whole list afterwards keeps one order across pages.
        List<MsgInfo> mMsginfos = im.getMessage(homeId, startIndex,
                20);
        msgs.addAll(mMsginfos);
        sortData();
    }

    public void sortData() {
        // The second argument must be a Comparator, so MsgInfo serves as one. The order it gives
        // is what the time-header check compares against the previous row.
        Collections.sort(msgs, new MsgInfo(mContext));
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * One instance is kept per inflated row under tag_adapter_im_view. defaultTextColors holds
     * that row's original content colors so they can be restored.
     */
    private static class ViewHolder {
        public TextView tvUserName;

        public ImageView ivUserPhoto;

        public ImageView ivFailImage;

        public ProgressBar pbSending;

        public ImageView ivChatPhoto;

        public TextView tvContent;

        public TextView tvTime;

        public View vOptionConfirm;

        public Button btnOptionOk;

        public Button btnOptionNo;

        public ColorStateList defaultTextColors;
    }

}
