/*
 * Shows one page of a product grid, where page mPosition covers products mPosition*3 to
 * mPosition*3+2, each filled into one of three fixed slots of the viewpager_item layout. Tapping a
 * filled slot opens WebActivity with the product's name and URL, unless NetManager reports no
 * network, in which case a toast is shown instead. Instances come from MFragmentAdapter through
 * newInstance, which hands over the context, page index and shared product list.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.Product;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.ui.WebActivity;

import java.util.List;

public final class MFragment extends Fragment {
	private static final String TAG = "MFragment";
	
	/**
	 * Must match MFragmentAdapter's ITEM_COUNT_PER_PAGE, or pages will skip or repeat products.
	 */
	private static final int ITEM_COUNT_PER_PAGE = 3;
	
    private List<Product> mProducts;
    /**
     * Zero-based page index; the first product on the page is at mPosition * ITEM_COUNT_PER_PAGE.
     */
    private int mPosition;
    private Context mContext;
    private NetManager nm;
    /**
     * Required empty constructor used when the system re-creates this fragment.
     */
    public MFragment() {
    }

    /**
     * Retrieve a new instance of MFragment
     */
    public MFragment(Context context, int position, List<Product> products) {
        // Instances should be created through the {@link #newInstance(Context, int, List)} method
    	mProducts = products;
    	mPosition = position;
        mContext = context;
        nm = NetManager.getInstance(context);
    }

    public static MFragment newInstance(Context context, int position, List<Product> products) {
    	MFragment fragment = new MFragment(context, position, products);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager_item, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        RelativeLayout item1 = (RelativeLayout) rootView.findViewById(R.id.item1);
        ImageView itemImage1 = (ImageView) rootView.findViewById(R.id.item1_icon);
        TextView itemText1 = (TextView) rootView.findViewById(R.id.item1_text);
        
        RelativeLayout item2 = (RelativeLayout) rootView.findViewById(R.id.item2);
        ImageView itemImage2 = (ImageView) rootView.findViewById(R.id.item2_icon);
        TextView itemText2 = (TextView) rootView.findViewById(R.id.item2_text);

        RelativeLayout item3 = (RelativeLayout) rootView.findViewById(R.id.item3);
        ImageView itemImage3 = (ImageView) rootView.findViewById(R.id.item3_icon);
        TextView itemText3 = (TextView) rootView.findViewById(R.id.item3_text);
        
        // With a null product list, all three slots keep their layout defaults.
        if(null != mProducts){
            // Returns early for page indexes beyond the last one. Example with 7 products: 7 / 3 =
            // 2, so pages 0 to 2 render, and page 2 asks for indices 6, 7 and 8.
            if (mPosition > mProducts.size() / ITEM_COUNT_PER_PAGE) {
                return;
            }
            int size = mProducts.size();
            fillItem(mPosition * ITEM_COUNT_PER_PAGE, size, item1, itemImage1, itemText1);
            fillItem(mPosition * ITEM_COUNT_PER_PAGE + 1, size, item2, itemImage2, itemText2);
            fillItem(mPosition * ITEM_COUNT_PER_PAGE + 2, size, item3, itemImage3, itemText3);
        }
    }

    /**
     * Slots past the end of the list are hidden. For page 2 of 7 products, indices 7 and 8 are
     * hidden and only index 6 shows.
     */
    private void fillItem(int position, int size, RelativeLayout itemLayout, ImageView itemImage, TextView itemText){
        if(position<size){
            final Product product = mProducts.get(position);
            // A null entry leaves its slot visible but without image, text or click handling.
            if(product!=null){
                itemImage.setImageResource(product.getPicResId());
                itemText.setText(product.getName());
                // The product is kept as the view tag as well as captured by the click listener.
                itemLayout.setTag(product);
                itemLayout.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startWebActivity(product);
                    }
                });
            }
        }else{
            itemLayout.setVisibility(View.GONE);
        }
    }
    
    private void startWebActivity(Product product) {
        if (product == null ) {
            new MToast(getActivity(),(R.string.error_account_password));
        }else{
            // A network state of 0 is treated as offline.
            if (nm.getNetworkState() == 0 ) {
                new MToast(mContext,(R.string.network_server_error));
            } else {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The title and address travel as the SetTitle and SetUrl extras.
                intent.putExtra("SetTitle", product.getName());
                String url = product.getUrl();
                Log.d(TAG, "startWebActivity url=" + url);
                intent.putExtra("SetUrl", url);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
