/*
 * Fragment that shows the loading screen while a device bind runs, driven by the presenter through
 * the SearchView callbacks. These callbacks start the spinner, set the hint text, load the device
 * image, and open the success or failure page. setPresenter must be called before
 * onActivityCreated, because that is where presenter.start() runs. The back icon only opens a
 * confirmation dialog. onDestroy cancels that dialog and ends the bind through destroyBind.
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
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MToast

/**
 * 绑定过程中的loading页面
 */
class ProgressFragment : Fragment(), BindContract.SearchView {

    private var presenter: BindPresenter? = null

    private var loading: ImageView? = null

    private var deviceImg: ImageView? = null

    private var hint: TextView? = null

    private var back: ImageView? = null

    private var dialog: MAlertDialog? = null

    private var referPageId: String? = null

    override fun setPresenter(presenter: BindContract.Presenter) {
        // The cast throws ClassCastException for any Presenter that is not a BindPresenter.
        this.presenter = presenter as BindPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_dev_scan_bind, container, false)
        loading = root.findViewById(R.id.iv_ball_top)
        deviceImg = root.findViewById(R.id.device_img)
        hint = root.findViewById(R.id.tv_hint)
        back = root.findViewById(R.id.nav_icon_back)
        // A back tap records the analytics event, then only asks for confirmation; it does not
        // finish the activity itself.
        back?.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            showExitDialog()
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null when the launching intent has no "referpageid" extra.
        referPageId = activity?.intent?.getStringExtra("referpageid")
        // Started after onCreateView, so callbacks that touch the view fields find them inflated.
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is cancelled only if it is showing, and the bind is torn down together with
        // the fragment.
        dialog?.apply { if (isShowing) cancel() }
        presenter?.destroyBind()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the INFINITE animation when the view goes away, since nothing else ends it.
        loading?.clearAnimation()
    }

    override fun showSearchView() {
        startAnimation()
    }

    override fun showHintText(text: String) {
        hint?.text = text
    }

    override fun jumpSuccessPage() {
        val intent = Intent(activity, FinishActivity::class.java)
        // The finish page receives the binding page id as its referrer.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
        startActivity(intent)
    }

    override fun jumpFailurePage() {
        // Resets the BLE batch-bind flag in the shared cache before the failure page is launched.
        DeviceBindDataCache.getInstance().setBleBatchBind(false)
        DeviceBindFailureLauncher.launch()
        /**
         * 命令跳转至失败页，
         * [DeviceBindFailureLauncher.launch]
         * */
        activity?.finish()
    }

    override fun showDeviceImage(url: String?) {
        // A null url, context or image view leaves the current image unchanged.
        context?.applicationContext?.let {
            deviceImg?.let {dev ->
                if (url != null) {
                    val options = RequestOptions()
                    // RESOURCE stores only the decoded result on disk, not the original download.
                    options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    Glide.with(it).load(url).apply(options).into(dev)
                }
            }
        }
    }

    override fun showVerificationFailToast() {
        MToast(context, R.string.binding_router_verification_fail)
    }

    override fun exitPage() {
        activity?.finish()
    }

    private fun startAnimation() {
        // Clearing first means repeated showSearchView calls restart the animation instead of
        // stacking it.
        loading?.clearAnimation()
        val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.device_loading_anim)
        anim.repeatCount = Animation.INFINITE
        loading?.startAnimation(anim)
    }

    private fun showExitDialog() {
        activity?.let {
            // No dialog is shown on an activity that is finishing or already destroyed.
            if (it.isFinishing || it.isDestroyed) {
                return
            }
            dialog = MAlertDialog(activity, 1)

            dialog?.run {
                show()
                // Not cancelable, so the back key cannot dismiss it.
                setCancelable(false)
                title?.text = getString(R.string.alert_title)
                msg?.setText(R.string.dev_config_tip3)
                rightButton?.setText(R.string.device_scan_know2)
            }
        }
    }

}
