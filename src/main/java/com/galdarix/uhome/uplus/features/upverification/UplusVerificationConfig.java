/*
 * Builds the JVerifyUIConfig for the one-tap login screen. The constructor computes the screen
 * width in dp once, and getUIConfig uses it to size the login button. getUIConfig also sets the
 * background, navigation, number, slogan and privacy styling, adds the welcome and other-login
 * custom views, and registers a login action listener. That listener shows a consent dialog whose
 * body comes from getPrivacyContent. Its links are NoUnderlineClickableSpan instances that open
 * pages through VirtualDomain. Agreeing calls callback.login only when the network check reports a
 * connection, and both dialog buttons are reported through privacyTrace.
 */
package com.galdarix.uhome.uplus.features.upverification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upverification.config.AccountLoginVerificationConfig;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/***
 * 一键登录UI配置项
 */
public class UplusVerificationConfig extends AccountLoginVerificationConfig {

    /**
     * 用户协议页面地址
     */
    private static final String PRIVACY_URL_1 = "https://agreement.example/download/mall/agreement/index.html?show_title_bar=true&timestamp=";
    /**
     * 隐私政策地址
     */
    private static final String PRIVACY_URL_2 = "https://policy.example/agreement/smarthome-privacypolicy.html?show_title_bar=true&timestamp=";

    private static final String TAG = "UplusVerificationConfig";
    /**
     * Event id passed to UpMainTraceUtil.trace for every consent-dialog button press.
     */
    private static final String PRIVACY_DIALOG_EVENT_ID = "MB37121";
    /**
     * Key under which privacyTrace stores the pressed button's label.
     */
    private static final String BUTTON_NAME = "button_name";
    /**
     * 屏幕宽度 dp
     */
    private final int widthDp;

    /**
     * Falls back to 320 dp when the measured width rounds to 0, so the login button width (widthDp
     * - 32) stays positive.
     */
    public UplusVerificationConfig(Context context) {
        super(context);
        int wDp = getWidthDp(context);
        widthDp = wDp == 0 ? 320 : wDp;
    }

