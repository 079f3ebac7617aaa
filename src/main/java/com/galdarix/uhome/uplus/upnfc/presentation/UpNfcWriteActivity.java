/*
 * Writes an NFC tag with a URL built from the page parameters, then reports success or failure
 * back to the caller. onCreate reads the parameters through VdnHelper. dealData and
 * generateWriteUrl turn them into a URL: a base URL from activity meta-data plus query fields
 * chosen by the action type. The page ends at once if data is missing. onResume enables foreground
 * dispatch so that tag intents reach onNewIntent; onPause disables it. writeNFC writes the tag,
 * records the outcome in statusNfcWrite and switches the screen through setUI, and finishForResult
 * sends that outcome to VirtualDomain before finishing.
 */
package com.galdarix.uhome.uplus.upnfc.presentation;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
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
import android.text.TextUtils;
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
import com.galdarix.uhome.vdn.util.VdnHelper;

/**
 * 功能：写入数据
 * <p>
 * 描述：写入NFC数据对用界面
 *
 */
public class UpNfcWriteActivity extends Activity implements View.OnClickListener {

    /*日志标志*/
    private static final String TAG = "UpNfcWriteActivity";
    /**
     * Meta-data key that generateWriteUrl passes to UpNfcUtil.getActivityMetaData; the value is
     * the base that every generated URL starts with.
     */
    private static final String KEY_BASE_URL = "NFC_WRITE_BASE_URL";
    private ImageView imgBack;
    private MarqueeTextView bigTitle;
    private ImageView imgNfcWrite;
    private TextView txtNfcWriteTitle;
    private TextView txtNfcWriteMsg;
    private Button btNfcOk;

    /**
     * Recomputed by setUI from the big title, so it is true only while the write prompt is shown;
     * onNewIntent ignores tags when it is false, so a result screen stays until the retry button
     * restores the prompt.
     */
    private Boolean isWriteUi = true;//默认是写入也页面

    // 初始状态码
    private static final int READY_WRITE = -1;
    // 写入失败状态码
    private static final int FAIL_WRITE = 0;
    // 写入成功状态码
    private static final int SUCCESS_WRITE = 1;

    /**
     * Reused by writeNFC when non-null instead of being taken from the new tag; writeNFC's finally
     * block closes and clears it, and onDestroy closes it if it is still connected.
     */
    private Ndef ndef = null;

    //nfcAdapter定义
    private NfcAdapter mNfcAdapter;
    /**
     * Targets this activity and is handed to enableForegroundDispatch in onResume, together with
     * the filters and tech lists below.
     */
    private PendingIntent mPendingIntent;

    /**
     * Built once by initNfcFilter in onCreate and read on every onResume.
     */
    private IntentFilter[] intentFilters;
    private String[][] techList;

    //NFC写入url
    private String urlWrite = null;

    //用户自定义名称
    private String displayname;

    //用户自定义数据
    private String nfccustom;

    //跳转用的uncode
    private String uncode;

    //行为类型
    private UpNfcUtil.NfcAction nfcAction;
    //行为类型字符串
    private String untype;

    //设备标记码
    private String did;
    /**
     * Read only for the DEVICE action, where it is required together with did.
     */
    private String model;
    //场景参数
    private String sid;
    /**
     * Read only for the SCENE action, where it is required together with sid.
     */
    private String fid;


