/*
 * Shows cloud storage orders as rows with an order number, product name, pay time, a price or an
 * exchange mark, and a usage status button. Each bind reads the order at that position and decides
 * case by case what is visible. Orders redeemed by code hide both the order number and the price.
 * Bought orders show the price, and show the number when one exists. The view holder looks up the
 * row's views once, when it is created.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.cam.bean.StorageOrder;
import com.galdarix.uhome.hcamera.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public final class StorageOrderAdapter extends RecyclerView.Adapter {

    private final String tag = getClass().getSimpleName();

    /**
     * May be null, which the adapter treats as an empty list.
     */
    private List<StorageOrder.CloudStorageOrder> storageOrders;

    private Context context;

    public StorageOrderAdapter(Context context, List<StorageOrder.CloudStorageOrder> orders) {
        this.context = context;
        storageOrders = orders;
    }

    @Override
    public int getItemCount() {
        return storageOrders == null ? 0 : storageOrders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StorageOrderViewHolder storageHolder = (StorageOrderViewHolder) holder;

        String orderSn = storageOrders.get(position).getOrderSn();
        boolean activeCode = storageOrders.get(position).isActiveCode();
        // The order-number row is hidden for code-redeemed orders and when the number is null or
        // empty; otherwise it is shown with a label prefix.
        if (activeCode || orderSn == null || orderSn.isEmpty()) {
            storageHolder.orderSnView.setVisibility(View.GONE);
        } else {
            storageHolder.orderSnView.setVisibility(View.VISIBLE);
            storageHolder.orderSnView.setText("订单编号：" + orderSn);
        }
        storageHolder.nameView.setText(storageOrders.get(position).getCloudProductName());
        // A new formatter is built on every bind and uses the device's default locale and time
        // zone, showing minutes on a 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        storageHolder.payDateView.setText(simpleDateFormat.format(storageOrders.get(position).getPayDate()));

        if (activeCode) { //订单码兑换，不显示金额，显示兑换标识
            storageHolder.priceView.setVisibility(View.GONE);
            storageHolder.exchangeView.setVisibility(View.VISIBLE);
        } else {
            storageHolder.priceView.setVisibility(View.VISIBLE);
            storageHolder.exchangeView.setVisibility(View.GONE);
            // A zero price is written as fixed two-decimal text instead of being run through
            // BigDecimal.
            if (storageOrders.get(position).getCloudProductPrice() == 0) {
                storageHolder.priceView.setText("\u00a50.00");
            } else {
                // The stored price is divided by 100 before display, so a stored 250 is shown as
                // an amount of 2.5. Dividing by 100 always gives an exact result, so divide needs
                // no rounding mode.
                storageHolder.priceView.setText("\u00a5" + BigDecimal.valueOf(storageOrders.get(position).getCloudProductPrice()).divide(new BigDecimal(100)).toString());
            }
        }
        // Only these three status strings set the button's text and background; any other value
        // sets neither.
        String useStatus = storageOrders.get(position).getUseStatus();
        if ("using".equals(useStatus)) {
            storageHolder.useStateButton.setText("使用中");
            storageHolder.useStateButton.setBackgroundResource(R.drawable.bg_light_blue_button);
        } else if ("notused".equals(useStatus)) {
            storageHolder.useStateButton.setText("未使用");
            storageHolder.useStateButton.setBackgroundResource(R.drawable.bg_green_button);
        } else if ("expired".equals(useStatus)) {
            storageHolder.useStateButton.setText("已过期");
            storageHolder.useStateButton.setBackgroundResource(R.drawable.bg_gray_button);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_storage_order, parent, false);
        return new StorageOrderViewHolder(view);
    }

    public final class StorageOrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderSnView, nameView, payDateView, priceView, exchangeView;
        Button useStateButton;

        public StorageOrderViewHolder(View itemView) {
            super(itemView);
            orderSnView = itemView.findViewById(R.id.storage_order_sn);
            useStateButton = itemView.findViewById(R.id.order_use_state);
            nameView = itemView.findViewById(R.id.storage_order_name);
            priceView = itemView.findViewById(R.id.storage_order_price);
            payDateView = itemView.findViewById(R.id.storage_order_paydate);
            exchangeView = itemView.findViewById(R.id.storage_order_exchange);
        }
    }
}
