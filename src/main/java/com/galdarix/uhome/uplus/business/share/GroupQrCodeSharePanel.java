/*
 * Share panel activity that sends content from its launching intent extras (title, content,
 * target_url, an image URL or picture bytes) to a chosen platform through the Umeng share SDK, or
 * to the system SMS composer. A tap goes through onClick, which blocks everything but cancel when
 * the network state is 0. shareContent then builds a ShareAction whose callbacks show a toast,
 * record analytics, report success or failure to the JS bridge and finish the activity. mIsSharing
 * stops repeat shares until onResume clears it. The progress dialog shown for SINA is closed on
 * pause, when focus returns, or by the callbacks.
 */
package com.galdarix.uhome.uplus.business.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.hybird.JSBridgeWebViewInit;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

/**
 * 从族群二维码分享
 *
 */
public class GroupQrCodeSharePanel extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = "SelectSharePlatformPanel";
    private MProgressDialog mProgressdialog;// 第三方分享对话框
    private SHARE_MEDIA mSharePlatform;
    private ShareHelper mShareHelper;
    /**
     * Set true when a platform share starts and cleared only in onResume, so taps made while the
     * share target app is open are ignored.
     */
    private boolean mIsSharing = false;// 是否正在分享中
    /**
     * Fallback image resource, used only when no image URL is given; a value of 0 or less disables
     * it.
     */
    private int mdefShareImgId = R.drawable.ic_launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the static LOG flag on the share SDK's log class, so it stays on for the whole
        // process once this activity is created.
        Log.LOG = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_platform_group_qrcode);
        setClickListener();
        // Only the value "GrpQrcodeShareActivity" triggers the layout hook; a missing or different
        // "from" value leaves the layout as inflated.
        adapteUI(getIntent().getStringExtra("from"));

        mProgressdialog = new MProgressDialog(this);
        mProgressdialog.setOnCancelListener(this);
        mShareHelper = new ShareHelper(this);
        mShareHelper.initSocialSDK();
    }

    private void adapteUI(String from) {
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
            case "GrpQrcodeShareActivity":
                fitGroupQrCodeShareUI();
                break;
            }
        }
    }

    /**
     * 修改分享界面
     * 暂未用上
     */
    private void fitGroupQrCodeShareUI() {

    }

    /**
     * 设置监听器
     */
    private void setClickListener() {
        findViewById(R.id.grp_platform_weixin).setOnClickListener(this);// 微信列表
        findViewById(R.id.grp_platform_circle).setOnClickListener(this);
        findViewById(R.id.grp_platform_sina).setOnClickListener(this);
        findViewById(R.id.grp_txt_by_msm).setOnClickListener(this);
        findViewById(R.id.grp_share_cancel).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() reads in sendSMS and shareContent
        // use the extras of the newest launch when this instance is reused.
        setIntent(intent);
    }

    /**
     * 设置控件事件
     */
    @Override
    public void onClick(View view) {
        // With a network state of 0, every button except cancel only shows the network_none toast,
        // and this includes the SMS button.
        if (NetManager.getInstance(this).getNetworkState() == 0 && view.getId() != R.id.grp_share_cancel) {
            new MToast(this, R.string.network_none);
        } else {
            switch (view.getId()) {
            case R.id.grp_platform_weixin:// 微信
                // The analytics event is recorded before shareContent runs, so it is counted even
                // when the mIsSharing guard drops the share.
                Analytics.onEvent(this, "1003006002");
                shareContent(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.grp_platform_circle:// 微信朋友圈
                Analytics.onEvent(this, "1003006003");
                shareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.grp_platform_sina:// 微博
                Analytics.onEvent(this, "1003006004");
                shareContent(SHARE_MEDIA.SINA);
                break;
            case R.id.grp_txt_by_msm:// 本地短信
                // SMS bypasses the mIsSharing guard and records no analytics event.
                sendSMS();
                break;
            case R.id.grp_share_cancel:// 取消或返回
                finish();
                break;
            default:
                com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "Invalide share platform!");
                break;
            }
        }
    }

    /**
     * 短信分享
     * 暂时即为body
     */
    private void sendSMS() {
        // Each missing extra falls back to its string resource. The message is the title followed
        // by the share_group_qrcode_title1 format, filled with the content and the parsed URL.
        String title = this.getIntent().getExtras().getString("title", this.getString(R.string.share_default_title));
        com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "title=" + title);
        String content = this.getIntent().getExtras().getString("content", this.getString(R.string.share_default_content));
        String url = this.getIntent().getExtras().getString("target_url", this.getString(R.string.share_default_url));
        String result = title + String.format(this.getString(R.string.share_group_qrcode_title1),content, Uri.parse(url));
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("sms_body", result);
        // A VIEW intent with this MIME type opens the SMS composer with sms_body filled in; the
        // panel finishes right after launching it.
        intent.setType("vnd.android-dir/mms-sms");
        this.startActivity(intent);
        finish();
    }

    /**
     * 第三方分享
     *
     * @param sharePlatform SHARE_MEDIA枚举
     */
    private void shareContent(SHARE_MEDIA sharePlatform) {
        // Drops repeat taps until onResume resets the flag.
        if (mIsSharing) {
            return;
        }
        this.mSharePlatform = sharePlatform;
        if (null != this.getIntent()) {
            this.mIsSharing = true;
            // 分享的参数
            String title = this.getIntent().getExtras().getString("title", this.getString(R.string.share_default_title));
            com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "title=" + title);
            String content = this.getIntent().getExtras().getString("content", this.getString(R.string.share_default_content));
            String url = this.getIntent().getExtras().getString("target_url", this.getString(R.string.share_default_url));
            String imgurl = this.getIntent().getExtras().getString("image", "");
            // Image priority is picture bytes, then the image URL, then mdefShareImgId; both
            // UMImages may be built, but only one is attached below.
            byte[] picutre = this.getIntent().getExtras().getByteArray("picture");
            UMImage img = null;
            UMImage imgContent = null;
            if (null != picutre) {
                imgContent = new UMImage(this, picutre);
            }
            if (!TextUtils.isEmpty(imgurl)) {
                img = new UMImage(this, imgurl);
            } else if (mdefShareImgId > 0) {
                img = new UMImage(this, mdefShareImgId);
            }
            ShareAction shareAction = new ShareAction(this);

            // 第三方分享
            switch (sharePlatform) {
            case WEIXIN:// 微信好友
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case WEIXIN_CIRCLE:// 微信朋友圈
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case SINA:// 新浪微博
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                // Only the SINA path shows the wait dialog; it is closed by any callback, by
                // onPause, or when the window regains focus.
                mProgressdialog.show(R.string.please_wait);// 分享前先弹出等待对话框
                break;
            default:
                com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "Invalide share platform!");
                break;
            }

            // 设置分享图片，优先使用传入的图片数据
            if (null != imgContent) {
                shareAction.withMedia(imgContent);
            } else if (null != img) {
                shareAction.withMedia(img);
            }
            // Text, title and target URL are attached for every platform; share() starts the SDK
            // flow, and the listener receives the outcome.
            shareAction.withText(content).withTitle(title).withTargetUrl(url)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            com.galdarix.uhome.uplus.basic.log.Log.i("plat", "platform" + platform);
                            Toast.makeText(GroupQrCodeSharePanel.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                            if (mProgressdialog.isShowing()) {
                                mProgressdialog.dismiss();
                            }
                            Analytics.onEvent(GroupQrCodeSharePanel.this, "1003006005");

                            // The bridge is notified only when its static jsBridgeWebViewInit
                            // instance already exists; otherwise the result is only shown in a
                            // toast and logged.
                            if (null != JSBridgeWebViewInit.jsBridgeWebViewInit) {
                            	JSBridgeWebViewInit.getInstance().afterShareCallback(JSBridgeWebViewInit.ShareCallbackCode.SUCCESS);
                            }
                            finish();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {

                            if (null!=t) {
                                com.galdarix.uhome.uplus.basic.log.Log.e("throw", "throw:" + t.getMessage());
                            }
                            Toast.makeText(GroupQrCodeSharePanel.this, getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                            if (mProgressdialog.isShowing()) {
                                mProgressdialog.dismiss();
                            }
                            Analytics.onEvent(GroupQrCodeSharePanel.this, "1003006999");
                            if (null != JSBridgeWebViewInit.jsBridgeWebViewInit) {
                            	JSBridgeWebViewInit.getInstance().afterShareCallback(JSBridgeWebViewInit.ShareCallbackCode.FAILED);
                            }
                            finish();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            // Cancel shows a toast and closes the panel, but unlike success and
                            // error it records no analytics event and sends no result to the JS
                            // bridge.
                            Toast.makeText(GroupQrCodeSharePanel.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
                            if (mProgressdialog.isShowing()) {
                                mProgressdialog.dismiss();
                            }
                            finish();
                        }
                    }).share();
        } else {
            com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "share data is null");
        }
    }

    /**
     * 使用外部浏览器打开链接
     */
    private void openDefaultBrower() {
        String url = getIntent().getExtras().getString("target_url", this.getString(R.string.share_default_url));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        finish();
    }

    /**
     * 本地刷新
     */
    private void refresh() {
        // Hands result code 201 back to the launching activity before closing.
        this.setResult(201);
        finish();
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        if (mProgressdialog != null && mProgressdialog.isShowing()) {
            mProgressdialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wait dialog is dismissed whenever another activity, such as the platform's share
        // screen, comes to the foreground.
        if (mProgressdialog.isShowing()) {
            mProgressdialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, e.g. when returning from the share target, closes any wait dialog still
        // showing; closeDialog tolerates a null dialog.
        if (hasFocus) {
            closeDialog();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so the share guard is reset each time the panel
        // is visible again, even if no callback fired.
        this.mIsSharing = false;
    }

    /**
     * 将授权结果交给友盟处理
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "onActivityResult -- for SSO");

        // Every request code is forwarded unchanged so the SDK can match the results of activities
        // it started; this activity inspects none of them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 空白区域触发 结束activity
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity itself, meaning one not consumed by a child view,
        // finishes the panel on the first event; returning true consumes it.
        finish();
        return true;
    }
}
