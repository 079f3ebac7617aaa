/*
 * This activity is the View side of the BLE mesh batch-bind contract. onCreate builds a
 * BleMeshBindPresenter and closes the guide and batch-search screens before calling start().
 * start() only runs if setPresenter has already stored a presenter. The presenter then drives the
 * screen: it pushes device lists and counts into a shared list and adapter, toggles the header and
 * next button, and opens the retry and Wi-Fi password dialogs. It also chooses the success,
 * failure, guide or home screen. User actions such as next, retry, re-add and new password go back
 * to the presenter, each paired with an analytics call.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess.BatchBindSuccess1Activity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog

class BleMeshMultipleBindActivity : Activity(), BleMeshBindContract.View {

    /**
     * Assigned only in initView, so notifyDeviceListChange and notifyRetryStatus throw
     * UninitializedPropertyAccessException if they are called before initView.
     */
    private lateinit var bleMeshBindAdapter: BleMeshMultipleBindAdapter
    private var presenter: BleMeshBindContract.Presenter? = null
    private var referPageId: String? = null
    /**
     * The adapter holds this same list instance, so updates must mutate it in place (clear/addAll)
     * rather than reassign the field, or the adapter would keep showing the old list.
     */
    private var discoverList: MutableList<BleBatchBindInfo> = mutableListOf()

    companion object {
        // The inclusive bounds for an accepted Wi-Fi password in showPasswordErrorDialog: 8
        // through 64 characters pass.
        private const val PASSWORD_LENGTH_8 = 8
        private const val PASSWORD_LENGTH_64 = 64
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blemesh_multiple_bind)
        // Null when the extra is absent. The value is replayed to analyticsPageAppear on every
        // onStart.
        referPageId = intent?.getStringExtra("referpageid")
        BleMeshBindPresenter(this, this)
        //关掉步骤引导页
        BindLifecycleManager.manager.finish(GuideHomeActivity::class.java.name, 0)
        // Closes the batch search screen with the same 0 argument used for the guide screen, so
        // neither stays beneath this one.
        BindLifecycleManager.manager.finish(BatchBindSearchActivity::class.java.name, 0)
        presenter?.start()
    }

    override fun initView() {
        // The anonymous subclass makes canScrollVertically report true unconditionally.
        val linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        // Row retry callback: it reports the tapped item's devId to analytics first, then asks the
        // presenter to retry.
        bleMeshBindAdapter = BleMeshMultipleBindAdapter(discoverList, this) {
            presenter?.analyticsClickRetry(it.discoverInfo.devId)
            presenter?.retry()
        }
        val recyclerView: RecyclerView = findViewById(R.id.ble_mesh_bind_recycleView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = bleMeshBindAdapter

        findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener{
            showExitDialog()
        }
        // Analytics is recorded before updateDeviceInfo, which hands control to the presenter.
        findViewById<Button>(R.id.ble_mesh_bind_next).setOnClickListener{
            presenter?.analyticsClickNext()
            presenter?.updateDeviceInfo()

        }
    }

    /**
     * Paired with onStop, so each time the page becomes visible it logs one appear event and one
     * disappear event.
     */
    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun notifyDeviceListChange(discoverDeviceList: MutableList<BleBatchBindInfo>) {
        // The list swap and notifyDataSetChanged run together on the UI thread, so the adapter
        // never sees the data changed without being notified.
        runOnUiThread {
            discoverList.clear()
            discoverList.addAll(discoverDeviceList)
            bleMeshBindAdapter.notifyDataSetChanged()
        }
    }

    override fun notifyBindCount(discoverCount: Int, bindCount: Int) {
        runOnUiThread {
            val reservationTip = findViewById<TextView>(R.id.ble_mesh_device_bind)
            val reservationText =
                String.format(getString(R.string.ble_mesh_device_bind), discoverCount, bindCount)
            reservationTip.text = reservationText
        }
    }

    /**
     * Unlike the notify methods, this and the following show methods touch views directly without
     * runOnUiThread, so callers must already be on the main thread.
     */
    override fun showNextButtonEnable(enable: Boolean) {
        findViewById<Button>(R.id.ble_mesh_bind_next).apply {
            isEnabled = enable
        }
    }

    override fun showNextButtonText(text: String) {
        findViewById<Button>(R.id.ble_mesh_bind_next).apply {
            this.text = text
        }
    }

    /**
     * true maps to VISIBLE and false to GONE. This flag also decides whether back presses open the
     * exit dialog.
     */
    override fun showNavigationBackIconVisibility(visibility: Boolean) {

        findViewById<ImageView>(R.id.nav_icon_back).apply {
            this.visibility = if (visibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun showNavigationTitleText(text: String) {
        findViewById<TextView>(R.id.ble_mesh_bind_title_msg).apply {
            this.text = text
        }
    }

    // 显示重试弹框
    override fun showRetryDialog() {
        val bleMeshBindReTryDialog = AlertDialog.Builder(this).create()
        val bleMeshBindReTryDialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_ble_mesh_bind_retry, null)
        val window = bleMeshBindReTryDialog.window
        bleMeshBindReTryDialog.setView(bleMeshBindReTryDialogView)
        // The dialog is shown before the window is styled and the buttons are wired. Window
        // attributes like gravity and full width apply to the dialog once it exists.
        bleMeshBindReTryDialog.show()
        bleMeshBindReTryDialogView.let {
            val cancelButton: Button = it.findViewById(R.id.btn_cancel)
            val sureButton: Button = it.findViewById(R.id.btn_retry)

            // 推埋点
            presenter?.analyticsAlertReset()
            if (window != null) {
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.dialog_open)
                window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
                val lp = window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            }

            // 点击重致弹框上的"重新添加"按钮
            sureButton.setOnClickListener {
                presenter?.reAdd()
                bleMeshBindReTryDialog.dismiss()
            }

            // 点击重致弹框上的"关闭"按钮
            cancelButton.setOnClickListener {
                presenter?.analyticsClickClose()
                bleMeshBindReTryDialog.dismiss()
            }
            // Non-cancelable, so only the two buttons dismiss the dialog and each button's
            // presenter or analytics call always runs.
            bleMeshBindReTryDialog.setCancelable(false)
        }
    }

    // ap每配网失败弹框
    override fun showPasswordErrorDialog(devSsid: String?) {
        val wifiConfirmDialog = AlertDialog.Builder(this).create()
        val wifiConfirmDialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_binding_inputpassword, null)
        val window = wifiConfirmDialog.window
        wifiConfirmDialog.setView(wifiConfirmDialogView)
        // Non-cancelable, so the dialog can only be left through the reconnect button, which
        // requires a valid password.
        wifiConfirmDialog.setCancelable(false)
        wifiConfirmDialog.show()
        //wifi输入框提示字符
        val wifiInputErrTips: TextView = wifiConfirmDialogView.findViewById(R.id.tv_wifi_input_err)
        val wifiInputEditView: EditText = wifiConfirmDialogView.findViewById(R.id.et_wifi_input)
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        //点击显示wifi密码按钮
        val box: CheckBox = wifiConfirmDialogView.findViewById(R.id.cb_pwd_show)
        box.setOnCheckedChangeListener { buttonView, isChecked ->
            val index = wifiInputEditView.selectionStart
            if (isChecked) {
                wifiInputEditView.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                wifiInputEditView.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            wifiInputEditView.setSelection(index)
        }
        val wifiDevice: TextView = wifiConfirmDialogView.findViewById(R.id.tv_wifi_ssid)
        // A null SSID is shown as blank, but the original nullable value is still what is passed
        // to setPassword.
        wifiDevice.text = devSsid ?: "" // 单个wifi的ssid
        //重新连接按钮，再次执行配网流程
        val wifiOkBtn: Button = wifiConfirmDialogView.findViewById(R.id.btn_try_bind)
        wifiOkBtn.setOnClickListener {
            // The password must be stored before restartBind runs. The live Editable is passed,
            // not a String copy.
            presenter?.setPassword(devSsid, wifiInputEditView.text)
            presenter?.restartBind()
            wifiConfirmDialog.dismiss()
        }

        // 根据wifi密码长度切换错误提示和按钮状态
        wifiInputEditView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val passwordLength = wifiInputEditView.text.toString()
                // For example, 7 characters show the error and disable the button, 8 or 64 enable
                // it, and 65 disables it again.
                if (passwordLength.length < PASSWORD_LENGTH_8 || passwordLength.length > PASSWORD_LENGTH_64
                ) {
                    wifiInputErrTips.visibility = View.VISIBLE
                    wifiOkBtn.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
                    wifiOkBtn.isEnabled = false
                } else {
                    wifiInputErrTips.visibility = View.INVISIBLE
                    wifiOkBtn.setBackgroundResource(R.drawable.btn_dialog_wifi_ok_selected)
                    wifiOkBtn.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // The watcher only fires on edits, so the empty field's starting state is set here by hand
        // as disabled.
        wifiOkBtn.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
        wifiOkBtn.isEnabled = false
    }

    override fun notifyRetryStatus(needRetry: Boolean) {
        // The adapter gets the new retry flag first, then redraws every row so it takes effect.
        bleMeshBindAdapter.setRetryStatus(needRetry)
        bleMeshBindAdapter.notifyDataSetChanged()
    }

    // 向绑定成功单个设备页面跳转
    override fun jumpSingleSuccessPage() {
        // Both success jumps leave this activity running, unlike the failure, guide and home
        // jumps, which finish it.
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId)
        startActivity(intent)
    }

    // 向绑定成功多个设备页面跳转
    override fun jumpMultipleSuccessPage() {
        val intent = Intent(this, BatchBindSuccess1Activity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId)
        startActivity(intent)
    }

    // 向绑定失败跳转
    override fun jumpFailurePage() {
        // The failure screen is launched through DeviceBindFailureLauncher rather than an Intent,
        // and this activity then closes.
        DeviceBindFailureLauncher.launch()
        finish()
    }


    /**
     * super is never called, so system back never closes this screen. When the back icon is
     * hidden, back does nothing at all.
     */
    override fun onBackPressed() {
        var backIcon = findViewById<ImageView>(R.id.nav_icon_back)
        if (backIcon.visibility == View.VISIBLE) {
            showExitDialog()
        }
    }

    override fun setPresenter(presenter: BleMeshBindContract.Presenter?) {
        this.presenter = presenter
    }

    private fun showExitDialog() {
        // Skips showing a dialog on an activity that is finishing or destroyed, where adding a
        // window would fail.
        if (!isFinishing && !isDestroyed) {
            val mDialog = MAlertDialog(this, 1)
            // The dialog is shown before its texts are set. Only the title, message and
            // right-button text are set here, and no click listener is attached.
            mDialog.show()
            mDialog.setCancelable(false)
            mDialog.getTitle().setText(getString(R.string.alert_title))
            mDialog.getMsg().setText(getString(R.string.dev_config_tip3))
            mDialog.getRightButton().setText(getString(R.string.device_scan_know2))
        }
    }

    override fun jumpStepsPage() {
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        )
        // activity_flag is set to 0 only for the guide screen. The home jump sends only
        // referpageid.
        intent.putExtra("activity_flag", 0)
        startActivity(intent)
        finish()
    }

    override fun jumpToDiscoverRadarPage() {
        // Sends the user back to BindHomeActivity with the batch process page as referrer, then
        // closes this screen.
        val intent = Intent(this, BindHomeActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        )
        startActivity(intent)
        finish()
    }

}
