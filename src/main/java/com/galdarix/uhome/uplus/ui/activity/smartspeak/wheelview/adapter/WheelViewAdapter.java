package com.galdarix.uhome.uplus.ui.activity.smartspeak.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Returns count of wheel items
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Returns wheel view item
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel view item
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns wheel empty item
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

   /**
     * Registers an observer to listen for changes in adapter data
     * @param observer the object that gets notified when the adapter changes state.
     */
    public void registerDataSetObserver(DataSetObserver observer);

   /**
     * Unregister an observer that has previously registers in adapter data
     * @param observer the object to unregister.
     */
   public void unregisterDataSetObserver(
            DataSetObserver observer);
}
