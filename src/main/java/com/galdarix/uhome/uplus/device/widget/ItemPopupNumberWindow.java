/*
 * Shows a popup with a number, its unit and add and reduce buttons. An arrow image is slid
 * sideways to point at one of size equal columns across the screen. setAllValue loads either a
 * continuous range stepped by stepValue or a list of allowed values. toAdd and toReduce then move
 * the current value within it, save the previous value in oldValue and update the number text.
 * showAsDropDown opens the popup below the anchor; when the room below is too small it reopens it
 * above and places the down arrow through a handler message. The host window is dimmed while the
 * popup is shown and restored on dismiss.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

public class ItemPopupNumberWindow extends PopupWindow {
	private Activity mContext;
	/**
	 * Self reference that the handler uses to dismiss and reshow this popup.
	 */
	private ItemPopupNumberWindow itemPopupWindow;
	private View contentView;
	// 滚动条
	private ImageView arrow, arrowDown;
	/**
	 * Number of columns the screen width is split into for arrow placement. It must not be zero,
	 * because the constructor and the arrow methods divide by it.
	 */
	private int size = 0;
	private int width;
	private int height;
	private int bmpW;
	private int offset;// 图片移动的偏移量
	/**
	 * Vertical translation for the up arrow. It is set to 0 before initArrow1, and the handler
	 * overwrites it with the popup's measured height.
	 */
	private int yHeight = 0;
	private TextView txtNumber;
	private TextView txtUnit;
	private ImageView imgAdd;
	private ImageView imgReduce;
	private int type;
	private int oldValue;
	private int currentValue;
	private int minValue;
	private int maxValue;
	private int stepValue;
	private int unitResId;
	/**
	 * Marks min, max and step as unused when a value list is given, and marks the type when none
	 * is given.
	 */
	private static final int DEFAULT_VALUE = -1;
	/**
	 * Allowed values for list mode. toAdd and toReduce treat the first and last entries as the
	 * smallest and largest. Null selects range mode.
	 */
	private int[] arrValues;

	public ItemPopupNumberWindow(Activity context, int size) {
		super();
		this.mContext = context;
		this.itemPopupWindow = this;
		this.contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_number_window, null);
		arrow = (ImageView) contentView.findViewById(R.id.arrow);
		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		this.txtNumber = (TextView) contentView.findViewById(R.id.tv_number);
		this.txtUnit = (TextView) contentView.findViewById(R.id.tv_unit);
		this.imgReduce = (ImageView) contentView.findViewById(R.id.img_reduce);
		this.imgAdd = (ImageView) contentView.findViewById(R.id.img_add);
		initPop();
		// size is stored here, before the offset calculation below divides by it.
		this.size = size;
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		height = mContext.getResources().getDisplayMetrics().heightPixels;
		bmpW = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.market_arrow).getWidth();
		// Centers the arrow in the first column. With width 1080, size 4 and an arrow 40 wide, the
		// result is (270 - 40) / 2 = 115.
		offset = (width / size - bmpW) / 2;
	}

	/**
	 *
	 * @param currentValue
	 *            初始值
	 * @param minValue
	 *            最小值
	 * @param maxValue
	 *            最大值
	 * @param stepValue
	 *            步长
	 * @param unitResId
	 *            单位资源id
	 * @param type
	 *            界面处理类型
	 */
	public void setAllValue(int currentValue, int minValue,
			int maxValue, int stepValue, int unitResId, int type) {
		// 初始值
		this.setOldValue(currentValue);
		this.setCurrentValue(currentValue);
		// 最小值
		this.setMinValue(minValue);
		// 最大值
		this.setMaxValue(maxValue);
		// 步长
		this.setStepValue(stepValue);
		this.setUnitResId(unitResId);
		txtNumber.setText(String.valueOf(currentValue));
		// unitResId must name a text resource, because getText throws for an unknown id.
		this.txtUnit.setText(mContext.getText(unitResId));
		// 界面处理类型
		this.setType(type);
		// Clearing the list puts the popup in range mode. The list overload sets the list again
		// right after this call.
		this.setArrValues(null);
	}

	/**
	 *
	 * @param currentValue
	 *            初始值
	 * @param minValue
	 *            最小值
	 * @param maxValue
	 *            最大值
	 * @param stepValue
	 *            步长
	 * @param unitResId
	 *            单位资源id
	 */
	public void setAllValue(int currentValue, int minValue,
			int maxValue, int stepValue, int unitResId) {
		// The type defaults to -1.
		setAllValue(currentValue, minValue, maxValue, stepValue, unitResId,
				DEFAULT_VALUE);
	}

	public void setAllValue(int currentValue, int[] arrValues,
			int unitResId, int type) {
		// Min, max and step become -1 and are not used, because a non-null list takes the list
		// branch in toAdd and toReduce.
		setAllValue(currentValue, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE,
				unitResId, type);
		this.setArrValues(arrValues);
	}

	private void initArrow1(int pos, ImageView imageView) {
		// A zero-duration translation with fill-after parks the arrow at offset + width * pos /
		// size. With the numbers above and pos 2, that is 115 + 540 = 655 pixels.
		Animation animation = new TranslateAnimation(0, offset + width * pos
				/ size, yHeight, yHeight);// 平移动画，初始位置，x轴末位置，y轴初始位置，y轴末位置
		animation.setFillAfter(true);
		animation.setDuration(0);
		imageView.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.VISIBLE);
			}
		});

	}

	private void initArrow2(int pos, ImageView imageView) {
		// Same as initArrow1 but for the down arrow, with a fixed y shift of -6 pixels instead of
		// yHeight.
		Animation animation = new TranslateAnimation(0, offset + width * pos
				/ size, -6, -6);
		animation.setFillAfter(true);
		animation.setDuration(0);
		imageView.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void initPop() {
		// 绑定布局
		this.setContentView(contentView);

		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体的背景
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

		this.setOnDismissListener(new PopDismissListener());
	}

	public void showAsDropDown(View anchor, int pos) {
		// Shown below the anchor first. The space check that follows may close the popup and
		// reopen it above.
		super.showAsDropDown(anchor);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Unspecified measure specs give the content's natural height, which is compared with the
		// room left below the anchor.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int popHeight = getContentView().getMeasuredHeight();
		// Example: screen height 1920, anchor top at 1500 and anchor 100 tall leave 320 pixels. A
		// 400-pixel popup does not fit, so it reopens with its top at 1500 - 400 - 100 = 1000.
		if (height - location[1] - anchor.getHeight() < popHeight) {
			// dismiss runs the dismiss listener, which restores alpha and clears pending handler
			// messages before the popup reopens.
			dismiss();
			super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
					location[1] - popHeight - anchor.getHeight());
			arrow.setVisibility(View.GONE);
			arrowDown.setVisibility(View.VISIBLE);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = anchor;
			msg.arg1 = pos;
			// Arrow placement and dimming are posted to the handler, which runs after this call
			// returns and reshows the popup once more at the same position.
			handler.sendMessage(msg);
		} else {
			arrow.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.GONE);
			yHeight = 0;
			initArrow1(pos, arrow);
			backgroundAlpha(0.5f);
		}
	}

	/**
	 * Created on the constructing thread's looper. Each message carries the anchor in obj and the
	 * column in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view = (View) msg.obj;
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Reuses the height measured in showAsDropDown, then places the popup above the anchor
			// with the same position formula.
			yHeight = itemPopupWindow.getContentView().getMeasuredHeight();
			// This dismiss also runs removeCallbacksAndMessages. The message being handled is
			// already running, so only later messages are dropped.
			itemPopupWindow.dismiss();
			itemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
					location[0], location[1] - yHeight - view.getHeight());
			initArrow2(msg.arg1, arrowDown);
			// The dim is applied after reshowing, because the dismiss just above reset alpha to
			// 1.0.
			backgroundAlpha(0.5f);
		}
	};

	class PopDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
			// Drops any pending reposition message, so a popup closed before the handler runs is
			// not shown again.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOldValue() {
		return oldValue;
	}

	public void setOldValue(int oldValue) {
		this.oldValue = oldValue;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(int currentValue) {
		this.currentValue = currentValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getStepValue() {
		return stepValue;
	}

	public void setStepValue(int stepValue) {
		this.stepValue = stepValue;
	}

	public int getUnitResId() {
		return unitResId;
	}

	public void setUnitResId(int unitResId) {
		this.unitResId = unitResId;
	}

	public int[] getArrValues() {
		return arrValues;
	}

	public void setArrValues(int[] arrValues) {
		this.arrValues = arrValues;
	}

	public ImageView getImgAdd() {
		return imgAdd;
	}

	public void setImgAdd(ImageView imgAdd) {
		this.imgAdd = imgAdd;
	}

	public ImageView getImgReduce() {
		return imgReduce;
	}

	public void setImgReduce(ImageView imgReduce) {
		this.imgReduce = imgReduce;
	}

	/***
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}

	/**
	 * Steps the value down and shows it. With list {10, 20, 30}, the value 20 becomes 10, 10 stays
	 * 10, and 5 is raised to 10. A value not in the list and above the first entry, such as 15,
	 * stays unchanged, and an empty list changes nothing. In range mode with min 16 and step 3,
	 * the value 17 gives 14, which is clamped up to 16.
	 */
	public void toReduce() {
		// 把现在的值赋值给上次的值
		oldValue = currentValue;
		if (arrValues != null) {
			// 离散型数值
			for (int i = 0; i < arrValues.length; i++) {
				if (currentValue == arrValues[i] && i > 0) {
					currentValue = arrValues[i - 1];
					break;
				}
				if (currentValue < arrValues[0]) {
					currentValue = arrValues[0];
				}
			}
		} else {
			// 连续型数值
			if (currentValue > minValue) {
				currentValue -= stepValue;
			}
			if (currentValue < minValue) {
				currentValue = minValue;
			}
		}
		txtNumber.setText(String.valueOf(currentValue));
	}

	/**
	 * Steps the value up, mirroring toReduce. With list {10, 20, 30}, the value 20 becomes 30, 30
	 * stays 30, and 35 is lowered to 30. In range mode with max 30 and step 3, the value 29 gives
	 * 32, which is clamped down to 30.
	 */
	public void toAdd() {
		oldValue = currentValue;
		if (arrValues != null) {
			int len = arrValues.length;
			for (int i = 0; i < len; i++) {
				// 找到当前值，如果他的下标比长度小，那就加上一个数
				if (currentValue == arrValues[i] && i < len - 1) {
					currentValue = arrValues[i + 1];
					break;
				}
				if (currentValue > arrValues[len - 1]) {
					currentValue = arrValues[len - 1];
				}
			}

		} else {
			// 连续型数值
			if (currentValue < maxValue) {
				currentValue += stepValue;
			}
			if (currentValue > maxValue) {
				currentValue = maxValue;
			}
		}
		// The text is rewritten even when the value did not change, such as at a bound.
		txtNumber.setText(String.valueOf(currentValue));
	}
}
