/*
 * Shows the batch-binding screen: a spinning large ball while devices are found, then a list of
 * bound devices grouped by name, a count, and large and small device images. The activity only
 * renders what BatchBindContract.Presenter pushes through the View methods, and forwards lifecycle
 * and click events back to it. The presenter field is filled only by setPresenter, and every call
 * goes through ?., so all presenter calls are skipped while it is null. Leaving the screen goes
 * through the Done button or a jump method, because the system back key is ignored.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess.BatchBindSuccess1Activity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import java.util.concurrent.ConcurrentHashMap

/**
 * 批量绑定列表界面
 */
class BatchBindActivity : Activity(), BatchBindContract.View {

    /**
     * Stays null until setPresenter runs; start() in onCreate only takes effect if the presenter
     * hands itself to setPresenter while it is being constructed.
     */
    private var presenter: BatchBindContract.Presenter? = null

    /**
     * Created in showBatchBindList, so refreshRecyclerView needs showBatchBindList to have run
     * first, or this lateinit access throws.
     */
    private lateinit var recyclerViewAdapter: BatchBindSuccessAdapter
    private var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)

    private lateinit var recycleView: RecyclerView

    /**
     * Set by showBigDeviceImage and reused by showSmallDeviceImage, so the small image shows the
     * URL that was last passed to the big one.
     */
    private var deviceIconUrl: String? = null

    /**
     * 来源pageid
     */
    private var referPageid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing intent or extra leaves the empty default, which onStart still passes to
        // analyticsPageAppear.
        referPageid = intent?.getStringExtra("referpageid") ?: ""

        setContentView(R.layout.activity_bind_batch)
        // The presenter is built before start(), so the start() call below depends on the
        // constructor having already registered it through setPresenter.
        BatchBindPresenter(this, this)
        presenter?.start()

        // Asks BindLifecycleManager to finish the screen registered under GuideHomeActivity's
        // class name, once this screen has been set up.
        BindLifecycleManager.manager.finish(GuideHomeActivity::class.java.name)
    }

    /**
     * Not called from this class; it belongs to the View contract. It wires the two header buttons
     * and starts the large-ball animation.
     */
    override fun initView() {

        val backImg = findViewById<ImageView>(R.id.nav_icon_back)
        backImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Here "this" is the anonymous listener, which is reported to GrowingIO autotrack
                // before the click is handled.
                ViewClickInjector.viewOnClick(this, v)
                presenter?.analyticsClickNavbarPop()
                // The arrow reports a click and shows the exit dialog, but it does not finish the
                // activity itself.
                showExitDialog()
            }
        })

        findViewById<TextView>(R.id.batch_done).setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                presenter?.analyticsClickOk()
                // Done routes its click through riotStrikeOnClick of RiotStrikeOnClickListener and
                // then asks the presenter to end the batch bind.
                presenter?.stopBatchBind()
            }
        })

        startAnimation()
    }

    override fun onRestart() {
        super.onRestart()
        presenter?.onRestart()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible again, so a page-appear event is sent on every
        // return, not just once.
        presenter?.analyticsPageAppear(referPageid)
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    /**
     * Unlike jumpFailurePage, both success jumps leave this activity on the back stack.
     */
    override fun jumpSingleSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_UNKNOWN_BATCH.pageId)
        startActivity(intent)
    }

    override fun jumpMultipleSuccessPage() {
        val intent = Intent(this, BatchBindSuccess1Activity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_UNKNOWN_BATCH.pageId)
        startActivity(intent)
    }

    /**
     * Switches from the searching state to the list state: it stops the large ball, hides the
     * no-device panel, shows the list panel and starts the small ball. Each call builds a new
     * adapter.
     */
    override fun showBatchBindList(multipleInfoMap: ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList: List<String>) {
        stopAnimation()
        val noDeviceLL = findViewById<RelativeLayout>(R.id.batch_no_device)
        noDeviceLL.visibility = View.GONE

        val deviceLL = findViewById<LinearLayout>(R.id.batch_bind_device)
        deviceLL.visibility = View.VISIBLE

        recycleView = findViewById(R.id.batch_recyclerView)
        recyclerViewAdapter = BatchBindSuccessAdapter(this)

        recycleView.layoutManager = linearLayoutManager
        recycleView.adapter = recyclerViewAdapter
        recyclerViewAdapter.setBatchBindData(multipleInfoMap, appTypeNameList)

        startSmallBallAnimation()
        showSmallDeviceImage()
    }

    override fun refreshListCount(count: String) {
        val countView = findViewById<TextView>(R.id.batch_count)
        countView.text = count
    }

    override fun refreshRecyclerView(multipleInfoMap: ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList: List<String>) {
        recyclerViewAdapter.setBatchBindData(multipleInfoMap, appTypeNameList)
    }

    override fun jumpFailurePage() {
        // Finishes after launching the failure page, so this screen does not come back on back
        // navigation.
        DeviceBindFailureLauncher.launch()
        finish()
    }

    private fun showSmallDeviceImage() {
        // Uses the same options as the big image, so both images share the
        // DiskCacheStrategy.RESOURCE cache of the same URL.
        val requestOptions: RequestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(this)
                .load(deviceIconUrl)
                .apply(requestOptions)
                .error(R.drawable.device_default)
                .into(findViewById<ImageView>(R.id.batch_device_img_s))
    }

    override fun showBigDeviceImage(imageUrl: String?) {
        deviceIconUrl = imageUrl
        val requestOptions: RequestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(this)
                .load(deviceIconUrl)
                .apply(requestOptions)
                .error(R.drawable.device_default)
                .into(findViewById<ImageView>(R.id.batch_device_img_big))
    }

    private fun showExitDialog() {
        // Showing a dialog on a finishing or destroyed activity can fail, so the dialog is skipped
        // in that case.
        if (isFinishing() || isDestroyed()) {
            return
        } else {
            val exitDialog = MAlertDialog(this, 1)
            exitDialog.show()
            // Back presses and outside touches cannot dismiss the dialog, so it closes only
            // through its own buttons.
            exitDialog.setCancelable(false)
            exitDialog.getTitle().text = getString(R.string.alert_title)
            exitDialog.getMsg().setText(R.string.dev_config_tip3)
            exitDialog.getRightButton().setText(R.string.device_scan_know2)
        }
    }

    /**
     * 开始配网动画
     */
    private fun startAnimation() {
        // Clearing first stops a second call from starting a fresh animation over a running one.
        findViewById<ImageView>(R.id.batch_iv_ball_big).clearAnimation()
        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.device_loading_anim)
        // Sets the repeat count on the loaded animation, so it spins until stopAnimation or
        // onDestroy clears it.
        rotateAnimation.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.batch_iv_ball_big).startAnimation(rotateAnimation)
    }

    /**
     * 停止配网动画
     */
    private fun stopAnimation() {
        findViewById<ImageView>(R.id.batch_iv_ball_big).clearAnimation()
    }

    private fun startSmallBallAnimation() {
        findViewById<ImageView>(R.id.batch_iv_ball_top_s).clearAnimation()
        val rotateAnim = AnimationUtils.loadAnimation(this, R.anim.device_loading_anim)
        rotateAnim.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.batch_iv_ball_top_s).startAnimation(rotateAnim)
    }

    private fun stopSmallBallAnimation() {
        findViewById<ImageView>(R.id.batch_iv_ball_top_s).clearAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both animations are infinite, so they are cleared here before the presenter is told
        // about onDestroy.
        stopAnimation()
        stopSmallBallAnimation()
        presenter?.onDestroy()
    }

    override fun setPresenter(presenter: BatchBindContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Leaving the override empty, without calling super, makes the system back key do nothing
     * while binding runs.
     */
    override fun onBackPressed() {
        // disable back key
    }

    public override fun onNewIntent(intent: Intent?) {
        // Reports the new intent to GrowingIO autotrack, then passes it on to the default
        // handling.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }

}
