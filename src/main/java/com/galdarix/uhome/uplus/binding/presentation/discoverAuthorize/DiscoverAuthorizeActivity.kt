/*
 * Shows the discover authorization dialog as an activity and forwards the cancel and agree clicks
 * to a DiscoverAuthorizePresenter. Building the presenter in onCreate makes it register itself
 * through setPresenter before any click can arrive. Cancel closes the screen at once, while agree
 * leaves closing to the presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverAuthorize

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.util.StandardUtil

/**
 * discover授权弹窗
 */
class DiscoverAuthorizeActivity : Activity(), DiscoverAuthorizeContract.View {

    private var presenter: DiscoverAuthorizeContract.Presenter? = null
    private var layoutContent: RelativeLayout? = null
    private var authorizeText: TextView? = null
    private var cancelBtn: Button? = null
    private var agreeBtn: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's constructor calls setPresenter on this view and records the appearance
        // event. The field is filled only through that callback.
        DiscoverAuthorizePresenter(this, this)
        setContentView(com.galdarix.uhome.uplus.binding.R.layout.dialog_discover_authorize)

        val statusPaddingView = findViewById<View>(com.galdarix.uhome.uplus.binding.R.id.status_padding_view)
        val params = statusPaddingView.layoutParams
        // Sizes the padding view to the status bar height so ImmersionBar can draw the bar over it
        // with dark icons.
        params.height = StandardUtil.getStatusBarHeight(this)
        statusPaddingView.layoutParams = params
        ImmersionBar.with(this).statusBarView(statusPaddingView).navigationBarColor(com.galdarix.uhome.uplus.binding.R.color.white).statusBarDarkFont(true).init()
        layoutContent = findViewById(com.galdarix.uhome.uplus.binding.R.id.layout_content)
        authorizeText = findViewById(com.galdarix.uhome.uplus.binding.R.id.authorize_text)
        cancelBtn = findViewById(com.galdarix.uhome.uplus.binding.R.id.discover_by_self_cancel_btn)
        agreeBtn = findViewById(com.galdarix.uhome.uplus.binding.R.id.discover_by_self_agree_btn)
        setTipText()

        cancelBtn?.setOnClickListener(View.OnClickListener { view ->
            presenter?.onClickCancel()
            closeDiscoverAuthorizeDialog()
        })

        // Agree does not close the screen here. The presenter hides the content and closes it
        // after the location permission request returns.
        agreeBtn?.setOnClickListener(View.OnClickListener { view -> presenter?.onClickAgree() })
    }

    override fun setPresenter(presenter: DiscoverAuthorizeContract.Presenter?) {
        this.presenter = presenter
    }

    override fun hideDialogView() {
        layoutContent?.visibility = View.GONE
    }

    /**
     * Finishes with no transition animation.
     */
    override fun closeDiscoverAuthorizeDialog() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun setTipText() {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(getString(com.galdarix.uhome.uplus.binding.R.string.dialog_discover_by_self_content))
        // Index where the tip begins, so the light_black span covers only the appended tip and not
        // the main content.
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(String.format(getString(com.galdarix.uhome.uplus.binding.R.string.dialog_discover_by_self_content_tip)))
        spannableStringBuilder.setSpan(ForegroundColorSpan(resources.getColor(com.galdarix.uhome.uplus.binding.R.color.light_black)), start, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        authorizeText?.setText(spannableStringBuilder)
    }

    /**
     * Back is swallowed, so the dialog leaves only through cancel or the agree flow.
     */
    override fun onBackPressed() {}

}
