/*
 * Stand-in for the Jiguang JVerification SDK's JVerifyUIConfig (not served by any registry here):
 * the look of the one-key login page, kept as the builder's settings by name.
 */
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {

    private final Map<String, Object> settings;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new HashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    public Object getSetting(String name) {
        return settings.get(name);
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    /** The app's action when the login button is pressed before the privacy box is checked. */
    public interface LoginActionListener {
        void onLoginAction(Context context, Activity activity, List<PrivacyBean> privacyList, LoginActionCallback callback);
    }

    /** Goes on with the login. */
    public interface LoginActionCallback {
        void login();
    }

    /** A tap on a custom view of the page. */
    public interface CustomViewClickListener {
        void onClicked(Context context, View view);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder set(String name, Object... values) {
            settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setAuthBGVideoPath(String path, String placeholder) {
            return set("authBGVideoPath", path, placeholder);
        }

        public Builder setNavTransparent(boolean v) {
            return set("navTransparent", v);
        }

        public Builder setNavText(String v) {
            return set("navText", v);
        }

        public Builder setNavReturnImgPath(String v) {
            return set("navReturnImgPath", v);
        }

        public Builder setNavReturnBtnWidth(int v) {
            return set("navReturnBtnWidth", v);
        }

        public Builder setNavReturnBtnHeight(int v) {
            return set("navReturnBtnHeight", v);
        }

        public Builder setNavReturnBtnOffsetX(int v) {
            return set("navReturnBtnOffsetX", v);
        }

        public Builder setNavReturnBtnOffsetY(int v) {
            return set("navReturnBtnOffsetY", v);
        }

        public Builder setLogoHidden(boolean v) {
            return set("logoHidden", v);
        }

        public Builder setNumberSize(int v) {
            return set("numberSize", v);
        }

        public Builder setNumberColor(int v) {
            return set("numberColor", v);
        }

        public Builder setNumberFieldOffsetBottomY(int v) {
            return set("numberFieldOffsetBottomY", v);
        }

        public Builder setSloganTextColor(int v) {
            return set("sloganTextColor", v);
        }

        public Builder setSloganTextSize(int v) {
            return set("sloganTextSize", v);
        }

        public Builder setSloganOffsetY(int v) {
            return set("sloganOffsetY", v);
        }

        public Builder setSloganBottomOffsetY(int v) {
            return set("sloganBottomOffsetY", v);
        }

        public Builder setLogBtnTextColor(int v) {
            return set("logBtnTextColor", v);
        }

        public Builder setLogBtnTextSize(int v) {
            return set("logBtnTextSize", v);
        }

        public Builder setLogBtnImgPath(String v) {
            return set("logBtnImgPath", v);
        }

        public Builder setLogBtnWidth(int v) {
            return set("logBtnWidth", v);
        }

        public Builder setLogBtnHeight(int v) {
            return set("logBtnHeight", v);
        }

        public Builder setLogBtnOffsetY(int v) {
            return set("logBtnOffsetY", v);
        }

        public Builder setLogBtnBottomOffsetY(int v) {
            return set("logBtnBottomOffsetY", v);
        }

        public Builder setPrivacyMarginL(int v) {
            return set("privacyMarginL", v);
        }

        public Builder setPrivacyMarginR(int v) {
            return set("privacyMarginR", v);
        }

        public Builder setPrivacyMarginB(int v) {
            return set("privacyMarginB", v);
        }

        public Builder setCheckedImgPath(String v) {
            return set("checkedImgPath", v);
        }

        public Builder setUncheckedImgPath(String v) {
            return set("uncheckedImgPath", v);
        }

        public Builder setPrivacyCheckboxSize(int v) {
            return set("privacyCheckboxSize", v);
        }

        public Builder setPrivacyCheckboxMargin(int left, int top, int right, int bottom) {
            return set("privacyCheckboxMargin", left, top, right, bottom);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return set("appPrivacyColor", baseColor, linkColor);
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> v) {
            return set("privacyNameAndUrlBeanList", v);
        }

        public Builder setPrivacyText(String before, String after) {
            return set("privacyText", before, after);
        }

        public Builder setPrivacyWithBookTitleMark(boolean v) {
            return set("privacyWithBookTitleMark", v);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return set("enableHintToast", enable, toast);
        }

        public Builder enablePrivacyCheckDialog(boolean v) {
            return set("enablePrivacyCheckDialog", v);
        }

        public Builder setLoginActionListener(LoginActionListener v) {
            return set("loginActionListener", v);
        }

        public Builder setPrivacyTextSize(int v) {
            return set("privacyTextSize", v);
        }

        public Builder setPrivacyNavColor(int v) {
            return set("privacyNavColor", v);
        }

        public Builder setPrivacyNavTitleTextColor(int v) {
            return set("privacyNavTitleTextColor", v);
        }

        public Builder setPrivacyNavReturnBtn(View v) {
            return set("privacyNavReturnBtn", v);
        }

        public Builder setVirtualButtonTransparent(boolean v) {
            return set("virtualButtonTransparent", v);
        }

        public Builder setVirtualButtonColor(int v) {
            return set("virtualButtonColor", v);
        }

        /**
         * finishFlag is ignored here, whereas in the SDK a true value also closes the login page
         * when the view is tapped.
         */
        public Builder addCustomView(View view, boolean finishFlag, CustomViewClickListener listener) {
            customViews.add(view);
            if (listener != null) {
                view.setOnClickListener(v -> listener.onClicked(v.getContext(), v));
            }
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
