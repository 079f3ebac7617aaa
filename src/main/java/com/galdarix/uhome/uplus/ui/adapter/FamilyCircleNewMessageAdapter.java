/*
 * Shows a list of new family-circle notifications followed by one extra footer row.
 * `getItemViewType` compares the position with the list size to pick a data row or the footer. A
 * data row shows the sender's avatar, name and time, the kind of action, and a preview of the
 * post, with a red dot while the entry's unread value is 0. Tapping a data row opens the detail
 * screen for its home. If the entry was unread, the tap also marks it read in memory and through
 * `FamilyCircleNewMessageDao`, lowers the app-wide unread counter, and reports the position to
 * `ItemCallBack`. Tapping the footer asks `QueryMoreCallBack` for more and hides the footer.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.ui.activity.FamilyCircleDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;

import java.util.List;

public class FamilyCircleNewMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by `getItemViewType`. `onCreateViewHolder` builds a footer for any
     * value other than `TYPE_DATA`.
     */
    private static final int TYPE_DATA   = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * The caller's list is stored as given, not copied, so later changes the caller makes to it
     * are what the adapter reads on the next bind.
     */
    private List<FamilyCircleNewMessageInfo> familyCircleNewMessageInfoList;
    private Context                          context;
    private QueryMoreCallBack                queryMoreCallBack;
    private ItemCallBack                     itemCallBack;

    public FamilyCircleNewMessageAdapter(Context context, List<FamilyCircleNewMessageInfo>
            familyCircleNewMessageInfoList, QueryMoreCallBack queryMoreCallBack, ItemCallBack
            itemCallBack) {

        this.context = context;
        this.familyCircleNewMessageInfoList = familyCircleNewMessageInfoList;
        this.queryMoreCallBack = queryMoreCallBack;
        this.itemCallBack = itemCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A message layout is inflated for `TYPE_DATA`; any other view type gets the footer
        // layout.
        return viewType == TYPE_DATA ? new NewMessageViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_new_message_data, parent, false)) : new
                FooterViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_new_message_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_DATA) {
            // The avatar is loaded through Glide, with the default chat photo shown if loading
            // fails.
            Glide.with(context).load( familyCircleNewMessageInfoList.get(position).getAvatar())
                    .error(R.drawable.chat_default_photo)
                    .into(((NewMessageViewHolder) holder).avatar);
            // The listener is replaced on every bind because holders are recycled, and it captures
            // the position of this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(FamilyCircleDetailActivity.getIntent(context,
                            Long.valueOf(familyCircleNewMessageInfoList.get(position).getHomeId())));
                    // An unread value of 0 means unread, and setting it to 1 marks the entry read.
                    // Because of this check, a second tap on the same row only opens the detail
                    // screen and does not count the entry again.
                    if (familyCircleNewMessageInfoList.get(position).getUnread() == 0) {
                        ((NewMessageViewHolder) holder).redPoint.setVisibility(View.GONE);
                        // The callback runs before the in-memory flag and the database row are
                        // updated, so the receiver still sees the entry as unread.
                        itemCallBack.itemCallBack(position);
                        familyCircleNewMessageInfoList.get(position).setUnread(1);
                        FamilyCircleNewMessageDao.getInstance(context).updateUnread
                                (familyCircleNewMessageInfoList.get(position).getId());
                        //减1;
                        if (UplusApplication.fmlMsgUnread > 0) {
                            // The guard keeps the shared counter from going below zero: if it is
                            // already 0, it stays 0.
                            UplusApplication.fmlMsgUnread--;
                        }
                    }
                }
            });
            ((NewMessageViewHolder) holder).time.setText(familyCircleNewMessageInfoList.get
                    (position).getTime());
            ((NewMessageViewHolder) holder).name.setText(familyCircleNewMessageInfoList.get
                    (position).getNickname());

            // The API type decides which one of content, praise and unPraise is visible. A comment
            // shows its text, a like shows the praise icon, and an unlike shows the unPraise view.
            // Any other API type changes none of the three.
            if (familyCircleNewMessageInfoList.get(position).getApiType().equals
                    ("HOME_GROUP_USER_COMMENT_ADD")) {
                ((NewMessageViewHolder) holder).content.setText(familyCircleNewMessageInfoList
                        .get(position).getContent());
                ((NewMessageViewHolder) holder).content.setVisibility(View.VISIBLE);
                ((NewMessageViewHolder) holder).praise.setVisibility(View.GONE);
                ((NewMessageViewHolder) holder).unPraise.setVisibility(View.GONE);
            } else if (familyCircleNewMessageInfoList.get(position).getApiType().equals
                    ("HOME_GROUP_USER_LIKE")) {
                ((NewMessageViewHolder) holder).content.setVisibility(View.GONE);
                ((NewMessageViewHolder) holder).unPraise.setVisibility(View.GONE);
                ((NewMessageViewHolder) holder).praise.setVisibility(View.VISIBLE);
            } else if (familyCircleNewMessageInfoList.get(position).getApiType().equals
                    ("HOME_GROUP_USER_UNLIKE")) {
                ((NewMessageViewHolder) holder).content.setVisibility(View.GONE);
                ((NewMessageViewHolder) holder).praise.setVisibility(View.GONE);
                ((NewMessageViewHolder) holder).unPraise.setVisibility(View.VISIBLE);
            }
            //1文字,2图片,3链接,4图片+文字
            if (familyCircleNewMessageInfoList.get(position).getType().equals("1")) {
                ((NewMessageViewHolder) holder).desc.setText(familyCircleNewMessageInfoList
                        .get(position).getDesc());
                ((NewMessageViewHolder) holder).desc.setVisibility(View.VISIBLE);
                ((NewMessageViewHolder) holder).pic.setVisibility(View.GONE);
            } else if (familyCircleNewMessageInfoList.get(position).getType().equals("2") ||
                    familyCircleNewMessageInfoList.get(position).getType().equals("4")) {
                // Types "2" and "4" both show the first element of `getUrls` as an image, using a
                // generic error image, and hide the text description.
                Glide.with(context).load(familyCircleNewMessageInfoList
                        .get(position).getUrls()).error(R.drawable.ic_error_img).into(((NewMessageViewHolder) holder).pic);
                ((NewMessageViewHolder) holder).pic.setVisibility(View.VISIBLE);
                ((NewMessageViewHolder) holder).desc.setVisibility(View.GONE);
            } else if  (familyCircleNewMessageInfoList.get(position).getType().equals("3")) {
                // Type "3" uses the same image view but falls back to a link-style drawable when
                // loading fails.
                Glide.with(context).load(familyCircleNewMessageInfoList.get(position).getUrls())
                        .error(R.drawable.iv_distribution_link).into(((NewMessageViewHolder) holder).pic);
                ((NewMessageViewHolder) holder).pic.setVisibility(View.VISIBLE);
                ((NewMessageViewHolder) holder).desc.setVisibility(View.GONE);
            }

            // `INVISIBLE` is used instead of `GONE` so the dot keeps its space in the row layout.
            if (familyCircleNewMessageInfoList.get(position).getUnread() == 0) {
                ((NewMessageViewHolder) holder).redPoint.setVisibility(View.VISIBLE);
            } else {
                ((NewMessageViewHolder) holder).redPoint.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    queryMoreCallBack.queryMoreCallBack();
                    // The footer hides itself after the request, so it cannot be tapped again
                    // while more items load.
                    holder.itemView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so an empty list still reports a count of 1, with position 0
        // being the footer.
        return familyCircleNewMessageInfoList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of size 3, positions 0 to 2 are data rows and position 3 is the footer.
        return position < familyCircleNewMessageInfoList.size() ? TYPE_DATA : TYPE_FOOTER;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView footer;

        FooterViewHolder(View itemView) {
            super(itemView);
            footer = (TextView) itemView.findViewById(R.id.tv_new_message_footer);
        }
    }

    /**
     * Caches the views of one message row, looked up once when the holder is created.
     */
    private class NewMessageViewHolder extends RecyclerView.ViewHolder {

        ImageView          avatar;
        TextView           name;
        TextView           content;
        ImageView          praise;//赞
        TextView           unPraise;
        TextView           time;
        ImageView          pic;
        TextView           desc;
        /**
         * Unread marker, toggled in `onBindViewHolder` and hidden when the row is tapped.
         */
        RedPointImageView  redPoint;

        NewMessageViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id
                    .iv_family_circle_new_message_send_avatar);
            name = (TextView) itemView.findViewById(R.id
                    .iv_family_circle_new_message_send_name);
            content = (TextView) itemView.findViewById(R.id
                    .iv_family_circle_new_message_send_content);
            praise = (ImageView) itemView.findViewById(R.id
                    .iv_family_circle_new_message_send_praise);
            unPraise = (TextView) itemView.findViewById(R.id
                    .tv_family_circle_new_message_send_unPraise);
            time = (TextView) itemView.findViewById(R.id
                    .iv_family_circle_new_message_send_time);
            pic = (ImageView) itemView.findViewById(R.id.iv_family_circle_new_message_pic);
            desc = (TextView) itemView.findViewById(R.id.iv_family_circle_new_message_content);
            redPoint = (RedPointImageView) itemView.findViewById(R.id.riv_families_new_message_unread);
        }
    }

    /**
     * Called when the footer is tapped, so the owner can load further messages.
     */
    public interface QueryMoreCallBack {
        void queryMoreCallBack();
    }

    public interface ItemCallBack {
        /**
         * Receives the position of a row that has just been marked as read.
         */
        void itemCallBack(int position);
    }
}
