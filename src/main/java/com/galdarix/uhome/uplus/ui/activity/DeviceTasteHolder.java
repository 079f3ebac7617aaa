/*
 * Manages the device-experience panel inside a larger root view. It switches between that panel
 * and the device list, and routes tile taps to experience activities or the code scanner. It also
 * fills a recommended-goods section from ServiceManager: loadCommidity fetches asynchronously, and
 * renderCommdity rebuilds at most two item rows plus a title whose arrow and clickability depend
 * on the "more" link. Item and title taps go through openWebWindow, which ignores empty links.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.service.ServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusCommodity;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeviceTasteHolder implements View.OnClickListener {

	private Context context;
	private View viewRoot;
	private View viewTaste;
	private View viewDeviceList;
	private LinearLayout linComm;
	private TextView txtCommdityTitle;
	private View viewMoreUnbindDevice;

	/**
	 * Finds the three sections once; setVisible and initView rely on them being present in
	 * viewRoot.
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
	 * True shows only the experience panel; false hides it and shows the device list and the extra
	 * section together.
	 */
	public void setVisible(boolean flag) {
		if (flag) {
			viewTaste.setVisibility(View.VISIBLE);
			viewDeviceList.setVisibility(View.GONE);
			viewMoreUnbindDevice.setVisibility(View.GONE);
		} else {
			viewTaste.setVisibility(View.GONE);
			viewMoreUnbindDevice.setVisibility(View.VISIBLE);
			viewDeviceList.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		txtCommdityTitle = (TextView) viewTaste.findViewById(R.id.txt_commdity);
		linComm = (LinearLayout) viewTaste.findViewById(R.id.lin_comm);

		// 添加点击事件
		viewTaste.findViewById(R.id.rel_temperature).setOnClickListener(this);
		viewTaste.findViewById(R.id.rel_humidity).setOnClickListener(this);
		viewTaste.findViewById(R.id.rel_aqi).setOnClickListener(this);
		viewTaste.findViewById(R.id.rel_pm25).setOnClickListener(this);

		viewTaste.findViewById(R.id.device_taste_bind_view).setOnClickListener(
				this);

		// The title starts with no arrow and not clickable, until a response supplies a "more"
		// link.
		setMoreIcnEnable(txtCommdityTitle, false);
	}

	@Override
	public void onClick(View view) {
		// Temperature and humidity tiles open the air-conditioner page, AQI and PM2.5 open the
		// air-purifier page, the bind view opens the scanner only when checkLogin returns true,
		// and other ids do nothing.
		switch (view.getId()) {
		case R.id.rel_temperature:
			context.startActivity(new Intent(context,
					TasteAirConditionerActivity.class));
			break;
		case R.id.rel_pm25:
			context.startActivity(new Intent(context,
					TasteAirPurifierActivity.class));
			break;
		case R.id.rel_aqi:
			context.startActivity(new Intent(context,
					TasteAirPurifierActivity.class));
			break;
		case R.id.rel_humidity:
			context.startActivity(new Intent(context,
					TasteAirConditionerActivity.class));
			break;
		case R.id.device_taste_bind_view:
			Intent intent = new Intent(context, DeviceCodeScannerActivity.class);
			if (UserUtil.checkLogin(context, intent)) {
				context.startActivity(intent);
			}
			break;
		}
	}

	public void loadCommidity() {
		// The three empty strings are passed as they are; on failure nothing is redrawn, so
		// earlier items stay.
		ServiceManager.getInstance().getRecommendCommdit(context, "", "", "",
				new ResultHandler<UplusCommodity>() {

					@Override
					public void onSuccess(UplusCommodity returnCode) {
						renderCommdity(returnCode);
					}

					@Override
					public void onFailure(HDError error,
							UplusCommodity returnCode) {
					}
				});
	}

	private void renderCommdity(final UplusCommodity uplusCommodity) {
		List<Commodity> commodityList = uplusCommodity.getCommList();
		// Clearing first keeps repeated loads from stacking rows.
		linComm.removeAllViews();

		// Caps the rows at two: a list of five gives items 0 and 1, a list of one gives one row,
		// and an empty list leaves the section blank.
		for (int i = 0; i < commodityList.size() && i < 2; i++) {
			final Commodity comm = commodityList.get(i);
			// Inflated without a parent, so the layout_ attributes on the item's root are not
			// applied before addView.
			View viewComm = LayoutInflater.from(context).inflate(
					R.layout.service_guess_comm_item, null);
			ImageView imgComm = (ImageView) viewComm
					.findViewById(R.id.img_comm);

			TextView txtName = (TextView) viewComm
					.findViewById(R.id.txt_com_name);
			TextView txtDesc = (TextView) viewComm
					.findViewById(R.id.txt_comm_desc);
			TextView txtPrice = (TextView) viewComm.findViewById(R.id.txt_price);

			txtName.setText(comm.getName());
			txtDesc.setText(comm.getDesc());
			// Shows a yuan sign followed by whatever getPrice returns.
			txtPrice.setText("¥" + comm.getPrice());
			ImageLoader.getInstance().displayImage(
					comm.getImgUrl(),
					imgComm,
					ImageUtils.getImageOptions(true, true,
							R.drawable.icon_server_default));

			imgComm.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewComm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item link is passed through UrlParser first, and the item's source picks
					// the URL type.
					String url = UrlParser.getInstance(context)
							.getAppendHairWebsiteUrl(comm.getLinkAddress());
					openWebWindow(url, comm.getSource());
				}
			});
			linComm.addView(viewComm);
		}
		txtCommdityTitle.setVisibility(View.VISIBLE);
		// Android's setOnClickListener makes the view clickable again, which is why
		// setMoreIcnEnable runs after it to set the final state.
		txtCommdityTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWebWindow(uplusCommodity.getMoreLink(), -1);
			}
		});
		// Without a "more" link, the title shows no arrow and is not clickable; a tap would do
		// nothing anyway, since openWebWindow skips empty URLs.
		if (!TextUtils.isEmpty(uplusCommodity.getMoreLink())) {
			setMoreIcnEnable(txtCommdityTitle, true);
		} else {
			setMoreIcnEnable(txtCommdityTitle, false);
		}
	}

	/**
	 * 打开链接
	 * 
	 * @param strUrl
	 *            链接地址
	 * @param source
	 *            链接来源
	 */
	private void openWebWindow(String strUrl, int source) {
		// TextUtils.isEmpty is true for null as well as "", so either case opens nothing.
		if (!TextUtils.isEmpty(strUrl)) {
			WebParam webParam = new WebParam();
			webParam.setUrl(strUrl);
			webParam.setTitle(context.getString(R.string.commidity_recommend));
			// The second argument is fixed at true; only the source varies, between an item's own
			// source and the -1 passed for the title.
			webParam.setUrlType(UrlParser.getUrlTypeBySource(source, true));
			UIUtil.openWebWindow(context, webParam, true);
		}
	}

	/**
	 * 设置链接 图标是否可点击
	 * 
	 * @param txtView
	 *            要设置的文本控件
	 * @param visible
	 *            是否显示右侧图标并可点击
	 */
	private void setMoreIcnEnable(TextView txtView, boolean visible) {
		if (visible) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.arrow_light_gray);
			// setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
			// minimum size first; without this the arrow would not draw.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			txtView.setCompoundDrawables(null, null, drawable, null); // 设置右侧图标
		} else {
			txtView.setCompoundDrawables(null, null, null, null);
		}
		// Clickability follows the arrow, so the title reacts to taps only when it shows one.
		txtView.setClickable(visible);
	}
}
