/*
 * Shows one bound device's details and lets the user rename it, open its model page, pick its
 * room, send a find command and delete it. It works as the view half of a view/presenter pair:
 * onCreate builds the views, then creates DeviceInfoPresenter with this screen and the list
 * position. The presenter reaches this screen only through setPresenter, so every presenter?. call
 * does nothing until that has happened. Clicks go to the presenter, and the presenter calls back
 * through the DeviceInfoContract.View methods to fill in the name, model and rooms, show dialogs
 * and toasts, or close the page.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.presentation.finish.AddRoomActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.RoomsAdapter
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.ScanModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import kotlinx.android.synthetic.main.activity_device_info.*
import kotlinx.android.synthetic.main.dialog_device_edit_name.view.*

class DeviceInfoActivity : Activity(), DeviceInfoContract.View {

    // Set only by setPresenter; until then every click handler and lifecycle hook that goes
    // through presenter?. does nothing.
    private var presenter: DeviceInfoContract.Presenter? = null
    // dismissProgressDialog sets this to null, so showProgressDialog creates a new instance when
    // it is needed again.
    private var mProgressDialog: MProgressDialog? = null
    private var roomsAdapter: RoomsAdapter? = null
    // Taken from the "referpageid" extra and passed to analyticsPageAppear on every onStart; it is
    // an empty string when the extra is absent.
    private var referPageid = ""
    // Device list position from EXTRA_POSITION, or -1 when the extra or the intent is missing; it
    // is passed only to the presenter constructor.
    private var position = -1
    // This same list instance is passed to RoomsAdapter, and showRoomList refills it in place
    // (clear, then addAll) instead of replacing it before notifying the adapter.
    private val roomInfoList = ArrayList<RoomInfo>()
    // Kept so an open edit dialog can be dismissed before a new one is built and again in
    // onDestroy.
    private var deviceEditDialog: AlertDialog? = null
    // Error label inside the current edit dialog; it is cleared on each text change and on the
    // clear icon, and set by showCheckNameFailMessage.
    private var checkDeviceNameFailMessage: TextView? = null

    companion object {
        /**
         * Matched in onActivityResult so that only results from AddRoomActivity refresh the family
         * info.
         */
        private const val REQUEST_CODE_ADD_ROOM = 1001
        private const val SPAN_COUNT_4 = 4
        const val EXTRA_POSITION = "device_list_position"
        /**
         * Edit dialog width and height in dp; showDeviceEditDialog converts both to pixels with
         * dpToPx.
         */
        private const val DP_270 = 270
        private const val DP_158 = 158
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_info)
        initView()
        val intent = intent
        referPageid = intent?.getStringExtra("referpageid") ?: ""
        position = intent?.getIntExtra(EXTRA_POSITION, -1) ?: -1
        // initView runs first, so the adapter and listeners already exist if the presenter pushes
        // the name, model or rooms during start().
        DeviceInfoPresenter(this, this, position)
        presenter?.start()
    }

    override fun setPresenter(presenter: DeviceInfoContract.Presenter) {
        this.presenter = presenter
    }

    private fun initView() {
        // Four rooms per row, laid out vertically.
        val manager = object : GridLayoutManager(this, SPAN_COUNT_4) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        manager.orientation = RecyclerView.VERTICAL
        rv_device_room.layoutManager = manager

        // The first lambda serves the add-room entry and opens AddRoomActivity with the
        // bind-finish page id. The second handles a room tap: it selects the room, then redraws
        // the grid, because setSelectedItem does not notify the adapter itself.
        roomsAdapter = RoomsAdapter(
            this,
            roomInfoList,
            {
                jumpAddRoomPage(BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId)
            },
            {
                handleRoomClick(it)
                roomAdapterNotifyDataSetChanged()
            })
        rv_device_room.adapter = roomsAdapter

        mProgressDialog = MProgressDialog(this, false)

        // Logs two analytics events before asking the presenter to start the rename.
        layout_device_name.setOnClickListener {
            presenter?.analyticsClickName()
            presenter?.gioClickRename()
            presenter?.updateName()
        }

        rl_device_model.setOnClickListener {
            presenter?.analyticsClickModel()
            presenter?.updateModel()
        }

        save.setOnClickListener {
            presenter?.updateDeviceInfo()
        }

        common_back_icon.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            finish()
        }

        layout_find_device.setOnClickListener {
            presenter?.analyticsClickFind()
            presenter?.findDevice()
        }

        layout_delete_device.setOnClickListener {
            showDeleteDeviceDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageid)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun showProgressDialog() {
        // Needed because dismissProgressDialog may have set the field to null.
        if (mProgressDialog == null) {
            mProgressDialog = MProgressDialog(this, false)
        }
        try {
            mProgressDialog?.show(R.string.please_wait, false)
        } catch (e: Exception) {
            Log.logger().error(e.message)
        }
    }

    override fun dismissProgressDialog() {
        // The field is cleared only when the dialog was showing; a dialog that is not showing is
        // kept and reused.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog?.dismiss()
            mProgressDialog = null
        }
    }

    override fun showName(name: String) {
        device_name.text = name
    }

    override fun showModel(model: String) {
        device_model.text = model
        // Resets the row from the loading state and from the orange no-info state: it removes the
        // background, sets dark gray text, shows the arrow and stops the spinner.
        device_model.setBackgroundResource(0)
        device_model.visibility = View.VISIBLE
        device_model.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
        modify_model.setImageResource(R.drawable.more)
        modify_model.visibility = View.VISIBLE
        modify_loading.clearAnimation()
        modify_loading.visibility = View.GONE
    }

    override fun showRoomList(roomInfoList: List<RoomInfo>) {
        this.roomInfoList.clear()
        this.roomInfoList.addAll(roomInfoList)
        roomAdapterNotifyDataSetChanged()
    }

    override fun showNetworkErrorToast() {
        MToast(this, R.string.network_none)
    }

    override fun jumpPreviousPage() {
        finish()
    }

    override fun showSaveFailedToast() {
        MToast(this, R.string.operation_failure)
    }

    override fun showToast(message: String) {
        MToast(this, message)
    }

    // INVISIBLE keeps the model text's space in the layout. The spinner repeats without end until
    // showModel or showNoProInfoView clears it.
    override fun showProInfoLoadingView() {
        modify_model.visibility = View.GONE
        device_model.visibility = View.INVISIBLE
        modify_loading.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(this, R.anim.unbind_anim)
        animation.repeatCount = Animation.INFINITE
        modify_loading.startAnimation(animation)
    }

    override fun showNoProInfoView() {
        // Runs only while the spinner is visible, so it cannot recolour a model that showModel has
        // already filled in.
        if (modify_loading.visibility == View.GONE) return
        modify_loading.clearAnimation()
        modify_loading.visibility = View.GONE
        device_model.setTextColor(ContextCompat.getColor(this, R.color.warining_orange))
        device_model.visibility = View.VISIBLE
        modify_model.setImageResource(R.drawable.more)
        modify_model.visibility = View.VISIBLE
    }

    override fun showFindDeviceView() {
        layout_find_device.visibility = View.VISIBLE
    }

    override fun showDeleteDeviceView() {
        layout_delete_device.visibility = View.VISIBLE
    }

    override fun showFindDeviceSuccessDialog() {
        // The analytics event is logged before the lifecycle check, so it is counted even when the
        // screen is finishing and no dialog appears.
        presenter?.analyticsAlertFind()
        if (isFinishing || isDestroyed) return
        MAlertDialog(this, 1, object : MAlertDialog.DialogClickListener {
            override fun onClick(v: View?) {
                presenter?.analyticsClickFindOk()
            }
        })
            .apply {
                show()
                title.setText(R.string.connect_failed_dialog_title)
                msg.setText(R.string.dialog_desc_send_find_device_order_success)
                rightButton.setText(R.string.device_scan_know2)
                // The dialog cannot be dismissed by touching outside it or by pressing back, so it
                // closes only through its button.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
    }

    override fun showFindDeviceFailToast() {
        MToast(this, R.string.toast_send_find_device_order_fail)
    }

    override fun showDeviceEditDialog() {
        // Keeps at most one edit dialog open.
        dismissDeviceEditDialog()
        deviceEditDialog = AlertDialog.Builder(this).create()
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_device_edit_name, null)
        checkDeviceNameFailMessage = dialogView.tv_device_edit_error
        val window = deviceEditDialog?.window
        deviceEditDialog?.setView(dialogView)
        deviceEditDialog?.setCancelable(false)
        deviceEditDialog?.let {
            it.show()
            DialogInjector.alertDialogShow(it)
        }
        // Gravity, background and the 270×158 dp size are applied to the window after show().
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
        val lp = window?.attributes
        lp?.width = dpToPx(DP_270)
        lp?.height = dpToPx(DP_158)
        window?.attributes = lp
        // Prefills the current name and puts the cursor at the end (for "Fridge", selection 6),
        // then shows the clear icon.
        if (device_name.text.isNotEmpty()) {
            dialogView.et_device_value.setText(device_name.text)
            dialogView.et_device_value.setSelection(device_name.text.length)
            dialogView.icon_clear.visibility = View.VISIBLE
        }

        // On every edit it shows the clear icon only while the text is non-empty and wipes any
        // earlier validation error.
        val textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val editText = dialogView.et_device_value
                val clearIcon = dialogView.icon_clear
                if (editText.text.toString().isEmpty()) {
                    clearIcon.visibility = View.INVISIBLE
                } else {
                    clearIcon.visibility = View.VISIBLE
                }
                checkDeviceNameFailMessage?.text = ""
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {

            }

        }
        dialogView.et_device_value.addTextChangedListener(textWatcher)

        dialogView.icon_clear.setOnClickListener {
            dialogView.et_device_value.setText("")
            checkDeviceNameFailMessage?.text = ""
        }

        dialogView.btn_edit_cancel.setOnClickListener {
            val editText = dialogView.et_device_value
            hideSoftInput(editText)
            dismissDeviceEditDialog()
        }

        // Passes the trimmed name ("  Lamp " becomes "Lamp") to checkDeviceName. The dialog stays
        // open here; it closes only when the presenter calls dismissDeviceEditDialog, or it shows
        // an error through showCheckNameFailMessage.
        dialogView.btn_edit_ok.setOnClickListener {
            presenter?.let {
                val editText = dialogView.et_device_value
                val name = editText.text.toString()
                it.checkDeviceName(name.trim())
            }
        }
    }


    // Can be called more than once; a second call finds the field null and does nothing.
    override fun dismissDeviceEditDialog() {
        deviceEditDialog?.dismiss()
        deviceEditDialog = null
    }

    override fun showCheckNameFailMessage(message: String) {
        // Does nothing if no edit dialog has been built yet.
        checkDeviceNameFailMessage?.text = message
    }

    // Only the right button acts (clickDeleteLastDevice); any other button just closes the dialog
    // without calling the presenter.
    override fun showDeleteLastDeviceDialog() {
        Log.logger().debug("BindingDevice showDeleteLastDeviceDialog")
        if (isFinishing || isDestroyed) return
        MAlertDialog(this, 2, object : MAlertDialog.DialogClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.right_btn -> {
                        presenter?.clickDeleteLastDevice()
                    }
                    else -> {

                    }
                }
            }
        })
            .apply {
                show()
                title.setText(R.string.connect_failed_dialog_title)
                msg.setText(R.string.dialog_desc_delete_last_device)
                leftButton.setText(R.string.entrance_nfc_binding_cancel)
                rightButton.setText(R.string.entrance_nfc_binding_confirm)
                setCancelable(false)
            }
    }

    // Opened from the delete row. Only the right button ("continue delete") calls
    // clickDeleteDevice.
    private fun showDeleteDeviceDialog() {
        Log.logger().debug("BindingDevice showDeleteDeviceDialog")
        if (isFinishing || isDestroyed) return
        MAlertDialog(this, 2, object : MAlertDialog.DialogClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.right_btn -> {
                        presenter?.clickDeleteDevice()
                    }
                    else -> {

                    }
                }
            }
        })
            .apply {
                show()
                title.setText(R.string.connect_failed_dialog_title)
                msg.setText(R.string.dialog_desc_delete_device)
                leftButton.setText(R.string.cancel)
                rightButton.setText(R.string.continue_delete)
                setCancelable(false)
            }
    }

    // Updates the adapter's selection, marks the room as chosen in the presenter and caches its
    // floor and room. Callers refresh the grid themselves.
    override fun setSelectedItem(roomInfo: RoomInfo) {
        roomsAdapter?.updateSelectedRoom(roomInfo)
        presenter?.setRoomSelected()
        presenter?.cacheFloorAndRoom(roomInfo)
    }

    override fun handleRoomClick(room: RoomInfo) {
        setSelectedItem(room)
        // An empty string is reported when the room entry has no room object or no name.
        val roomName = room.room?.name ?: ""
        presenter?.analyticsClickRoom(roomName)
    }

    override fun roomAdapterNotifyDataSetChanged() {
        roomsAdapter?.notifyDataSetChanged()
    }

    private fun hideSoftInput(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun jumpModelPage(typeId: String, deviceId: String, referPageId: String) {
        val intent = Intent(this, ScanModelAdditionalActivity::class.java)
        intent.putExtra("type_id", typeId)
        intent.putExtra("device_id", deviceId)
        intent.putExtra("referpageid", referPageId)
        startActivity(intent)
    }

    // Started for a result so the newly added floor and room names come back to onActivityResult.
    override fun jumpAddRoomPage(referPageId: String) {
        val intent = Intent(this, AddRoomActivity::class.java)
        intent.putExtra("referpageid", referPageId)
        startActivityForResult(intent, REQUEST_CODE_ADD_ROOM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Runs only on RESULT_OK for REQUEST_CODE_ADD_ROOM; other results are ignored. Missing
            // name extras become empty strings before the presenter refreshes the family info.
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_ROOM -> {
                val floorName = data?.getStringExtra("extra_floorName") ?: ""
                val roomName = data?.getStringExtra("extra_roomName") ?: ""
                presenter?.refreshFamilyInfo(floorName, roomName)
            }
        }
    }

    // The presenter is destroyed first, then both dialogs are dismissed so no dialog window
    // outlives the activity.
    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
        dismissProgressDialog()
        dismissDeviceEditDialog()
    }

    override fun onNewIntent(intent: Intent) {
        // The GrowingIO autotrack injector is called before the superclass so the new intent is
        // tracked.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu item click is also reported to the GrowingIO autotrack injector before normal
        // handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
