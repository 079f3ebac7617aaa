/*
 * Implements the Nebula APWebView interface with no web engine behind it. Every method either does
 * nothing or returns a fixed null, false, zero or empty value, and the class holds no fields.
 * Calls therefore have no effect on one another and may come in any order. Code that receives this
 * object must accept null from getters such as getView, getSettings, getType and getHitTestResult,
 * and must not expect loads, script runs or navigation to do anything.
 */
package com.galdarix.uhome.uplus.compat.nebula

import android.graphics.Bitmap
import android.graphics.Picture
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslCertificate
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback
import com.alipay.mobile.nebula.webview.APDownloadListener
import com.alipay.mobile.nebula.webview.APHitTestResult
import com.alipay.mobile.nebula.webview.APWebBackForwardList
import com.alipay.mobile.nebula.webview.APWebChromeClient
import com.alipay.mobile.nebula.webview.APWebMessage
import com.alipay.mobile.nebula.webview.APWebMessagePort
import com.alipay.mobile.nebula.webview.APWebSettings
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient
import com.alipay.mobile.nebula.webview.APWebViewListener
import com.alipay.mobile.nebula.webview.H5ScrollChangedCallback
import com.alipay.mobile.nebula.webview.WebViewType

class APWebViewImpl : APWebView {
    /**
     * Returns null rather than any WebViewType, so callers that branch on the engine type must
     * handle the missing value.
     */
    override fun getType(): WebViewType? {
        return null
    }

    override fun getContentHeight(): Int {
        return 0
    }

    override fun onResume() {
    }

    /**
     * Answers false for any step count, zero and negative included; with canGoBack and
     * canGoForward below, the history always looks empty.
     */
    override fun canGoBackOrForward(steps: Int): Boolean {
        return false
    }

    override fun overlayVerticalScrollbar(): Boolean {
        return false
    }

    override fun postUrl(url: String?, postData: ByteArray?) {
    }

    override fun getFavicon(): Bitmap? {
        return null
    }

    override fun setWebViewClient(client: APWebViewClient?) {
    }

    override fun savePassword(host: String?, username: String?, password: String?) {
    }

    override fun canGoForward(): Boolean {
        return false
    }

    /**
     * Discards the URL; nothing is fetched, and getUrl keeps returning an empty string afterwards.
     */
    override fun loadUrl(url: String?) {
    }

    override fun setAPWebViewListener(listener: APWebViewListener?) {
    }

    override fun goForward() {
    }

    override fun pageDown(bottom: Boolean): Boolean {
        return false
    }

    override fun setVerticalScrollBarEnabled(verticalScrollBarEnabled: Boolean) {
    }

    override fun getH5NumInputKeyboard(): H5Plugin? {
        return null;
    }

    override fun capturePicture(): Picture? {
        return null
    }

    override fun setHorizontalScrollbarOverlay(overlay: Boolean) {
    }

    /**
     * Writes nothing into outState and returns no history list; restoreState below mirrors this
     * and ignores inState.
     */
    override fun saveState(outState: Bundle?): APWebBackForwardList? {
        return null
    }

    override fun setDownloadListener(listener: APDownloadListener?) {
    }

    /**
     * Returns null, not an empty array, so callers must null-check before reading a username or
     * password.
     */
    override fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String>? {
        return null
    }

    /**
     * The callback is never invoked, so a caller waiting on it for a script result gets no value
     * and no error.
     */
    override fun evaluateJavascript(script: String?, resultCallback: ValueCallback<String>?) {
        return;
    }

