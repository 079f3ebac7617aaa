/*
 * Lists coupon entries. Tapping the mall or credit row opens WebActivity with a title and a URL
 * key, but only when a network connection exists. Views are bound in initView after the layout is
 * set. onClick handles the back image id as well as both rows, and initTitle also receives this
 * activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.ui.widget.MToast;

/**
 * 我的卡券
 */
public class WebEntryListActivity extends UplusBaseActivity implements View.OnClickListener {

	private Context mContext;
	private View mMallView;
	private View mHaibeiCreditView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.webentry_list_activity);
        initTitle(R.string.my_coupon, this);
        
        initView();
    }
    
    private void initView() {
    	mMallView = findViewById(R.id.coupon_mall_layout);
    	mMallView.setOnClickListener(this);
    	
    	mHaibeiCreditView = findViewById(R.id.coupon_credit_layout);
    	mHaibeiCreditView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
                
            case R.id.coupon_mall_layout:
            	openWebWindow(R.string.coupon_mall, "market", false);
                break;
                
            case R.id.coupon_credit_layout:
            	openWebWindow(R.string.coupon_haibei_credit, "credit_mall", false);
                break;

            default:
                break;
        }
    }
    
    /**
     * 打开web window
     * 
     * @param stringId
     * @param url
     * @param isLoginNeed
     */
    private void openWebWindow(int stringId, String url, boolean isLoginNeed) {
        // State 0 is treated as no connection: a toast is shown and nothing is started.
        if (NetManager.getInstance(this).getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
        } else {
            Intent intent = new Intent(this, WebActivity.class);

            intent.putExtra("SetTitle", getString(stringId));
            intent.putExtra("intent_original_url_key", url);

            // Both callers in this class pass false, so checkLogin is never reached from here.
            // When the flag is true it runs before startActivity, and the intent is started either
            // way.
            if (isLoginNeed) {
                UserUtil.checkLogin(mContext, intent);
            }
            this.startActivity(intent);
        }
    }
}
