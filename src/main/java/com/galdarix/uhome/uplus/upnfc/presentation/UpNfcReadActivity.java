/*
 * Shows a screen that waits for an NFC tag while in the foreground, reads the payload of the first
 * record of the first NDEF message, and hands it back as an "nfcData" string through VirtualDomain
 * before closing. onCreate builds the pending intent, filters and tech list. onResume enables
 * foreground dispatch and onPause disables it, so tags reach onNewIntent only while the screen is
 * visible. statusNfcRead gates reading: a tag is handled only in READY_READ, any failure moves to
 * FAIL_READ and shows a retry button that resets it. Each exit path goes through finishForResult,
 * so the caller always receives nfcData.
 */
package com.galdarix.uhome.uplus.upnfc.presentation;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.MarqueeTextView;
import com.galdarix.uhome.uplus.upnfc.Log;
import com.galdarix.uhome.uplus.upnfc.R;
import com.galdarix.uhome.uplus.upnfc.UpNfcUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UpNfcReadActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UpNfcReadActivity";

    private NfcAdapter mNfcAdapter;

    private ImageView imgBack;
    private MarqueeTextView bigTitle;
    private ImageView imgNfcRead;
    private TextView txtNfcReadTitle, txtNfcReadMsg;
    private Button btNfcOk;

    private PendingIntent mPendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techList;
    /**
     * Starts empty so that leaving before any read still returns an empty string, not null.
     */
    private String nfcData = "";

    private static final int READY_READ = -1;//读前
    private static final int FAIL_READ = 0;//失败
    private static final int SUCCESS_READ = 1;//成功

    /**
     * Decides whether onNewIntent will process a tag; it is set back to READY_READ only by the
     * retry button.
     */
    private int statusNfcRead = READY_READ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_read);
        imgBack = findViewById(R.id.back_icon);
        imgBack.setOnClickListener(this);
        bigTitle = findViewById(R.id.big_title_msg);
        imgNfcRead = findViewById(R.id.icon_nfc_read);
        txtNfcReadTitle = findViewById(R.id.txt_nfc_read_title);
        txtNfcReadMsg = findViewById(R.id.txt_nfc_read_msg);

        btNfcOk = findViewById(R.id.bt_nfc_retry);
        btNfcOk.setOnClickListener(this);
        if (mNfcAdapter == null) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        // Targets this same activity, so with foreground dispatch the tag intent arrives in
        // onNewIntent of the running instance.
        mPendingIntent = PendingIntent
                .getActivity(this, 0, new Intent(this, UpNfcReadActivity.class), 0);
        initNfcFilter();
    }

    private void initNfcFilter() {
        // addDataType throws only for a malformed MIME type; the exception is printed and the
        // filter is still added to the array below.
        IntentFilter mIntentFilter = new IntentFilter("com.galdarix.uhome.uplus.nfc.presentation.UpNfcReadActivity");
        try {
            mIntentFilter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }

        IntentFilter mIntentFilter2 = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mIntentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter mIntentFilter3 = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

        intentFilters = new IntentFilter[]{mIntentFilter, mIntentFilter2, mIntentFilter3};//过滤器

        // Each inner array holds one technology, and the arrays are alternatives, so a tag that
        // supports any single one of these matches.
        techList = new String[][]{
                new String[]{IsoDep.class.getName()},
                new String[]{NfcB.class.getName()},
                new String[]{NfcA.class.getName()},
                new String[]{Ndef.class.getName()},
                new String[]{NfcV.class.getName()},
                new String[]{NdefFormatable.class.getName()},
                new String[]{MifareClassic.class.getName()},
                new String[]{MifareUltralight.class.getName()},
                new String[]{NfcF.class.getName()}
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns by toast; dispatch is still enabled when the adapter exists but NFC is
        // switched off.
        checkNfc();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(UpNfcReadActivity.this,
                    mPendingIntent, intentFilters, techList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the enable in onResume; dispatch must be released before the activity leaves
        // the foreground.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
        // After a failure, further tags are ignored until retry resets the status.
        if (statusNfcRead == READY_READ) {//只有读前，才激活读
            // An intent with no extras is treated as a failed read and shows the data error
            // message rather than the read failure message.
            if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                getNfcDataFromTag(intent);
            } else {
                Log.logger().info("UpNfcReadActivity intent is null finish");
                statusNfcRead = FAIL_READ;
                setUI(getBaseContext().getString(R.string.nfc_read_big_title_fail),
                        R.drawable.nfc_fail, getBaseContext().getString(R.string.nfc_read_fail),
                        getBaseContext().getString(R.string.nfc_write_data_err),
                        getBaseContext().getString(R.string.nfc_retry));
            }
        }
    }

    public void getNfcDataFromTag(Intent intent) {
        UpNfcUtil.upTrace("读取");
        try {
            Parcelable[] rawArray = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawArray != null) {
                Log.logger().info("UpNfcReadActivity rawArray != null");
                // Only the first message and its first record are used; an empty array or record
                // list throws and is handled by the catch as a failure. The raw payload bytes are
                // decoded whole with the platform default charset.
                NdefMessage nfcMsg = (NdefMessage) rawArray[0];
                NdefRecord ndefRecord = nfcMsg.getRecords()[0];
                nfcData = ndefRecord == null ? "" : new String(ndefRecord.getPayload());
            } else {
                // A tag without NDEF messages still counts as a completed read and returns an
                // empty string.
                nfcData = "";
                Log.logger().info("UpNfcReadActivity rawArray == null");
            }
            finishForResult();
        } catch (Exception e) {
            Log.logger().info("UpNfcReadActivity getNfcDataFromTag e:" + e.getMessage());
            nfcData = "";
            statusNfcRead = FAIL_READ;
            setUI(getBaseContext().getString(R.string.nfc_read_big_title_fail),
                    R.drawable.nfc_fail, getBaseContext().getString(R.string.nfc_read_fail),
                    getBaseContext().getString(R.string.nfc_read_msg_fail),
                    getBaseContext().getString(R.string.nfc_retry));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // The back icon closes with whatever nfcData holds, which may be empty.
        if (v.getId() == R.id.back_icon) {
            Log.logger().info("UpNfcReadActivity onClick nfcData:" + nfcData);
            finishForResult();
        } else if (v.getId() == R.id.bt_nfc_retry) {
            // Reset before setUI, because setUI reads the status to hide the button; the last
            // argument leaves the button text empty.
            statusNfcRead = READY_READ;//重置状态
            setUI(getBaseContext().getString(R.string.nfc_read_big_title),
                    R.drawable.nfc_bg, getBaseContext().getString(R.string.nfc_title_little),
                    getBaseContext().getString(R.string.nfc_msg), "");
            checkNfc();
        }
    }

    @Override
    public void onBackPressed() {
        Log.logger().info("UpNfcReadActivity onBackPressed nfcData:" + nfcData);
        finishForResult();
    }

    private void setUI(String bigTitleText, int iconId, String titleText, String messageText, String buttonText) {
        bigTitle.setText(bigTitleText);
        imgNfcRead.setImageResource(iconId);
        txtNfcReadTitle.setText(titleText);
        txtNfcReadMsg.setText(messageText);
        // The button is visible only outside READY_READ, i.e. after a failure; INVISIBLE keeps its
        // layout space.
        btNfcOk.setVisibility(statusNfcRead == READY_READ ? View.INVISIBLE : View.VISIBLE);
        btNfcOk.setText(buttonText);
    }

    /**
     * Gives feedback only and does not change the state.
     */
    private void checkNfc() {
        if (mNfcAdapter == null) {
            new MToast(this, getString(R.string.nfc_no_nfc));
        } else if (!mNfcAdapter.isEnabled()) {
            new MToast(this, getString(R.string.nfc_nfcoff));
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.logger().info("UpNfcReadActivity nfcread onUserLeaveHint");
        finishForResult();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.logger().info("UpNfcReadActivity nfcread onStop");
        finishForResult();
    }

    /**
     * Every exit funnels through here. The bundle key "nfcData" is what the receiver of
     * VirtualDomain's result reads.
     */
    private void finishForResult() {
        Log.logger().info("UpNfcReadActivity finishForResult nfcData:" + nfcData);
        Bundle bundle = new Bundle();
        bundle.putString("nfcData", nfcData);
        VirtualDomain.getInstance().setResult(bundle);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The analytics hook runs before the default menu handling, which decides the return
        // value.
        ActivityInjector.menuItemOnOptionsItemSelected(this, menuItem);
        return super.onOptionsItemSelected(menuItem);
    }
}
