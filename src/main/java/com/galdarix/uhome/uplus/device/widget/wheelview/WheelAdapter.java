package com.galdarix.uhome.uplus.device.widget.wheelview;

public interface WheelAdapter {
    /**
     * @return the items number
     */
    int getItemsCount();

    /**
     * get the item from position
     * 
     * @param index the item possition
     * @return the string value
     */
    String getItem(int index);

    /**
     * @return the maximum length of the current value in characters
     */
    int getMaximumLength();
}
