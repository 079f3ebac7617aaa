/*
 * Runs a password-recovery dialog for a Wi-Fi network on top of this activity. The activity reads
 * SSID, BSSID, password and password type from its launching intent and builds a
 * FindPasswordDialogPresenter, which calls back into the view methods here. The dialog lets the
 * user open system Wi-Fi settings, scan a QR code in ScanBindActivity, pick a QR image from the
 * gallery or open a help page. Scan and gallery results arrive in onActivityResult and go to the
 * presenter, which may call updateWiFiPassword to return the password and finish. Each user action
 * first sends an analytics event through the presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.presentation.scan.ScanBindActivity
import com.galdarix.uhome.uplus.binding.util.ABTestResUtils
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 查看WiFi密码弹框页面
 *
 */
class FindPasswordDialogActivity : Activity(), FindPasswordDialogContract.View {

    /**
     * Intent extra keys shared with callers and with ScanBindActivity, plus request codes that
     * tell results apart in onActivityResult.
     */
    companion object {
        // 密码丢失弹框页面需要的数据 WiFi信息
        const val EXTRA_QRCODE_WIFI_INFO = "extra_qrcode_wifi_info"

        // WiFi信息
        const val EXTRA_FIND_PASSWORD_WIFI_SSID = "extra_find_password_ssid"

        const val EXTRA_FIND_PASSWORD_WIFI_BSSID = "extra_find_password_bssid"

        const val EXTRA_FIND_PASSWORD_WIFI_PASSWORD = "extra_find_password_password"

        const val EXTRA_FIND_PASSWORD_WIFI_PASSWORD_TYPE = "extra_find_password_password_type"

        /**
         * Passed to setResult in updateWiFiPassword as the result code, so the caller receives
         * 5000 rather than RESULT_OK.
         */
        private const val REQUEST_CODE_FIND_PASSWORD = 5000

        // 找回密码标识
        const val EXTRA_IS_FIND_PASSWORD = "extra_isFindPassword"

        // 扫描二维码请求码
        private const val REQUEST_CODE_SCAN_WIFI = 1000

        // 上传二维码请求码
        private const val REQUEST_PHOTO = 2000

        //屏幕间距32dp
        private const val DP_VALUE = 32F

        //svga播放区域高宽比
        private const val DP_HEIGHT = 0.75F

    }

    /**
     * Assigned only in setPresenter, so the presenter has to register itself there before start()
     * runs; until then every presenter?. call does nothing.
     */
    private var presenter: FindPasswordDialogContract.Presenter? = null
    /**
     * Kept in a field so onDestroy can dismiss the dialog if it is still open.
     */
    private var dialog: AlertDialog? = null

    /**
     * A new instance is made on each show and cleared on dismiss, so a second dismiss call does
     * nothing.
     */
    private var mProgressDialog: MProgressDialog? = null
    /**
     * Read from the "gio_refer_page_url" extra and passed to every analytics call; it may stay
     * null.
     */
    private var gioReferPageId: String? = null //gio页面referId
    private var passwordType: String? = "" //密码类型

    /**
     * Missing extras become empty strings, except the referral id, which can be null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mBundle = intent
        val ssid = mBundle?.getStringExtra(EXTRA_FIND_PASSWORD_WIFI_SSID) ?: ""
        val bssid = mBundle?.getStringExtra(EXTRA_FIND_PASSWORD_WIFI_BSSID) ?: ""
        val password = mBundle?.getStringExtra(EXTRA_FIND_PASSWORD_WIFI_PASSWORD) ?: ""
        gioReferPageId = mBundle?.getStringExtra("gio_refer_page_url")
        passwordType = mBundle?.getStringExtra(EXTRA_FIND_PASSWORD_WIFI_PASSWORD_TYPE) ?: ""
        FindPasswordDialogPresenter(this, this, ssid, bssid, password)
        presenter?.start()
    }

    /**
     * Fires the page-appear event each time the activity becomes visible again, including returns
     * from settings, scanner or gallery.
     */
    override fun onStart() {
        super.onStart()
        presenter?.gioPageAppear(gioReferPageId, passwordType)
    }

