/*
 * Holds the replaceable builder of the upgrade dialog's content view, defaulting to
 * DefaultViewProvider. DefaultViewProvider builds the view in code: a rounded white card, a title
 * of "V" plus the version, the optional update text, and then either a live download percentage or
 * a row of cancel/upgrade/install buttons chosen by the dialog type. Its buttons call back through
 * the supplied OperateOnClick.
 */
package com.galdarix.uhome.uplus.upgradeui.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgradeui.provider.UpgradeViewProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * 升级界面的部件: 弹窗内容视图.
 */
public class UpgradeUI {
    private static final UpgradeUI INSTANCE = new UpgradeUI();

    /**
     * volatile makes a provider set on one thread visible to the thread that later builds the
     * dialog.
     */
    private volatile UpgradeViewProvider uiProvider = new DefaultViewProvider();

    public static UpgradeUI getInstance() {
        return INSTANCE;
    }

    private UpgradeUI() {
    }

    public UpgradeViewProvider getUiProvider() {
        return uiProvider;
    }

    /**
     * 替换弹窗内容视图; null 时保留现有的.
     */
    public void setUiProvider(UpgradeViewProvider uiProvider) {
        // A null provider is ignored, so getUiProvider never returns null.
        if (uiProvider != null) {
            this.uiProvider = uiProvider;
        }
    }

    /**
     * 默认弹窗: 标题(新版本号), 更新说明, 按种类给出升级/安装/取消按钮; 下载中显示进度.
     */
    static class DefaultViewProvider implements UpgradeViewProvider {

        @Override
        public View showDialog(Activity activity, DialogType dialogType, VersionInfo versionInfo,
                               UIProvider.OperateOnClick operateOnClick, PublishSubject<Integer> downloadProgress) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            // Converts 20 dp to pixels. With density 2.0 the padding is 40 px and the corner
            // radius is 20 px.
            int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(padding / 2f);
            root.setBackground(background);

            TextView title = new TextView(activity);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            // A version "1.2.0" shows as "V1.2.0". A null version shows as "Vnull".
            title.setText("V" + versionInfo.getAppVersion());
            root.addView(title);

            // The update text is added only when popup is non-null and non-empty.
            if (!TextUtils.isEmpty(versionInfo.getPopup())) {
                TextView popup = new TextView(activity);
                popup.setText(versionInfo.getPopup());
                root.addView(popup);
            }

            // Both downloading kinds return here with a progress line and no buttons, so the user
            // cannot cancel from this view.
            if (dialogType == DialogType.UPGRADE_DOWNLOADING || dialogType == DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY) {
                TextView progress = new TextView(activity);
                progress.setGravity(Gravity.CENTER);
                progress.setText("0%");
                root.addView(progress);
                // Updates move to the main thread because views may only be changed there. An
                // error in the stream blanks the percentage.
                Disposable disposable = downloadProgress.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(value -> progress.setText(value + "%"), error -> progress.setText(""));
                root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Disposing when the view leaves its window stops further progress updates
                        // from reaching a view that is gone.
                        disposable.dispose();
                    }
                });
                return root;
            }

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Only the two force kinds drop the cancel button. Cancel is added first, so it sits
            // on the left.
            boolean force = dialogType == DialogType.UPGRADE_FORCE || dialogType == DialogType.INSTALL_FORCE;
            if (!force) {
                buttons.addView(button(activity, "取消", v -> operateOnClick.onCancel()));
            }
            // The install kinds get an install button. Every other kind, including INVITE and
            // APK_FILE_DAMAGE, gets upgrade.
            if (dialogType == DialogType.INSTALL_NORMAL || dialogType == DialogType.INSTALL_FORCE) {
                buttons.addView(button(activity, "安装", v -> operateOnClick.onInstall()));
            } else {
                buttons.addView(button(activity, "升级", v -> operateOnClick.onUpgrade()));
            }
            root.addView(buttons);
            return root;
        }

        private static Button button(Activity activity, String text, View.OnClickListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            button.setOnClickListener(listener);
            // Zero width with weight 1 splits the row evenly, so two buttons each take half and a
            // lone button takes the full width.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            return button;
        }
    }
}
