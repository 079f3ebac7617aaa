/*
 * Runs a camera code-scanning screen whose look and behaviour are set by string extras on the
 * launching Intent. A presenter does the scanning and calls back into this Activity through the
 * contract view methods: it receives the presenter via setPresenter and reports decoded text via
 * showScanResult. The lifecycle drives the scan: onResume starts it when camera permission is
 * granted, and onPause stops it. A decoded value that passes the optional regex rule is returned
 * through VirtualDomain.goBackWithResult and the screen closes. The custom buttons only navigate
 * to their links after a connectivity check.
 */
package com.galdarix.uhome.uplus.upscan.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uplus.upscan.R
import com.galdarix.uhome.uplus.upscan.provider.ScanManager
import com.galdarix.uhome.uplus.upscan.util.ScanUtil
import com.galdarix.uhome.uplus.upscan.widget.FinderView
import com.galdarix.uhome.uplus.upscan.widget.ScanLineView
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.util.NativeConvertUtil
import com.galdarix.uhome.uppermission.util.PermissionUtil
import com.galdarix.uhome.vdn.VirtualDomain
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.EnumSet

class UpScanActivity : Activity(), UpScanContract.View {

    companion object {
        /**
         * Intent extra keys read in initIntentParam; a custom button is shown only when both its
         * title extra and its link extra are non-empty.
         */
        const val BUTTON_LEFT_TITLE = "btn1_Title"
        const val BUTTON_LEFT_LINK="btn1_Link"
        const val BUTTON_RIGHT_TITLE = "btn2_Title"
        const val BUTTON_RIGHT_LINK="btn2_Link"

        const val SCAN_TITLE = "scanTitle"//扫码标题
        const val SCAN_CONTENT_TIP= "scanContent"//扫描提示语
        const val SCAN_Error_TOAST="scanError"//扫码错误提示
        const val SCAN_RULE="scanRules"//扫码内容正则校验
        /**
         * The album icon is made visible only when this extra is exactly the string "1"; any other
         * value or a missing extra leaves it INVISIBLE, so it still takes its layout space.
         */
        const val SHOW_ALBUM= "showAlbum"

        /**
         * Matched in onActivityResult to send the picked image's Uri to presenter.scanFromUri.
         */
        const val REQUEST_CODE_PHOTO = 2

        //trace
        const val TRACE_SCAN_RESULT_ID="MB37416"
        /**
         * Key and values of the trace map sent from showScanResult, one for each outcome.
         */
        const val TRACE_SCAN_RESULT_KEY="result"
        const val TRACE_SCAN_RESULT_VALUE_SUCCESS="成功"
        const val TRACE_SCAN_RESULT_VALUE_FAIL="失败"
        const val TRACE_BTN_OPEN_CLICK="MB37415"

    }
    private lateinit var ivBack:ImageView
    private lateinit var btnLeft:TextView
    private lateinit var btnRight:TextView
    private lateinit var ivAlbum:ImageView
    private lateinit var scanTvTitle: TextView
    private lateinit var scanTvTip: TextView
    private lateinit var btnOpenPer:Button
    private lateinit var surfaceView: APTextureView
    private lateinit var scanLineView: ScanLineView
    private lateinit var scanView: RelativeLayout
    private lateinit var layoutPermission: LinearLayout

