/*
 * Lays out second-level categories as a flat list in which every group takes two rows: an even row
 * with its name, followed by an odd row holding a nested RecyclerView of its type names.
 * onBindViewHolder maps each row back to its group by halving the position. For grid rows it
 * builds a fresh DeviceTypeNameAdapter that shares the same AdapterClickListener. Recommended
 * groups get a single-column list and other groups a three-column grid, each with its own
 * bottom-spacing decoration; old decorations are cleared first because holders are recycled
 * between groups.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.SecondCategoryGroup
import com.galdarix.uhome.uplus.binding.util.dpToPx

/**
 * 二级分类Item
 * 名字和内容交替作为两种Item展示
 */

class SecondCategoryAdapter(
    private var items: List<SecondCategoryGroup>,
    private var activity: Activity,
    private val listener: BindHomeContract.AdapterClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_NAME = 0
        private const val VIEW_TYPE_GRID = 1
        private const val VIEW_TYPE_GRID_SPAN_COUNT = 3
        private const val ITEM_DECORATION = 24f
        /**
         * A group with exactly this name keeps its row, but its title text is hidden.
         */
        private const val DEFAULT_SECOND_CATEGORY = "默认二级分类"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_NAME) {
            val inflater = LayoutInflater.from(activity).inflate(
                R.layout.item_second_category_name, parent, false
            )
            SecondCategoryNameHolder(inflater)
        } else {
            val inflater = LayoutInflater.from(activity).inflate(
                R.layout.item_second_category_grid, parent, false
            )
            SecondCategoryGridHolder(inflater)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position % 2 == 0) {
            VIEW_TYPE_NAME
        } else {
            VIEW_TYPE_GRID
        }
    }

    override fun getItemCount(): Int {
        // Every group contributes one name row and one grid row.
        return items.size * 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Integer halving pairs the rows; for example, with 3 groups, rows 4 and 5 both map to
        // group 2, where row 4 is its name and row 5 its grid.
        val itemPosition = position / 2
        when (holder.itemViewType) {
            VIEW_TYPE_NAME -> {
                holder as SecondCategoryNameHolder
                //布局内容
                holder.tv.text = items[itemPosition].twoGroupingName
                //如果名称为默认二级分类，则隐藏该布局
                if (items[itemPosition].twoGroupingName == DEFAULT_SECOND_CATEGORY) {
                    holder.tv.visibility = View.GONE
                } else {
                    holder.tv.visibility = View.VISIBLE
                }
            }
            VIEW_TYPE_GRID -> {
                // New layout managers are built on each bind because a LayoutManager can be
                // attached to only one RecyclerView at a time.
                val manager = object : GridLayoutManager(activity, VIEW_TYPE_GRID_SPAN_COUNT) {
                    override fun canScrollVertically(): Boolean = true
                }
                val linearLayoutManager = LinearLayoutManager(activity)
                holder as SecondCategoryGridHolder
                val gridAdapter = DeviceTypeNameAdapter(
                    items[itemPosition].apptypeNames, activity, listener
                )
                // Without this, a recycled grid holder would keep the previous group's decoration
                // and stack another on top, adding the offsets together or mixing linear and grid
                // spacing.
                clearItemDecorations(holder.rv)
                //二级分类下面为推荐分类，显示为单列LinearLayout
                //二级分类下面为非推荐分类，显示为三列Grid

                if (items[itemPosition].isRecommendBind) {
                    holder.rv.layoutManager=linearLayoutManager
                    holder.rv.addItemDecoration(LinearItemDecoration())
                } else {
                    holder.rv.layoutManager=manager
                    holder.rv.addItemDecoration(GridItemDecoration())
                }
                //布局内容
                holder.rv.adapter = gridAdapter
            }
        }
    }

    private fun clearItemDecorations(recyclerView: RecyclerView) {
        // Always removes index 0 because the count shrinks after each removal.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
    }


    inner class SecondCategoryNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_type_name)
    }

    inner class SecondCategoryGridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rv: RecyclerView = itemView.findViewById(R.id.rv_type_grid)
    }

    class LinearItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every row, including the last, gets a dpToPx(24f) gap below it.
            outRect.bottom = dpToPx(ITEM_DECORATION)
        }
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0
            val rowPosition = itemPosition / VIEW_TYPE_GRID_SPAN_COUNT
            // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, so item 6 in row 2
            // (the last row) gets no gap, while item 4 in row 1 gets dpToPx(24f).
            val rowCount = (itemCount + VIEW_TYPE_GRID_SPAN_COUNT - 1) / VIEW_TYPE_GRID_SPAN_COUNT

            // 如果不是最后一行，添加底部间距
            if (rowPosition < rowCount - 1) {
                outRect.bottom = dpToPx(ITEM_DECORATION)
            } else {
                outRect.bottom = 0
            }
        }
    }
}
