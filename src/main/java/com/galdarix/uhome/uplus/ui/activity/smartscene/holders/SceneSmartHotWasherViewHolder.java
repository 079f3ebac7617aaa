/*
 * Binds the smart hot-water scene card, which combines a switch, two device selectors and a
 * temperature stepper. updateUi tags the switch and both selectors with the scene and routes their
 * clicks to the passed-in listener, while this holder's onClick handles the add and reduce
 * buttons. That handler steps the displayed temperature and writes it into the static
 * SceneAdapter.smartHotWaterTemperature, so the value lives on the adapter class rather than in
 * the holder. Text colours follow the scene's usable flag, and changeBg switches between an orange
 * background and the plain one.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.ui.activity.smartscene.SceneAdapter;

public class SceneSmartHotWasherViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener {

  public TextView title;
  public TextView leftTitle;
  public TextView leftDeviceTitle;
  public TextView rightTile;
  public TextView rightDeviceTitle;
  public TextView changeTemperatureTitle;
  public TextView temperatureTv;
  public CheckBox cbSwitch;
  public ImageView imWashChoose;
  public ImageView imHotWaterChoose;
  public ImageView btnReduce;
  public ImageView btnAdd;
  public View scenenBg;

  public SceneSmartHotWasherViewHolder(View itemView) {
    super(itemView);
    initView();
  }

  /**
   * All views are found once here, and later binds and clicks reuse these references instead of
   * searching the layout again.
   */
  private void initView() {
    title = (TextView) itemView.findViewById(R.id.tv_title);
    cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);

    imWashChoose = (ImageView) itemView.findViewById(R.id.card_item_left_selector);
    imHotWaterChoose = (ImageView) itemView.findViewById(R.id.card_item_right_selector);

    btnReduce = (ImageView) itemView.findViewById(R.id.btn_reduce);
    btnAdd = (ImageView) itemView.findViewById(R.id.btn_add);

    leftTitle = (TextView) itemView.findViewById(R.id.tv_pls_choose_device);
    leftDeviceTitle = (TextView) itemView.findViewById(R.id.tv_left_device_title);
    rightTile = (TextView) itemView.findViewById(R.id.tv_right_title);
    rightDeviceTitle = (TextView) itemView.findViewById(R.id.tv_right_device_title);
    changeTemperatureTitle = (TextView) itemView
        .findViewById(R.id.tv_pls_change_water_temperature);

    temperatureTv = (TextView) itemView.findViewById(R.id.tv_temperature);
    scenenBg = itemView.findViewById(R.id.scene_bg);
  }

  public void updateUi(AllSceneResult.TemplateListBean smartScene,
      View.OnClickListener smartSceneListener) {
    cbSwitch.setChecked(smartScene.status != 0);
    cbSwitch.setTag(smartScene);
    // The same scene is set as the tag on all three views, so the listener gets the scene no
    // matter which of the three was clicked.
    imWashChoose.setTag(smartScene);
    imHotWaterChoose.setTag(smartScene);
    cbSwitch.setOnClickListener(smartSceneListener);
    imWashChoose.setOnClickListener(smartSceneListener);
    imHotWaterChoose.setOnClickListener(smartSceneListener);

    // The buttons use this holder as their listener because the step logic needs temperatureTv,
    // which is held here.
    btnReduce.setOnClickListener(this);
    btnAdd.setOnClickListener(this);
    if (smartScene.usable) {
      activeUi();
    } else {
      disableUi();
    }
  }

  // Steps the water temperature within 35..60 and stores it in the adapter.
  @Override
  public void onClick(View v) {
    // The current value is read back from the displayed text, not from a field, so the label must
    // hold a plain integer. Any other text makes parseInt throw NumberFormatException.
    int temperature = (int) Integer
        .parseInt(temperatureTv.getText().toString().trim());
    switch (v.getId()) {

      case R.id.btn_reduce:
        // Bounds are inclusive. At 36, reduce gives 35; at 35 it does nothing, leaving both the
        // label and the stored value unchanged.
        if (temperature > 35) {
          temperature--;
          SceneAdapter.smartHotWaterTemperature = String.valueOf(temperature);
          temperatureTv.setText(SceneAdapter.smartHotWaterTemperature);
        }
        break;
      case R.id.btn_add:
        // At 59, add gives 60; at 60 the click is ignored.
        if (temperature < 60) {
          temperature++;
          SceneAdapter.smartHotWaterTemperature = String.valueOf(temperature);
          temperatureTv.setText(SceneAdapter.smartHotWaterTemperature);
        }
        break;
      default:
        break;
    }
  }

  public void activeUi() {
    title.setTextColor(title.getContext().getResources().getColor(R.color.white));
    leftTitle.setTextColor(title.getContext().getResources().getColor(R.color.white));
    leftDeviceTitle.setTextColor(title.getContext().getResources().getColor(R.color.white));
    rightTile.setTextColor(title.getContext().getResources().getColor(R.color.white));
    rightDeviceTitle.setTextColor(title.getContext().getResources().getColor(R.color.white));
    changeTemperatureTitle.setTextColor(title.getContext().getResources()
        .getColor(R.color.white));
  }

  public void disableUi() {
    title.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    leftTitle.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    leftDeviceTitle.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    rightTile.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    rightDeviceTitle.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    changeTemperatureTitle.setTextColor(title.getContext().getResources()
        .getColor(R.color.white_6));
  }

  /**
   * Highlighted cards use the orange drawable; otherwise the plain scene background is used.
   */
  public void changeBg(boolean hightLight) {
    if (hightLight) {
      scenenBg.setBackgroundResource(R.drawable.smart_scene_bg_orange);
    } else {
      scenenBg.setBackgroundResource(R.drawable.smart_scene_bg);
    }
  }

}
