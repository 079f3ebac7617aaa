package com.galdarix.uhome.uplus.device.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter.
 */
public interface WheelViewAdapter {

    /**
     * get the item from position
     *
     * @param index       the item position
     * @param convertView The reusable view
     * @param parent      The parent
     * @return the item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * @return the items number
     */
    int getItemsCount();

    /**
     * get empty item views
     *
     * @param convertView The reusable view
     * @param parent      The parent
     * @return the empty item view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * register an observer that is called when changes happen to the data used by adapter.
     *
     * @param observer the listening observer.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * unregister an observer that is called when changes happen to the data used by adapter..
     *
     * @param observer the listening observer.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
