/*
 * Lets the user name a new room and pick its floor, then returns both to the caller as the
 * activity result. On creation the activity builds an AddRoomPresenter, loads the recommended room
 * names, wires the views and only then calls the presenter's start. User actions such as saving,
 * tapping a recommended room or moving the floor picker go to the presenter. The presenter drives
 * the screen back through the View methods, from the loading dialog and error text to the floor
 * labels and finishSelf.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.ui.picker.OnPickerScrolledListener
import com.galdarix.uhome.uplus.binding.ui.picker.PickerView
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast

class AddRoomActivity : Activity(), AddRoomContract.View, AddRoomContract.AdapterClickListener {
    /**
     * Recommended room names from resources; also checked in onRoomItemClick to tell whether the
     * name field still holds one of them.
     */
    private lateinit var mRoomsArray: Array<String>
    private var mProgressDialog: MProgressDialog? = null
    private var recommendedRoomsAdapter: RecommendedRoomsAdapter? = null
    private var floorDialogHelper: PickerDialogHelper? = null
    private var presenter: AddRoomContract.Presenter? = null

    /**
     * Taken from the "referpageid" intent extra, falling back to an empty string when the extra is
     * absent.
     */
    private var referPageid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_add_room)
        intent?.run {
            referPageid = getStringExtra("referpageid") ?: ""
        }

        // The presenter registers itself through setPresenter
        AddRoomPresenter(this, this)
        // The array and adapter are built before initView, because initView attaches
        // recommendedRoomsAdapter to the RecyclerView and would otherwise attach null.
        mRoomsArray = resources.getStringArray(R.array.recommended_rooms)
        if (this::mRoomsArray.isInitialized) {
            recommendedRoomsAdapter = RecommendedRoomsAdapter(mRoomsArray, getIconDrawableList(), this, this)
        }
        initView()
        // Called last, after the content view, adapter and listeners are all set.
        presenter?.start()
    }

    override fun setExistingFloors(floorString: String) {
        val floorTV = findViewById<TextView>(R.id.existing_floor)
        floorTV.text = floorString
    }

    override fun setPresenter(presenter: AddRoomContract.Presenter?) {
        this.presenter = presenter
    }

    private fun initView() {
        // 所选楼层
        val floorLayout = findViewById<RelativeLayout>(R.id.layout_choose_floor)
        floorLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The currently shown floor text is turned back into a Floor so the picker opens
                // scrolled to it.
                showFloorDialog(Floor.getFloorByValue(findViewById<TextView>(R.id.chosen_floor).text.toString()))
            }
        })
        // 命名输入框
        val roomName = findViewById<EditText>(R.id.edit_room_name)
        roomName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The clear icon is shown only while the field has text, and any edit hides the error
            // text set by showError.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val editable = findViewById<EditText>(R.id.edit_room_name)?.text
                if (editable != null && editable.isNotEmpty()) {
                    findViewById<ImageView>(R.id.clear_room_name).visibility = View.VISIBLE

                } else {
                    findViewById<ImageView>(R.id.clear_room_name).visibility = View.GONE
                }
                findViewById<TextView>(R.id.error_room_name).visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // 删除输入
        val clearRoomName = findViewById<ImageView>(R.id.clear_room_name) as ImageView
        clearRoomName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Going through setText fires onTextChanged, which then hides the clear icon and
                // the error text.
                setRoomName("")
            }
        })
        // 推荐列表
        val recommendedRooms = findViewById<RecyclerView>(R.id.recommended_rooms) as RecyclerView
        recommendedRooms.adapter = recommendedRoomsAdapter
        // 保存
        findViewById<TextView>(R.id.save).setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                // The raw field text is passed without trimming, so any checks on the name are
                // left to the presenter.
                presenter?.saveRoom(findViewById<EditText>(R.id.edit_room_name).text.toString())

            }
        })
        // 返回
        findViewById<ImageView>(R.id.common_back_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

    }

    /**
     * The room type is always cached, but the typed name is replaced only if the field is blank or
     * still holds a recommended name. If the user typed a custom name, tapping a room keeps that
     * name and caches only the type. If the field holds a name taken from an earlier tap, it is
     * overwritten.
     */
    override fun onRoomItemClick(name: String) {
        presenter?.cacheRoomType(name)
        val roomName = findViewById<EditText>(R.id.edit_room_name).text.toString()
        if (roomName.isNotBlank() && (!this::mRoomsArray.isInitialized || !mRoomsArray.contains(roomName))) {
            return
        }
        setRoomName(name)
    }

    private fun setRoomName(name: String) {
        findViewById<EditText>(R.id.edit_room_name).setText(name)
        // Puts the cursor after the new text; for an empty name this is position 0.
        findViewById<EditText>(R.id.edit_room_name).setSelection(name.length)
    }

    override fun updateFloor(index: String) {
        // The presenter passes a floor index, and the label shows the matching Floor value.
        findViewById<TextView>(R.id.chosen_floor).text = (Floor.getValueByIndex(index))
    }

    override fun showLoading() {
        mProgressDialog = MProgressDialog(this)
        mProgressDialog?.show(R.string.please_wait, false)
    }

    override fun hideLoading() {
        // Clearing the reference after dismissing makes a second hideLoading call do nothing.
        mProgressDialog?.run { dismiss() }
        mProgressDialog = null
    }

    override fun showError(error: String) {
        findViewById<TextView>(R.id.error_room_name).text = error
        findViewById<TextView>(R.id.error_room_name).visibility = View.VISIBLE
    }

    override fun showToast(message: String) {
        MToast(this, message)
    }

    /**
     * Hands floor and room names back under the companion keys with RESULT_OK, then closes the
     * screen.
     */
    override fun finishSelf(floorName: String, roomName: String) {
        val data = Intent().apply {
            putExtra(EXTRA_FLOOR_NAME, floorName)
            putExtra(EXTRA_ROOM_NAME, roomName)
        }
        setResult(RESULT_OK, data)
        finish()
    }


    /**
     * Any open floor dialog is dismissed first, so the activity only ever tracks one picker
     * helper. The picker lists every Floor value and starts at the given floor.
     */
    fun showFloorDialog(floor: Floor) {
        dismissFloorDialog()
        floorDialogHelper = PickerDialogHelper()
        val view = floorDialogHelper?.createDialog(this, R.layout.binding_dialog_finish_floor)

        val adapter = FloorPickerAdapter(this, Floor.values().toList())
        val pickerView = view?.findViewById<PickerView>(R.id.rpv_floor_list)
        pickerView?.adapter = adapter
        val layoutManager = LinearLayoutManager(this)
        pickerView?.layoutManager = layoutManager
        adapter.scrollToPositionWithOffset(layoutManager, floor)
        adapter.onPickerScrolledListener = object : OnPickerScrolledListener {
            override fun onPickerScrollSelected(itemView: View) {
                val selectedFloor = itemView.tag as Floor
                // Scrolling only caches the index in the presenter; the shown floor changes after
                // OK calls selectFloor, which can come back through updateFloor.
                presenter?.cacheFloor(selectedFloor.index)
            }
        }

        view?.findViewById<View>(R.id.tv_floor_no)?.setOnClickListener {
            // Declining caches an empty index instead of the scrolled one before the dialog
            // closes.
            presenter?.cacheFloor("")
            floorDialogHelper?.dismissDialog()
        }

        view?.findViewById<View>(R.id.tv_floor_ok)?.setOnClickListener {
            presenter?.selectFloor()
            floorDialogHelper?.dismissDialog()
        }
    }

    private fun dismissFloorDialog() {
        floorDialogHelper?.dismissDialog()
    }

    /**
     * Icons are matched to the recommended room names by position, so their order must follow the
     * resource array. The array is sized to the room count and positions 0 to 16 are filled.
     */
    private fun getIconDrawableList(): IntArray {
        val drawableIconList = IntArray(mRoomsArray.size).apply {
            set(0, R.drawable.ic_room_living)
            set(1, R.drawable.ic_room_bed)
            set(2, R.drawable.ic_room_kitchen)
            set(3, R.drawable.ic_room_washing)
            set(4, R.drawable.ic_room_balcony)
            set(5, R.drawable.ic_room_dining)
            set(6, R.drawable.ic_room_children)
            set(7, R.drawable.ic_room_older)
            set(8, R.drawable.ic_room_rest)
            set(9, R.drawable.ic_room_study)
            set(10, R.drawable.ic_room_game)
            set(11, R.drawable.ic_room_moving)
            set(12, R.drawable.ic_room_cloak)
            set(13, R.drawable.ic_room_vestibule)
            set(14, R.drawable.ic_room_corridor)
            set(15, R.drawable.ic_room_garage)
            set(16, R.drawable.ic_room_garden)
        };
        return drawableIconList
    }

    /**
     * Keys the caller reads from the result intent delivered by finishSelf.
     */
    companion object {
        const val EXTRA_FLOOR_NAME = "extra_floorName"
        const val EXTRA_ROOM_NAME = "extra_roomName"
    }
}
