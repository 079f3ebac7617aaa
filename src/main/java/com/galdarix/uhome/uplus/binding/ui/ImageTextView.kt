/*
 * A LinearLayout that shows one discovered device as a tile. The top is a 64x56dp RelativeLayout
 * that holds a Glide-loaded icon, a count badge and a Bluetooth signal icon, and below it sits a
 * label of up to two lines. Callers fill the tile through setDiscoverInfo, which stores the
 * DiscoverInfo and the count and then sets the icon, the label, the badge and the signal.
 * showDiscoverMoreView instead turns the tile into a "more devices" entry. A click hands the
 * stored DiscoverInfo and count to the registered ImageTextViewClickListener, so the click reports
 * whatever the latest setter left behind.
 */
package com.galdarix.uhome.uplus.binding.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

class ImageTextView : LinearLayout {

    /**
     * Each constructor builds the same child views through init.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private var mImageView: ImageView? = null
    private var mTextView: TextView? = null

    private var mSignal: ImageView? = null
    private var mBadgeText: TextView? = null

    private var listener: ImageTextViewClickListener? = null

    /**
     * The click handler reads these three fields at click time, so they always reflect the most
     * recent call to setDiscoverInfo or showDiscoverMoreView.
     */
    private var discoverInfo: DiscoverInfo? = null
    private var hasMore: Boolean = false
    private var discoverInfoListSize: Int = 0

    /**
     * Builds the views in order: the icon box goes first and the label second, so in this vertical
     * layout the label sits under the box. Inside the box, later children draw over earlier ones,
     * so the badge and the signal icon overlay the image.
     */
    private fun init(context: Context) {
        this.orientation = VERTICAL
        gravity = Gravity.CENTER
        val rl = RelativeLayout(context)
        val lp = LayoutParams(
            StandardUtil.dip2px(
                getContext().applicationContext, DP_64F
            ), StandardUtil.dip2px(
                getContext().applicationContext, DP_56F
            )
        )
        rl.layoutParams = lp
        this.addView(rl)

        if (mImageView == null) {
            mImageView = ImageView(context)
            val rlp = RelativeLayout.LayoutParams(
                StandardUtil.dip2px(
                    getContext().applicationContext,
                    DP_48F
                ),
                StandardUtil.dip2px(
                    getContext().applicationContext,
                    DP_48F
                )
            )
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // The 8dp top margin plus the 48dp icon fills the 56dp box height exactly.
            rlp.topMargin = StandardUtil.dip2px(getContext().applicationContext, DP_8F)
            mImageView!!.layoutParams = rlp
            rl.addView(mImageView)
        }

        if (mBadgeText == null) {
            mBadgeText = TextView(context)
            val rlp = RelativeLayout.LayoutParams(
                StandardUtil.dip2px(
                    getContext().applicationContext, DP_16F
                ), StandardUtil.dip2px(getContext().applicationContext, DP_16F)
            )
            // The badge is pinned to the top-right corner of the 64dp box and starts hidden until
            // setBadgeText shows it.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            mBadgeText?.let {
                it.layoutParams = rlp
                it.setBackgroundResource(R.drawable.bg_discover_badge)
                it.textSize = SIZE_10F
                it.setTextColor(ContextCompat.getColor(context, R.color.white))
                it.gravity = Gravity.CENTER
                it.visibility = View.GONE
            }
            rl.addView(mBadgeText)
        }
        if (mSignal == null) {
            mSignal = ImageView(context)
            // No position rule is added, so the signal icon sits in the box's top-left corner.
            val rlp = RelativeLayout.LayoutParams(
                StandardUtil.dip2px(
                    getContext().applicationContext, DP_16F
                ), StandardUtil.dip2px(getContext().applicationContext, DP_16F)
            )
            mSignal?.let {
                it.layoutParams = rlp
            }
            rl.addView(mSignal)
        }

