/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls or its compat layer implements. */
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.newembedview.H5NewEmbedViewProvider;
import com.alipay.mobile.nebula.embedviewcommon.H5NewEmbedBaseViewListener;
import com.alipay.mobile.nebula.provider.H5EmbededViewProvider;
import com.alipay.mobile.nebula.view.H5LoadingView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulax.kernel.node.Node;
import com.alipay.mobile.nebulax.kernel.security.Accessor;
import com.alipay.mobile.nebulax.kernel.security.Group;
import com.alipay.mobile.nebulax.kernel.security.Permission;

import java.util.List;

public interface H5Page extends H5CoreNode, Parcelable {

    interface H5TitleBarReadyCallback {
    }

    interface H5ErrorHandler {
    }

    interface H5PageHandler {
    }

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void loadUrl(String url);
    String getUrl();
    String getShareUrl();
    H5Bridge getBridge();
    H5Context getContext();
    APWebView getWebView();
    boolean exitTabPage();
    boolean isNebulaX();
    boolean scriptbizLoadedAndBridgeLoaded();
    boolean onInterceptError(String url, int errorCode);
    boolean hasContentBeforeRedirect();
    View getRootView();
    Bundle getParams();
    boolean isTransparentTitleState();
    H5Data getData();
    void execJavaScript4EmbedView(String script, IH5EmbedViewJSCallback callback);
    void setContainsEmbedSurfaceView(boolean contains);
    void setTitleBarReadyCallBack(H5Page.H5TitleBarReadyCallback callback);
    boolean addChild(H5CoreNode child);
    boolean exitPage();
    Group getGroup();
    boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext);
    void setWebViewId(int webViewId);
    H5AvailablePageData getAvailablePageData();
    H5TitleView getH5TitleBar();
    String getBridgeToken();
    Class<?> getScopeType();
    long getNodeId();
    void setH5TitleBar(H5TitleView titleBar);
    String getRedirectUrl();
    void setParent(H5CoreNode parent);
    List<Permission> usePermissions();
    void setTitle(String title);
    H5EmbededViewProvider getEmbededViewProvider();
    Node getChild(long nodeId);
    H5PageData getPageData();
    boolean removeChild(H5CoreNode child);
    void setExtra(String key, Object value);
    long getLastTouch();
    void sendEvent(String eventName, JSONObject data);
    Node peekChild();
    boolean isTinyApp();
    ViewGroup getViewGroup();
    void setParentNode(Node parent);
    void replace(String url);
    int getPageId();
    String getPerformance();
    <T> T getData(Class<T> clazz);
    void onFinalized();
    H5CoreNode getParent();
    boolean pageIsClose();
    String getTitle();
    void setPerformance(String performance);
    void onInitialize(H5CoreNode parent);
    H5PluginManager getPluginManager();
    Node getChildAt(int index);
    void inquiry(List<? extends Permission> permissions, Accessor.InquiryCallback callback);
    void sendExitEvent();
    void setPageId(int pageId);
    void onPrepare(H5EventFilter filter);
    String getAdvertisementViewTag();
    View getContentView();
    void onInitialized();
    void setRootView(View rootView);
    void setNewEmbedViewRoot(View root);
    H5Page.H5TitleBarReadyCallback getTitleBarReadyCallBack();
    void setH5ErrorHandler(H5Page.H5ErrorHandler handler);
    Node popChild();
    void setContentBeforeRedirect(boolean hasContent);
    APWebViewClient getAPWebViewClient();
    void applyParamsIfNeed();
    boolean ifContainsEmbedView();
    void setData(H5Data data);
    H5NewEmbedViewProvider getNewEmbedViewProvider();
    View getNewEmbedViewRoot(H5NewEmbedBaseViewListener listener);
    void pushChild(Node child);
    H5LoadingView getH5LoadingView();
    boolean handleEvent(H5Event event, H5BridgeContext bridgeContext);
    boolean removeChild(Node child);
    int getWebViewId();
    H5Session getSession();
    boolean isChildless();
    void onRelease();
    String getVersion();
    void setHandler(H5Page.H5PageHandler handler);
    void setTextSize(int textSize);
    void setBridgeToken(String token);
    Object getExtra(String key);
    void setContainsEmbedView(boolean contains);
    boolean ifContainsEmbedSurfaceView();
    int getChildCount();
    Node getParentNode();
}
