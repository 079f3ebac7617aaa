/*
 * Shows the smart-scene templates in a RecyclerView and runs the scene a user taps.
 * getItemViewType maps three fixed scene ids, plus a fallback for position 0, to view types, and
 * onCreateViewHolder inflates the matching layout and holder. Every holder gets the same click
 * listener, which reads the TemplateListBean stored in the view's tag and branches on the view id
 * and then on the scene id. The branches either call SmartSceneNewHelper and SceneDataModel
 * requests, or drive devices from the activity's mSceneDeviceMap through device callbacks. All of
 * them share mSmartScenes, the single progress dialog and the washer and heater names picked in
 * the selector dialogs.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.device.haier.Gateway;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineC8;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;
import com.galdarix.uhome.uplus.business.smartscene.SceneDataModel;
import com.galdarix.uhome.uplus.business.smartscene.SmartSceneNewHelper;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult.TemplateListBean;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult.TemplateListBean.TemplateDevslistBean;
import com.galdarix.uhome.uplus.business.smartscene.entities.BaseSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.SceneInstanceResult;
import com.galdarix.uhome.uplus.business.smartscene.params.EnableSceneParams;
import com.galdarix.uhome.uplus.business.smartscene.params.StopOrStartSceneParams;
import com.galdarix.uhome.uplus.ui.activity.smartscene.holders.SceneBadAirAcCleanViewHolder;
import com.galdarix.uhome.uplus.ui.activity.smartscene.holders.SceneNormalViewHolder;
import com.galdarix.uhome.uplus.ui.activity.smartscene.holders.SceneOnekeyExitViewHolder;
import com.galdarix.uhome.uplus.ui.activity.smartscene.holders.SceneSmartHotWasherViewHolder;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述:智慧场景主页面列表的adapter，根据场景id决定item是普通item还是某一个多设备控制item
 */
