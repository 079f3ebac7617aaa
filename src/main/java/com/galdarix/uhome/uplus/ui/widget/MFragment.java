/*
 * Shows one page of a product pager: each page fills three fixed slots from a shared product list,
 * starting at page index times three. onCreateView inflates the page and initView looks up the
 * slots. fillItem then shows a product's picture and name in each slot, or hides a slot that falls
 * past the end of the list. Tapping a filled slot opens the product's URL, titled with its name,
 * through UIUtil.openWebWindow.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.data.Product;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.List;

public final class MFragment extends Fragment {
	private static final String TAG = "MFragment";
	/**
	 * Must match the 3 used by MFragmentAdapter.getCount, which counts pages at this size.
	 */
	private static final int ITEM_COUNT_PER_PAGE = 3;
	private List<Product> mProducts;
	private int mPosition;
	private Context mContext;
	private NetManager nm;// 单例

	/**
	 * Required empty constructor used when the system re-creates this fragment.
	 */
	public MFragment() {
	}

	/**
	 * The no-argument constructor leaves these fields null and 0, so a page built that way keeps
	 * its inflated layout unfilled.
	 */
	public MFragment(Context ctx, int pos, List<Product> products) {
		mProducts = products;
		mPosition = pos;
		mContext = ctx;
		nm = NetManager.getInstance(ctx);
	}

	public static MFragment newInstance(Context ctx, int pos,
			List<Product> products) {
		return new MFragment(ctx, pos, products);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passes false because the fragment framework attaches the returned view to the container
		// itself.
		View itemView = inflater.inflate(R.layout.viewpager_item, container,
				false);
		initView(itemView);
		return itemView;
	}

	/**
	 * 初始化每一页的布局
	 * 
	 * @param view
	 */
	private void initView(View view) {

		RelativeLayout item1 = (RelativeLayout) view.findViewById(R.id.item1);
		ImageView itemImage1 = (ImageView) view.findViewById(R.id.item1_icon);
		TextView itemText1 = (TextView) view.findViewById(R.id.item1_text);

		RelativeLayout item2 = (RelativeLayout) view.findViewById(R.id.item2);
		ImageView itemImage2 = (ImageView) view.findViewById(R.id.item2_icon);
		TextView itemText2 = (TextView) view.findViewById(R.id.item2_text);

		RelativeLayout item3 = (RelativeLayout) view.findViewById(R.id.item3);
		ImageView itemImage3 = (ImageView) view.findViewById(R.id.item3_icon);
		TextView itemText3 = (TextView) view.findViewById(R.id.item3_text);

		// 每页显示三项，按页码取对应的数据
		if (mProducts != null && mPosition <= mProducts.size()
				/ ITEM_COUNT_PER_PAGE) {
			// The check passes page indexes up to size / 3. With 7 products, page 2 asks for
			// indexes 6, 7 and 8; only 6 exists, so fillItem hides the other two slots.
			final int countNum = mProducts.size();

			fillItem(mPosition * ITEM_COUNT_PER_PAGE, countNum, item1,
					itemImage1, itemText1);
			fillItem(mPosition * ITEM_COUNT_PER_PAGE + 1, countNum, item2,
					itemImage2, itemText2);
			fillItem(mPosition * ITEM_COUNT_PER_PAGE + 2, countNum, item3,
					itemImage3, itemText3);
		}

	}

	/**
	 * A null entry at a valid index leaves its slot visible and unchanged, with no click listener.
	 */
	private void fillItem(int position, int count, RelativeLayout item,
			ImageView image, TextView text) {
		if (position < count) {
			final Product product = mProducts.get(position);
			if (product != null) {
				image.setImageResource(product.getPicResId());
				text.setText(product.getName());
				item.setTag(product);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startWebActivity(product);
					}
				});
			}
		} else {
			item.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到web界面的时候需要把数据带过去
	 * 
	 * @param product
	 */
	private void startWebActivity(final Product product) {
		// fillItem never passes null here; this branch shows an MToast with the
		// error_account_password string.
		if (product == null) {
			new MToast(getActivity(), R.string.error_account_password);
		} else {
			WebParam webParam = new WebParam();
			webParam.setUrl(product.getUrl());
			webParam.setTitle(product.getName());
			UIUtil.openWebWindow(getActivity(), webParam, false);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

}
