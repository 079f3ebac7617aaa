/*
 * Swaps the device-list area for a "taste" panel of demo shortcuts and recommended commodities,
 * and swaps it back. Showing the panel starts a fresh query: the current account id is fetched on
 * an IO thread, fed into the taste query, and the response is rendered on the main thread into at
 * most two commodity rows plus a "more" title. The single commodityDisposable is shared between
 * loads and onDestroy, so a new load or teardown cancels any request still in flight. The views
 * found in the constructor must exist in viewRoot before initView wires their click handlers.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devicetaste.DeviceTasteInjection;
import com.galdarix.uhome.uplus.device.devicetaste.domain.model.UplusCommodity;
import com.galdarix.uhome.uplus.device.devicetaste.domain.usecase.QueryTaste;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.TasteAirConditionerActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.TasteAirPurifierActivity;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceTasteHolder {

    private Context context;
    private View viewRoot;//根布局
    private View viewDeviceList;
    private View viewTaste;//添加的布局
    private View viewMoreUnbindDevice;

    private TextView txtCommdityTitle;
    private LinearLayout linComm;
    /**
     * Subscription of the latest commodity load; it is replaced on each load and disposed in
     * onDestroy, so at most one load is tracked at a time.
     */
    private Disposable commodityDisposable;

    /**
     * viewRoot must contain the taste layout, the scroll list and layout2. initView runs last
     * because it looks up children inside viewTaste.
     */
    public DeviceTasteHolder(Context context, View viewRoot) {
        this.context = context;
        this.viewRoot = viewRoot;
        viewTaste = viewRoot.findViewById(R.id.layout_device_taste);
        viewDeviceList = viewRoot.findViewById(R.id.scroll_device_list);
        viewMoreUnbindDevice = viewRoot.findViewById(R.id.layout2);
        initView();
    }

    /**
     * Every call with true starts a new load, even if one already finished. Hiding the panel does
     * not cancel a running load, so its result can still render into the hidden panel.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            loadCommidity();
            viewTaste.setVisibility(View.VISIBLE);
            viewDeviceList.setVisibility(View.GONE);
            viewMoreUnbindDevice.setVisibility(View.GONE);
        } else {
            viewTaste.setVisibility(View.GONE);
            viewMoreUnbindDevice.setVisibility(View.VISIBLE);
            viewDeviceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Temperature and humidity open the air-conditioner demo; AQI and PM2.5 open the purifier
     * demo. Each intent is limited to the app's own package.
     */
    private void initView() {
        txtCommdityTitle = (TextView) viewTaste.findViewById(R.id.txt_commdity);
        linComm = (LinearLayout) viewTaste.findViewById(R.id.lin_comm);
        viewTaste.findViewById(R.id.rel_temperature).setOnClickListener(view -> {
            Intent intent = new Intent(context, TasteAirConditionerActivity.class);
            intent.setPackage("com.galdarix.uhome.uplus");
            context.startActivity(intent);
        });

        viewTaste.findViewById(R.id.rel_humidity).setOnClickListener(view -> {
            Intent intent = new Intent(context, TasteAirConditionerActivity.class);
            intent.setPackage("com.galdarix.uhome.uplus");
            context.startActivity(intent);
        });

        viewTaste.findViewById(R.id.rel_aqi).setOnClickListener(view -> {
            Intent intent = new Intent(context, TasteAirPurifierActivity.class);
            intent.setPackage("com.galdarix.uhome.uplus");
            context.startActivity(intent);
        });

        viewTaste.findViewById(R.id.rel_pm25).setOnClickListener(view -> {
            Intent intent = new Intent(context, TasteAirPurifierActivity.class);
            intent.setPackage("com.galdarix.uhome.uplus");
            context.startActivity(intent);
        });

        viewTaste.findViewById(R.id.device_taste_bind_view).setOnClickListener(view -> {
            Intent intent = new Intent("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity");
            // The scanner starts only when checkLogin returns true. Any other handling of the
            // intent, such as a login step, happens inside AuthHelper.
            if (AuthHelper.getInstance().checkLogin(context, intent)) {
                intent.setPackage("com.galdarix.uhome.uplus");
                context.startActivity(intent);
            }
        });

        viewTaste.findViewById(R.id.device_taste_tv_bind_view).setOnClickListener(view -> {
            Intent intent = new Intent("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity");
            if (AuthHelper.getInstance().checkLogin(context, intent)) {
                intent.setPackage("com.galdarix.uhome.uplus");
                context.startActivity(intent);
            }
        });

        // The title starts without an arrow and is not clickable until a response supplies a
        // "more" link.
        setMoreIcnEnable(txtCommdityTitle, false);
    }

    public void onDestroy() {
        if (commodityDisposable != null) {
            commodityDisposable.dispose();
        }
    }

    /**
     * The previous load is disposed first, so a late result from it cannot overwrite the new one.
     */
    private void loadCommidity() {
        if (commodityDisposable != null) {
            commodityDisposable.dispose();
            commodityDisposable = null;
        }
        // Because of subscribeOn, this callable runs on the IO scheduler. The blocking account
        // lookup therefore stays off the main thread.
        Observable.fromCallable(() -> {
            String userId = "";
            try {
                // blockingSingle makes the background thread wait for the account before the
                // query starts.
                Account account = UserInjection
                        .provideGetCurrentAccount()
                        .executeUseCase()
                        .blockingSingle();
                userId = account.getId();
            } catch (Exception e) {
                // If the account lookup fails, the query still runs with an empty user id rather
                // than aborting.
                Log.logger().warn("GetCurrentAccount Failed. " + e.getMessage(), e);
            }
            return new QueryTaste.Request(userId, "", "", "", "1");
        })
                .subscribeOn(Schedulers.io())
                .flatMap(request -> DeviceTasteInjection.provideQueryTaste().executeUseCase(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryTaste.Response>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        commodityDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull QueryTaste.Response response) {
                        // Unsuccessful responses are ignored, so rows from an earlier render stay
                        // on screen.
                        if (response.isSuccess()) {
                            renderCommdity(response);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged; the panel keeps its current contents.
                        Log.logger().error("DeviceTasteHolder", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears the rows and renders the first two commodities only. For example, a list of five
     * yields two rows, and an empty list leaves no rows and hides the title.
     */
    private void renderCommdity(final QueryTaste.Response response) {
        List<UplusCommodity> commodityList = response.getCommodityList();
        linComm.removeAllViews();
        for (int i = 0; i < commodityList.size(); i++) {
            if (i >= 2) {
                break;
            }

            final UplusCommodity comm = commodityList.get(i);

            // The row is inflated with no parent, so its root layout params come from linComm when
            // it is added.
            View viewComm = LayoutInflater.from(context).inflate(R.layout.service_guess_comm_item, null);
            ImageView imgComm = (ImageView) viewComm.findViewById(R.id.img_comm);
            TextView txtName = (TextView) viewComm.findViewById(R.id.txt_com_name);
            TextView txtDesc = (TextView) viewComm.findViewById(R.id.txt_comm_desc);
            TextView txtPrice = (TextView) viewComm.findViewById(R.id.txt_price);
            txtName.setText(comm.getCommName());
            txtDesc.setText(comm.getDesc());
            txtPrice.setText("¥" + comm.getPrice());

            ImageLoader.getInstance().displayImage(comm.getImageUrl(), imgComm, ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
            imgComm.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewComm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebWindow(comm.getLinkAddr());
                }
            });
            linComm.addView(viewComm);
        }
        // The title is shown only when at least one commodity came back.
        txtCommdityTitle.setVisibility(commodityList.size() != 0 ? View.VISIBLE : View.GONE);
        // setOnClickListener makes the view clickable again. setMoreIcnEnable must run after it so
        // an empty "more" link leaves the title unclickable.
        txtCommdityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebWindow(response.getMoreLink());
            }
        });

        if (!TextUtils.isEmpty(response.getMoreLink())) {
            setMoreIcnEnable(txtCommdityTitle, true);
        } else {
            setMoreIcnEnable(txtCommdityTitle, false);
        }
    }

    /**
     * A null or empty URL does nothing, so a commodity without a link is inert when tapped.
     */
    private void openWebWindow(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebParam webParam = new WebParam("商品推荐", true, false, true);
            WebViewLauncher.getInstance().launchWebView(context, url, webParam);
        }
    }

    /**
     * Toggles the right-hand arrow together with clickability. setCompoundDrawables draws nothing
     * without bounds, so bounds are set to the drawable's minimum size first.
     */
    private void setMoreIcnEnable(TextView txtView, boolean isVisible) {
        if (isVisible) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_light_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtView.setCompoundDrawables(null, null, drawable, null);
        } else {
            txtView.setCompoundDrawables(null, null, null, null);
        }
        txtView.setClickable(isVisible);
    }
}
