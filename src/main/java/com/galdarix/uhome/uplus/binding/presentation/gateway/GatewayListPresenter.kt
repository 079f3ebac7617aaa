/*
 * Decides whether the gateway page shows a device list or a no-device hint, based on the product
 * held in DeviceBindDataCache, and reports page analytics. start() reads that product and sets
 * hasDevice before setting the title. It then either adds online state and floor count to each
 * real device and shows the list, or builds a colored text of supported models. start() must run
 * before any analytics method, because productInfo is lateinit and the page id depends on
 * hasDevice. A selection is written back onto the cached product as its readDevice.
 */
package com.galdarix.uhome.uplus.binding.presentation.gateway

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceModelInfo
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst

/**
 * 1、如何判断是否有设备？
 * 通过ProductInfo数据
 * 2、运行中看到的页面信息是如何加载的？
 * 初始化时进行相关的数据设置
 * 3、数据如何处理
 * 根据ProductInfo数据类型判断是否有设备，然后分别处理;
 * 有设备获取列表的数据
 * 无设备获取支持设备的列表数据并转换为字符串
 */
class GatewayListPresenter(val view: GatewayListContract.View, val context: Context) : GatewayListContract.Presenter {
    /**
     * Offset in the formatted no-device text where the blue span starts; see getSpanString.
     */
    private val spanStringStartIndex = SPAN_STRING_START_INDEX
    private lateinit var productInfo: ProductInfo
    /**
     * True only when the cached product has a non-null, non-empty realList; it selects the title,
     * the layout and the page id reported to analytics.
     */
    private var hasDevice = false
    /**
     * Time in milliseconds when the appear event was sent, used to measure how long the page
     * stayed visible.
     */
    private var timeInterval = 0L
    /**
     * The view builds its widgets here, inside the constructor, so the adapter exists before
     * start() pushes data to it.
     */
    init {
        view.setPresenter(this)
        view.initView()
    }

    /**
     * 页面启动方法
     */
    override fun start() {
        productInfo = DeviceBindDataCache.getInstance().productInfo
        productInfo.appTypeName
        // Null and empty lists both count as no device.
        hasDevice = !(productInfo.realList == null || productInfo.realList.isEmpty())
        // The title depends on hasDevice, so it is set only after hasDevice is known.
        setTitle()
        if (hasDevice) {
            productInfo.realList.forEach {
                // Online state is refreshed from the device manager on every start.
                it.isOnline = isDeviceOnline(it.deviceId)
                // 根据所属家庭的楼层列表设置楼层数量
                val userDomain = UpUserDomainInjection.provideUserDomain()
                val family = userDomain.user.getFamilyById(it.familyId)
                // A missing family, info or floor list yields a floor count of 0 instead of
                // failing.
                val floorSize = if (family == null || family.info == null || family.info.floorList == null) {
                    0
                } else {
                    family.info.floorList.size
                }
                it.floorSize = floorSize
            }
            view.showDeviceListView(productInfo.realList)
        } else {
            // A null model list is treated as empty, which gives a hint with no colored model
            // names.
            view.showNoDeviceView(getSpanString(productInfo.modelList ?: mutableListOf()))
        }
    }

    /**
     * 缓存选中的网关信息
     * @param gatewayInfo MainDeviceRealInfo
     */
    private fun cacheSelectGatewayInfo(gatewayInfo: MainDeviceRealInfo) {
        val product = DeviceBindDataCache.getInstance().productInfo
        // Stores the choice on the cached product and writes the product back to the cache.
        product.readDevice = gatewayInfo
        DeviceBindDataCache.getInstance().productInfo = product
    }

    /**
     * 判断设备是否在线
     * @param deviceId String
     * @return Boolean
     */
    private fun isDeviceOnline(deviceId: String?): Boolean {
        val device =
            uSDKDeviceManager.getSingleInstance().getDevice(deviceId ?: "")
        device?.let {
            // Only STATUS_READY counts as online; an unknown device or any other status returns
            // false.
            if (it.status == uSDKDeviceStatusConst.STATUS_READY) {
                return true
            }
        }
        return false
    }

    /**
     * 解析选中的设备信息
     */
    override fun onSelectModel(gatewayInfo: MainDeviceRealInfo) {
        cacheSelectGatewayInfo(gatewayInfo)
        analyticsSelectModel(gatewayInfo.model, gatewayInfo.deviceName)
    }

    /**
     * 将网关数据转换为字符串
     * @param modelList List<MainDeviceModelInfo>
     * @return String
     */
    private fun getGatewayString(modelList: List<MainDeviceModelInfo>): String {
        val sb = StringBuilder()
        if (modelList.isNotEmpty()) {
            // Joins the models with commas and no trailing comma. For example, models X1 and X2
            // give X1,X2, and an empty list gives nothing to join.
            modelList.forEachIndexed { index, it ->
                if (index == modelList.size - 1) {
                    sb.append(it.model)
                } else {
                    sb.append(it.model).append(",")
                }
            }
        }
        return sb.toString()
    }

