/*
 * Shows the waiting screen of the scan-to-bind flow. onCreateView inflates the layout, fills in
 * the hint text, wires the back icon to the host activity's exit dialog, loads the device picture
 * and starts an endlessly repeating loading animation. The host DevScanActivity is read once in
 * onCreateView and supplies both the image URL and the exit dialog, so it must be the hosting
 * activity before the view is built. The remaining overrides only pass lifecycle and visibility
 * events on to FragmentInjector after the superclass call.
 */
package com.galdarix.uhome.uplus.binding.presentation.qrcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.FragmentInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R

class DevScanBindFragment : Fragment() {
    private var devScanActivity: DevScanActivity? = null
    private var image: ImageView? = null
    private var loading:ImageView? = null
    private var hint: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The unchecked cast throws if the fragment is attached to any other activity, or to none,
        // so this fragment works only inside DevScanActivity.
        devScanActivity = activity as DevScanActivity
        val v: View = inflater.inflate(R.layout.fragment_dev_scan_bind, container, false)
        image = v.findViewById(R.id.device_img)
        loading = v.findViewById(R.id.iv_ball_top)
        hint = v.findViewById(R.id.tv_hint)
        hint?.let {
            it.text = getString(R.string.dev_scan_config_tips_new)
        }
        val closeImg: ImageView = v.findViewById(R.id.nav_icon_back)
        closeImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View) {
                // The click is reported to ViewClickInjector before the exit dialog is requested
                // from the host activity.
                ViewClickInjector.viewOnClick(this, clickedView)
                devScanActivity?.showExitDialog()
            }
        })
        showDeviceImage()
        startAnimation()
        return v
    }

    private fun startAnimation() {
        val animation = AnimationUtils.loadAnimation(activity,R.anim.device_loading_anim)
        // INFINITE keeps the animation repeating until onDestroy clears it from the loading view.
        animation.repeatCount = Animation.INFINITE
        loading?.startAnimation(animation)
    }

    private fun showDeviceImage() {
        var imageUrl: String? = devScanActivity?.getDeviceImageUrl()
        var options: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide is bound to the application context, so the load is not tied to this fragment's
        // lifecycle, and nothing is loaded if the context or the image view is null. RESOURCE
        // keeps the decoded result in the disk cache.
        context?.applicationContext?.let {
            image?.let { it1 -> Glide.with(it).load(imageUrl).apply(options).into(it1) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the endless animation started in startAnimation.
        loading?.clearAnimation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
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