    /**
     * 显示弹框
     */
    override fun showDialog(icon: String) {
        // Skips building a dialog for an activity that is already finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }
        dialog = AlertDialog.Builder(this).create()
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_find_wifi_password, null)
        val window = dialog?.window
        dialog?.setView(view)
        // The bottom gravity, animation, background and full-width size are set on the window
        // after show().
        dialog?.show()
        DialogInjector.alertDialogShow(dialog)
        //设置大小
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_find_wifi_password)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        val closeImage = view.findViewById<ImageView>(R.id.close)
        val viewBtn = view.findViewById<RelativeLayout>(R.id.rl_view_qrcode)
        val scanBtn = view.findViewById<Button>(R.id.btn_scan)
        val uploadBtn = view.findViewById<Button>(R.id.btn_upload)
        val bindingHelp = view.findViewById<LinearLayout>(R.id.tv_find_password_link)
        val svgImage = view.findViewById<SVGAImageView>(R.id.svga_find_password)

        //动画图初始大小
        resetSvgaImageSize(svgImage)
        val parser = SVGAParser(this)
        // Decodes the named asset into an animation. On success the drawable is set and played; on
        // failure only a log line is written and the image stays empty.
        parser.decodeFromAssets(icon, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Log.logger().debug("BindingDevice FindPasswordDialogActivity SVGAParser decodeFromURL onComplete")
                val drawable = SVGADrawable(videoItem)
                svgImage?.setImageDrawable(drawable)
                svgImage?.startAnimation()
            }

            override fun onError() {
                Log.logger().debug("BindingDevice FindPasswordDialogActivity SVGAParser decodeFromURL error")
            }
        })
        // Closes the page without a transition animation.
        closeImage?.setOnClickListener {
            presenter?.gioClickCancel(gioReferPageId)
            finish()
            overridePendingTransition(0, 0)
        }

        viewBtn?.setOnClickListener {
            presenter?.gioClickGoToSystem(gioReferPageId)
            jumpWiFiSettingsPage()
        }

        //扫描二维码
        scanBtn?.setOnClickListener {
            presenter?.gioCLickScanQRCode(gioReferPageId)
            jumpScanQRCodePage()
        }
        //上传二维码
        uploadBtn?.setOnClickListener {
            presenter?.gioClickUploadQRCode(gioReferPageId)
            // The presenter decides whether to open the gallery; it may call back showPhotoPage.
            presenter?.selectPhoto(this)
        }
        //分享wif找回密码帮助中心
        bindingHelp?.setOnClickListener {
            presenter?.gioClickHelp(gioReferPageId)
            jumpToBindingHelpPage()
        }
        //点击弹框外区域，弹框不消失
        dialog?.setCanceledOnTouchOutside(false)
        //弹框消失时关闭页面
        dialog?.setOnDismissListener {
            // Any dismissal ends the activity, including the back key, because only outside
            // touches are blocked.
            finish()
            overridePendingTransition(0,0)
        }
    }

    //根据屏幕宽度自适应svga播放界面
    private fun resetSvgaImageSize(svgaImageView: SVGAImageView?) {
        // FIT_XY stretches the animation to the box computed below.
        svgaImageView?.scaleType = ImageView.ScaleType.FIT_XY
        val dm = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(dm)
        // Width is the screen width minus 32dp and height is three quarters of that. For example,
        // 1080 px at density 3 gives 1080 − 96 = 984 px wide and 738 px high.
        val layoutWidth = dm.widthPixels - StandardUtil.dip2px(applicationContext, DP_VALUE)
        var layoutHeight = layoutWidth * DP_HEIGHT
        val layoutParam = svgaImageView?.layoutParams
        layoutParam?.width = layoutWidth
        layoutParam?.height = layoutHeight.toInt()
        svgaImageView?.requestLayout()
    }


    /**
     * 跳转到WiFi设置页
     */
    private fun jumpWiFiSettingsPage() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        // Opens the system Wi-Fi list so the user can read the password there.
        ApplicationUtils.startSystemActivity(this, intent)
    }

    /**
     *  扫描二维码
     */
    private fun jumpScanQRCodePage() {
        val intent = Intent(this, ScanBindActivity::class.java)
        // Tells ScanBindActivity the scan is for password recovery; its result returns under
        // REQUEST_CODE_SCAN_WIFI.
        intent.putExtra(EXTRA_IS_FIND_PASSWORD, true)
        // Limits the intent to this app's own package.
        intent.setPackage(this.packageName)
        startActivityForResult(intent, REQUEST_CODE_SCAN_WIFI)
    }

    /**
     * 分享查看wifi密码帮助页面
     */
    private fun jumpToBindingHelpPage() {
        BindingHelpH5Util.goToBindingHelpPage("helpCenterAboutWIFI", this, "type=1")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery result counts only with RESULT_OK and a content Uri.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            data?.data?.let {
                presenter?.scanNativeFile(it, gioReferPageId)
            }
        } else if (requestCode == REQUEST_CODE_SCAN_WIFI) {
            data?.getStringExtra(EXTRA_QRCODE_WIFI_INFO)?.let {
                presenter?.handleWiFiQRCodeInfo(it, gioReferPageId, "scan")
            }
        }
    }

    /**
     * 显示加载进度框
     */
    override fun showProgressDialog() {
        // Wrapped in runOnUiThread because the presenter may call these view methods off the main
        // thread.
        runOnUiThread {
            mProgressDialog = MProgressDialog(this)
            mProgressDialog?.show(R.string.please_loading, false)
        }
    }

    /**
     * 关闭加载进度框
     */
    override fun dismissProgressDialog() {
        runOnUiThread {
            // Dismisses only if still showing, then drops the reference.
            mProgressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            mProgressDialog = null
        }
    }

    /**
     * 显示非法二维码
     */
    override fun showInvalidToast() {
        runOnUiThread {
            // Tells the user the scanned or uploaded QR code holds no usable Wi-Fi data.
            MToast(this, getString(R.string.find_password_invalid_qrcode))
        }
    }

    /**
     * 跳转系统相册选择二维码
     */
    override fun showPhotoPage() {
        // Opens a picker for images; the chosen Uri comes back under REQUEST_PHOTO.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    /**
     * 显示Wifi「不一致」弹框
     */
    override fun showFindPasswordErrorDialog(
        code: String,
        ssid: String,
        qrcodeSSID: String,
        appTypeName: String,
        password: String,
        modelType: String?
    ) {
        // Used when the QR code's SSID differs from the current one. The message fills the format
        // with qrcodeSSID, appTypeName and ssid twice, in that order.
        runOnUiThread {
            presenter?.gioShowDifferentSsidDialog(gioReferPageId)
            val errorDialog = AlertDialog.Builder(this).create()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_find_password_error, null)
            val window = errorDialog.window
            errorDialog.setView(view)
            errorDialog.show()
            DialogInjector.alertDialogShow(errorDialog)
            //设置大小
            if (window != null) {
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.dialog_open)
                window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                val params = window.attributes
                params?.width = WindowManager.LayoutParams.MATCH_PARENT
                params?.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            }
            val contentText = view.findViewById<TextView>(R.id.content)
            val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
            val continueBtn = view.findViewById<Button>(R.id.btn_continue)
            contentText?.text =
                java.lang.String.format(getString(R.string.find_wifi_password_error), qrcodeSSID, appTypeName, ssid, ssid)
            continueBtn?.setOnClickListener {
                presenter?.gioDifferentSsidDialogContinue(gioReferPageId)
                // "2" records that the user kept the mismatched QR password; it is then filled
                // back anyway.
                presenter?.gioFindPasswordResult(gioReferPageId, "2", code, modelType)
                errorDialog.dismiss()
                updateWiFiPassword(password)
            }
            cancelBtn?.setOnClickListener {
                presenter?.gioDifferentSsidDialogCancel(gioReferPageId)
                // "3" records a cancel; only the error dialog closes and the main dialog stays
                // open.
                presenter?.gioFindPasswordResult(gioReferPageId, "3", code, modelType)
                errorDialog.dismiss()
            }
            //弹框不可通过返回键取消
            errorDialog.setCancelable(false)
        }
    }

    /**
     * 回填WiFi密码
     */
    override fun updateWiFiPassword(password: String) {
        // If the "wifisetting" resource page exists, the password goes back through
        // VirtualDomain.goBackWithResult. Otherwise it is set as an activity result under
        // EXTRA_FIND_PASSWORD_WIFI_PASSWORD. The activity finishes in both cases.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString(EXTRA_FIND_PASSWORD_WIFI_PASSWORD, password)
        if (ABTestResUtils.isExistResourcePage("wifisetting")) {
            VirtualDomain.getInstance().goBackWithResult(bundle)
        } else {
            intent.putExtras(bundle)
            setResult(REQUEST_CODE_FIND_PASSWORD, intent)
        }
        finish()
    }

    override fun onDestroy() {
        Log.logger().debug("BindingDevice FindPasswordDialogActivity onDestroy")
        // Releases the presenter's scanner before the activity is torn down.
        presenter?.mPScannerRelease()
        super.onDestroy()
        // Dismissing here also fires the dismiss listener, which calls finish on an already
        // destroyed activity.
        dialog?.dismiss()
    }

    /**
     * Called by the presenter to register itself; this is the only place the field is set.
     */
    override fun setPresenter(p: FindPasswordDialogContract.Presenter) {
        this.presenter = p
    }

}