    /**
     * 取得窗体宽度(单位：dp)
     *
     * @return int 窗体宽度(单位：dp)
     */
    private int getWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts pixels to dp and rounds. For example, 1080 px at density 3.0 gives 360 dp.
        return Math.round(dm.widthPixels / dm.density);
    }

    /**
     * 隐私协议弹窗BI埋点
     */
    private void privacyTrace(String buttonName){
        Map<String, Object> params = new HashMap<>();
        params.put(BUTTON_NAME, buttonName);
        // Sends one event whose only parameter is the button label, either "确认" or "取消".
        UpMainTraceUtil.trace(PRIVACY_DIALOG_EVENT_ID, params);
    }

    @Override
    public JVerifyUIConfig getUIConfig() {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        // 背景
        builder.setAuthBGVideoPath("android.resource://" + getContext().getPackageName() + "/" + R.raw.upverification_login_view_background_video,
                "upverification_login_view_background");

        // 导航栏
        builder.setNavTransparent(true);
        builder.setNavText("");
        builder.setNavReturnImgPath("upverification_login_btn_closed");
        builder.setNavReturnBtnWidth(24);
        builder.setNavReturnBtnHeight(24);
        builder.setNavReturnBtnOffsetX(16);
        builder.setNavReturnBtnOffsetY(16);

        // logo
        builder.setLogoHidden(true);

        // 号码
        builder.setNumberSize(24);
        builder.setNumberColor(0xEEFFFFFF);
        builder.setNumberFieldOffsetBottomY(246);

        // 品牌
        builder.setSloganTextColor(0x9AFFFFFF);
        builder.setSloganTextSize(12);
        // -1表示居中
        builder.setSloganOffsetY(-1);
        builder.setSloganBottomOffsetY(283);

        // 登录按钮
        builder.setLogBtnTextColor(0xffffffff);
        builder.setLogBtnTextSize(16);
        builder.setLogBtnImgPath("upverification_login_btn_background");
        // 屏幕宽度 - 左右margin
        builder.setLogBtnWidth(widthDp - 32);
        builder.setLogBtnHeight(44);
        builder.setLogBtnOffsetY(-1);
        builder.setLogBtnBottomOffsetY(174);

        // 隐私条款
        builder.setPrivacyMarginL(0);
        builder.setPrivacyMarginR(16);
        builder.setPrivacyMarginB(40);
        builder.setCheckedImgPath("upverification_login_cb_checked");
        builder.setUncheckedImgPath("upverification_login_cb_unchecked");
        builder.setPrivacyCheckboxSize(32);
        builder.setPrivacyCheckboxMargin(0, 3, 8, 0);
        // The second colour matches the one NoUnderlineClickableSpan paints links with in the
        // consent dialog.
        builder.setAppPrivacyColor(0x9AFFFFFF, 0xFF2283E2);
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        privacyBeans.add(new PrivacyBean("示例智能家居服务条款",
                PRIVACY_URL_1 + System.currentTimeMillis(), "、"));
        privacyBeans.add(new PrivacyBean("个人信息保护政策",
                PRIVACY_URL_2 + System.currentTimeMillis(), "和"));
        builder.setPrivacyNameAndUrlBeanList(privacyBeans);
        builder.setPrivacyText("勾选表示同意", "");
        builder.setPrivacyWithBookTitleMark(true);

        // 隐私协议弹窗配置
        builder.enableHintToast(false, null);
        builder.enablePrivacyCheckDialog(false);
        // Login proceeds only through callback.login in the agree handler. Cancelling just
        // dismisses the dialog.
        builder.setLoginActionListener((context, activity, privacyList, callback) -> {
            if (privacyList != null) {
                for (PrivacyBean privacy : privacyList) {
                    // Logs the name, text and URL of each privacy item through the _lancet proxy
                    // for Log.d.
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                            String.format("getUIConfig: %s, %s, %s", privacy.getName(), privacy.getText(), privacy.getUrl()));
                }
            }
            MAlertDialog dialog = new MAlertDialog(activity, 2);
            dialog.show();
            // Together with the next line, this means the dialog closes only through the cancel
            // button or a successful agree.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            //设置标题
            dialog.getTitle().setText("服务协议与隐私保护");
            dialog.getTitle().setTextSize(18);

            //设置内容
            dialog.getMsg().setText(getPrivacyContent(privacyList));
            dialog.getMsg().setTextSize(12);
            // Without LinkMovementMethod, taps on the ClickableSpan links in the message would not
            // reach their onClick.
            dialog.getMsg().setMovementMethod(LinkMovementMethod.getInstance());

            //设置按钮1,左边
            dialog.getLeftButton().setText("取消");
            dialog.getLeftButton().setTextSize(16);

            //设置按钮2，右边
            dialog.getRightButton().setText("同意并继续");
            dialog.getRightButton().setTextSize(16);
            dialog.getRightButton().setOnClickListener(view -> {
                // blockingSingle waits on the click handler until the connectivity use case emits
                // its first value. A null or false result shows the network error toast, and the
                // dialog stays open.
                if (Boolean.TRUE.equals(NetInjection.provideIsNetConnected().executeUseCase().blockingSingle())) {
                    privacyTrace("确认");
                    // Disabling further clicks keeps repeated taps from calling callback.login
                    // more than once.
                    dialog.getRightButton().setClickable(false);
                    callback.login();
                } else {
                    new MToast(getContext(), R.string.main_net_error);
                }
            });


            //设置按钮1的回调
            dialog.getLeftButton().setOnClickListener(v -> {
                privacyTrace("取消");
                dialog.dismiss();
            });

        });

        // 隐私协议
        builder.setPrivacyTextSize(12);
        builder.setPrivacyNavColor(0xffffffff);
        builder.setPrivacyNavTitleTextColor(0xff000000);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.upverification_privacy_btn_back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Indents the back button 16 dp from the start of the privacy page's navigation bar and
        // centres it vertically.
        layoutParams.setMargins(VerificationUtil.dp2px(getContext(), 16), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);
        builder.setPrivacyNavReturnBtn(imageView);

        // 虚拟按键全透明，可以看到页面背景
        builder.setVirtualButtonTransparent(true);
        builder.setVirtualButtonColor(0xff000000);

        // These run after the built-in settings, so both custom views are added to the same
        // builder before build.
        getCustomWelcomeConfig(builder);
        getCustomButtonConfig(builder);

        return builder.build();
    }

    /**
     * 获取隐私条款弹窗内容
     *
     * @param privacyList 隐私条款列表
     * @return {@link SpannableStringBuilder}
     */
    private SpannableStringBuilder getPrivacyContent(List<PrivacyBean> privacyList) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A null or empty list returns only this introductory sentence, with no links.
        ssb.append("为了更好地保障您的合法权益，请您阅读并同意以下协议");

        if (privacyList == null || privacyList.isEmpty()) {
            return ssb;
        }

        int size = privacyList.size();
        for (int i = 0; i < size; i++) {
            PrivacyBean privacy = privacyList.get(i);
            String text = privacy.getText();
            String separator = privacy.getSeparator();
            String url = privacy.getUrl();
            String name = privacy.getName();
            ssb.append(text);
            // The span normally covers all of the appended text. When the item has a non-empty
            // separator, the start moves past as many characters as the separator has. For
            // example, with a one-character separator and a text of 10 characters, the link starts
            // at the second of those characters.
            int start = ssb.length() - text.length();
            if (!TextUtils.isEmpty(separator)) {
                start += separator.length();
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended by later loop passes from extending
            // this link.
            ssb.setSpan(new NoUnderlineClickableSpan(url, name),
                    start, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * 无下划线的协议链接
     *
     * 非内置协议地址时，URL添加参数show_title_bar=true与page_title（标题文本）。
     */
    private static class NoUnderlineClickableSpan extends ClickableSpan {
        private final String url;
        private final String title;

        NoUnderlineClickableSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            // The built-in agreement URLs carry a timestamp suffix, so they are matched by prefix
            // and opened unchanged.
            if (url.startsWith(PRIVACY_URL_1) || url.startsWith(PRIVACY_URL_2)) {
                VirtualDomain.getInstance().goToPage(url);
            } else {
                // Any other URL gets show_title_bar=true and page_title set to the item name
                // before navigation.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("show_title_bar", "true");
                builder.appendQueryParameter("page_title", title);
                String urlWithParams = builder.build().toString();
                VirtualDomain.getInstance().goToPage(urlWithParams);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the link colour and drops the underline that ClickableSpan would otherwise
            // draw.
            ds.setColor(Color.parseColor("#FF2283E2"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 自定义欢迎语
     *
     * @param builder {@link JVerifyUIConfig.Builder}
     */
    private void getCustomWelcomeConfig(JVerifyUIConfig.Builder builder) {
        TextView tvWelcome = new TextView(getContext());
        tvWelcome.setText("登录开启智慧生活");
        tvWelcome.setTextSize(24);
        tvWelcome.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the welcome text 36 dp below the top of its parent, centred horizontally.
        layoutParams.setMargins(0, VerificationUtil.dp2px(getContext(), 36), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvWelcome.setLayoutParams(layoutParams);
        // Passed false and a null listener, so the text only displays and reacts to nothing.
        builder.addCustomView(tvWelcome, false, null);
    }

    /**
     * 自定义其他登录方式配置项
     *
     * @param builder   {@link JVerifyUIConfig.Builder}
     */
    private void getCustomButtonConfig(JVerifyUIConfig.Builder builder) {
        TextView tvOtherLogin = new TextView(getContext());
        tvOtherLogin.setText("其他方式登录");
        tvOtherLogin.setTextSize(14);
        tvOtherLogin.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the parent bottom with a 138 dp bottom margin and centred horizontally.
        layoutParams.setMargins(0, 0, 0, VerificationUtil.dp2px(getContext(), 138));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tvOtherLogin.setLayoutParams(layoutParams);
        Drawable startDrawable = ContextCompat.getDrawable(getContext(), R.drawable.upverification_otherlogin_btn);
        if (startDrawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first, here to 12 × 12 dp. The icon sits to the right of the text with 4 dp
            // padding, and is omitted if the resource cannot be loaded.
            startDrawable.setBounds(0, 0, VerificationUtil.dp2px(getContext(), 12), VerificationUtil.dp2px(getContext(), 12));
            tvOtherLogin.setCompoundDrawables(null, null, startDrawable, null);
            tvOtherLogin.setCompoundDrawablePadding(VerificationUtil.dp2px(getContext(), 4));
        }
        // Tapping this view calls onAccountLoginClicked, inherited from
        // AccountLoginVerificationConfig.
        builder.addCustomView(tvOtherLogin, false, (context, view) -> onAccountLoginClicked());
    }

    private static final class _lancet {
        private _lancet() {}

        @TargetClass("android.util.Log")
        @Proxy("d")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // When LogSysTool.isNeedOriginPrint approves, the message goes to Log.d and its result
            // is returned. Otherwise it is sent as "[tag]msg" to the hook logger at debug level,
            // and 0 is returned.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
