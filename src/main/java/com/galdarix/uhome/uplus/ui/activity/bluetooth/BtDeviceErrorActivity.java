/*
 * Bluetooth binding error screen: the back icon and the abandon button both open the inherited
 * abandon confirmation, while retry only finishes this screen, returning to the activity beneath
 * it.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;

public class BtDeviceErrorActivity extends BtBindBaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private Button btnAbandon;
	private Button btnRetry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_error_activity);
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imgBack.setOnClickListener(this);
		btnAbandon = (Button) findViewById(R.id.btn_abandon);
		btnAbandon.setOnClickListener(this);
		btnRetry = (Button) findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view against the references stored in onCreate rather than against
		// ids.
		if(v.equals(imgBack)){
			showAbandonDialog();
		}else if(v.equals(btnAbandon)){
			showAbandonDialog();
		}else if(v.equals(btnRetry)){
			finish();
		}
	}
}
