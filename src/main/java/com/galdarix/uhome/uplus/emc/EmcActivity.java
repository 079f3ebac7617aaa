/*
 * Hosts a web view fragment that loads a fixed EMC page. The fragment is given stored session
 * values, the current user's name and mobile number, two load timeouts, and a signature encoded
 * from those values. onCreate picks a temp image file, creates the fragment and shows it at once
 * through showEmc, then registers the activity with the application object. The isEMCvisible flag
 * is set by showEmc and cleared by hideWebViewFragment, and it decides whether Back removes the
 * fragment or gets default handling. hideEMC removes the fragment and closes the activity, and
 * onDestroy unregisters it.
 */
package com.galdarix.uhome.uplus.emc;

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
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.Encode;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.File;
import java.net.URLEncoder;

public class EmcActivity extends AppCompatActivity implements View.OnClickListener, OpenURLInterface, HideEMCInterface {

	private static final String TAG = "EmcActivity";

	/**
	 * Handed to the fragment as its "URL" argument in showEmc.
	 */
	private static final String EMC_URL = "http://emc.example/";

	private UplusApplication app;
	final int IMAGE_MAX_SIZE = 1024 * 1;

	/**
	 * The fragment receives 10 * 1000 = 10000 under ALERT_LOAD_TIMEOUT and 20 * 1000 = 20000 under
	 * CANCEL_LOAD_TIMEOUT.
	 */
	private static final int ALERT_LOAD_TIME = 10 * 1000;
	private static final int CANCEL_LOAD_TIME = 20 * 1000;

	private Fragment fragmentWebView;
	/**
	 * Boxed flag; onCreate sets it to false before showEmc runs, so onKeyDown never unboxes a
	 * null.
	 */
	private Boolean isEMCvisible;
	private File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 启动应用时取消标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature is requested before super.onCreate and setContentView, because
		// window features must be requested before any content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emc);

		// When external storage is mounted the temp file goes in the shared image folder;
		// otherwise it goes in the app's private files directory. Both use the same file name.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(HaierConstants.COMPLETE_IMAGE_FOLDER_PATH, "temp_image.png");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_image.png");
		}

		// One fragment instance per activity, reused by both showEmc and hideWebViewFragment.
		fragmentWebView = new FragmentWebView();
		isEMCvisible = false;

		showEmc();

		// The application context must be a QuinoxlessApplication whose getApplicationLike returns
		// a UplusApplication, or these casts throw ClassCastException.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplicationContext()).getApplicationLike();
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);

		Log.i(TAG, "onCreate");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged");
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean result = false;
		System.out.println("KEY DOWN " + keycode);
		switch (keycode) {
		// Menu and Settings are consumed by returning true, so no default handling runs for them.
		case KeyEvent.KEYCODE_MENU:
			result = true;
			break;
		case KeyEvent.KEYCODE_SETTINGS:
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			// While the fragment is shown, Back only removes it and the activity stays. A second
			// Back, with the flag now false, goes to the default handling.
			if (isEMCvisible) {
				hideWebViewFragment();
				result = true;
			} else if (!isEMCvisible) {
				result = super.onKeyDown(keycode, e);
			}
			break;
		default:
			result = super.onKeyDown(keycode, e);
			break;
		}

		return result;
	}

	/**
	 * Must not run while fragmentWebView is already added, because setArguments and add on an
	 * attached fragment throw IllegalStateException.
	 */
	public void showEmc() {

		String token = PreferencesUtils.getString(EmcActivity.this, "sdToken");
		String sessionId = PreferencesUtils.getString(
				EmcActivity.this, "coSessionId");
		String appName = PreferencesUtils.getString(EmcActivity.this, "sdAppName");
		
		User user = UserManager.getInstance(this).getCurrentUser();
		String userName = user.getName();
		String phoneNumber = user.getMobile();

		// Values are joined without escaping. For example, token "t" and session "s" give
		// "sdToken=t&coSessionId=s&appName=…".
		String encodeKnlg = "sdToken=" + token + "&coSessionId=" + sessionId
				+ "&appName=" + appName + "&phoneNumber=" + phoneNumber
				+ "&username=" + userName;

		String cipherText = "";
		try {
			cipherText = Encode.ecodeForEmc(encodeKnlg);
			// The one-argument URLEncoder.encode uses the platform default charset. If either step
			// throws, cipherText stays empty and the fragment is still shown, with an empty
			// signature.
			cipherText = URLEncoder.encode(cipherText);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "encode error. " + e);
		}

		Bundle bundleForEmc = new Bundle();
		bundleForEmc.putString("URL", EMC_URL);
		bundleForEmc.putInt("ALERT_LOAD_TIMEOUT", ALERT_LOAD_TIME);
		bundleForEmc.putInt("CANCEL_LOAD_TIMEOUT", CANCEL_LOAD_TIME);
		bundleForEmc.putString("sdToken", token);
		bundleForEmc.putString("coSessionId", sessionId);
		bundleForEmc.putString("appName", appName);
		bundleForEmc.putString("phoneNumber", phoneNumber);
		bundleForEmc.putString("username", userName);
		bundleForEmc.putString("signature", cipherText);

		Log.i(TAG, "EMC_URL=" + EMC_URL + ", appName=" + appName + ", phoneNumber="
				+ phoneNumber + ", username=" + userName
				+ ", ALERT_LOAD_TIMEOUT=" + ALERT_LOAD_TIME
				+ ", CANCEL_LOAD_TIMEOUT=" + CANCEL_LOAD_TIME);

		fragmentWebView.setArguments(bundleForEmc);

		// Uses add rather than replace. The flag is set right after commit, even though the
		// transaction is applied asynchronously.
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentWebView).commit();
		isEMCvisible = true;
	}

	public void hideWebViewFragment() {
		// Commit is asynchronous; the flag is cleared at once, so Back stops routing here
		// immediately.
		getSupportFragmentManager().beginTransaction().remove(fragmentWebView).commit();
		isEMCvisible = false;
	}

	@Override
	public void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void openURL(String url) {
		System.out.println("Open URL in mother application");
	}

	@Override
	public void hideEMC() {
		// Invoked through HideEMCInterface. It removes the fragment and then closes the activity.
		hideWebViewFragment();
		finish();
	}

}
