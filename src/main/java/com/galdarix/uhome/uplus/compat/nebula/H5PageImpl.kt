/*
 * Adapts this app's own WebView and activity to the Nebula H5Page interface. Only a handful of
 * members do real work: loading data or URLs goes to the webView field, the URL getters read the
 * hosting activity, and the bridge and context getters wrap messageSender and the web view's
 * context in new objects. Both lateinit fields must be assigned before those members run, or
 * Kotlin throws UninitializedPropertyAccessException. Every other member returns false, null or 0,
 * or ignores its arguments. Parcelling carries only a marker int, so an unparcelled page has
 * neither field set.
 */
package com.galdarix.uhome.uplus.compat.nebula

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5AvailablePageData
import com.alipay.mobile.h5container.api.H5Bridge
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Context
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Data
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.h5container.api.H5PluginManager
import com.alipay.mobile.h5container.api.H5Session
import com.alipay.mobile.nebula.embedviewcommon.H5NewEmbedBaseViewListener
import com.alipay.mobile.nebula.newembedview.H5NewEmbedViewProvider
import com.alipay.mobile.nebula.provider.H5EmbededViewProvider
import com.alipay.mobile.nebula.view.H5LoadingView
import com.alipay.mobile.nebula.view.H5TitleView
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient
import com.alipay.mobile.nebulax.kernel.node.Node
import com.alipay.mobile.nebulax.kernel.security.Accessor
import com.alipay.mobile.nebulax.kernel.security.Group
import com.alipay.mobile.nebulax.kernel.security.Permission
import com.galdarix.uhome.uplus.hainer.ContainerPluginManager
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity
import com.galdarix.uhome.uplus.hainer.browse.WebView

class H5PageImpl : H5Page {
    /**
     * Read only by getBridge, so it has to be set before the first getBridge call.
     */
    lateinit var messageSender: ContainerPluginManager.MessageSender

    // JVM getter renamed so it does not clash with H5Page.getWebView(): APWebView
    @get:JvmName("getWebView_2")
    lateinit var webView: WebView

