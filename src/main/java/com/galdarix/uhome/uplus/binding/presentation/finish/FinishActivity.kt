/*
 * Shows the page that follows a successful device binding, where the user renames the device,
 * picks its model, chooses a room, turns on suggested scenes and confirms. The activity acts as
 * the view for a FinishContact.Presenter: the presenter's constructor hands itself back through
 * setPresenter, and from then on clicks are forwarded to it while it calls back into the show,
 * hide and jump methods here. Room and scene data live in two lists owned by this activity, and
 * the adapters hold those same list instances, so refilling a list and then notifying its adapter
 * is what updates the screen. Three dialogs (progress, rename and all rooms) are kept in nullable
 * fields and released when dismissed and again in onDestroy.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.domain.model.SceneInfo
import com.galdarix.uhome.uplus.binding.presentation.batchbind.BatchBindActivity
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.ScanModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast

/**
 * 绑定完成页面
 */
class FinishActivity : Activity(), FinishContact.View {
    /**
     * SPAN_COUNT is the column count of both room grids, so for example 10 rooms fill three rows
     * of 4, 4 and 2; REQUEST_CODE_ADD_ROOM ties the add room result back to onActivityResult.
     */
    companion object {
        const val REQUEST_CODE_ADD_ROOM = 1001
        const val SPAN_COUNT = 4
        /** 自定义Dialog宽度 270 */
        const val WIDTH_DP = 270
        /** 自定义Dialog高度 158 */
        const val HEIGHT_DP = 158
        const val DP_VALUE = 134f
    }

    /**
     * Null until FinishPresenter's constructor calls setPresenter, which is why every call on it
     * uses a safe call.
     */
    private var presenter: FinishContact.Presenter? = null
    private var mProgressDialog: MProgressDialog? = null
    private var gioReferPageUrl: String? = null
    private var deviceEditDialog: AlertDialog? = null
    private lateinit var roomsAdapter: SingleBindRoomsAdapter
    private lateinit var scenesAdapter: ScenesAdapter
    /**
     * Shared with both room adapters, including the one in the all rooms dialog, so it must be
     * changed in place rather than replaced.
     */
    private var roomInfoList = ArrayList<RoomInfo>()
    private var sceneInfoList = ArrayList<SceneInfo>()
    private var referPageid: String? = null
    /**
     * Error label of the rename dialog, captured when that dialog is built and cleared whenever
     * the typed name changes.
     */
    private var checkDeviceNameFailMessage: TextView? = null

