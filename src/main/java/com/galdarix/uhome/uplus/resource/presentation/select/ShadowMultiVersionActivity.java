/*
 * Shows a wheel picker of the locally stored shadow versions of one resource and relaunches a
 * target page with the chosen version. onCreate reads a targetUrl page parameter and decodes it
 * with URL-safe Base64, the form ShadowPluginMultiVersionPatch produces. It takes the resource
 * name from the decoded URI's host and lists that name's shadow records. getVersionList turns
 * those records into distinct VersionWheelData rows. Confirming a row navigates to the decoded URL
 * with serverResourceVersion set, reusing the incoming page flag, and any dismissal of the picker
 * finishes the activity.
 */
package com.galdarix.uhome.uplus.resource.presentation.select;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.interfaces.IPickerViewData;
import com.galdarix.uhome.upbase.app.UpBaseActivity;
import com.galdarix.uhome.uplus.resource.ShadowResInjection;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.R;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadHelper;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShadowMultiVersionActivity extends UpBaseActivity {
    private boolean mIsDeviceResource = false;
    /**
     * Original page URL; stays null when the targetUrl parameter is missing or blank.
     */
    private String mDecodeTargetUrl;
    private String mResourceName;
    private String mResourceType;
    /**
     * Page flag from the incoming intent, passed unchanged to goToPage on selection.
     */
    private long flag;
    private OptionsPickerView<VersionWheelData> mPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upresource_specify_version_layout);
        Intent intent = getIntent();
        Bundle bundle = VdnHelper.getPageParameter(intent);
        flag = VdnHelper.getPageFlag(intent);
        String targetUrl = "";
        if (bundle != null) {
            targetUrl = bundle.getString("targetUrl");
        }
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            // URL_SAFE matches the URL_SAFE and NO_WRAP encoding in ShadowPluginMultiVersionPatch;
            // the bytes become a String in the platform default charset.
            mDecodeTargetUrl = new String(Base64.decode(targetUrl, Base64.URL_SAFE));
        }

        try {
            // Parse failures, including those from a null decoded URL, are only logged; the
            // resource name then stays null and the search still runs with it.
            PageUri pageUri = PageUri.create(mDecodeTargetUrl);
            mResourceName = pageUri.getHost();
            mResourceType = pageUri.getScheme();
            // Only the exact query value "1" marks a device resource.
            mIsDeviceResource = "1".equals(pageUri.getQueryAttribute("isDeviceResource"));
        } catch (Exception e) {
            UpResourceLog.logger().error("SpecifyResourceVersionPatcher Exception=" + e.getMessage());
        }
        // getVersionList accepts a null search result, so the picker is shown even when it has no
        // rows.
        initPickView(getVersionList(ShadowResInjection.provideShadowManager().searchShadowResList(mResourceName)));
    }

    private void initPickView(List<VersionWheelData> dataSource) {
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // With no rows, confirming only dismisses the picker, which finishes the activity
                // through the dismiss listener.
                if (dataSource.isEmpty()) {
                    mPickerView.dismiss();
                    return;
                }
                // Only one wheel column is populated, so options1 is an index into dataSource.
                VersionWheelData versionWheelData = dataSource.get(options1);
                String resVersion = VersionWheelData.getResourceVersion(versionWheelData);
                // The chosen version travels as serverResourceVersion. Once a URL carries a
                // non-empty value there, ShadowPluginMultiVersionPatch.isNeedPatch returns false,
                // so the relaunched page does not come back to this picker.
                String finalUrl = UpResourceDownloadHelper.appendOrReplaceQueryParameter(mDecodeTargetUrl, "serverResourceVersion", resVersion);
                UpResourceLog.logger().info("select resource final url=" + finalUrl);
                VirtualDomain.getInstance().goToPage(finalUrl, flag);
                mPickerView.dismiss();
            }
        }).setDecorView((RelativeLayout) findViewById(R.id.activity_rootview))
            .setOutSideCancelable(false)
            .setTitleText("请选择内测版本")
            .setTitleSize(16)//标题文字大小
            .setTitleColor(getResources().getColor(R.color.pickerview_title_color))//标题文字颜色
            .setCancelText("取消")
            .setCancelColor(getResources().getColor(R.color.pickerview_cancel_color))
            .setSubmitText("确定")
            .setSubmitColor(getResources().getColor(R.color.pickerview_cancel_color))
            .setContentTextSize(16)
            .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
            .setTypeface(Typeface.SANS_SERIF)
            .setLineSpacingMultiplier(2.0f)
            .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
            .setSelectOptions(0);
        // The picker is created after the builder so the selection callback can dismiss it through
        // mPickerView.
        mPickerView = pickerBuilder.build();
        mPickerView.setPicker(dataSource);
        mPickerView.show();
        // Every dismissal, by confirm or by cancel, ends the activity.
        mPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                finish();
            }
        });
    }

    /**
     * Skips null records and drops duplicates using VersionWheelData.equals, which compares the
     * wrapped UpResourceInfo; for example, [a, null, a, b] yields [a, b]. The returned list is
     * never null.
     */
    private List<VersionWheelData> getVersionList(List<UpResourceInfo> infoList) {
        List<VersionWheelData> versionList = new ArrayList<>();
        if (infoList == null) {
            UpResourceLog.logger().info("showDialog infoList = null , so versionList is null");
            return versionList;
        }
        for (UpResourceInfo resourceInfo : infoList) {
            if (resourceInfo == null) {
                continue;
            }
            VersionWheelData versionWheelData = new VersionWheelData(resourceInfo);
            if (!versionList.contains(versionWheelData)) {
                versionList.add(versionWheelData);
            }
        }
        UpResourceLog.logger().info("showDialog versionList=" + versionList);
        return versionList;
    }

    /**
     * Wraps one UpResourceInfo as a picker row; equals and hashCode delegate to the wrapped
     * record, which the duplicate check in getVersionList relies on.
     */
    static class VersionWheelData implements IPickerViewData {
        private UpResourceInfo resourceInfo;

        public static String getResourceVersion(VersionWheelData data) {
            // Returns an empty string rather than null when either the wrapper or its record is
            // null.
            if (data != null && data.resourceInfo != null) {
                return data.resourceInfo.getVersion();
            }
            return "";
        }

        public VersionWheelData(UpResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        public UpResourceInfo getResourceInfo() {
            return resourceInfo;
        }

        public void setResourceInfo(UpResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Because classes are compared with getClass, a subclass instance never equals a plain
            // VersionWheelData.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            VersionWheelData that = (VersionWheelData) o;
            return Objects.equals(resourceInfo, that.resourceInfo);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceInfo);
        }

        @Override
        public String toString() {
            return "VersionWheelData{" +
                "resourceInfo=" + resourceInfo +
                '}';
        }

        @Override
        public String getPickerViewText() {
            if (resourceInfo == null) {
                return "";
            }
            // Shadow-type records append their status label in parentheses. For example, version
            // 1.0 with status "published" shows as 1.0 followed by that label in parentheses,
            // while other types show the bare version.
            if (UpResourceType.fromText(resourceInfo.getType()) == UpResourceType.SHADOW) {
                return resourceInfo.getVersion() + "(" + getStatusName(resourceInfo.getVersionStatus()) + ")";
            }
            return resourceInfo.getVersion();
        }

        private String getStatusName(String status) {
            // "published" and "submitTest" each get their own label; any other value, including
            // null, falls through to the third label.
            if ("published".equals(status)) {
                return "下发中";
            } else if ("submitTest".equals(status)) {
                return "提测";
            } else {
                return "自测";
            }
        }
    }
}
