/*
 * Runs QR-code binding as two fixed pages in a pager. Page 0 shows the generated QR code with its
 * guide media, and page 1 shows the binding page. DevScanPresenter drives the screen through the
 * DevScanContract.View callbacks, which mostly forward to QrCodeFragment, while the public helpers
 * here forward calls to the presenter. On success the screen moves to page 1, closes the earlier
 * setup activities and opens FinishActivity, after a 2000 ms delay when the QR page was showing.
 * The presenter's disposables are cleared on success and again in onDestroy.
 */
package com.galdarix.uhome.uplus.binding.presentation.qrcode

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.presentation.connecthotpoint.ConnectHotPointActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity
import com.galdarix.uhome.uplus.binding.presentation.wifilist.WiFiListActivity
import com.galdarix.uhome.uplus.binding.ui.CustomViewPager
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.binding.util.fixBundleClassLoader
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog

/**
 * des :扫码绑定页面
 *
 */

class DevScanActivity : FragmentActivity(), DevScanContract.View {

    /**
     * Created in showLoading, then dismissed and set back to null in hideLoading.
     */
    private var mProgressDialog: MProgressDialog? = null //生成二维码时的加载框


    private var presenter: DevScanContract.Presenter? = null

    /**
     * Replaced in onCreate by the instance the FragmentManager restored, if any, so the callbacks
     * below reach the fragment that is actually attached.
     */
    private var devScanBindFragment = DevScanBindFragment()

    private var qrCodeFragment = QrCodeFragment()

    /**
     * Stays empty when the launching intent has no referpageid; it is sent with
     * analyticsPageAppear.
     */
    private var referPageId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs on the saved bundle before super.onCreate, which restores the fragments from that
        // bundle.
        fixBundleClassLoader(this, savedInstanceState, BindPageUrl.QR_PAGE.url)

        super.onCreate(savedInstanceState)
        (supportFragmentManager.findFragmentByTag(pageTag(QR_CODE_IMAGE_PAGE)) as? QrCodeFragment)?.let { qrCodeFragment = it }
        (supportFragmentManager.findFragmentByTag(pageTag(DEV_SCAN_BIND_PAGE)) as? DevScanBindFragment)?.let { devScanBindFragment = it }
        setContentView(R.layout.activity_dev_scan_bind)

        // The list order must match the constants: index 0 is the QR page and index 1 is the bind
        // page.
        findViewById<CustomViewPager>(R.id.view_pager)?.adapter = DevScanBindAdapter(supportFragmentManager, arrayListOf(qrCodeFragment, devScanBindFragment))
        findViewById<CustomViewPager>(R.id.view_pager)?.setScrollable(false)

