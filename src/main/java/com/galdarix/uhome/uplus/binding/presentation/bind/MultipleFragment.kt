/*
 * Shows the progress screen for binding several devices at once and carries out the page actions
 * that the bind presenter requests through BindContract.MultipleView. The presenter arrives
 * through setPresenter and is started in onActivityCreated. After that it drives the screen
 * through the show and hide callbacks, which update the discovered and connected counts, the
 * device image and the loading ball. It also calls the jump methods, which leave for the failure,
 * finish or batch-success page. Back-navigation asks the user to confirm in a non-cancelable
 * dialog. onDestroy closes that dialog and tells the presenter to tear the bind down.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.FragmentInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess.BatchBindSuccess1Activity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog

class MultipleFragment : Fragment(), BindContract.MultipleView {

    /**
     * Stored as the concrete BindPresenter so that bind-specific calls such as
     * analyticsClickNavbarPop and destroyBind are reachable. It stays null until setPresenter
     * runs, and every use goes through a null-safe call.
     */
    private var presenter: BindPresenter? = null

    private var referPageId: String? = null

    private var mAlertDialog: MAlertDialog? = null

    override fun setPresenter(presenter: BindContract.Presenter?) {
        // The argument must be a BindPresenter. A null or any other Presenter implementation makes
        // this cast throw.
        this.presenter = presenter as BindPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind_desc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val exitView = requireView().findViewById<ImageView>(R.id.iv_title_back)
        exitView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Forwards the click to the GrowingIO autotrack SDK before the page's own
                // handling.
                ViewClickInjector.viewOnClick(this, v)
                // Logs the navbar-back click first. The dialog then only warns the user, and
                // nothing here finishes the page.
                presenter?.analyticsClickNavbarPop()
                showExitDialog()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Taken from the host activity's launch intent. It is null if the fragment is detached or
        // the extra is absent.
        referPageId = activity?.intent?.getStringExtra("referpageid")
        // Runs after onViewCreated, so the view already exists for the requireView lookups that
        // the presenter's callbacks rely on.
        presenter?.start()
    }

    override fun showMultipleView() {
        startAnimation()
    }

    override fun showDiscoveredText(discoveredCount: Int) {
        // Skipped while detached, because getString needs a context.
        activity?.let {
            var content: String = it.getString(R.string.binding_group_bind_discovered)
            // The count fills the format placeholder of the string resource. For example, 3 gives
            // that text with 3 substituted.
            content = String.format(content, discoveredCount)
            val view = requireView().findViewById<TextView>(R.id.tv_content_discovered)
            view.text = content
        }
    }

    override fun showConnectedText(connectedCount: Int) {
        val view = requireView().findViewById<TextView>(R.id.tv_content_connected)
        // Only the number goes into this view. The two sibling views toggled with it in
        // showConnectedWidget carry the surrounding text.
        view.text = connectedCount.toString()
    }

    override fun showConnectedWidget() {
        requireView().findViewById<TextView>(R.id.tv_content_connected).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_content_connected1).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_content_connected2).visibility = View.VISIBLE
    }

    override fun hideConnectedWidget() {
        requireView().findViewById<TextView>(R.id.tv_content_connected).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_content_connected1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_content_connected2).visibility = View.GONE
    }

    override fun exitPage() {
        activity?.finish()
    }

    private fun showExitDialog() {
        val activity = activity ?: return
        // Showing a dialog on a finishing or destroyed activity fails with a window error, so the
        // dialog is skipped then.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        mAlertDialog = MAlertDialog(activity, 1)
        mAlertDialog?.show()
        // Not cancelable, so back or an outside touch cannot dismiss it. Only the dialog's button
        // can.
        mAlertDialog?.setCancelable(false)
        mAlertDialog?.title?.setText(getString(R.string.alert_title))
        mAlertDialog?.msg?.setText(R.string.dev_config_tip3)
        mAlertDialog?.rightButton?.setText(R.string.device_scan_know2)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a still-visible dialog so it does not outlive its window. Then destroyBind is
        // called even when no dialog was ever shown.
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            mAlertDialog!!.cancel()
        }
        presenter?.destroyBind()
    }

    override fun showDeviceImage(url: String?) {
        val context = context ?: return
        // Loading through the application context keeps the Glide request from being tied to this
        // fragment's lifecycle.
        val applicationContext = context.applicationContext ?: return
        // A null URL leaves whatever image the layout already shows.
        if (url != null) {
            // RESOURCE keeps only the decoded, transformed image on disk, not the original
            // download.
            val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(applicationContext).load(url).apply(requestOptions)
                .into(requireView().findViewById<ImageView>(R.id.iv_desc_img_content))
        }
    }

    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch()
        // The failure page is launched and this page is finished. The two success jumps below
        // leave this page on the back stack.
        activity?.finish()
    }

    override fun jumpSuccessPage() {
        startActivity(Intent(requireActivity(), FinishActivity::class.java).apply {
            // Marks the new page as opened from the binding page.
            putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
        })
    }

    override fun jumpFinishPage() {
        startActivity(Intent(requireActivity(), BatchBindSuccess1Activity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
        })
    }

    private fun startAnimation() {
        // Cleared first so repeated calls restart one animation instead of stacking them.
        requireView().findViewById<ImageView>(R.id.iv_desc_img_ball).clearAnimation()
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.device_loading_anim)
        // Loops until the view's animation is cleared.
        animation.repeatCount = Animation.INFINITE
        requireView().findViewById<ImageView>(R.id.iv_desc_img_ball).startAnimation(animation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each of these lifecycle overrides runs the default behaviour and then reports the event
        // to the GrowingIO autotrack SDK.
        FragmentInjector.androidxFragmentOnDestroyView(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentInjector.androidxFragmentOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        FragmentInjector.androidxFragmentOnResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentInjector.androidxFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
