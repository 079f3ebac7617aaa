/*
 * Shows a non-cancelable dialog that guides the user to join a device's Wi-Fi hotspot during
 * binding. It plays an SVGA animation, shows hints built from the hotspot name, and can open a
 * bottom sheet for when the hotspot cannot be found. The binding and product models come from
 * DeviceBindDataCache, both at construction and again in onCreate, and supply the device name and
 * the hotspot-name prefix. User actions are logged, some also send analytics events, and the host
 * is then told through the constructor callbacks. Once the dialog is shown, the host can reveal
 * the help row with showConnectApFailureQuestionView and drive the sheet with showApNotFoundDialog
 * or dismissApNotFoundDialog.
 */
package com.galdarix.uhome.uplus.binding.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.trigger.UnType
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity

import java.util.HashMap

/**
 * The context must be an Activity, because onCreate casts it to read display metrics. The four
 * callbacks are the only way control leaves this dialog, since it cannot be cancelled.
 */
class ConnectHotPointDialog(
  private val ctx: Context,
  private val isFromGuide: Boolean,
  private val onBackClickListener: (() -> Unit),
  private val onCloseClickListener: (() -> Unit),
  private val onConnectFailedClickListener: (() -> Unit),
  private val onApNotFoundDialogRetryClickListener: (() -> Unit),
) : AlertDialog(ctx) {

  companion object {
    /**
     * Horizontal inset in dp, subtracted from the screen width to size the animation.
     */
    private const val DP_32 = 32f

    /**
     * Text scale for the appended sub-tip, relative to the surrounding text.
     */
    private const val FLOAT_0_74 = 0.74f
    /**
     * Height-to-width ratio of the animation view.
     */
    private const val FLOAT_0_583 = 0.583
    /**
     * Number of trailing characters dropped from the hotspot name, and also the minimum NFC MAC
     * length that allows this trimming.
     */
    private const val INT_4 = 4
  }

  /**
   * View references stay null until onCreate inflates the layout, so every use goes through safe
   * calls.
   */
  private var backIcon: ImageView? = null
  private var title: TextView? = null
  private var tipText1: TextView? = null
  private var connectFailed: Button? = null
  private var questionText: TextView? = null
  private var close: ImageView? = null
  private var questionLayout: LinearLayout? = null
  private var connectHotPointImageSvga: SVGAImageView? = null
  /**
   * Holds the most recent not-found sheet. It is replaced on each showApNotFoundDialog call that
   * is not blocked by a sheet already showing.
   */
  private var apNotFoundDialog: AlertDialog? = null
  private lateinit var bindingInfo: BindingInfo
  private lateinit var productInfo: ProductInfo

  init {
    // Assigned here so the lateinit fields can be read even before onCreate runs.
    bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo()
    productInfo = DeviceBindDataCache.getInstance().getProductInfo()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_connect_ap)

    val wifiName = DeviceBindDataCache.getInstance().getProductInfo().getWifiName() ?: ""
    val deviceName =
      productInfo.getAppTypeName() ?: "设备"
    // Reloads both models from the cache, so isFromDiscoverOrNFC and the MAC lookup below see the
    // cache state at creation time rather than at construction.
    bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo()
    productInfo = DeviceBindDataCache.getInstance().getProductInfo()

    backIcon = findViewById(R.id.self_check_icon_back) as ImageView?
    title = findViewById(R.id.connect_failed_title) as TextView?
    tipText1 = findViewById(R.id.connect_failed_tip_text1) as TextView?
    connectFailed = findViewById(R.id.connect_failed_btn) as Button?
    questionText = findViewById(R.id.question_txt) as TextView?
    close = findViewById(R.id.close) as ImageView?
    questionLayout = findViewById(R.id.tip_layout) as LinearLayout?
    connectHotPointImageSvga = findViewById(R.id.connect_hot_point_svga) as SVGAImageView?

    val outMetrics = DisplayMetrics()
    (ctx as Activity).getWindowManager().getDefaultDisplay().getMetrics(outMetrics)
    // Example: if dip2px turns 32 dp into 96 px on a 1080 px wide screen, the view becomes 984 px
    // wide and (984 * 0.583).toInt() = 573 px high.
    val width: Int = outMetrics.widthPixels - StandardUtil.dip2px(ctx, DP_32)
    val height: Int = (width * FLOAT_0_583).toInt()
    connectHotPointImageSvga?.let {
      val layoutParams: ViewGroup.LayoutParams = it.layoutParams
      layoutParams.width = width
      layoutParams.height = height
      // The layout params are changed in place, so a layout request is needed before the new size
      // is applied.
      connectHotPointImageSvga?.requestLayout()
    }
    val parser = SVGAParser(ctx)
    // Decoding reports back through the parser callback. Only onComplete sets the drawable, starts
    // the animation and makes the view visible; onError just logs.
    parser.decodeFromAssets(
      "connect_hot_point_image.svga",
      object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
          Log.logger().debug("BindingDevice ConnectHotPointDialog decodeFromAssets onComplete")
          val drawable = SVGADrawable(videoItem)
          findViewById<SVGAImageView>(R.id.connect_hot_point_svga)?.setImageDrawable(drawable as Drawable)
          findViewById<SVGAImageView>(R.id.connect_hot_point_svga)?.startAnimation()
          findViewById<SVGAImageView>(R.id.connect_hot_point_svga)?.setVisibility(View.VISIBLE)
        }

        override fun onError() {
          Log.logger().debug("BindingDevice ConnectHotPointDialog decodeFromAssets error")
        }
      },
    )

    if (isFromGuide) {
      this.backIcon?.setVisibility(View.VISIBLE)
    }
    val mac = productInfo.nfcInfo?.getMAC()
    var wifiFirstName = wifiName
    // For discovered devices, or original NFC devices with a usable MAC, only a prefix of the
    // hotspot name is shown. For example, "Hotspot-AB12" becomes "Hotspot-", and names of four
    // characters or fewer become empty.
    if (isFromDiscoverOrNFC(mac)) {
      wifiFirstName = if (wifiName.length > INT_4) {
        wifiName.substring(0, wifiName.length - INT_4)
      } else {
        ""
      }
    }
    // Wraps the prefix in parentheses with a "beginning with" suffix, for use in the help question
    // text.
    val wifiLastName = "($wifiFirstName" + "开头)"

    title?.text = String.format(ctx.getString(R.string.dialog_connect_failed_title), deviceName)
    setTipTextFist(wifiFirstName)
    connectFailed?.text = String.format(
      ctx.getString(R.string.dialog_connect_failed_btn),
      deviceName,
      wifiFirstName,
    )
    questionText?.text = String.format(
      ctx.getString(R.string.connect_failed_question),
      wifiLastName,
    )
    connectFailed?.setOnClickListener {
      Log.logger().debug("BindingDevice ConnectHotPointDialog btn click connectFailed isFromGuide = {}", isFromGuide)
      onConnectFailedClickListener.invoke()
    }

    // The help row logs an alert event and then opens the not-found sheet.
    questionLayout?.setOnClickListener {
      Log.logger().debug("BindingDevice ConnectHotPointDialog btn click questionLayout isFromGuide = {}", isFromGuide)
      analyticsSetupAlertNotScanAp()
      showApNotFoundDialog()
    }
    close?.setOnClickListener {
      Log.logger().debug("BindingDevice ConnectHotPointDialog btn click close isFromGuide = {}", isFromGuide)
      analyticsSetupAlertQuit()
      onCloseClickListener.invoke()
    }
    backIcon?.setOnClickListener {
      Log.logger().debug("BindingDevice ConnectHotPointDialog btn click backIcon isFromGuide = {}", isFromGuide)
      onBackClickListener.invoke()
    }
    // With both flags off, neither outside taps nor the back key close the dialog. Leaving depends
    // on the close, back or connect-failed callbacks.
    setCanceledOnTouchOutside(false)
    setCancelable(false)
  }

  /**
   * A DISCOVERED entry always qualifies. An NFC entry qualifies only for UnType.ORIGINAL products
   * whose MAC is non-null and at least four characters long. Every other entry type returns false.
   */
  private fun isFromDiscoverOrNFC(nfcInfoMac: String?): Boolean {
    return bindingInfo.entranceType == EntranceType.DISCOVERED ||
      (
        bindingInfo.entranceType == EntranceType.NFC && productInfo.unType == UnType.ORIGINAL &&
          nfcInfoMac != null &&
          nfcInfoMac.length >= INT_4
        )
  }

  fun showApNotFoundDialog() {
    Log.logger().debug("BindingDevice ConnectHotPointDialog showApNotFoundDialog isFromGuide = {}", isFromGuide)
    // The early return stops repeated taps from stacking several sheets.
    if (apNotFoundDialog?.isShowing == true) {
      return
    }
    val ctx = this.ctx
    // Reads the device name fresh from the cache, falling back to an empty string rather than the
    // main dialog's fallback.
    val deviceName = DeviceBindDataCache.getInstance().getProductInfo().getAppTypeName() ?: ""
    apNotFoundDialog = AlertDialog.Builder(ctx).create()
    val dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_ap_not_found, null)
    val window = apNotFoundDialog?.window
    apNotFoundDialog?.setView(dialogView)
    // Window styling is applied after show, so the bottom gravity, animation, background and
    // full-width attributes act on the window that is actually shown.
    apNotFoundDialog?.show()
    if (window != null) {
      window.setGravity(Gravity.BOTTOM)
      window.setWindowAnimations(R.style.dialog_open)
      window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
      val params = window.attributes
      params?.width = WindowManager.LayoutParams.MATCH_PARENT
      params?.height = WindowManager.LayoutParams.WRAP_CONTENT
      window.attributes = params
    }

    val title = dialogView.findViewById<TextView>(R.id.title)
    val content = dialogView.findViewById<TextView>(R.id.content)
    val cancel = dialogView.findViewById<Button>(R.id.btn_cancel)
    val retry = dialogView.findViewById<Button>(R.id.btn_retry)
    if (title != null) {
      title.text = String.format(ctx.getString(R.string.new_connect_failed_dialog_title), deviceName)
    }
    if (content != null) {
      content.text = String.format(ctx.getString(R.string.new_connect_failed_dialog_content), deviceName)
    }
    if (retry != null) {
      // Retry records the event and dismisses the sheet before notifying the host, so the host's
      // callback runs with only this main dialog still up.
      retry.setOnClickListener {
        Log.logger().debug(
          "BindingDevice ConnectHotPointDialog showApNotFoundDialog btn click retry isFromGuide = {}",
          isFromGuide,
        )
        analyticsSetupNotScanApReConfig()
        apNotFoundDialog?.dismiss()
        onApNotFoundDialogRetryClickListener.invoke()
      }
    }
    if (cancel != null) {
      // Cancel only records the event and closes the sheet; the host is not notified.
      cancel.setOnClickListener {
        Log.logger().debug(
          "BindingDevice ConnectHotPointDialog showApNotFoundDialog btn click cancel isFromGuide = {}",
          isFromGuide,
        )
        analyticsSetupNotScanApCancel()
        apNotFoundDialog?.dismiss()
      }
    }

    // Set after show, so from then on the sheet ignores both back presses and outside taps.
    apNotFoundDialog?.setCancelable(false)
  }

  /**
   * Can be called when no sheet exists; it then does nothing, just as it does when the sheet is
   * already hidden.
   */
  fun dismissApNotFoundDialog() {
    if (apNotFoundDialog?.isShowing == true) {
      apNotFoundDialog?.dismiss()
    }
  }

  fun showConnectApFailureQuestionView() {
    Log.logger().debug(
      "BindingDevice ConnectHotPointDialog showConnectApFailureQuestionView isFromGuide = {}",
      isFromGuide,
    )
    // Ignored unless this dialog is showing, since questionLayout is only found once onCreate has
    // run.
    if (isShowing) {
      questionLayout?.setVisibility(View.VISIBLE)
    }
  }

  private fun setTipTextFist(hotSpot: String) {
    val spannableString = SpannableStringBuilder()
    spannableString.append(String.format(ctx.getString(R.string.dialog_connect_failed_tip1), hotSpot))

    // start marks the offset after the formatted tip, so both spans cover the space and the
    // sub-tip but not the hotspot text. SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at
    // either edge unstyled.
    val start = spannableString.length
    spannableString.append(" ")
    spannableString.append(String.format(ctx.getString(R.string.dialog_connect_failed_sub_tip1)))
    spannableString.setSpan(
      ForegroundColorSpan(ctx.resources.getColor(R.color.light_black)),
      start,
      spannableString.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    spannableString.setSpan(
      RelativeSizeSpan(FLOAT_0_74),
      start,
      spannableString.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    tipText1?.text = spannableString
  }

  /**
   * 弹窗浏览：弹窗重新配网
   */
  private fun analyticsSetupAlertNotScanAp() {
    // Each analytics method builds the same three keys: the current trace id, the binding page id
    // and the manualSetupWifi category. They differ only in event type, name and label.
    val params: MutableMap<String, String> = HashMap()
    val traceId = TraceTool.getTraceId()

    params["traceid"] = traceId
    params["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
    params["eventCategory"] = "manualSetupWifi"

    AnalyticsTool.onAlertEvent(ctx, "alert_notScanAP", "", params)
  }

  private fun analyticsSetupNotScanApReConfig() {
    val params: MutableMap<String, String> = HashMap()
    val traceId = TraceTool.getTraceId()

    params["traceid"] = traceId
    params["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
    params["eventCategory"] = "manualSetupWifi"

    // Sent when the user taps retry on the not-found sheet, before the sheet closes.
    AnalyticsTool.onClickEvent(context, "click_notScanAP_reConfig", "重新设置", params)
  }

  private fun analyticsSetupNotScanApCancel() {
    val params: MutableMap<String, String> = HashMap()
    val traceId = TraceTool.getTraceId()

    params["traceid"] = traceId
    params["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
    params["eventCategory"] = "manualSetupWifi"

    AnalyticsTool.onClickEvent(context, "click_notScanAP_cancel", "取消", params)
  }

  /**
   * 退出弹窗埋点
   */
  private fun analyticsSetupAlertQuit() {
    val params: MutableMap<String, String> = HashMap()
    val traceId = TraceTool.getTraceId()

    params["traceid"] = traceId
    params["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
    params["eventCategory"] = "manualSetupWifi"

    // Fired from the close icon handler, before onCloseClickListener runs.
    AnalyticsTool.onAlertEvent(context, "alert_quit", "", params)
  }
}
