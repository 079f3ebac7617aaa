/*
 * Drives the screen that shows device-binding progress: a step list in a RecyclerView, a progress
 * bar, step animations and a set of bottom-anchored dialogs for signal, access-point, router,
 * password and exit cases. A BindPresenter calls the NewStepView methods, often from other
 * threads, so most of them post their work to the UI thread. Button handlers call back into the
 * presenter for analytics and for control such as restartBind, stopBind and setPassword. Dialogs
 * kept in fields are shared state: onResume checks three of them before restarting the bind.
 * startCountdown owns a Timer that fills the progress bar, and a CountDownTimer runs the
 * access-point check after returning from Wi-Fi settings.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.FindPasswordDialogActivity
import com.galdarix.uhome.uplus.binding.ui.ConnectHotPointDialog
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class NewStepFragment : Fragment(), BindContract.NewStepView {

    /**
     * Set only through setPresenter with a safe cast, so a presenter that is not a BindPresenter
     * leaves this null and every presenter?. call in the class does nothing.
     */
    internal var presenter: BindPresenter? = null
    private var bindStepAdapter: NewBindStepAdapter? = null

    /**
     * The one access-point failure dialog; showConnectFailedDialog reuses it while it is showing
     * instead of stacking a second one.
     */
    internal var connectHotPointDialog: ConnectHotPointDialog? = null
    private var mProgressDialog: MProgressDialog? = null
    private var connectStep1AnimationDrawable: AnimationDrawable? = null
    /**
     * This class never assigns the step 2 and step 3 drawables; it only stops them in
     * stopStep2Animation and stopStep3Animation and checks isRunning before starting step 3.
     */
    internal var connectStep2AnimationDrawable: AnimationDrawable? = null
    internal var connectStep3AnimationDrawable: AnimationDrawable? = null
    internal var wifiStep3AnimationDrawable: AnimationDrawable? = null
    internal var cloudStep3AnimationDrawable: AnimationDrawable? = null
    /**
     * The signal dialog and the views below it are cached so that updateSignalLevel and
     * updateSignalLevelCountdown can change an open dialog; they stay null until
     * showSignalLevelDialog first runs.
     */
    private var bleSignalLevelDialog: AlertDialog? = null
    private var signalLevelTips: TextView? = null
    private var signalLevelDescription: TextView? = null
    private var signalLevelCountdown: TextView? = null
    private var signalLevelImg: ImageView? = null
    private var signalLevelIcon: ImageView? = null
    private var signalLevelScanTips: TextView? = null

    /**
     * The exit-block dialog. dismissDialog closes only this one, and onResume skips the bind
     * restart while it is showing.
     */
    internal var mAlertDialog: MAlertDialog? = null

    private var passwordErrorDialog:AlertDialog? = null
    internal var etPassword: EditText? = null
    internal var qcBindDialog: AlertDialog? = null

    /**
     * Read once from the cache singleton when the fragment is constructed. It is used only for the
     * app type name in the exit dialog.
     */
    internal var productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo

    /**
     * A non-null timer means the progress countdown is running. startCountdown refuses to start a
     * second one, and stopCountdown nulls both fields so a new one can start.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Filled in onActivityCreated, which runs before onStart, so analyticsPageAppear receives it.
     */
    private var referPageId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_step_bind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside this block `this` is the hosting Activity, which is why it is passed as the
        // context to the layout manager and the adapter.
        activity?.run {
            val statusPaddingView = requireView().findViewById<View>(R.id.status_padding_view)
            if (statusPaddingView != null) {
                // The padding view is given exactly the status bar height so the content starts
                // below the status bar that ImmersionBar draws over.
                val realHeight = StandardUtil.getStatusBarHeight(this)
                val layoutParams = statusPaddingView.layoutParams
                layoutParams?.height = realHeight
                statusPaddingView.layoutParams = layoutParams

                //沉浸式相关设置
                ImmersionBar.with(this@NewStepFragment).statusBarView(statusPaddingView)
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init()
            }

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_config_device_step)
            val gridLayoutManager = NewStepLinearLayoutManager(this, this)
            gridLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerView?.layoutManager = gridLayoutManager
            bindStepAdapter = NewBindStepAdapter(this)
            requireView().findViewById<RecyclerView>(R.id.rv_config_device_step)?.adapter = bindStepAdapter
        }

        requireView().findViewById<ImageView>(R.id.nav_icon_back)?.run {
            // Leaving by the back icon is blocked: after the four analytics calls it only shows
            // the exit-block dialog and never finishes the activity.
            setOnClickListener {
                presenter?.analyticsClickNavbarPop()
                presenter?.analyticsAlertQuit()
                presenter?.gioPageBack()
                presenter?.gioPageBackDialog()
                showExitBlockDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //返回键退出被阻断弹窗
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            return
        }
        //密码错误弹窗
        if (null != passwordErrorDialog && passwordErrorDialog!!.isShowing) {
            return
        }
        //高级版ap模式提示弹窗
        if (null != qcBindDialog && qcBindDialog!!.isShowing) {
            return
        }
        //已经连接失败APP未不到热点，此时手动关掉这个弹窗
        connectHotPointDialog?.showConnectApFailureQuestionView()
        // Runs on every resume, including the first one after presenter.start(). For example,
        // returning from the find-password page while the password dialog is open takes the early
        // return above, so the bind is not restarted behind that dialog.
        presenter?.restartBind()
    }

    override fun onPause() {
        super.onPause()
        // Cancels the five-second access-point check and its loading dialog so they do not keep
        // running while the page is in the background.
        stopLoadingCountDownTimer()
        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed so the dialog windows do not outlive the activity.
        mAlertDialog?.cancel()
        passwordErrorDialog?.dismiss()
        bleSignalLevelDialog?.dismiss()
        connectHotPointDialog?.dismiss()
        // The presenter is told last, after every dialog window this fragment holds has been
        // closed.
        presenter?.destroyBind()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // presenter.start() runs before the first onResume, so the restartBind in onResume always
        // follows it.
        presenter?.start()
        referPageId = activity?.intent?.getStringExtra("referpageid")
    }

    override fun setPresenter(presenter: BindContract.Presenter?) {
        this.presenter = presenter as? BindPresenter
    }

    override fun showDeviceImage(url: String?) {
        context?.run {
            applicationContext?.run {
                // A null URL leaves all three images as they were; the early return exits only
                // this inner block, which is the whole method body.
                if (url == null) {
                    return
                }
                // RESOURCE keeps only the decoded, transformed image in Glide's disk cache.
                // Binding to the application context means the request is not tied to this
                // fragment's lifecycle.
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                // Each of the three image views is loaded only if the inflated layout contains it,
                // and each falls back to default_device_icon if the load fails.
                if (requireView().findViewById<ImageView>(R.id.iv_device_image_1) != null) {
                    Glide.with(applicationContext).load(url).apply(requestOptions)
                        .error(R.drawable.default_device_icon)
                        .into(requireView().findViewById(R.id.iv_device_image_1))
                }

                if (requireView().findViewById<ImageView>(R.id.iv_device_image_2) != null) {
                    Glide.with(applicationContext).load(url).apply(requestOptions)
                        .error(R.drawable.default_device_icon)
                        .into(requireView().findViewById(R.id.iv_device_image_2))
                }

                if (requireView().findViewById<ImageView>(R.id.iv_device_image_3) != null) {
                    Glide.with(applicationContext).load(url).apply(requestOptions)
                        .error(R.drawable.default_device_icon)
                        .into(requireView().findViewById(R.id.iv_device_image_3))
                }
            }
        }
    }

    override fun jumpSuccessPage() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val bindingInfo = deviceBindDataCache.bindingInfo
        // A missing password type is reported as "novalue". The SSID is passed as stored, which
        // may be null.
        val encryptType = bindingInfo.passwordType?:"novalue"
        val ssid = bindingInfo.ssid
        BehaviorTrace.getApi()?.run {
            bindingResult(encryptType, "0", ssid)
        }
        // Unlike jumpFailurePage, this starts FinishActivity without finishing the current
        // activity.
        Intent(activity, FinishActivity::class.java).run {
            putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
            startActivity(this)
        }
    }

    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch("#/error")
        activity?.finish()
    }

    override fun exitPage() {
        activity?.finish()
    }

    override fun showStepView(rateList: List<BindStepInfo>) {
        // Posting to the UI thread lets the presenter call this from any thread; the adapter gets
        // the new list and a full refresh together.
        activity?.runOnUiThread {
            bindStepAdapter?.initRateModelList(rateList)
            bindStepAdapter?.notifyDataSetChanged()
        }
    }

    override fun setProgress(progress: Int) {
        activity?.runOnUiThread {
            // Also called from the TimerTask thread in startCountdown, which is why it posts to
            // the UI thread before touching the view.
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            progressBar?.progress = progress
        }
    }

    override fun showBindConfigTitle(text: String?) {
        // Unlike the step and progress methods, this does not post to the UI thread, so it must be
        // called on the main thread.
        val titleText = requireView().findViewById<TextView>(R.id.binding_device_title)
        titleText?.text = text
    }

    override fun showBindConfigSubTitle(text: String?) {
        val subTitleTextView = requireView().findViewById<TextView>(R.id.add_device_tips)
        subTitleTextView?.text = text
    }

    override fun refreshStepView() {
        activity?.runOnUiThread {
            bindStepAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The three access-point failure variants differ only in their analytics event. Each closes
     * the exit-block dialog and then shows the same connect-failed dialog; apName does not change
     * the dialog.
     */
    override fun showConnectApFailureDialog(apName: String?) {
        presenter?.analyticsAlertConnectAp()

        activity?.runOnUiThread {
            dismissDialog()
            showConnectFailedDialog()
        }
    }

    override fun showConnectApNothingDialog(apName: String?) {
        presenter?.analyticsAlertScanAp()

        activity?.runOnUiThread {
            dismissDialog()
            showConnectFailedDialog()
        }
    }

    override fun showConnectApErrorDialog(apName: String?) {
        presenter?.analyticsAlertConnectOtherAp()

        activity?.runOnUiThread {
            dismissDialog()
            showConnectFailedDialog()
        }
    }

    override fun switchToStepPage() {
        Intent(activity, GuideHomeActivity::class.java).run {
            putExtra("activity_flag", 0)
            putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
            startActivity(this)
        }
    }

    override fun switchToHomePage() {
        Intent(activity, BindHomeActivity::class.java).run {
            putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
            startActivity(this)
        }
    }

    /**
     * Shows at most one signal dialog. If it is already showing, this returns without applying
     * signalLevel, so later changes must go through updateSignalLevel. Otherwise a new dialog is
     * built and the cached view fields are repointed at its views.
     */
    override fun showSignalLevelDialog(signalLevel: Int) {
        activity?.run {
            if (bleSignalLevelDialog != null) {
                val isShowNow = bleSignalLevelDialog!!.isShowing
                if (isShowNow) {
                    return
                }
            }
            bleSignalLevelDialog = AlertDialog.Builder(this).create()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_ble_signal_level, null)
            val window = bleSignalLevelDialog!!.window
            bleSignalLevelDialog!!.setView(view)
            bleSignalLevelDialog!!.show()
            // The window is placed at the bottom and given full width after show(), as in the
            // other bottom dialogs built in this class.
            window?.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.dialog_open)
                setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                attributes?.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                setAttributes(attributes)
            }
            signalLevelDescription = view.findViewById(R.id.ble_signal_level_description)
            signalLevelTips = view.findViewById(R.id.ble_signal_level_description_tips)
            signalLevelCountdown = view.findViewById(R.id.ble_signal_level_countdown)
            signalLevelImg = view.findViewById(R.id.iv_signal_level)
            signalLevelScanTips = view.findViewById(R.id.tv_signal_level_scan_tips)
            signalLevelIcon = view.findViewById(R.id.ble_signal_level_icon)

            // The continue button only reports to the presenter; it does not call dismiss on the
            // dialog itself.
            view.findViewById<TextView>(R.id.ble_signal_level_countdown_continue)?.setOnClickListener {
                presenter?.gioTraceSignalLevelDialogResult("2")
                presenter?.dismissSignalLevelDialogAndConfig(0)
            }

            // Not cancelable, so the back key cannot close it; it closes only through
            // dismissSignalLevelDialog.
            bleSignalLevelDialog?.setCancelable(false)

            // Applies the initial level to the views that were just bound to the new dialog.
            updateSignalLevel(signalLevel)
        }

    }

    override fun dismissSignalLevelDialog() {
        activity?.run {
            // A finishing or destroyed activity is skipped so the dialog's window is not dismissed
            // after it is gone.
            if (isFinishing || isDestroyed) {
                return
            }
            if (bleSignalLevelDialog == null) {
                return
            }
            val isShowNow = bleSignalLevelDialog!!.isShowing
            if (isShowNow) {
                bleSignalLevelDialog!!.dismiss()
            }
        }
    }

    override fun updateSignalLevelCountdown(text: String) {
        // Does nothing until a signal dialog has been shown. At levels 4 and 5 the countdown view
        // is hidden, so new text set here is not visible.
        signalLevelCountdown?.text = text
    }


    /**
     * Levels 0 and 1 share the poor look and 2 is fair. Level 3 uses the same image and colour as
     * 2 but different texts. Levels 4 and 5 look identical and hide the countdown and tips. For
     * example, going from 4 back to 2 makes the countdown visible again. Any other value is only
     * logged and leaves the views unchanged. Like the other update methods, this does not post to
     * the UI thread.
     */
    override fun updateSignalLevel(signalLevel: Int) {
        activity?.run {
            when (signalLevel) {
                0, 1 -> {
                    signalLevelCountdown?.visibility = View.VISIBLE
                    signalLevelTips?.visibility = View.VISIBLE
                    signalLevelIcon?.setImageResource(R.drawable.signal_level_1)
                    signalLevelImg?.setImageResource(R.drawable.ble_signal_level_poor)
                    signalLevelDescription?.text = getString(R.string.dialog_signal_level_poor)
                    signalLevelDescription?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.config_text_wifi_red
                        )
                    )
                    signalLevelScanTips?.text = getString(R.string.signal_level_poor_description)
                    signalLevelScanTips?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.config_text_wifi_red
                        )
                    )
                }

                2 -> {
                    signalLevelCountdown?.visibility = View.VISIBLE
                    signalLevelTips?.visibility = View.VISIBLE
                    signalLevelIcon?.setImageResource(R.drawable.signal_level_2)
                    signalLevelImg?.setImageResource(R.drawable.ble_signal_level_average)
                    signalLevelDescription?.text = getString(R.string.dialog_signal_level_fair)
                    signalLevelDescription?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.ble_signal_level_average_color
                        )
                    )
                    signalLevelScanTips?.text = getString(R.string.signal_level_fair_description)
                    signalLevelScanTips?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.ble_signal_level_average_color
                        )
                    )
                }

                3 -> {
                    signalLevelCountdown?.visibility = View.VISIBLE
                    signalLevelTips?.visibility = View.VISIBLE
                    signalLevelIcon?.setImageResource(R.drawable.signal_level_3)
                    signalLevelImg?.setImageResource(R.drawable.ble_signal_level_average)
                    signalLevelDescription?.text = getString(R.string.dialog_signal_level_average)
                    signalLevelDescription?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.ble_signal_level_average_color
                        )
                    )
                    signalLevelScanTips?.text = getString(R.string.signal_level_average_description)
                    signalLevelScanTips?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.ble_signal_level_average_color
                        )
                    )
                }

                4 -> {
                    signalLevelCountdown?.visibility = View.GONE
                    signalLevelTips?.visibility = View.GONE
                    signalLevelIcon?.setImageResource(R.drawable.signal_level_4)
                    signalLevelImg?.setImageResource(R.drawable.checkbox_enable)
                    signalLevelDescription?.text = getString(R.string.dialog_signal_level_excellent)
                    signalLevelDescription?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.light_blue
                        )
                    )
                    signalLevelScanTips?.text =
                        getString(R.string.signal_level_excellent_description)
                    signalLevelScanTips?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.light_blue
                        )
                    )
                }

                5 -> {
                    signalLevelCountdown?.visibility = View.GONE
                    signalLevelTips?.visibility = View.GONE
                    signalLevelIcon?.setImageResource(R.drawable.signal_level_5)
                    signalLevelImg?.setImageResource(R.drawable.checkbox_enable)
                    signalLevelDescription?.text = getString(R.string.dialog_signal_level_excellent)
                    signalLevelDescription?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.light_blue
                        )
                    )
                    signalLevelScanTips?.text =
                        getString(R.string.signal_level_excellent_description)
                    signalLevelScanTips?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.light_blue
                        )
                    )
                }

                else -> {
                    Log.logger().debug("BindingDevice updateBleSignalLevel {}", signalLevel)
                }

            }
        }

    }

    /**
     * Both analytics events fire even when the activity is gone and no dialog appears. The dialog
     * is not kept in a field, so nothing in this class except its two buttons, which receive it
     * through a reference, can close it.
     */
    override fun showConnectRouterFailureDialog(ssid: String?) {
        presenter?.analyticsAlertConnectRouter()
        presenter?.gioAlertConnectRouter()

        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            val alertDialog = AlertDialog.Builder(this).create()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_ap_not_found, null)
            val window = alertDialog.window
            alertDialog.setView(view)
            alertDialog.show()
            window?.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.dialog_open)
                setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                attributes?.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                setAttributes(attributes)
            }
            val title = view.findViewById<TextView>(R.id.title)
            val content = view.findViewById<TextView>(R.id.content)
            val cancel = view.findViewById<Button>(R.id.btn_cancel)
            val retry = view.findViewById<Button>(R.id.btn_retry)
            title?.text = getString(R.string.new_connect_router_title)
            // A null ssid is passed as-is to String.format here, while the listeners below get an
            // empty string instead.
            content?.text = java.lang.String.format(
                getString(R.string.new_connect_router_failure), ssid
            )

            retry?.text = getString(R.string.go_setting)
            retry?.setOnClickListener(ConnectRouterOkClickListener(Ref.ObjectRef<AlertDialog>().apply { element = alertDialog }, this@NewStepFragment, ssid ?: ""))

            cancel?.setOnClickListener(
                ConnectRouterCancelClickListener(
                    Ref.ObjectRef<AlertDialog>().apply { element = alertDialog }, this@NewStepFragment, ssid ?: ""
                )
            )

            // Not cancelable, so only the two buttons can close it.
            alertDialog.setCancelable(false)
        }

    }

    /**
     * Despite the general name, this closes only the exit-block dialog in mAlertDialog; every
     * other dialog is left open.
     */
    override fun dismissDialog() {
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            if (mAlertDialog != null) {
                val showing = mAlertDialog?.isShowing
                if (showing == true) {
                    mAlertDialog?.dismiss()
                }
            }
        }
    }

    /**
     * The AP-not-found view inside the hotspot dialog is closed first, then the dialog itself if
     * it is showing. The analytics event is sent even when the activity is finishing.
     */
    override fun dismissShowConnectApFailureDialog() {
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            connectHotPointDialog?.run {
                dismissApNotFoundDialog()
                if (isShowing) {
                    dismiss()
                }
            }
        }
        presenter?.gioConnectApDisappear()
    }

    override fun showPasswordErrorDialog(ssid: String?) {
        // Because run is inline, these returns leave showPasswordErrorDialog entirely, so a dialog
        // that is already showing is not duplicated and no analytics are sent.
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            if (passwordErrorDialog != null && passwordErrorDialog!!.isShowing) {
                return
            }
        }

        presenter?.gioPasswordDialogShow()
        presenter?.gioTraceShowFindPassword(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url)
        presenter?.analyticsClickAlertPSW()

        activity?.run {
            // A new dialog is created each time one is not showing. The field is replaced, so
            // onResume and onDestroy see only the latest one.
            passwordErrorDialog = AlertDialog.Builder(this).create()
            val view =
                LayoutInflater.from(this).inflate(R.layout.dialog_binding_password_error, null)
            val window = passwordErrorDialog?.window
            passwordErrorDialog?.setView(view)
            passwordErrorDialog?.setCancelable(false)
            passwordErrorDialog?.show()
            window?.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.dialog_open)
                setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                attributes?.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                setAttributes(attributes)
            }
            etPassword = view.findViewById(R.id.et_wifi_input)

            view.findViewById<CheckBox>(R.id.cb_pwd_show)
                .setOnCheckedChangeListener { _, isChecked ->
                    val index = etPassword?.selectionStart ?: 0
                    etPassword?.transformationMethod =
                        if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                    etPassword?.setSelection(index)
                }
            view.findViewById<TextView>(R.id.tv_wifi_ssid)?.text = ssid ?: ""

            // Cancel ends both the progress countdown and the bind before closing the dialog.
            view.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
                presenter?.gioPasswordDialogClickCancel()
                stopCountdown()
                presenter?.stopBind()
                passwordErrorDialog?.dismiss()
            }
            val btnTryBind = view.findViewById<Button>(R.id.btn_try_bind)
            btnTryBind?.setOnClickListener {
                presenter?.gioPasswordDialogClickRetry()
                // The typed password is handed over before restartBind so the restarted bind can
                // use it; the SSID comes from this dialog call.
                presenter?.setPassword(ssid, etPassword?.text)
                presenter?.restartBind()
                passwordErrorDialog?.dismiss()
            }

            val etPwdErrTips = view.findViewById<TextView>(R.id.tv_wifi_input_err)
            // The retry button starts disabled. Enabling it is left to PasswordErrorTextWatcher,
            // which receives the button, the error-tip view and this fragment.
            btnTryBind?.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
            btnTryBind?.isEnabled = false
            etPassword?.addTextChangedListener(
                PasswordErrorTextWatcher(
                    etPwdErrTips, btnTryBind,
                    this@NewStepFragment, ssid ?: ""
                )
            )

            // The find-password page is opened for a result; onActivityResult writes the returned
            // password into etPassword.
            view.findViewById<TextView>(R.id.tv_wifi_find_password)?.setOnClickListener {
                presenter?.gioTraceClickFindPassword(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url)
                jumpFindPasswordPage(ssid)
            }
        }

    }

    /**
     * Each back click creates a new single-button dialog and stores it in mAlertDialog. Its click
     * handler here only sends analytics and does not leave the page.
     */
    private fun showExitBlockDialog() {
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            mAlertDialog = MAlertDialog(this, 1)
            mAlertDialog?.show()
            mAlertDialog?.setCancelable(false)
            mAlertDialog?.title?.text = getString(R.string.alert_title)
            mAlertDialog?.msg?.setText(R.string.dev_config_tip3)
            mAlertDialog?.rightButton?.setText(R.string.device_scan_know2)

            mAlertDialog?.setOnSingleBtnClickListener {
                presenter?.analyticsAlertQuitCancel()
                presenter?.gioPageBackDialogOk(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url)
            }
        }
    }

    private fun showConnectFailedDialog() {
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            // Returning here also skips presenter.switchAp at the end, because the return leaves
            // the whole method.
            if (null != connectHotPointDialog && connectHotPointDialog?.isShowing == true) {
                return
            }
            presenter?.gioConnectApEnterPage()
            // Of the four callbacks, the first does nothing. The second opens the exit dialog with
            // the app type name. The third opens the system Wi-Fi settings for a result. The
            // fourth restarts binding through afreshBind and finishes BindActivity with
            // RESULT_CANCELED.
            connectHotPointDialog = ConnectHotPointDialog(
                this, false,
                {},
                {
                    showExitDialog(productInfo.getAppTypeName() ?: "")
                },
                {
                    presenter?.gioConnectApClickConnect()
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    // The request code routes the return from Wi-Fi settings to onActivityResult,
                    // which starts the five-second access-point check.
                    ApplicationUtils.startSystemActivityForFragment(
                        this@NewStepFragment.activity, this@NewStepFragment, intent,
                        REQUEST_CODE_SYSTEM_WIFI
                    )
                },
                {
                    presenter?.gioConnectApDisappear()
                    presenter?.afreshBind()

                    BindLifecycleManager.manager.finish(
                        BindActivity::class.java.name,
                        Activity.RESULT_CANCELED
                    )
                })
            val window = connectHotPointDialog?.window
            connectHotPointDialog?.show()
            window?.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.dialog_open)
                setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                attributes?.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Unlike the other bottom dialogs, this one gets a fixed height of
                    // CONNECT_FAILED_DIALOG_HEIGHT dp instead of wrapping its content.
                    height = dpToPx(CONNECT_FAILED_DIALOG_HEIGHT)
                }
                setAttributes(attributes)
            }
        }
        // Reached when the activity is null or after a new dialog was shown; skipped by the early
        // returns above.
        presenter?.switchAp()
    }


    private fun checkAPConnectStatusForFiveSecond() {
        // The loading dialog is shown before the running-timer check, so it appears even when the
        // existing countdown is kept.
        showLoading()

        // The counter starts at COUNTDOWN_SECOND (5) and is handed to the timer together with this
        // fragment. The timer runs for 5000 ms with 1000 ms ticks.
        val countdown = Ref.IntRef()
        countdown.element = COUNTDOWN_SECOND
        // Only one check timer may exist; stopLoadingCountDownTimer nulls the field so a later
        // call can start a new one.
        if (loadingCountDownTimer != null) {
            return
        }
        loadingCountDownTimer = CheckApConnectCountdownTimer(
            this, countdown,
            COUNTDOWN_MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL
        ).start()
    }

    private fun showLoading() {
        // A new progress dialog is created on each call and replaces the field, with the second
        // argument false.
        mProgressDialog = MProgressDialog(context)
        mProgressDialog!!.show(R.string.please_loading, false)
    }

    internal fun hideLoading() {
        // The field is cleared only when the dialog was showing; a dialog that is no longer
        // showing stays referenced.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
            mProgressDialog = null
        }
    }

    private var loadingCountDownTimer: CountDownTimer? = null

    internal fun stopLoadingCountDownTimer() {
        loadingCountDownTimer?.cancel()
        loadingCountDownTimer = null
    }

    /**
     * Built on the same layout as the router-failure dialog, but with the app type name filled
     * into the title and content. setCancelable is not called, so the back key can close it.
     */
    private fun showExitDialog(appTypeName: String) {
        activity?.run {
            val alertDialog = AlertDialog.Builder(this).create()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_ap_not_found, null)
            val window = alertDialog.window
            alertDialog.setView(view)
            alertDialog.show()
            window?.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.dialog_open)
                setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                attributes?.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                setAttributes(attributes)
            }
            val title = view.findViewById<TextView>(R.id.title)
            val content = view.findViewById<TextView>(R.id.content)
            val cancel = view.findViewById<Button>(R.id.btn_cancel)
            val retry = view.findViewById<Button>(R.id.btn_retry)
            title?.text = java.lang.String.format(
                getString(R.string.connect_failed_close_title), appTypeName
            )
            content?.text = java.lang.String.format(
                getString(R.string.connect_failed_close_tips),
                appTypeName
            )

            // Only the cancel button is relabelled; the retry button keeps its text from the
            // layout.
            cancel?.text = getString(R.string.connect_failed_close_exit_btn)
            retry?.setOnClickListener(
                ExitDialogOkClickListener(
                    Ref.ObjectRef<AlertDialog>().apply { element = alertDialog },
                    this@NewStepFragment, appTypeName
                )
            )
            cancel?.setOnClickListener(
                ExitConfirmClickListener(
                    Ref.ObjectRef<AlertDialog>().apply { element = alertDialog },
                    this@NewStepFragment, appTypeName
                )
            )
        }
    }

    /**
     * Closes the exit-block dialog, then posts the runnable that builds the router-interruption
     * dialog, passing an empty string for a null ssid.
     */
    override fun showInterruptRouterFailureDialog(ssid: String?) {
        presenter?.analyticsAlertConnectRouter()
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            dismissDialog()
            runOnUiThread(InterruptRouterFailureRunnable(this, this@NewStepFragment, ssid ?: ""))
        }
    }

    override fun showOpenHotPointDialog() {
        // The return inside this inline run leaves the method when the activity is finishing; the
        // next line also returns if there is no activity.
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
        }
        val context = activity ?: return
        // The dialog is not kept in a field, so onResume does not treat it as blocking and will
        // still restart the bind while it is open.
        val dialog = AlertDialog.Builder(context).create()
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_connect_hot_point_open, null)

        dialog.setView(contentView)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.attributes = params
        }

        val imageView = contentView.findViewById<ImageView>(R.id.iv_head)
        // The header image depends on the device manufacturer; see getOpenHotPointDialogImageId.
        imageView.setImageResource(getOpenHotPointDialogImageId())

        val btnCancel = contentView.findViewById<View>(R.id.btn_cancel)
        btnCancel?.setOnClickListener(OpenHotPointDialogClickListener(dialog))

        contentView.findViewById<View>(R.id.btn_open)?.setOnClickListener {
            presenter?.analyticsClickHotspotSetup()
            // Opens the general system settings screen, not a hotspot-specific one, and closes the
            // dialog at once.
            val intent = Intent(Settings.ACTION_SETTINGS)
            ApplicationUtils.startSystemActivity(activity, intent)
            dialog.dismiss()
        }

        presenter?.analyticsAlertHotspot()
    }

    /**
     * qcBindDialog is never assigned in this class; the early return applies only once that field
     * holds a showing dialog. The dialog itself is built by QcBindDialogRunnable on the UI thread,
     * which gets an empty string for a null errorCode.
     */
    override fun showQCBindDialog(error: UnitException.Error, errorCode: String?){
        Log.logger().debug("BindingDevice NewStepFragment showQCBindDialog error = {}",error)
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            if (null != qcBindDialog && qcBindDialog!!.isShowing) {
                return
            }

            presenter?.gioQCBindDialogShow(errorCode)
            runOnUiThread(QcBindDialogRunnable(this@NewStepFragment, errorCode ?: "", error))
        }
    }
    override fun dismissQCBindDialog(){
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            // The showing check and dismiss run together on the UI thread, after any pending show
            // runnable has been posted.
            runOnUiThread {
                qcBindDialog?.run{
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun getOpenHotPointDialogImageId(): Int {
        // The manufacturer is compared without regard to case, so "OPPO" selects
        // ic_connect_hot_point_open3. Any unlisted maker gets the default image.
        return when {
            "vivo".equals(Build.MANUFACTURER, ignoreCase = true) -> R.drawable.ic_connect_hot_point_open4
            "oppo".equals(Build.MANUFACTURER, ignoreCase = true) -> R.drawable.ic_connect_hot_point_open3
            "Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true) -> R.drawable.ic_connect_hot_point_open2
            else -> R.drawable.ic_connect_hot_point_open
        }
    }

    /**
     * Ignored while a countdown is already running. countdownDuration is in seconds: speed = 100 /
     * (duration × 1000) per millisecond, and each 100 ms tick adds speed × 100. For 60 s, speed ≈
     * 0.001667, so tick 300 gives 50 and tick 600 gives 100 and stops the timer. A duration of 0
     * gives an infinite speed: the first tick stops the timer and passes Int.MAX_VALUE, which
     * ProgressBar clamps to its maximum.
     */
    override fun startCountdown(countdownDuration: Long) {
        Log.logger().debug("BindingDevice NewStepFragment startCountdown timer = {}", timer)
        if (timer != null) {
            return
        }
        val countdown = Ref.IntRef()
        countdown.element = 0
        timer = Timer()

        val speedPerMillisecond = COUNTDOWN_MAX_PROGRESS / (countdownDuration * COUNTDOWN_MILLISECOND)
        timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread. The counter is incremented before use, so with
                // the 0 ms start delay the first tick already shows one step of progress.
                countdown.element++
                val progress = speedPerMillisecond * countdown.element * 100
                if (progress >= COUNTDOWN_MAX_PROGRESS) {
                    // Cancelling from inside the task lets this run finish, so the final value of
                    // 100 or more is still sent to the bar.
                    stopCountdown()
                }
                setProgress(progress.toInt())
            }
        }
        timer?.schedule(timerTask, 0, COUNTDOWN_PERIOD)
    }

    override fun stopCountdown() {
        Log.logger().debug("BindingDevice NewStepFragment stopCountdown")
        // Safe to call repeatedly; clearing both fields lets startCountdown create a fresh Timer
        // next time.
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

    override fun startStep1Stage1Animation() {
        Log.logger().debug("BindingDevice starStep1Animation")
        activity?.runOnUiThread(StartStep1Stage1AnimationRunnable(this))
    }

    override fun stopStep1Stage1Animation() {
        Log.logger().debug("BindingDevice stopStep1Animation")
        activity?.runOnUiThread {
            requireView().findViewById<SVGAImageView>(R.id.binding_svga)?.run {
                stopAnimation()
            }
        }
    }

    override fun startStep1Stage2Animation() {
        activity?.runOnUiThread {
            // Stage 2 shows only the step 1 container and swaps the SVGA player for the static
            // phone image.
            requireView().findViewById<RelativeLayout>(R.id.rl_step_1)?.run {
                visibility = View.VISIBLE
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_step_2)?.run {
                visibility = View.GONE
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_step_3)?.run {
                visibility = View.GONE
            }

            requireView().findViewById<ImageView>(R.id.iv_binding_phone)?.run {
                visibility = View.VISIBLE
            }
            requireView().findViewById<SVGAImageView>(R.id.binding_svga)?.run {
                visibility = View.GONE
            }

            requireView().findViewById<ImageView>(R.id.binding_connect_1)?.run {
                // The frame animation is set as the background first, then read back. If the
                // background is not an AnimationDrawable, the cast gives null and nothing starts.
                setBackgroundResource(R.drawable.binding_connect_1_frame)
            }
            connectStep1AnimationDrawable = requireView().findViewById<ImageView>(
                R.id.binding_connect_1
            )?.background as? AnimationDrawable
            connectStep1AnimationDrawable?.start()
        }
    }

    override fun stopStep1Stage2Animation() {
        Log.logger().debug("BindingDevice stopStep1Animation")
        activity?.runOnUiThread {
            connectStep1AnimationDrawable?.stop()
        }
    }

    override fun starStep2Animation() {
        Log.logger().debug("BindingDevice starStep2Animation")
        // A step 2 SVGA animation that is already playing is not restarted; the check runs on the
        // calling thread before anything is posted.
        if (requireView().findViewById<SVGAImageView>(R.id.svga_binding_phone) != null &&
            requireView().findViewById<SVGAImageView>(R.id.svga_binding_phone).isAnimating
        ) {
            Log.logger().debug("BindingDevice starStep2Animation isRunning so return")
            return
        }
        activity?.runOnUiThread(StarStep2AnimationRunnable(this))
    }

    override fun stopStep2Animation() {
        Log.logger().debug("BindingDevice stopStep2Animation")
        activity?.runOnUiThread {
            requireView().findViewById<SVGAImageView>(R.id.svga_binding_phone)?.run {
                stopAnimation()
            }
            connectStep2AnimationDrawable?.stop()
        }
    }

    override fun starStep3Animation() {
        Log.logger().debug("BindingDevice starStep3Animation")
        // Uses the step 3 drawable's isRunning as the guard, so a start is posted only when it is
        // null or stopped.
        if (connectStep3AnimationDrawable != null && connectStep3AnimationDrawable!!.isRunning) {
            Log.logger().debug("BindingDevice starStep3Animation isRunning so return")
            return
        }
        activity?.runOnUiThread(StarStep3AnimationRunnable(this))
    }

    override fun stopStep3Animation() {
        Log.logger().debug("BindingDevice stopStep3Animation")
        activity?.runOnUiThread {
            // Stops all three step 3 drawables; any that were never set are skipped.
            connectStep3AnimationDrawable?.stop()
            cloudStep3AnimationDrawable?.stop()
            wifiStep3AnimationDrawable?.stop()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    private fun jumpFindPasswordPage(ssid: String?) {
        // The stored BSSID, password and password type are sent along with the dialog's SSID. The
        // fragment's own startActivityForResult routes the result back to onActivityResult below.
        Intent(activity, FindPasswordDialogActivity::class.java).run {
            val deviceBindDataCache = DeviceBindDataCache.getInstance()
            val bindingInfo = deviceBindDataCache.bindingInfo
            putExtra("extra_find_password_ssid", ssid)
            putExtra("extra_find_password_bssid", bindingInfo.bssid)
            putExtra("extra_find_password_password", bindingInfo.password)
            putExtra("extra_find_password_password_type", bindingInfo.passwordType)
            putExtra("gio_refer_page_url", BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url)
            startActivityForResult(this, REQUEST_CODE_FIND_PASSWORD)
        }
    }

    /**
     * Android delivers this before onResume, so the access-point check starts before onResume
     * decides whether to restart the bind.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SYSTEM_WIFI -> checkAPConnectStatusForFiveSecond()
            // resultCode is not checked; any result that carries data fills the field. setText
            // also triggers the PasswordErrorTextWatcher attached in showPasswordErrorDialog.
            REQUEST_CODE_FIND_PASSWORD -> if (null != data) {
                val password = data.getStringExtra("extra_find_password_password")
                etPassword?.setText(password)
                presenter?.cachePasswordTypeFind()
            }
        }
    }

    companion object{
        /**
         * Distinct request codes let onActivityResult tell the Wi-Fi settings return from the
         * find-password return.
         */
        const val REQUEST_CODE_SYSTEM_WIFI = 1000
        const val REQUEST_CODE_FIND_PASSWORD = 5000

        /**
         * Height in dp, converted with dpToPx when the connect-failed dialog is sized.
         */
        const val CONNECT_FAILED_DIALOG_HEIGHT = 510
        const val QC_BIND_DIALOG_HEIGHT = 476

        const val STEP3_ANIMATION_WIFI_DELAY_TIME = 1500L

        /**
         * Used by checkAPConnectStatusForFiveSecond: the counter starts at 5, and the timer runs
         * 5000 ms in 1000 ms steps, one step per counted second.
         */
        const val COUNTDOWN_SECOND = 5
        const val COUNTDOWN_MILLISECOND = 1000
        const val COUNTDOWN_MILLIS_IN_FUTURE = 5000L
        const val COUNTDOWN_INTERVAL = 1000L
        /**
         * Used by startCountdown: one tick every 100 ms, with progress capped at 100.
         */
        const val COUNTDOWN_PERIOD = 100L
        const val COUNTDOWN_MAX_PROGRESS = 100.0F

        const val MIN_PASSWORD_LENGTH = 8
        const val MAX_PASSWORD_LENGTH = 64
    }
}
