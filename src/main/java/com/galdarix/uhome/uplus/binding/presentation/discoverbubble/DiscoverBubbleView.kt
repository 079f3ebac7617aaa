/*
 * A LinearLayout that shows nearby discovered devices in four tappable slots, with a count title
 * and a close button, as the view half of the bubble contract. Construction inflates the layout,
 * wires the click listeners and creates a DiscoverBubblePresenter. The host calls startDiscover
 * and stopDiscover, and the presenter pushes slot contents, title and visibility back. A slot tap
 * either opens the full list or hands the device to the presenter, which answers through one of
 * the jump methods that start an activity. Once the user closes the bubble, scanning stops, later
 * startDiscover calls are ignored and setViewVisibility keeps it hidden.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverbubble

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.discoverlist.DiscoverListActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectDialogActivity
import com.galdarix.uhome.uplus.binding.ui.ImageTextView
import com.galdarix.uhome.uplus.ui.widget.MToast

class DiscoverBubbleView : LinearLayout, ImageTextView.ImageTextViewClickListener,
    DiscoverBubbleContract.View{
    private lateinit var deviceIndexOne:ImageTextView
    private lateinit var deviceIndexTwo:ImageTextView
    private lateinit var deviceIndexThree:ImageTextView
    private lateinit var deviceIndexFour:ImageTextView
    private lateinit var ivClose: ImageView
    private lateinit var title: TextView
    /**
     * Every call through this uses ?., so presenter calls do nothing until setPresenter has run.
     */
    private var presenter: DiscoverBubbleContract.Presenter? = null
    /**
     * Set only by closeView and never cleared, so closing lasts for the life of this view.
     */
    private var isCloseView = false
    /**
     * Forwarded as the referrer id when the full discover list page is opened.
     */
    private var pageId: String? = null
    /**
     * Shown in the title. A null or empty value falls back to the default name string.
     */
    private var typeName: String? = null

    //true 表示bubble可以显示
    private var isShowView = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain here, so init runs exactly once for each construction path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr){
        init(context)
    }

    fun init(context: Context){
        // Inflating with this as root attaches the layout's children to this LinearLayout and
        // returns this, so the lookups below search the new children.
        val view = View.inflate(context, R.layout.binding_discover_bubble, this)
        deviceIndexOne = view.findViewById(R.id.binding_radar_discover_device_one)
        deviceIndexTwo = view.findViewById(R.id.binding_radar_discover_device_two)
        deviceIndexThree = view.findViewById(R.id.binding_radar_discover_device_three)
        deviceIndexFour = view.findViewById(R.id.binding_radar_discover_device_four)
        ivClose = view.findViewById(R.id.binding_radar_text_more)
        title = view.findViewById(R.id.binding_radar_text_title)
        deviceIndexOne.setClickListener(this)
        deviceIndexTwo.setClickListener(this)
        deviceIndexThree.setClickListener(this)
        deviceIndexFour.setClickListener(this)
        // The close button hides the bubble for good, see closeView.
        ivClose.setOnClickListener {
            closeView()
        }
        // The new instance is not stored here; presenter is only assigned through setPresenter.
        DiscoverBubblePresenter(context,this)
    }

    /**
     * 开始扫描设备的方法
     * @param typeCode 扫描发现类型
     */
    fun startDiscover(typeCode: String?,pageId: String?, resType: String,typeName:String?=null){
        // After a close, the request is dropped and pageId and typeName keep their old values.
        // Since typeName defaults to null, a call without it clears an earlier name and the title
        // uses the default name.
        if (!isCloseView){
            this.typeName = typeName
            this.pageId = pageId
            presenter?.startDiscover(typeCode,resType)
        }
    }

    fun stopDiscover(){
        presenter?.stopDiscover()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window destroys the presenter's work. Nothing here restarts discovery if the
        // view is attached again.
        presenter?.destroy()
    }

    /**
     * A slot in "more" mode opens the full list instead of binding. Otherwise the device goes to
     * the presenter with its slot index, and its app type icon is preloaded into Glide's disk
     * cache. The preload uses the application context, so it is not tied to this view.
     */
    override fun onViewClick(view: android.view.View, discoverInfo: DiscoverInfo?,index: Int) {
        if (view is ImageTextView && view.hasMoreDevice()){
            goToDiscoverListPage()
        }else{
            discoverInfo?.run {
                presenter?.bindDevice(this,index)
            }
            context?.applicationContext?.let {
                discoverInfo?.appTypeIcon?.let { icon->
                    Glide.with(it).load(icon).apply(
                        RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    ).preload()
                }
            }
        }
    }

    override fun setPresenter(presenter: DiscoverBubbleContract.Presenter?) {
        this.presenter = presenter
    }

    override fun showDeviceIndexOneView(discoverList: List<DiscoverInfo>?) {
        // Each slot shows the first entry of its list and gets the list size. A null or empty list
        // gives null info and size 0, while a list of 3 devices shows the first and passes 3.
        deviceIndexOne.setDiscoverInfo(if (discoverList.isNullOrEmpty()) null else discoverList[0],discoverList?.size ?: 0)
    }

    override fun showDeviceIndexTwoView(discoverList: List<DiscoverInfo>?) {
        deviceIndexTwo.setDiscoverInfo(if (discoverList.isNullOrEmpty()) null else discoverList[0],discoverList?.size ?: 0)
    }

    override fun showDeviceIndexThreeView(discoverList: List<DiscoverInfo>?) {
        deviceIndexThree.setDiscoverInfo(if (discoverList.isNullOrEmpty()) null else discoverList[0],discoverList?.size ?: 0)
    }

    override fun showDeviceIndexFourView(isShowMoreView:Boolean,discoverList: List<DiscoverInfo>?) {
        // In "more" mode the list is ignored.
        if (isShowMoreView){
            deviceIndexFour.showDiscoverMoreView()
        }else{
            deviceIndexFour.setDiscoverInfo(if (discoverList.isNullOrEmpty()) null else discoverList[0],discoverList?.size ?: 0)
        }
    }

    override fun jumpBindPage(info: DiscoverInfo) {
        // Only the referrer extras go into the intent. info is used just for the tracking call.
        gioJumpBindingPage(info.id)
        context?.run {
            val it = Intent(this, BindActivity::class.java)
            // The explicit package keeps the intent inside this app's own package.
            it.setPackage(packageName)
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            it.putExtra("gio_refer_page_url",BindPageUrl.SELECT_BIND_ENTRANCE.url)
            startActivity(it)
        }
    }

    override fun jumpStepsPage() {
        gioSelectModelWiFiState(
            BindPageUrl.BIND_GUIDE.url)
        context?.run {
            val it = Intent(this, GuideHomeActivity::class.java)
            // No device data is passed. The page gets only the flag 0 and the referrer id.
            it.putExtra("activity_flag", 0)
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            startActivity(it)
        }
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        //上报绑定数据
        BehaviorTrace.saveUpStorage(
            info, "2"
        )

        context?.run {
            val it = Intent(this, NearBindGuideActivity::class.java)
            it.putExtra("discoveryId", info.id)
            it.putExtra(
                "productNo",
                info.productCode
            )
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            startActivity(it)
        }
    }

    override fun jumpWifiConnectPage(info: DiscoverInfo) {
        // Records the jump for this device id with the flag true, then opens the Wi-Fi dialog with
        // only the referrer extra.
        gioJumpWifiConnectPage(info.id,true )

        context?.run {
            val it = Intent(this, WifiConnectDialogActivity::class.java)
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            startActivity(it)
        }
    }

    override fun jumpNewDirectLinkCodePage(info: DiscoverInfo) {
        // The next two jumps follow the same pattern: record the target page URL with the device
        // id, then open the page carrying only the referrer extra.
        gioSelectModelWiFiState(
            BindPageUrl.ADD_ROUTER.url, info.id)

        context?.run {
            val it = Intent(this, NewDirectLinkCodeActivity::class.java)
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            startActivity(it)
        }
    }

    override fun jumpNewDirectLinkKeyPage(info: DiscoverInfo) {
        gioSelectModelWiFiState(
            BindPageUrl.DIRECT_LINK_KEY.url, info.id)

        context?.run {
            val it = Intent(this, NewDirectLinkKeyActivity::class.java)
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            startActivity(it)
        }
    }

    override fun jumpBleMeshSearchPage(info: DiscoverInfo) {
        gioSelectModelWiFiState(
            BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url, info.id)

        context?.run {
            val it = Intent(this, BatchBindSearchActivity::class.java)
            it.putExtra(
                "referpageid",
                BindPageAttribute.PAGE_HOME_BINDHOME.pageId
            )
            startActivity(it)
        }
    }

    override fun showNonsupportToast() {
        context?.run {
            MToast(this,R.string.device_support_content)
        }
    }

    override fun showView() {
        // Only isShowView gates this call; hideView hides the bubble unconditionally.
        if (isShowView) {
            visibility = VISIBLE
        }
    }

    override fun hideView() {
        visibility = GONE
    }


    private fun closeView(){
        // Scanning stops before the flag is set, and the flag then turns every later startDiscover
        // into a no-op.
        visibility = GONE
        //隐藏后终止扫描
        stopDiscover()
        isCloseView = true
    }

    fun setViewVisibility(isShowView: Boolean) {
        // The flag is stored so that later showView calls respect it.
        this.isShowView = isShowView
        visibility =
            if (!Discoverer.isDiscoverListEmpty() && !isCloseView && isShowView) VISIBLE
            else GONE
    }

    override fun showTitle(devNum: Int) {
        // devNum is the first format argument and the name is the second. With devNum 3 and
        // typeName null or empty, the default name string fills the second slot.
        title.text = String.format(
            context.getString(R.string.binding_radar_dialog_tip),
            devNum,
            if (typeName.isNullOrEmpty())
                context.getString(R.string.binding_radar_default_name) else typeName)
    }

    private fun goToDiscoverListPage(){
        context?.run {
            val it = Intent(this, DiscoverListActivity::class.java)
            // pageId comes from the last accepted startDiscover call and can be null.
            it.putExtra("referpageid", pageId)
            startActivity(it)
        }
    }

    interface OnDiscoverMoreClickListener{
        fun onDiscoverMoreClick()
    }
}
