/*
 * Adapts an editable list of group content items, each row offering a cover image or an add
 * button, an editable description, and close, move-up and move-down controls. Button presses are
 * only forwarded, by position, to the registered OnItemClickLitener; the adapter does not change
 * the list itself. Edited descriptions are kept in a position-keyed map, seeded by setData and
 * updated on focus changes, so getData can return the text typed into rows. setType chooses
 * whether binding also copies the shown text into that map.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EssenceEditAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupContents> mItemList;
    private OnItemClickLitener mOnItemClickLitener;
    private int type;
    /**
     * Receives the row position for the add, up, down and close buttons; callers must change the
     * list and refresh it themselves.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(int position);
        void onItemUp(int position);
        void onItemDown(int  position);
        void onItemClose(int position);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Description text per row position; getView shows it whenever the item's own description is
     * empty.
     */
    private HashMap<Integer,String> map;

    public EssenceEditAdapter(Context context, List<GroupContents> itemList) {
        mContext = context;
        mItemList = itemList;
        map =new HashMap<>();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recycler_essence_item, null);
            holder = new MyViewHolder();
            holder.itemCover = (ImageView) convertView.findViewById(R.id.item_cover);
            holder.itemDescription = (TextErrEditText) convertView.findViewById(R.id.item_description);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.itemClose= (ImageView) convertView.findViewById(R.id.item_close);
            holder.itemUp = (ImageView) convertView.findViewById(R.id.item_up);
            holder.itemDown = (ImageView) convertView.findViewById(R.id.item_down);
            holder.itemAdd = (ImageView) convertView.findViewById(R.id.iv_image_add);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The first row cannot move up and the last cannot move down; a single-item list disables
        // both.
        if(0==position){
            holder.itemUp.setEnabled(false);
        }else{
            holder.itemUp.setEnabled(true);
        }
        if (mItemList.size()-1 == position){
            holder.itemDown.setEnabled(false);
        }else{
            holder.itemDown.setEnabled(true);
        }
        // An item's own description takes priority, and the map entry for that position is shown
        // only as a fallback.
        if(TextUtils.isEmpty(mItemList.get(position).getDesc())){
            holder.itemDescription.setText(map.get(position));
        }else{
            holder.itemDescription.setText(mItemList.get(position).getDesc());
        }

        String imgUrl = mItemList.get(position).getImageUrl();
        if (null != imgUrl && !imgUrl.isEmpty()) {
            if(0 ==type){
                // Any URL containing "http" is treated as remote and loaded through the image
                // loader; any other value is read as a local file path through Glide.
                if(imgUrl.contains("http")){
                    ImageLoader.getInstance().displayImage(imgUrl,holder.itemCover, ImageUtils.getImageOptions(true,true));
                }else{
                    Glide.with(mContext).load(new File(imgUrl)).centerCrop().into(holder.itemCover);
                }
            }else if(1==type){
                // With type 1, the text just shown in the edit field is copied into the map on
                // every bind before the image loads.
                map.put(position,holder.itemDescription.getText().toString().trim());
                if(imgUrl.contains("http")){
                    ImageLoader.getInstance().displayImage(imgUrl,holder.itemCover, ImageUtils.getImageOptions(true,true));
                }else{
                    Glide.with(mContext).load(new File(imgUrl)).centerCrop().into(holder.itemCover);
                }
            }
            holder.itemCover.setVisibility(View.VISIBLE);
            // A row shows either its cover image or the add button, never both.
            holder.itemAdd.setVisibility(View.GONE);
        } else {
            holder.itemCover.setVisibility(View.GONE);
            holder.itemAdd.setVisibility(View.VISIBLE);
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        // Each listener captures the position of this bind, so a recycled view reports the row it
        // currently shows.
        holder.itemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemClick(position);
                }
            }
        });
        holder.itemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemClose(position);
                }
            }
        });
        holder.itemUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemUp(position);
                }
            }
        });
        holder.itemDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemDown(position);
                }
            }
        });
        holder.itemDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Records the text whenever focus is gained or lost, so the map holds the latest
                // text after the user leaves the field.
                map.put(position,((EditText)v).getText().toString());
            }
        });

        return convertView;
    }

    public Map<Integer,String> getData() {
        return map;
    }

    /**
     * Seeds the map with each item's description by index; entries for indexes beyond the new
     * list's size are kept, and null descriptions are stored as null.
     */
    public void setData(List<GroupContents> dataList){
        for(int i=0;i<dataList.size();i++){
            map.put( i,dataList.get(i).getDesc());
        }
    }


    class MyViewHolder {
        ImageView itemCover;
        TextErrEditText itemDescription;
        RelativeLayout itemLayout;
        ImageView itemClose;
        ImageView itemUp;
        ImageView itemDown;
        ImageView itemAdd;
    }
}