        if (mTextView == null) {
            mTextView = TextView(context)
            val rlp = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // The label is sized in sp, so it follows the user's font scale, while the boxes above
            // use fixed dp sizes.
            rlp.setMargins(0, StandardUtil.dip2px(getContext().applicationContext, DP_5F), 0, 0)
            mTextView!!.layoutParams = rlp
            mTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
            mTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_10F)
            mTextView!!.maxLines = 2
            mTextView!!.gravity = Gravity.CENTER_HORIZONTAL
            mTextView!!.ellipsize = TextUtils.TruncateAt.END
            this.addView(mTextView)
        }
        setListener()
    }

    private fun setListener() {
        setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                listener?.onViewClick(
                    this@ImageTextView,
                    discoverInfo,
                    discoverInfoListSize
                )
            }
        })
    }

    /**
     * 设置图片资源
     */
    private fun setImgResource(imageUrl: String?) {
        // Network icons use FIT_CENTER, while setImageDrawable switches to CENTER for the local
        // "more" icon, so each path sets its own scale type. The default bind icon is shown while
        // loading and whenever the load fails.
        mImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        val options =
            RequestOptions().placeholder(R.drawable.icon_already_bind_default)
                .error(R.drawable.icon_already_bind_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // The request is bound to the application context, so it is not cancelled by an activity's
        // lifecycle.
        Glide.with(context.applicationContext).load(imageUrl).apply(options).into(mImageView!!)
    }

    private fun setImageDrawable(drawable: Drawable) {
        mImageView!!.setImageDrawable(drawable)
        mImageView!!.scaleType = ImageView.ScaleType.CENTER
    }

    /**
     * 设置文本
     */
    private fun setText(text: String?) {
        mTextView!!.text = text
    }

    /**
     * 设置角标数量
     */
    private fun setBadgeText(size: Int) {
        // The badge appears only for counts above one. For example, a count of 3 shows "3", while
        // 1 or 0 hides it.
        if (size > 1) {
            mBadgeText?.visibility = View.VISIBLE
            mBadgeText?.text = size.toString()
        } else {
            mBadgeText?.visibility = View.GONE
        }
    }

    /**
     * 设置文本颜色
     */
    private fun setTextColor(color: Int) {
        // A color of 0 is treated as unset and falls back to white.
        if (color == 0) {
            mTextView!!.setTextColor(Color.WHITE)
        } else {
            mTextView!!.setTextColor(color)
        }
    }

    /**
     * 设置文本大小单位sp
     */
    private fun setTextSize(size: Int) {
        // The TextView float setter interprets the value in sp.
        mTextView!!.textSize = size.toFloat()
    }

    private fun setSignalLevel(bleSignalLevel: Int?) {
        // Levels 1 to 5 each select their own drawable. A null level or any other value clears the
        // icon, which hides the indicator.
        when (bleSignalLevel) {
            1 -> mSignal?.setImageResource(R.drawable.ic_discover_signal_level_1)
            2 -> mSignal?.setImageResource(R.drawable.ic_discover_signal_level_2)
            3 -> mSignal?.setImageResource(R.drawable.ic_discover_signal_level_3)
            4 -> mSignal?.setImageResource(R.drawable.ic_discover_signal_level_4)
            5 -> mSignal?.setImageResource(R.drawable.ic_discover_signal_level_5)
            else -> mSignal?.setImageDrawable(null)
        }
    }

    fun setClickListener(listener: ImageTextViewClickListener) {
        this.listener = listener
    }

    fun setDiscoverInfo(discoverInfo: DiscoverInfo?) {
        // Uses a count of 1, so the badge stays hidden and the device's displayName is shown.
        setDiscoverInfo(discoverInfo, 1)
    }

    /**
     * The index is the number of devices this tile stands for. It drives both the badge and the
     * label choice, and it is passed back to the listener on click.
     */
    fun setDiscoverInfo(discoverInfo: DiscoverInfo?, index: Int) {
        discoverInfoListSize = index
        // Clears any "more" state left by an earlier showDiscoverMoreView call on this tile.
        hasMore = false
        this.discoverInfo = discoverInfo
        if (discoverInfo == null) {
            // INVISIBLE keeps the tile's space in the parent layout while it shows nothing.
            visibility = View.INVISIBLE
            setText("")
            setImgResource("")
            return
        }
        visibility = View.VISIBLE
        setBadgeText(index)
        setImgResource(discoverInfo.appTypeIcon)
        // With a count of 3, the label shows the app type name and the badge shows "3". With a
        // count of 1, the label shows the single device's displayName.
        setText(if (index > 1) discoverInfo.appTypeName.toString() else discoverInfo.displayName)
        // The flag is set on the DiscoverInfo object itself, so the add animation plays only the
        // first time that object is bound, even if the tile is refreshed.
        if (!discoverInfo.isRadarShow) {
            //有新的设备添加，更新动画
            showAddDeviceAnimation()
            discoverInfo.isRadarShow = true
        }
        val sdkDiscoverInfo = discoverInfo.sdkDiscoverInfo
        val configurableDevice: ConfigurableDevice? = sdkDiscoverInfo?.configurableDevice
        // Any missing link in the chain gives null, which clears the signal icon.
        setSignalLevel(configurableDevice?.getBLESignalLevel())
    }

    private fun showAddDeviceAnimation() {
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.image_anim)
        startAnimation(animation)
    }

    /**
     * 显示更多设备
     */
    fun showDiscoverMoreView() {
        // Unlike setDiscoverInfo, this leaves discoverInfo and the badge as they were, so a click
        // still reports whatever was last stored.
        hasMore = true
        visibility = View.VISIBLE
        //更多设备文字
        val showText = context.getString(R.string.binding_radar_device_more)
        setText(showText)
        //更多设备图标
        Glide.with(context.applicationContext).clear(mImageView!!)
        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_discover_more)
        if (drawable != null) {
            setImageDrawable(drawable)
        }
        // A null level clears the signal icon, since the "more" entry has no signal to show.
        setSignalLevel(null)
    }

    fun hasMoreDevice(): Boolean {
        return hasMore
    }

    companion object {
        private const val DP_16F = 16F
        private const val DP_48F = 48F
        private const val DP_56F = 56F
        private const val DP_64F = 64F
        private const val DP_8F = 8F
        private const val DP_5F = 5F
        private const val SIZE_10F = 10F
    }

    /**
     * Receives the clicked tile, its DiscoverInfo, which is null if none has been set, and the
     * stored count.
     */
    interface ImageTextViewClickListener {
        fun onViewClick(view: View, discoverInfo: DiscoverInfo?, index: Int)
    }
}
