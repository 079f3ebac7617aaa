/*
 * Lays out views from a BaseAdapter in one horizontal row that scrolls sideways. Item views and
 * optional 1-pixel dividers all go into a single LinearLayout that the constructors create.
 * setAdapter builds every item at once, with no recycling. It reads the width mode, visible count,
 * divider flag and divider color, so their setters must be called before it. Taps on items are
 * reported with the item's adapter index through OnItemClickListener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滚动框
 * 
 */
public class MHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout parentView;
	private Context mContext;
	private boolean hasDivider;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * SCROLL_TYPE_BLANCE keeps whatever width the adapter's views carry; only SCROLL_TYPE_FULL
	 * resizes them.
	 */
	private scrollType type = scrollType.SCROLL_TYPE_BLANCE;
	private int fullCounts = 3;  //超过三个的话，希望滑动出现第四个
	private int dividerColor = R.color.alpha_gray;

	/**
	 * @param context
	 */
	public MHorizontalScrollView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	// 构造方法
	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * 初始化容器可在动态添加view
	 */
	private void initView() {
		parentView = new LinearLayout(mContext);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parentView.setLayoutParams(param);
		addView(parentView);
	}

	/**
	 * 设置适配见,同ListView的adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Views are appended after any children already present; nothing is removed first.
		for (int i = 0; i < adapter.getCount(); i++) {
			
			View convertView = adapter.getView(i, null, parentView);
			//如果类型为等分，重新设置子view的宽度
			if (type == scrollType.SCROLL_TYPE_FULL) {
				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
			    final int widthPixels = metric.widthPixels;
			    // When there are no more items than fullCounts, each item gets an equal share of
			    // the screen: 1080 px and 2 items give 540 each. When there are more, each gets
			    // screen / fullCounts minus 30, so 1080 / 3 - 30 = 330 and part of the next item
			    // shows at the edge.
			    if (fullCounts >= adapter.getCount()) {
			        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							widthPixels /adapter.getCount(), LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(param);
				}else {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							widthPixels / fullCounts - 30, LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(param);
				}
			}
			// The tag holds the adapter index for the click callback; dividers get no tag.
			convertView.setTag(i);
			parentView.addView(convertView);
			// Dividers go only between items, never after the last one.
			if (hasDivider && (i<adapter.getCount()-1)) {
				View view = new View(mContext);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				1, LayoutParams.MATCH_PARENT);
				view.setBackgroundResource(dividerColor);
				view.setLayoutParams(param);
				parentView.addView(view);
				
			}
			
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(MHorizontalScrollView.this, view, (Integer) view.getTag());
					

					}
				}
			});

		}
	}

	/**
	 * 滚动到指定位置的子view
	 */
	public void showItem(final int position) {
		// The child count includes divider views. The scroll runs 100 ms later on a Handler for
		// the calling thread. It multiplies the first child's width at that time by position, so
		// it lines up only for equal-width items and leaves divider widths out: width 330 and
		// position 2 scroll to x = 660.
		if (position < parentView.getChildCount()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					View view = parentView.getChildAt(0);
					int x = view.getWidth() * position;
					MHorizontalScrollView.this.scrollTo(x, 0);
				}
			}, 100);
		}
	}

	/**
	 * 获取子View集合
	 * 
	 */
	public List<View> getChildViews() {
		// Returns dividers along with item views, in layout order.
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < parentView.getChildCount(); i++) {
			View v = parentView.getChildAt(i);
			list.add(v);
		}
		return list;
	}

	/**
	 * 
	 * 设置scrollView中item view的宽度规则
	 * @param type scrollType例举
	 */
	public void setScrollType(scrollType type) {
		this.type = type;
	}

	/**
	 * 
	 * 设置scrollView中item view宽度规则为scrollType.SCROLL_TYPE_FULL时，scrollview中显示item的个数，
	 * scrollview 平分设定好的item个数
	 * 
	 * 
	 */
	public void setFullCounts(int counts) {
		this.fullCounts = counts;
		// Zero falls back to 3; negative values are kept as given.
		if (fullCounts==0) {
			fullCounts = 3;
		}
	}
	
	
	/**
	 * 
	 * 子view之间是否用分割线分开 
	 * @param hasDivider true || false
	 */
	public void setDivider(boolean hasDivider){
		this.hasDivider = hasDivider;
	}
	
	/**
	 * 
	 * 设置分割线颜色值
	 * @param colorId
	 */
	public void setDividerColor(int colorId){
		this.dividerColor = colorId;
	}
	

	/**
	 * 
	 * 获取子view点击事件接口
	 * @return OnItemClickListener
	 */
	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * 子view点击事件接口，item view 数量比较少时，使用这个替代标准viewpager
	 * 
	 */
	public interface OnItemClickListener {
		void onItemClick(MHorizontalScrollView parent, View item, int position);
	}
	
	/**
	 * item view 的宽度规则
	 * 
	 * 
	 */
	public static enum scrollType {
		SCROLL_TYPE_BLANCE,
		SCROLL_TYPE_FULL,
	}


	
}
