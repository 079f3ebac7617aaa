/*
 * Runs the camera QR scan screen of the device-binding flow and acts as the view and scan-service
 * listener for a presenter set through setPresenter. Lifecycle callbacks drive the camera:
 * onResume asks for camera permission and, once granted, builds and starts the scan model, while
 * onPause and onDestroy stop and release it. The presenter reports outcomes back through the show*
 * methods, which put up prompts or toasts, and the jump* methods, which open the next binding
 * page. Most prompts share one alert-dialog field, and closing them hands control back to the
 * presenter through reStartScan. The find-QR-code sheet holds scanning paused until the user
 * closes it.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alipay.mobile.scansdk.ui.APTextureView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.QrOauthActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.discoverbubble.DiscoverBubbleView
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetErrorDeviceGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetScanCodeGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.CustomPermissionTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uplus.widget.ApertureView
import com.galdarix.uhome.uplus.widget.BackgroundView
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * Implements both MpaasScanContract interfaces. The presenter pushes UI changes through the View
 * methods, and the scan service signals through scanServiceCanStart and scanServiceCanStop when
 * the camera may run.
 */
class MpaasScanActivity : Activity(), MpaasScanContract.View, MpaasScanContract.ScanServiceListener {
    companion object {
        /**
         * Width of the two narrow dialogs in dp. It is turned into pixels with dpToPx at the
         * moment each dialog is shown.
         */
        private const val DP_270 = 270
        /**
         * 选择图片的请求码
         */
        private const val REQUEST_PHOTO = 2000
    }

    /**
     * Set only in setPresenter. Every use is null-safe, so any call made before the presenter
     * registers itself does nothing.
     */
    private var presenter: MpaasScanContract.Presenter? = null
    /**
     * One slot shared by all MAlertDialog prompts. Each show method dismisses the current prompt
     * before it stores a new one, so at most one of these is on screen at a time.
     */
    private var dialog: MAlertDialog? = null
    /**
     * Kept in a field so that a reopen can dismiss the old sheet, and so that
     * isFindQrCodeDialogShowing and onResume can see whether the sheet is still up.
     */
    private var findQrCodeDialog: AlertDialog? = null
    /**
     * Shared by the two progress variants, so dismissProgressDialog closes whichever one was shown
     * last and then clears the field.
     */
    private var progressDialog: MProgressDialog? = null
    private var isFindQrCodeDialogFromStart = false

