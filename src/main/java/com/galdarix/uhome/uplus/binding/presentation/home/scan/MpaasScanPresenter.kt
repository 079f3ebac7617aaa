/*
 * Drives a code-scanning screen: it runs an MPScanner over a camera preview, maps the on-screen
 * aperture to a scan region, and sends each decoded string to one of several flows. decode picks
 * the flow by substring checks: QR login or authorization, friend invitation, app download link,
 * or otherwise a product barcode. A barcode is looked up, checked against the user's bound
 * devices, and then either bound directly or handed to device configuration. Each network flow is
 * an RxJava chain that runs requests on the io scheduler and view updates on the main thread. The
 * flows share state through DeviceBindDataCache, whose BindingInfo and ProductInfo are replaced at
 * the start of a flow and filled in by later steps.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetDeviceInfoByScanCodeResponse
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.ContentTypeForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDeviceException
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.QrOauthUtil
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.cacheScanBindProductInfo
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.widget.ApertureView
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionCallBack
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.error.PermissionError
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo
import com.galdarix.uhome.vdn.VirtualDomain
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.EnumSet
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * appTypeCode keys the scan-code switch and the one-time find-QR-code dialog flag in
 * DeviceBindDataCache, and a non-empty value changes the trace entrance. context must be an
 * Activity, because requestCameraPermission casts it.
 */
