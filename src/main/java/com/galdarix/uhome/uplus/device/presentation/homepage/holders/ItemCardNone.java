/*
 * Holder for the list entry that has no device; it keeps only the add image found in its layout.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.device.presentation.R;

public class ItemCardNone extends RecyclerView.ViewHolder {
   ImageView itemAdd;
    public ItemCardNone(View itemView) {
        super(itemView);
        itemAdd = (ImageView) itemView.findViewById(R.id.item_add);

    }
}
