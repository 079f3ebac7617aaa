/*
 * Exposes the smart-scene calls as Observables through one shared model object. A caller first
 * sets a context and host, either with `init` or with the chained `with` and `baseOn` methods.
 * Each request method then builds a fresh `SceneAPI` client from `HttpRequestManager` using the
 * current context and host, and forwards its parameters. With the usual Retrofit Rx adapter, the
 * HTTP request is sent only when the returned `Observable` is subscribed.
 */
package com.galdarix.uhome.uplus.business.smartscene;

import android.content.Context;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.BaseSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.SceneInstanceResult;
import com.galdarix.uhome.uplus.business.smartscene.params.EnableSceneParams;
import com.galdarix.uhome.uplus.business.smartscene.params.QuerySceneInstanceParams;
import com.galdarix.uhome.uplus.business.smartscene.params.StopOrStartSceneParams;

import java.util.List;

import rx.Observable;

public class SceneDataModel {

    private static final String TAG = "SceneDataModel";

    /**
     * Lazily created shared instance; `getInstance` does not synchronize its creation.
     */
    private static SceneDataModel sInstance = null;

    private Context mContext;

    /**
     * Default base URL that `init` applies.
     */
    public static final String IFTTT_HOST = "http://uhome.example:80";
    /**
     * Base URL for every request; it stays empty until `init` or `baseOn` sets it.
     */
    private String mHostUrl = "";

    public Observable<AllSceneResult> mAllSceneListApi;
    public List<AllSceneResult.TemplateListBean> mSceneList;

	/*
     * init Singleton
	 */

    private SceneDataModel() {

    }

    public static SceneDataModel getInstance() {
        if (sInstance == null) {
            sInstance = new SceneDataModel();
        }
        return sInstance;
    }

    /**
     * Sets the context and the default host in one call; call it before any request method.
     */
    public void init(Context context) {
        with(context).baseOn(
                IFTTT_HOST);
    }

    /**
     * Returns this object so `baseOn` can be chained after it.
     */
    public SceneDataModel with(Context context) {
        this.mContext = context;
        return this;
    }

    /**
     * Replaces the host used by every later request on the shared instance, including requests
     * from other callers.
     */
    public SceneDataModel baseOn(String hostUrl) {
        this.mHostUrl = hostUrl;
        return this;
    }

    /**
     * The client is rebuilt on each call, so a host changed through `baseOn` applies to the next
     * call made.
     */
    public Observable<AllSceneResult> loadTempList() {
        return HttpRequestManager
                .getInstance(mContext)
                .createOpenApi(SceneAPI.class, mHostUrl)
                .getTemplateList();
    }

    public Observable<SceneInstanceResult> enableScene(EnableSceneParams params) {
        return HttpRequestManager
                .getInstance(mContext)
                .createOpenApi(SceneAPI.class, mHostUrl)
                .enableScene(params);
    }

    public Observable<SceneInstanceResult> querySceneInstances(
            QuerySceneInstanceParams params) {
        return HttpRequestManager.getInstance(mContext)
                .createOpenApi(SceneAPI.class, mHostUrl)
                .querySceneInstances(params);
    }

    public Observable<BaseSceneResult> startScene(
            StopOrStartSceneParams params) {
        return HttpRequestManager.getInstance(mContext)
                .createOpenApi(SceneAPI.class, mHostUrl)
                .startScene(params);
    }

    public Observable<BaseSceneResult> stopScene(
            StopOrStartSceneParams params) {
        return HttpRequestManager.getInstance(mContext)
                .createOpenApi(SceneAPI.class, mHostUrl)
                .stopScene(params);
    }

    /**
     * Uses the same parameter type as start and stop, but posts to the template trigger endpoint.
     */
    public Observable<BaseSceneResult> triggerScene(
            StopOrStartSceneParams params) {
        return HttpRequestManager.getInstance(mContext)
                .createOpenApi(SceneAPI.class, mHostUrl)
                .triggerScene(params);
    }
}