    /**
     * Forwards all five arguments to the webView field unchanged, nulls included. Unlike loadUrl,
     * nothing is filtered here.
     */
    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String?,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String?) {
        // A null URL is dropped, so nothing is loaded and no error is raised.
        if (url != null) {
            webView.loadUrl(url)
        }
    }

    override fun getUrl(): String {
        // Requires the web view's context to be a HainerActivity, otherwise the cast throws
        // ClassCastException. getShareUrl reads the same startUrl property, so the two getters
        // return the same value.
        return (webView.getWebContext() as HainerActivity).startUrl
    }

    override fun getShareUrl(): String {
        return (webView.getWebContext() as HainerActivity).startUrl
    }

    override fun getBridge(): H5Bridge {
        // Builds a new H5BridgeImpl on every call. Each one wraps the same messageSender, so
        // callers should not rely on getting the same bridge object back.
        return H5BridgeImpl(messageSender)
    }

    override fun getContext(): H5Context {
        // Wraps the web view's context in a new H5Context on every call, so it also depends on
        // webView having been assigned.
        return H5Context(webView.getWebContext())
    }

    override fun getWebView(): APWebView {
        // Returns a freshly built APWebViewImpl on each call, made without the webView field. It
        // is a separate object from the web view that loadUrl and loadDataWithBaseURL drive.
        return APWebViewImpl()
    }

    /**
     * From here to the end of the class, every member except writeToParcel keeps no state: queries
     * answer false, null or 0 and setters ignore their input. For example, setPageId(5) followed
     * by getPageId() still gives 0, and setExtra("k", v) followed by getExtra("k") gives null.
     */
    override fun exitTabPage(): Boolean {
        return false
    }

    override fun isNebulaX(): Boolean {
        return false
    }

    override fun scriptbizLoadedAndBridgeLoaded(): Boolean {
        return false
    }

    /**
     * Reports every load error as not intercepted, whatever the URL or error code.
     */
    override fun onInterceptError(url: String?, errorCode: Int): Boolean {
        return false
    }

    override fun hasContentBeforeRedirect(): Boolean {
        return false
    }

    override fun getRootView(): View? {
        return null
    }

    override fun getParams(): Bundle? {
        return null
    }

    override fun isTransparentTitleState(): Boolean {
        return false
    }

    override fun getData(): H5Data? {
        return null
    }

    override fun execJavaScript4EmbedView(script: String?, callback: IH5EmbedViewJSCallback?) {
    }

    override fun setContainsEmbedSurfaceView(contains: Boolean) {
    }

    override fun setTitleBarReadyCallBack(callback: H5Page.H5TitleBarReadyCallback?) {
    }

    override fun addChild(child: H5CoreNode?): Boolean {
        return false
    }

    override fun exitPage(): Boolean {
        return false
    }

    override fun getGroup(): Group? {
        return null
    }

    /**
     * Returns false for every event and bridge context pair. handleEvent below does the same.
     */
    override fun interceptEvent(event: H5Event?, bridgeContext: H5BridgeContext?): Boolean {
        return false
    }

    override fun setWebViewId(webViewId: Int) {
    }

    override fun getAvailablePageData(): H5AvailablePageData? {
        return null
    }

    override fun getH5TitleBar(): H5TitleView? {
        return null
    }

    override fun getBridgeToken(): String? {
        return null
    }

    override fun getScopeType(): Class<*>? {
        return null
    }

    override fun getNodeId(): Long {
        return 0
    }

    override fun setH5TitleBar(titleBar: H5TitleView?) {
    }

    override fun getRedirectUrl(): String? {
        return null
    }

    override fun setParent(parent: H5CoreNode?) {
    }

    override fun usePermissions(): MutableList<Permission>? {
        return null
    }

    override fun setTitle(title: String?) {
    }

    override fun getEmbededViewProvider(): H5EmbededViewProvider? {
        return null
    }

    override fun getChild(nodeId: Long): Node? {
        return null
    }

    override fun getPageData(): H5PageData? {
        return null
    }

    override fun removeChild(child: H5CoreNode?): Boolean {
        return false
    }

    override fun setExtra(key: String?, value: Any?) {
    }

    override fun getLastTouch(): Long {
        return 0
    }

    override fun sendEvent(eventName: String?, data: JSONObject?) {
    }

    override fun peekChild(): Node? {
        return null
    }

    override fun isTinyApp(): Boolean {
        return false
    }

    override fun getViewGroup(): ViewGroup? {
        return null
    }

    override fun setParentNode(parent: Node?) {
    }

    override fun replace(url: String?) {
    }

    override fun getPageId(): Int {
        return 0
    }

    override fun getPerformance(): String? {
        return null
    }

    /**
     * Returns null for any requested class. The type parameter only shapes the signature.
     */
    override fun <T : Any?> getData(clazz: Class<T>?): T? {
        return null
    }

    override fun onFinalized() {
    }

    override fun getParent(): H5CoreNode? {
        return null
    }

    override fun pageIsClose(): Boolean {
        return false
    }

    override fun getTitle(): String? {
        return null
    }

    override fun setPerformance(performance: String?) {
    }

    override fun onInitialize(parent: H5CoreNode?) {
    }

    override fun getPluginManager(): H5PluginManager? {
        return null
    }

    override fun getChildAt(index: Int): Node? {
        return null
    }

    override fun inquiry(permissions: MutableList<out Permission>?, callback: Accessor.InquiryCallback?) {
    }

    override fun sendExitEvent() {
    }

    override fun setPageId(pageId: Int) {
    }

    override fun onPrepare(filter: H5EventFilter?) {
    }

    override fun getAdvertisementViewTag(): String? {
        return null
    }

    override fun getContentView(): View? {
        return null
    }

    override fun onInitialized() {
    }

    override fun setRootView(rootView: View?) {
    }

    override fun setNewEmbedViewRoot(root: View?) {
    }

    override fun getTitleBarReadyCallBack(): H5Page.H5TitleBarReadyCallback? {
        return null
    }

    override fun setH5ErrorHandler(handler: H5Page.H5ErrorHandler?) {
    }

    override fun popChild(): Node? {
        return null
    }

    override fun setContentBeforeRedirect(hasContent: Boolean) {
    }

    override fun getAPWebViewClient(): APWebViewClient? {
        return null
    }

    override fun applyParamsIfNeed() {
    }

    override fun ifContainsEmbedView(): Boolean {
        return false
    }

    override fun setData(data: H5Data?) {
    }

    override fun getNewEmbedViewProvider(): H5NewEmbedViewProvider? {
        return null
    }

    override fun getNewEmbedViewRoot(listener: H5NewEmbedBaseViewListener?): View? {
        return null
    }

    override fun pushChild(child: Node?) {
    }

    override fun getH5LoadingView(): H5LoadingView? {
        return null
    }

    /**
     * Zero is the Parcelable flag value meaning the parcel holds no file descriptors or other
     * special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun handleEvent(event: H5Event?, bridgeContext: H5BridgeContext?): Boolean {
        return false
    }

    override fun removeChild(child: Node?): Boolean {
        return false
    }

    override fun getWebViewId(): Int {
        return 0
    }

    override fun getSession(): H5Session? {
        return null
    }

    override fun isChildless(): Boolean {
        return false
    }

    override fun onRelease() {
    }

    override fun getVersion(): String? {
        return null
    }

    override fun setHandler(handler: H5Page.H5PageHandler?) {
    }

    override fun setTextSize(textSize: Int) {
    }

    /**
     * Writes a single int and none of the page's fields. A parcelled page therefore loses its
     * webView and messageSender.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun setBridgeToken(token: String?) {
    }

    override fun getExtra(key: String?): Any? {
        return null
    }

    override fun setContainsEmbedView(contains: Boolean) {
    }

    override fun ifContainsEmbedSurfaceView(): Boolean {
        return false
    }

    override fun getChildCount(): Int {
        return 0
    }

    override fun getParentNode(): Node? {
        return null
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<H5PageImpl> = Creator()
    }

    class Creator : Parcelable.Creator<H5PageImpl> {
        override fun createFromParcel(parcel: Parcel): H5PageImpl {
            // Consumes the marker int that writeToParcel wrote, so the parcel's read position
            // matches what was written.
            parcel.readInt()
            // The new page has both lateinit fields unset. loadUrl, getUrl, getBridge and similar
            // calls throw until the fields are assigned again.
            return H5PageImpl()
        }

        override fun newArray(size: Int): Array<H5PageImpl?> {
            // Every slot starts null, as the Parcelable.Creator contract expects.
            return arrayOfNulls(size)
        }
    }
}
