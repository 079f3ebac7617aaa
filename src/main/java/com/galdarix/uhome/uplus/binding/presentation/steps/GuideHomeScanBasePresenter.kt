/*
 * Builds the scan-code variant of the guide home page. It overrides the title, subtitle and action
 * button texts with strings formatted around appTypeName. It ends the guide by sending the user to
 * the scan page. The countdown label methods share the inherited countDownSeconds value.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl

/**
 * 扫码配网
 */
open class GuideHomeScanBasePresenter(ctx: Context, view: GuideHomeContract.View,
                               referPageId: String,gioReferPageUrl:String)
    : GuideHomeBasePresenter(ctx, view, referPageId,gioReferPageUrl) {

    override fun setGuideTitleText() {
        view.setGuideTitleText(String.format(context.getString(R.string.qr_oauth_guide_title),
            appTypeName))
    }

    override fun setGuideTipsText() {
        // The subtitle is formatted with the type name and the number of guide steps, which is the
        // size of officialBeans.
        view.setGuideTipsText(String.format(context.getString(R.string.qr_oauth_guide_subtitle),
            appTypeName, officialBeans.size))
    }

    override fun setActionText() {
        // The first label carries a fixed " (5S)" suffix before any tick arrives.
        view.setActionText(StringBuffer(String.format(
            context.getString(R.string.qr_oauth_guide_scan_qrcode_btn),
            appTypeName)).append(" (5S)").toString())
    }

    /**
     * The displayed number is countDownSeconds plus one, so a value of 4 shows " (5)".
     */
    override fun setTickActionText() {
        view.setActionText(StringBuffer(String.format(
            context.getString(R.string.qr_oauth_guide_scan_qrcode_btn),
            appTypeName))
            .append(" (${countDownSeconds + 1})").toString())
    }

    /**
     * When the countdown finishes, the suffix is dropped and only the formatted button text
     * remains.
     */
    override fun setFinishActionText() {
        view.setActionText(StringBuffer(String.format(
            context.getString(R.string.qr_oauth_guide_scan_qrcode_btn),
            appTypeName)).toString())
    }

    /**
     * Analytics and the return to the first guide run before the tracking call with the common
     * scan-code URL. The view then jumps to the scan page.
     */
    override fun confirmLastStep() {
        analyticsClickComplete()
        backFirstGuide()
        gioTheLastStep(BindPageUrl.COMMON_SCAN_CODE.url)
        view.jumpScanCodePage()
    }
}
