/*
 * Lays out every view from an adapter in one horizontal LinearLayout inside a scroll view, with
 * optional 1-pixel dividers between items. Each item is tagged with its adapter position, and a
 * click on it passes that position to the item listener. The type, column count, divider flag and
 * divider color are read only in setAdapter, so they must be set before it is called.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class MHorizontalScrollView extends HorizontalScrollView{

	public static interface OnItemClickListener {
		public void onItemClick(MHorizontalScrollView parent, View view, int item);
	}

    private Context mContext;

	public enum scrollType{
		/**默认值，动态计算宽度*/
		SCROLL_TYPE_BLANCE,
		/**按照指定的列数显示item*/
		SCROLL_TYPE_FULL
	}
	private scrollType type = scrollType.SCROLL_TYPE_BLANCE;

	/**父容器*/
	private LinearLayout parentView;
	/**分割线是否显示，默认不显示*/
	private boolean hasDivider;
	/**当scroll的type类型设置为full的时候，需要动态指定显示多少列，默认为3*/
	private int fullCounts = 3;
	private int dividerColor = R.color.alpha_gray;

	private OnItemClickListener mOnItemClickListener;

	public MHorizontalScrollView(Context context) {
		super(context);
		mContext = context;

		initView();
	}

	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initView();

	}

	private void initView(){
		// A HorizontalScrollView holds one direct child, so all items and dividers go into this
		// layout.
		parentView = new LinearLayout(mContext);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parentView.setLayoutParams(params);

		addView(parentView);

	}

	/**
	 * Builds all views at once with no recycling. Calling this again replaces the earlier views.
	 */
	public void setAdapter(BaseAdapter adapter){
		parentView.removeAllViews();

		for(int i =0 ;i < adapter.getCount();i++){

			// No view is passed for reuse, so the adapter creates every item.
			View convertView = adapter.getView(i, null, parentView);

			if(type == scrollType.SCROLL_TYPE_FULL){
				DisplayMetrics  metric= new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
				int widthPixels = metric.widthPixels;

				// Examples on a 1080-pixel screen with fullCounts 3: two items get 540 pixels
				// each, while five items get 1080 / 3 - 30 = 330 each, so items past the third
				// need scrolling.
				if(fullCounts>=adapter.getCount()){

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels/adapter.getCount(),LinearLayout.LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(params);

				}else{

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels/fullCounts-30,LinearLayout.LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(params);
				}
			}
			// The tag holds the adapter position, and dividers do not shift it.
			convertView.setTag(i);
			parentView.addView(convertView);

			// Dividers go between items, never after the last one.
			if(hasDivider && i < adapter.getCount()-1){
				View view = new View(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT);
				view.setBackgroundColor(mContext.getResources().getColor(dividerColor));
				view.setLayoutParams(params);
				parentView.addView(view);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				     if(mOnItemClickListener!=null)
					 mOnItemClickListener.onItemClick(MHorizontalScrollView.this, view, (Integer)view.getTag());

				}
			});
		}
	}

	public void showItem(final int position){

		// The child count includes dividers, so it can exceed the item count.
		if(position<parentView.getChildCount()){
			Handler handler = new Handler();
			// Delayed by 100 ms so the first child has been laid out and has a width. The offset
			// assumes all items share that width and leaves out divider widths; for example width
			// 330 and position 2 scroll to 660.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					View view = parentView.getChildAt(0);
					int x = view.getWidth()*position;
					scrollTo(x, 0);

				}
			}, 100);
		}
	}

	public List<View> getChildViews(){
		List<View> views = new ArrayList<View>();
		// Returns dividers as well as items, in layout order.
		for(int i = 0;i<parentView.getChildCount();i++){
			View v = parentView.getChildAt(i);
			views.add(v);
		}
		return views;
	}


	public void setScrollType(scrollType type) {
		this.type = type;
	}

	public void setFullCounts(int fullCounts) {

		// Zero falls back to 3 columns.
		this.fullCounts = fullCounts ==0?3:fullCounts;
	}
	/**是否显示分割线，默认不显示*/
	public void setDivider(boolean hasDivider) {
		this.hasDivider = hasDivider;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
