/*
 * Shows three home-status cards (air, water and safety) in one fragment and drives them through a
 * MyHousePresenter that is given this fragment as its view. onCreate builds the presenter and
 * registers a local broadcast receiver. onCreateView inflates the layout and binds, for each card,
 * a 2x3 grid of key/value text views and a state image. onResume starts the presenter, onPause
 * stops the outside-weather updates, and onDestroy destroys the presenter and unregisters the
 * receiver. Each refresh callback turns raw integers into a coloured label, a formatted value and
 * an image through the WholeScene*Helper classes, and tapping a card opens its detail screen by an
 * implicit intent.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneAirHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneWaterHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirOutSideData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

import io.reactivex.schedulers.Schedulers;

public class MyHouseFragment extends Fragment implements MyHouseContract.View {

    /**
     * Created in init from onCreate and used by onResume, onPause, onDestroy, refresh and the
     * broadcast receiver. setPresenter can replace it, but only with a MyHousePresenter.
     */
    private MyHousePresenter presenter;

    //智能空气

    private TextView tvAirTopLeftKey;
    private TextView tvAirTopLeftValue;
    private TextView tvAirTopMidKey;
    private TextView tvAirTopMidValue;
    private TextView tvAirTopRightKey;
    private TextView tvAirTopRightValue;

    /**
     * The bottom row of the air card holds outdoor readings and is filled only by
     * refreshAirCardOutDoor. The top row above holds indoor readings from refreshAirCardIndoor.
     */
    private TextView tvAirBottomLeftKey;
    private TextView tvAirBottomLeftValue;
    private TextView tvAirBottomMidKey;
    private TextView tvAirBottomMidValue;
    private TextView tvAirBottomRightKey;
    private TextView tvAirBottomRightValue;

    /**
     * The whole-card state image for air is set from SceneAirData's image level, not from any
     * single reading.
     */
    private ImageView ivAirState;

    //智能用水

    private ImageView ivWaterState;

    /**
     * The top row of the water card is filled by refreshWaterCleanerData and the bottom row by
     * refreshElectricHotterData. ivWaterState follows the after-cleaner reading.
     */
    private TextView tvWaterTopLeftKey;
    private TextView tvWaterTopLeftValue;

    private TextView tvWaterTopMidKey;
    private TextView tvWaterTopMidValue;

    private TextView tvWaterTopRightKey;
    private TextView tvWaterTopRightValue;

    private TextView tvWaterBottomLeftKey;
    private TextView tvWaterBottomLeftValue;

    private TextView tvWaterBottomMidKey;
    private TextView tvWaterBottomMidValue;

    private TextView tvWaterBottomRightKey;
    private TextView tvWaterBottomRightValue;

    //智能安防

    private ImageView ivSafeState;

    /**
     * In the safety card each Key view gets a coloured status or protection text and each Value
     * view gets a fixed device-name string. In the air and water cards, by contrast, the Value
     * view holds a number.
     */
    private TextView tvSafeTopLeftKey;
    private TextView tvSafeTopLeftValue;

    private TextView tvSafeTopMidKey;
    private TextView tvSafeTopMidValue;

    private TextView tvSafeTopRightKey;
    private TextView tvSafeTopRightValue;

    private TextView tvSafeBottomLeftKey;
    private TextView tvSafeBottomLeftValue;

    private TextView tvSafeBottomMidKey;
    private TextView tvSafeBottomMidValue;

    private TextView tvSafeBottomRightKey;
    private TextView tvSafeBottomRightValue;

    /**
     * Registered in init for exactly the four actions in its filter and unregistered in onDestroy,
     * so it receives events for the fragment's whole created lifetime, not just while resumed.
     * Local broadcasts arrive on the main thread. Any action added to the filter also needs a case
     * here, or it falls into default and is dropped.
     */
    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action can match no case. Returning early also matters because
            // a switch on a null String throws NullPointerException.
            if(intent.getAction()==null){
                return;
            }
            switch (intent.getAction()) {
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_BOUND":
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_UNBOUND":
                case "com.galdarix.uhome.uplus.family.event":
                    // The fetch is subscribed on the io scheduler and does not hold this onReceive
                    // call. The emitted list is not used here, and a fetch error is ignored.
                    DeviceInjection.provideGetRelevantDeviceList().executeUseCase(true)
                            .subscribeOn(Schedulers.io()).subscribe(list -> { }, throwable -> { });
                    break;
                // Only this action reaches the presenter directly. The bound, unbound and family
                // actions above only start a background fetch.
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED":
                    presenter.refreshAfterDeviceChange();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter creation and receiver registration happen once per fragment instance, before
        // onCreateView, so the presenter exists before any card view is bound.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_house, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has bound every card field, and again each time the fragment
        // returns to the foreground. It pairs with stopGetOutsideWeather in onPause.
        presenter.start();
    }

    /**
     * All three cards contain the same child ids, so every lookup is scoped to that card's
     * RelativeLayout. Calling view.findViewById directly for an id such as tv_top_left_key would
     * resolve all three cards to one view.
     */
    private void initView(View view) {
        RelativeLayout layoutAir = (RelativeLayout) view.findViewById(R.id.intelligent_air);
        tvAirTopLeftKey = (TextView) layoutAir.findViewById(R.id.tv_top_left_key);
        tvAirTopLeftValue = (TextView) layoutAir.findViewById(R.id.tv_top_left_value);

        tvAirTopMidKey = (TextView) layoutAir.findViewById(R.id.tv_top_middle_key);
        tvAirTopMidValue = (TextView) layoutAir.findViewById(R.id.tv_top_middle_value);

        tvAirTopRightKey = (TextView) layoutAir.findViewById(R.id.tv_top_right_key);
        tvAirTopRightValue = (TextView) layoutAir.findViewById(R.id.tv_top_right_value);

        tvAirBottomLeftKey = (TextView) layoutAir.findViewById(R.id.tv_bottom_left_key);
        tvAirBottomLeftValue = (TextView) layoutAir.findViewById(R.id.tv_bottom_left_value);

        tvAirBottomMidKey = (TextView) layoutAir.findViewById(R.id.tv_bottom_middle_key);
        tvAirBottomMidValue = (TextView) layoutAir.findViewById(R.id.tv_bottom_middle_value);

        tvAirBottomRightKey = (TextView) layoutAir.findViewById(R.id.tv_bottom_right_key);
        tvAirBottomRightValue = (TextView) layoutAir.findViewById(R.id.tv_bottom_right_value);

        ivAirState = (ImageView) layoutAir.findViewById(R.id.iv_state);

        RelativeLayout layoutWater = (RelativeLayout) view.findViewById(R.id.intelligent_water);

        ivWaterState = (ImageView) layoutWater.findViewById(R.id.iv_state);

        tvWaterTopLeftKey = (TextView) layoutWater.findViewById(R.id.tv_top_left_key);
        tvWaterTopLeftValue = (TextView) layoutWater.findViewById(R.id.tv_top_left_value);

        tvWaterTopMidKey = (TextView) layoutWater.findViewById(R.id.tv_top_middle_key);
        tvWaterTopMidValue = (TextView) layoutWater.findViewById(R.id.tv_top_middle_value);

        tvWaterTopRightKey = (TextView) layoutWater.findViewById(R.id.tv_top_right_key);
        tvWaterTopRightValue = (TextView) layoutWater.findViewById(R.id.tv_top_right_value);

        tvWaterBottomLeftKey = (TextView) layoutWater.findViewById(R.id.tv_bottom_left_key);
        tvWaterBottomLeftValue = (TextView) layoutWater.findViewById(R.id.tv_bottom_left_value);

        tvWaterBottomMidKey = (TextView) layoutWater.findViewById(R.id.tv_bottom_middle_key);
        tvWaterBottomMidValue = (TextView) layoutWater.findViewById(R.id.tv_bottom_middle_value);

        tvWaterBottomRightKey = (TextView) layoutWater.findViewById(R.id.tv_bottom_right_key);
        tvWaterBottomRightValue = (TextView) layoutWater.findViewById(R.id.tv_bottom_right_value);

        RelativeLayout layoutSafe = (RelativeLayout) view.findViewById(R.id.intelligent_safe);
        ivSafeState = (ImageView) layoutSafe.findViewById(R.id.iv_state);

        tvSafeTopLeftKey = (TextView) layoutSafe.findViewById(R.id.tv_top_left_key);
        tvSafeTopLeftValue = (TextView) layoutSafe.findViewById(R.id.tv_top_left_value);

        tvSafeTopMidKey = (TextView) layoutSafe.findViewById(R.id.tv_top_middle_key);
        tvSafeTopMidValue = (TextView) layoutSafe.findViewById(R.id.tv_top_middle_value);

        tvSafeTopRightKey = (TextView) layoutSafe.findViewById(R.id.tv_top_right_key);
        tvSafeTopRightValue = (TextView) layoutSafe.findViewById(R.id.tv_top_right_value);

        tvSafeBottomLeftKey = (TextView) layoutSafe.findViewById(R.id.tv_bottom_left_key);
        tvSafeBottomLeftValue = (TextView) layoutSafe.findViewById(R.id.tv_bottom_left_value);

        tvSafeBottomMidKey = (TextView) layoutSafe.findViewById(R.id.tv_bottom_middle_key);
        tvSafeBottomMidValue = (TextView) layoutSafe.findViewById(R.id.tv_bottom_middle_value);

        tvSafeBottomRightKey = (TextView) layoutSafe.findViewById(R.id.tv_bottom_right_key);
        tvSafeBottomRightValue = (TextView) layoutSafe.findViewById(R.id.tv_bottom_right_value);

        // Each card opens its detail screen with an implicit intent whose action is the activity
        // name. setPackage limits resolution to that package, and startActivity throws
        // ActivityNotFoundException if nothing there declares the action.
        layoutAir.setOnClickListener(v -> {
            Intent intent = new Intent("com.galdarix.uhome.uplus.device.wholescene.air.AirDetailActivity");
            intent.setPackage("com.galdarix.uhome.uplus");
            startActivity(intent);
        });

        layoutWater.setOnClickListener(v -> {
            Intent intent = new Intent("com.galdarix.uhome.uplus.device.wholescene.water.WaterDetailActivity");
            intent.setPackage("com.galdarix.uhome.uplus");
            startActivity(intent);
        });
        layoutSafe.setOnClickListener(v -> {
            Intent intent = new Intent("com.galdarix.uhome.uplus.device.wholescene.safety.SafetyDetailActivity");
            intent.setPackage("com.galdarix.uhome.uplus");
            startActivity(intent);
        });

    }

    private void init() {
        // The presenter receives this fragment as its view, the host activity, and one use case
        // per card: the air device list, the water card data and the safe card data.
        presenter = new MyHousePresenter(this, getActivity(), WholeSceneInjection.provideGetAirDeviceList(),
                WholeSceneInjection.provideGetWaterCardData(), WholeSceneInjection.provideGetSafeCardData());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_BOUND");
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_UNBOUND");
        intentFilter.addAction("com.galdarix.uhome.uplus.family.event");
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED");
        // Registered on the activity's LocalBroadcastManager, so only broadcasts sent through that
        // local manager in this process arrive. The same instance is looked up again in onDestroy
        // to unregister.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceEventReceiver, intentFilter);
    }

    @Override
    public void setPresenter(MyHouseContract.Presenter presenter) {
        // Because of this cast, only a MyHousePresenter is accepted; any other Presenter
        // implementation throws ClassCastException here.
        this.presenter = (MyHousePresenter) presenter;
    }

    /*智能空气*/

    @Override
    public void refreshAirCardIndoor(SceneAirData sceneAirData) {
        // Each indoor reading follows one pattern: the helper picks the key's colour and feel text
        // from the raw value, and the value text is the reading formatted into a string resource.
        // For example, temp 23 is inserted as "23" and temp -1000 as "- -". The colour and feel
        // helpers still receive -1000 unchanged.
        int temp = sceneAirData.getIndoorTemp();
        tvAirTopLeftKey.setTextColor(getResources().getColor(WholeSceneAirHelper.getAirTempColor(temp)));
        tvAirTopLeftKey.setText(WholeSceneAirHelper.getAirTempFeelStr(getActivity(), temp));
        tvAirTopLeftValue.setText(String.format(getString(R.string.intelligent_air_temperature), temp == -1000 ? "- -" : "" + temp));

        int humid = sceneAirData.getIndoorHumid();
        tvAirTopMidKey.setTextColor(getResources().getColor(WholeSceneAirHelper.getAirHumidColor(humid)));
        tvAirTopMidKey.setText(WholeSceneAirHelper.getAirHumidFeelStr(getActivity(), humid));
        tvAirTopMidValue.setText(String.format(getString(R.string.intelligent_air_humid), humid == -1000 ? "- -" : "" + humid));

        int pm25 = sceneAirData.getIndoorPm25();
        tvAirTopRightKey.setTextColor(getResources().getColor(WholeSceneAirHelper.getAirPm25Color(pm25)));
        tvAirTopRightKey.setText(WholeSceneAirHelper.getAirPm25FeelStr(getActivity(), pm25));
        tvAirTopRightValue.setText(String.format(getString(R.string.intelligent_air_pm25), pm25 == -1000 ? "- -" : "" + pm25));

        // The card image comes from the image level read from the data object, not from the three
        // readings just shown.
        int totalLevel = sceneAirData.getImageLevel();
        ivAirState.setImageResource(WholeSceneAirHelper.getImageResourceId(totalLevel));
    }

    @Override
    public void refreshAirCardOutDoor(SceneAirOutSideData data) {
        // The outdoor text comes as ready-made strings from the data object, so no -1000
        // substitution happens here. Only the key colour is computed from the raw int, using the
        // same colour helpers as the indoor row.
        int temp = data.getTemp();
        tvAirBottomLeftKey.setTextColor(getResources().getColor(WholeSceneAirHelper.getAirTempColor(temp)));
        tvAirBottomLeftKey.setText(data.getTempKey());
        tvAirBottomLeftValue.setText(data.getTempValue());

        int humid = data.getHumid();
        tvAirBottomMidKey.setTextColor(getResources().getColor(WholeSceneAirHelper.getAirHumidColor(humid)));
        tvAirBottomMidKey.setText(data.getHumidKey());
        tvAirBottomMidValue.setText(data.getHumidValue());

        int pm25 = data.getPm25();
        tvAirBottomRightKey.setTextColor(getResources().getColor(WholeSceneAirHelper.getAirPm25Color(pm25)));
        tvAirBottomRightKey.setText(data.getPm25key());
        tvAirBottomRightValue.setText(data.getPm25Value());

    }

    /*智能用水*/

    @Override
    public void refreshWaterCard(SceneWaterData waterData) {
        // Returns before touching any view when the fragment has no activity, since the helpers
        // below take the activity and getResources throws IllegalStateException on a detached
        // fragment.
        if (getActivity() == null) {
            return;
        }
        // The two calls write disjoint rows (top for the cleaner, bottom for the heater), so their
        // order does not change the result.
        refreshWaterCleanerData(waterData);
        refreshElectricHotterData(waterData);

        // The water state image is chosen from the after-cleaner reading alone, passed raw even
        // when it is -1000.
        ivWaterState.setImageResource(WholeSceneWaterHelper.getImageResourceId(waterData.getAfterCleaner()));
    }

    /**
     * Fills the bottom row from the heater fields: current temperature, target heating temperature
     * and remaining hot water. Each has its own colour and text helper and uses the same "- -"
     * substitution for -1000.
     */
    private void refreshElectricHotterData(SceneWaterData waterData) {
//电热水器
        //当前水温
        int curTemp = waterData.getCurrentTemp();
        tvWaterBottomLeftKey.setTextColor(getResources().getColor(WholeSceneWaterHelper.getCurTempColor(curTemp)));
        tvWaterBottomLeftKey.setText(WholeSceneWaterHelper.getCurTempStr(getActivity(), curTemp));
        tvWaterBottomLeftValue.setText(String.format(getString(R.string.intelligent_water_current_temp), curTemp == -1000 ? "- -" : "" + curTemp));

        //加热至
        int heatTemp = waterData.getHeatTemp();
        tvWaterBottomMidKey.setTextColor(getResources().getColor(WholeSceneWaterHelper.getHeatTempColor(heatTemp)));
        tvWaterBottomMidKey.setText(WholeSceneWaterHelper.getHeatTempStr(getActivity(), heatTemp));
        tvWaterBottomMidValue.setText(String.format(getString(R.string.intelligent_water_heat_temp), heatTemp == -1000 ? "- -" : "" + heatTemp));

        //热水剩余率
        int remainWater = waterData.getRemainWater();
        tvWaterBottomRightKey.setTextColor(getResources().getColor(WholeSceneWaterHelper.getWaterRemainColor(remainWater)));
        tvWaterBottomRightKey.setText(WholeSceneWaterHelper.getWaterRemainStr(getActivity(), remainWater));
        tvWaterBottomRightValue.setText(String.format(getString(R.string.intelligent_water_remain), remainWater == -1000 ? "- -" : "" + remainWater));
    }

    /**
     * Fills the top row from the cleaner fields: before-cleaning TDS, after-cleaning TDS and
     * filter life. The afterTds read here is the same value that refreshWaterCard uses to pick the
     * card image.
     */
    private void refreshWaterCleanerData(SceneWaterData waterData) {
//净水器
        //净前tds
        int beforeTds = waterData.getBeforeCleaner();
        tvWaterTopLeftKey.setTextColor(getResources().getColor(WholeSceneWaterHelper.getBeforeCleanColor(beforeTds)));
        tvWaterTopLeftKey.setText(WholeSceneWaterHelper.getBeforeCleanerStr(getActivity(), beforeTds));
        tvWaterTopLeftValue.setText(String.format(getString(R.string.intelligent_water_before_cleaner), beforeTds == -1000 ? "- -" : "" + beforeTds));

        //净后tds
        int afterTds = waterData.getAfterCleaner();
        tvWaterTopMidKey.setTextColor(getResources().getColor(WholeSceneWaterHelper.getAfterCleanColor(afterTds)));
        tvWaterTopMidKey.setText(WholeSceneWaterHelper.getAfterCleanerStr(getActivity(), afterTds));
        tvWaterTopMidValue.setText(String.format(getString(R.string.intelligent_water_after_cleaner), afterTds == -1000 ? "- -" : "" + afterTds));

        //滤芯寿命
        int filterAge = waterData.getFilterAge();
        tvWaterTopRightKey.setTextColor(getResources().getColor(WholeSceneWaterHelper.getFilterAgeColor(filterAge)));
        tvWaterTopRightKey.setText(WholeSceneWaterHelper.getFilterAgeStr(getActivity(), filterAge));
        tvWaterTopRightValue.setText(String.format(getString(R.string.intelligent_water_filter_age), filterAge == -1000 ? "- -" : "" + filterAge));
    }

    /*智能安防*/

    @Override
    public void refreshSafeCard(SceneSafeData safeData) {
//门锁，紧急按钮，浸水传感器
        //智能门锁
        int smartLockStatus = safeData.getSmartLockStatus();
        // There is no -1000 substitution in this card; each int goes straight to the helpers. The
        // Value views get fixed labels through setText(int), which resolves the string resource id
        // instead of printing the number.
        tvSafeTopLeftKey.setTextColor(getResources().getColor(WholeSceneSafeHelper.getStatusColor(smartLockStatus)));
        tvSafeTopLeftKey.setText(WholeSceneSafeHelper.getStatusStr(getActivity(), smartLockStatus));
        tvSafeTopLeftValue.setText(R.string.smartLock);

        //紧急按钮
        int emergencyAlarmStatus = safeData.getEmergencyAlarmStatus();
        tvSafeTopMidKey.setTextColor(getResources().getColor(WholeSceneSafeHelper.getStatusColor(emergencyAlarmStatus)));
        tvSafeTopMidKey.setText(WholeSceneSafeHelper.getStatusStr(getActivity(), emergencyAlarmStatus));
        tvSafeTopMidValue.setText(R.string.emergencyButton);

        //浸水传感器
        int waterImmersionStatus = safeData.getWaterImmersionStatus();
        tvSafeTopRightKey.setTextColor(getResources().getColor(WholeSceneSafeHelper.getStatusColor(waterImmersionStatus)));
        tvSafeTopRightKey.setText(WholeSceneSafeHelper.getStatusStr(getActivity(), waterImmersionStatus));
        tvSafeTopRightValue.setText(R.string.waterImmersion);

//人体红外，门磁，燃气传感器
        //人体红外
        int infraredSensorProtection = safeData.getInfraredSensorProtection();
        // The bottom row reads its three ints through the protection helpers rather than the
        // status helpers used in the top row, so colour and text come from a different mapping.
        tvSafeBottomLeftKey.setTextColor(getResources().getColor(WholeSceneSafeHelper.getProtectionColor(infraredSensorProtection)));
        tvSafeBottomLeftKey.setText(WholeSceneSafeHelper.getProtectionStr(getActivity(), infraredSensorProtection));
        tvSafeBottomLeftValue.setText(R.string.infraredSensor);

        //门磁
        int gateMagneticProtection = safeData.getGateMagneticProtection();
        tvSafeBottomMidKey.setTextColor(getResources().getColor(WholeSceneSafeHelper.getProtectionColor(gateMagneticProtection)));
        tvSafeBottomMidKey.setText(WholeSceneSafeHelper.getProtectionStr(getActivity(), gateMagneticProtection));
        tvSafeBottomMidValue.setText(R.string.doorMagnetic);

        //燃气传感器
        int gasAlarmProtection = safeData.getGasAlarmProtection();
        tvSafeBottomRightKey.setTextColor(getResources().getColor(WholeSceneSafeHelper.getProtectionColor(gasAlarmProtection)));
        tvSafeBottomRightKey.setText(WholeSceneSafeHelper.getProtectionStr(getActivity(), gasAlarmProtection));
        tvSafeBottomRightValue.setText(R.string.gasSensor);

        // The safety image uses the status level read from the data object rather than a value
        // derived here from the six readings above.
        int totalLevel = safeData.getStatusLevel();
        ivSafeState.setImageResource(WholeSceneSafeHelper.getImageResourceId(totalLevel));
    }

    /*刷新*/
    public void refresh(String familyId) {
        // This public entry lets the host reload the cards for a given family id outside the
        // lifecycle. It relies on onCreate having already created the presenter.
        presenter.refresh(familyId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with presenter.start() in onResume, so the outside-weather updates are stopped
        // each time the fragment leaves the foreground.
        presenter.stopGetOutsideWeather();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed before the receiver is unregistered. getActivity here must
        // still return the activity whose LocalBroadcastManager registered the receiver in init.
        presenter.destroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceEventReceiver);
    }
}
