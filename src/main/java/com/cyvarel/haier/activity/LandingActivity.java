/*
 * Demo host screen that collects a URL, a UID and a token from text fields. On the launch button
 * it hands them to a web-view fragment placed over the container and hides the button area. The
 * isEMCvisible flag records whether that fragment is showing, so the back key removes it instead
 * of leaving the activity, and the hideEMC callback ends in the same removal. The temporary image
 * file goes to external storage when that is mounted, otherwise to internal app storage.
 */
package com.cyvarel.haier.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cyvarel.emccomp.R;
import com.cyvarel.haier.fragment.FragmentWebView;
import com.cyvarel.haier.interfaces.HideEMCInterface;
import com.cyvarel.haier.interfaces.OpenURLInterface;
import com.cyvarel.haier.util.HaierConstants;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;

/**
 * Application's main activity it will provide the url to open the webview.
 */
public class LandingActivity extends AppCompatActivity implements View.OnClickListener, OpenURLInterface, HideEMCInterface {

    final int IMAGE_MAX_SIZE = 1024;
    private EditText mUrlEt;
    private EditText mUidEt;
    private EditText mTokenEt;
    private Button mWebViewBtn;
    private File mFileTemp;
    private Fragment fragmentWebView;
    private View mBtnContainer;
    private Boolean isEMCvisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the content view is set, since window features
        // must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(HaierConstants.COMPLETE_IMAGE_FOLDER_PATH, HaierConstants.TEMP_IMAGE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), HaierConstants.TEMP_IMAGE_NAME);
        }

        mWebViewBtn = (Button) findViewById(R.id.launch_webviewBtn);
        mUidEt = (EditText) findViewById(R.id.uidEt);
        mTokenEt = (EditText) findViewById(R.id.tokenEt);
        mUrlEt = (EditText) findViewById(R.id.urlEt);
        mUrlEt.setText("http://emc-demo.example/v2/addProduct.php");
        mBtnContainer = findViewById(R.id.btn_container);
        mWebViewBtn.setOnClickListener(this);
        // This one fragment instance is reused by every show and hide cycle, with fresh arguments
        // set before each add.
        fragmentWebView = new FragmentWebView();

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        System.out.println("KEY DOWN " + keycode);
        // Key codes 176 and 82 are consumed by returning true, so the default handling never runs
        // for them.
        switch(keycode) {
        case 176:
        case 82:
            return true;
        case KeyEvent.KEYCODE_BACK:
            if (isEMCvisible) {
                hideWebViewFragment();
                return true;
            } else {
                return super.onKeyDown(keycode, e);
            }
        }
        return super.onKeyDown(keycode, e);
    }

    public void showWebViewFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt(HaierConstants.ALERT_LOAD_TIMEOUT, 10000);
        bundle.putInt(HaierConstants.CANCEL_LOAD_TIMEOUT, 20000);
        // Each field is trimmed before it is stored, so leading or trailing spaces typed into the
        // URL, UID or token fields are not passed on.
        bundle.putString(HaierConstants.URL, mUrlEt.getText().toString().trim());
        bundle.putString(HaierConstants.UID, mUidEt.getText().toString().trim());
        bundle.putString(HaierConstants.TOKEN, mTokenEt.getText().toString().trim());
        mBtnContainer.setVisibility(View.GONE);
        fragmentWebView.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentWebView).commit();
        // The flag is set only after the add is committed, and hideWebViewFragment clears it;
        // onKeyDown reads it to decide what the back key does.
        isEMCvisible = true;
    }

    public void hideWebViewFragment() {
        mBtnContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().remove(fragmentWebView).commit();
        isEMCvisible = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.launch_webviewBtn) {
            showWebViewFragment();
        }
    }

    private SpeechRecognizer mIat;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * Only logs a message; no URL is opened here.
     */
    @Override
    public void openURL(String url) {
        System.out.println("Open URL in mother application");

    }

    @Override
    public void hideEMC() {
        hideWebViewFragment();

    }

}
