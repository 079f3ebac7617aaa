/*
 * Shows a web page inside a fragment and passes it the current user's session values together with
 * a signature. onCreate picks a temp image file location, creates the fragment, and calls showEmc.
 * showEmc reads stored preferences and the current user, signs them through ecodeForEmc, merges in
 * any extra intent parameters, and adds the fragment to R.id.container. isEMCvisible records
 * whether that fragment is attached. Back removes the fragment while it is attached, and hideEMC
 * removes it and also finishes the activity.
 */
package com.galdarix.uhome.uplus.ui.activity.emc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.cyvarel.haier.fragment.FragmentWebView;
import com.cyvarel.haier.interfaces.HideEMCInterface;
import com.cyvarel.haier.interfaces.OpenURLInterface;
import com.cyvarel.haier.util.HaierConstants;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.util.Encode;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class EmcActivity extends AppCompatActivity implements
		View.OnClickListener, OpenURLInterface, HideEMCInterface {
	private static final String TAG = "EmcActivity";

	private static final String EMC_KEY = "<EMC_SIGN_KEY>";
	private static final String EMC_URL = "http://emc-web.example/";
	/**
	 * Intent extra key for an optional serializable HashMap of extra fragment arguments, which
	 * showEmc reads.
	 */
	public static final String EMC_URL_PARAMS_KEY = "emc_url_params";

	/**
	 * Both timeouts are passed unchanged to the fragment as ALERT_LOAD_TIMEOUT and
	 * CANCEL_LOAD_TIMEOUT.
	 */
	private static final int ALERT_LOAD_TIME = 10000;
	private static final int CANCEL_LOAD_TIME = 20000;

	private static final int IMAGE_MAX_SIZE = 1024;

	/**
	 * Set true once showEmc adds the fragment and false after hideWebViewFragment removes it;
	 * onKeyDown reads it to decide what Back does.
	 */
	private Boolean isEMCvisible;
	private Fragment fragmentWebView;

	private File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emc);
		getSupportActionBar().hide();

		// The temp file goes in the shared image folder when external storage is mounted, and in
		// the app's private files directory otherwise.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(HaierConstants.COMPLETE_IMAGE_FOLDER_PATH, "temp_image.png");
		} else {
			mFileTemp = new File(this.getFilesDir(), "temp_image.png");
		}

		fragmentWebView = new FragmentWebView();

		isEMCvisible = false;

		showEmc();
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged");
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean result = true;
		System.out.println("KEY DOWN " + keycode);

		// Key codes 176 and 82 return true with no action, so they never reach the default
		// handling. Back while the page is shown only removes the fragment and leaves the activity
		// open. Every other key goes to the superclass.
		if (keycode == 176 || keycode == 82) {
			// consumed without action
		} else if (keycode == KeyEvent.KEYCODE_BACK && isEMCvisible) {
			hideWebViewFragment();
		} else {
			result = super.onKeyDown(keycode, e);
		}

		return result;
	}

	public  void showEmc() {
		// This is null when the launching intent carries no such extra; the loop below checks for
		// that case.
		HashMap<String, String> intentParams = (HashMap<String, String>) getIntent().getSerializableExtra(EMC_URL_PARAMS_KEY);
		String token = PreferencesUtils.getString(this,"sdToken");
		String sessionid = PreferencesUtils.getString(this,"coSessionId");
		String appName = PreferencesUtils.getString(this,"sdAppName");
		User user = UserManager.getInstance(this).getCurrentUser();
		String username = user.getName();
		String phoneNumber = user.getMobile();
		// The signature covers this exact string, so changing the field order or the separators
		// changes it. For example, token "t" and session "s" give a string that starts
		// "sdToken=t&coSessionId=s&appName=".
		String keyData = "sdToken="+token+"&coSessionId="+sessionid+"&appName="+ appName +"&phoneNumber="+phoneNumber+"&username="+ username;
		String sign = "";
		try {
			// If signing or encoding throws, sign stays "" and the fragment is still shown, with
			// an empty signature argument.
			sign = URLEncoder.encode(ecodeForEmc(keyData));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "encode error. " + e);
		}

		Bundle b = new Bundle();
		b.putString("URL", EMC_URL);
		b.putInt("ALERT_LOAD_TIMEOUT", ALERT_LOAD_TIME);
		b.putInt("CANCEL_LOAD_TIMEOUT", CANCEL_LOAD_TIME);
		b.putString("sdToken",token);
		b.putString("coSessionId",sessionid);
		b.putString("appName", appName);
		b.putString("phoneNumber",phoneNumber);
		b.putString("username",username);
		b.putString("signature",sign);

		// Used only for the log line below, and lists only the intent entries that were accepted.
		StringBuffer params = new StringBuffer(" inParams:");
		if(intentParams != null && intentParams.size() > 0) {
			for(Map.Entry<String, String> entry : intentParams.entrySet()) {
				// Keys set above always win. For example, an intent entry named "URL" is skipped
				// and left out of the log.
				if (b.containsKey(entry.getKey())) {
					continue;
				}
				b.putString(entry.getKey(), entry.getValue());
				params.append(entry.getKey()+"="+entry.getValue()+", ");
			}
		}

		Log.i(TAG, "EMC_URL=" + EMC_URL
				 + ", appName=" + appName
				 + ", phoneNumber=" + phoneNumber
				 + ", username=" + username
				 + ", , ALERT_LOAD_TIMEOUT=" + ALERT_LOAD_TIME
				 + ", CANCEL_LOAD_TIMEOUT=" + CANCEL_LOAD_TIME
				 + ", " + params.toString());

		fragmentWebView.setArguments(b);
		// Runs once per onCreate. isEMCvisible is set right after the transaction is committed.
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentWebView).commit();
		isEMCvisible = true;
	}

	public void hideWebViewFragment() {
		getSupportFragmentManager().beginTransaction().remove(fragmentWebView).commit();
		isEMCvisible = false;
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void openURL(String url) {
		// Only prints a line; the url argument is not used.
		System.out.println("Open URL in mother application");
	}

	@Override
	public void hideEMC() {
		// Removes the fragment first and then finishes, so nothing of the activity remains after
		// the page asks to be hidden.
		hideWebViewFragment();
		this.finish();
	}

	private String ecodeForEmc(String text) throws Exception {
		return Encode.encodeBySha1(text, EMC_KEY);
	}
}
