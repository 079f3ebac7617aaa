/*
 * Reuses the scan-code guide flow for the NH scan type but swaps in its own title and button
 * strings without the type name. It inherits confirmLastStep, so finishing still jumps to the scan
 * page.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.R

/**
 * NH扫码配网
 */
class ScancodeNHGuidePresenter(ctx: Context, view: GuideHomeContract.View,
                               referPageId: String,gioReferPageUrl:String)
    : GuideHomeScanBasePresenter(ctx, view, referPageId,gioReferPageUrl) {

    override fun setGuideTitleText() {
        view.setGuideTitleText(context.getString(R.string.scan_code_nh_guide_title))
    }

    override fun setGuideTipsText() {
        // An empty string fills the type-name slot of the shared subtitle. The step count still
        // comes from officialBeans.size.
        view.setGuideTipsText(String.format(context.getString(R.string.qr_oauth_guide_subtitle),
            "", officialBeans.size))
    }

    override fun setActionText() {
        view.setActionText(StringBuffer(context.getString(R.string.scan_code_nh_guide_btn))
            .append(" (5S)").toString())
    }

    override fun setTickActionText() {
        // As in the parent, the tick label shows countDownSeconds plus one.
        view.setActionText(StringBuffer(context.getString(R.string.scan_code_nh_guide_btn))
            .append(" (${countDownSeconds + 1})").toString())
    }

    override fun setFinishActionText() {
        // When the countdown finishes, the plain button text is shown with no countdown suffix.
        view.setActionText(context.getString(R.string.scan_code_nh_guide_btn))
    }

}