    /**
     * 获取分段表示字符串
     * @param modelList List<MainDeviceModelInfo>
     * @return SpannableStringBuilder
     */
    private fun getSpanString(modelList: List<MainDeviceModelInfo>): SpannableStringBuilder {
        val gwStr = getGatewayString(modelList)
        val spanString =
            SpannableStringBuilder(context.getString(R.string.gw_no_device_content, gwStr))
        // Coloring is skipped when there are no models. Otherwise the span covers gwStr.length
        // characters from the fixed offset, so X1,X2 (5 characters) colors positions 9 up to 14,
        // exclusive at the end. The span only lines up if the string resource puts the model list
        // at that offset.
        if (gwStr.isNotEmpty()) {
            val blueSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue))
            spanString.setSpan(blueSpan, spanStringStartIndex, spanStringStartIndex + gwStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spanString
    }

    /**
     * 设置标题
     */
    private fun setTitle() {
        if (hasDevice) {
            view.showTitle(context.getString(R.string.title_select_gw))
        } else {
            val title = getTitle()
            view.showTitle(title)
        }
    }

    /**
     * 获取标题
     * @return String
     */
    private fun getTitle(): String {
        val defaultModel =
            if (productInfo.model == null || productInfo.model.isEmpty()) {
                context.getString(R.string.gateway_default_name)
            } else {
                productInfo.model
            }
        return String.format(context.getString(R.string.gw_no_device_title), defaultModel)
    }
    /**
     * 页面出现统计
     */
    override fun analyticsPageAppear(referPageid: String?) {
        val attributeMap = hashMapOf<String, String>()
        attributeMap["referPageid"] = referPageid ?: ""
        attributeMap["devtype"] = productInfo.appTypeName ?: ""
        attributeMap["prodno"] = productInfo.productNo ?: ""
        attributeMap["traceid"] = TraceTool.getTraceId()
        // The page id follows the same hasDevice split as the layout, so the list page and the
        // no-device page report separately.
        val pageId = if (hasDevice) {
            BindPageAttribute.PAGE_GW_LIST.pageId
        } else {
            BindPageAttribute.PAGE_NO_GATEWAY.pageId
        }
        attributeMap["pageid"] = pageId
        attributeMap["eventCategory"] = pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", attributeMap)
        // Start of the visible period; analyticsPageDisappear subtracts it from the current time.
        timeInterval = System.currentTimeMillis()
    }

    /**
     * 页面消失统计
     */
    override fun analyticsPageDisappear() {
        val attributeMap = hashMapOf<String, String>()
        val timeTo = System.currentTimeMillis()
        // Elapsed time since the last appear event; for example, appear at 1000 ms and disappear
        // at 4500 ms gives 3500.
        attributeMap["timeInterval"] =
            (timeTo - timeInterval).toString()
        attributeMap["traceid"] = TraceTool.getTraceId()
        val pageId = if (hasDevice) {
            BindPageAttribute.PAGE_GW_LIST.pageId
        } else {
            BindPageAttribute.PAGE_NO_GATEWAY.pageId
        }
        attributeMap["pageid"] = pageId
        attributeMap["eventCategory"] = pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "", attributeMap)
    }

    /**
     * 点击型号统计
     */
    override fun analyticsSelectModel(model: String?, deviceName:String?) {
        val attributeMap = hashMapOf<String, String>()
        attributeMap["model"] = model ?: ""
        attributeMap["deviceName"] =  deviceName ?: ""
        attributeMap["traceid"] = TraceTool.getTraceId()
        // Always reported under the list page id, since a model is picked from list items.
        attributeMap["pageid"] = BindPageAttribute.PAGE_GW_LIST.pageId
        attributeMap["eventCategory"] = BindPageAttribute.PAGE_GW_LIST.pageId
        AnalyticsTool.onSelectEvent(context, "click_model", "点击型号", attributeMap)
    }

    /**
     * 页面导航栏按钮点击统计
     */
    override fun analyticsClickNavbarPop() {
        val attributeMap = hashMapOf<String, String>()
        val traceId = TraceTool.getTraceId()
        attributeMap["traceid"] = traceId
        val pageId = if (hasDevice) {
            BindPageAttribute.PAGE_GW_LIST.pageId
        } else {
            BindPageAttribute.PAGE_NO_GATEWAY.pageId
        }
        attributeMap["pageid"] = pageId
        attributeMap["eventCategory"] = pageId
        // Sent when the back arrow is tapped, just before the activity finishes.
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "点击返回按钮", attributeMap)
    }

    companion object{
        const val SPAN_STRING_START_INDEX = 9
    }
}
