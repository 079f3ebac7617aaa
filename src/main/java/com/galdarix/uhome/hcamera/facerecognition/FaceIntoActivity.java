/*
 * Intro screen for face enrollment that opens FaceTakePhotoActivity and passes its outcome back to
 * the caller. A result code of 101 from the capture flow is handed up unchanged and closes this
 * screen. The title-bar back action and the back key both close it with RESULT_OK, which the list
 * screen reads as the user backing out.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.widget.FaceQuestionPopup;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

public class FaceIntoActivity extends TitleBarActivity  {

    private Button faceButton;
    /**
     * Time of the last accepted tap; taps within 500 ms of it are ignored.
     */
    long lastClickTime = 0;//防重复点击

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open, so the user can retry the capture.
        if(requestCode == 101 && resultCode == 101){
            setResult(101);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_face_into);
        faceButton = findViewById(R.id.btn_face_into);
        TextView tipsView = findViewById(R.id.tv_tips);
        tipsView.setOnClickListener(view -> new FaceQuestionPopup(this).show());
        setTitleBarCenter("人脸识别");
        setTitleBarLeftClick(view -> {
            setResult(RESULT_OK);
            FaceIntoActivity.this.finish();});
        faceButton.setOnClickListener(view -> {
            long nonIsFastDoubleClick = System.currentTimeMillis();
            if (nonIsFastDoubleClick - lastClickTime < 500) {
                return;
            }
            lastClickTime = nonIsFastDoubleClick;
            // The activity's own launch intent is re-targeted, so its extras, such as deviceId,
            // reach the capture screen unchanged.
            Intent intent = getIntent();
            intent.setClass(FaceIntoActivity.this, FaceTakePhotoActivity.class);
            startActivityForResult(intent, 101);
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // The event is consumed here by returning true, so back always reports RESULT_OK rather
        // than taking the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) { //按返回键
            FaceIntoActivity.this.setResult(RESULT_OK);
            FaceIntoActivity.this.finish();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
}
