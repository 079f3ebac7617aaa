/*
 * Feeds a vertical wheel picker of room names, with blank rows padded at both ends so that the
 * first and last names can reach the middle slot. The picker reads visibleItemNumber,
 * selectedItemOffset and lineColor through IPickerViewOperation. Binding and per-row styling go to
 * RoomPickerViewProvider, and selectView hands the view that lands in the middle slot to
 * onPickerScrolledListener. selectItemValue starts as the first name and is reset only by
 * scrollToPositionWithOffset.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.ui.picker.IPickerViewOperation
import com.galdarix.uhome.uplus.binding.ui.picker.IViewProvider
import com.galdarix.uhome.uplus.binding.ui.picker.OnPickerScrolledListener

/**
 * 自定义的picker的adapter
 */
class RoomPickerAdapter(private val context: Context, private val dataList: List<String>)
    : RecyclerView.Adapter<PickerViewHolder>(), IPickerViewOperation {

    /**
     * With 5 visible rows, the selected row sits at offset 5 / 2 = 2, so two blank rows pad each
     * end.
     */
    companion object {
        /** Y轴上可见item的数量  */
        private const val ITEM_VISIBLE_NUMBER = 5
        /** 选中的item是在可见item中垂直方向的第几个  */
        private const val ITEM_SELECTED_OFFSET = ITEM_VISIBLE_NUMBER / 2
    }

    /** item样式  */
    private val mViewProvider: IViewProvider<String>  = RoomPickerViewProvider(context)

    var onPickerScrolledListener: OnPickerScrolledListener? = null

    var selectItemValue: String

    /**
     * An empty list fails construction, so selectItemValue always starts with a real name.
     */
    init {
        if (dataList.isEmpty()) {
            throw Exception("room picker adapter dataList is empty!")
        } else {
            selectItemValue = dataList[0]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        val itemView = LayoutInflater.from(context).inflate(mViewProvider.resLayout(), parent, false)
        return PickerViewHolder(itemView)
    }

    /**
     * position为0的item对应的dataList的index为-selectedItemOffset，该item代表的value显示为空
     * position为1的item对应的dataList的index为1-selectedItemOffset，该item代表的value显示为空
     * 同理position为dataList.size+2的item对应的dataList的index为dataList.size，该item代表的value显示为空
     * position为dataList.size+3的item对应的dataList的index为dataList.size+1，该item代表的value显示为空
     * 所以实际上总共的item数量为dataList.size + selectedItemOffset * 2
     */
    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) {
        val realPosition: Int
        // The four blank positions are fixed and match a selectedItemOffset of 2. For 3 names
        // itemCount is 7, positions 0, 1, 5 and 6 are blank, and position 4 maps to index 4 - 2 =
        // 2.
        val itemData: String? = if (position in listOf(0, 1, itemCount - 2, itemCount - 1)) {
            null
        } else {
            realPosition = position - selectedItemOffset
            dataList[realPosition]
        }

        mViewProvider.onBindView(holder.view, itemData)
    }

    override fun getItemCount(): Int {
        // 3 names give 3 + 2 * 2 = 7 rows.
        return dataList.size + selectedItemOffset * 2
    }

    override val lineColor: Int
        get() = ContextCompat.getColor(context, R.color.page_backgroud)

    override val selectedItemOffset: Int
        get() = ITEM_SELECTED_OFFSET

    override val visibleItemNumber: Int
        get() = ITEM_VISIBLE_NUMBER

    override fun updateView(itemView: View, currentPosition: Int, selectedPosition: Int) {
        mViewProvider.updateView(itemView, currentPosition, selectedPosition)
    }

    override fun selectView(itemView: View) {
        onPickerScrolledListener?.onPickerScrollSelected(itemView)
    }

    /**
     * The first match wins, and an unmatched value leaves index 0. Scrolling adapter position i to
     * the top puts position i + 2, which holds dataList[i], in the middle slot, so the data index
     * serves directly as the scroll target.
     */
    fun scrollToPositionWithOffset(linearLayoutManager: LinearLayoutManager, itemData: String) {
        var realPosition = 0
        dataList.let {
            for (i in dataList.indices) {
                if (it[i] == itemData) {
                    realPosition = i
                    break
                }
            }
        }

        linearLayoutManager.scrollToPositionWithOffset(realPosition, 0)

        selectItemValue = dataList[realPosition]
    }
}