    // -1 表示 初始状态
    // 0 表示 默认异常设置
    // 1 表示 成功写入
    private int statusNfcWrite = READY_WRITE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_write);

        // A null bundle ends the page straight away with isNfcWriteSuccess false, because
        // statusNfcWrite is still READY_WRITE.
        Bundle bundle = VdnHelper.getPageParameter(getIntent());
        Log.logger().info("UpNfcWriteActivity nfc onCreate bundle=" + bundle);
        if (bundle == null) {
            new MToast(this, this.getString(R.string.nfc_write_data_not_enough));
            finishForResult();
            return;
        }
        dealData(bundle);


        // This check must come before generateWriteUrl, because a switch on a null enum throws
        // NullPointerException.
        if (nfcAction == null) {
            new MToast(this, this.getString(R.string.nfc_write_data_not_enough));
            finishForResult();
            return;
        }

        // The result is empty when the fields that the chosen action needs are absent.
        urlWrite = generateWriteUrl(bundle);

        if (TextUtils.isEmpty(urlWrite)) {
            new MToast(this, this.getString(R.string.nfc_write_data_not_enough));
            finishForResult();
            return;
        }

        // Views are looked up only after all early exits, so setUI must not run on those exit
        // paths.
        imgBack = findViewById(R.id.back_icon);
        imgBack.setOnClickListener(this);
        bigTitle = findViewById(R.id.big_title_msg);
        imgNfcWrite = findViewById(R.id.icon_nfc_write);
        txtNfcWriteTitle = findViewById(R.id.txt_nfc_write_title);
        txtNfcWriteMsg = findViewById(R.id.txt_nfc_write_msg);
        btNfcOk = findViewById(R.id.bt_nfc_ok);
        btNfcOk.setOnClickListener(this);

        // getDefaultAdapter returns null on devices without NFC; checkNfc then shows a toast, and
        // foreground dispatch is skipped.
        if (mNfcAdapter == null) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, UpNfcWriteActivity.class), 0);
        initNfcFilter();
    }


    /**
     * nfc 粗筛选器设置
     */
    private void initNfcFilter() {
        // A custom action restricted to the text/plain MIME type; a MalformedMimeTypeException
        // from addDataType is only printed, and the filter is still used.
        IntentFilter intentTag = new IntentFilter(
                "com.galdarix.uhome.uplus.nfc.presentation.UpNfcWriteActivity");
        try {
            intentTag.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        IntentFilter disc = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        disc.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter techDisc = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        intentFilters = new IntentFilter[]{intentTag, disc, techDisc};
        // Each inner array holds one technology, and Android matches any one of the arrays, so a
        // tag exposing any listed technology is dispatched here.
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

    /**
     * 数据处理
     *
     * @param bundle 从上一个页面提取到的数据
     */
    private void dealData(Bundle bundle) {
        //名称
        displayname = Uri.decode(bundle.getString("displayname"));
        // Normalises the name to an empty string when absent, so the String.format calls that put
        // it into the result titles always get a non-null name.
        displayname = TextUtils.isEmpty(displayname) ? "" : displayname;
        //自定义数据
        nfccustom = bundle.getString("nfccustom");
        //获取跳转数据
        untype = bundle.getString("untype");
        // The raw untype is kept as well, because generateWriteUrl encodes it into the URL's
        // untype field.
        nfcAction = UpNfcUtil.NfcAction.getNfcAction(untype);
    }

    /**
     * @param bundle 从上一个页面提取到的数据
     * @return nfc写入的url
     */
    private String generateWriteUrl(Bundle bundle) {


        String urlWrite = null;

        // Example: untype "scene", sid "s1", fid "f1" and base B give
        // B?untype=scene&sid=s1&fid=f1, assuming getNfcAction maps "scene" to SCENE.
        String utTypeTemp = Uri.encode(untype);
        String baseUrl = UpNfcUtil.getActivityMetaData(this, KEY_BASE_URL);
        switch (nfcAction) {
            case SCENE:
                urlWrite = generateSceneUrl(bundle, utTypeTemp, baseUrl);
                break;
            case DEVICE:
                urlWrite = generateDeviceUrl(bundle, utTypeTemp, baseUrl);
                break;
            case JUMP:
                urlWrite = generateJumpUrl(bundle, utTypeTemp, baseUrl);
                break;
            // Any other action leaves the URL null, which onCreate treats as insufficient data.
            default:
                Log.logger().info("UpNfcWriteActivity nfc untype is not match so give up!");
                break;
        }

        // Custom data is appended only to a URL that already exists, so it alone cannot produce a
        // URL.
        if (TextUtils.isEmpty(urlWrite)) {
            return urlWrite;
        }
        //加入自定义信息
        if (TextUtils.isEmpty(nfccustom)) {
            return urlWrite;
        } else {
            // Example: nfccustom "a b" adds &nfccustom=a%20b, since Uri.encode escapes a space as
            // %20.
            urlWrite = urlWrite + "&nfccustom=" + Uri.encode(nfccustom);
            Log.logger().info("UpNfcWriteActivity urlWrite:" + urlWrite);
            return urlWrite;
        }
    }

    private String generateJumpUrl(Bundle bundle, String utTypeTemp, String baseUrl) {
        String result = null;
        // Stored already encoded. An absent or empty uncode leaves the result null, which ends the
        // page in onCreate.
        uncode = Uri.encode(bundle.getString("uncode"));
        if (TextUtils.isEmpty(uncode)) {

        } else {
            result = baseUrl + "?untype=" + utTypeTemp + "&uncode=" + uncode;

        }
        return result;
    }

    /**
     * 生成 设备跳转url
     */
    protected String generateDeviceUrl(Bundle bundle, String utTypeTemp, String baseUrl) {
        String utTypeUrl = null;
        // Both values are encoded before the check, and both must be non-empty for a URL to be
        // built.
        did = Uri.encode(bundle.getString("did"));
        model = Uri.encode(bundle.getString("model"));

        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(model)) {

        } else {
            utTypeUrl = baseUrl + "?untype=" + utTypeTemp + "&did=" + did + "&model=" + model;

        }
        return utTypeUrl;

    }

    /**
     * 生成场景url
     */
    private String generateSceneUrl(Bundle bundle, String utTypeTemp, String baseUrl) {
        String utTypeUrl = null;
        // Same rule as the device URL: an empty sid or fid gives null.
        sid = Uri.encode(bundle.getString("sid"));
        fid = Uri.encode(bundle.getString("fid"));
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(fid)) {

        } else {
            utTypeUrl = baseUrl + "?untype=" + utTypeTemp + "&sid=" + sid + "&fid=" + fid;

        }
        return utTypeUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkNfc only shows a toast. Dispatch is still enabled when the adapter exists but NFC
        // is switched off.
        checkNfc();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, intentFilters, techList);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch must be disabled before the activity leaves the foreground, so it is
        // paired with the enable in onResume.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }



    }


    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
        // Tags are written only on the write prompt, so a result screen is not overwritten by
        // another tap.
        if (isWriteUi) {
            writeNfcData(intent);
        }

    }

    @Override
    protected void onDestroy() {


        // Releases a connection left open if the page is destroyed between connect and the finally
        // block in writeNFC.
        if (ndef != null && ndef.isConnected()) {
            try {
                ndef.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ndef = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.back_icon) {
            finishForResult();
        } else if (v.getId() == R.id.bt_nfc_ok) {
            // After a success the button reads the "finish" text and closes the page. Otherwise it
            // acts as retry: it resets the status, restores the prompt (which makes isWriteUi true
            // again and hides the button) and rechecks NFC.
            if (getBaseContext().getString(R.string.nfc_finish).equals(btNfcOk.getText().toString())) {
                finishForResult();
            } else {
                statusNfcWrite = READY_WRITE;
                setUI(getBaseContext().getString(R.string.nfc_write_big_title), R.drawable.nfc_bg,
                        getBaseContext().getString(R.string.nfc_title_little),
                        getBaseContext().getString(R.string.nfc_msg), "");
                checkNfc();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishForResult();
    }

    /**
     * 写入数据处理
     *
     * @param intent
     */
    private void writeNfcData(Intent intent) {


        UpNfcUtil.upTrace("写入");

        //tag 可能为空
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // An intent without a tag is ignored and leaves the screen as it is.
        if (tag == null) {
            return;
        }

        if (urlWrite != null) {
            Log.logger().error("UpNfcWriteActivity url ===>" + urlWrite);
            //写入数据
            writeNFC(tag, urlWrite);
        } else {

            statusNfcWrite = FAIL_WRITE;
            setUI(getBaseContext().getString(R.string.nfc_write_big_title_fail), R.drawable.nfc_fail,
                    String.format(getBaseContext().getString(R.string.nfc_write_fail), displayname),
                    getBaseContext().getString(R.string.nfc_write_data_err),
                    getBaseContext().getString(R.string.nfc_retry));
        }


    }


    /**
     * 写入 NFC 数据块
     *
     * @param tag
     * @param url
     */
    private void writeNFC(Tag tag, String url) {


        // The message holds a URI record first, then an application record naming this package.
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{
                NdefRecord.createUri(url),
                NdefRecord.createApplicationRecord(getPackageName())});

        // The whole serialized message, both records included, is compared against the tag's
        // capacity below.
        int writeLen = ndefMessage.toByteArray().length;//NFC有效载荷的实际长度
        if (ndef == null) {
            // Ndef.get returns null for a tag that is not NDEF-formatted, which leads to the
            // generic failure branch.
            ndef = Ndef.get(tag);
        }

        if (ndef != null) {

            try {
                ndef.connect();
                // Read-only tags fail here. The return still runs the finally block, so the
                // connection is closed.
                if (!ndef.isWritable()) {
                    statusNfcWrite = FAIL_WRITE;
                    setUI(getBaseContext().getString(R.string.nfc_write_big_title_fail), R.drawable.nfc_fail,
                            String.format(getBaseContext().getString(R.string.nfc_write_fail), displayname),
                            getBaseContext().getString(R.string.nfc_write_writable_err),
                            getBaseContext().getString(R.string.nfc_retry));
                    return;
                }
                // Example: a 60-byte message on a tag whose getMaxSize is 46 fails with the length
                // error.
                if (ndef.getMaxSize() < writeLen) {

                    statusNfcWrite = FAIL_WRITE;
                    setUI(getBaseContext().getString(R.string.nfc_write_big_title_fail), R.drawable.nfc_fail,
                            String.format(getBaseContext().getString(R.string.nfc_write_fail), displayname),
                            getBaseContext().getString(R.string.nfc_write_length_err),
                            getBaseContext().getString(R.string.nfc_retry));
                    return;
                }

                // Only this path sets SUCCESS_WRITE, which turns the button into "finish".
                ndef.writeNdefMessage(ndefMessage);
                statusNfcWrite = SUCCESS_WRITE;
                setUI(getBaseContext().getString(R.string.nfc_write_big_title_success), R.drawable.nfc_success,
                        String.format(getBaseContext().getString(R.string.nfc_write_success), displayname),
                        getBaseContext().getString(R.string.nfc_write_success_note),
                        getBaseContext().getString(R.string.nfc_finish));


            } catch (FormatException fe) {
                Log.logger().error("UpNfcWriteActivity scene url ===>2写入失败");
                fe.printStackTrace();
                statusNfcWrite = FAIL_WRITE;
                setUI(getBaseContext().getString(R.string.nfc_write_big_title_fail), R.drawable.nfc_fail,
                        String.format(getBaseContext().getString(R.string.nfc_write_fail), displayname),
                        getBaseContext().getString(R.string.nfc_write_format_err),
                        getBaseContext().getString(R.string.nfc_retry));
            } catch (Exception e) {

                Log.logger().error("UpNfcWriteActivity scene url ===>1写入失败");
                e.printStackTrace();

                statusNfcWrite = FAIL_WRITE;
                setUI(getBaseContext().getString(R.string.nfc_write_big_title_fail), R.drawable.nfc_fail,
                        String.format(getBaseContext().getString(R.string.nfc_write_fail), displayname),
                        getBaseContext().getString(R.string.nfc_write_msg_fail),
                        getBaseContext().getString(R.string.nfc_retry));
            } finally {
                // Runs on every exit from the try, including the early returns, so the next tag is
                // fetched fresh through Ndef.get.
                try {
                    ndef.close();
                    ndef = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            statusNfcWrite = FAIL_WRITE;
            setUI(getBaseContext().getString(R.string.nfc_write_big_title_fail), R.drawable.nfc_fail,
                    String.format(getBaseContext().getString(R.string.nfc_write_fail), displayname),
                    getBaseContext().getString(R.string.nfc_write_msg_fail),
                    getBaseContext().getString(R.string.nfc_retry));

            Log.logger().error("UpNfcWriteActivity scene url ===>3写入失败");

        }


    }

    private void setUI(String bigTitleStr, int drawableId,
                       String title, String msg, String button) {
        bigTitle.setText(bigTitleStr);
        imgNfcWrite.setImageResource(drawableId);
        txtNfcWriteTitle.setText(title);
        txtNfcWriteMsg.setText(msg);
        // The mode is taken from the title text. Only the write title gives true and hides the
        // button; every result screen shows it.
        isWriteUi = bigTitleStr.equals(getBaseContext().getString(R.string.nfc_write_big_title));
        btNfcOk.setVisibility(isWriteUi ? View.INVISIBLE : View.VISIBLE);
        btNfcOk.setText(button);


    }


    /**
     * nfc 可用以及可用性 检测
     */
    private void checkNfc() {
        // Only warns: no adapter means the device lacks NFC, and disabled means the user must
        // switch it on.
        if (mNfcAdapter == null) {
            new MToast(this, this.getString(R.string.nfc_no_nfc));
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
            new MToast(this, this.getString(R.string.nfc_nfcoff));
            return;
        }

    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving by the home key or a similar action ends the page and reports the current
        // status.
        super.onUserLeaveHint();
        Log.logger().info("UpNfcWriteActivity nfcwrite onUserLeaveHint");
        finishForResult();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.logger().info("UpNfcWriteActivity nfcwrite onStop");
        // Any stop also ends the page, so the result is reported whenever the activity leaves
        // view.
        finishForResult();
    }

    /**
     * 退出页面的数据回传处理
     */
    private void finishForResult() {

        Bundle bundle = new Bundle();

        // Only SUCCESS_WRITE reports true; both READY_WRITE and FAIL_WRITE report false.
        if (statusNfcWrite == SUCCESS_WRITE) {

            bundle.putBoolean("isNfcWriteSuccess", true);

        } else {

            bundle.putBoolean("isNfcWriteSuccess", false);

        }
        // The result is stored before finish, so the caller sees it when this page closes.
        VirtualDomain.getInstance().setResult(bundle);

        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu selections are passed to the GrowingIO injector before default handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
