/*
 * Feeds a five-row wheel picker of floors. Two blank rows pad each end of the list, so the first
 * and last floors can still reach the middle row. The view provider inflates, fills and restyles
 * each row. This adapter maps adapter positions to data indices and passes the picker's selection
 * on to `onPickerScrolledListener`. The item offset and visible count come from constants that the
 * picker reads.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.ui.picker.IPickerViewOperation
import com.galdarix.uhome.uplus.binding.ui.picker.IViewProvider
import com.galdarix.uhome.uplus.binding.ui.picker.OnPickerScrolledListener

class FloorPickerAdapter internal constructor(private val context: Context, private val dataList: List<Floor>) :
    RecyclerView.Adapter<PickerViewHolder>(), IPickerViewOperation {

    private val mViewProvider: IViewProvider<Floor>
    var onPickerScrolledListener: OnPickerScrolledListener? = null

    override val selectedItemOffset: Int
        get() = ITEM_SELECTED_OFFSET

    override val visibleItemNumber: Int
        get() = ITEM_VISIBLE_NUMBER

    init {
        mViewProvider = FloorPickerViewProvider(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        val mLayoutId = mViewProvider.resLayout()
        val view = LayoutInflater.from(context).inflate(mLayoutId, parent, false)
        return PickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) {
        // With 3 floors, `itemCount` is 7. Positions 0, 1, 5 and 6 are blank (null), and positions
        // 2–4 map to `dataList[0..2]`. The hard-coded 0 and 1 match an offset of 2.
        val itemData =
            if (position in intArrayOf(0, 1, itemCount - 2, itemCount - 1)) null else dataList[position - ITEM_SELECTED_OFFSET]
        mViewProvider.onBindView(holder.view, itemData)
    }

    override fun getItemCount(): Int {
        return dataList.size + ITEM_SELECTED_OFFSET * 2
    }

    override val lineColor: Int
        get() = ContextCompat.getColor(context, R.color.page_backgroud)

    override fun updateView(itemView: View, currentPosition: Int, selectedPosition: Int) {
        mViewProvider.updateView(itemView, currentPosition, selectedPosition)
    }

    override fun selectView(itemView: View) {
        // The selection is dropped when no listener is set.
        if (onPickerScrolledListener != null) {
            onPickerScrolledListener!!.onPickerScrollSelected(itemView)
        }
    }

    /**
     * Finds the floor by reference (`===`), not by equality. A floor that is not in the list
     * scrolls to 0.
     */
    fun scrollToPositionWithOffset(linearLayoutManager: LinearLayoutManager, itemData: Floor) {
        var position = 0
        for (i in dataList.indices) {
            if (dataList[i] === itemData) {
                position = i
                break
            }

        }
        // The data index is used as the adapter position placed at the top. Adapter row i+2, which
        // holds `dataList[i]`, then sits in the middle of the five visible rows.
        linearLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    companion object {
        private const val ITEM_SELECTED_OFFSET = 2 // item offset of selected item
        private const val ITEM_VISIBLE_NUMBER = 5 // number of item visible in Picker
    }

}