    private var btnLeftTitle:String?=null//左按钮名称
    private var btnLeftLink:String?=null//左按钮跳转链接
    private var btnRightTitle:String?=null//右按钮名称
    private var btnRightLink:String?=null//右按钮跳转链接
    private var scanTitle:String?=null//扫码标题
    private var scanErrorToast:String?=null//扫码错误提示
    private var scantTip:String?=null //扫码提示
    private var showAlbum:String?=null
    private var scanRule:String?=null//扫码内容校验
    private var presenter: UpScanContract.Presenter?=null
    /**
     * False until the first onResume finishes, so camera permission is requested automatically
     * only on the first resume; later resumes without permission leave the permission layout as it
     * is.
     */
    private var isStarted = false
    /**
     * Fallback drawable, passed to ScanUtil.getScanDrawableId when ScanManager supplies no usable
     * background.
     */
    private var scanButtonBackground = R.drawable.default_upscan_bg_bt


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upscan_activity_common_page)
        //初始化扫码Intent传参
        initIntentParam()
        //初始化扫码实例
        try {
            // The new instance is not kept here; the presenter field is filled only through
            // setPresenter, and every later use is null-safe, so without that call no scan starts.
            UpScanPresenter(this,this)
            // These listeners use views that are assigned only in initView, which onCreate never
            // calls itself; if those views are still unset, the lateinit access throws and the
            // catch below closes the screen.
            setCLickListener()
            setParam()
            //初始化网络状态
            isNetConnect(null)
            ScanUtil.upTrace("MB17693")
        } catch (e: Exception) {
            Log.logger().debug("onCreate error=$e")
            finish()
        }
    }

    override fun setPresenter(presenter: UpScanContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * 初始化传参
     */
    private fun initIntentParam() {
        val intent = intent
        if (intent!=null) {
            btnLeftLink = intent.getStringExtra(BUTTON_LEFT_LINK)
            btnLeftTitle = intent.getStringExtra(BUTTON_LEFT_TITLE)
            btnRightLink = intent.getStringExtra(BUTTON_RIGHT_LINK)
            btnRightTitle =intent.getStringExtra(BUTTON_RIGHT_TITLE)
            scanTitle = intent.getStringExtra(SCAN_TITLE)//扫码标题
            scanErrorToast =intent.getStringExtra(SCAN_Error_TOAST)
            scantTip = intent.getStringExtra(SCAN_CONTENT_TIP)//扫码提示
            scanRule = intent.getStringExtra(SCAN_RULE)//扫码正则校验
            showAlbum = intent.getStringExtra(SHOW_ALBUM) //是否显示右侧相册
        }
    }

    /**
     * Every view is looked up here with !!, so a layout missing any of these ids throws rather
     * than leaving a null field.
     */
    override fun initView() {
        surfaceView = findViewById(R.id.upscan_surface_view)!!
        scanLineView = findViewById(R.id.scan_ray_view)!!
        scanView = findViewById(R.id.scan_view)!!
        val finderView = findViewById<FinderView>(R.id.scan_finder_view)!!
        scanLineView.setFinderView(finderView)
        ivAlbum= findViewById(R.id.right_iv)!!
        btnLeft = findViewById(R.id.scan_custom_btn_left)!!
        btnRight = findViewById(R.id.scan_custom_btn_right)!!
        scanTvTitle = findViewById(R.id.scan_title)!!
        scanTvTip=findViewById(R.id.scan_tip)!!
        ivBack = findViewById(R.id.scan_back)!!
        btnOpenPer = findViewById(R.id.scan_open_per)!!
        layoutPermission = findViewById(R.id.scan_permission_layout)!!
    }

    private fun setParam(){
        val background = ScanManager.getScanButtonBackground()
        scanButtonBackground =ScanUtil.getScanDrawableId(this,background,scanButtonBackground)
        btnOpenPer.setBackgroundResource(scanButtonBackground)
        //左按钮名称
        when {
            // Branch order means a missing link hides the button even when a title was given, and
            // a missing title hides it even when a link was given.
            btnLeftLink.isNullOrEmpty() ->  btnLeft.visibility = View.GONE
            btnLeftTitle.isNullOrEmpty() ->  btnLeft.visibility = View.GONE
            else -> {
                btnLeft.visibility = View.VISIBLE
                btnLeft.text =btnLeftTitle
            }
        }
        btnLeft.setBackgroundResource(scanButtonBackground)
        //右按钮
        when {
            btnRightLink.isNullOrEmpty() ->  btnRight.visibility = View.GONE
            btnRightTitle.isNullOrEmpty() ->  btnRight.visibility = View.GONE
            else -> {
                btnRight.visibility = View.VISIBLE
                btnRight.text =btnRightTitle
            }
        }
        btnRight.setBackgroundResource(scanButtonBackground)
        //扫码标题
        scanTvTitle.text =
            when {
                scanTitle.isNullOrEmpty() ->  getString(R.string.UpScan_common_title)
                // Titles longer than 8 characters are cut to their first 8, e.g. a 10-character
                // title shows only characters 0 to 7.
                scanTitle!!.length>8 ->  scanTitle!!.subSequence(0,8)
                else -> scanTitle
            }
        when {
            // A non-empty tip sets only the text, so visibility stays whatever the layout
            // declares.
            scantTip.isNullOrEmpty() -> scanTvTip.visibility=View.GONE
            else-> scanTvTip.text = scantTip
        }
        ivAlbum.visibility = if (showAlbum == "1") View.VISIBLE else View.INVISIBLE
    }


    private fun setCLickListener(){
        ivAlbum.setOnClickListener { pickImageFromGallery() } //进入相册选取识别图片
        btnLeft.setOnClickListener { isNetConnect(btnLeftLink) }    //左侧按钮点击
        btnRight.setOnClickListener{ isNetConnect(btnRightLink) }   //右侧按钮点击
        ivBack.setOnClickListener { finish() }                      //返回按钮点击
        // Opens the system permission settings so a user who denied the camera can grant it; the
        // next onResume re-checks and starts scanning.
        btnOpenPer.setOnClickListener {
            ScanUtil.upTrace(TRACE_BTN_OPEN_CLICK)
            PermissionUtil.jumpPermissionManager(this) }
    }

    /**
     * 扫码结果回调
     * @param scanResult  扫码结果
     */
    override fun showScanResult(scanResult: String?) {
        Log.logger().debug("scan result is ${scanResult ?: ""} scanRule is $scanRule")
        // The callback may arrive off the main thread, so the toast, finish and result hand-back
        // run on the UI thread.
        runOnUiThread {
            val hashMap = HashMap<String,Any>()
            //校验扫码结果
            if(scanRule.isNullOrEmpty() || scanResultCompile(scanResult)){//校验通过
                hashMap[TRACE_SCAN_RESULT_KEY] = TRACE_SCAN_RESULT_VALUE_SUCCESS
                val data = Bundle()
                data.putString("scanResult",scanResult?:"")
                VirtualDomain.getInstance().goBackWithResult(data)
                finish()
                Log.logger().debug("scan result $scanResult")
            }else{
                hashMap[TRACE_SCAN_RESULT_KEY] = TRACE_SCAN_RESULT_VALUE_FAIL
                // When the text fails the rule, scanning restarts and the configured error toast
                // is shown, so the user can try another code.
                if (scanRule !=null){
                    presenter?.restartScan()
                    MToast(this@UpScanActivity,scanErrorToast)
                    Log.logger().debug("scan result error restartScan")
                }
            }
            // The trace is sent for both outcomes, after the map has been filled with the success
            // or failure value.
            ScanUtil.upTrace(TRACE_SCAN_RESULT_ID ,hashMap)
        }
    }

    /**
     * Returns false for a null or empty result and for a rule that is not a valid regex. The
     * pattern must match the whole string: rule "\\d+" accepts "123" but rejects "a123".
     */
    private fun scanResultCompile(result: String?): Boolean {
        if (result.isNullOrEmpty()) return false
        try {
            // Reached only after showScanResult has seen a non-empty rule, so the !! does not
            // throw here.
            val matches = scanRule!!.toRegex().matches(result)
            return matches
        } catch (e: Exception) {
            Log.logger().debug("scanResultCompile error=$e")
            return false
        }
    }


    private fun pickImageFromGallery() {
        // Read-storage permission is requested on every album tap; a denial only logs, and nothing
        // is shown to the user.
        val perm: EnumSet<Permission> = NativeConvertUtil.getPermissionSet(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        PermissionManager.getInstance().requestObserverPermission(this, perm)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    // The scanner is set up before the picker opens so that scanFromUri can use it
                    // in onActivityResult.
                    presenter?.initMPScanner(surfaceView)
                    val albumIntent =  Intent(Intent.ACTION_PICK)
                    albumIntent.type = "image/*"
                    try {
                        // Catches the case where no installed app handles ACTION_PICK for images.
                        startActivityForResult(albumIntent, REQUEST_CODE_PHOTO)
                    } catch (e: Exception) {
                        Log.logger().error("pickImageFromGallery failed", e)
                    }

                } else {
                    Log.logger().error("pickImageFromGallery failed not permission")
                }
            }, {
                Log.logger().error("pickImageFromGallery error", it)
            })
    }


    override fun onResume() {
        super.onResume()
        // Permission is checked on every resume, so scanning and the line animation restart after
        // returning from settings, the album or the background.
        if (PermissionUtil.isPermissionGranted(this, Permission.CAMERA)) {
            Log.logger().debug("onResume startScan")
            layoutPermission.visibility = View.GONE
            presenter?.initMPScanner(surfaceView)
            presenter?.startScan()
            scanLineView.startScanLineAnimation()
        } else if (!isStarted) {
            applyCameraPermission()
        }
        isStarted = true
    }

    override fun onPause() {
        super.onPause()
        // Stopping here pairs with the restart in onResume, so the camera is not held while the
        // screen is hidden.
        presenter?.stopScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns null data or a null Uri, and it is ignored.
        if (data != null && data.data != null) {
            Log.logger().debug("onActivityResult requestCode=$requestCode, data=${data.data}")
            when (requestCode) {
                REQUEST_CODE_PHOTO -> {
                    if (presenter!=null){
                        presenter!!.scanFromUri(data.data!!)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destory()
    }


    /**
     * Contract getters expose the scan area size and the scan line view's size and screen
     * position; setTransform applies a Matrix to the preview texture.
     */
    override fun getScanViewHeight()=scanView.height

    override fun getScanViewWidth()=scanView.width

    override fun setTransform(transform: Matrix) {
        surfaceView.setTransform(transform)
    }
    override fun getLineViewHeigh()=scanLineView.height

    override fun getLineViewWidth()=scanLineView.width

    override fun getLocationOnScreen(array: IntArray) {
        scanLineView.getLocationOnScreen(array)
    }

    /**
     * Connectivity is queried on an io thread and the result is handled on the main thread; a
     * connected state navigates only when url is non-null.
     */
    private fun isNetConnect(url: String?) {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                //查询当前网络是否可用
                val manager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // No active network counts as disconnected.
                Observable.just(manager.activeNetworkInfo?.isConnected == true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it){
                    if (url !=null) VirtualDomain.getInstance().goToPage(url)
                }else{
                    MToast(this@UpScanActivity,R.string.UpScan_net_UnConnect)
                }
            }, {
                Log.logger().error("isNetConnect error", it)
            })

    }

    private fun applyCameraPermission() {
        // Only the camera permission group is requested; a denial or an error shows the permission
        // layout with its open-settings button instead of starting the scan.
        val perm = EnumSet.of(NativeConvertUtil.getPermissionGroup(Manifest.permission.CAMERA))
        PermissionManager.getInstance().requestObserverPermission(this, perm, false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    layoutPermission.visibility = View.GONE
                    presenter?.initMPScanner(surfaceView)
                    presenter?.startScan()
                    scanLineView.startScanLineAnimation()
                    Log.logger().debug("applyCameraPermission start scan")
                } else {
                    Log.logger().error("applyCameraPermission Denied")
                    layoutPermission.visibility = View.VISIBLE
                }
            }, {
                Log.logger().error("UpScan applyCameraPermission error", it)
                layoutPermission.visibility = View.VISIBLE
            })
    }
}
