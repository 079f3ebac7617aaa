/*
 * Runs a Bluetooth batch-binding screen: it takes the BLE devices cached by discovery, binds them
 * one index at a time through BindByBluetooth, and reports each device's status and the running
 * counts to the view. Three lists share state: batchBindDeviceList drives the screen,
 * bindFailDeviceList gathers failures until a round completes, and bindSuccessDeviceList collects
 * MultipleInfo for the success pages. start must run first, because it fills the list and totals
 * that every later call indexes into. A bind attempt only ever covers the index it is given;
 * moving past it happens through restartBind, retry, bindNextOne and removeFirstTwoDevices. Each
 * Rx subscription is stored in disposable so that destroyBind can cancel it, and updateDeviceInfo
 * then ends the flow with either the single-success, multiple-success or radar page.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context
import android.text.Editable

import com.google.gson.Gson
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetooth
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BleBatchBindPresenter(val view: BleBatchBindContract.View,
                            val ctx: Context) : BleBatchBindContract.Presenter {

    /**
     * Read once from the cache in init, so this field keeps the object it first got even after
     * setCacheParameterForSingleBind stores a new ProductInfo in the cache; the analytics methods
     * read this older object.
     */
    private val productInfo : ProductInfo

    companion object {
        private const val SKP_APP_TYPE_CODE = "A088"
        private const val TIMEOUT_60 = 60
    }

    /**
     * Start time of the latest page_appear event, in epoch milliseconds; analyticsPageDisappear
     * subtracts it to get the time spent on the page.
     */
    private var timeInterval : Long = 0

    /**
     * Number of devices that passed the filter in getBatchBindDeviceList. retry and the removal
     * methods do not change it, so it stays the denominator of the bind count for the whole page.
     */
    private var totalCount = 0
    private val batchBindDeviceList = mutableListOf<BleBatchBindInfo>()
    private val bindFailDeviceList = mutableListOf<BleBatchBindInfo>()
    private val bindSuccessDeviceList = mutableListOf<MultipleInfo>()

    /**
     * Every subscription made through doOnSubscribe lands here, including the product lookup in
     * setCacheParameterForSingleBind; destroyBind empties it.
     */
    private var disposable = mutableListOf<Disposable>()

    init{

        productInfo = DeviceBindDataCache.getInstance().productInfo

        // The view gets its presenter before initView runs, so initView can already call back into
        // this object.
        view.setPresenter(this)
        view.initView()

        // Writes into the shared cached ProductInfo, which other screens that read the cache will
        // also see.
        productInfo.bindTypeDetailForGio = ProductInfo.ConfigType.BLE.position
    }

    override fun start() {

        Log.logger().debug("BindingDevice BleBatchBind start")

        // The list and totalCount must be filled before the view is notified and before startBind
        // indexes into the list.
        getBatchBindDeviceList()

        view.notifyDeviceListChange(batchBindDeviceList)

        view.notifyBindCount(bindSuccessDeviceList.size, totalCount)

        view.updateBallDeviceCount(totalCount)

        // Done before binding starts, so the cache holds the account's existing devices while the
        // new ones are being bound.
        cacheUserDeviceList()

        startBind()
    }

    override fun updateDeviceInfo() {

        // The cached discovery list is cleared first, so a later start would find no devices to
        // bind.
        DeviceBindDataCache.getInstance().clearBleBatchDeviceList()

        destroyBind()

        // The outcome depends only on whether any device succeeded; one success leads to the
        // single-success page and two or more lead to the multiple-success page.
        if(bindSuccessDeviceList.isNotEmpty()){
            onBindSuccess()
        }
        else {
            onBindFailure()
        }
    }

    override fun retry() {

        var needRetry = false

        // Earlier successes are dropped from the list, and every other entry is reset to WAITING.
        // Entries whose id is no longer discovered keep their old discoverInfo.
        batchBindDeviceList.removeAll { it.status == BleBatchBindInfo.BindStatus.SUCCESS }
        batchBindDeviceList.forEach {
            it.flewAway = false
            it.status = BleBatchBindInfo.BindStatus.WAITING

            // The discovery state is looked up again so the configurable check below uses the
            // device's latest configStatus. A retry goes ahead if at least one remaining device
            // can be configured again.
            val discoverInfo = Discoverer.getDiscoverInfoById(it.discoverInfo.id)
            if(discoverInfo != null){
                it.discoverInfo = discoverInfo
                if(isConfigurable(discoverInfo)){
                    Log.logger().debug("BindingDevice BleBatchBind retry= " + discoverInfo.id)
                    needRetry = true
                }
            }
        }

        if(needRetry){

            Log.logger().debug("BindingDevice BleBatchBind retry needRetry")

            view.showNextButtonText(ctx.resources.getString(R.string.multiplebindsuccess_next));
            view.notifyRetryStatus(false)
            view.showNavigationTitleText(ctx.getString(R.string.device_config_connecting))
            view.showNavigationBackIconVisibility(true)
            view.showNextButtonVisibility(false)
            view.showRetryAnimation()

            // The ball count is reset to the entries left after successes were removed, for
            // example 5 entries minus 2 successes gives 3.
            view.updateBallDeviceCount(batchBindDeviceList.size)

            // Binding restarts at index 0 with every remaining entry set back to WAITING.
            startBind()
        }
        else{
            Log.logger().debug("BindingDevice BleBatchBind retry not needRetry")
            view.showRetryDialog()
        }
    }

    override fun reAdd() {
        analyticsClickReset()
        view.jumpToDiscoverRadarPage()
    }

    override fun setPassword(ssid: String?, psw: Editable?) {

        // The values are stored only when an SSID is present and the editable exists; an empty
        // password is still accepted and saved.
        if(!ssid.isNullOrEmpty() && psw != null){

            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            bindingInfo.ssid = ssid
            bindingInfo.password = psw.toString()
            // The BSSID is looked up from the SSID on the device, so it is refreshed each time a
            // new password is entered.
            bindingInfo.bssid = WifiHelper.get24GBssid(ctx, ssid)

            DeviceBindPersistence.WifiPersistence.getInstance()
                    .setConnectWifiParameters(ssid, psw.toString())
        }
    }

    override fun restartBind() {
        Log.logger().debug("BindingDevice BleBatchBind RESTART")
        // Always restarts at index 0. After a password error, the entry there was set back to
        // WAITING, so it passes the status filter again.
        startBind()
    }

    private fun getBatchBindDeviceList() {

        val bleBatchBindDeviceList = DeviceBindDataCache.getInstance().bleBatchDeviceList;

        Log.logger().debug("BindingDevice BleBatchBindBasePresenter getBatchBindDeviceList "
                + bleBatchBindDeviceList.size)

        // Cleared first so a second start does not add the same devices twice.
        batchBindDeviceList.clear()

        bleBatchBindDeviceList.forEach {
            if(filterBatchBindDevice(it)){
                val bindInfo = BleBatchBindInfo(it, BleBatchBindInfo.BindStatus.WAITING)
                batchBindDeviceList.add(bindInfo)
            }
        }

        totalCount = batchBindDeviceList.size
    }

    private fun cacheUserDeviceList(){

        val userDeviceList = mutableListOf<BindDeviceInfo>()

        // If the device list is null, the loop is skipped and an empty list is still cached, which
        // replaces any earlier one.
        val deviceList = UpUserDomainInjection.provideUserDomain()
                .getUser()
                .getDeviceList(null)

        deviceList?.forEach {
            val bindDeviceInfo = BindDeviceInfo(it.deviceId())
            bindDeviceInfo.deviceName = it.deviceName()
            userDeviceList.add(bindDeviceInfo)
        }

        DeviceBindDataCache.getInstance().setUserDeviceList(userDeviceList)
    }

    // Only BLE devices not yet under control and not of the excluded app type are batch bound
    private fun filterBatchBindDevice(discoverInfo: DiscoverInfo) : Boolean{

        // A missing sdkDiscoverInfo or configurableDevice makes the control-state comparison
        // false, so such devices are left out.
        val isCanBind = discoverInfo.discoverChannel == DiscoverChannel.BLE
                && discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState ==
                DeviceControlState.NONE
                && SKP_APP_TYPE_CODE != discoverInfo.appTypeCode

        return isCanBind
    }

    private fun setCacheParameterForSingleBind(multipleInfo : MultipleInfo){

        Log.logger().debug("BindingDevice BleBatchBind setCacheParameterForSingleBind productCode="
                + multipleInfo.productCode)

        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo

        bindingInfo.entranceType = EntranceType.DISCOVERED
        // Both the single and the batch path store the same bindType literal together with the
        // DISCOVERED entrance.
        bindingInfo.bindType = "7"
        bindingInfo.deviceId = multipleInfo.deviceId
        bindingInfo.deviceName = multipleInfo.uSDKDeviceName

        // A blank product code skips the network lookup: a bare ProductInfo with only typeId and
        // name is cached, and the page switch happens at once.
        if(multipleInfo.productCode.isNullOrBlank()){
            val productInfo = ProductInfo()
            productInfo.typeId = multipleInfo.typeId
            productInfo.appTypeName = multipleInfo.deviceName;
            DeviceBindDataCache.getInstance().productInfo = productInfo

            view.jumpSingleSuccessPage()
        }
        else{

            Observable.just(multipleInfo.productCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap { productCode ->
                        GetProductInfo().executeUseCase(productCode)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // Stored so destroyBind can cancel the lookup. updateDeviceInfo calls
                        // destroyBind before this method, so this lookup is not cancelled by that
                        // call.
                        disposable.add(it)
                    }
                    .subscribe(
                            {
                                Log.logger().debug("BindingDevice BleBatchBind " +
                                        "setCacheParameterForSingleBind GetProductInfo result={}",
                                        Gson().toJson(it))

                                // The fetched info keeps its other fields, but typeId and the
                                // display name are overwritten with the values from the bind
                                // result.
                                it.typeId = multipleInfo.typeId
                                it.appTypeName = multipleInfo.deviceName;

                                DeviceBindDataCache.getInstance().productInfo = it

                                view.jumpSingleSuccessPage()
                            },
                            {
                                Log.logger().debug("BindingDevice BleBatchBind " +
                                        "setCacheParameterForSingleBind GetProductInfo error={}",
                                        it.message)

                                // On a lookup error the method falls back to the same bare
                                // ProductInfo as the blank-code branch, so the success page opens
                                // either way.
                                val productInfo = ProductInfo()
                                productInfo.typeId = multipleInfo.typeId
                                productInfo.appTypeName = multipleInfo.deviceName;
                                DeviceBindDataCache.getInstance().productInfo = productInfo

                                view.jumpSingleSuccessPage()
                            }
                    )
        }
    }

    private fun setCacheParameterForBatchBind(bindSuccessDeviceList : List<MultipleInfo>){

        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo

        // The success list itself is handed to the cache, not a copy, so later changes to
        // bindSuccessDeviceList would show up there.
        bindingInfo.cellularList = bindSuccessDeviceList
        bindingInfo.entranceType = EntranceType.DISCOVERED
        bindingInfo.bindType = "7"
    }

    private fun isConfigurable(discoverInfo: DiscoverInfo ) : Boolean{
        // A null sdkDiscoverInfo or configurableDevice makes this false, and so does any channel
        // other than BLE.
        return discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus ==
                ConfigStatus.CONFIG_ABLE
                && discoverInfo.discoverChannel == DiscoverChannel.BLE
    }

    private fun startBind(index : Int = 0){

        Log.logger().debug("BindingDevice BleBatchBind START index = {}", index)

        // An empty list or an index at or past the end counts as a finished round. For example,
        // index 2 on a 2-entry list ends the round here without binding.
        if(batchBindDeviceList.isEmpty() || index > batchBindDeviceList.size - 1){
            Log.logger().debug("BindingDevice BleBatchBind batchBindDeviceList empty return")
            handleBindComplete()
            return
        }

        Log.logger().debug("BindingDevice BleBatchBind startBind index = $index")

        Observable.just(batchBindDeviceList[index])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {

                    if(it.status == BleBatchBindInfo.BindStatus.WAITING){

                        if(!isConfigurable(it.discoverInfo)){
                            Log.logger().debug("BindingDevice BleBatchBind BindByBluetooth not "
                                    + "isConfigurable return")
                            handleException(index)

                            false
                        }
                        else{
                            true
                        }
                    }
                    else{
                        Log.logger().debug("BindingDevice BleBatchBind BindByBluetooth status "
                                + "not WAITING return")

                        handleException(index)

                        false
                    }
                }
                .doOnNext {
                    // The status is set to BINDING only after the checks pass, just before the
                    // Bluetooth call moves to the io thread.
                    notifyDeviceStatus(index, BleBatchBindInfo.BindStatus.BINDING)
                }
                .observeOn(Schedulers.io())
                .flatMap {

                    // The timeout is written into the shared binding info before each device's
                    // bind, because it is the value the bind call reads.
                    DeviceBindDataCache.getInstance().bindingInfo.bindTimeout = TIMEOUT_60

                    BindByBluetooth().executeUseCase(it.discoverInfo.sdkDiscoverInfo
                            ?.configurableDevice)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter{
                    // Progress emissions from the bind use case are dropped here, so the success
                    // callback runs only for the final SUCCESS result.
                    it.process == BindByBluetooth.Process.SUCCESS
                }
                .doOnSubscribe {
                    disposable.add(it)
                }
                .subscribe(
                        {

                            Log.logger().debug("BindingDevice BleBatchBind BindByBluetooth "
                                    + "success={},{},{}", it.deviceId, it.typeId, it.deviceName)

                            handleSuccess(index, it.deviceId, it.typeId, it.deviceName)
                        },
                        {

                            Log.logger().debug("BindingDevice BleBatchBind BindByBluetooth "
                                    + "error={}", it.stackTrace)

                            // A Wi-Fi password error is not counted as a failure: the entry goes
                            // back to WAITING and the dialog asks for new credentials, which lead
                            // to setPassword and then restartBind.
                            if(it is UnitException
                                    && it.error == UnitException.Error.BIND_WIFI_PSW_ERROR){

                                batchBindDeviceList[index].status = BleBatchBindInfo.BindStatus.WAITING

                                val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
                                view.showPasswordErrorDialog(bindingInfo.ssid)
                            }
                            else{
                                handleException(index)
                            }
                        }
                )
    }

    private fun destroyBind(){

        Log.logger().debug("BindingDevice BleBatchBind DESTROY")

        for(it in disposable){
            if(!it.isDisposed){
                it.dispose()
            }
        }

        // Clearing the list after disposing means subscriptions made after this point are tracked
        // from empty.
        disposable.clear()
    }

    private fun handleBindComplete(){

        Log.logger().debug("BindingDevice BleBatchBind handleBindComplete")

        // Failures recorded since the last completion that are no longer in the list are appended,
        // then the fail list is cleared, so each failed device is listed and retried only once.
        batchBindDeviceList.addAll(bindFailDeviceList.filterNot { batchBindDeviceList.contains(it) })
        view.notifyDeviceListChange(batchBindDeviceList)
        bindFailDeviceList.clear()

        // With no successes this round, the failure layout is shown; otherwise the finished layout
        // with the retry option is shown.
        if(bindSuccessDeviceList.size == 0){
            handleBindFailure()
        }
        else{
            view.notifyRetryStatus(true)
            view.showNavigationBackIconVisibility(false)
            view.showNavigationTitleText(ctx.getString(R.string.ble_mesh_device_bind_complete))
            view.showNextButtonVisibility(true)
            view.showBindFinish(true)
        }
    }

    private fun notifyDeviceStatus(index: Int, bindStatus: BleBatchBindInfo.BindStatus){

        // Sets the status on the shared entry object. The same object may also be in
        // bindFailDeviceList, so both lists see the change.
        batchBindDeviceList[index].status = bindStatus
        view.notifyDeviceListChange(batchBindDeviceList)
    }

    private fun notifyBindCount(){
        view.notifyBindCount(bindSuccessDeviceList.size, totalCount)
    }

    private fun setCacheMultipleInfo(devId: String, typeId: String, deviceName: String?,
                                     discoverInfo: DiscoverInfo){

        val multipleInfo = MultipleInfo(devId, typeId, deviceName)
        multipleInfo.productCode = discoverInfo.productCode

        // The name shown on the success pages comes from the discovery app type name, with a
        // generic string as the fallback. The deviceName from the bind result goes only to the
        // constructor.
        var infoDeviceName = discoverInfo.appTypeName
        if(infoDeviceName.isNullOrEmpty()){
            infoDeviceName = ctx.getString(R.string.intelligent_device)
        }

        multipleInfo.deviceName = infoDeviceName

        bindSuccessDeviceList.add(multipleInfo)
    }

    private fun handleSuccess(index: Int, deviceId: String?, typeId: String?, deviceName: String?){

        Log.logger().debug("BindingDevice BleBatchBind handleSuccess index = $index")

        // A result without a device id or type id is ignored: nothing is recorded, and the entry
        // keeps its BINDING status.
        if(!deviceId.isNullOrEmpty() && !typeId.isNullOrEmpty()){

            setCacheMultipleInfo(deviceId, typeId, deviceName, batchBindDeviceList[index].discoverInfo)

            notifyDeviceStatus(index, BleBatchBindInfo.BindStatus.SUCCESS)

            notifyBindCount()

            // Devices left after this index. For example, 4 entries with index 1 bound leaves 4 -
            // 1 - 1 = 2.
            view.updateBallDeviceCount(batchBindDeviceList.size - index - 1)
        }
    }

    private fun handleException(index: Int){

        Log.logger().debug("BindingDevice BleBatchBind handleException index = $index")

        // The same entry object is recorded, so handleBindComplete can tell by identity whether it
        // is still in the list.
        bindFailDeviceList.add(batchBindDeviceList[index])

        notifyDeviceStatus(index, BleBatchBindInfo.BindStatus.FAILED)

        notifyBindCount()

        view.updateBallDeviceCount(batchBindDeviceList.size - index - 1)
    }

    private fun handleBindFailure(){

        // Pending subscriptions are cancelled before the failure layout is shown, so no late
        // callback can change it.
        destroyBind()

        view.showNavigationBackIconVisibility(false)
        view.showNavigationTitleText(ctx.getString(R.string.ble_mesh_device_bind_complete))
        // Only the failure path changes the next-button text; the success path keeps whatever text
        // was set before.
        view.showNextButtonText(ctx.resources.getString(R.string.binding_already_bind_bind))
        view.showNextButtonVisibility(true)
        view.notifyRetryStatus(true)
        view.showBindFinish(false)
    }

    override fun bindNextOne(){

        // With a single entry, that entry is removed and the round ends. Otherwise binding runs at
        // index 1, leaving index 0 unchanged.
        if(batchBindDeviceList.size == 1){
            batchBindDeviceList.removeAt(0)
            handleBindComplete()
        }
        else{
            startBind(1)
        }
    }

    override fun removeFirstTwoDevices(){

        // Removes two entries from the front, so it needs at least two. Binding then restarts at
        // index 0 on what is left.
        batchBindDeviceList.removeAt(0)
        batchBindDeviceList.removeAt(0)

        view.notifyDeviceListChange(batchBindDeviceList)

        if(batchBindDeviceList.isEmpty()){
            handleBindComplete()
        }
        else{
            startBind(0)
        }
    }

    private fun onBindSuccess(){

        // Exactly one success uses the single-device page, which first needs the product lookup.
        // Two or more go straight to the multiple-success page.
        if(bindSuccessDeviceList.size == 1){

            Log.logger().debug("BindingDevice BleBatchBind onBindSuccess single")

            setCacheParameterForSingleBind(bindSuccessDeviceList[0])
        }
        else{

            Log.logger().debug("BindingDevice BleBatchBind onBindSuccess multiple")

            setCacheParameterForBatchBind(bindSuccessDeviceList)

            view.jumpMultipleSuccessPage()
        }
    }

    private fun onBindFailure(){

        Log.logger().debug("BindingDevice BleBatchBind onBindFailure")

        val bindingInfo = DeviceBindDataCache.getInstance()
        // Clears the batch-bind flag on the shared cache before the flow goes back to discovery.
        bindingInfo.setBleBatchBind(false)

        view.jumpToDiscoverRadarPage()
    }

    override fun analyticsPageAppear(referPageId: String?) {

        val property = HashMap<String, String>()

        if(referPageId != null){
            // A missing referrer is sent as an empty string, so the key is always present in the
            // event.
            property["referPageid"] = referPageId
        }
        else{
            property["referPageid"] = ""
        }
        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        // Null product fields are sent as empty strings, so every property value is non-null.
        property["devtype"] = productInfo.appTypeName ?: ""
        property["prodno"] = productInfo.productNo ?: ""
        property["bindtype"] = productInfo.bindType ?: ""
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"

        AnalyticsTool.onPageEvent(ctx, "page_appear", "", property)

        // The clock starts after the event is sent, and analyticsPageDisappear measures from here.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val property = HashMap<String, String>()
        val endTime = System.currentTimeMillis()

        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        // Elapsed milliseconds since the last analyticsPageAppear call, for example 12000 for a
        // 12-second visit.
        property["timeInterval"] = (endTime - timeInterval).toString()
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", property)
    }

    override fun analyticsClickNext() {

        val property = HashMap<String, String>()
        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_Next", "下一步", property)
    }

    override fun analyticsClickRetry(devid: String?) {

        val property = HashMap<String, String>()
        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"
        property["prodno"] = productInfo.productNo ?: ""
        // A null device id is sent as an empty string, in the same way as the product number.
        property["devid"] = devid ?: ""
        AnalyticsTool.onClickEvent(ctx, "click_Retry", "重试", property)
    }

    override fun analyticsAlertReset() {
        val property = HashMap<String, String>()
        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"
        // Sent as an alert event, not a click event, unlike the other handlers, although it uses
        // the same page and trace properties.
        AnalyticsTool.onAlertEvent(ctx, "alert_Reset", "设备退配置弹框", property)
    }

    override fun analyticsClickReset() {
        val property = HashMap<String, String>()
        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"
        // reAdd calls this before it opens the radar page, so the event is logged before the
        // screen switches.
        AnalyticsTool.onClickEvent(ctx, "click_Reset", "重新添加", property)
    }

    override fun analyticsClickClose() {
        val property = HashMap<String, String>()
        property["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        property["traceid"] = TraceTool.getTraceId()
        property["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_Close", "关闭图标", property)
    }
}
