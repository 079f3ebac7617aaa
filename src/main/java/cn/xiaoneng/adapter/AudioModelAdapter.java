/*
 * Binds a list of AudioParams to the platform's single-choice rows. Each row's text comes from the
 * item's stream type and source, and its check mark comes from the item's selected flag, so
 * changing the selection means updating those flags and refreshing the adapter.
 */
package cn.xiaoneng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import cn.xiaoneng.entity.AudioParams;

/**
 * The audio models a call can use, one row each ("model n: stream type t, source s"), the selected one checked.
 * Row n stands for audio model n + 1.
 */
public class AudioModelAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AudioParams> mList;

    public AudioModelAdapter(Context context, List<AudioParams> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AudioParams getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast holds because this layout's root is a
        // CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        AudioParams params = getItem(position);
        // The number is 1-based: position 0 reads "model 1".
        row.setText("model " + (position + 1) + ": stream type " + params.getAudio_stream_type()
                + ", source " + params.getAudio_stream_source());
        row.setChecked(params.isSelected());
        return row;
    }
}
