/*
 * Pages a product list three items per page, creating a fresh MFragment for each page index on
 * demand.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galdarix.uhome.uplus.data.Product;

import java.util.List;

/**
 * 
 * 单个页面的view填充
 */
public class MFragmentAdapter extends FragmentStatePagerAdapter {
	private static final int ITEM_COUNT_PER_PAGE = 3;
	
    private List<Product> mProducts;
    private Context mContext;
    
	public MFragmentAdapter(Context context, FragmentManager fm, List<Product> products) {
		super(fm);
		this.mProducts = products;
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		return MFragment.newInstance(mContext, position, mProducts);
	}

	/**
	 * Example: 7 products give 7 % 3 = 1, so 7 / 3 + 1 = 3 pages. Six products give exactly 2, and
	 * an empty list gives 0. The list must not be null.
	 */
	@Override
	public int getCount() {
	    // 每页3项，页数向上取整
		return mProducts.size()%ITEM_COUNT_PER_PAGE!=0?mProducts.size()/ITEM_COUNT_PER_PAGE+1:mProducts.size()/ITEM_COUNT_PER_PAGE;
	}

}
