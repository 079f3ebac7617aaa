/*
 * Feeds the Hiwifi brand list. notifyDataSetChanged is overridden so that it reloads the data
 * rather than only redrawing. It fetches the type list on an io thread, turns each entry into a
 * HiwifiBrandItem and keeps the entries whose name matches a configurable device type. Then, on
 * the main thread, it replaces brandItemList and redraws. Each row's button passes the item's id
 * and name to the presenter's bind. The list starts empty until the first notifyDataSetChanged
 * call.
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

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiBrandItem;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HiwifiAdapter extends BaseAdapter {
    private Context ctx;
    private HiwifiListContract.Presenter presenter;
    private List<HiwifiBrandItem> brandItemList;
    /**
     * Subscription of the latest reload. It is disposed when a new reload starts, so an older
     * result cannot overwrite a newer one.
     */
    private Disposable disposable;

    public HiwifiAdapter(Context ctx, HiwifiListContract.Presenter presenter) {
        this.ctx = ctx;
        this.presenter = presenter;
        brandItemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return brandItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return brandItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivIcon = null;
        TextView tvName = null;
        Button btnBind = null;

        // Inflates only when there is no recycled view, and the child views are looked up again on
        // each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_hiwifi, null);
        }
        ivIcon = (ImageView) convertView.findViewById(R.id.iv_hiwifi_icon);
        tvName = (TextView) convertView.findViewById(R.id.tv_hiwifi_name);
        btnBind = (Button) convertView.findViewById(R.id.btn_hiwifi_action);

        HiwifiBrandItem item = (HiwifiBrandItem) getItem(position);

        // Appending "" makes a null name show as the text "null".
        tvName.setText(item.getDeviceName() + "");
        ImageLoader.getInstance().displayImage(item.getDeviceImage(), ivIcon, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
        // The lambda captures this row's item, so a recycled view gets a new listener bound to the
        // current item.
        btnBind.setOnClickListener(v -> {
            presenter.bind(item.getDeviceId(), item.getDeviceName());
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cancels any reload still running before a new one is started.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = DeviceBindInjection.provideGetTypeList().executeUseCase()
                .flatMap((List<DeviceTypeBrandItem> deviceTypeBrandItems) -> {
                    return Observable.fromIterable(deviceTypeBrandItems);
                })
                .map((DeviceTypeBrandItem deviceTypeBrandItem) -> {
                    HiwifiBrandItem hiwifiBrandItem = new HiwifiBrandItem();
                    hiwifiBrandItem.setDeviceImage(deviceTypeBrandItem.getDeviceImage());
                    hiwifiBrandItem.setDeviceName(deviceTypeBrandItem.getDeviceName());
                    return hiwifiBrandItem;
                })
                // keep only brands that have a matching configurable device, and take over its id
                .filter((HiwifiBrandItem hiwifiBrandItem) -> {
                    final DeviceBindDataCache instance = DeviceBindDataCache.getInstance();
                    final List<ConfigurableDevice> configurableDeviceList = instance.getConfigurableDeviceList();

                    for (ConfigurableDevice device : configurableDeviceList) {
                        // The first configurable device whose type value equals the brand name
                        // wins, and its id is copied onto the item. A brand with no matching
                        // device is dropped.
                        if (device.getDeviceType().getValue().equals(hiwifiBrandItem.getDeviceName())) {
                            hiwifiBrandItem.setDeviceId(device.getDevId());
                            return true;
                        }
                    }
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe((List<HiwifiBrandItem> items) -> {
                    brandItemList.clear();
                    brandItemList.addAll(items);
                    // Calls super because calling this notifyDataSetChanged would start another
                    // reload.
                    super.notifyDataSetChanged();
                }, (Throwable e) -> Log.logger().error("GetTypeList is error"));
    }
}
