/*
 * Shows the device-binding QR code screen and hands each user action to the hosting
 * DevScanActivity, which also drives the screen back through the public show methods. The screen
 * is kept on and its brightness is raised to 0.9 while the code is shown, and restored to the
 * default once the user confirms the scan. The "scan success" button stays disabled until a QR
 * bitmap arrives. The guide area is either a static or Glide-loaded image or an SVGA animation,
 * and only one of the two views is visible at a time. isForeground follows the resume/pause cycle
 * for the host to query.
 */
package com.galdarix.uhome.uplus.binding.presentation.qrcode

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.html.HtmlLoader
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MToast
import java.net.URL
import pl.droidsonroids.gif.GifImageView

class QrCodeFragment : Fragment() {
    /**
     * Set true in onResume and false in onPause; starts true so it reads as foreground before the
     * first resume.
     */
    private var isForeground = true
    /**
     * Assigned in onViewCreated; it stays null if the host is not a DevScanActivity, and then
     * every delegated call below does nothing.
     */
    private var devScanActivity: DevScanActivity? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //保持屏幕常亮
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_qr_code, container, false)
        // Raises brightness to 90% of maximum; the cast only supplies the window, so a different
        // host leaves brightness unchanged.
        getScreenBrightness(activity as? DevScanActivity, 0.9f)
        return view
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        devScanActivity = activity as? DevScanActivity
        // Kept disabled until showQrCodeImage gets a non-null bitmap or the host calls
        // setBtnIsEnabled.
        requireView().findViewById<TextView>(R.id.tv_scan_success)?.isEnabled = false
        if(devScanActivity?.isDoorBellBind() == true){
            requireView().findViewById<TextView>(R.id.tv_scan_success)?.text = resources.getString(R.string.scan_doorbell_success_tips)
        }
        
        //重新生成二维码
        requireView().findViewById<TextView>(R.id.tv_regenerate_qr_code)?.setOnClickListener {
            devScanActivity?.clickRegenerateQrCodeBtn()
            // Hides the QR image, the placeholder and this button, so the area stays blank until
            // the host calls showQrCodeImage or showRegenerateQrCodeBtn again.
            hideRegenerateQrCodeBtn()
        }
        
        //无语音提示
        requireView().findViewById<TextView>(R.id.tv_no_voice_tips).setOnClickListener {
            jumpNoVoiceTipsPage()
            devScanActivity?.analyticsClickHelp()
        }
        
        //二维码扫描成功
        requireView().findViewById<TextView>(R.id.tv_scan_success)?.setOnClickListener {
            devScanActivity?.showBindFragmentPage()
            // -1 is the window's "no override" value, so brightness returns to the system setting
            // when leaving this page.
            getScreenBrightness(activity as? DevScanActivity, -1f)
            devScanActivity?.analyticsClickOk()
        }
        
        //返回上一页
        requireView().findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener {
            activity?.finish()
            devScanActivity?.analyticsClickNavbarPop()
        }
        
        devScanActivity?.setGuideTextAndImage()
    }
    
    override fun onStart() {
        super.onStart()
        devScanActivity?.analyticsPageAppear()
    }
    
    override fun onResume() {
        super.onResume()
        isForeground = true
        // Runs on every resume, including returns from the no-voice page.
        devScanActivity?.handleSuccessStatus()
    }
    
    override fun onPause() {
        super.onPause()
        isForeground = false
    }
    
    override fun onStop() {
        super.onStop()
        devScanActivity?.analyticsPageDisappear()
    }
    
    /**
     * Like every public method here it uses requireView(), which throws IllegalStateException if
     * called before the view is created or after it is destroyed.
     */
    fun showRegenerateQrCodeBtn(){
        requireView().findViewById<ImageView>(R.id.iv_qr_code)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_no_qr_code)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_regenerate_qr_code)?.visibility = View.VISIBLE
        activity?.let {
            MToast(it, R.string.dev_scan_generate_qr_code_fail)
        }
    }
    
    private fun hideRegenerateQrCodeBtn(){
        requireView().findViewById<ImageView>(R.id.iv_qr_code)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_no_qr_code)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_regenerate_qr_code)?.visibility = View.GONE
    }
    
    /**
     * A null bitmap still switches to the QR view but leaves its previous image and the button
     * state untouched.
     */
    fun showQrCodeImage(bitmap: Bitmap?){
        requireView().findViewById<ImageView>(R.id.iv_qr_code)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_no_qr_code)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_regenerate_qr_code)?.visibility = View.GONE
        bitmap?.let {
            requireView().findViewById<ImageView>(R.id.iv_qr_code)?.setImageBitmap(it)
            setBtnIsEnabled(true)
        }
    }
    
    fun setBtnIsEnabled(isEnabled: Boolean){
        requireView().findViewById<TextView>(R.id.tv_scan_success)?.isEnabled = isEnabled
    }
    
    fun isForeground() : Boolean{
        return isForeground
    }
    
    private fun jumpNoVoiceTipsPage(){
        devScanActivity?.showNoVoicePage()
    }
    
    /**
     * Sets brightness rather than reading it: rate 0..1 is a fraction of maximum and a negative
     * value means default. The attributes must be assigned back for the window to apply them.
     */
    private fun getScreenBrightness(activity: Activity?, rate: Float){
        val attributes = activity?.window?.attributes
        attributes?.screenBrightness = rate
        activity?.window?.attributes = attributes
    }
    
    /**
     * An empty string falls back to the default tips; otherwise the text is parsed as HTML. If the
     * fragment has no activity, the text becomes null.
     */
    fun showOperationText(operationText: String){
        if(operationText.isEmpty()){
            requireView().findViewById<TextView>(R.id.tv_scan_code_desc)?.setText(R.string.camera_binding_tips)
        }else{
            requireView().findViewById<TextView>(R.id.tv_scan_code_desc)?.text = activity?.let { HtmlLoader.htmlFrom(operationText, it) }
        }
    }
    
    fun showDefaultStyle(){
        requireView().findViewById<TextView>(R.id.tv_scan_code_desc)?.setText(R.string.camera_binding_tips)
        showDefaultImage()
    }
    
    /**
     * An empty string gets the bundled drawable; any other value goes to Glide as a URL or path,
     * and the SVGA view is hidden so only one image shows.
     */
    fun showConfigImage(image: String){
        if(image.isEmpty()){
            showDefaultImage()
        }else{
            requireView().findViewById<SVGAImageView>(R.id.svga_scan_code_image)?.visibility = View.GONE
            requireView().findViewById<GifImageView>(R.id.iv_scan_code_image)?.visibility = View.VISIBLE
            requireView().findViewById<GifImageView>(R.id.iv_scan_code_image)?.let { its ->
                Glide.with(this)
                    .load(image)
                    .into(its as ImageView)
            }
        }
    }
    
    fun showDefaultImage(){
        requireView().findViewById<SVGAImageView>(R.id.svga_scan_code_image)?.visibility = View.GONE
        requireView().findViewById<GifImageView>(R.id.iv_scan_code_image)?.visibility = View.VISIBLE
        requireView().findViewById<GifImageView>(R.id.iv_scan_code_image)?.setImageResource(R.drawable.camera_binding)
    }
    
    /**
     * URL(image) throws MalformedURLException for an invalid string before decoding starts. The
     * callbacks check view because the fragment's view may be gone when they run.
     */
    fun showSvgaImage(image: String){
        requireView().findViewById<SVGAImageView>(R.id.svga_scan_code_image)?.visibility = View.VISIBLE
        requireView().findViewById<GifImageView>(R.id.iv_scan_code_image)?.visibility = View.GONE
        SVGAParser(this@QrCodeFragment.activity).decodeFromURL(URL(image), object :
            SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Log.logger().debug("BindingDevice QrCode SVGAParser decodeFromURL onComplete")
                // Neither result is shown if the fragment's view is gone when the decode finishes.
                val root = view ?: return
                val drawable = SVGADrawable(videoItem)
                root.findViewById<SVGAImageView>(R.id.svga_scan_code_image)?.setImageDrawable(drawable)
                root.findViewById<SVGAImageView>(R.id.svga_scan_code_image)?.startAnimation()
            }
            override fun onError() {
                // On failure the static default image replaces the now-visible but empty SVGA
                // view.
                view ?: return
                showDefaultImage()
                Log.logger().debug("BindingDevice QrCode SVGAParser decodeFromURL error")
            }
        })
    }
}
