package com.galdarix.uhome.hcamera.adapter;

/**
 * A row tap of the event list with the part tapped: the adapter reports whole-row taps, which
 * count as taps on the time area; its rows are all of one type, so none is a header.
 */
public interface ItemCallBackListener extends AssistantVideoListAdapter.ItemSelectListener {
    int TYPE_TIME = 0;
    int ITEM_TYPE_HISTORY_HEADER = -1;

    void listener(int position, int type);

    @Override
    default void onItemSelected(int pos) {
        listener(pos, TYPE_TIME);
    }
}