        // As on other pages, the presenter field is set only through setPresenter, so start() is
        // skipped if the constructor does not call it.
        DevScanPresenter(this, this)
        presenter?.start()
        if(intent!= null){
            referPageId = intent.getStringExtra("referpageid") ?: ""
        }
    }

    override fun setPresenter(presenter: DevScanContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Matches the tag FragmentPagerAdapter gives each page, for example position 1 gives
     * "android:switcher:<view_pager id>:1", which lets onCreate find restored fragments.
     */
    private fun pageTag(position: Int): String = "android:switcher:${R.id.view_pager}:$position"

    fun clickRegenerateQrCodeBtn() {
        presenter?.start()
        presenter?.analyticsClickRetry()
    }

    override fun isQrCodePage(): Boolean {
        // Returns false when the pager is not found, because a null currentItem never equals 0.
        return findViewById<CustomViewPager>(R.id.view_pager)?.currentItem == QR_CODE_IMAGE_PAGE
    }


    class DevScanBindAdapter(fm: FragmentManager, private val dataList: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return dataList[position] as Fragment
        }

        override fun getCount(): Int {
            return dataList.size
        }

    }

    fun getDeviceImageUrl():String?{
        return presenter?.getImageUrl()
    }

    /**
     * Returns false while no presenter is set.
     */
    fun isDoorBellBind(): Boolean = presenter?.isDoorBellBindType() ?: false

    override fun showLoading(){
        mProgressDialog = MProgressDialog(this)
        mProgressDialog?.show(R.string.dev_scan_generating_qr_code, false)
    }

    override fun hideLoading(){
        mProgressDialog?.dismiss()
        mProgressDialog = null
    }

    override fun showQrCode(bitmap: Bitmap?) {
        qrCodeFragment.showQrCodeImage(bitmap)
    }

    override fun jumpFailPage() {
        DeviceBindFailureLauncher.launch()
        finish()
    }

    override fun showBindSuccess() {
        presenter?.clearDisposable()
        if (isQrCodePage()) {
            showBindFragmentPage()
            // On the QR page the bind page is shown first and FinishActivity starts 2000 ms later
            // from a separate thread; an interrupt only shortens the wait, and the activity still
            // starts. From the bind page it starts at once, and neither path finishes this
            // activity.
            Thread(Runnable {
                try {
                    Thread.sleep(MS_2000)
                } catch (exception: InterruptedException) {
                    exception.printStackTrace()
                }
                val intent = Intent(this@DevScanActivity, FinishActivity::class.java)
                startActivity(intent)
            }, "binding_DevScanActivity").start()
        } else {
            val intent = Intent(this, FinishActivity::class.java)
            startActivity(intent)
        }
    }

    fun showExitDialog(){
        // Returns early once the activity is finishing or destroyed, so no dialog is opened on a
        // closing screen.
        if (isFinishing || isDestroyed) {
            return
        }
        // The texts are set after show(), and setCancelable(false) stops Back and outside touches
        // from closing the dialog.
        val mliAlertDialog = MAlertDialog(this, 1)
        mliAlertDialog.show()
        mliAlertDialog.setCancelable(false)
        mliAlertDialog.title.text = getString(R.string.alert_title)
        mliAlertDialog.msg.setText(R.string.dev_config_tip3)
        mliAlertDialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showDefaultStyle(){
        qrCodeFragment.showDefaultStyle()
    }

    override fun showSvgaImage(image: String?) {
        // A null image throws here through !!, whereas showConfigImage passes an empty string
        // instead.
        qrCodeFragment.showSvgaImage(image!!)
    }

    override fun showConfigImage(imageUrl: String?) {
        qrCodeFragment.showConfigImage(imageUrl ?: "")
    }

    override fun showDefaultImage() {
        qrCodeFragment.showDefaultImage()
    }

    override fun setBtnDisable(){
        qrCodeFragment.setBtnIsEnabled(false)
    }

    override fun showRegenerateQrCodeBtn() {
        qrCodeFragment.showRegenerateQrCodeBtn()
    }

    override fun showOperationText(operationText: String) {
        qrCodeFragment.showOperationText(operationText)
    }

    override fun showBindFragmentPage() {
        findViewById<CustomViewPager>(R.id.view_pager)?.setCurrentItem(DEV_SCAN_BIND_PAGE)
        // Besides switching pages, it closes the guide, Wi-Fi, hotspot and Wi-Fi list activities
        // through BindLifecycleManager.
        BindLifecycleManager.manager.finish(GuideHomeActivity::class.java.getName(), 0)
        BindLifecycleManager.manager.finish(WifiConnectActivity::class.java.getName(), 0)
        BindLifecycleManager.manager.finish(ConnectHotPointActivity::class.java.getName(), 0)
        BindLifecycleManager.manager.finish(WiFiListActivity::class.java.getName(), 0)
    }

    override fun isForeground(): Boolean {
        return qrCodeFragment.isForeground()
    }

    fun handleSuccessStatus(){
        presenter?.handleSuccessStatus()
    }

    fun setGuideTextAndImage(){
        presenter?.setOperationTextAndImage()
    }

    fun showNoVoicePage(){
        BindingHelpH5Util.goToBindingHelpPage("voice", this)
    }

    fun analyticsPageAppear(){
        presenter?.analyticsPageAppear(referPageId)
    }

    fun analyticsPageDisappear(){
        presenter?.analyticsPageDisappear()
    }

    fun analyticsClickOk(){
        presenter?.analyticsClickOk()
    }

    fun analyticsClickHelp(){
        presenter?.analyticsClickHelp()
    }

    fun analyticsClickNavbarPop(){
        presenter?.analyticsClickNavbarPop()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On the bind page Back opens the exit dialog and returns without calling super, so the
        // default Back handling that would close the activity does not run; on the QR page Back
        // works as usual.
        if (!isQrCodePage() && keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's disposables again when the activity is destroyed, even if
        // showBindSuccess has already cleared them.
        presenter?.clearDisposable()
    }

    companion object {

        const val QR_CODE_IMAGE_PAGE = 0
        const val DEV_SCAN_BIND_PAGE = 1

        /**
         * The wait in milliseconds before FinishActivity opens when binding succeeds on the QR
         * page.
         */
        private const val MS_2000 = 2000L
    }
}
