/*
 * Presenter for a home screen with four cards: indoor air, outdoor weather, water and safety.
 * start() looks up the current user's default family and fetches the three family cards only when
 * that family id differs from the last one seen; it also fetches outdoor weather from stored
 * coordinates. Each fetch is an RxJava chain that runs off the main thread and delivers on the
 * main thread. Each stream has its own Disposable field, which is disposed before a new
 * subscription replaces it, so only the latest request reaches the view. Each received scene data
 * object gets a listener from this presenter that rebuilds its card on device changes; destroy()
 * disposes every stream and removes those listeners.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.location.WeatherInjection;
import com.galdarix.uhome.uplus.base.location.domain.model.Weather;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetWeatherInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneAirHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneWaterHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirOutSideData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterList;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetSafeCardData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetWaterCardData;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class MyHousePresenter implements MyHouseContract.Presenter {


    private Context context;
    private MyHouseContract.View view;
    /**
     * One Disposable per stream. Each is disposed before it is reassigned and again in destroy(),
     * so a slow earlier request cannot overwrite newer card data.
     */
    private Disposable getFamilyDispose;
    private Disposable indoorDispose;
    private Disposable outdoorDispose;
    private Disposable waterDispose;
    private Disposable safeDispose;

    private GetAirParameterList getAirIndoorParameter;
    private GetWaterCardData getWaterCardData;
    private GetSafeCardData getSafeCardData;

    /**
     * Latest data for each card. Only the object held here has this presenter's listener attached,
     * and the listeners below read and replace these fields.
     */
    private SceneAirData sceneAirData;
    private SceneWaterData sceneWaterData;
    private SceneSafeData sceneSafeData;

    /**
     * Last family id loaded. start() compares against it to skip reloading, refresh() sets it, and
     * refreshAfterDeviceChange() reuses it; it is still null if neither has run.
     */
    private String familyId;

    /**
     * Listener on the current indoor air data. A device state change rebuilds the card from that
     * object's device list and stores the helper's result back in the field, so the next change
     * starts from it.
     */
    private SceneAirData.SceneDataChangeListener listener = new SceneAirData.SceneDataChangeListener() {
        @Override
        public void onSceneDataChange() {
            Log.logger().info("device state change so refresh indoorData");
            // 更新数据
            sceneAirData = WholeSceneAirHelper.refreshAirCardData(sceneAirData.getDeviceInfoList(), sceneAirData);
            // 刷新Card
            view.refreshAirCardIndoor(sceneAirData);
        }

        // Alarms do not affect the air card, so nothing is refreshed here.
        @Override
        public void onSceneAlarm() {
            // do not care this scene
        }
    };

    /**
     * Water counterpart of the air listener. It rebuilds from the current water data's device list
     * and pushes the result to the water card.
     */
    private SceneWaterData.SceneWaterChangeListener waterListener = new SceneWaterData.SceneWaterChangeListener() {
        @Override
        public void onSceneWaterChange() {
            Log.logger().info("device state change so refresh waterData");
            sceneWaterData = WholeSceneWaterHelper.refreshWaterCardData(sceneWaterData.getDeviceInfoList(), sceneWaterData);
            view.refreshWaterCard(sceneWaterData);
        }

        @Override
        public void onSceneAlarm() {
            // do not care this scene
        }
    };

    /**
     * Unlike the air and water listeners, this one refreshes the safety card for both data changes
     * and alarms.
     */
    private SceneSafeData.SceneDataChangeListener safeListener = new SceneSafeData.SceneDataChangeListener() {
        @Override
        public void onSceneDataChange() {
            Log.logger().info("device state change so refresh safeData");
            // 更新数据
            sceneSafeData = WholeSceneSafeHelper.refreshSafeCardData(sceneSafeData.getDeviceInfoList(), sceneSafeData);
            // 刷新Card
            view.refreshSafeCard(sceneSafeData);
        }

        @Override
        public void onSceneAlarm() {
            // Alarm handling repeats the data-change rebuild, so an alarm shows up through the
            // recomputed safety data.
            sceneSafeData = WholeSceneSafeHelper.refreshSafeCardData(sceneSafeData.getDeviceInfoList(), sceneSafeData);
            // 刷新Card
            view.refreshSafeCard(sceneSafeData);
        }
    };

    public MyHousePresenter(MyHouseContract.View view, Context context, GetAirParameterList getAirIndoorParameter,
                            GetWaterCardData getWaterCardData, GetSafeCardData getSafeCardData) {
        this.view = view;
        // Holds the application context so that this long-lived presenter and its async callbacks
        // do not keep an Activity-level context alive.
        this.context = context.getApplicationContext();

        this.getAirIndoorParameter = getAirIndoorParameter;
        this.getWaterCardData = getWaterCardData;
        this.getSafeCardData = getSafeCardData;

        // Registers this presenter with the view as soon as it is built, so the view can call
        // start() and the refresh methods.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // 获取家庭id
        try {
            // blockingSingle() blocks the calling thread until the user use case emits. If it
            // fails, the exception is caught below, so the family lookup is skipped but the
            // weather fetch still runs.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();

            // Drops a previous family lookup so that repeated start() calls never leave two
            // lookups able to trigger loads.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Family>() {
                        @Override
                        public void accept(Family family) throws Exception {
                            // Reloads only when the id changes. On the first call familyId is
                            // null, so any non-null id triggers a load; the same id on a later
                            // start() does nothing. TextUtils.equals treats two nulls as equal.
                            if(!TextUtils.equals(familyId, family.getFamilyId())){
                                familyId = family.getFamilyId();

                                // 获取数据
                                getAirIndoorData(familyId);
                                getWaterData(familyId);
                                getSafeData(familyId);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            // Only failures thrown synchronously end up here, such as the blocking user lookup.
            // Stream errors go to the error consumer above.
            Log.logger().error("get default family exception " + e.toString());
        }

        // Outside the try, so weather is requested whatever happens with the user and family
        // lookup.
        getAirOutDoorData();
    }

    /**
     * Any earlier weather subscription is dropped first. Coordinates come from preferences, and a
     * missing or non-numeric value becomes 0 through convertStrToDouble.
     */
    public void getAirOutDoorData() {
        // 解注册天气获取回调
        if (outdoorDispose != null && !outdoorDispose.isDisposed()) {
            outdoorDispose.dispose();
        }
        UpPreference.Editor editor = UpPreference.getInstance("MAIN");
        String latStr = editor.getString("weatherLat");
        String lngStr = editor.getString("weatherLng");
        double lat = convertStrToDouble(latStr);
        double lng = convertStrToDouble(lngStr);

        // 获取天气
        GetWeatherInfo.ReQuestValues reQuestValues = new GetWeatherInfo.ReQuestValues(lat, lng);
        // The flatMap wraps getOutDoorData in Observable.just, which works as a map. It runs
        // before the observeOn switch, so the weather-to-card conversion happens off the main
        // thread.
        outdoorDispose = WeatherInjection.provideWeatherInfo(context).executeUseCase(reQuestValues)
                .flatMap(new Function<Weather, ObservableSource<SceneAirOutSideData>>() {
                    @Override
                    public ObservableSource<SceneAirOutSideData> apply(Weather weather) throws Exception {
                        return Observable.just(getOutDoorData(weather));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneAirOutSideData>() {
                    @Override
                    public void accept(SceneAirOutSideData outSideData) throws Exception {
                        view.refreshAirCardOutDoor(outSideData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Same replace-and-resubscribe pattern as water and safety, but this one subscribes on
     * Schedulers.newThread() rather than io().
     */
    public void getAirIndoorData(String familyId) {
        if (indoorDispose != null && !indoorDispose.isDisposed()) {
            Log.logger().info("device change so dispose before refresh");
            indoorDispose.dispose();
        }

        indoorDispose = getAirIndoorParameter.executeUseCase(familyId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneAirData>() {
                    @Override
                    public void accept(SceneAirData sceneAirData) throws Exception {
                        // Removes the listener from the old data object before swapping it out, so
                        // the old object can no longer call back into this presenter and refresh
                        // the card with stale devices.
                        if (MyHousePresenter.this.sceneAirData != null) {
                            MyHousePresenter.this.sceneAirData.unSetSceneDataChangeListener();
                        }
                        MyHousePresenter.this.sceneAirData = sceneAirData;
                        MyHousePresenter.this.sceneAirData.setOnDataChangeListener(listener);
                        view.refreshAirCardIndoor(sceneAirData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds the outdoor card from the weather strings. For each value the key is a descriptive
     * label and the value is a formatted resource string. A parsed value of -1000 is shown as the
     * default text.
     */
    private SceneAirOutSideData getOutDoorData(Weather weather) {
        SceneAirOutSideData sceneAirOutSideData = new SceneAirOutSideData();

        String defaultValue = context.getString(R.string.default_value);

        // air outdoor
        int temp = WholeSceneAirHelper.convertStringToInt(weather.getTemperature());
        int humid = WholeSceneAirHelper.convertStringToInt(weather.getHumidy());
        int pm25 = WholeSceneAirHelper.convertStringToInt(weather.getPm25());

        // temp
        String outdoorTempKey = WholeSceneAirHelper.getAirTempFeelStr(context, temp);

        // For example, temp 23 gives "23" in the temperature format, while -1000 gives the
        // default_value text in its place.
        String outDoorTemp = temp == -1000 ? defaultValue: "" + temp;
        String outdoorTempValue = String.format(context.getString(R.string.intelligent_air_temperature), outDoorTemp);

        // humid
        String outdoorHumidKey = WholeSceneAirHelper.getAirHumidFeelStr(context, humid);

        String outDoorHumid = humid == -1000 ? defaultValue: "" + humid;
        String outdoorHumidValue = String.format(context.getString(R.string.intelligent_air_humid), outDoorHumid);

        // pm25
        int pm25Level = WholeSceneAirHelper.getAirPm25Level(pm25);
        // Uses the level label only for a real reading; -1000 shows default_value for both key and
        // value.
        String outdoorPm25Key = pm25 == -1000 ? context.getString(R.string.default_value): getPm25Str(pm25Level);
        String outdoorPm25Value = String.format(context.getString(R.string.intelligent_air_pm25), pm25 == -1000 ? defaultValue: pm25 + "");

        sceneAirOutSideData.setTempKey(outdoorTempKey);
        sceneAirOutSideData.setTempValue(outdoorTempValue);

        sceneAirOutSideData.setHumidKey(outdoorHumidKey);
        sceneAirOutSideData.setHumidValue(outdoorHumidValue);

        sceneAirOutSideData.setPm25key(outdoorPm25Key);
        sceneAirOutSideData.setPm25Value(outdoorPm25Value);

        // The raw ints are stored next to the display strings, including the -1000 marker, for
        // consumers of the data object.
        sceneAirOutSideData.setTemp(temp);
        sceneAirOutSideData.setHumid(humid);
        sceneAirOutSideData.setPm25(pm25);
        return sceneAirOutSideData;
    }

    /**
     * Levels 0 to 3 map to excellent, good, normal and bad; any other level, including negatives,
     * gives the default_value text.
     */
    private String getPm25Str(int pm25Level) {
        String pm25Key = "";
        switch (pm25Level) {
            case 0:
                pm25Key = context.getString(R.string.excellent);
                break;
            case 1:
                pm25Key = context.getString(R.string.good);
                break;
            case 2:
                pm25Key = context.getString(R.string.normal);
                break;
            case 3:
                pm25Key = context.getString(R.string.bad);
                break;
            default:
                pm25Key = context.getString(R.string.default_value);
                break;
        }
        return pm25Key;
    }

    /**
     * Water card fetch. The previous stream is dropped, then the listener moves from the old data
     * object to the new one before the view is refreshed.
     */
    public void getWaterData(String familyId) {
        if (waterDispose != null && !waterDispose.isDisposed()) {
            waterDispose.dispose();
        }

        waterDispose = getWaterCardData.executeUseCase(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneWaterData>() {
                    @Override
                    public void accept(SceneWaterData sceneWaterData) throws Exception {
                        if (MyHousePresenter.this.sceneWaterData != null) {
                            MyHousePresenter.this.sceneWaterData.unSetWaterChangeListener();
                        }
                        MyHousePresenter.this.sceneWaterData = sceneWaterData;
                        MyHousePresenter.this.sceneWaterData.setWaterChangeListener(waterListener);
                        view.refreshWaterCard(sceneWaterData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Safety card fetch, following the same pattern as water. Its listener also refreshes on
     * alarms.
     */
    public void getSafeData(String familyId) {
        if (safeDispose != null && !safeDispose.isDisposed()) {
            safeDispose.dispose();
        }

        safeDispose = getSafeCardData.executeUseCase(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneSafeData>() {
                    @Override
                    public void accept(SceneSafeData sceneSafeData) throws Exception {
                        if (MyHousePresenter.this.sceneSafeData != null) {
                            MyHousePresenter.this.sceneSafeData.unSetSceneDataChangeListener();
                        }
                        MyHousePresenter.this.sceneSafeData = sceneSafeData;
                        MyHousePresenter.this.sceneSafeData.setOnDataChangeListener(safeListener);
                        view.refreshSafeCard(sceneSafeData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void destroy() {
        // Tears down in pairs: each stream is disposed, then the listener on its data is removed
        // and the field nulled. familyId is kept, so a later start() with the same family will not
        // reload the cards.
        if(getFamilyDispose != null && !getFamilyDispose.isDisposed()){
            getFamilyDispose.dispose();
        }

        if(indoorDispose != null && !indoorDispose.isDisposed()){
            indoorDispose.dispose();
        }

        if(outdoorDispose != null && !outdoorDispose.isDisposed()){
            outdoorDispose.dispose();
        }

        if(sceneAirData != null){
            sceneAirData.unSetSceneDataChangeListener();
            sceneAirData = null;
        }

        if(waterDispose != null && !waterDispose.isDisposed()){
            waterDispose.dispose();
        }

        if(sceneWaterData != null){
            sceneWaterData.unSetWaterChangeListener();
            sceneWaterData = null;
        }

        if(safeDispose != null && !safeDispose.isDisposed()){
            safeDispose.dispose();
        }

        if(sceneSafeData != null){
            sceneSafeData.unSetSceneDataChangeListener();
            sceneSafeData = null;
        }
    }

    @Override
    public void stopGetOutsideWeather() {
        // Stops only the weather stream; indoor, water and safety streams and their listeners stay
        // active.
        if (outdoorDispose != null && !outdoorDispose.isDisposed()) {
            outdoorDispose.dispose();
        }
    }

    @Override
    public void refresh(String familyId) {
        // Sets the id without the change check in start() and always reloads all three cards. A
        // later start() returning the same id will then skip the reload.
        this.familyId = familyId;
        getAirIndoorData(familyId);
        getWaterData(familyId);
        getSafeData(familyId);
    }

    @Override
    public void refreshAfterDeviceChange() {
        // Reloads all three cards for the stored family, passing null if no family has been set
        // yet.
        getAirIndoorData(familyId);
        getWaterData(familyId);
        getSafeData(familyId);
    }

    /**
     * Any parse failure gives 0, including null input, because Double.parseDouble throws
     * NullPointerException for it and the catch takes any Exception.
     */
    private double convertStrToDouble(String temStr) {
        double result = 0;
        try {
            result = Double.parseDouble(temStr);
        } catch (Exception e) {
            // unparsable value falls back to 0
        }
        return result;
    }
}