    /**
     * The three device fields come from intent extras and fall back to empty strings. devTypeCode
     * chooses the per-type scan switch and the hint content, and all three are passed on to the
     * manual search page.
     */
    private var devGroupName: String = ""
    private var devTypeName: String = ""
    private var devTypeCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mpaas_scan)
        // Sizes the padding view to the status bar height, then lets ImmersionBar use it as the
        // status bar view with dark font.
        val statusPaddingView = findViewById<View>(R.id.status_padding_view)
        statusPaddingView?.apply {
            val params = layoutParams
            params?.height = StandardUtil.getStatusBarHeight(this@MpaasScanActivity)
            layoutParams = params
            ImmersionBar.with(this@MpaasScanActivity).statusBarView(this).statusBarDarkFont(true).init()
        }
        // Copies the aperture side and corner values from ApertureView into BackgroundView so the
        // dimmed mask lines up with the scan frame. Either value is 0 if ApertureView is missing.
        findViewById<BackgroundView>(R.id.backgroundView)
            ?.setApertureSide(findViewById<ApertureView>(R.id.apertureView)?.apertureSide ?: 0)
        findViewById<BackgroundView>(R.id.backgroundView)
            ?.setApertureAcme(findViewById<ApertureView>(R.id.apertureView)?.apertureAcme ?: 0)
        // The presenter toggles the torch and reports the new state back through showTorchView.
        findViewById<LinearLayout>(R.id.torch)?.setOnClickListener {
            presenter?.toggleTorch(this@MpaasScanActivity)
        }
        // An image picked through showPhotoPage comes back in onActivityResult under
        // REQUEST_PHOTO.
        findViewById<LinearLayout>(R.id.photo)?.setOnClickListener {
            presenter?.selectPhoto(this@MpaasScanActivity)
        }
        findViewById<LinearLayout>(R.id.hint)?.setOnClickListener {
            showDeviceCodePage()
        }
        findViewById<Button>(R.id.turn_on_camera_permission)?.setOnClickListener {
            presenter?.onClickCameraPermissionNotice(this@MpaasScanActivity)
        }

        findViewById<ImageView>(R.id.nav_icon_back)?.setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.find_qr_code)?.setOnClickListener {
            showFindQrCodeDialog(false)
            presenter?.gioClickFindQrCode()
        }

        findViewById<RelativeLayout>(R.id.manual_select)?.setOnClickListener {
            jumpAppTypeSearchPage()
            presenter?.gioClickManualSelect()
        }

        // Each extra falls back to an empty string when it is absent. This has to happen before
        // the scan switch check and before the presenter is built, because both read devTypeCode
        // and devTypeName.
        intent?.let {
            devGroupName = it.getStringExtra("devGroupName") ?: ""
            devTypeName = it.getStringExtra("devTypeName") ?: ""
            devTypeCode = it.getStringExtra("devTypeCode") ?: ""
        }

        // The QR shortcut container is only made visible here, when the per-type switch is on.
        // Otherwise it keeps whatever visibility the layout gives it.
        if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(devTypeCode)) {
            findViewById<LinearLayout>(R.id.scan_qrcode_container)?.visibility = View.VISIBLE
        }

        // The new presenter is not kept in this method. The field is filled only through
        // setPresenter, so the start call below runs only after the presenter has called that.
        MpaasScanPresenter(this, this, this, devTypeName, devTypeCode)
        presenter?.start()
    }

    /**
     * Called from onPause. It closes any shared prompt, then has the presenter close the camera
     * and stop scanning.
     */
    private fun stopScan() {
        dialog?.apply { if (isShowing) dismiss() }
        presenter?.closeCameraAndStopScan()
    }

    /**
     * The scan only runs when the request is the photo request, the result is RESULT_OK and the
     * returned intent carries a Uri. A cancelled pick does nothing, so the scanner stays in
     * whatever state onResume left it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_PHOTO -> if (resultCode == RESULT_OK) {
                data?.apply {
                    this.data?.let { presenter?.scanNativeFile(it) }
                }
            }
        }
    }

    /**
     * Swaps the torch icon and the label colour together: the selected icon with white text when
     * the torch is on, the default icon with dark gray text when it is off.
     */
    override fun showTorchView(isTorch: Boolean) {
        Log.logger().debug("BindingDevice MpaasScanActivity showTorchView isTorch=$isTorch")
        if (isTorch) {
            findViewById<ImageView>(R.id.ivTorch)?.setImageResource(R.drawable.ic_scan_torch_selected) //点亮背景
            findViewById<TextView>(R.id.tvTorch)?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            findViewById<ImageView>(R.id.ivTorch)?.setImageResource(R.drawable.ic_scan_torch_default) //默认背景
            findViewById<TextView>(R.id.tvTorch)?.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
        }
    }

    override fun showCameraPermissionNotice() {
        findViewById<LinearLayout>(R.id.camera_permission_notice)?.visibility = View.VISIBLE
    }

    override fun hideCameraPermissionNotice() {
        findViewById<LinearLayout>(R.id.camera_permission_notice)?.visibility = View.GONE
    }

    override fun hideScanHint() {
        findViewById<LinearLayout>(R.id.layout_capture_hint)?.visibility = View.GONE
    }

    override fun showScanLine() {
        findViewById<ApertureView>(R.id.apertureView)?.visibility = View.VISIBLE
    }

    override fun hideScanLine() {
        // Uses INVISIBLE rather than GONE, so the aperture keeps its place in the layout while it
        // is hidden.
        findViewById<ApertureView>(R.id.apertureView)?.visibility = View.INVISIBLE
    }


    /**
     * Both progress methods build a new MProgressDialog into the same field. The second argument
     * to show is false in both, matching how the prompts block cancelling.
     */
    override fun showProdProgressDialog() {
        progressDialog = MProgressDialog(this)
        progressDialog!!.show(R.string.please_wait, false)
    }

    override fun showLoadingProgressDialog() {
        progressDialog = MProgressDialog(this)
        progressDialog!!.show(R.string.please_loading, false)
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    override fun dismissProgressDialog() {
        progressDialog?.apply { if (isShowing) dismiss() }
        progressDialog = null
    }

    /**
     * The lifecycle check and runOnUiThread let the presenter call this from any thread without
     * showing a window on a finishing activity. The prompt is shown before its texts are filled.
     * Its button restarts scanning, and setCancelable(false) leaves that button as the only way
     * out.
     */
    override fun showUnacquaintedDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })

                dialog?.apply {
                    show()
                    setCancelable(false)
                    title?.apply { text = getString(R.string.barcode_image_unrecognized_title) }
                    msg?.apply { text = getString(R.string.barcode_image_unrecognized_msg) }
                    rightButton?.apply { text = getString(R.string.ok) }
                }
            }
        }
    }

    /**
     * Same pattern as the unrecognised-image prompt, with the non-smart-device texts. Its button
     * also goes back to reStartScan.
     */
    override fun showNonIntelDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })
                dialog?.apply {
                    show()
                    setCancelable(false)
                    title?.apply { text = getString(R.string.alert_title) }
                    msg?.apply { text = getString(R.string.device_nosmart_content) }
                    rightButton?.apply { text = getString(R.string.device_scan_know1) }
                }
            }
        }
    }

    /**
     * Same pattern, with the unsupported-device texts and the second acknowledgement label.
     */
    override fun showNonsupportDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })
                dialog?.apply {
                    show()
                    setCancelable(false)
                    title?.apply { text = getString(R.string.alert_title) }
                    msg?.apply { text = getString(R.string.device_support_content) }
                    rightButton?.apply { text = getString(R.string.device_scan_know2) }
                }
            }
        }
    }

    /**
     * Same pattern, with the custom-made-type message.
     */
    override fun showNolinkBindDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })
                dialog?.apply {
                    show()
                    setCancelable(false)
                    title?.apply { text = getString(R.string.alert_title) }
                    msg?.apply { text = getString(R.string.device_ali_custom_made_type) }
                    rightButton?.apply { text = getString(R.string.device_scan_know2) }
                }
            }
        }
    }

    /**
     * This prompt only blocks dismissal by outside touch and leaves setCancelable untouched. Its
     * texts are set from resource ids with setText.
     */
    override fun showDisconnectRouterDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })
                dialog?.apply {
                    show()
                    setCanceledOnTouchOutside(false)
                    title?.apply { setText(R.string.discover_nothing_device) }
                    msg?.apply { setText(R.string.binding_router_disconnect_content) }
                    rightButton?.apply { setText(R.string.device_scan_know2) }
                }
            }
        }
    }

    /**
     * Same layout as the router prompt, with the gateway message. Neither cancel setting is
     * changed here.
     */
    override fun showDisconnectGatewayDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })
                dialog?.apply {
                    show()
                    title?.apply { setText(R.string.discover_nothing_device) }
                    msg?.apply { setText(R.string.binding_gateway_disconnect_content) }
                    rightButton?.apply { setText(R.string.device_scan_know2) }
                }
            }
        }
    }

    /**
     * Prompt for a failed QR login scan. Like the router prompt, only outside-touch dismissal is
     * blocked.
     */
    override fun showQrLoginScanFailDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        presenter?.reStartScan()
                    }
                })
                dialog?.apply {
                    show()
                    setCanceledOnTouchOutside(false)
                    title?.apply { setText(R.string.qr_login_scan_fail_title) }
                    msg?.apply { setText(R.string.qr_login_scan_fail_msg) }
                    rightButton?.apply { setText(R.string.device_scan_know2) }
                }
            }
        }
    }

    /**
     * Builds a separate AlertDialog held in a local variable rather than the shared field, so
     * dismissAlertDialog never closes it. The content text comes from the caller.
     */
    override fun showNotJoinHaigeekDialog(content: String) {
        if (isFinishing || isDestroyed)
            return

        runOnUiThread {
            val dialog = AlertDialog.Builder(this).create()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_not_join, null)
            dialog?.apply {
                setView(view)
                setCancelable(false)
                show()
                // Reports the shown dialog to the autotrack injector. This has to follow show(),
                // as it does in every AlertDialog built here.
                DialogInjector.alertDialogShow(this)
            }

            // Window attributes are set after show(), when the window exists. The width is a fixed
            // 270 dp and the height wraps the content.
            dialog?.window?.apply {
                setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
                attributes = attributes?.apply {
                    width = dpToPx(DP_270) // 调整对话框宽度
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            val contentText = view?.findViewById<TextView>(R.id.content)
            contentText?.apply {
                text = content
            }

            val identityButton = view?.findViewById<TextView>(R.id.btn_right)
            // Opens the service page and tears down the binding flow. No scan restart is requested
            // from this dialog.
            identityButton?.setOnClickListener {
                jumpToServiceTab()
            }
        }
    }

    /**
     * Records where the sheet was opened from and pauses scanning before the lifecycle check. So
     * the scan stops even when the activity is finishing and no sheet appears.
     */
    override fun showFindQrCodeDialog(isStart: Boolean) {
        isFindQrCodeDialogFromStart = isStart
        presenter?.stopScan()
        if (isFinishing || isDestroyed)
            return

        runOnUiThread {
            dismissFindQrCodeDialog()
            findQrCodeDialog = AlertDialog.Builder(this).create()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_find_qr_code, null)
            findQrCodeDialog?.apply {
                setView(view)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
                DialogInjector.alertDialogShow(this)
            }

            // Anchors the sheet to the bottom edge, at full width with wrap-content height, over a
            // background with rounded top corners.
            findQrCodeDialog?.window?.apply {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                attributes = attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // May be null for a type with no configured info. The subtitles then get null text,
            // and Glide is asked to load null for both images.
            val priorityScanningCodeInfo = DeviceBindDataCache.getInstance().getPriorityScanningCodeInfo(devTypeCode)

            val subTitle1Text = view?.findViewById<TextView>(R.id.subtitle1)
            subTitle1Text?.apply {
                text = priorityScanningCodeInfo?.scanPageSubtitle1
            }
            val image1 = view?.findViewById<ImageView>(R.id.image1)
            // RESOURCE keeps only the decoded, transformed image in the disk cache. The same
            // options are reused for both images.
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            image1?.apply {
                Glide.with(this@MpaasScanActivity)
                    .load(priorityScanningCodeInfo?.scanPageImage1)
                    .apply(options)
                    .into(image1)
            }

            val subTitle2Text = view?.findViewById<TextView>(R.id.subtitle2)
            subTitle2Text?.apply {
                text = priorityScanningCodeInfo?.scanPageSubtitle2
            }
            val image2 = view?.findViewById<ImageView>(R.id.image2)
            image2?.apply {
                Glide.with(this@MpaasScanActivity)
                    .load(priorityScanningCodeInfo?.scanPageImage2)
                    .apply(options)
                    .into(image2)
            }

            val iKnow = view?.findViewById<Button>(R.id.i_know)
            // Dismisses the sheet first, then reads the flag. From a start path it builds the scan
            // model on the texture view and aperture, exactly as onResume does. From the button
            // path it only resumes scanning.
            iKnow?.setOnClickListener {
                presenter?.gioClickFindQrCodeIKown()
                findQrCodeDialog?.dismiss()
                if (isFindQrCodeDialogFromStart) {
                    presenter?.initScanModel(
                        findViewById<APTextureView>(R.id.surfaceView),
                        findViewById<ApertureView>(R.id.apertureView)
                    )
                    presenter?.setScanStart(true)
                } else {
                    presenter?.reStartScan()
                }
            }
        }
    }

    /**
     * The click listener tells the buttons apart by view id. left_btn (labelled for manual entry)
     * dismisses the prompt and opens the bind home page without restarting the scan. Any other
     * button, labelled cancel, restarts scanning.
     */
    override fun showNonResultDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 2, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        if (view.id == R.id.left_btn) {
                            dismissAlertDialog()
                            jumpBindHomePage()
                        } else {
                            presenter?.reStartScan()
                        }
                    }
                })
                dialog?.apply {
                    show()
                    setCancelable(false)
                    title?.apply { text = getString(R.string.scan_code_failed_title) }
                    msg?.apply { text = getString(R.string.scan_code_failed_msg) }
                    leftButton?.apply { text = getString(R.string.device_scan_code_manually) }
                    rightButton?.apply { text = getString(R.string.cancel) }
                }
            }
        }
    }

    /**
     * Opens the system picker for any image type. The chosen Uri comes back to onActivityResult
     * under REQUEST_PHOTO.
     */
    override fun showPhotoPage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    /**
     * Each failure toast below first asks the presenter to resume scanning and then shows its
     * message. Both steps run on the UI thread.
     */
    override fun showNetworkErrorToast() {
        runOnUiThread {
            presenter?.reStartScan()
            MToast(this, R.string.nonet_bind_network_none)
        }
    }

    override fun showBindFailedToast() {
        runOnUiThread {
            presenter?.reStartScan()
            MToast(this, R.string.bind_detail_null)
        }
    }

    override fun showBindNumberOverrunToast() {
        runOnUiThread {
            presenter?.reStartScan()
            MToast(this, R.string.bind_number_overrun)
        }
    }

    override fun showProductInfoFailedToast() {
        runOnUiThread {
            presenter?.reStartScan()
            MToast(this, R.string.device_detail_null)
        }
    }

    /**
     * Unlike the failure toasts, this one does not restart the scan.
     */
    override fun showScanQrCodeToast() {
        runOnUiThread {
            MToast(this, R.string.scan_code_toast)
        }
    }

    /**
     * Reuses the not-joined layout in a local, unstored dialog. Its single button dismisses the
     * dialog and then restarts scanning.
     */
    override fun showScanQrCodeUnrecognizableDialog() {
        val activity = this
        if (activity.isFinishing || activity.isDestroyed)
            return

        activity.runOnUiThread {
            val dialog = AlertDialog.Builder(activity).create()
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_not_join, null)
            dialog?.apply {
                setView(view)
                setCancelable(false)
                show()
                DialogInjector.alertDialogShow(this)
            }

            dialog?.window?.apply {
                setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
                attributes = attributes?.apply {
                    width = dpToPx(DP_270) // 调整对话框宽度
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            val contentText = view?.findViewById<TextView>(R.id.content)
            contentText?.apply {
                setText(R.string.scan_code_unrecognizable_dialog)
            }

            view?.findViewById<TextView>(R.id.btn_right)?.apply {
                setText(R.string.device_scan_know1)
                setOnClickListener {
                    dialog?.dismiss()
                    presenter?.reStartScan()
                }
            }
        }
    }

    /**
     * Logs the tracking event first, then opens the guide with activity_flag 0. Every page opened
     * from here carries referpageid and gio_refer_page_url naming the bind home page and the bind
     * entrance as the referrer.
     */
    override fun jumpGuidePage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        val intent = Intent(this, GuideHomeActivity::class.java).apply {
            putExtra("activity_flag", 0)
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)

        }
        startActivity(intent)
    }

    override fun jumpChooseNetworkPage() {
        gioSelectModelWiFiState(BindPageUrl.SELECT_BIND_TYPE.url)
        val intent = Intent(this, ChooseNetworkActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    override fun jumpBindPage() {
        gioJumpBindingPage()
        val intent = Intent(this, BindActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    override fun jumpBtPureSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.BLE_MODEL_LIST.url)
        val intent = Intent(this, BtPureSearchActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        gioSelectModelWiFiState(BindPageUrl.GATEWAY_LIST.url)
        val intent = Intent(this, GatewayListActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    override fun jumpNewDirectLinkPage() {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    /**
     * Stores the discovery info through BehaviorTrace before the page opens. The discovery id and
     * the product code are passed as extras.
     */
    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java).apply {
            putExtra("discoveryId", info.id)
            putExtra("productNo", info.productCode)
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    /**
     * success is a nullable Boolean, so Kotlin picks the Serializable overload of putExtra, and a
     * null result is passed as null rather than false.
     */
    override fun jumpQrOauthPage(success: Boolean?, codeUrl: String, retCode: String?, isNewDevice: Boolean, isLoginBind: Boolean) {
        val intent = Intent(this, QrOauthActivity::class.java).apply {
            putExtra("extra_success", success)
            putExtra("extra_code_url", codeUrl)
            putExtra("extra_ret_code", retCode)
            putExtra("extra_is_new_device", isNewDevice)
            putExtra("extra_is_login_bind", isLoginBind)
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    /**
     * Tries this app's details screen in system settings. If no activity resolves for that intent,
     * it falls back to the general settings screen, so startActivity always gets a target that the
     * resolver has not ruled out.
     */
    override fun jumpSettingPage() {
        var intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:" + application.packageName)
        val ris = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        if(ris.size <= 0){
            Log.logger().debug("BindingDevice jumpSettingPage request permission no match intent so jump system setting")
            intent = Intent()
            intent.action="android.settings.SETTINGS"
        }

        startActivity(intent)
    }

    /**
     * Applies the presenter's matrix to the preview texture so the camera frames fit the view.
     */
    override fun setTransform(transform: Matrix) {
        findViewById<APTextureView>(R.id.surfaceView)?.apply {
            setTransform(transform)
        }
    }

    /**
     * Both sizes come from the background view and read 0 before layout or if the view is missing.
     * A caller sizing the preview should expect that 0.
     */
    override fun getScanViewWidth(): Int {
        return findViewById<BackgroundView>(R.id.backgroundView)?.width ?: 0
    }

    override fun getScanViewHeight(): Int {
        return findViewById<BackgroundView>(R.id.backgroundView)?.height ?: 0
    }

    /**
     * Builds a new, cancellable hint dialog on each tap, with a transparent window background. Its
     * close icon dismisses it only while it is showing.
     */
    private fun showDeviceCodePage() {
        val dialog: Dialog
        val view = LayoutInflater.from(this@MpaasScanActivity).inflate(R.layout.binding_dialog_bind_hint_icon, null)
        val icon = view.findViewById<ImageView>(R.id.hint_close)
        dialog = Dialog(this@MpaasScanActivity).apply {
            window?.apply { setBackgroundDrawableResource(R.color.transparent) }
            setContentView(view)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            if (isShowing) dismiss()
        }
        icon.setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Opened only from the left button of the no-result prompt.
     */
    internal fun jumpBindHomePage() {
        startActivity(Intent(this, BindHomeActivity::class.java))
    }

    override fun jumpNonetScanCodeGuidePage() {
        val intent = Intent(this, NonetScanCodeGuideActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }

        startActivity(intent)
    }

    override fun jumpNonetErrorDeviceGuidePage() {
        val intent = Intent(this, NonetErrorDeviceGuideActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }

        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY_SEARCH.url)
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    /**
     * Hands the failure screen to DeviceBindFailureLauncher, which takes no context or extras from
     * this activity.
     */
    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch()
    }

    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java).apply {
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    /**
     * Passes the device id, the bound amount and whether the match was made by product code to the
     * already-bound page.
     */
    override fun jumpAlreadyBindPage(deviceId: String, amount: Int, isBindForProductCode: Boolean) {
        val intent = Intent(this, AlreadyBindActivity::class.java).apply {
            putExtra("deviceId", deviceId)
            putExtra("extra_is_already_bind_for_product_code", isBindForProductCode)
            putExtra("extra_bind_device_amount", amount)
            putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        }
        startActivity(intent)
    }

    override fun jumpWifiConnectPage() {
        gioJumpWifiConnectPage()
        val url = "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s&gio_refer_page_url=%s"
        // Fills the two %s slots in order: needAuthLogin becomes "1" and the refer page becomes
        // the bind entrance URL. The result is opened through VirtualDomain instead of an Intent.
        val url1 = String.format(url, "1", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        VirtualDomain.getInstance().goToPage(url1)
    }

    override fun jumpBleMeshSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url)
        // Builds the intent inside let and starts it there, using the same two referrer extras as
        // the other jumps.
        Intent(this, BatchBindSearchActivity::class.java).let {
            it.putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
            it.putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
            startActivity(it)
        }
    }

    /**
     * Opens the search page scoped to the current device type (isGlobal false) and tags the source
     * as manual selection.
     */
    private fun jumpAppTypeSearchPage() {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("isGlobal", false)
        intent.putExtra("groupName", devGroupName)
        intent.putExtra("typeName", devTypeName)
        intent.putExtra("pageSource", "page_from_manual")
        intent.putExtra("typeCode", devTypeCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        startActivity(intent)
    }

    /**
     * Opens the service page through VirtualDomain first, then destroys the tracked binding pages
     * through BindLifecycleManager.
     */
    internal fun jumpToServiceTab() {
        VirtualDomain.getInstance().goToPage("https://appserver.example/app/main/index.html")
        BindLifecycleManager.manager.destroy()
    }

    /**
     * The only place the presenter field is assigned. A null argument turns every later presenter
     * call into a no-op.
     */
    override fun setPresenter(presenter: MpaasScanContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * 隐藏提示对话框
     */
    internal fun dismissAlertDialog() {
        // Dismisses the prompt but keeps the reference. The next show call replaces it, and
        // isShowing guards against dismissing twice.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Like dismissAlertDialog, it keeps the reference, so isFindQrCodeDialogShowing reports false
     * afterwards.
     */
    internal fun dismissFindQrCodeDialog() {
        if (findQrCodeDialog != null && findQrCodeDialog!!.isShowing) {
            findQrCodeDialog!!.dismiss()
        }
    }

    /**
     * False when no sheet has been built yet.
     */
    override fun isFindQrCodeDialogShowing(): Boolean {
        return findQrCodeDialog?.let { it.isShowing } ?: false
    }

    override fun onResume() {
        super.onResume()

        presenter?.gioTracePageAppear()
        presenter?.onVisibleChanged(true)

        presenter?.requestCameraPermission(
            findViewById<APTextureView>(R.id.surfaceView),
            findViewById<ApertureView>(R.id.apertureView)
        )
        if (CustomPermissionTool.isGranted(this, Manifest.permission.CAMERA)) {
            if (isFindQrCodeDialogShowing()) {
                isFindQrCodeDialogFromStart = true
            } else {
                presenter?.initScanModel(
                    findViewById<APTextureView>(R.id.surfaceView),
                    findViewById<ApertureView>(R.id.apertureView)
                )
                presenter?.setScanStart(true)
            }
            hideCameraPermissionNotice()
            showScanLine()
        }

        // Starts the discovery bubble for the current type on every resume. onPause stops it.
        findViewById<DiscoverBubbleView>(R.id.discover_view)
            ?.startDiscover(devTypeCode, BindPageAttribute.PAGE_HOME_BINDHOME.pageId, "4", devTypeName)
    }

    /**
     * Stops the shared prompt and the camera on every pause, and onResume builds them again. This
     * is why leaving for a jump page or the photo picker halts scanning.
     */
    override fun onPause() {
        super.onPause()
        presenter?.onVisibleChanged(false)

        stopScan()

        findViewById<DiscoverBubbleView>(R.id.discover_view)?.stopDiscover()
    }

    /**
     * The callback may arrive off the UI thread, so the scan start and the redraw of both overlay
     * views are posted to it.
     */
    override fun scanServiceCanStart() = runOnUiThread {
        presenter?.startScan()
        findViewById<ApertureView>(R.id.apertureView)?.draw()
        findViewById<BackgroundView>(R.id.backgroundView)?.draw()
    }


    /**
     * Posts the camera shutdown to the UI thread, matching scanServiceCanStart.
     */
    override fun scanServiceCanStop() = runOnUiThread {
        presenter?.closeCameraAndStopScan()
    }


    override fun onDestroy() {
        Log.logger().debug("BindingDevice MpaasScanActivity onDestroy")
        // Releases the scanner before calling super.onDestroy. onPause has already stopped the
        // camera by this point.
        presenter?.mPScannerRelease()
        super.onDestroy()
    }
}
