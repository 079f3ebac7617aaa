/*
 * Shows one rule of a scene, with its conditions and actions, and lets the user bind a condition
 * or action to another device and value. Intent extras give the family, scene and rule ids, the
 * rule is fetched in the background, and loadData fills the title, description and two lists from
 * it. Tapping a list item fetches the devices that fit that item and opens a picker. The user's
 * choice is sent as a rule update, and when the update completes the rule is fetched again and
 * redrawn. Every request is held in one CompositeDisposable that onDestroy clears, and the loading
 * dialog is shared by all of them.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.data.message.SceneMessageReceiver;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDataException;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleAction;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleCondition;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.model.ScopeItem;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetRule;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetRuleDeviceList;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneList;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.UpdateRuleSetting;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.widget.ExpandLinearLayout;
import com.galdarix.uhome.uplus.smartscene.presentation.view.SceneChoosePicker;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each change is sent to the server, and the view is refreshed only from the refetched rule, never
 * from the local choice.
 */
public class RuleActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvStepTwo;
    private ExpandLinearLayout mExpandLinearLayout;
    private SceneChoosePicker mScencePopChoose;
    private RuleDescribeAdapter mRuleDescribeAdapter;
    private RuleInterposeAdapter mRuleInterposeAdapter;
    private MProgressDialog loadingDialog;
    private LinearLayout mlinRuleDescripe;
    private LinearLayout mlinRuleAction;
    private SceneMessageReceiver messageReceiver;
    /**
     * Holds every pending use-case subscription so onDestroy can cancel them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String familyId;
    private String sceneId;
    private String ruleId;
    /**
     * Stays null until the first successful fetch; each later fetch replaces it.
     */
    private Rule rule;
    /**
     * Read from the "is_edit" extra; isCanEdit combines it with isCanAppTrigger.
     */
    private boolean isOpenCheck = false;
    private boolean isCanAppTrigger = true;


    public static final String INTENT_PARAM_RULE_ID = "rule_id";
    public static final String INTENT_PARAM_SCENE_ID = "scene_id";
    public static final String INTENT_PARAM_FAMILY_ID = "family_id";
    public static final String INTENT_PARAM_IS_CAN_EDIT = "is_edit";
    public static final String INTENT_PARAM_IS_CAN_APP_TRIGGER = "is_can_app_trigger";


    /**
     * Passed through getDeviceList so the device-list callback knows whether to open the action
     * picker or the condition picker.
     */
    private final static int ACTION_FLAG = 1;
    private final static int CONDITION_FLAG = 2;

    /**
     * parseIntent starts the rule request before initView has found the views. This is fine
     * because results are delivered on the main thread, so they cannot arrive until onCreate
     * returns. The loadData call here runs with rule still null, so it only registers the message
     * receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        parseIntent();
        initView();
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iocn) {
            onBackPressed();
        }
    }


    /**
     * initRecycleView runs first so both adapters exist before any rule data can reach loadData.
     */
    private void initView() {
        initRecycleView();

        mExpandLinearLayout = findViewById(R.id.elin_content);

        mlinRuleDescripe = findViewById(R.id.rule_content_top);
        mlinRuleAction = findViewById(R.id.rule_content_bottom);
        mTvTitle = findViewById(R.id.title_msg);

        mTvStepTwo = findViewById(R.id.tv_content_step_two);

        ImageView imgBack = findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(this);

    }


    private void initRecycleView() {
        RecyclerView describeRecyclerView = findViewById(R.id.step_top_recycle_view);
        mRuleDescribeAdapter = new RuleDescribeAdapter(new ArrayList<>(), this);
        // A grid with span count 1 lays the items out in a single column.
        describeRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        describeRecyclerView.setHasFixedSize(true);
        describeRecyclerView.setAdapter(mRuleDescribeAdapter);
        mRuleDescribeAdapter.setOnItemClickListener(new RuleDescribeAdapter.OnItemClickListener() {
            @Override
            public void onClick(RuleCondition ruleCondition) {
                // An offline tap does nothing, with no message to the user.
                if (SceneCommonUtil.isNetworkConnected(RuleActivity.this)) {
                    getDeviceList(ruleCondition.getComponentId(), CONDITION_FLAG, ruleCondition, null);
                }
            }
        });

        RecyclerView interposeRecyclerView = findViewById(R.id.step_bottom_recycle_view);
        mRuleInterposeAdapter = new RuleInterposeAdapter(new ArrayList<>(), this);
        interposeRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        interposeRecyclerView.setHasFixedSize(true);
        interposeRecyclerView.setAdapter(mRuleInterposeAdapter);
        mRuleInterposeAdapter.setOnItemClickListener(new RuleInterposeAdapter.OnItemClickListener() {
            @Override
            public void onClick(RuleAction action) {
                if (SceneCommonUtil.isNetworkConnected(RuleActivity.this)) {
                    getDeviceList(action.getComponentId(), ACTION_FLAG, null, action);
                }
            }
        });
    }

    /**
     * Both boolean extras have defaults (false and true) that leave the rule editable when the
     * caller omits them.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        sceneId = intent.getStringExtra(INTENT_PARAM_SCENE_ID);
        ruleId = intent.getStringExtra(INTENT_PARAM_RULE_ID);
        familyId = intent.getStringExtra(INTENT_PARAM_FAMILY_ID);
        isOpenCheck = intent.getBooleanExtra(INTENT_PARAM_IS_CAN_EDIT, false);
        isCanAppTrigger = intent.getBooleanExtra(INTENT_PARAM_IS_CAN_APP_TRIGGER, true);
        loadRuleFromNet();

    }

    /**
     * Safe to call repeatedly. It rebinds both adapters to the current rule's lists, and only its
     * first call registers the receiver.
     */
    public void loadData() {
        if (rule != null) {
            mTvTitle.setText(rule.getName());
            mExpandLinearLayout.setText(rule.getDesc());
            // With no conditions, the condition card is hidden, the action card gets a fixed
            // height from rule_card_content_height, and the step-two label switches to the
            // rule_step_2_alph string.
            if (rule.getConditions() != null) {
                mRuleDescribeAdapter.setRuleConditions(rule.getConditions());
                mRuleDescribeAdapter.notifyDataSetChanged();
            } else {
                mlinRuleDescripe.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mlinRuleAction.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.rule_card_content_height);
                mlinRuleAction.setLayoutParams(params);
                mTvStepTwo.setText(getResources().getString(R.string.rule_step_2_alph));
            }

            // If actions are null, the action adapter keeps whatever list it showed before.
            if (rule.getActions() != null) {
                mRuleInterposeAdapter.setRuleActions(rule.getActions());
                mRuleInterposeAdapter.notifyDataSetChanged();
            }

        }
        // loadData runs again after every reload; register the receiver only once
        if (messageReceiver == null) {
            messageReceiver = new SceneMessageReceiver(this);
            IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.message.SCENE_CHANGED");
            registerReceiver(messageReceiver, intentFilter);
        }
    }


    /**
     * Blocks the calling thread until the scene-list use case emits its single list, then searches
     * that list for sceneId and the chosen scene's rules for ruleId.
     */
    private Rule getRule(String sceneId, String ruleId) {
        GetSceneList.RequestValues requestValues = new GetSceneList.RequestValues(null);
        List<Scene> scenes = SceneInjection.provideGetSceneList().executeUseCase(requestValues).blockingSingle();
        Scene scene = null;
        if (scenes != null && scenes.size() > 0) {
            for (int i = 0; i < scenes.size(); i++) {
                scene = scenes.get(i);
                if (scene.getId().equals(sceneId)) {
                    break;
                }
            }
        }
        if (scene != null) {
            List<Rule> rules = scene.getRules();
            if (rules != null && rules.size() > 0) {
                for (Rule rule : rules) {
                    if (rule.getId().equals(ruleId)) {
                        return rule;
                    }
                }
            }
        }
        return null;
    }


    /**
     * When offline, nothing is requested and the current rule and views stay as they are. This is
     * also the refresh step after a successful update.
     */
    private void loadRuleFromNet() {
        if (SceneCommonUtil.isNetworkConnected(this)) {
            showLoadingDialog();
            GetRule.RequestValues params = new GetRule.RequestValues(familyId, ruleId);
            disposables.add(SceneInjection.provideGetRule()
                    .executeUseCase(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Rule>() {
                                   @Override
                                   public void accept(Rule rule) throws Exception {
                                       dismissLoadingDialog();
                                       // Storing the rule before loadData is what makes loadData
                                       // redraw from the new data.
                                       RuleActivity.this.rule = rule;
                                       loadData();
                                   }

                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure only the dialog is closed. The previous rule
                                    // stays on screen and the user is not told.
                                    dismissLoadingDialog();
                                    throwable.printStackTrace();
                                }
                            }));
        }

    }


    /**
     * Opens the device-and-value picker for a condition. Its value choices come from
     * getConditionValueScope, and its second label comes from the condition name's desc.
     */
    private void takeRulePopWindow(RuleCondition ruleCondition, List<DeviceInfo> deviceInfoList) {

        // Taken from the condition being opened.
        String secondFlag = ruleCondition.getName().getDesc();
        // getDeviceList only calls this with a non-empty list, so this check also guards direct
        // calls.
        if (deviceInfoList.size() >= 1) {
            mScencePopChoose = new SceneChoosePicker(this, deviceInfoList, getConditionValueScope(ruleCondition), secondFlag);

            // Preselects the condition's current value and device so the picker opens on the saved
            // setting.
            if (ruleCondition.getValue() != null && ruleCondition.getValue().getCurrentValue() != null) {
                mScencePopChoose.setDefaultAirSelected(ruleCondition.getValue().getCurrentValue());
            }

            if (ruleCondition.getDeviceName() != null) {
                mScencePopChoose.setDefaultDeviceSelected(ruleCondition.getDeviceName());
            }

            mScencePopChoose.setOnChooseDeviceAndAirListener(new SceneChoosePicker.OnChooseDeviceAndAirListener() {
                @Override
                public void complete(DeviceInfo deviceInfo, ScopeItem scopeItem) {
                    if (SceneCommonUtil.isNetworkConnected(RuleActivity.this)) {
                        // If the picker returns no value, the condition's existing desc and
                        // current value are sent again, so the update changes only the device.
                        if (scopeItem == null && ruleCondition.getValue() != null) {
                            scopeItem = ScopeItem.of(ruleCondition.getValue().getDesc(), ruleCondition.getValue().getCurrentValue());
                        }
                        updateRuleSetting(deviceInfo, ruleCondition, null, scopeItem);
                    }

                }
            });

            mScencePopChoose.openPopWindow();
        }
    }


    /**
     * Opens the picker for an action. An action with a key gets device and value choices. An
     * action without a key gets device-only choices, and the device id itself is later sent as its
     * value.
     */
    private void takeRulePopWindow(RuleAction ruleAction, List<DeviceInfo> deviceInfoList) {
        // Stays empty unless the action's value needs filling and its key has a value scope. For
        // example, when isNeedFilled() is false, the picker receives an empty list.
        List<ScopeItem> valueScope = new ArrayList<>();
        if (ruleAction.getValue() != null
                && ruleAction.getValue().isNeedFilled()
                && ruleAction.getKey() != null
                && ruleAction.getKey().getValueScope() != null) {
            valueScope = ruleAction.getKey().getValueScope();
        }

        if (deviceInfoList.size() >= 1) {

            // Both helpers create a new picker and store it in mScencePopChoose, so the default
            // selections below must be applied after this branch.
            if (ruleAction.getKey() != null) {
                setOnChooseDeviceAndAirListener(ruleAction, deviceInfoList, valueScope);

            } else {
                setOnChooseDeviceResultListener(ruleAction, deviceInfoList);

            }
            if (ruleAction.getValue() != null && ruleAction.getValue().getCurrentValue() != null) {
                mScencePopChoose.setDefaultAirSelected(ruleAction.getValue().getCurrentValue());
            }
            if (ruleAction.getDeviceName() != null) {
                mScencePopChoose.setDefaultDeviceSelected(ruleAction.getDeviceName());
            }
            mScencePopChoose.openPopWindow();

        }


    }


    private void setOnChooseDeviceAndAirListener(RuleAction ruleAction, List<DeviceInfo> deviceInfoList,
                                                 List<ScopeItem> valueScope) {

        // Uses the key's desc as the picker's second label, which matches the condition path's use
        // of the name's desc.
        mScencePopChoose = new SceneChoosePicker(this, deviceInfoList, valueScope, ruleAction.getKey().getDesc());

        mScencePopChoose.setOnChooseDeviceAndAirListener(new SceneChoosePicker.OnChooseDeviceAndAirListener() {
            @Override
            public void complete(DeviceInfo deviceInfo, ScopeItem scopeItem) {
                if (SceneCommonUtil.isNetworkConnected(RuleActivity.this)) {
                    // With no picked value, the action's saved desc and current value are reused.
                    if (scopeItem == null && ruleAction.getValue() != null) {
                        scopeItem = ScopeItem.of(ruleAction.getValue().getDesc(), ruleAction.getValue().getCurrentValue());
                    }
                    updateRuleSetting(deviceInfo, null, ruleAction, scopeItem);

                }
            }
        });
    }


    /**
     * No value is chosen here, so updateRuleSetting gets a null ScopeItem and falls back to the
     * action's desc plus the device id.
     */
    private void setOnChooseDeviceResultListener(RuleAction ruleAction, List<DeviceInfo> deviceInfoList) {
        mScencePopChoose = new SceneChoosePicker(this, deviceInfoList);
        mScencePopChoose.setOnChooseDeviceResultListener(new SceneChoosePicker.OnChooseDeviceResultListener() {
            @Override
            public void complete(DeviceInfo deviceInfo) {
                if (SceneCommonUtil.isNetworkConnected(RuleActivity.this)) {
                    updateRuleSetting(deviceInfo, null, ruleAction, null);
                }

            }
        });
    }


    /**
     * Returns an empty list unless the condition's value needs filling and its name has a value
     * scope. The list is then used as the picker's value choices.
     */
    private List<ScopeItem> getConditionValueScope(RuleCondition ruleCondition) {
        List<ScopeItem> valueScope = new ArrayList<>();
        if (ruleCondition.getValue() != null
                && ruleCondition.getValue().isNeedFilled()
                && ruleCondition.getName().getValueScope() != null) {
            valueScope = ruleCondition.getName().getValueScope();
        }
        return valueScope;
    }


    /**
     * Exactly one of ruleCondition or ruleAction is used, chosen by the flag. The callers pass
     * null for the other one. When isCanEdit refuses, no request is made and only its toast
     * appears.
     */
    private void getDeviceList(String componentId, final int ACTION_CONDITION_FLAG,
                               RuleCondition ruleCondition, RuleAction ruleAction) {
        if (isCanEdit()) {
            showLoadingDialog();
            // Device injection is initialized before the device-list use case runs.
            DeviceInjection.initialize(this);
            GetRuleDeviceList.RequestValues params = new GetRuleDeviceList.RequestValues(familyId, componentId);
            disposables.add(SceneInjection.provideGetRuleDeviceList().executeUseCase(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<DeviceInfo>>() {
                        @Override
                        public void accept(List<DeviceInfo> deviceInfoList) throws Exception {
                            dismissLoadingDialog();

                            // A null or empty list gets the no_supported_device toast instead of a
                            // picker.
                            if (deviceInfoList != null && deviceInfoList.size() > 0) {
                                if (ACTION_CONDITION_FLAG == ACTION_FLAG) {
                                    takeRulePopWindow(ruleAction, deviceInfoList);
                                } else if (ACTION_CONDITION_FLAG == CONDITION_FLAG) {
                                    takeRulePopWindow(ruleCondition, deviceInfoList);
                                }
                            } else {
                                Toast.makeText(RuleActivity.this, R.string.no_supported_device, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Only NoDataException gets the toast. Other errors just close the
                            // dialog.
                            if (throwable instanceof NoDataException) {
                                Toast.makeText(RuleActivity.this, R.string.no_supported_device, Toast.LENGTH_SHORT).show();
                            }
                            dismissLoadingDialog();
                        }
                    }));
        }
    }


    /**
     * A null ruleCondition means an action update, so ruleAction must then be non-null.
     * selectedAirValue is null on the device-only action path and for a condition without a value.
     */
    private void updateRuleSetting(DeviceInfo deviceInfo, RuleCondition ruleCondition,
                                   RuleAction ruleAction, ScopeItem selectedAirValue) {
        // With no device chosen, nothing is sent and no dialog appears.
        if (deviceInfo != null) {
            showLoadingDialog();
            UpdateRuleSetting.RequestValues params = new UpdateRuleSetting.RequestValues();
            params.setFamilyId(familyId);

            // The condition branch sends the condition id, its name's scope-number flag and its
            // component id. The action branch sends the same fields from the action, but sets the
            // number flag only when the action has a key.
            if (ruleCondition != null) {
                params.setCondition(true);
                params.setConditionOrActionId(ruleCondition.getId());
                params.setNum(ruleCondition.getName().isScopeNum());
                params.setComponentId(ruleCondition.getComponentId());
            } else {
                params.setCondition(false);
                params.setConditionOrActionId(ruleAction.getId());
                if (ruleAction.getKey() != null) {
                    params.setNum(ruleAction.getKey().isScopeNum());
                }
                params.setComponentId(ruleAction.getComponentId());
            }
            // The device id goes out as the mac and the type id as the wifi type.
            params.setMac(deviceInfo.getDeviceId());
            params.setWifiType(deviceInfo.getTypeId());
            // The chosen ScopeItem has priority. Without one, an action sends its own desc and the
            // device id as value. A condition without one sends neither field.
            if (selectedAirValue != null) {
                params.setDesc(selectedAirValue.getDesc());
                params.setValue(selectedAirValue.getValue());
            } else if (ruleAction != null) {
                params.setDesc(ruleAction.getDesc());
                params.setValue(deviceInfo.getDeviceId());
            }

            disposables.add(SceneInjection.provideUpdateRuleSetting().executeUseCase(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            dismissLoadingDialog();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            dismissLoadingDialog();
                            loadRuleFromNet();
                        }
                    }));
        }
    }


    /**
     * Closing the dialog first keeps it from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // Cancels pending requests so their callbacks never reach the destroyed activity's views.
        disposables.clear();
        // messageReceiver is set by the loadData call in onCreate, so it is registered at this
        // point.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }


    /**
     * Creates the dialog lazily and reuses it while it exists.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog(this);
        }
        loadingDialog.show(0);
    }

    /**
     * Does nothing if the dialog is absent or already hidden. After dismissing, it drops the
     * instance so the next show creates a new one.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Refuses only when isOpenCheck is true and isCanAppTrigger is false, and then shows the
     * scene_close toast. For example, the defaults (false, true) allow editing, while (true,
     * false) blocks it.
     */
    private boolean isCanEdit(){
        boolean canEdit = false;
        if(isOpenCheck && !isCanAppTrigger){
            Toast.makeText(RuleActivity.this, getResources().getString(R.string.scene_close), Toast.LENGTH_SHORT).show();
        }else{
            canEdit = true;
        }
        return canEdit;
    }


}
