/*
 * Shows a share sheet for a web page and passes every choice to a WebShareContract.Presenter.
 * onCreate reads the URL, title, content, image and the "essence" type from the launching intent.
 * It then creates a WebSharePresenter, which registers itself through setPresenter, and calls
 * start so the presenter can show or hide the copy-link, browser and refresh options. Taps on the
 * share and browser buttons log an analytics event before delegating. The presenter answers
 * through the show methods, which mostly show a toast, set a result or finish the activity.
 */
package com.galdarix.uhome.uplus.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WebShareActivity extends Activity implements WebShareContract.View, View.OnClickListener {

    public static final String KEY_TARGET_URL = "target_url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_IMAGE = "image";
    /**
     * Result code set by refreshPage; the caller receives it when the sheet finishes.
     */
    public static final int RESULT_REFRESH=201;

    private WebShareContract.Presenter presenter;
    private GetNetState getNetState;

    /** 微信好友 */
    public static final String SHARE_WEIXIN_MY_FRIENDS="1003006002";
    /** 朋友圈 */
    public static final String SHARE_WEIXIN_FRIENDS_QUAN="1003006003";
    /** 微博 */
    public static final String SHARE_WEIBO="1003006004";
    /** 成功 */
    public static final String SHARE_SUCCESS="1003006005";
    /** 失败 */
    public static final String SHARE_FAILURE="1003006999";
    /** 外置浏览器 */
    public static final String SHARE_LINK="1005901002";

    private View copyLink;
    private View openInBrowser;
    private View refresh;
    /**
     * Row that holds the browser and refresh options; refreshLineTwo hides it once both options
     * are gone.
     */
    private View lineTwo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_platform_dialog);

        initView();

        String url = getIntent().getExtras().getString(KEY_TARGET_URL);
        String title = getIntent().getExtras().getString(KEY_TITLE);
        String content = getIntent().getExtras().getString(KEY_CONTENT);
        String image = getIntent().getExtras().getString(KEY_IMAGE);
        // The presenter replaces null or empty strings with default resources. A missing essence
        // extra gives 0, which shows all options.
        int type = getIntent().getIntExtra("essence",0);
        BaseInjection.injectContext(this);

        getNetState = BaseInjection.provideGetNetState();

        // The presenter is not stored here: its constructor calls setPresenter, which fills the
        // presenter field before start runs below.
        new WebSharePresenter(this,this,url,title,content,image, type,getNetState);

        presenter.start();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only swaps the intent that getIntent returns; the presenter built in onCreate keeps the
        // values it was given.
        setIntent(intent);
        
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK can process results from screens it launched.
        presenter.setShareResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An Activity gets only the touch events that no view consumed, so a tap away from the
        // sheet's clickable views closes it.
        showPreviousPage();
        return true;
    }

    @Override
    public void showPreviousPage() {
        finish();
    }

    @Override
    public void showNetworkError() {
        new MToast(this,R.string.network_none);
    }

    @Override
    public void showCopyLinkOption(boolean isShow) {
        copyLink.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    @Override
    public void showOpenInBrowserOption(boolean isShow) {
        openInBrowser.setVisibility(isShow?View.VISIBLE:View.GONE);
        // Both toggles recompute the divider row, because it depends on the two options together.
        refreshLineTwo();
    }

    @Override
    public void showRefreshOption(boolean isShow) {
        refresh.setVisibility(isShow?View.VISIBLE:View.GONE);
        refreshLineTwo();
    }

    private void refreshLineTwo(){
        // The row is hidden only when neither option is VISIBLE; INVISIBLE counts as not visible
        // here too.
        boolean isHide = (openInBrowser.getVisibility()!=View.VISIBLE)
                &&(refresh.getVisibility()!=View.VISIBLE);
        lineTwo.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showInBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            // ACTION_VIEW on the parsed URL lets the system pick a browser; if no app can handle
            // it, the user sees the share-failed toast instead.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new MToast(this, getString(R.string.share_failed));
        }
    }

    @Override
    public void showCopySuccess() {
        new MToast(this, R.string.has_copied_this_link);
    }

    @Override
    public void showWeiChatNotAvailable() {
        new MToast(this,"未安装微信");
    }

    @Override
    public void showShareSuccess(SHARE_MEDIA share_media) {
        new MToast(this,"分享成功啦");
        Analytics.onEvent(this,SHARE_SUCCESS);
    }

    @Override
    public void showShareError() {
        // Only this toast is posted to the UI thread, so the method can be called from another
        // thread; the analytics event is sent on the calling thread.
        runOnUiThread(() -> new MToast(this,getString(R.string.share_failed)));
        Analytics.onEvent(this,SHARE_FAILURE);
    }

    @Override
    public void showCancelShare(SHARE_MEDIA share_media) {
        new MToast(this,"分享取消");
    }

    @Override
    public void refreshPage() {
        // Only sets the result; the presenter finishes the activity right after, which delivers
        // 201 to the caller.
        setResult(RESULT_REFRESH);
    }

    @Override
    public void setPresenter(WebShareContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initView(){
        findViewById(R.id.platform_weixin).setOnClickListener(this);
        findViewById(R.id.platform_circle).setOnClickListener(this);
        findViewById(R.id.platform_sina).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        copyLink=findViewById(R.id.txt_copy_link);
        copyLink.setOnClickListener(this);
        openInBrowser=findViewById(R.id.txt_brower);
        openInBrowser.setOnClickListener(this);
        refresh=findViewById(R.id.txt_refresh);
        refresh.setOnClickListener(this);
        lineTwo=findViewById(R.id.layout_line_two);
    }

    @Override
    public void onClick(View view) {
        // The three share buttons and the browser button log their event before delegating;
        // cancel, copy link and refresh send no event.
        int id = view.getId();

        if (id == R.id.platform_weixin) {
            Analytics.onEvent(this,SHARE_WEIXIN_MY_FRIENDS);
            presenter.shareToWeiChatFriend();
        }
        else if (id == R.id.platform_circle) {
            Analytics.onEvent(this,SHARE_WEIXIN_FRIENDS_QUAN);
            presenter.shareToWeiChatMoments();
        }
        else if (id == R.id.platform_sina) {
            Analytics.onEvent(this,SHARE_WEIBO);
            presenter.shareToSinaWeibo();
        }
        else if (id == R.id.share_cancel) {
            presenter.cancelShare();
        }
        else if (id == R.id.txt_copy_link) {
            presenter.copyLink();
        }
        else if (id == R.id.txt_brower) {
            Analytics.onEvent(this,SHARE_LINK);
            presenter.openInBrowser();
        }
        else if (id == R.id.txt_refresh) {
            presenter.refresh();
        }

    }


}