class MpaasScanPresenter(
    context: Context,
    view: MpaasScanContract.View,
    val listener: MpaasScanContract.ScanServiceListener,
    val appTypeName: String,
    val appTypeCode: String
) : MpaasConfigurationPresenter(context, view), MpaasScanContract.Presenter {

    /**
     * Created lazily by initScanModel and cleared by mPScannerRelease. Every scanner call here
     * goes through ?., so while it is null those calls do nothing. It is internal, so other code
     * in the module can reach it.
     */
    internal var mPaasScanner: MPScanner? = null
    /**
     * Computed once by initScanRect and then reused. It stays null, and is computed again on the
     * next call, when getScanRect returns null; mPScannerRelease does not reset it.
     */
    private var scanRect: Rect? = null

    /**
     * Obtained through getInstance rather than created here, and given the listener in init.
     * Scan-start, status and visibility calls are forwarded to it.
     */
    private var scanServiceManager: MpaasScanServiceManager? = null

    //GIO entrance
    private var entrance = EntranceForGio.SCAN_CODE.value

    /**
     * Registers this presenter with the view first. The trace entrance becomes manual choice for
     * any non-empty appTypeCode and stays scan-code for an empty one.
     */
    init {
        view.setPresenter(this)
        scanServiceManager = MpaasScanServiceManager.getInstance()
        scanServiceManager?.init(listener)

        if (appTypeCode.isNotEmpty()) entrance = EntranceForGio.MANUAL_CHOOSE.value
    }

    /**
     * Acts only while the scan-code switch is on for appTypeCode. The find-QR-code dialog appears
     * at most once per appTypeCode, because the flag is stored right after showing it. The scan
     * hint is hidden on every call while the switch is on.
     */
    override fun start() {
        if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(appTypeCode)) {
            if (!DeviceBindDataCache.getInstance().hasShowScanFindQrCodeDialog(appTypeCode)) {
                //step1: display find QR code dialog
                view.showFindQrCodeDialog(true)
                DeviceBindDataCache.getInstance().setHasShowScanFindQrCodeDialog(appTypeCode)
            }

            //step2: hide scan hint
            view.hideScanHint()
        }
    }

    /**
     * The scanner is created once, on the application context, and reused. The recognize types and
     * the listener are set again on each call, so a second call replaces the earlier listener,
     * which receives both views.
     */
    override fun initScanModel(scanView: APTextureView?, apertureView: ApertureView?) {
        Log.logger().debug("BindingDevice MpaasScanPresenter initScanModel")
        if (mPaasScanner == null) {
            //create scanner
            mPaasScanner = MPScanner(context.applicationContext)
        }

        //set decode type
        mPaasScanner?.setRecognizeType(
            MPRecognizeType.QR_CODE,
            MPRecognizeType.BAR_CODE,
            MPRecognizeType.DM_CODE,
            MPRecognizeType.PDF417_CODE
        )

        //set the result listener
        mPaasScanner?.setMPScanListener(InitScanModelListener(this, scanView, apertureView))

        //set scanner view
        scanServiceManager?.scanInit()
    }

    /**
     * Maps the aperture to a scan region and zooms the preview. The scale is screen width / (1.1 ×
     * aperture width), clamped to 1.0..1.5 and applied about the screen centre. Example: screen
     * 1080 and aperture 600 give 1080/660 ≈ 1.64, clamped to 1.5; aperture 900 gives 1080/990 ≈
     * 1.09. The transform is set only while scanRect is still null, so once a rect exists later
     * calls just apply it to the scanner again.
     */
    internal fun initScanRect(apertureView: ApertureView?) {
        if (scanRect == null) {
            //set scan rect
            scanRect = getScanRect(apertureView, mPaasScanner?.camera, view.getScanViewWidth(), view.getScanViewHeight())
            // A null or zero-width aperture gives 0 here, which skips the zoom entirely.
            val cropWidth = CROP_WIDTH_1_1 * (apertureView?.width ?: 0)

            Log.logger().debug("BindingDevice MpaasScanPresenter cropWidth: $cropWidth")
            if (cropWidth > 0) {
                val wm: WindowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val screenWidth = wm.defaultDisplay.width.toFloat()
                val screenHeight = wm.defaultDisplay.height.toFloat()

                var previewScale = screenWidth / cropWidth
                if(previewScale < PREVIEW_SCALE_1_0) {
                    previewScale = PREVIEW_SCALE_1_0
                }
                if(previewScale > PREVIEW_SCALE_1_5) {
                    previewScale = PREVIEW_SCALE_1_5
                }
                Log.logger().debug("BindingDevice MpaasScanPresenter previewScale: $previewScale")

                val matrix = Matrix()
                // Scaling about the screen centre keeps the middle of the preview fixed while its
                // edges grow past the screen.
                matrix.setScale(previewScale, previewScale, screenWidth / 2, screenHeight / 2)
                view.setTransform(matrix)
            }
        }
        // Runs on every call, even with a cached rect, so the region reaches whichever scanner is
        // current.
        mPaasScanner?.setScanRegion(scanRect)
    }

    /**
     * Converts the aperture's screen bounds into camera-preview coordinates and returns a square
     * region. Returns null when the camera, the aperture or the preview size is unavailable.
     * previewWidth and previewHeight are the scan view's size, used as the scaling base.
     */
    private fun getScanRect(apertureView: ApertureView?, camera: Camera?, previewWidth: Int, previewHeight: Int): Rect? {
        if (camera != null && apertureView != null) {
            val locationCamera = IntArray(2)
            apertureView.getLocationOnScreen(locationCamera)
            var cameraRect = Rect(
                locationCamera[0], locationCamera[1], locationCamera[0] + apertureView.width,
                locationCamera[1] + apertureView.height
            )
            val surfaceSize = getCameraSize(camera)
            if (surfaceSize != null) {
                // The preview size's height and width are swapped here, so the rect below treats
                // the camera frame as rotated relative to the view.
                val cameraPreviewWidth: Int = surfaceSize.height
                val cameraPreviewHeight: Int = surfaceSize.width
                val kx: Double = cameraPreviewWidth.toDouble() / previewWidth
                val ky: Double = cameraPreviewHeight.toDouble() / previewHeight
                // The aperture is grown on each side by 5% of its width and height before scaling;
                // for example, a 600×600 aperture gains 30 pixels per side.
                val widthOffset = (apertureView.width * EXPAND_X_005).toInt()
                val heightOffset = (apertureView.height * EXPAND_X_005).toInt()
                // The axes are transposed while scaling. The screen top and bottom, scaled by ky,
                // become left and right; the screen left and right, scaled by kx, become top and
                // bottom.
                cameraRect = Rect(
                    ((cameraRect.top - heightOffset) * ky).toInt(),
                    ((cameraRect.left - widthOffset) * kx).toInt(), ((cameraRect.bottom + heightOffset) * ky).toInt(),
                    ((cameraRect.right + widthOffset) * kx).toInt()
                )
                //extra calculation
                val top = if (cameraRect.top >= 0) cameraRect.top else 0
                // A negative left or top is clamped to 0, and the other two values are capped at
                // the preview's dimensions.
                val sRect = Rect(
                    if (cameraRect.left < 0) 0 else cameraRect.left,
                    top,
                    if (cameraRect.width() > cameraPreviewHeight) cameraPreviewHeight else cameraRect.width(),
                    if (cameraRect.height() > cameraPreviewWidth) cameraPreviewWidth else cameraRect.height()
                )
                // Each edge is rounded down to a multiple of 4 by integer division; for example,
                // 203 becomes 200.
                val uRect = Rect(
                    sRect.left / RECT_4 * RECT_4,
                    sRect.top / RECT_4 * RECT_4,
                    sRect.right / RECT_4 * RECT_4,
                    sRect.bottom / RECT_4 * RECT_4
                )

                // The region is squared on the larger of right and bottom, and the start of the
                // other axis moves back by about half the difference, in multiples of 4. Example:
                // right 600 and bottom 560 give maxEdge 600, widthExtra 40 and offset 40/8*4 = 20,
                // so the result is (left, top-20, 600, 600).
                val maxEdge = Math.max(uRect.right, uRect.bottom)
                val widthExtra = Math.abs(uRect.right - uRect.bottom)

                val offset = widthExtra / RECT_8 * RECT_4
                return if (uRect.right > uRect.bottom) {
                    Rect(uRect.left, uRect.top - offset, maxEdge, maxEdge)
                } else {
                    Rect(uRect.left - offset, uRect.top, maxEdge, maxEdge)
                }
            }
        }
        return null
    }

    /**
     * Returns the camera's current preview size. Returns null when the camera is null or reading
     * its parameters throws; the exception is only logged.
     */
    private fun getCameraSize(camera: Camera?): Camera.Size? {
        var surfaceSize: Camera.Size? = null
        try {
            val `object` = camera?.getParameters()
            if (`object` != null) {
                surfaceSize = `object`.getPreviewSize()
            }
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice MpaasScanPresenter getScanRect Exception=${e.message}")
        }
        return surfaceSize
    }

    /**
     * IO and runtime failures from opening the camera are only logged, so the view receives no
     * error signal.
     */
    override fun startScan() {
        try {
            mPaasScanner?.run {
                openCameraAndStartScan()
            }
        } catch (e: IOException) {
            Log.logger().debug("BindingDevice MpaasScanPresenter startScan is IOException=${e.message}")
        } catch (e: RuntimeException) {
            Log.logger().debug("BindingDevice MpaasScanPresenter startScan is RuntimeException=${e.message}")
        }
    }

    /**
     * showTorchView(false) comes after the scanner call inside the try, so if closing throws, the
     * torch view is left as it was.
     */
    override fun closeCameraAndStopScan() {
        Log.logger().debug("BindingDevice MpaasScanPresenter closeCameraAndStopScan")
        try {
            mPaasScanner?.run {
                closeCameraAndStopScan()
            }

            //hide torch view
            view.showTorchView(false)
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice MpaasScanPresenter closeDriver Exception=${e.message}")
        }
    }

    /**
     * Unlike closeCameraAndStopScan, it does not call the camera-closing method and does not touch
     * the torch view.
     */
    override fun stopScan() {
        Log.logger().debug("BindingDevice MpaasScanPresenter stopScan")
        try {
            mPaasScanner?.run {
                stopScan()
            }
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice MpaasScanPresenter stopScan Exception=${e.message}")
        }
    }

    /**
     * Calls the scanner's startScan rather than openCameraAndStartScan, so no camera-opening call
     * is made. Failures are only logged, as in startScan.
     */
    override fun reStartScan() {
        Log.logger().debug("BindingDevice MpaasScanPresenter reStartScan")
        try {
            mPaasScanner?.run {
                startScan()
            }
        } catch (e: IOException) {
            Log.logger().debug("BindingDevice MpaasScanPresenter reStartScan is IOException=${e.message}")
        } catch (e: RuntimeException) {
            Log.logger().debug("BindingDevice MpaasScanPresenter reStartScan is RuntimeException=${e.message}")
        }
    }

    /**
     * Branches are tested in order and each uses contains, so a string matching several patterns
     * takes the first. For example, a login code that also carries the invite parameter goes to
     * the QR login flow. A null or empty result shows the unrecognized dialog and records a scan
     * event with empty values. isScan is passed only to the login, download and barcode flows.
     */
    fun decode(code: String?, isScan: Boolean) {
        Log.logger().debug("BindingDevice MpaasScanPresenter decode result=$code")
        if (code.isNullOrEmpty()) {
            view.showUnacquaintedDialog()
            analyticsScanCode("", "", "")
            return
        }
        when {
            // The QR login flow records the scan event right away, with no device type or product
            // number.
            code.contains("uplus://login/") -> {
                //handle QR login and bind
                getQrOauthType(code, isScan)
                analyticsScanCode(code, "", "")
            }
            code.contains(PATH_SCAN_INVITE_CODE) -> {
                //handle invite friends
                handleInvitationUrlParse(code)
            }
            code.contains(PATH_SCAN_BIND_USER) -> {
                //handle invite friends by job number
                handleInvitationJobNumberParse(code)
            }
            // Tested after the login and invitation patterns, so only codes matching neither can
            // be treated as download codes.
            checkScanDownloadUrl(code) -> {
                //handle app download code
                handleDownloadCode(code, isScan)
            }
            else -> {
                //handle barcode
                bind(code, isScan)
            }
        }
    }

    /**
     * True only when the text contains the download path and its _p query parameter equals the
     * expected value. The query parameter is read only if the path check passes, because &&
     * short-circuits.
     */
    private fun checkScanDownloadUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return url.contains(PATH_SCAN_DOWNLOAD) && uri.getQueryParameter(KEY_SCAN_DOWNLOAD) == VALUE_SCAN_DOWNLOAD
    }

    /**
     * Reads the invite code and nickname from the query. Either one is null when missing and is
     * passed on as it is.
     */
    private fun handleInvitationUrlParse(resultStr: String) {
        val url = Uri.parse(resultStr)
        val inviteCode = url.getQueryParameter("uplusAppInviteCode")
        val nickName = url.getQueryParameter("uplusAppNickname")
        Log.logger().debug("扫码 邀请好友 URL扫码解析结果： inviteCode = {}, nickName = {}", inviteCode, nickName)
        handleJumpIntoInvitationPage(inviteCode, nickName)
    }

    /**
     * Takes everything after PATH_SCAN_BIND_USER and cuts it at the first -view. For example, a
     * tail of 12345-view?a=1 yields 12345. With no -view the job number is an empty string. The
     * job number is sent as the invite code, with an empty nickname.
     */
    private fun handleInvitationJobNumberParse(resultStr: String) {
        Log.logger().debug("扫码 邀请好友 resultStr = {}", resultStr)
        //e.g. <prefix>/haier/beta/bindinguser/{jobNumber}-view?{query}
        val startIndex = resultStr.indexOf(PATH_SCAN_BIND_USER) + PATH_SCAN_BIND_USER.length
        val subStr = resultStr.substring(startIndex)
        val postfixIndex = subStr.indexOf(MARK_SCAN_BIND_USER)
        val jobNumber = if (postfixIndex == -1) {
            Log.logger().debug(
                "扫码 邀请好友 postfixIndex = -1， 无postfix：(-view) , 工号无法解析，jobNumber is null"
            )
            ""
        } else {
            subStr.substring(0, postfixIndex)
        }
        Log.logger().debug("扫码 邀请好友 jobNumber = {}, nickName = {}", jobNumber, "")
        handleJumpIntoInvitationPage(jobNumber, "")
    }

    /**
     * A null argument is formatted by %s as the text null. The built page is opened through
     * VirtualDomain.
     */
    private fun handleJumpIntoInvitationPage(inviteCode: String?, nickName: String?) {
        val urlToPage = String.format("http://invite.example/app/inviteuser.html?inviteCode=%s&nickName=%s", inviteCode, nickName)
        Log.logger().debug("扫码 邀请好友 VDN拼接URL = {}", urlToPage)
        VirtualDomain.getInstance().goToPage(urlToPage)
    }

    /**
     * Does nothing unless both views exist. On grant, the scanner is initialized, marked started
     * and opened only if the find-QR-code dialog is not showing. Either way the permission notice
     * is hidden and the scan line is shown. On refusal, the notice replaces the scan line and a
     * trace event is sent.
     */
    override fun requestCameraPermission(cameraView: APTextureView?, apertureView: ApertureView?) {
        if (cameraView != null && apertureView != null) {
            val perCam = EnumSet.of(Permission.CAMERA)
            PermissionManager.getInstance().requestPermission(context as Activity, perCam, object : PermissionCallBack {
                override fun onResult(isAllowed: Boolean, allowed: List<String?>, disallowed: List<String?>) {
                    Log.logger().debug("BindingDevice MpaasScanPresenter requestCameraPermission isAllowed={}", isAllowed)
                    if (isAllowed) {
                        if (!view.isFindQrCodeDialogShowing()) {
                            initScanModel(cameraView, apertureView)
                            setScanStart(true)
                            startScan()
                        }
                        view.hideCameraPermissionNotice()
                        view.showScanLine()
                    } else {
                        view.showCameraPermissionNotice()
                        view.hideScanLine()

                        //GIO
                        gioShowCameraPermissionNotice()
                    }
                }

                override fun onError(permissionError: PermissionError) {
                    Log.logger().debug("BindingDevice MpaasScanPresenter requestCameraPermission onError={}", permissionError)
                }
            }, false)
        }
    }

    /**
     * The trace event is sent even when the method returns early: below Android M, where runtime
     * permissions do not exist, or without an activity. When the system says a rationale should be
     * shown, the permission is requested again directly. Otherwise the user is sent to settings,
     * which covers a permission that has been permanently refused.
     */
    override fun onClickCameraPermissionNotice(activity: Activity?) {
        //GIO
        gioClickCameraPermissionNotice()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        if (activity == null) {
            return
        }

        val shouldRequestPermission  = activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)

        if (shouldRequestPermission) {
            activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        } else {
            view.jumpSettingPage()
        }
    }

    /**
     * switchTorch returns the new torch state, which drives the torch view; a null scanner counts
     * as off. The analytics and trace events are sent as soon as the request is made, whatever the
     * permission outcome.
     */
    override fun toggleTorch(activity: Activity) {
        val perCam = EnumSet.of(Permission.CAMERA)
        PermissionManager.getInstance()
            .requestPermission(activity, perCam, object : PermissionCallBack {
                override fun onResult(isAllowed: Boolean, allowed: List<String?>, refused: List<String?>) {
                    if (isAllowed) {
                        try {
                            val openFlash: Boolean = mPaasScanner?.switchTorch() ?: false
                            view.showTorchView(openFlash)
                        } catch (e: Exception) {
                            Log.logger().debug("BindingDevice MpaasScanPresenter mPaasScanner Exception ${e.message} ")
                        }
                    }
                }

                override fun onError(permissionError: PermissionError) {
                    Log.logger().debug("BindingDevice requestCameraPermission onError={}", permissionError)
                }
            })

        analyticsClickScanLamp()

        //GIO
        gioClickTorch()
    }

    /**
     * The photo page opens only once read-storage permission is granted; a refusal shows nothing.
     * The events are sent whatever the outcome.
     */
    override fun selectPhoto(activity: Activity) {
        val perStorR = EnumSet.of(Permission.STORAGE_R)
        PermissionManager.getInstance()
            .requestPermission(activity, perStorR, object : PermissionCallBack {
                override fun onResult(isAllowed: Boolean, allowed: List<String?>, refused: List<String?>) {
                    if (isAllowed) {
                        //start intent choose
                        view.showPhotoPage()
                    }
                }

                override fun onError(permissionError: PermissionError) {
                    Log.logger().debug("BindingDevice requestStoragePermission onError={}", permissionError)
                }
            })

        analyticsClickScanPhoto()

        //GIO
        gioClickGellary()
    }

    /**
     * Decodes the chosen image off the main thread on a new single-thread executor. shutdown right
     * after execute lets the queued task finish and then ends the thread, so each call creates and
     * retires its own executor.
     */
    @SuppressLint("CheckResult")
    override fun scanNativeFile(uri: Uri) {
        val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        executor.execute(ScanNativeFileRunnable(this, uri))
        executor.shutdown()
    }

    /**
     * Barcode flow: product lookup on io, type check on main, cache updates on io, already-bound
     * and category checks on main, then non-network binding on io. A filter that returns false
     * ends the chain without reaching subscribe, so each such branch must dismiss the progress
     * dialog itself. Only NON_NET products reach BindByNonNetDevice; all others end in the fourth
     * filter, at configuration or a dialog.
     */
    @SuppressLint("CheckResult")
    private fun bind(barcode: String, isScan: Boolean) {
        //GIO
        gioStartSelectModel()

        view.showProdProgressDialog()
        Observable
            .just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                //Save binding info
                saveBindingInfo()

                //GetProductInfoByCode
                val input = GetProductInfoByCode.RequestValues(barcode)
                // The lookup is asked to record trace nodes for this request.
                val traceNodeInfo = TraceNodeInfo()
                traceNodeInfo.setNeedTraceNode(true)
                input.setTraceNodeInfo(traceNodeInfo)
                GetProductInfoByCode().executeUseCase(input)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // While scan-code mode is on for a type, a code for a different type is rejected
                // and the user is sent back to look for the QR code.
                if(DeviceBindDataCache.getInstance().isScanCodeSwitchOn(appTypeCode) && it.apptypeCode != appTypeCode) {
                    view.dismissProgressDialog()
                    view.showScanQrCodeToast()
                    //jump into scan view, then show find qr code dialog
                    view.showFindQrCodeDialog(false)

                    //not continue to run, just return false;
                    false
                } else {
                    true
                }
            }
            .observeOn(Schedulers.io())
            .filter {
                // These steps run for every product that passed the type check. The bind type is
                // changed before the product is cached, so later steps read the changed value.
                traceCheckModel(barcode, it, TraceTool.traceDmth.DMTH_SACN.dmth, "")

                //change bind type for ble sfot ap
                changeBindTypeSoftApToBLESoftAp(it)
                changeBindTypeSoftApOnlyToBLESoftAp(it)

                //Save ProductInfo
                saveProductInfo(it)

                // This is the instance created by saveBindingInfo at the start of this chain.
                val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
                bindingInfo.barcode = it.barcode

                analyticsScanCode(barcode, it.appTypeName, it.productNo)

                //Resource download
                downloadResource(it)

                true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                //IsAlreadyBind
                !isAlreadyBind(barcode, it.codeType, isScan)
            }
            .filter {
                // Reads the product from the cache, as saved in the earlier io step, rather than
                // from the stream item.
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                val category = Category.getCategoryByValue(productInfo.category)
                if (category !== Category.NON_NET) {
                    view.dismissProgressDialog()
                    // A product marked not joinable, or one with no bind type, gets the
                    // unsupported dialog; any other product is cached for scan binding and
                    // configuration starts.
                    if (productInfo.isJoin == NONSUPPORT_JOIN || productInfo.bindType == null) {
                        view.showNonsupportDialog()
                    } else {
                        cacheScanBindProductInfo(productInfo)
                        handleDeviceConfiguration(productInfo, barcode, isScan)
                    }
                    false
                } else {
                    true
                }
            }
            .observeOn(Schedulers.io())
            .flatMap {
                // Only non-network products get here. The trace records a fixed success code
                // before the bind request is made.
                gioScanResult(it.codeType, "novalue", "00000", barcode, isScan)

                val productInfo = DeviceBindDataCache.getInstance().productInfo
                BindByNonNetDevice().executeUseCase(BindByNonNetDevice.RequestValue(productInfo.barcode))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // For a non-network device the barcode also serves as the device id.
                val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
                bindingInfo.deviceId = bindingInfo.barcode
                view.dismissProgressDialog()
                view.jumpSuccessPage()
            }, { throwable ->
                view.dismissProgressDialog()
                // Lookup errors get per-code handling, and bind errors store their return code
                // before the failure page. Any other error is traced as a pop-up with code 400 and
                // shows the network error toast.
                if (throwable is GetProductInfoByCode.GetProductInfoByCodeException) {
                    handleGetProductInfoByCodeExceptions(throwable, barcode, isScan)
                } else if (throwable is BindByNonNetDeviceException) {
                    val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
                    bindingInfo.errorCode = throwable.retCode

                    view.jumpFailurePage()
                } else {
                    gioScanResult("novalue", BindPageUrl.POP_UP.url, "400", barcode, isScan)
                    view.showNetworkErrorToast()
                }
            })
    }

    /**
     * Clears the cached product first, then maps each group of error codes to a screen. The
     * scan-code switch for appTypeCode decides whether the user goes back to find the QR code or
     * on to a guide or failure page. Every branch except the fallback traces the return code, or
     * novalue when it is null; unlisted codes only show the no-result dialog.
     */
    private fun handleGetProductInfoByCodeExceptions(
        exception: GetProductInfoByCode.GetProductInfoByCodeException,
        barCode: String,
        isScan: Boolean
    ) {
        DeviceBindDataCache.getInstance().productInfo = null
        var model = ""
        analyticsScanCode(barCode, "", "")
        when (exception.getError()) {
            // With the switch on, these codes send the user back to find the QR code; with it off,
            // to the non-network scan-code guide.
            GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17001, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17002, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_00005, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17012, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_13503, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17013 -> if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(appTypeCode)) {
                gioScanResult(exception.getCodeType(), BindPageUrl.SELECT_BIND_ENTRANCE.url, exception.getRetCode() ?: "novalue", barCode, isScan)

                view.showScanQrCodeToast()
                //jump into scan view, then show find qr code dialog
                view.showFindQrCodeDialog(false)
            } else {
                gioScanResult(exception.getCodeType(), BindPageUrl.MODEL_GUIDANCE.url, exception.getRetCode() ?: "novalue", barCode, isScan)
                view.jumpNonetScanCodeGuidePage()
            }
            // These codes mark the cached product as not joinable and show the unsupported dialog
            // with the model text.
            GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17014, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17015, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17016 -> {
                DeviceBindDataCache.getInstance().productInfo.setJoinHaigeekFlag(NONSUPPORT_JOIN)
                gioScanResult(exception.getCodeType(), BindPageUrl.POP_UP.url, exception.getRetCode() ?: "novalue", barCode, isScan)

                // When a model is present, it is wrapped in a bracketed label and put into the
                // string resource; without one, an empty string is inserted.
                val data: GetDeviceInfoByScanCodeResponse.DataBean = exception.getData()
                data.getModel()?.let {
                    model = "（型号：$it）"
                }

                val unSupportTip = context.getString(R.string.scan_code_un_support_dialog_content)
                val info = String.format(unSupportTip, model)
                view.showNotJoinHaigeekDialog(info)
            }
            // With the switch on these codes show the unrecognizable dialog; with it off, the
            // return code is stored on the cached BindingInfo before the failure page.
            GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_13000, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_13504, GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17004 -> if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(appTypeCode)) {
                gioScanResult(exception.getCodeType(), BindPageUrl.SELECT_BIND_ENTRANCE.url, exception.getRetCode() ?: "novalue", barCode, isScan)

                view.showScanQrCodeUnrecognizableDialog()
            } else {
                gioScanResult(exception.getCodeType(), BindPageUrl.SCAN_FAILED.url, exception.getRetCode() ?: "novalue", barCode, isScan)
                DeviceBindDataCache.getInstance().bindingInfo.errorCode = exception.getRetCode()
                view.jumpFailurePage()
            }
            // The generic error with the switch off also stores the return code before jumping to
            // the failure page.
            GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR -> if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(appTypeCode)) {
                gioScanResult(exception.getCodeType(), BindPageUrl.SELECT_BIND_ENTRANCE.url, exception.getRetCode() ?: "novalue", barCode, isScan)

                view.showScanQrCodeToast()
                //jump into scan view, then show find qr code dialog
                view.showFindQrCodeDialog(false)
            } else {
                gioScanResult(exception.getCodeType(), BindPageUrl.SCAN_FAILED.url, exception.getRetCode() ?: "novalue", barCode, isScan)
                DeviceBindDataCache.getInstance().bindingInfo.errorCode = exception.getRetCode()
                view.jumpFailurePage()
            }
            GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17007 -> {
                gioScanResult(exception.getCodeType(), BindPageUrl.ABNORMAL_MODEL_GUIDANCE.url, exception.getRetCode() ?: "novalue", barCode, isScan)

                view.jumpNonetErrorDeviceGuidePage()
            }
            else -> {
                view.showNonResultDialog()
            }
        }
    }

    /**
     * Reports the start of model selection under the scan-code second-level entrance.
     */
    private fun gioStartSelectModel() {
        //GIO
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.SCAN_CODE.value)
    }

    /**
     * Called from bind's io step for every product that passed the type check.
     */
    private fun downloadResource(productInfo: ProductInfo) {
        val info = ResourceLoaderInfo(productInfo.model, productInfo.typeIds, productInfo.productNo, productInfo.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context, info)
    }

    /**
     * Returns true, after routing to the already-bound page, when the user owns a device with the
     * product's device id. For efficiency codes on products that are neither sub-devices nor
     * non-network, it also matches by product number. The first match's id and the match count are
     * passed on. The result feeds a filter, so true stops the bind chain.
     */
    private fun isAlreadyBind(barcode: String, codeType: String, isScan: Boolean): Boolean {
        val devices = UpUserDomainInjection.provideUserDomain().user.getDeviceList(null)
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        val boundDeviceList = devices?.filter {
            it.deviceId() == productInfo.deviceId
        }
        if (boundDeviceList != null && boundDeviceList.isNotEmpty()) {
            val boundDeviceId: String = boundDeviceList[0].deviceId()
            handleDeviceFound(boundDeviceId, barcode, boundDeviceList.size, codeType, false, isScan)
            return true
        }

        // 补充鉴权逻辑
        if (productInfo.codeType == GetProductInfoByCode.CodeType.EFFICIENCY_CODE.type && !isSubDeviceOrNonNetCategory(productInfo)) {
            val boundProductCodeDeviceList = devices!!.filter { //productCode
                it.prodNo() == productInfo.productNo
            }

            if (boundProductCodeDeviceList.isNotEmpty()) {
                val boundProductCodeDeviceId = boundProductCodeDeviceList[0].deviceId()
                handleDeviceFound(boundProductCodeDeviceId, barcode, boundProductCodeDeviceList.size, codeType, true, isScan)
                return true
            }
        }
        return false
    }

    /**
     * The progress dialog is dismissed here because the bind chain ends without output once
     * isAlreadyBind returns true.
     */
    private fun handleDeviceFound(deviceId: String, barcode: String, boundListSize: Int, codeType: String, isBindForProductCode: Boolean, isScan: Boolean) {
        //GIO
        gioScanResult(codeType, BindPageUrl.ALREADY_BIND.url, "00000", barcode, isScan)

        view.dismissProgressDialog()
        view.jumpAlreadyBindPage(deviceId, boundListSize, isBindForProductCode)
    }

    /**
     * True for device role 3 or 4, or for a non-network category; such products skip the
     * product-number check in isAlreadyBind.
     */
    private fun isSubDeviceOrNonNetCategory(info: ProductInfo): Boolean {
        return "3" == info.deviceRole
            || "4" == info.deviceRole
            || Category.NON_NET == Category.getCategoryByValue(info.category)
    }

    /**
     * Replaces the shared cached product that the later bind steps read back.
     */
    internal fun saveProductInfo(productInfo: ProductInfo) {
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    /**
     * Replaces the cached BindingInfo with a fresh one marked as a scan-code entrance, so values
     * from an earlier flow are dropped. Later steps write the barcode, device id and error code
     * into this instance.
     */
    private fun saveBindingInfo() {
        val bindingInfo = BindingInfo().apply {
            entranceForGio = EntranceForGio.SCAN_CODE
            entranceL2ForGio = EntranceL2ForGio.SCAN_CODE
            bindType = "5"
            entranceType = EntranceType.SCANQRCODE
        }
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    /**
     *  1. qrLogin
     *  2. qrOauth
     */
    private fun getQrOauthType(code: String, isScan: Boolean) {
        Log.logger().debug("BindingDevice MpaasScanPresenter getQrOauthType code = $code")
        view.showProdProgressDialog()
        // Clears all cached bind data before asking which authorization process this code uses.
        DeviceBindDataCache.getInstance().clearBindDataCache()
        val qrCodeAuthInfo = QRCodeAuthInfo.Builder().code(code).timeout(GET_QR_OAUTH_TYPE_TIMEOUT).build()
        Observable
        .just("")
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .flatMap(QrOauthTypeFunction(qrCodeAuthInfo))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            //success
            Log.logger().debug("BindingDevice MpaasScanPresenter GetQrOauthType=$it")
            // Process 0 takes the older token flow, and process 1 continues only for the three
            // accepted code types; anything else ends in the failure dialog. The progress dialog
            // is dismissed here only on that failure branch.
            if (it.qrAuthProcess == 0) {
                //old process
                qrAuthorOld(code, isScan)
            } else if (it.qrAuthProcess == 1 && isCorrectQrCodeType(it)) {
                getProductInfoForQrOauth(it, code, isScan)
            } else {
                view.dismissProgressDialog()
                view.showQrLoginScanFailDialog()
            }
        }, { throwable ->
            //failure
            Log.logger().debug("BindingDevice MpaasScanPresenter GetQrOauthType error=$throwable")
            view.dismissProgressDialog()
            // Two specific return codes still open the authorization page, with the QR oauth
            // product info cached and the exception message passed. Every other error shows the
            // failure dialog.
            if (throwable is UnitException) {
                if (throwable.retCode == "-16027"
                    || throwable.retCode == "18810") {
                    cacheQrOauthProductInfo()
                    gioScanResult("novalue", BindPageUrl.QR_OAUTH_BIND.url, throwable.retCode, code, isScan)
                    view.jumpQrOauthPage(false, code, throwable.message, false, false)
                    return@subscribe
                }
            }
            gioScanResult("novalue", BindPageUrl.POP_UP.url, "400", code, isScan)
            view.showQrLoginScanFailDialog()
        })
    }

    /**
     * The comparison is exact and case-sensitive; any other type fails the process-1 branch.
     */
    private fun isCorrectQrCodeType(qrAuthCodeInfo: QRAuthCodeInfo): Boolean {
        return (qrAuthCodeInfo.qrCodeType == "QRCODE_LOGIN"
            || qrAuthCodeInfo.qrCodeType == "QRCODE_BIND"
            || qrAuthCodeInfo.qrCodeType == "QRCODE_LOGIN_BIND")
    }

    /**
     * Extracts the token from the code and checks it through QrAuthorOldFunction. A success opens
     * the authorization page with the server's success flag, and return codes 44000 and 44001 also
     * open it, with false. Other codes and errors show the failure dialog.
     */
    private fun qrAuthorOld(code: String, isScan: Boolean) {
        //old process
        val uuidToken = QrOauthUtil.getUuidTokenFromCode(code)
        Log.logger().debug("BindingDevice MpaasScanPresenter qrAuthorOld uuidToken = $uuidToken")
        Observable
            .just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(QrAuthorOldFunction(uuidToken))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice MpaasScanPresenter QrLoginScan=$it")
                view.dismissProgressDialog()
                if (it.isSuccess) {
                    cacheQrOauthProductInfo()

                    gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.value, BindPageUrl.QR_OAUTH_BIND.url, "00000", code, isScan)

                    view.jumpQrOauthPage(it.data?.success, code, it.retCode, false, false)
                } else {
                    if (it.retCode == "44000" || it.retCode == "44001") {
                        //qrLogin success or failure
                        cacheQrOauthProductInfo()

                        gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.value, BindPageUrl.QR_OAUTH_BIND.url, it.retCode, code, isScan)

                        view.jumpQrOauthPage(false, code, it.retCode, false, false)
                    } else {
                        gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.value, BindPageUrl.POP_UP.url, "400", code, isScan)
                        view.showQrLoginScanFailDialog()
                    }
                }
            }, { throwable ->
                Log.logger().debug("BindingDevice MpaasScanPresenter QrLoginScan error=${throwable.message}")
                gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.value, BindPageUrl.POP_UP.url, "400", code, isScan)
                view.dismissProgressDialog()
                view.showQrLoginScanFailDialog()
            })
    }

    /**
     * Login codes are traced as login content, and both bind types as bind content. The product is
     * fetched by the product code in the QR info. A failed lookup still opens the authorization
     * page with a success code and a flag that is true for the two bind types.
     */
    private fun getProductInfoForQrOauth(qrAuthCodeInfo: QRAuthCodeInfo, code: String, isScan: Boolean) {
        Log.logger().debug("BindingDevice MpaasScanPresenter getProductInfoForQrOauth productCode = ${qrAuthCodeInfo.deviceProductCode}")
        //GIO
        var contentType: String
        contentType = if (qrAuthCodeInfo.qrCodeType == "QRCODE_LOGIN") {
            ContentTypeForGio.QR_OAUTH_LOGIN_CODE.value
        } else {
            ContentTypeForGio.QR_OAUTH_BIND_CODE.value
        }
        Observable
            .just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                //save BindingInfo
                saveBindingInfo()
                GetProductInfo().executeUseCase(qrAuthCodeInfo.deviceProductCode)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QrOauthProductInfoConsumer(this, contentType, code, isScan, qrAuthCodeInfo), { throwable ->
                Log.logger().debug("BindingDevice MpaasScanPresenter getProductInfoForQrOauth error=${throwable.message}")
                view.dismissProgressDialog()
                cacheQrOauthProductInfo()

                gioScanResult(contentType, BindPageUrl.QR_OAUTH_BIND.url, "00000", code, isScan)

                view.jumpQrOauthPage(true, code, "00000", true, qrAuthCodeInfo.qrCodeType != "QRCODE_LOGIN")
            })
    }

    /**
     * Replaces the cached product with an empty one whose only set field is the bind type QrOauth.
     */
    private fun cacheQrOauthProductInfo() {
        val productInfo = ProductInfo()
        productInfo.bindType = "QrOauth"
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    /**
     * Resolves an app download code through DownloadCodeFunction. A returned jump URL is opened
     * directly, one return code leads to the non-network guide, and any other result or error
     * shows the network error toast.
     */
    @SuppressLint("CheckResult")
    private fun handleDownloadCode(result: String, isScan: Boolean) {
        view.showProdProgressDialog()
        Observable
            .just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(DownloadCodeFunction(result))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice MpaasScanPresenter ScanJump=$it")
                view.dismissProgressDialog()
                if (it.isSuccess && it.data?.jumpUrl != null) {
                    VirtualDomain.getInstance().goToPage(it.data?.jumpUrl)
                } else if (it.retCode == "07011") {
                    //not support code for nonnet device, need jump into guidance page
                    gioScanResult(ContentTypeForGio.APP_DOWNLOAD_CODE.value, BindPageUrl.MODEL_GUIDANCE.url, it.retCode, result, isScan)
                    view.jumpNonetScanCodeGuidePage()
                } else {
                    //other network error
                    gioScanResult(ContentTypeForGio.APP_DOWNLOAD_CODE.value, BindPageUrl.POP_UP.url, "400", result, isScan)
                    view.showNetworkErrorToast()
                }
            }, { throwable ->
                Log.logger().debug("BindingDevice MpaasScanPresenter ScanJump error=${throwable.message}")
                gioScanResult(ContentTypeForGio.APP_DOWNLOAD_CODE.value, BindPageUrl.POP_UP.url, "400", result, isScan)
                view.dismissProgressDialog()
                view.showNetworkErrorToast()
            })
    }

    /**
     * A null device type or product number becomes an empty string. The trace id is read on every
     * call, so each event carries the trace id current at that moment.
     */
    override fun analyticsScanCode(value: String, devtype: String?, prodno: String?) {
        val params = HashMap<String, String>()
        params["value"] = value
        params["devtype"] = devtype ?: ""
        params["prodno"] = prodno ?: ""
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        params["eventCategory"] = "selectBindEntrance"

        AnalyticsTool.onScanEvent(context, "scan_qrcode", "", params)
    }

    /**
     * The light, photo and camera-dialog events share the same three common parameters and differ
     * only in event method, name and label.
     */
    override fun analyticsClickScanLamp() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        params["eventCategory"] = "selectBindEntrance"

        AnalyticsTool.onClickEvent(context, "click_qrscanLamp", "", params)
    }

    override fun analyticsClickScanPhoto() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        params["eventCategory"] = "selectBindEntrance"

        AnalyticsTool.onClickEvent(context, "click_qrscanPhoto", "", params)
    }

    override fun analyticsAlertCamera() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        params["eventCategory"] = "selectBindEntrance"

        AnalyticsTool.onAlertEvent(context, "alert_camera", "", params)
    }

    override fun analyticsClickCameraOK() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        params["eventCategory"] = "selectBindEntrance"

        AnalyticsTool.onClickEvent(context, "click_cameraOK", "去设置", params)
    }

    override fun analyticsClickCameraCancel() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        params["eventCategory"] = "selectBindEntrance"

        AnalyticsTool.onClickEvent(context, "click_cameraCancel", "取消", params)
    }

    /**
     * Each trace call passes the entrance chosen in init with the type name and code. When
     * BehaviorTrace.getApi() returns null, nothing is sent.
     */
    override fun gioTracePageAppear() {
        BehaviorTrace.getApi()?.run {
            scanTabEnterPage(entrance, appTypeName, appTypeCode)
        }
    }

    override fun gioClickFindQrCode() {
        BehaviorTrace.getApi()?.run {
            scanTabFindQrCodeClick(entrance, appTypeName, appTypeCode)
        }
    }

    override fun gioClickFindQrCodeIKown()  {
        BehaviorTrace.getApi()?.run {
            scanTabFindQrCodeIKownClick(entrance, appTypeName, appTypeCode)
        }
    }

    override fun gioClickManualSelect()  {
        BehaviorTrace.getApi()?.run {
            scanTabManualSelectClick(entrance, appTypeName, appTypeCode)
        }
    }

    private fun gioClickTorch() {
        BehaviorTrace.getApi()?.run {
            scanTabTorchClick(entrance, appTypeName, appTypeCode)
        }
    }

    private fun gioClickGellary() {
        BehaviorTrace.getApi()?.run {
            scanTabGellaryClick(entrance, appTypeName, appTypeCode)
        }
    }

    /**
     * After release the field is null, so the next initScanModel builds a new scanner. scanRect is
     * kept and applied to the new scanner by initScanRect.
     */
    override fun mPScannerRelease() {
        mPaasScanner?.release()
        mPaasScanner = null
    }

    /**
     * Scan start, status reset and visibility are held by the scan service manager, not by this
     * presenter.
     */
    override fun setScanStart(start: Boolean) {
        scanServiceManager?.setScanStart(start)
    }

    override fun resetScanStatus() {
        scanServiceManager?.resetScanServiceStatus()
    }

    override fun onVisibleChanged(visibleToUser: Boolean) {
        scanServiceManager?.setVisibleToUser(visibleToUser)
    }

    private fun gioShowCameraPermissionNotice() {
        BehaviorTrace.getApi()?.run {
            scanTabCameraPermissionNoticeShow(entrance, appTypeName, appTypeCode)
        }
    }

    private fun gioClickCameraPermissionNotice() {
        BehaviorTrace.getApi()?.run {
            scanTabCameraPermissionNoticeClick(entrance, appTypeName, appTypeCode)
        }
    }

    /**
     * check bind type: SoftAP, change to BLE&SoftAP
     */
    private fun changeBindTypeSoftApToBLESoftAp(productInfo: ProductInfo) {
        // Both conversions target BLE&SoftAP and neither produces the other's input, so the order
        // of the two calls does not matter.
        if (productInfo.bindType == "SoftAP") {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

    /**
     * check bind type: SoftAPOnly, change to BLE&SoftAP
     */
    private fun changeBindTypeSoftApOnlyToBLESoftAp(productInfo: ProductInfo) {
        if (productInfo.bindType == "SoftAPOnly") {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

    /**
     * The path values are matched with contains, so they may appear anywhere in the decoded text.
     */
    companion object {
        private const val PREVIEW_SCALE_1_0 = 1.0f
        private const val PREVIEW_SCALE_1_5 = 1.5f
        private const val CROP_WIDTH_1_1 = 1.1f
        /**
         * Fraction of the aperture's width and height added on each side before mapping to camera
         * coordinates.
         */
        private const val EXPAND_X_005 = 0.05
        /**
         * Used to round scan-rect edges down to a multiple of 4; with RECT_8, it yields half the
         * side difference in multiples of 4.
         */
        private const val RECT_4 = 4
        private const val RECT_8 = 8
        /**
         * Request code passed to requestPermissions when asking again from the permission notice.
         */
        private const val REQUEST_CODE_CAMERA = 1011
        /**
         * Passed to the QRCodeAuthInfo builder as its timeout; that builder defines the unit.
         */
        private const val GET_QR_OAUTH_TYPE_TIMEOUT = 15

        // get invitation info
        private const val PATH_SCAN_INVITE_CODE = "uplusAppInviteCode="
        private const val PATH_SCAN_BIND_USER = "haier/beta/bindinguser/"
        //当uri有postfix的时候，才再解析
        private const val MARK_SCAN_BIND_USER = "-view"
        /**
         * Counts as a download code only together with the matching _p query value.
         */
        private const val PATH_SCAN_DOWNLOAD = "zj9.co/U/"
        private const val KEY_SCAN_DOWNLOAD = "_p"
        private const val VALUE_SCAN_DOWNLOAD = "jp"

        /**
         * isJoin value of a device that is not allowed to join
         */
        const val NONSUPPORT_JOIN = 0
    }

}