    override fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String?, password: String?) {
    }

    override fun getCertificate(): SslCertificate? {
        return null
    }

    override fun getOriginalUrl(): String {
        return "";
    }

    override fun setOnScrollChangedCallback(callback: H5ScrollChangedCallback?) {
    }

    override fun pageUp(top: Boolean): Boolean {
        return false
    }

    override fun getH5NativeInput(): H5Plugin? {
        return null;
    }

    override fun setWebChromeClient(client: APWebChromeClient?) {
    }

    override fun canGoBack(): Boolean {
        return false
    }

    /**
     * This getter and the other String getters return a non-null empty string, matching their
     * non-null return types, rather than null.
     */
    override fun getUrl(): String {
        return "";
    }

    override fun getProgress(): Int {
        return 0;
    }

    override fun setWebContentsDebuggingEnabled(enabled: Boolean) {
    }

    override fun addJavascriptInterface(`object`: Any?, name: String?) {
    }

    override fun setVerticalScrollbarOverlay(overlay: Boolean) {
    }

    override fun goBack() {
    }

    override fun reload() {
    }

    override fun copyBackForwardList(): APWebBackForwardList? {
        return null
    }

    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
    }

    override fun freeMemory() {
    }

    override fun stopLoading() {
    }

    override fun setNetworkAvailable(networkUp: Boolean) {
    }

    override fun restoreState(inState: Bundle?): APWebBackForwardList? {
        return null
    }

    override fun setInitialScale(initialScale: Int) {
    }

    override fun getScale(): Float {
        return 0f
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun getScrollY(): Int {
        return 0
    }

    override fun isPaused(): Boolean {
        return false
    }

    override fun getLastCommittedUrl(): String {
        return "";
    }

    /**
     * The embed-view callback is dropped without being called, just as in evaluateJavascript.
     */
    override fun execJavaScript4EmbedView(script: String?, vCallBack: com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback?) {
    }

    override fun clearFormData() {
    }

    override fun setHorizontalScrollBarEnabled(horizontalScrollbarEnabled: Boolean) {
    }

    override fun clearSslPreferences() {
    }

    override fun overlayHorizontalScrollbar(): Boolean {
        return false
    }

    /**
     * No Android View exists behind this object, so there is nothing a caller could attach to a
     * layout.
     */
    override fun getView(): View? {
        return null
    }

    override fun clearCache(includeDiskFiles: Boolean) {
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
    }

    override fun setScale(scale: Float) {
    }

    override fun onPause() {
    }

    override fun flingScroll(velocityX: Int, velocityY: Int) {
    }

    override fun goBackOrForward(steps: Int) {
    }

    /**
     * The header map is ignored along with the URL; this overload behaves exactly like the
     * single-argument loadUrl.
     */
    override fun loadUrl(url: String?, additionalHttpHeaders: MutableMap<String, String>?) {
    }

    override fun clearHistory() {
    }

    /**
     * Has nothing to release because the class holds no resources, so calling it more than once is
     * harmless.
     */
    override fun destroy() {
    }

    override fun getVersion(): String {
        return "";
    }

    override fun getHitTestResult(): APHitTestResult? {
        return null
    }

    override fun getSettings(): APWebSettings? {
        return null
    }

    override fun getContentWidth(): Int {
        return 0
    }

    override fun postWebMessage(message: APWebMessage?, targetOrigin: Uri?) {
    }

    override fun getTitle(): String {
        return ""
    }

    /**
     * Returns false and leaves the passed bitmap untouched, whatever the rectangles, scale or
     * full-page flag.
     */
    override fun getCurrentPageSnapshot(srcRect: Rect?, destRect: Rect?, bitmap: Bitmap?, isFullPage: Boolean, scale: Int): Boolean {
        return false
    }

    override fun removeJavascriptInterface(name: String?) {
    }

    override fun invokeZoomPicker() {
    }

    /**
     * Returns null instead of an array of ports, so postWebMessage-style messaging has no channel
     * to use.
     */
    override fun createWebMessageChannel(): Array<APWebMessagePort>? {
        return null
    }

    override fun printWeb() {

    }

    /**
     * Both zoom methods report false, meaning no zoom step took place.
     */
    override fun zoomIn(): Boolean {
        return false
    }

    override fun zoomOut(): Boolean {
        return false
    }

}
