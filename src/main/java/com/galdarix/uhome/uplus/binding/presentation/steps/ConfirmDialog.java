/*
 * Activity that asks whether the device has reached the expected state, showing an image and two
 * labelled choices with checkboxes. Each tap is logged with an analytics code and passed to
 * ConfirmPresenter, which drives the checkbox state and the texts through this view. When the
 * presenter confirms, the page finishes with RESULT_OK and a boolean "result" extra for the
 * caller.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 配网确认页面
 */
public class ConfirmDialog extends Activity implements ConfirmContract.View {

    private GifImageView givImage;
    private TextView tvOkText;
    private TextView tvNotext;
    private CheckBox cbOk;
    private CheckBox cbNo;

    private ConfirmContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_config_steps);

        givImage = (GifImageView) findViewById(R.id.image_light);
        tvOkText = (TextView) findViewById(R.id.tv_binding_dialog_text1);
        tvNotext = (TextView) findViewById(R.id.tv_binding_dialog_text2);
        cbOk = (CheckBox) findViewById(R.id.cb_ok);
        cbNo = (CheckBox) findViewById(R.id.cb_no);
        // Each choice can be tapped on its row or on its checkbox; both paths log the same code
        // and make the same presenter call.
        findViewById(R.id.layout_ok).setOnClickListener(view -> {
            AnalyticsUtils.onEventTrace(this, "1004192060");
            presenter.chooseOkState();
        });
        findViewById(R.id.layout_no).setOnClickListener(view -> {
            AnalyticsUtils.onEventTrace(this, "1004192061");
            presenter.chooseNoState();
        });
        cbOk.setOnClickListener(view -> {
            AnalyticsUtils.onEventTrace(this, "1004192060");
            presenter.chooseOkState();
        });
        cbNo.setOnClickListener(view -> {
            AnalyticsUtils.onEventTrace(this, "1004192061");
            presenter.chooseNoState();
        });
        findViewById(R.id.btn_sure).setOnClickListener(view -> {
            AnalyticsUtils.onEventTrace(this, "1004192062");
            presenter.confirm();
        });
        // The presenter is not stored here, so the field is set only if the ConfirmPresenter
        // constructor calls setPresenter; start() on the next line needs that to have happened.
        new ConfirmPresenter(this, this);
        presenter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key is logged, and default handling still runs, so back closes the
            // page without a result being set here.
            AnalyticsUtils.onEventTrace(this, "1004192063");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showImage(String img) {
        // Tried as a GIF first; on IOException the file is loaded as a bitmap through the content
        // resolver, and if that fails too, the stack trace is printed and the image stays as it
        // was.
        try {
            GifDrawable gifDrawable = new GifDrawable(img);
            givImage.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(img)));
                givImage.setImageBitmap(bitmap);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void showOkText(String text) {
        // A null or empty text falls back to a built-in default label; the same applies in
        // showNoText.
        tvOkText.setText(TextUtils.isEmpty(text) ? "设备已经成功配置" : text);
    }

    @Override
    public void showNoText(String text) {
        tvNotext.setText(TextUtils.isEmpty(text) ? "设备配置失败" : text);
    }

    @Override
    public void showChooseState(boolean okChecked) {
        // The two boxes are always set as opposites, so exactly one choice appears checked.
        cbOk.setChecked(okChecked);
        cbNo.setChecked(!okChecked);
    }

    @Override
    public void jumpStepsPage() {
        Intent intent = new Intent();
        // false tells the caller to go back to the steps, while jumpConfigPage sends true to go on
        // to configuration; both finish with RESULT_OK.
        intent.putExtra("result", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void jumpConfigPage() {
        Intent intent = new Intent();
        intent.putExtra("result", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPresenter(ConfirmContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
