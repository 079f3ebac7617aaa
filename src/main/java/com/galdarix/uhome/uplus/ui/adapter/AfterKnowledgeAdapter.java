/*
 * Adapts the caller's list of DevServiceData into grid cells built in code: a vertical
 * LinearLayout holding a square ImageView and then a one-line label. A reused cell is filled the
 * same way, so getView relies on the image being child 0 and the label child 1. Pictures load
 * through Universal Image Loader with a default service icon.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.data.DevServiceData;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A grid of a device's after-sale services or knowledge articles: each cell its picture and name.
 */
public class AfterKnowledgeAdapter extends BaseAdapter {

    private final Context context;
    private final List<DevServiceData> list;

    public AfterKnowledgeAdapter(Context context, List<DevServiceData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, but getItem and getView still assume a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public DevServiceData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        // Only a LinearLayout is reused, because the fill below depends on its children's order.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // The icon is 48 dp square: at density 2.0 that is 96 px.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            cell.addView(label);
        }
        DevServiceData item = list.get(position);
        ImageView icon = (ImageView) cell.getChildAt(0);
        // The picture URL goes to the image loader, with icon_server_default as the placeholder.
        ImageLoader.getInstance().displayImage(item.getPictureUrl(), icon,
                ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
        ((TextView) cell.getChildAt(1)).setText(item.getName());
        return cell;
    }
}
