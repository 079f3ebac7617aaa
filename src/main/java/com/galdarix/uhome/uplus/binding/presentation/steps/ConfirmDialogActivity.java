/*
 * Shows a two-choice confirmation screen whose texts come from the "okText" and "noText" intent
 * extras and whose optional picture is downloaded from the "okImage" URL. onCreate sets up the two
 * check boxes so that checking one unchecks the other, and tapping either label toggles its box.
 * The confirm button returns RESULT_OK with a boolean "result" extra that holds the state of the
 * first box. doGetData fetches the image on OkHttp's background thread and passes the bytes to
 * imageHandler, which runs on the main thread and puts them on the GIF view.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ConfirmDialogActivity  extends Activity {

    private GifImageView imageView;

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there
     * and may touch imageView. msg.obj must hold the raw response bytes.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            byte[] data = (byte[]) msg.obj;
            try {
                GifDrawable gifDrawable  = new GifDrawable(data);
                imageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                // GifDrawable throws IOException for data it cannot parse as a GIF, so static
                // formats such as PNG or JPEG are decoded as a plain bitmap instead.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_config_steps);
        CheckBox cbOk = findViewById(R.id.cb_ok);
        CheckBox cbNo = findViewById(R.id.cb_no);
        // imageView is assigned before doGetData is called, so the handler always has a view to
        // fill when the download finishes.
        imageView = findViewById(R.id.image_light);

        TextView tvText1 = findViewById(R.id.tv_binding_dialog_text1);
        TextView tvText2 = findViewById(R.id.tv_binding_dialog_text2);
        String text1 = getIntent().getStringExtra("okText");
        String text2;
        // A null or empty extra falls back to a built-in default text. The same rule applies to
        // "noText" below.
        if (TextUtils.isEmpty(text1)) {
            text1 = "设备已经成功配置";
        }
        tvText1.setText(text1);
        tvText1.setOnClickListener(v -> cbOk.setChecked(!cbOk.isChecked()));

        text2 = getIntent().getStringExtra("noText");
        if (TextUtils.isEmpty(text2)) {
            text2 = "设备配置失败";
        }
        tvText2.setText(text2);
        tvText2.setOnClickListener(v -> cbNo.setChecked(!cbNo.isChecked()));

        String url = getIntent().getStringExtra("okImage");
        if (!TextUtils.isEmpty(url)) {
            doGetData(url);
        }

        // 选择框
        cbOk.setOnCheckedChangeListener((buttonView, isChecked) -> cbNo.setChecked(!isChecked));
        // Together the two listeners make the boxes mutually exclusive. Checking cbOk sets cbNo to
        // false, and cbNo's listener then sets cbOk to true. cbOk is already true, so no further
        // change event fires and the chain stops.
        cbNo.setOnCheckedChangeListener((buttonView, isChecked) -> cbOk.setChecked(!isChecked));

        Button btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(view -> {
            Intent intent = new Intent();
            // The caller reads true when the first option is checked and false otherwise.
            intent.putExtra("result", cbOk.isChecked());
            ConfirmDialogActivity.this.setResult(RESULT_OK, intent);
            ConfirmDialogActivity.this.finish();
        });
    }

    public void doGetData(String url_) {
        OkHttpClient okHttpClent = new OkHttpClient();
        Request request = new Request.Builder().url(url_).build();
        Call call = okHttpClent.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 response body is posted to the handler. Any other response is closed
                // and the image view keeps its layout content.
                if (response.code()==200) {
                    byte[] data = response.body().bytes();
                    Message msg = new Message();
                    msg.obj = data;
                    imageHandler.sendMessage(msg);
                } else {
                    response.close();
                }
            }
        });
    }
}
