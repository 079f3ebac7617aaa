/*
 * Drives the configuration-step guide: it builds the step list from cached device-check data, or
 * from the product's configured steps when that data has no usable step, and tracks the current
 * step in pagePosition. Each time a step is shown, its text goes to the view, the action button is
 * disabled, and the step image is downloaded. The button is re-enabled by a delayed handler
 * message, after 5 s, or 2 s after the image arrives. Moving past the last step opens the confirm
 * page, whose answer comes back through confirm.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.binding.util.GifDownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置步骤页面控制器
 */
public class ConfigStepsPresenter implements ConfigStepsContract.Presenter {

    private Context ctx;
    private ConfigStepsContract.View view;
    /**
     * Zero-based index of the step on screen; the view is given pagePosition + 1 as the visible
     * number.
     */
    private int pagePosition;

    private CheckDeviceInfo checkDeviceInfo;

    public ConfigStepsPresenter(Context ctx, ConfigStepsContract.View view) {
        this.ctx = ctx;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void createSteps() {
        checkDeviceInfo = DeviceBindDataCache.getInstance().getCheckDeviceInfo();
        // The fallback runs when the cached list is empty or its first step has no text; it
        // replaces the list with one bean per product step, text only and no image. With three
        // product steps, showStepsView gets 3. If the product has no steps, the list is left
        // unchanged.
        if (checkDeviceInfo.getOfficialBeans().size() == 0 || TextUtils.isEmpty(checkDeviceInfo.getOfficialBeans().get(0).getStep())) {
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            if (productInfo.getConfigSteps() != null) {
                List<CheckDeviceInfo.OfficialBeans> beanList = new ArrayList<>();
                for (String step : productInfo.getConfigSteps()) {
                    CheckDeviceInfo.OfficialBeans bean = new CheckDeviceInfo.OfficialBeans();
                    bean.setStep(step);
                    beanList.add(bean);
                }
                checkDeviceInfo.setOfficialBeans(beanList);
            }
        }
        view.showStepsView(checkDeviceInfo.getOfficialBeans().size());
    }

    @Override
    public void start() {
        // Needs createSteps to have run and the list to hold at least one step, since step 0 is
        // read directly.
        List<CheckDeviceInfo.OfficialBeans> checkDeviceBeans = checkDeviceInfo.getOfficialBeans();
        String netImg = checkDeviceBeans.get(0).getStepImg();
        String text = checkDeviceBeans.get(0).getStep();
        String actionText = "下一步";
        view.showNextView(0);
        view.showText(text);
        view.showActionText(actionText);
        view.showActionEnabled(false);
        downloadImageFile(netImg);
        imageHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void executeNextStep() {
        checkInNextEvent();
        List<CheckDeviceInfo.OfficialBeans> checkDeviceBeans = checkDeviceInfo.getOfficialBeans();
        // On the last step the position is left as it is and the confirm page opens instead.
        if (pagePosition == checkDeviceBeans.size() - 1) {
            view.jumpConfirmPage();
        } else {
            pagePosition++;
            String actionText = "下一步";
            // With three steps, moving from 1 to 2 reaches size - 1, so the label turns into the
            // final-step text.
            if (pagePosition == checkDeviceBeans.size() - 1) {
                actionText = "我已设置";
            }
            view.showNextView(pagePosition);
            view.showPosition(pagePosition + 1);
            String text = checkDeviceBeans.get(pagePosition).getStep();
            view.showText(text);
            view.showActionText(actionText);
            view.showActionEnabled(false);
            String netImg = checkDeviceBeans.get(pagePosition).getStepImg();
            downloadImageFile(netImg);
            imageHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void executeLastStep() {
        checkInBackEvent();
        List<CheckDeviceInfo.OfficialBeans> checkDeviceBeans = checkDeviceInfo.getOfficialBeans();
        // On the first step, back closes the steps view instead of moving.
        if (pagePosition == 0) {
            view.dismissStepsView();
        } else {
            pagePosition--;
            // Any pending enable for the step being left is dropped before the new 5 s timer
            // starts.
            imageHandler.removeMessages(1);
            view.showLastView(pagePosition);
            view.showPosition(pagePosition + 1);
            String text = checkDeviceBeans.get(pagePosition).getStep();
            view.showText(text);
            String actionText = "下一步";
            view.showActionText(actionText);
            view.showActionEnabled(false);
            String netImg = checkDeviceBeans.get(pagePosition).getStepImg();
            downloadImageFile(netImg);
            imageHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void confirm(boolean isConfigState) {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // A false answer resets to step 0 and redraws it exactly as start does; a true answer
        // picks the scanner page when the product's config type is "scan" and the config page for
        // any other type.
        if (!isConfigState) {
            // 未进入配网模式，返回步骤引导
            pagePosition = 0;
            List<CheckDeviceInfo.OfficialBeans> checkDeviceBeans = checkDeviceInfo.getOfficialBeans();
            view.showFirstView();
            view.showPosition(pagePosition + 1);
            String text = checkDeviceBeans.get(pagePosition).getStep();
            view.showText(text);
            String actionText = "下一步";
            view.showActionText(actionText);
            view.showActionEnabled(false);
            String netImg = checkDeviceBeans.get(pagePosition).getStepImg();
            downloadImageFile(netImg);
            imageHandler.sendEmptyMessageDelayed(1, 5000);
        } else {
            // 进入配网模式
            if (productInfo.getConfigType().equals("scan")) {
                view.jumpBindScannerPage();
            } else {
                view.jumpConfigPage();
            }
        }
    }

    /**
     * Any message enables the action button; the handler is bound to the looper of the thread that
     * creates the presenter.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showActionEnabled(true);
        }
    };

    /**
     * Returns the text after the last '/', so "a/b/step1.gif" gives "step1.gif"; an empty url, or
     * one with no '/', gives "".
     */
    private String getImageFileName(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1) {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        return fileName;
    }

    /**
     * Counts download requests so that only the newest one may update the view.
     */
    private int downloadRequest;

    private void downloadImageFile(String url) {
        final int request = ++downloadRequest;
        GifDownloadUtils downloadUtils = new GifDownloadUtils();
        downloadUtils.download(ctx, url, getImageFileName(url), nativeUrl -> {
            // A result is dropped if it has no local path or if a newer download has begun; for
            // example, if request 3 finishes after the user moved on and request 4 started, 3 != 4
            // and nothing is shown.
            if (TextUtils.isEmpty(nativeUrl) || request != downloadRequest) {
                return;
            }
            view.showImage(nativeUrl);
            // Once the image is shown, the pending 5 s enable is replaced by a shorter 2 s one.
            imageHandler.removeMessages(1);
            view.showActionEnabled(false);
            imageHandler.sendEmptyMessageDelayed(1, 2000);
        });
    }

    // 按当前步骤上报“下一步”点击事件
    private void checkInNextEvent() {
        // Only positions 0 to 4 send an event; later steps send none.
        if (pagePosition == 0) {
            AnalyticsUtils.onEventTrace(ctx, "1004192050");
        } else if (pagePosition == 1) {
            AnalyticsUtils.onEventTrace(ctx, "1004192052");
        } else if (pagePosition == 2) {
            AnalyticsUtils.onEventTrace(ctx, "1004192054");
        } else if (pagePosition == 3) {
            AnalyticsUtils.onEventTrace(ctx, "1004192056");
        } else if (pagePosition == 4) {
            AnalyticsUtils.onEventTrace(ctx, "1004192058");
        }
    }

    // 按当前步骤上报“返回”点击事件
    private void checkInBackEvent() {
        // As with next, only positions 0 to 4 send an event.
        if (pagePosition == 0) {
            AnalyticsUtils.onEventTrace(ctx, "1004192051");
        } else if (pagePosition == 1) {
            AnalyticsUtils.onEventTrace(ctx, "1004192053");
        } else if (pagePosition == 2) {
            AnalyticsUtils.onEventTrace(ctx, "1004192055");
        } else if (pagePosition == 3) {
            AnalyticsUtils.onEventTrace(ctx, "1004192057");
        } else if (pagePosition == 4) {
            AnalyticsUtils.onEventTrace(ctx, "1004192059");
        }
    }
}
