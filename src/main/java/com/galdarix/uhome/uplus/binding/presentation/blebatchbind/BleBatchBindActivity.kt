/*
 * Runs the screen that binds a batch of discovered devices, acting as the view side of
 * BleBatchBindContract. A presenter, set through setPresenter, pushes list, count, button and
 * result updates into this class. User actions such as next, retry, password re-entry and back are
 * passed back to that presenter. onCreate builds the presenter and starts it, and initView wires a
 * RecyclerView adapter over the shared discoverList and starts the binding animation. The
 * animation runs in stages: stage 3 plays the wave, ball, track and loading frames, stage 4 swaps
 * them for a success or failure Lottie, and a retry returns to stage 3, with delayed steps posted
 * on animationHandler.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AlphaAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess.BatchBindSuccess1Activity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectDialogActivity
import com.galdarix.uhome.uplus.binding.presentation.wifilist.WiFiListActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.svgaplayer.SVGACallback
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog

import java.util.Timer
import java.util.TimerTask

class BleBatchBindActivity : Activity(), BleBatchBindContract.View {

    /**
     * Delays and durations are milliseconds, translation deltas are pixels, and the scale and
     * alpha floats are fractions. The password bounds are inclusive character counts checked in
     * showPasswordErrorDialog.
     */
    companion object{
        private const val DELAY_1000 = 1000L
        private const val DELAY_480 = 480L
        private const val DELAY_300 = 300L
        private const val DURATION_320 = 320L
        private const val TO_X_DELTA_240F = 240f
        private const val TO_X_DELTA_NEGATIVE_240F = -240f
        private const val TO_Y_DELTA_NEGATIVE_840F = -840f
        private const val FLOAT_0_5 = 0.5f
        private const val FLOAT_0_2 = 0.2f
        private const val FLOAT_1_0 = 1.0f
        private const val PASSWORD_LENGTH_8 = 8
        private const val PASSWORD_LENGTH_64 = 64
    }

    /**
     * Filled only by setPresenter; every use is null-safe, so calls made before that are silently
     * dropped.
     */
    private var presenter: BleBatchBindContract.Presenter? = null

    private var bleBatchBindAdapter: BleBatchBindAdapter? = null

    private var referPageId: String? = null

    /**
     * The same list instance is handed to the adapter in initView and later cleared and refilled
     * in place by notifyDeviceListChange, so this field is not reassigned.
     */
    private var discoverList = mutableListOf<BleBatchBindInfo>()

    /**
     * Placeholder drawables; each is replaced by the frame animation read back from its ImageView
     * when the matching stage starts.
     */
    private var waveFrameDrawable = AnimationDrawable()

    private var smallBallFrameDrawable = AnimationDrawable()

    private var trackFrameDrawable = AnimationDrawable()

    private var loadingFrameDrawable = AnimationDrawable()

    /**
     * Bound to the main looper so posted tasks run on the UI thread; onDestroy removes every
     * pending task.
     */
    private val animationHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so onDestroy can dismiss this dialog if it is still showing when the activity goes
     * away.
     */
    private var passwordErrorDialog: AlertDialog? = null

    /**
     * The end value FLOAT_0_5-FLOAT_0_5 is 0f, so the fade runs from fully opaque to fully
     * transparent.
     */
    private var flyAlphaAnim = AlphaAnimation(FLOAT_1_0, FLOAT_0_5-FLOAT_0_5)

    /**
     * Moves the view by absolute pixel deltas, 240 px right and 840 px up from where it starts;
     * used for the fly_left image.
     */
    private var flyTranslateAnimLeft = TranslateAnimation(
        0f, TO_X_DELTA_240F,
        0f, TO_Y_DELTA_NEGATIVE_840F
    )

    /**
     * Mirror of the left move, 240 px left and 840 px up; used for fly_right.
     */
    private var flyTranslateAnimRight = TranslateAnimation(
        0f, TO_X_DELTA_NEGATIVE_240F,
        0f, TO_Y_DELTA_NEGATIVE_840F
    )

    /**
     * Shrinks the view to 20 percent on both axes, pivoting on its centre (0.5 of its own width
     * and height).
     */
    private var flyScaleAnim = ScaleAnimation(
        FLOAT_1_0, FLOAT_0_2,
        FLOAT_1_0, FLOAT_0_2,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ble_batch_bind)
        // Page id of the referring screen, passed to analyticsPageAppear in onStart; null when the
        // intent carries no such extra.
        referPageId = intent?.getStringExtra("referpageid")
        // The new object is not stored here; presenter is set only through setPresenter, and
        // start() below runs only if that has happened by this point.
        BleBatchBindPresenter(this, this)
        // Asks BindLifecycleManager to finish the screens registered under the Wi-Fi list and
        // Wi-Fi connect dialog class names, so they are not left behind this page.
        BindLifecycleManager.manager.finish(WiFiListActivity::class.java.name,0)
        BindLifecycleManager.manager.finish(WifiConnectDialogActivity::class.java.name,0)
        presenter?.start()
    }

    /**
     * Builds the adapter over discoverList with two callbacks. The first reports a retry click
     * with the clicked item's discoverInfo.devId and then asks the presenter to retry. The second
     * passes a Boolean side to startFlyAnimation. The method ends by starting stage 3 in first-run
     * mode.
     */
    override fun initView(){
        bleBatchBindAdapter = BleBatchBindAdapter(discoverList, this, {
            presenter?.analyticsClickRetry(it.discoverInfo.devId)
            presenter?.retry()
        }, {
            startFlyAnimation(it)
        })
        findViewById<RecyclerView>(R.id.device_grid).adapter = bleBatchBindAdapter
        findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener { showExitDialog() }
        findViewById<Button>(R.id.ble_batch_bind_next).setOnClickListener {
            presenter?.analyticsClickNext()
            presenter?.updateDeviceInfo()
        }
        // Swallow clicks on the cover so the views below it cannot be tapped
        findViewById<View>(R.id.cover).setOnClickListener {  }
        startStage3Animation(false)
    }

    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun onDestroy() {
        // Drops all pending track, loading and small-ball tasks so none of them touches views
        // after the activity is destroyed.
        animationHandler.removeCallbacksAndMessages(null)
        passwordErrorDialog?.dismiss()
        super.onDestroy()
    }

    override fun notifyDeviceListChange(discoverDeviceList: MutableList<BleBatchBindInfo>) {
        // Wrapped in runOnUiThread so it can be called from any thread; the shared list is cleared
        // and refilled in place, then the whole grid is redrawn.
        runOnUiThread{
            discoverList.clear()
            discoverList.addAll(discoverDeviceList)
            bleBatchBindAdapter?.notifyDataSetChanged()
        }
    }

    override fun notifyBindCount(bindCount: Int, discoverCount: Int) {
        runOnUiThread{
            // Fills the two format arguments of ble_mesh_device_bind in order; bindCount 3 and
            // discoverCount 5 put 3 first and 5 second.
            findViewById<TextView>(R.id.ble_batch_bind_count).text = String.format(getString(R.string.ble_mesh_device_bind), bindCount, discoverCount)
        }
    }

    override fun showNextButtonVisibility(visibility: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (visibility) {
            findViewById<Button>(R.id.ble_batch_bind_next).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.ble_batch_bind_next).visibility = View.GONE
        }
    }

    override fun showNextButtonText(text: String) {
        findViewById<Button>(R.id.ble_batch_bind_next).text = text
    }

    override fun showNavigationTitleText(text: String) {
    }

    override fun showNavigationBackIconVisibility(visibility: Boolean) {
        if (visibility) {
            findViewById<ImageView>(R.id.nav_icon_back).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.nav_icon_back).visibility = View.GONE
        }
    }

    /**
     * Ends the binding stage. It clears the ball's count and shows the finished status. It also
     * removes the click-blocking cover so the page can be used again, and swaps the loading frames
     * for the result Lottie.
     */
    override fun showBindFinish(success: Boolean) {
        findViewById<TextView>(R.id.device_count).text = ""
        findViewById<TextView>(R.id.ble_batch_bind_status).text = getString(R.string.ble_batch_bind_finish)
        findViewById<View>(R.id.cover).visibility = View.GONE
        startStage4Animation(success)
    }

    /**
     * Bottom-anchored dialog that the user must answer. Retry asks the presenter to reAdd, while
     * cancel reports a close event; both then dismiss the dialog.
     */
    override fun showRetryDialog() {
        val dialog:AlertDialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_ble_mesh_bind_retry,null)
        val window: Window? = dialog.window;
        dialog.setView(view)
        dialog.show()
        presenter?.analyticsAlertReset()
        // Window attributes are applied after show(). MATCH_PARENT spans the screen width, and
        // WRAP_CONTENT fits the height to the inflated layout.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnRetry = view.findViewById<Button>(R.id.btn_retry)
        btnRetry.setOnClickListener {
            presenter?.reAdd()
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            presenter?.analyticsClickClose()
            dialog.dismiss()
        }
        // Applies to the already showing dialog, so back presses and outside taps do not close it.
        dialog.setCancelable(false)
    }

    /**
     * Uses the same bottom layout as the retry dialog, plus a password field for the given ssid.
     * Pressing the button stores the password with the ssid, restarts binding and dismisses the
     * dialog.
     */
    override fun showPasswordErrorDialog(ssid: String?) {
        val passwordErrorDialog:AlertDialog = AlertDialog.Builder(this).create()
        // Stored in the field so onDestroy can dismiss it; a later call replaces the reference.
        this.passwordErrorDialog = passwordErrorDialog
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_binding_inputpassword,null)
        val window: Window? = passwordErrorDialog.window;
        passwordErrorDialog.setView(view)
        passwordErrorDialog.setCancelable(false)
        passwordErrorDialog.show()
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        val etPassword = view.findViewById<EditText>(R.id.et_wifi_input)
        val cbPasswordShow = view.findViewById<CheckBox>(R.id.cb_pwd_show)
        // The cursor position is saved before the show/hide switch and restored after it, so the
        // cursor stays where the user left it.
        cbPasswordShow.setOnCheckedChangeListener { buttonView, isChecked ->
            val pos = etPassword.selectionStart
            if(isChecked) {
                etPassword.transformationMethod= HideReturnsTransformationMethod
                    .getInstance()
            } else {
                etPassword.transformationMethod= PasswordTransformationMethod
                    .getInstance()
            }
            etPassword.setSelection(pos)
        }
        val tvSsid = view.findViewById<TextView>(R.id.tv_wifi_ssid)
        // A null ssid shows an empty label, but setPassword below still receives the null.
        tvSsid.text = if(ssid != null) ssid else ""
        val btnRetryWifiBind = view.findViewById<Button>(R.id.btn_try_bind)
        btnRetryWifiBind.setOnClickListener {
            presenter?.setPassword(ssid, etPassword.text)
            presenter?.restartBind()
            passwordErrorDialog.dismiss()
        }
        val tvErrwifi = view.findViewById<TextView>(R.id.tv_wifi_input_err)
        // Starts disabled because the field begins empty; the watcher below is the only thing that
        // enables it.
        btnRetryWifiBind.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
        btnRetryWifiBind.isEnabled = false
        etPassword.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val pswLength = etPassword.text.toString()
                // Inclusive range: 7 characters keep the error visible and the button disabled, 8
                // or 64 enable the button, and 65 disables it again. Reads the field's current
                // text rather than s.
                if (pswLength.length in PASSWORD_LENGTH_8..PASSWORD_LENGTH_64) {
                    tvErrwifi.visibility = View.INVISIBLE
                    btnRetryWifiBind.setBackgroundResource(R.drawable.btn_dialog_wifi_ok_selected)
                    btnRetryWifiBind.isEnabled = true
                } else {
                    tvErrwifi.visibility = View.VISIBLE
                    btnRetryWifiBind.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
                    btnRetryWifiBind.isEnabled = false
                }
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Restarts stage 3 for a retry. The cover blocks grid taps again and the grid jumps to its
     * first item. Stage 3 then hides the result Lotties instead of replaying the intro ball and
     * ring.
     */
    override fun showRetryAnimation() {
        findViewById<View>(R.id.cover).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.device_grid).scrollToPosition(0)
        startStage3Animation(true)
    }

    override fun notifyRetryStatus(needRetry: Boolean) {
        // The adapter holds the retry flag; a full redraw follows so every item picks it up.
        bleBatchBindAdapter?.setRetryStatus(needRetry)
        bleBatchBindAdapter?.notifyDataSetChanged()
    }

    override fun updateBallDeviceCount(count: Int) {
        findViewById<TextView>(R.id.device_count).text = count.toString()
    }

    /**
     * The two success pages open on top without finishing this one, while jumpFailurePage and
     * jumpToDiscoverRadarPage finish it. All of them pass the batch bind page id as referpageid.
     */
    override fun jumpSingleSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId)
        startActivity(intent)
    }

    override fun jumpMultipleSuccessPage() {
        val intent = Intent(this, BatchBindSuccess1Activity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId)
        startActivity(intent)
    }

    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch()
        finish()
    }

    /**
     * super is never called, so back never closes this page directly. It shows the exit dialog
     * when the back icon is visible and does nothing otherwise.
     */
    override fun onBackPressed() {
        if(findViewById<ImageView>(R.id.nav_icon_back).visibility == View.VISIBLE) {
            showExitDialog()
        }
    }

    private fun showExitDialog(){
        // Android cannot show a dialog for a finishing or destroyed activity, so nothing is shown
        // then.
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = MAlertDialog(this, 1)
        // The title, message and button text are set after show(), on the dialog's own views.
        dialog.show()
        dialog!!.setCancelable(false)
        dialog.title.text = getString(R.string.alert_title)
        dialog.msg.text = getString(R.string.dev_config_tip3)
        dialog.rightButton.text = getString(R.string.device_scan_know2)
    }

    override fun setPresenter(presenter: BleBatchBindContract.Presenter) {
        this.presenter = presenter
    }

    override fun jumpToDiscoverRadarPage() {
        val intent = Intent(this, BindHomeActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId)
        startActivity(intent)
        finish()
    }

    /**
     * With retry false, it plays the ball_smaller.svga asset and the ring Lottie, each hiding its
     * view when it finishes. With retry true, it hides the result Lotties from stage 4. Both paths
     * then set the binding status and start the wave and small-ball frames. The track appears 1000
     * ms later and is swapped for the loading frames 480 ms after that, 1480 ms from the start.
     */
    private fun startStage3Animation(retry: Boolean){
        Log.logger().debug("BindingDevice BleBatchBindActivity startStage3Animation retry = $retry")
        runOnUiThread{
            if(retry) {
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_complete_lottie).pauseAnimation()
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_complete_lottie).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_fail_lottie).pauseAnimation()
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_fail_lottie).visibility = View.GONE
            }else {
                // The drawable is attached and started only in onComplete; onError just logs,
                // leaving the view unchanged.
                SVGAParser(this).decodeFromAssets("ball_smaller.svga", object: SVGAParser.ParseCompletion {
                    override fun onError() {
                        Log.logger().debug("BindingDevice BleBatchBindActivity SVGAParser decodeFromAssets ball_bigger.svga error")
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        Log.logger().debug("BindingDevice BleBatchBindActivity SVGAParser decodeFromAssets ball_bigger.svga onComplete")
                        val drawable = SVGADrawable(videoItem)
                        findViewById<SVGAImageView>(R.id.ball_smaller_svga).setCallback(object : SVGACallback{
                            override fun onPause() {
                            }

                            override fun onFinished() {
                                findViewById<SVGAImageView>(R.id.ball_smaller_svga).visibility = View.GONE
                            }

                            override fun onRepeat() {
                            }

                            override fun onStep(frame: Int, percentage: Double) {

                            }
                        })
                        findViewById<SVGAImageView>(R.id.ball_smaller_svga).setImageDrawable(drawable)
                        findViewById<SVGAImageView>(R.id.ball_smaller_svga).startAnimation()
                        findViewById<SVGAImageView>(R.id.ball_smaller_svga).visibility = View.VISIBLE
                    }

                })
                // Earlier listeners are removed first so repeated calls do not stack several end
                // handlers on the same view.
                findViewById<LottieAnimationView>(R.id.ring_smaller_lottie).removeAllAnimatorListeners()
                findViewById<LottieAnimationView>(R.id.ring_smaller_lottie).addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        findViewById<LottieAnimationView>(R.id.ring_smaller_lottie).pauseAnimation()
                        findViewById<LottieAnimationView>(R.id.ring_smaller_lottie).visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }

                })
                findViewById<LottieAnimationView>(R.id.ring_smaller_lottie).playAnimation()
                findViewById<LottieAnimationView>(R.id.ring_smaller_lottie).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.ble_batch_bind_status).text = getString(R.string.ble_batch_binding)
            findViewById<ImageView>(R.id.wave).setImageResource(R.drawable.wave_frame)
            // The cast needs wave_frame to inflate as an AnimationDrawable; the same holds for
            // small_ball_frame, track_frame and loading_frame below.
            waveFrameDrawable = findViewById<ImageView>(R.id.wave).drawable as AnimationDrawable
            waveFrameDrawable.start()
            findViewById<ImageView>(R.id.wave).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.small_ball).setImageResource(R.drawable.small_ball_frame)
            smallBallFrameDrawable = findViewById<ImageView>(R.id.small_ball).drawable as AnimationDrawable
            smallBallFrameDrawable.start()
            findViewById<ImageView>(R.id.small_ball).visibility = View.VISIBLE
            // Each TimerTask is posted as a Runnable, and each view change goes through
            // runOnUiThread.
            val timerTaskForLoading = object : TimerTask(){
                override fun run() {
                    runOnUiThread{
                        // Clears the track image before the loading frames start, so the two never
                        // show together.
                        findViewById<ImageView>(R.id.track).setImageResource(0)
                        findViewById<ImageView>(R.id.loading_frame).setImageResource(R.drawable.loading_frame)
                        loadingFrameDrawable = findViewById<ImageView>(R.id.loading_frame).drawable as AnimationDrawable
                        loadingFrameDrawable.start()
                        findViewById<ImageView>(R.id.loading_frame).visibility = View.VISIBLE
                    }
                }
            }
            val timerTaskForTrack = object : TimerTask(){
                override fun run() {
                    runOnUiThread{
                        findViewById<ImageView>(R.id.track).setImageResource(R.drawable.track_frame)
                        trackFrameDrawable = findViewById<ImageView>(R.id.track).drawable as AnimationDrawable
                        trackFrameDrawable.start()
                        findViewById<ImageView>(R.id.track).visibility = View.VISIBLE
                    }
                    // Posted from inside the track task, so the 480 ms delay counts from when the
                    // track task runs.
                    animationHandler.postDelayed(timerTaskForLoading, DELAY_480)
                }
            }
            animationHandler.postDelayed(timerTaskForTrack, DELAY_1000)
        }
    }

    /**
     * Removes the small ball 300 ms later and clears the loading frames at once. It then plays the
     * complete Lottie on success or the fail Lottie otherwise, and showRetryAnimation later hides
     * whichever one played.
     */
    private fun startStage4Animation(success: Boolean){
        Log.logger().debug("BindingDevice BleBatchBindActivity startStage4Animation")
        runOnUiThread{
            val timerTaskForSmallBall = object : TimerTask(){
                override fun run() {
                    runOnUiThread{
                        findViewById<ImageView>(R.id.small_ball).setImageResource(0)
                        findViewById<ImageView>(R.id.small_ball).visibility = View.GONE
                    }
                }
            }
            animationHandler.postDelayed(timerTaskForSmallBall, DELAY_300)
            findViewById<ImageView>(R.id.loading_frame).setImageResource(0)
            if(success){
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_complete_lottie).playAnimation()
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_complete_lottie).visibility = View.VISIBLE
            }else{
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_fail_lottie).playAnimation()
                findViewById<LottieAnimationView>(R.id.ble_batch_bind_fail_lottie).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Plays a 320 ms shrink, fade and upward move on fly_left or fly_right. The animation objects
     * are fields shared by every call, so each call resets their settings and replaces the
     * translate listener. When the move ends, the image is hidden and the presenter binds the next
     * device (left) or removes the first two devices (right).
     */
    private fun startFlyAnimation(left: Boolean){
        Log.logger().debug("BindingDevice BleBatchBindActivity startFlyAnimation")
        runOnUiThread{
            if(left){
                // false lets each child animation keep its own interpolator.
                val animationSet = AnimationSet(false)
                flyScaleAnim.duration = DURATION_320
                // Animation.ABSOLUTE has the value 0, so as a repeat count it makes each animation
                // play once.
                flyScaleAnim.repeatCount = Animation.ABSOLUTE
                animationSet.addAnimation(flyScaleAnim)

                flyAlphaAnim.duration = DURATION_320
                flyAlphaAnim.repeatCount = Animation.ABSOLUTE
                animationSet.addAnimation(flyAlphaAnim)

                flyTranslateAnimLeft.duration = DURATION_320
                flyTranslateAnimLeft.repeatCount = Animation.ABSOLUTE
                animationSet.addAnimation(flyTranslateAnimLeft)

                flyTranslateAnimLeft.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<ImageView>(R.id.fly_left).visibility = View.INVISIBLE
                        presenter?.bindNextOne()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
                findViewById<ImageView>(R.id.fly_left).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.fly_left).startAnimation(animationSet)
            }else{
                val animationSet = AnimationSet(false)
                flyScaleAnim.duration = DURATION_320
                flyScaleAnim.repeatCount = Animation.ABSOLUTE
                animationSet.addAnimation(flyScaleAnim)

                flyAlphaAnim.duration = DURATION_320
                flyAlphaAnim.repeatCount = Animation.ABSOLUTE
                animationSet.addAnimation(flyAlphaAnim)

                flyTranslateAnimRight.duration = DURATION_320
                flyTranslateAnimRight.repeatCount = Animation.ABSOLUTE
                animationSet.addAnimation(flyTranslateAnimRight)

                flyTranslateAnimRight.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<ImageView>(R.id.fly_right).visibility = View.INVISIBLE
                        presenter?.removeFirstTwoDevices()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
                findViewById<ImageView>(R.id.fly_right).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.fly_right).startAnimation(animationSet)
            }
        }
    }
}
