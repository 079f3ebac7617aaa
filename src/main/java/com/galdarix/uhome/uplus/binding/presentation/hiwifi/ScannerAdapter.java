/*
 * Binds each HiwifiBrandItem from the presenter's list to a row that shows its name and image. A
 * tap on the row's button goes back to presenter.bind with that item's id and name.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiBrandItem;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScannerAdapter extends BaseAdapter {

    private Context ctx;
    private ScannerContract.Presenter presenter;

    /**
     * Taken once from presenter.getData() and never replaced, so counts and rows follow whatever
     * changes are made to that same list object.
     */
    private List<HiwifiBrandItem> brandItemList;

    public ScannerAdapter(final Context ctx, final ScannerContract.Presenter presenter) {
        this.ctx = ctx;
        this.presenter = presenter;
        brandItemList = presenter.getData();
    }

    @Override
    public int getCount() {
        return brandItemList.size();
    }

    @Override
    public Object getItem(final int position) {
        return brandItemList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so an item's id changes if it moves in the list.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView icon = null;
        TextView name = null;
        Button btnBind = null;

        View v = convertView;

        if (null == v) {
            // Inflated without a parent, so the inflater does not apply the layout params declared
            // on the row's root in the XML.
            v = LayoutInflater.from(ctx).inflate(R.layout.adapter_hiwifi, null);
        }

        // 复用的视图同样需要查找子控件
        icon = (ImageView) v.findViewById(R.id.iv_hiwifi_icon);
        name = (TextView) v.findViewById(R.id.tv_hiwifi_name);
        btnBind = (Button) v.findViewById(R.id.btn_hiwifi_action);

        HiwifiBrandItem item = (HiwifiBrandItem) getItem(position);
        // Concatenating with the empty string turns a null name into the text "null" instead of
        // throwing.
        name .setText("" +item.getDeviceName());

        ImageLoader.getInstance().displayImage(item.getDeviceImage(), icon, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));

        // A new listener is set on every call, so a recycled row's button binds the item now at
        // its position rather than the one it first showed.
        btnBind.setOnClickListener(view -> {
            presenter.bind(item.getDeviceId(), item.getDeviceName());
        });

        return v;
    }

}