    private var allRoomsAdapter: RoomsAdapter? = null
    private var allRoomDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_finish)

        // Sizes the padding view to the status bar height so content starts below the status bar,
        // which ImmersionBar then colours with dark icons.
        val view = findViewById<View>(R.id.status_padding_view)
        val layoutParams = view.layoutParams
        layoutParams.height = StandardUtil.getStatusBarHeight(this)
        view.layoutParams = layoutParams

        ImmersionBar.with(this)
            .statusBarView(view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        // Views and listeners are set up before the presenter exists, which works because the
        // click lambdas read presenter only when they run.
        initView()
        // The presenter registers itself through setPresenter
        FinishPresenter(this, this)
        // start is only reached if the FinishPresenter constructor has already called
        // setPresenter; otherwise the safe call skips it.
        presenter?.start()

        referPageid = intent?.getStringExtra("referpageid")
        gioReferPageUrl = intent?.getStringExtra("gio_refer_page_url")

        // The presenter decides here whether the snackbar should appear; showSnackBarView is the
        // callback for that.
        presenter?.isSnakeBarHidden()
        //绑定成功时， 清空绑定失败次数
        DeviceBindDataCache.getInstance().clearBindFailCount()
    }

    override fun setPresenter(presenter: FinishContact.Presenter?) {
        this.presenter = presenter
    }

    private fun initView() {
        // canScrollVertically is forced to true, so the grid can always scroll vertically whatever
        // the base manager would report.
        val layoutManager = object : GridLayoutManager(this, SPAN_COUNT) {
            override fun canScrollVertically() = true
        }.apply {
            orientation = RecyclerView.VERTICAL
        }

        findViewById<RecyclerView>(R.id.rv_device_room).layoutManager = layoutManager
        // The three callbacks open the add room page, select a room, and open the dialog listing
        // every room.
        roomsAdapter = SingleBindRoomsAdapter(
            this,
            roomInfoList,
            { jumpAddRoomPage(BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId) },
            { handleRoomClick(it) },
            { showAllRoomDialog(this) }
        )
        findViewById<RecyclerView>(R.id.rv_device_room).adapter = roomsAdapter

        // The first callback opens a scene's detail page, the second enables the scene; both send
        // a tracking event first with the bound device id taken from the binding cache.
        scenesAdapter =
            ScenesAdapter(
                this,
                sceneInfoList,
                {
                    BehaviorTrace.getApi()?.let { api -> api.bindSuccessClickSceneEntrance("0", it.sceneName, DeviceBindDataCache.getInstance().bindingInfo.deviceId) }
                    presenter?.jumpSceneDetailPageForResult(it)
                },
                {
                    BehaviorTrace.getApi()?.let { api -> api.bindSuccessTurnOnScene("0", it.sceneName, DeviceBindDataCache.getInstance().bindingInfo.deviceId, it.templateId) }
                    presenter?.enableScene(it)
                })
        findViewById<RecyclerView>(R.id.rv_scene).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_scene).adapter = scenesAdapter

        // Created eagerly here, but dismissProgressDialog sets it to null, so showProgressDialog
        // creates it again when needed.
        mProgressDialog = MProgressDialog(this, false)

        findViewById<RelativeLayout>(R.id.layout_finish_name).setOnClickListener {
            presenter?.updateName()
            presenter?.gioClickRename()
            presenter?.analyticsClickName()
        }

        findViewById<RelativeLayout>(R.id.rl_device_model).setOnClickListener {
            presenter?.updateModel()
            presenter?.analyticsClickModel()
        }

        // Confirming sends the analytics event first and then asks the presenter to save the
        // device information.
        findViewById<TextView>(R.id.btn_bind_ok).setOnClickListener {
            presenter?.analyticsClickView()

            presenter?.updateDeviceInfo()
        }

        findViewById<TextView>(R.id.tv_batch_bind).setOnClickListener {
            presenter?.batchBatchClickView()
        }
    }

    /**
     * Runs on every return to the page, so page appear analytics fire each time and a model chosen
     * on the model page and stored in the binding cache is shown when the user comes back.
     */
    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageid)
        presenter?.gioPageAppear(gioReferPageUrl)

        val model = DeviceBindDataCache.getInstance().bindingInfo.deviceModel
        if (!model.isNullOrBlank()) {
            showModel(model)
        }

    }

    /**
     * A failure to show the dialog is logged rather than thrown, so a failed show does not crash
     * the page.
     */
    override fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = MProgressDialog(this, false)
        }
        try {
            mProgressDialog?.show(R.string.please_wait, false)
        } catch (e: Exception) {
            Log.logger().error(e.message)
        }
    }

    /**
     * Nulls the field even when the dialog was not showing, so the next show starts from a new
     * instance.
     */
    override fun dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing()) {
            mProgressDialog?.dismiss()
        }
        mProgressDialog = null
    }

    /**
     * Clearing the field also lets showAllRoomDialog build a new dialog the next time it is asked.
     */
    override fun dismissAllRoomDialog() {
        allRoomDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }

        allRoomDialog = null
    }

    override fun showName(name: String) {
        findViewById<TextView>(R.id.device_name).text = name
    }

    override fun showModel(model: String) {
        findViewById<TextView>(R.id.device_model).text = model
        findViewById<TextView>(R.id.device_model).setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
        findViewById<ImageView>(R.id.modify_model).setImageResource(R.drawable.more)
    }

    /**
     * Refills the shared list without notifying any adapter; the room grids only change after
     * their adapter is notified.
     */
    override fun showRoomList(roomInfoList: List<RoomInfo>) {
        this.roomInfoList.clear()
        this.roomInfoList.addAll(roomInfoList)
    }

    /**
     * text is a format pattern with a placeholder for typeName, e.g. pattern "Bind %s done" with
     * "Washer" gives "Bind Washer done".
     */
    override fun showSubtitleView(text: String, typeName: String) {
        val formatText = String.format(text, typeName)
        findViewById<TextView>(R.id.tv_init_device).text = formatText
    }

    override fun showNetworkErrorToast() {
        MToast(this, R.string.network_none)
    }

    override fun showSaveFailedToast() {
        MToast(this, R.string.operation_failure)
    }

    override fun showToast(message: String) {
        MToast(this, message)
    }

    override fun showActionText(actionText: String) {
        findViewById<TextView>(R.id.btn_bind_ok).text = actionText
    }

    /**
     * Uses the same label as showNoProInfoView but a warning colour and warning icon instead of
     * orange text with the normal arrow.
     */
    override fun showModelVerificationView() {
        findViewById<RelativeLayout>(R.id.rl_device_model).visibility = View.VISIBLE
        findViewById<TextView>(R.id.device_model).text = getString(R.string.warn_clicked_title)
        findViewById<TextView>(R.id.device_model)
            .setTextColor(resources.getColor(R.color.bind_warning_bg1))
        findViewById<ImageView>(R.id.modify_model).setImageResource(R.drawable.warn_icon)
    }

    override fun showNoProInfoView() {
        findViewById<RelativeLayout>(R.id.rl_device_model).visibility = View.VISIBLE
        findViewById<TextView>(R.id.device_model).text = getString(R.string.warn_clicked_title)
        findViewById<TextView>(R.id.device_model)
            .setTextColor(ContextCompat.getColor(this, R.color.warining_orange))
        findViewById<ImageView>(R.id.modify_model).setImageResource(R.drawable.more)
    }

    /**
     * The snackbar has empty text, a transparent background and indefinite length, so only the
     * custom layout added below is visible and it stays until its action button is pressed.
     */
    override fun showSnackBarView() {
        val snackBar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorlayout), "", Snackbar.LENGTH_INDEFINITE)

        val snackBarLayout: Snackbar.SnackbarLayout = snackBar.view as Snackbar.SnackbarLayout
        //添加布局
        snackBarLayout.setBackgroundColor(Color.TRANSPARENT)
        val context: Context = this
        // Inflated without a parent, so its height is set by hand to DP_VALUE, 134 dp, converted
        // to pixels.
        val view = LayoutInflater.from(context).inflate(R.layout.snackbar_bind_finish, null)

        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                StandardUtil.dip2px(context, DP_VALUE))
        view.layoutParams = params

        view.findViewById<Button>(R.id.snackbar_action).setOnClickListener {
            snackBar.dismiss()
        }

        snackBarLayout.addView(view)
        snackBar.show()
    }


    /**
     * Builds the rename dialog; the entered name is trimmed and passed to
     * presenter.checkDeviceName, and any failure text comes back through showCheckNameFailMessage.
     */
    override fun showDeviceEditDialog() {
        // Closes any earlier rename dialog first so only one exists and deviceEditDialog always
        // refers to the one on screen.
        dismissDeviceEditDialog()
        deviceEditDialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_device_edit_name, null)
        checkDeviceNameFailMessage = view.findViewById(R.id.tv_device_edit_error)

        val window = deviceEditDialog?.window
        deviceEditDialog?.setView(view)
        deviceEditDialog?.setCancelable(false)
        // Shown before the window is sized below, because the size and position are written to the
        // window attributes after show.
        deviceEditDialog?.let {
            it.show()
            DialogInjector.alertDialogShow(it)
        }

        // 设置位置、大小
        window?.setGravity(Gravity.CENTER)
        // Fixes the dialog at WIDTH_DP by HEIGHT_DP, 270 by 158 dp, converted to pixels by dpToPx.
        window?.setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
        val params = window?.attributes
        params?.width = dpToPx(WIDTH_DP)
        params?.height = dpToPx(HEIGHT_DP)
        window?.attributes = params

        // Prefills the field with the current name and puts the cursor at its end; with an empty
        // name the field and clear icon stay as the layout defines them.
        if(findViewById<TextView>(R.id.device_name).text.isNotEmpty()) {
            view.findViewById<EditText>(R.id.et_device_value).setText(findViewById<TextView>(R.id.device_name).text)
            view.findViewById<EditText>(R.id.et_device_value).setSelection(findViewById<TextView>(R.id.device_name).text.length)
            view.findViewById<ImageView>(R.id.icon_clear).visibility = View.VISIBLE
        }

        // Each edit shows the clear icon only while the field has text and wipes any earlier
        // validation message.
        view.findViewById<EditText>(R.id.et_device_value).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (view.findViewById<EditText>(R.id.et_device_value).text.toString().isEmpty()) {
                    view.findViewById<ImageView>(R.id.icon_clear).visibility = View.INVISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.icon_clear).visibility = View.VISIBLE
                }
                // 清除提示消息
                checkDeviceNameFailMessage?.setText("")
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })

        view.findViewById<ImageView>(R.id.icon_clear).setOnClickListener {
            view.findViewById<EditText>(R.id.et_device_value).setText("")
            // 清除提示消息
            checkDeviceNameFailMessage?.setText("")
        }
        view.findViewById<Button>(R.id.btn_edit_cancel).setOnClickListener{ v ->
            val editText = view.findViewById<EditText>(R.id.et_device_value)
            hideSoftInput(editText)
            dismissDeviceEditDialog()
         }
        // The dialog is not closed here; closing it is left to the presenter after its name check.
        view.findViewById<Button>(R.id.btn_edit_ok).setOnClickListener{

            //检查内容
            presenter?.let { it ->
                val value = view.findViewById<EditText>(R.id.et_device_value).text.toString()
                it.checkDeviceName(value.trim())
            }
        }
    }

    override fun showCheckNameFailMessage(message: String) {
        checkDeviceNameFailMessage?.setText(message)
    }

    /**
     * 房间选中
     */
    override fun setSelectedItem(roomInfo: RoomInfo) {
        // Marks the room in the inline grid, then records the choice in the presenter and turns
        // the confirm button to its selected style.
        roomsAdapter.updateSelectedRoom(roomInfo)

        presenter?.setRoomSelected()

        findViewById<TextView>(R.id.btn_bind_ok).setBackgroundResource(R.drawable.btn_dialog_wifi_ok_selected)
        findViewById<TextView>(R.id.btn_bind_ok)
            .setTextColor(resources.getColor(R.color.config_text_white))
        // Stores the selected floor and room through the presenter so the choice is kept for
        // saving.
        presenter?.cacheFloorAndRoom(roomInfo)
    }

    /**
     * Makes the scene section visible, then replaces the shared scene list in place and redraws
     * it.
     */
    override fun showSence(sceneInfoList: List<SceneInfo>) {
        findViewById<LinearLayout>(R.id.ll_scene)?.visibility = View.VISIBLE
        this.sceneInfoList.clear()
        this.sceneInfoList.addAll(sceneInfoList)
        scenesAdapter.notifyDataSetChanged()
    }

    override fun hideScene() {
        findViewById<LinearLayout>(R.id.ll_scene)?.visibility = View.GONE
    }

    override fun scenesAdapterNotifyDataSetChanged() =
        scenesAdapter.notifyDataSetChanged()

    override fun roomAdapterNotifyDataSetChanged() =
        roomsAdapter.notifyDataSetChanged()

    override fun dismissDeviceEditDialog() {
        deviceEditDialog?.dismiss()
        deviceEditDialog = null
    }

    private fun hideSoftInput(view: View) {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun jumpModelPage(typeId: String, deviceId: String, referPageId: String) {
        val intent = Intent(this, ScanModelAdditionalActivity::class.java)
        intent.putExtra("type_id", typeId)
        intent.putExtra("device_id", deviceId)
        intent.putExtra("referpageid", referPageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SHOW_BIND_SUCCESS.url)
        startActivity(intent)
    }

    /**
     * Started for a result so that a room created there comes back through onActivityResult under
     * REQUEST_CODE_ADD_ROOM.
     */
    override fun jumpAddRoomPage(referPageId: String) {
        val intent = Intent(this, AddRoomActivity::class.java)
        intent.putExtra("referpageid", referPageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SHOW_BIND_SUCCESS.url)
        startActivityForResult(intent, REQUEST_CODE_ADD_ROOM)
    }

    /**
     * A missing room name is reported to analytics as an empty string.
     */
    override fun handleRoomClick(room: RoomInfo) {
        setSelectedItem(room)
        presenter?.analyticsClickRoom(room.room?.name ?: "")
    }

    override fun showBatchBind() {
        findViewById<TextView>(R.id.tv_batch_bind).visibility = View.VISIBLE
    }

    override fun jumpBatchBind() {
        val intent = Intent(this, BatchBindActivity::class.java)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SHOW_BIND_SUCCESS.url)
        startActivity(intent)
    }

    /**
     * Only RESULT_OK for the add room request is handled; missing extras or missing data become
     * empty floor and room names, e.g. no data at all calls refreshFamilyInfo with two empty
     * strings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_ADD_ROOM -> {
                    if (data != null) {
                        val floorName = data.getStringExtra("extra_floorName") ?: ""
                        val roomName = data.getStringExtra("extra_roomName") ?: ""
                        presenter?.refreshFamilyInfo(floorName, roomName)
                    } else {
                        presenter?.refreshFamilyInfo("", "")
                    }
                }
            }
        }
    }

    /**
     * Bottom sheet style dialog listing every room in a four column grid backed by the same
     * roomInfoList as the inline grid.
     */
    override fun showAllRoomDialog(activity: FinishActivity) {
        // A second tap while the dialog is open does nothing, so two dialogs are never stacked.
        if (allRoomDialog?.isShowing() == true) {
            return
        }
        allRoomDialog = AlertDialog.Builder(activity).create()
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.binding_dialog_finish_all_room, null)
        val window = allRoomDialog?.window
        allRoomDialog?.setView(view)
        allRoomDialog?.let {
            it.show()
            DialogInjector.alertDialogShow(it)
        }

        // Anchors the dialog to the bottom at full width with content height, using the open
        // animation and a top rounded background.
        window?.let {

            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.dialog_open)
            it.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val attributes = it.attributes
            attributes?.let { attributes ->
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.attributes = attributes
            }

        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_all_rooms_grid)
        val closeView = view.findViewById<ImageView>(R.id.all_room_dialog_close)

        val layoutManager = object : GridLayoutManager(this, FinishActivity.SPAN_COUNT) {
            override fun canScrollVertically() = true
        }.apply {
            orientation = RecyclerView.VERTICAL
        }

        recyclerView.layoutManager = layoutManager

        // Adding a room closes this dialog before opening the add room page; picking a room
        // selects it like the inline grid.
        allRoomsAdapter = RoomsAdapter(
            this,
            roomInfoList,
            {
                dismissAllRoomDialog()
                jumpAddRoomPage(BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId)
            },
            { room ->
                handleRoomClick(room)
                // Redraws the inline grid so the room picked in the dialog shows as selected there
                // too, then closes the dialog.
                roomAdapterNotifyDataSetChanged()
                dismissAllRoomDialog()
            })

        recyclerView.adapter = allRoomsAdapter

        closeView?.setOnClickListener {
            dismissAllRoomDialog()
        }


    }

    /**
     * Pairs with the page appear events in onStart, so each visible period reports one disappear.
     */
    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    /**
     * Dismisses all three dialogs so none is left attached to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
        dismissDeviceEditDialog()
        dismissAllRoomDialog()
    }

    /**
     * Does not call super, so the back key does not close this page and the user has to leave
     * through its own buttons.
     */
    override fun onBackPressed() {
    }

}
