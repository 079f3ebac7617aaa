/*
 * Fetches shadow resource info from a remote app manager API. searchResourceListFromAppManager
 * builds one request entry for each comma-separated resource name. Each entry starts with an empty
 * version and is then overwritten with the version of any matching installed shadow reported
 * through the shadow manager's filter. The request goes through a Retrofit API that is created
 * lazily on first subscription, with its base URL chosen by the configured server environment. An
 * unsuccessful response, or one that parses to no items, becomes an error, and the whole chain is
 * wrapped by retryWithDelay.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.resource.ShadowResInjection;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.source.ShadowResDataSource;
import com.galdarix.uhome.uplus.resource.source.upm.UpUpmResApi;
import com.galdarix.uhome.uplus.resource.source.upm.UpUpmResReqBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShadowOmsResDataSource extends UpOmsResDataSource implements ShadowResDataSource {

    private UpUpmResApi upmAppManagerApi;

    public ShadowOmsResDataSource(boolean testDataEnabled) {
        super(testDataEnabled);
    }

    @Override
    public Observable<List<UpResourceInfo>> searchResourceListFromAppManager(UpResourceCondition condition) {

        // The request body's type text comes from the condition's resource type.
        UpUpmResReqBody upmResReqBody = new UpUpmResReqBody(condition.getResourceType().getText());

        // The access token is read once, when this method runs, and the same value is reused on
        // every retry of the returned Observable.
        final String accessToken = ApiServer.getDefaultConfig("accessToken");
        // Duplicate names collapse because the map is keyed by name. For example, "a,b,a" produces
        // two request entries, a and b.
        final String[] names = condition.getResourceName().split(",");

        final Map<String, UpUpmResReqBody.ResReq> resReqs = new HashMap<>();

        for (String name: names){
            UpUpmResReqBody.ResReq resReq = new UpUpmResReqBody.ResReq();
            resReq.setName(name);
            // The empty version stays for any name the installed-shadow filter below does not
            // update.
            resReq.setVersion("");
            resReqs.put(name, resReq);
        }

        // The filter is used here for its side effect on resReqs, and the return value of this
        // call is ignored. Only updates made before setResList copies the map below reach the
        // request.
        ShadowResInjection.provideShadowManager().getLatestInstalledShadowList(new UpResourceFilter(){

            @Override
            public boolean accept(UpResourceInfo info) {

                boolean ret = resReqs.keySet().contains(info.getName());

                // A name match whose installed version is blank keeps its entry with the empty
                // version.
                if (ret && !UpResourceHelper.isBlank(info.getVersion())){
                    UpUpmResReqBody.ResReq resReq = new UpUpmResReqBody.ResReq();
                    resReq.setName(info.getName());
                    resReq.setVersion(info.getVersion());
                    resReqs.put(info.getName(), resReq);
                }

                return ret;
            }
        });

        final UpUpmResReqBody body = upmResReqBody;

        // This copies the map values at this point. Their order follows HashMap iteration, not the
        // order of the input names.
        body.setResList(new ArrayList<>(resReqs.values()));

        Observable<List<UpResourceInfo>> observable = getUpmAppManagerApi()
                .flatMap(new Function<UpUpmResApi, ObservableSource<UpOmsResRespBody>>() {
                    @Override
                    public ObservableSource<UpOmsResRespBody> apply(UpUpmResApi upmAppManagerApi) throws Exception {
                        return upmAppManagerApi.getNormalResList(isTestDataEnabled(), accessToken,  body);
                    }
                }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
                    @Override
                    public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody respBody) throws Exception {

                        UpResourceLog.logger().error("UpmAppManagerApi getResList: {}", respBody);

                        if (!respBody.isSuccess()) {

                            // Any response not marked successful is turned into an error, so the
                            // list-parsing step never sees it.
                            return Observable.error(createResourceException(respBody));
                        }

                        UpOmsResRespBody.UpOmsResPack pack = respBody.getData();

                        List<UpResourceInfo> resourceInfoList = parseOmsResPack(pack);

                        if (null == resourceInfoList || resourceInfoList.isEmpty()) {

                            // A successful response that yields a null or empty list is also an
                            // error, not an empty result.
                            return Observable.error(createResourceNotSupportException());
                        }

                        return Observable.just(resourceInfoList);
                    }
                });

        return retryWithDelay(observable);
    }

    @Override
    List<UpResourceInfo> parseOmsResPack(UpOmsResRespBody.UpOmsResPack pack) {
        // A null pack becomes a null info list passed to parseOmsInfoList.
        return parseOmsInfoList(pack != null ? pack.getInfoList() : null);
    }

    /**
     * The lock is held only while the Observable is built. tryGetUpmAppManagerApi runs later, on
     * each subscription.
     */
    private synchronized Observable<UpUpmResApi> getUpmAppManagerApi() {
        return Observable.create(new ObservableOnSubscribe<UpUpmResApi>() {
            @Override
            public void subscribe(ObservableEmitter<UpUpmResApi> emitter) throws Exception {

                // Every subscription, including each resubscription made by retryWithDelay, emits
                // the cached API once it exists.
                emitter.onNext(tryGetUpmAppManagerApi());
                emitter.onComplete();
            }
        });
    }

    private UpUpmResApi tryGetUpmAppManagerApi() {
        if (null == upmAppManagerApi) {

            UpResourceConfig config = UpResourceConfig.getInstance();
            UpResourceServerEnv requestEnv = config.getServerEnv();

            UpResourceLog.logger().info("tryGetUpmAppManagerApi, UpRequestEnv: {}", requestEnv);

            // The test environment picks the test host, and every other environment uses the
            // production host.
            String baseUrl = (requestEnv == UpResourceServerEnv.UpRequestEnvTest) ?
                             "https://test-api.example/" : "https://api.example/";

            // The created API is kept in the field, so later calls skip building it again.
            upmAppManagerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, baseUrl, UpUpmResApi.class);
        }

        return upmAppManagerApi;
    }

}
