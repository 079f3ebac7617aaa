/*
 * Supplies the pages of a product pager. getItem builds an MFragment for a page index over the
 * shared product list, and getCount returns the page count at three products per page.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galdarix.uhome.uplus.data.Product;

import java.util.List;

public class MFragmentAdapter extends FragmentStatePagerAdapter {
	private List<Product> mProducts;
	private Context mContext;

	public MFragmentAdapter(Context ctx, FragmentManager fm,
			List<Product> products) {
		super(fm);
		mProducts = products;
		mContext = ctx;
	}

	@Override
	public Fragment getItem(int position) {
		return MFragment.newInstance(mContext, position, mProducts);
	}

	@Override
	public int getCount() {
		// Rounds up: 7 products give 7 / 3 + 1 = 3 pages, 6 give 2, and an empty list gives 0.
		if (mProducts.size() % 3 != 0) {
			return mProducts.size() / 3 + 1;
		}
		else {			
			return  mProducts.size() / 3;
		}
	}

}
