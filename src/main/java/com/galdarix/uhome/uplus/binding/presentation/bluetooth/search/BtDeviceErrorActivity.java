/*
 * Error screen for Bluetooth binding. Both the back icon and the abandon button open the inherited
 * abandon-binding dialog, while retry simply finishes this screen.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.binding.R;

public class BtDeviceErrorActivity extends BtBindBaseActivity implements
    View.OnClickListener {

  private ImageView imgBack = null;
  private Button btnAbandon = null;
  private Button btnRetry = null;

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
    // Clicks are told apart by comparing against the stored view references rather than by id.
    if (v.equals(imgBack)) {
      showAbandonDialog();
    } else if (v.equals(btnAbandon)) {
      showAbandonDialog();
    } else if (v.equals(btnRetry)) {
      // Retry only closes this screen, returning to whatever activity lies beneath it.
      finish();
    }
  }
}