public class SceneAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Log tag used by every Log call in this adapter.
     */
    private static final String TAG = "SceneAdapter";
    /**
     * The caller's own list object, not a copy; updateAll clears and refills it in place, so the
     * caller's reference sees the same contents.
     */
    private List<TemplateListBean> mSmartScenes;
    /**
     * Supplies strings, dialogs, the network manager, the load flag, familyId and mSceneDeviceMap;
     * many handlers read these fields directly, so the adapter must not outlive the activity.
     */
    private SceneActivity mSceneActivity;

    /**
     * The view type values are 0, 1, 4 and 5; 0 is also what getItemViewType returns for position
     * 0 when that item's id matches none of the fixed scene ids.
     */
    public static final int ITEM_VIEW_TYPE_SMART_HOT_WATER_WASHER = 0; // 智能热水洗衣
    public static final int ITEM_VIEW_TYPE_NORMAL = 1;
    public static final int ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN = 4; // 坏天气空调清洁
    public static final int ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT = 5; // 一键离家
    /**
     * Static and mutable, so one value is shared by every adapter instance; makeHotwater passes it
     * unchanged as the shower temperature argument of the heater command.
     */
    public static String smartHotWaterTemperature = "40";

    /**
     * Obtained once in the constructor; the one-key-exit and bad-air handlers use it for template,
     * instance and enabled-mac lookups and for enableInstance, and stopScene/startScene use it to
     * record the new instance status.
     */
    private SmartSceneNewHelper sceneHelper;
    /**
     * One dialog reused by every request path: each path shows it before an async call and must
     * dismiss it in its callbacks, or it stays on screen.
     */
    private MProgressDialog mProgressDialog;
    /**
     * Written in onCreateViewHolder with true for the scene ids of the bad-air and one-key-exit
     * item types; because put replaces by key, each id keeps one entry however many holders are
     * created.
     */
    private HashMap<String, Boolean> isNeedQueryMap = new HashMap<>();
    /**
     * Set by the left selector dialog; startSmartHotWater uses it to override its default washer
     * pick when a device's name equals it.
     */
    private String defaultWashMachineName = "";
    /**
     * Set by the right selector dialog; startSmartHotWater uses it to override its default heater
     * pick when a device's name equals it.
     */
    private String defaultHotWaterMachineName = "";

    public SceneAdapter(List<TemplateListBean> smartScenes, SceneActivity activity) {
        mSmartScenes = smartScenes;
        this.mSceneActivity = activity;
        // Built once here and shared by all request paths in this adapter, so two overlapping
        // requests show and dismiss the same dialog.
        mProgressDialog = new MProgressDialog(mSceneActivity, false);
        sceneHelper = SmartSceneNewHelper.getInstance(mSceneActivity);
    }

    /**
     * Inflates the layout for the given view type and wraps it in the matching holder; any type
     * other than 0, 4 and 5, including ITEM_VIEW_TYPE_NORMAL, gets the normal layout and holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        ViewHolder holder;
        if (viewType == ITEM_VIEW_TYPE_SMART_HOT_WATER_WASHER) {
            view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_smart_hot_washer_item, parent, false);
            holder = new SceneSmartHotWasherViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN) {
            view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_bad_air_open_ac_item, parent, false);
            // Records that the bad-air scene has a holder; the map is only written, keyed by the
            // same id that getItemViewType checks.
            isNeedQueryMap.put("d897a7d387a34e389e0b71013a6dbe4c", true);
            holder = new SceneBadAirAcCleanViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT) {
            view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_one_key_exit_item, parent, false);
            // Same record for the one-key-exit scene id.
            isNeedQueryMap.put("c0a80190593e111d81593e1126c70063", true);
            holder = new SceneOnekeyExitViewHolder(view);
        } else {
            view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_normal_item, parent, false);
            holder = new SceneNormalViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With an empty list getItemCount is 0, so binding normally never happens; the guard only
        // skips the get calls in updateItemView if the list was emptied before a pending bind ran.
        if (!mSmartScenes.isEmpty())
            updateItemView(holder, position);
    }

    private void updateItemView(ViewHolder holder, int position) {
        // The type is recomputed from the current list, so the holder cast below only holds if the
        // item's id and position still give the type the holder was created for; a change without
        // a notify call can cause a ClassCastException.
        int type = getItemViewType(position);
        // Each holder gets the bean and the shared listener; the listener casts the clicked view's
        // tag to TemplateListBean, so the tag a holder sets on its clickable views must be this
        // bean.
        if (type == ITEM_VIEW_TYPE_NORMAL) {
            ((SceneNormalViewHolder) holder).updateUi(mSmartScenes.get(position), mSmartSceneListener);
        } else if (type == ITEM_VIEW_TYPE_SMART_HOT_WATER_WASHER) {
            ((SceneSmartHotWasherViewHolder) holder).updateUi(mSmartScenes.get(position), mSmartSceneListener);
        }else if (type == ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN) {
            ((SceneBadAirAcCleanViewHolder) holder).updateUi(mSmartScenes.get(position), mSmartSceneListener);
        }else if (type == ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT) {
            TemplateListBean bean = mSmartScenes.get(position);
            ((SceneOnekeyExitViewHolder) holder).updateUi(bean, mSmartSceneListener);
        }
    }

    /**
     * Replaces the list contents and redraws every item. Passing mSmartScenes itself would leave
     * it empty, because clear runs before addAll copies from the same list.
     */
    public void updateAll(List<TemplateListBean> data) {
        mSmartScenes.clear();
        mSmartScenes.addAll(data);
        // 当前默认全部更新
        notifyDataSetChanged();
    }

    /**
     * 用途:这个方法是方法用来决定哪一个item是特殊的item
     *
     * @param position item位置
     * @return item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Starts at the hot-water-washer type, so position 0 keeps it unless its id is one of the
        // other two fixed ids. Example: for ids [X, Y, bad-air id], where X and Y match nothing,
        // the result is [0, 1, 4]; the bad-air id gives 4 at any position.
        int result = ITEM_VIEW_TYPE_SMART_HOT_WATER_WASHER;
        TemplateListBean bean = mSmartScenes.get(position);
        // Matching is by exact string equality on bean.id, so a null id falls through to the
        // position check.
        if ("d897a7d387a34e389e0b71013a6dbe4c".equals(bean.id)) {
            result = ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN;
        } else if ("e897a7d387a34e389e0b71013a6dbe4b".equals(bean.id)) {
            // This branch returns the same value as the initial default, so the hot-water-washer
            // id gets type 0 at any position, not only at position 0.
            result = ITEM_VIEW_TYPE_SMART_HOT_WATER_WASHER;
        } else if ("c0a80190593e111d81593e1126c70063".equals(bean.id)) {
            result = ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT;
        } else if (position != 0) {
            result = ITEM_VIEW_TYPE_NORMAL;
        }
        return result;
    }

    /**
     * List的长度就是Item的总数
     */
    @Override
    public int getItemCount() {
        // The adapter's count always follows the current size of the shared list, so any direct
        // change to that list must be followed by a notify call.
        return mSmartScenes.size();
    }

    /**
     * 描述:点击事件的处理逻辑监听
     */
    private View.OnClickListener mSmartSceneListener = new View.OnClickListener() {
        // The two selector ids belong to the washer card's pickers; every other clicked view goes
        // to the default branch, which checks network and load state and then dispatches by scene
        // id.
        @Override
        public void onClick(View v) {
            // The selector branches need a non-null tag, because ifNoDeviceInScene reads its id;
            // only the default branch checks for null.
            TemplateListBean smartScene = (TemplateListBean) v.getTag();
            switch (v.getId()) {
                case R.id.card_item_left_selector:
                    Log.d(TAG, "智能热水洗衣左边设备下拉选择");
                    // The check uses the clicked scene's id, while the list read below uses the
                    // fixed hot-water-washer id; both refer to the same entry when the tag is that
                    // scene.
                    if (ifNoDeviceInScene(smartScene)) {
                        return;
                    } else {
                        Log.d(TAG, "有设备可供选择");
                        // 让用户选择要控制的洗衣机
                        List<UpLegacyDevice> devices = mSceneActivity.mSceneDeviceMap.get("e897a7d387a34e389e0b71013a6dbe4b");
                        final List<String> devicesName = new ArrayList<>();
                        // Only devices whose type id equals one of the five listed washer ids are
                        // offered; any other device in the scene, such as a heater, is left out of
                        // the list.
                        for (UpLegacyDevice upDevice : devices) {
                            if ("111c120024000810040100318000960000000000000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            } else if ("111c12002400081005010021800083410000fc00000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            } else if ("111c12002400081005010021800111000000a400000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            } else if ("111c12002400081005010021800088470000c400000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            }else if ("111c120024000810050100218000884100000000000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            }

                        }
                        // When no washer matched, the user is offered the binding screen instead
                        // of a choice; the negative button only logs.
                        if (devicesName.isEmpty()) {
                            showDialog(mSceneActivity.getString(R.string.item_smart_hot_water_washer_text7), mSceneActivity.getString(R.string.item_smart_hot_water_washer_text5),
                                    mSceneActivity.getString(R.string.item_smart_hot_water_washer_text6), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (DialogInterface.BUTTON_NEGATIVE == which) {
                                                Log.d(TAG, "取消绑定");
                                            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                                                Log.d(TAG, "去绑定设备界面");
                                                mSceneActivity.startSceneBindingActivity();
                                            }
                                        }
                                    });
                        } else {
                            // The first listed washer is stored at once, so it remains the choice
                            // unless the callback later replaces it with the picked name.
                            defaultWashMachineName = devicesName.get(0);
                            mSceneActivity.showChooseDialogInfo(devicesName, new SceneActivity.ItemSelectCallback() {
                                @Override
                                public void onCallback(String itemName) {
                                    defaultWashMachineName = itemName;
                                }
                            });
                        }
                    }

                    break;
                case R.id.card_item_right_selector:
                    Log.d(TAG, "智能热水洗衣右边场景下拉选择");
                    if (ifNoDeviceInScene(smartScene)) {
                        return;
                    } else {
                        Log.d(TAG, "有设备可供选择");
                        // 让用户选择要控制的热水器
                        List<UpLegacyDevice> devices = mSceneActivity.mSceneDeviceMap.get("e897a7d387a34e389e0b71013a6dbe4b");
                        // Same scheme as the washer picker, filtered to the two heater type ids
                        // that isHotWaterTypeId also accepts.
                        final List<String> devicesName = new ArrayList<>();
                        for (UpLegacyDevice upDevice : devices) {
                            if ("111c120024000810180300418002484100000000000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            } else if ("111c120024000810180400418002480000000000000000000000000000000000".equals(upDevice.getTypeId())) {
                                devicesName.add(upDevice.getName());
                            }
                        }
                        if (devicesName.isEmpty()) {
                            showDialog(mSceneActivity.getString(R.string.item_smart_hot_water_washer_text7), mSceneActivity.getString(R.string.item_smart_hot_water_washer_text5),
                                    mSceneActivity.getString(R.string.item_smart_hot_water_washer_text6), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (DialogInterface.BUTTON_NEGATIVE == which) {
                                                Log.d(TAG, "取消绑定");
                                            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                                                Log.d(TAG, "去绑定设备界面");
                                                mSceneActivity.startSceneBindingActivity();
                                            }
                                        }
                                    });
                        } else {
                            // The first listed heater is stored at once and replaced only if the
                            // callback delivers another name.
                            defaultHotWaterMachineName = devicesName.get(0);
                            mSceneActivity.showChooseDialogInfo(devicesName, new SceneActivity.ItemSelectCallback() {
                                @Override
                                public void onCallback(String itemName) {
                                    defaultHotWaterMachineName = itemName;
                                }
                            });
                        }
                    }
                    break;
                default:
                    // A view without a bean tag does nothing.
                    if (smartScene == null) {
                        break;
                    }
                    //首先判断网路连接是否正常，如果连接正常则继续走下去
                    if (mSceneActivity.nm.getNetworkState() == 0) {
                        new MToast(mSceneActivity, R.string.network_none);
                        notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        break;
                    }
                    //场景尚未加载完成，则重新加载
                    if (!mSceneActivity.isSenceLoaded) {
                        mSceneActivity.loadSmartScene();
                        notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        break;
                    }
                    // Only the three fixed ids have handlers; a tap on any other scene's card
                    // passes both checks above and then does nothing.
                    if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {//坏天气空调清洁
                        whenBadAirAcCleanClicked(smartScene);
                    } else if ("e897a7d387a34e389e0b71013a6dbe4b".equals(smartScene.id)) {//智能热水洗衣
                        whenSmartHotWaterWashClicked(smartScene);
                    } else if ("c0a80190593e111d81593e1126c70063".equals(smartScene.id)) {//一键离家
                        whenOneKeyExitClicked(smartScene);
                    }
            }
        }
    };

    /**
     * 一键离家
     *
     * @param smartScene 场景
     */
    private void whenOneKeyExitClicked(final TemplateListBean smartScene) {
        // Reads the cached template and the enabled mac list for this scene and family; the
        // getInstance result is not used in this method. When both are present, the scene instance
        // is enabled and then triggered with the first returned instance id.
        TemplateListBean templateBean = sceneHelper.getTemplate(smartScene.id);
        sceneHelper.getInstance(mSceneActivity.familyId, smartScene.id);
        List<String> enableMacList = sceneHelper.getTemplateEnableMacList(smartScene.id, mSceneActivity.familyId);
        // A missing template or an empty or null mac list is handled alike: a dialog offers the
        // binding screen, and each button records an analytics event named by its button text
        // resource.
        if (templateBean == null || enableMacList == null || enableMacList.isEmpty()) {
            showDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text2), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3),
                    mSceneActivity.getString(R.string.item_smart_one_key_exit_text4), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (DialogInterface.BUTTON_NEGATIVE == which) {
                                Log.d(TAG, "取消绑定");
                                AnalyticsV200.onEvent(mSceneActivity, mSceneActivity, R.string.item_smart_one_key_exit_text3);
                            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                                Log.d(TAG, "去绑定设备界面");
                                AnalyticsV200.onEvent(mSceneActivity, mSceneActivity, R.string.item_smart_one_key_exit_text4);
                                mSceneActivity.startSceneBindingActivity();
                            }
                        }
                    });
        } else {
            // Shown before the async enable call; the error path and the empty-result path dismiss
            // it here, otherwise triggerOneKeyExitScene's observer does.
            mProgressDialog.show(R.string.please_wait);
            notifyItemChanged(mSmartScenes.indexOf(smartScene));
            // The fixed one-key-exit id is passed, not smartScene.id; the two are equal because
            // the listener only calls this method for that id.
            sceneHelper.enableInstance("c0a80190593e111d81593e1126c70063", mSceneActivity.familyId, new SmartSceneNewHelper.TemplateCallback<SceneInstanceResult>() {
                @Override
                public void onError(BaseSceneResult result) {
                    // A server message is shown as a toast only when it is non-empty; the item is
                    // redrawn either way.
                    if (result != null && !TextUtils.isEmpty(result.retInfo))
                        new MToast(mSceneActivity, result.retInfo);
                    notifyItemChanged(mSmartScenes.indexOf(smartScene));
                    mProgressDialog.dismiss();
                }

                @Override
                public void onSuccess(SceneInstanceResult instanceResult) {
                    // A non-null instances list is taken to have at least one entry; only the
                    // first instance's id is triggered.
                    if (instanceResult != null && instanceResult.instances != null) {
                        String instanceId = instanceResult.instances.get(0).id;
                        StopOrStartSceneParams params = new StopOrStartSceneParams();
                        params.instanceId = instanceId;
                        params.familyId = mSceneActivity.familyId;
                        triggerOneKeyExitScene(params, smartScene);
                    } else {
                        // A null result or null instance list ends the flow with a redraw and no
                        // message.
                        notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        mProgressDialog.dismiss();
                    }
                }

                // Nothing is done on completion; both outcome paths above handle the progress
                // dialog themselves.
                @Override
                public void onDone() {

                }
            });
        }
    }

    /**
     * 描述:标记值
     */
    private List<Boolean> resultFlags;
    /**
     * 描述:标记总数
     */
    private int resultFlagsSize;

    /**
     * 用途:因为有的时候触发场景需要修改多个设备的状态,因此,需要一个flag,当所有设备都操作成功,才启动成功
     *
     * @param flag 本次操作的表示值
     */
    private synchronized void markAndCheckFlags(boolean flag) {
        // Synchronized on the adapter, so results arriving from different callbacks are added and
        // counted one at a time. The decision runs only when the list size equals resultFlagsSize
        // exactly: with a size of 3 and results true, false, true, the third add finds a false,
        // sets status 0 and shows the failure dialog.
        resultFlags.add(flag);
        if (resultFlags.size() == resultFlagsSize) {
            if (isAllFlagTrue()) {
                // The bean updated is whatever sits at position 1 of the list, not one looked up
                // by scene id; the list needs at least two items here.
                TemplateListBean smartScene = mSmartScenes.get(1);
                Log.d(TAG, "场景smartScene id=" + smartScene.id + "启动成功");
                // Status 2 is written on success and 0 on failure, and the item is redrawn from
                // that value.
                smartScene.status = 2;
                notifyItemChanged(mSmartScenes.indexOf(smartScene));
                showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text7), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3));
                mProgressDialog.dismiss();
            } else {
                TemplateListBean smartScene = mSmartScenes.get(1);
                Log.d(TAG, "场景smartScene id=" + smartScene.id + "启动失败");
                smartScene.status = 0;
                notifyItemChanged(mSmartScenes.indexOf(smartScene));
                showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text5), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3));
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 描述:判断结果集中的标记
     *
     * @return true表示全部为true
     */
    private boolean isAllFlagTrue() {
        // Returns true for an empty list and stops at the first false, so the result is true only
        // if every recorded result succeeded.
        boolean ret = true;
        for (boolean flag : resultFlags) {
            if (!flag) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * 用途:一键离家的场景启动函数
     *
     * @param params      请求依赖参数
     * @param smartScene  场景
     */
    private void triggerOneKeyExitScene(final StopOrStartSceneParams params, final TemplateListBean smartScene) {
        // Sends the trigger request on the io scheduler and delivers the callbacks on the Android
        // main thread, so the views and dialogs below are touched on the UI thread.
        SceneDataModel.getInstance()
                .with(mSceneActivity).baseOn("http://api.example:80")
                .triggerScene(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseSceneResult>() {
                    @Override
                    public void onCompleted() {
                        // A finished stream redraws the item and dismisses the progress dialog;
                        // the error path below dismisses but does not redraw.
                        Log.d(TAG, "onCompleted");
                        notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure shows the same failure dialog as a rejected return
                        // code in onNext.
                        Log.d(TAG, "smartScene.id=" + smartScene.id + "场景触发失败");
                        Log.d(TAG, "params.instanceId=" + params.instanceId);
                        mProgressDialog.dismiss();
                        showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text5), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3));
                    }

                    @Override
                    public void onNext(BaseSceneResult baseSceneResult) {
                        // The result is taken to be non-null. Code 00000 shows the success dialog,
                        // 20003 offers the binding screen, and any other code shows the failure
                        // dialog; the bean's status is not changed in any of these cases.
                        if ("00000".equals(baseSceneResult.retCode)) {
                            Log.d(TAG, "场景smartScene id=" + smartScene.id + "场景触发成功");
                            Log.d(TAG, "params.instanceId=" + params.instanceId);
                            showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text7), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3));
                        } else if ("20003".equals(baseSceneResult.retCode)) {
                            showDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text2), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3),
                                    mSceneActivity.getString(R.string.item_smart_one_key_exit_text4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (DialogInterface.BUTTON_NEGATIVE == which) {
                                                Log.d(TAG, "取消绑定");
                                            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                                                Log.d(TAG, "去绑定设备界面");
                                                mSceneActivity.startSceneBindingActivity();
                                            }
                                        }
                                    });
                        } else {
                            Log.d(TAG, "场景smartScene id=" + smartScene.id + "触发场景失败");
                            Log.d(TAG, "params.instanceId=" + params.instanceId);
                            showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_one_key_exit_text5), mSceneActivity.getString(R.string.item_smart_one_key_exit_text3));
                        }
                    }
                });
    }

    /**
     * 用途:启动一键离家关联的设备的联动功能
     *
     * @param smartScene 场景
     */
    private void startOneKeyExitScene(final TemplateListBean smartScene) {
        // Turns off or redirects every running device of the scene whose type id is listed, and
        // collects one success flag per finished command in resultFlags. Devices that are powered
        // off, not RUNNING or of an unlisted type add no flag, so fewer flags than devices can
        // arrive; the progress dialog is dismissed only once markAndCheckFlags reaches its count.
        mProgressDialog.show(R.string.please_wait);
        // Read by the scene's own id and not null-checked; a missing entry makes the loop throw.
        List<UpLegacyDevice> devices = mSceneActivity.mSceneDeviceMap.get(smartScene.id);
        // A new list is set before any command is sent, so results from an earlier run do not
        // count toward this one.
        this.resultFlags = new ArrayList<>();
        for (final UpLegacyDevice device : devices) {
            String id = device.getTypeId();
            // A switch on a String throws a NullPointerException if getTypeId returns null; an id
            // matching no case is skipped.
            switch (id) {
                // Both type ids here are handled by the same class and the same power-off command.
                case "0000000000000000c040000000041410":
                case "00000000000000008080000000041410":
                    final AirConditionorMachine1 airConditionorMachine1 = (AirConditionorMachine1) device;
                    // A powered-off device is left alone and sends no flag.
                    if (!airConditionorMachine1.isPower()) {

                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            // Sends power-off and records whether it succeeded; the flag is
                            // recorded before the log line.
                            airConditionorMachine1.execPower(false, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    markAndCheckFlags(upStringResult.isSuccess());
                                    if (upStringResult.isSuccess()) {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                                    } else {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case "111c120024000810020200118000010000000000000000000000000000000000":
                    final AirConditionerKFR35GWA1YAAA21AU1 airConditionerKFR35GWA1YAAA21AU1 = (AirConditionerKFR35GWA1YAAA21AU1) device;
                    if (!airConditionerKFR35GWA1YAAA21AU1.isPower()) {
                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            // Two steps: setPowerState updates the state, and operate is sent only
                            // if that succeeded. Only operate's result adds a flag; a failed first
                            // step only logs, so this device adds no flag in that case.
                            airConditionerKFR35GWA1YAAA21AU1.setPowerState(false, new UpDeviceCallback<UpAttrAlarmResult>() {
                                @Override
                                public void invoke(UpAttrAlarmResult result) {
                                    if (result.isSuccess()) {
                                        airConditionerKFR35GWA1YAAA21AU1.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                                            @Override
                                            public void invoke(UpAttrAlarmResult result) {
                                                markAndCheckFlags(result.isSuccess());
                                                Log.d(TAG, "一键离家执行空调 kfr35 operate " + result);
                                            }
                                        });
                                    } else {
                                        Log.d(TAG, "一键离家执行空调 kfr35 setattr " + result);
                                    }

                                }
                            });
                        }
                    }

                    break;
                case "111c120024000810330200118999990000000000000000000000000000000000":
                    final AirCubeHaier airCubeHaier = (AirCubeHaier) device;
                    if (!airCubeHaier.isPowerOn()) {
                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            // Same power-off and flag pattern as above, with isPowerOn as the
                            // power check for this class.
                            airCubeHaier.execPower(false, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    markAndCheckFlags(upStringResult.isSuccess());
                                    if (upStringResult.isSuccess()) {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                                    } else {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case "111c120024000810060500418001840000000000000000000000000000000000":
                    final HeatElectricMachine1 heatElectricMachine = (HeatElectricMachine1) device;
                    if (!heatElectricMachine.isPower()) {

                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            // Same pattern for this heater class, using its execpPower method.
                            heatElectricMachine.execpPower(false, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    markAndCheckFlags(upStringResult.isSuccess());
                                    if (upStringResult.isSuccess()) {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                                    } else {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case "111c120024000810060200418003270000000000000000000000000000000000":
                    final HeatElectricMachineA6 heatElectricMachineA6 = (HeatElectricMachineA6) device;
                    if (!heatElectricMachineA6.isPower()) {

                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            heatElectricMachineA6.execpPower(false, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    markAndCheckFlags(upStringResult.isSuccess());
                                    if (upStringResult.isSuccess()) {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                                    } else {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                                    }
                                }
                            });
                        }
                    }
                    break;
                // Both type ids are handled by the same heater class.
                case "111c120024000810060500418002630000000000000000000000000000000000":
                case "111c120024000810061500418002634100000000000000000000000000000000":
                    final HeatElectricMachineEP heatElectricMachineEP = (HeatElectricMachineEP) device;
                    if (!heatElectricMachineEP.isPower()) {

                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            heatElectricMachineEP.execpPower(false, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    markAndCheckFlags(upStringResult.isSuccess());
                                    if (upStringResult.isSuccess()) {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                                    } else {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case "111c120024000810060200418003400000000000000000000000000000000000":
                    final HeatElectricMachineS7 heatElectricMachineS7 = (HeatElectricMachineS7) device;
                    if (!heatElectricMachineS7.isPower()) {

                    } else {
                        if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                            heatElectricMachineS7.execpPower(false, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    markAndCheckFlags(upStringResult.isSuccess());
                                    if (upStringResult.isSuccess()) {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                                    } else {
                                        Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case "111c908524614084141200000000000000000000000000000000000000000000":
                    final SweepingRobotT320S swingRobot = (SweepingRobotT320S) device;
                    // The robot has no power check: when RUNNING, it is set to PAUSE, and operate
                    // is sent whatever the first call returned; only operate's result adds a flag.
                    if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                        swingRobot.setWorkState(SweepingRobotT320S.WorkState.PAUSE, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                                swingRobot.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                                    @Override
                                    public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                                        Log.e(TAG, "operate['execWorkState ']: " + upAttrAlarmResult);
                                        markAndCheckFlags(upAttrAlarmResult.isSuccess());
                                        if (upAttrAlarmResult.isSuccess()) {
                                            Log.d(TAG, "一键离家设备:" + upAttrAlarmResult.getData() + "执行成功");
                                        } else {
                                            Log.d(TAG, "一键离家设备:" + upAttrAlarmResult.getData() + "执行失败:" + upAttrAlarmResult.getError());
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                case "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540":
                    final Gateway gateway = (Gateway) device;
                    if (device.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                        // The gateway is switched to LEAVE_HOME mode and then operate is sent,
                        // whatever the first callback reported; only operate's result adds a flag.
                        gateway.execMode(Gateway.ModeEnum.LEAVE_HOME, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                                gateway.operate(new UpDeviceCallback<UpAttrAlarmResult>() {

                                    @Override
                                    public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                                        Log.i(TAG, "operateCallback: " + upAttrAlarmResult);
                                        markAndCheckFlags(upAttrAlarmResult.isSuccess());
                                        if (upAttrAlarmResult.isSuccess()) {
                                            Log.d(TAG, "一键离家设备:" + upAttrAlarmResult.getData() + "执行成功");
                                        } else {
                                            Log.d(TAG, "一键离家设备:" + upAttrAlarmResult.getData() + "执行失败:" + upAttrAlarmResult.getError());
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 坏天气空调清洁
     *
     * @param smartScene 场景
     */
    private void whenBadAirAcCleanClicked(final TemplateListBean smartScene) {
        // The target is the opposite of the current isActived: an inactive scene is started and an
        // active one is stopped.
        final boolean targetActive;
        if (smartScene.isActived == false) {
            targetActive = true;
        } else {
            targetActive = false;
        }
        // The template, the existing instance for this family and the enabled mac list decide
        // whether to prompt for binding, to create an instance first or to act at once.
        TemplateListBean templateBean = sceneHelper.getTemplate(smartScene.id);
        final SceneInstanceResult.IftttInstance iftttInstance = sceneHelper.getInstance(mSceneActivity.familyId, smartScene.id);
        List<String> enableMacList = sceneHelper.getTemplateEnableMacList(smartScene.id, mSceneActivity.familyId);
        // Without a template or an enabled device, the item is redrawn from its unchanged bean and
        // the binding prompt is shown; no request is sent.
        if (templateBean == null || enableMacList == null || enableMacList.isEmpty()) {
            notifyItemChanged(mSmartScenes.indexOf(smartScene));
            showDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text2), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3),
                    mSceneActivity.getString(R.string.item_smart_bad_air_ac_text4), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (DialogInterface.BUTTON_NEGATIVE == which) {
                                Log.d(TAG, "取消绑定");
                            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                                Log.d(TAG, "去绑定设备界面");
                                mSceneActivity.startSceneBindingActivity();
                            }
                        }
                    });
        } else {
            // Without an instance, one is created first, and the start or stop runs only after
            // enableInstance succeeds.
            if (iftttInstance == null) {
                //没有实例，需要先使能实例
                mProgressDialog.show(R.string.please_wait);
                final boolean finalTargetActive = targetActive;
                // The fixed bad-air id is passed, not smartScene.id; they are equal because the
                // listener routes only that id here.
                sceneHelper.enableInstance("d897a7d387a34e389e0b71013a6dbe4c", mSceneActivity.familyId, new SmartSceneNewHelper.TemplateCallback<SceneInstanceResult>() {
                    @Override
                    public void onError(BaseSceneResult result) {
                        if (result != null && !TextUtils.isEmpty(result.retInfo))
                            new MToast(mSceneActivity, result.retInfo);
                        notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(SceneInstanceResult instanceResult) {
                        // A non-null result is taken to have at least one instance, and the first
                        // id is used. The params here carry only the instance id and, for a stop,
                        // the reason.
                        if (instanceResult != null) {
                            final String instanceId = instanceResult.instances.get(0).id;
                            final StopOrStartSceneParams params = new StopOrStartSceneParams();
                            params.instanceId = instanceId;
                            // Because the target was computed as the opposite of isActived, this
                            // branch runs only if isActived changed between the tap and this
                            // callback. Then no request is sent, and the dialog reports the state
                            // already reached.
                            if (finalTargetActive == smartScene.isActived) {
                                mProgressDialog.dismiss();
                                if (finalTargetActive) {
                                    showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text5), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                                } else {
                                    showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text7), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                                }
                            } else {
                                if (finalTargetActive) {
                                    startScene(params, smartScene);
                                } else {
                                    // A stop request carries this fixed reason text; a start
                                    // request carries none.
                                    params.reason = "用户停用";
                                    stopScene(params, smartScene);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDone() {

                    }
                });
            } else {
                //已有实例，直接启动或停用
                String instanceId = iftttInstance.id;
                // An existing instance is started or stopped at once; startScene and stopScene
                // show the progress dialog themselves.
                StopOrStartSceneParams params = new StopOrStartSceneParams();
                params.instanceId = instanceId;
                if (targetActive) {
                    startScene(params, smartScene);
                } else {
                    params.reason = "用户停用";
                    stopScene(params, smartScene);
                }
            }
        }
    }

    /**
     * 智能热水洗衣使用
     *
     * @param smartScene 场景
     */
    private void whenSmartHotWaterWashClicked(TemplateListBean smartScene) {

        // An inactive scene is marked as status 0, redrawn and reported with a toast; none of this
        // branch's code sends a request.
        if (smartScene.isActived == false) {
            smartScene.status = 0;
            notifyItemChanged(mSmartScenes.indexOf(smartScene));
            new MToast(mSceneActivity, R.string.item_smart_scene_haven_t_active);
            if (smartScene.usable) {
                // The built params hold the ARG1 device bean and the ARG2 family bean from the
                // helper methods below, either of which can be null, plus the template id.
                EnableSceneParams enableSceneParams = new EnableSceneParams();
                enableSceneParams.params = new ArrayList<>();
                enableSceneParams.params.add(getTargetDevice(smartScene));
                enableSceneParams.params.add(getTargetFamily(smartScene));
                enableSceneParams.templateId = smartScene.id;
                Log.d(TAG, "激活场景...");
            }
        } else {
            // Only status 0 starts the scene; any other status, such as the 2 set after a
            // successful heater command, only logs.
            if (smartScene.status == 0) {
                //启动场景
                if (ifNoDeviceInScene(smartScene)) {
                    // With no devices under this scene's id, the item is redrawn and the binding
                    // prompt is shown instead of starting.
                    notifyItemChanged(mSmartScenes.indexOf(smartScene));
                    showDialog(mSceneActivity.getString(R.string.item_smart_hot_water_washer_text4), mSceneActivity.getString(R.string.item_smart_hot_water_washer_text5),
                            mSceneActivity.getString(R.string.item_smart_hot_water_washer_text6), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                                        Log.d(TAG, "取消绑定");
                                    } else if (DialogInterface.BUTTON_POSITIVE == which) {
                                        Log.d(TAG, "去绑定设备界面");
                                        mSceneActivity.startSceneBindingActivity();
                                    }
                                }
                            });
                } else {
                    // Reached only when the device list for this scene's id is non-empty, which
                    // startSmartHotWater relies on when it reads the list by the fixed id.
                    startSmartHotWater(smartScene);
                }


            } else {
                Log.d(TAG, "停止智能热水洗衣?");
            }

        }
    }

    /**
     * 智能热水洗衣启动函数
     *
     * @param smartScene 场景
     */
    private void startSmartHotWater(TemplateListBean smartScene) {
        // Picks a washer and a heater from the scene's devices and starts the washer branch for
        // its type id. Each branch requires the washer to be RUNNING or ALARM, powers it on if
        // needed, and subscribes to its changes; each change can then send the heater command
        // through makeHotwater.
        List<UpLegacyDevice> devices = mSceneActivity.mSceneDeviceMap.get("e897a7d387a34e389e0b71013a6dbe4b");
        UpLegacyDevice selectedHotWaterDevice = null;
        UpLegacyDevice selectedWashMachineDevice = null;
        // The washer defaults to the first device that is not a listed heater, and the heater to
        // the first listed heater; a name match overrides either. Matching is by
        // name, so with duplicate names the last match wins. A device whose name equals the chosen
        // washer name is never taken as the heater.
        if (!devices.isEmpty()) {
            // The first device is the fallback for when every device is a listed heater. Example:
            // for [heaterA, washerB, heaterC] with chosen names washerB and heaterC, the first
            // loop takes washerB, and the second keeps washerB and moves the heater from heaterA
            // to heaterC.
            selectedWashMachineDevice = devices.get(0);
            for (UpLegacyDevice upDevice : devices) {
                if (!isHotWaterTypeId(upDevice.getTypeId())) {
                    selectedWashMachineDevice = upDevice;
                    break;
                }
            }
            for (UpLegacyDevice upDevice : devices) {
                if (defaultWashMachineName.equals(upDevice.getName())) {
                    selectedWashMachineDevice = upDevice;
                } else if (defaultHotWaterMachineName.equals(upDevice.getName())) {
                    selectedHotWaterDevice = upDevice;
                } else if (selectedHotWaterDevice == null && isHotWaterTypeId(upDevice.getTypeId())) {
                    selectedHotWaterDevice = upDevice;
                }
            }
        }
        // The washer's type id chooses the class it is cast to; a type id matching none of the
        // four branches, including a heater picked as the fallback, leads to no action and no
        // message.
        if ("111c120024000810040100318000960000000000000000000000000000000000".equals(selectedWashMachineDevice.getTypeId())) {
            final WashingMachineFMS100 wash = (WashingMachineFMS100) selectedWashMachineDevice;
            // Only RUNNING or ALARM counts as reachable; any other status shows a toast with the
            // device name.
            if (wash.getDeviceStatus() == UpDeviceStatus.RUNNING || wash.getDeviceStatus() == UpDeviceStatus.ALARM) {
                Log.d(TAG, "洗衣机执行洗衣逻辑");
                // A final copy is needed for use inside the callback; it may be null, which
                // makeHotwater ignores.
                final UpLegacyDevice finalSelectedHotWaterDevice = selectedHotWaterDevice;
                // A washer that is already on is subscribed to at once; one that is off is powered
                // on first and subscribed only after that succeeds, and a failed power-on ends the
                // flow silently.
                if (wash.isPower()) {
                    wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                        @Override
                        public void onDeviceAlarm(UpLegacyDevice upDevice) {

                        }

                        @Override
                        public void onDeviceChange(UpLegacyDevice upDevice) {
                            WashingMachineFMS100 washingMachineFMS100 = (WashingMachineFMS100) upDevice;
                            // The heater is triggered unless the washer is both STANDBY and
                            // paused; any other combination, such as RUNNING, or STANDBY but not
                            // paused, calls makeHotwater on each change event.
                            if (washingMachineFMS100.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineFMS100.getSmallWorkingStatus() != WashingMachineFMS100.WorkingStatus.PAUSE) {
                                makeHotwater(finalSelectedHotWaterDevice);
                            }
                        }
                    });
                } else {
                    wash.execPower(true, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            // The subscription is made only after a successful power-on; the
                            // listener is the same one used for an already-powered washer.
                            if (upStringResult.isSuccess()) {
                                //开机成功后再订阅设备变化
                                wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                                    @Override
                                    public void onDeviceAlarm(UpLegacyDevice upDevice) {

                                    }

                                    @Override
                                    public void onDeviceChange(UpLegacyDevice upDevice) {
                                        WashingMachineFMS100 washingMachineFMS100 = (WashingMachineFMS100) upDevice;
                                        if (washingMachineFMS100.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineFMS100.getSmallWorkingStatus() != WashingMachineFMS100.WorkingStatus.PAUSE) {
                                            makeHotwater(finalSelectedHotWaterDevice);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                new MToast(mSceneActivity, wash.getName() + mSceneActivity.getString(R.string.item_smart_hot_water_washer_text8));
            }
        } else if ("111c12002400081005010021800083410000fc00000000000000000000000000".equals(selectedWashMachineDevice.getTypeId())) {//W120
            // Same flow as the branch above; this class's pause test uses getWorkingStatus against
            // WashingMachine.WorkingStatus.PAUSE.
            final WashingMachineXQG120 wash = (WashingMachineXQG120) selectedWashMachineDevice;
            if (wash.getDeviceStatus() == UpDeviceStatus.RUNNING || wash.getDeviceStatus() == UpDeviceStatus.ALARM) {
                Log.d(TAG, "洗衣机执行洗衣逻辑");
                final UpLegacyDevice finalSelectedHotWaterDevice = selectedHotWaterDevice;
                if (wash.isPower()) {
                    wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                        @Override
                        public void onDeviceAlarm(UpLegacyDevice upDevice) {

                        }

                        @Override
                        public void onDeviceChange(UpLegacyDevice upDevice) {
                            WashingMachineXQG120 washingMachineXQG120 = (WashingMachineXQG120) upDevice;
                            if (washingMachineXQG120.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineXQG120.getWorkingStatus() != WashingMachine.WorkingStatus.PAUSE) {
                                makeHotwater(finalSelectedHotWaterDevice);
                            }
                        }
                    });
                } else {
                    wash.execPower(true, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            if (upStringResult.isSuccess()) {
                                //开机成功后再订阅设备变化
                                wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                                    @Override
                                    public void onDeviceAlarm(UpLegacyDevice upDevice) {

                                    }

                                    @Override
                                    public void onDeviceChange(UpLegacyDevice upDevice) {
                                        WashingMachineXQG120 washingMachineXQG120 = (WashingMachineXQG120) upDevice;
                                        if (washingMachineXQG120.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineXQG120.getWorkingStatus() != WashingMachine.WorkingStatus.PAUSE) {
                                            makeHotwater(finalSelectedHotWaterDevice);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                new MToast(mSceneActivity, wash.getName() + mSceneActivity.getString(R.string.item_smart_hot_water_washer_text8));
            }
        } else if ("111c12002400081005010021800111000000a400000000000000000000000000".equals(selectedWashMachineDevice.getTypeId())) {
            // Same flow again; like the previous branch, the pause test uses
            // WashingMachine.WorkingStatus.
            final WashingMachineXQG80 wash = (WashingMachineXQG80) selectedWashMachineDevice;
            if (wash.getDeviceStatus() == UpDeviceStatus.RUNNING || wash.getDeviceStatus() == UpDeviceStatus.ALARM) {
                Log.d(TAG, "洗衣机执行洗衣逻辑");
                final UpLegacyDevice finalSelectedHotWaterDevice = selectedHotWaterDevice;
                if (wash.isPower()) {
                    wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                        @Override
                        public void onDeviceAlarm(UpLegacyDevice upDevice) {

                        }

                        @Override
                        public void onDeviceChange(UpLegacyDevice upDevice) {
                            WashingMachineXQG80 washingMachineXQG80 = (WashingMachineXQG80) upDevice;
                            if (washingMachineXQG80.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineXQG80.getWorkingStatus() != WashingMachine.WorkingStatus.PAUSE) {
                                makeHotwater(finalSelectedHotWaterDevice);
                            }
                        }
                    });
                } else {
                    wash.execPower(true, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            if (upStringResult.isSuccess()) {
                                //开机成功后再订阅设备变化
                                wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                                    @Override
                                    public void onDeviceAlarm(UpLegacyDevice upDevice) {

                                    }

                                    @Override
                                    public void onDeviceChange(UpLegacyDevice upDevice) {
                                        WashingMachineXQG80 washingMachineXQG80 = (WashingMachineXQG80) upDevice;
                                        if (washingMachineXQG80.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineXQG80.getWorkingStatus() != WashingMachine.WorkingStatus.PAUSE) {
                                            makeHotwater(finalSelectedHotWaterDevice);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                new MToast(mSceneActivity, wash.getName() + mSceneActivity.getString(R.string.item_smart_hot_water_washer_text8));
            }
        } else if ("111c120024000810050100218000884100000000000000000000000000000000".equals(selectedWashMachineDevice.getTypeId())) {
            // Same flow; this class reports its pause state through getUnderWorkingStatus and its
            // own WorkingStatus enum.
            final WashingMachineC8 wash = (WashingMachineC8) selectedWashMachineDevice;
            if (wash.getDeviceStatus() == UpDeviceStatus.RUNNING || wash.getDeviceStatus() == UpDeviceStatus.ALARM) {
                Log.d(TAG, "洗衣机执行洗衣逻辑");
                final UpLegacyDevice finalSelectedHotWaterDevice = selectedHotWaterDevice;
                if (wash.isPower()) {
                    wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                        @Override
                        public void onDeviceAlarm(UpLegacyDevice upDevice) {

                        }

                        @Override
                        public void onDeviceChange(UpLegacyDevice upDevice) {
                            WashingMachineC8 washingMachineC8 = (WashingMachineC8) upDevice;
                            if (washingMachineC8.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineC8.getUnderWorkingStatus() != WashingMachineC8.WorkingStatus.PAUSE) {
                                makeHotwater(finalSelectedHotWaterDevice);
                            }
                        }
                    });
                } else {
                    wash.execPower(true, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            if (upStringResult.isSuccess()) {
                                //开机成功后再订阅设备变化
                                wash.subscribeDeviceChange(new UpDeviceChangeCallback() {
                                    @Override
                                    public void onDeviceAlarm(UpLegacyDevice upDevice) {

                                    }

                                    @Override
                                    public void onDeviceChange(UpLegacyDevice upDevice) {
                                        WashingMachineC8 washingMachineC8 = (WashingMachineC8) upDevice;
                                        if (washingMachineC8.getDeviceStatus() != UpDeviceStatus.STANDBY || washingMachineC8.getUnderWorkingStatus() != WashingMachineC8.WorkingStatus.PAUSE) {
                                            makeHotwater(finalSelectedHotWaterDevice);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                new MToast(mSceneActivity, wash.getName() + mSceneActivity.getString(R.string.item_smart_hot_water_washer_text8));
            }
        }
    }

    private boolean isHotWaterTypeId(String typeId) {
        // Exactly the two heater type ids offered by the right selector; a null type id gives
        // false because equals(null) is false.
        return "111c120024000810180300418002484100000000000000000000000000000000".equals(typeId)
                || "111c120024000810180400418002480000000000000000000000000000000000".equals(typeId);
    }

    /**
     * 用途:让指定的热水器开始加热，水温参数读取全局变量smartHotWaterTemperature
     *
     * @param selectedHotWaterDevice 指定的热水器
     */
    private void makeHotwater(UpLegacyDevice selectedHotWaterDevice) {
        // Only the first of the two heater type ids is handled; a null device or the other heater
        // type returns without any action or message.
        if (selectedHotWaterDevice != null && "111c120024000810180300418002484100000000000000000000000000000000".equals(selectedHotWaterDevice.getTypeId())) {
            final GasWaterHeaterZQD100FD66TG1 heater = (GasWaterHeaterZQD100FD66TG1) selectedHotWaterDevice;
            // The heater must be powered on and RUNNING; otherwise a toast with its name is shown
            // and no command is sent.
            if (heater.isPowerOn() && heater.getDeviceStatus() == UpDeviceStatus.RUNNING) {
                Log.d(TAG, "热水器执行加热逻辑");
                heater.execSetShowerTemperature(smartHotWaterTemperature, new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult upStringResult) {
                        Log.d(TAG, upStringResult.toString());
                        // Only a successful command changes a scene's state; a failure is logged
                        // through toString and nothing else happens.
                        if (upStringResult.isSuccess()) {
                            // The hot-water-washer scene is looked up by its id.
                            TemplateListBean smartScene = null;
                            for (TemplateListBean bean : mSmartScenes) {
                                if ("e897a7d387a34e389e0b71013a6dbe4b".equals(bean.id)) {
                                    smartScene = bean;
                                    break;
                                }
                            }
                            if (smartScene == null) {
                                return;
                            }
                            Log.d(TAG, "场景smartScene id=" + smartScene.id + "启动成功");
                            // Status 2 is written to the scene found by id, which stops
                            // whenSmartHotWaterWashClicked from starting it again until the status
                            // changes.
                            smartScene.status = 2;
                            notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        }
                    }
                });
            } else {

                new MToast(mSceneActivity, heater.getName() + mSceneActivity.getString(R.string.item_smart_hot_water_washer_text8));

            }
        }
    }

    /**
     * 找到scene中argName为"ARG2"的参数
     *
     * @param scene 场景
     * @return 返回具体的项目封装类
     */
    private EnableSceneParams.ParamsBean getTargetFamily(TemplateListBean scene) {
        // Builds the ARG2 parameter. When the scene has an ARG2 argument, the paramValue comes
        // from findFamily; in both fallback paths the returned bean carries only paramName, and
        // the value bean built next to it is not attached.
        List<TemplateListBean.TemplateArgslistBean> templateArgslist = scene.templateArgslist;
        if (templateArgslist == null || templateArgslist.isEmpty()) {
            //如果参数列表为空，则默认返回一个ParamsBean
            EnableSceneParams.ParamsBean defaultFamily = new EnableSceneParams.ParamsBean();
            defaultFamily.paramName = "ARG2";
            EnableSceneParams.ParamsBean.ParamValueBean valueBean = new EnableSceneParams.ParamsBean.ParamValueBean();
            valueBean.familyId = "";
            valueBean.deviceId = "";
            return defaultFamily;
        } else {
            for (TemplateListBean.TemplateArgslistBean platformAppFieldItemListBean : templateArgslist) {
                // The first argument named ARG2 wins; later duplicates are ignored.
                if ("ARG2".equals(platformAppFieldItemListBean.argName)) {
                    EnableSceneParams.ParamsBean defaultFamily = new EnableSceneParams.ParamsBean();
                    defaultFamily.paramName = "ARG2";
                    EnableSceneParams.ParamsBean.ParamValueBean familyValyeBean = findFamily(scene);
                    defaultFamily.paramValue = familyValyeBean;
                    return defaultFamily;
                }
            }
            EnableSceneParams.ParamsBean defaultFamily = new EnableSceneParams.ParamsBean();
            defaultFamily.paramName = "ARG2";
            EnableSceneParams.ParamsBean.ParamValueBean valueBean = new EnableSceneParams.ParamsBean.ParamValueBean();
            valueBean.familyId = "";
            valueBean.deviceId = "";
            return defaultFamily;
        }
    }

    /**
     * 通过对场景的数据的分析来寻找家id
     *
     * @param scene 场景
     * @return 返回家id和家名字
     */
    private EnableSceneParams.ParamsBean.ParamValueBean findFamily(TemplateListBean scene) {
        // Returns null when the argument list is null or empty, and when no ARG2 entry exists.
        // With an ARG2 entry it returns a new bean whose two fields are set to fixed literals, not
        // to data from the scene.
        List<TemplateListBean.TemplateArgslistBean> templateArgslistBeans = scene.templateArgslist;
        if (templateArgslistBeans == null || templateArgslistBeans.isEmpty()) {
            EnableSceneParams.ParamsBean.ParamValueBean bean = new EnableSceneParams.ParamsBean.ParamValueBean();
            bean.familyId = "";
            bean.familyName = "";
            return null;
        } else {
            for (TemplateListBean.TemplateArgslistBean templateFieldItemListBean : templateArgslistBeans) {
                if ("ARG2".equals(templateFieldItemListBean.argName)) {
                    EnableSceneParams.ParamsBean.ParamValueBean bean = new EnableSceneParams.ParamsBean.ParamValueBean();
                    bean.familyId = "";
                    bean.familyName = "";
                    return bean;
                }
            }
        }
        EnableSceneParams.ParamsBean.ParamValueBean defaultReturn = new EnableSceneParams.ParamsBean.ParamValueBean();
        defaultReturn.familyId = "663026437992000000";
        defaultReturn.familyName = "家庭";
        return null;
    }

    /**
     * 用途:找到scene中argName为"ARG1"的参数，并组装对应的用户设备
     *
     * @param scene 场景
     * @return 该场景的ARG1参数对应的用户设备
     */
    private EnableSceneParams.ParamsBean getTargetDevice(TemplateListBean scene) {
        // Returns null when there are no arguments or no ARG1 entry. Otherwise the first ARG1
        // entry's argTypeSpec, which must be non-null, supplies the model id for the device
        // lookup.
        List<TemplateListBean.TemplateArgslistBean> templateArgslistBeans = scene.templateArgslist;
        if (templateArgslistBeans == null || templateArgslistBeans.isEmpty()) {
            return null;
        } else {
            for (TemplateListBean.TemplateArgslistBean templateFieldItemListBean : templateArgslistBeans) {
                if ("ARG1".equals(templateFieldItemListBean.argName)) {
                    EnableSceneParams.ParamsBean bean = new EnableSceneParams.ParamsBean();
                    bean.paramName = "ARG1";
                    String deviceModelId = templateFieldItemListBean.argTypeSpec.standardModelId;
                    EnableSceneParams.ParamsBean.ParamValueBean deviceValueBean = findDeviceByModelID(scene, deviceModelId);
                    bean.paramValue = deviceValueBean;
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 用途:通过标准型号id找到用户对应的设备id
     *
     * @param scene          场景
     * @param deviceModelId 设备对应的型号
     * @return 返回型号对应的设备的id,deviceid , typeid mac等数据
     */
    private EnableSceneParams.ParamsBean.ParamValueBean findDeviceByModelID(TemplateListBean scene, String deviceModelId) {

        // Copies id, mac, name and type id from the first template device whose standardModelId
        // equals the given one. A null model id throws if the list is non-empty, since equals is
        // called on it.
        List<TemplateListBean.TemplateDevslistBean> devslists = scene.templateDevslist;
        if (devslists == null || devslists.isEmpty()) {

        } else {
            for (TemplateListBean.TemplateDevslistBean bean : devslists) {
                if (deviceModelId.equals(bean.standardModelId)) {
                    EnableSceneParams.ParamsBean.ParamValueBean defaultReturn = new EnableSceneParams.ParamsBean.ParamValueBean();
                    defaultReturn.deviceId = bean.deviceId;
                    defaultReturn.mac = bean.mac;
                    defaultReturn.name = bean.name;
                    defaultReturn.typeId = bean.typeId;
                    defaultReturn.standardModelId = deviceModelId;
                    return defaultReturn;
                }
            }
        }
        // With no list, an empty list or no match, a bean filled with fixed literal values is
        // returned, never null.
        EnableSceneParams.ParamsBean.ParamValueBean defaultReturn = new EnableSceneParams.ParamsBean.ParamValueBean();
        defaultReturn.deviceId = "0007A88A4D4C";
        defaultReturn.typeId = "00000000000000008080000000041410";
        defaultReturn.mac = "0007A88A4D4C";
        defaultReturn.name = "点火灶";
        defaultReturn.standardModelId = "82";
        return defaultReturn;
    }


    /**
     * 找到scene的templateDevslist中familyId不为空的一项
     *
     * @param scene 场景
     * @return 返回找到的一项，没有则返回null
     */
    private TemplateDevslistBean getFamilyDevBean(TemplateListBean scene) {
        // Returns the first template device whose familyId is neither null nor empty, since
        // TextUtils.isEmpty covers both; returns null for a null or empty list or when no entry
        // qualifies.
        List<TemplateDevslistBean> templateDevslist = scene.templateDevslist;
        if (templateDevslist != null && !templateDevslist.isEmpty()) {
            for (TemplateDevslistBean devslistBean : templateDevslist) {
                if (!TextUtils.isEmpty(devslistBean.familyId)) {

                    return devslistBean;
                }
            }
        }
        return null;
    }


    /**
     * 描述:停止场景
     *
     * @param params     请求参数
     * @param smartScene 场景
     */
    private void stopScene(final StopOrStartSceneParams params, final TemplateListBean smartScene) {
        // Shows the progress dialog, sends the stop request on the io scheduler and handles the
        // result on the main thread. Result dialogs appear only for the bad-air scene id; other
        // scenes get only log lines.
        mProgressDialog.show(R.string.please_wait);
        SceneDataModel.getInstance()
                .with(mSceneActivity).baseOn("http://api.example:80")
                .stopScene(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseSceneResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                        // Only a completed stream redraws the item; onError dismisses the dialog
                        // without a redraw.
                        notifyItemChanged(mSmartScenes.indexOf(smartScene));
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        Log.d(TAG, "场景smartScene id=" + smartScene.id + "停用失败");
                        if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {
                            showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text8), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                        }
                    }

                    @Override
                    public void onNext(BaseSceneResult baseSceneResult) {
                        // Only code 00000 counts as success; it records status 2 for this instance
                        // in the helper, where startScene records 1.
                        if ("00000".equals(baseSceneResult.retCode)) {
                            Log.d(TAG, "场景smartScene id=" + smartScene.id + "停用成功");
                            sceneHelper.updateInstanceStatus(mSceneActivity.familyId, params.instanceId, 2);
                            if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {//坏天气空调清洁
                                showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text7), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                            }
                        } else {
                            Log.d(TAG, "场景smartScene id=" + smartScene.id + "停用失败");
                            if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {//坏天气空调清洁
                                showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text8), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                            }
                        }
                    }
                });
    }

    /**
     * 启动场景
     *
     * @param params     启动参数
     * @param smartScene 场景
     */
    public void startScene(final StopOrStartSceneParams params, final TemplateListBean smartScene) {
        // Mirror of stopScene for starting: same threading, dialog handling and bad-air-only
        // result dialogs, with a different request and status.
        mProgressDialog.show(R.string.please_wait);
        SceneDataModel.getInstance()
                .with(mSceneActivity).baseOn("http://api.example:80")
                .startScene(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseSceneResult>() {
                               @Override
                               public void onCompleted() {
                                   Log.d(TAG, "onCompleted");
                                   notifyItemChanged(mSmartScenes.indexOf(smartScene));
                                   mProgressDialog.dismiss();
                               }

                               @Override
                               public void onError(Throwable e) {
                                   mProgressDialog.dismiss();
                                   Log.d(TAG, "场景smartScene id=" + smartScene.id + "启动失败");
                                   if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {//坏天气空调清洁
                                       showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text6), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                                   }
                               }

                               @Override
                               public void onNext(BaseSceneResult baseSceneResult) {
                                   if ("00000".equals(baseSceneResult.retCode)) {
                                       Log.d(TAG, "场景smartScene id=" + smartScene.id + "启动成功");
                                       // A successful start records status 1 for the instance in
                                       // the helper; a failure leaves the stored status unchanged.
                                       sceneHelper.updateInstanceStatus(mSceneActivity.familyId, params.instanceId, 1);
                                       if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {//坏天气空调清洁
                                           showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text5), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                                       }
                                   } else {
                                       Log.d(TAG, "场景smartScene id=" + smartScene.id + "启动失败");
                                       if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {//坏天气空调清洁
                                           showScenceResultDialog(mSceneActivity.getString(R.string.item_smart_bad_air_ac_text6), mSceneActivity.getString(R.string.item_smart_bad_air_ac_text3));
                                       }
                                   }
                               }
                           }
                );
    }


    /**
     * 描述:判断场景中是否有设备
     *
     * @param scene 场景
     * @return true, no device
     */
    private boolean ifNoDeviceInScene(TemplateListBean scene) {
        // Looks up by the scene's own id; a missing entry and an empty list both count as having
        // no device.
        List<UpLegacyDevice> devices = mSceneActivity.mSceneDeviceMap.get(scene.id);
        if (devices == null || devices.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 描述:展示对话框
     *
     * @param content       内容
     * @param leftBtn       左键
     * @param rightBtn      右键
     * @param listener      监听
     */
    private void showDialog(String content, String leftBtn, String rightBtn,
                            DialogInterface.OnClickListener listener) {
        // Two-button dialog: the listener tells the buttons apart by BUTTON_NEGATIVE and
        // BUTTON_POSITIVE, and every caller here opens the binding screen on the positive one.
        AlertDialogUtil.showDialog(mSceneActivity, content, leftBtn, rightBtn, listener);
    }
    /**
     * 描述:展示对话框
     *
     * @param content       内容
     * @param button       按钮文本
     * @param listener      监听
     */
    private void showDialog1(String content, String button,
                            DialogInterface.OnClickListener listener) {
        // One-button variant used for result messages.
        AlertDialogUtil.showDialog1(mSceneActivity, content, button, listener);
    }
    /**
     * 描述:显示场景触发的结果
     *
     * @param contentStr 内容
     * @param btnStr     按钮文本
     */
    private void showScenceResultDialog(String contentStr, String btnStr) {
        // Every result dialog here uses this listener, which dismisses the dialog and only logs
        // for the positive button.
        showDialog1(contentStr, btnStr,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            Log.d(TAG, "知道了");
                        }
                    }
                });
    }
}
