/*
 * Keeps in-memory scene state for one process: a map of templates filled from a remote template
 * list, a per-family list of scene instances, a small set of locally built supported templates,
 * and the devices each supported scene can use. loadTemplateAndInstance drives a refresh: it
 * clears the caches, rebuilds the supported templates, requests the template list, and on success
 * stores the templates, starts the instance query for two fixed template ids and recomputes the
 * template-based device lists. Instance results pass through updateInstance, which merges them per
 * family and keeps each supported template's isActived flag in step with the instance status. The
 * getters only read these caches, so they return null or empty results until the loads have filled
 * them. Requests run on the io scheduler and their results are handled on the Android main thread,
 * which is where the maps change.
 */
package com.galdarix.uhome.uplus.business.smartscene;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpDeviceFilter;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult.TemplateListBean;
import com.galdarix.uhome.uplus.business.smartscene.entities.BaseSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.SceneInstanceResult;
import com.galdarix.uhome.uplus.business.smartscene.params.EnableSceneParams;
import com.galdarix.uhome.uplus.business.smartscene.params.QuerySceneInstanceParams;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lazily created singleton; the Context given on the first getInstance call is kept for the life
 * of the process and later contexts are ignored.
 */
public class SmartSceneNewHelper {
    private static final String TAG = "SmartSceneHelper";
    /**
     * Template argument type compared against TemplateArgslistBean.argType in enableInstance; an
     * argument of this type is filled from a matching family device.
     */
    private static final String ARG_TYPE_DEV = "1";
    /**
     * Template argument type whose parameter is filled from the family id and the family name
     * instead of from a device.
     */
    private static final String ARG_TYPE_FAMILY = "7";
    private static SmartSceneNewHelper sHelperInstance;//管理场景数据

    private Context mContext;
    /**
     * Keyed by supported-scene template id; stays null until initSupportSceneList first runs, so
     * getSceneDeviceMap can return null.
     */
    public HashMap<String, List<UpLegacyDevice>> mSceneDeviceMap;//保存支持场景中的deviceList(标准台账)

    /**
     * Locally built templates for the supported scenes, keyed by template id. It is never cleared:
     * rebuilding replaces entries that have the same id.
     */
    private Map<String, TemplateListBean> supportTemplateMap = new HashMap<>();//自定义场景中所有模板

    /**
     * Filled only from a successful template-list response and cleared at the start of every
     * loadTemplateAndInstance; getTemplate, getSceneMachies, getTemplateEnableMacList and
     * enableInstance all read from it.
     */
    private Map<String, TemplateListBean> templateMap = new HashMap<>();//包含全部模板
    /**
     * Each family's list holds at most one instance per template id, because updateInstance merges
     * entries by templateId.
     */
    private Map<String, List<SceneInstanceResult.IftttInstance>> instanceMap = new HashMap<>();//包含全部示例，按familyId存储
    private SceneDataModel sceneDataModel;

    private SmartSceneNewHelper(Context context) {
        mContext = context;
    }

    public static SmartSceneNewHelper getInstance(Context context) {
        if (null == sHelperInstance) {
            // The check and the assignment are not synchronized, so only the instance built here
            // is kept and it keeps this context.
            sHelperInstance = new SmartSceneNewHelper(context);
        }
        return sHelperInstance;
    }

    public HashMap<String, List<UpLegacyDevice>> getSceneDeviceMap() {
        return mSceneDeviceMap;
    }

     //----------------------------------------设备处理-----------------------------------------//

    /**
     * 智能热水洗衣场景
     */
    private List<UpLegacyDevice> getSmartHotWaterSceneMachines() {
        // Not filtered by family: every device from the current user's device manager whose typeId
        // equals one of the listed values is returned, and null is returned when there is no
        // device manager.
        DeviceManager deviceMgr = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (null == deviceMgr) {
            return null;
        }
        //根据标准台账筛选设备
        List<UpLegacyDevice> retList = deviceMgr.getDeviceList(new UpDeviceFilter() {
            @Override
            public boolean accept(UpLegacyDevice upDevice) {
                return "111c120024000810040100318000960000000000000000000000000000000000".equals
                        (upDevice.getTypeId()) ||
                        "111c12002400081005010021800083410000fc00000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c12002400081005010021800111000000a400000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c12002400081005010021800088470000c400000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810050100218000884100000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810180300418002484100000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810180400418002480000000000000000000000000000000000".equals
                                (upDevice.getTypeId());
            }
        });

        return retList;
    }


    /**
     * 利用设备标准台账筛选  净化空气场景的设备
     */
    public List<UpLegacyDevice> getAirCleanSceneMachines(final String familyId) {
        // Depends on templateMap, so the result is empty until the template list has loaded.
        return getSceneMachies("39b1bfd664c54a72a0f4164374304033", familyId);
    }

    /**
     * 一键离家场景
     */
    public List<UpLegacyDevice> getOneKeyExitSceneMachines(final String familyId) {
        // getSceneMachies already returns an empty list when there is no device manager; the null
        // check makes sure prepareMachies always gets a non-null list.
        List<UpLegacyDevice> retList = getSceneMachies("c0a80190593e111d81593e1126c70063", familyId);
        if (null == retList) {
            retList = new ArrayList<>();
        }

        OneKeyExitHelper.getInstance(mContext).prepareMachies(retList);

        return retList;
    }

    /**
     * 利用设备标准台账筛选  一键离家场景的设备
     */
    private List<UpLegacyDevice> getOneKeyExitLocalMachines(final String familyId) {
        // Returns null when there is no device manager, unlike getSceneMachies, which returns an
        // empty list.
        DeviceManager deviceMgr = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (null == deviceMgr) {
            return null;
        }
        //根据标准台账筛选设备
        List<UpLegacyDevice> retList = deviceMgr.getDeviceList(new UpDeviceFilter() {
            @Override
            public boolean accept(UpLegacyDevice upDevice) {

                // If the cloud device cannot be cast or read, the exception is only logged and the
                // device is still judged by the typeId check below, so a failure here does not
                // exclude it.
                try {
                    CloudExtendDevice cloudExtendDevice;
                    cloudExtendDevice = (CloudExtendDevice) upDevice.getCloudDevice();
                    // 不属于当前家庭的设备直接排除
                    if (!familyId.equals(cloudExtendDevice.getFamilyId())) {
                        return false;
                    }
                } catch (Exception e) {
                    Log.i("OneKeyExitHelper", "prepareMachies " + e);
                }

                // A device from the family passes when its typeId equals any of these literal
                // values.
                return "00000000000000008080000000041410".equals(upDevice.getTypeId()) ||
                        "0000000000000000c040000000041410".equals(upDevice.getTypeId()) ||
                        "111c120024000810330200118999990000000000000000000000000000000000".equals(upDevice.getTypeId()) ||
                        "111c120024000810060500418001840000000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810060200418003270000000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810060500418002630000000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810061500418002634100000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c120024000810060200418003400000000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "111c908524614084141200000000000000000000000000000000000000000000".equals
                                (upDevice.getTypeId()) ||
                        "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540".equals(upDevice.getTypeId()) ||
                        "111c120024000810020200118000010000000000000000000000000000000000".equals(upDevice.getTypeId());

            }
        });

        return retList;
    }

    /**
     * Builds the device list from the cached template's own device entries, not from the device
     * ledger. Only entries that belong to familyId and have a non-empty deviceId are used, and
     * each one is looked up as a bound device by that id.
     */
    private List<UpLegacyDevice> getSceneMachies(String templateId, String familyId) {
        DeviceManager deviceMgr = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        //根据标准台账筛选设备
        List<UpLegacyDevice> retList = new ArrayList<UpLegacyDevice>();

        if (null == deviceMgr) {
            return retList;
        }
        // Returns an empty list when the template is not cached yet, for example right after
        // loadTemplateAndInstance has cleared templateMap.
        TemplateListBean template = getTemplate(templateId);
        if (null != template && null != template.templateDevslist) {
            for (TemplateListBean.TemplateDevslistBean slistBean : template.templateDevslist) {
                if (familyId.equals(slistBean.familyId) &&
                        !TextUtils.isEmpty(slistBean.deviceId)) {
                    UpLegacyDevice ud = deviceMgr.getBindDeviceByMac(slistBean.deviceId);
                    // Whatever getBindDeviceByMac returns is added as it is, so each matching
                    // template entry adds one element.
                    retList.add(ud);
                }
            }
        }
        return retList;
    }

    /**
     * 取当前支持的场景
     */
    private void initSupportSceneList(String familyId) {
        // A new map replaces the old one, so any device list stored earlier for another family is
        // dropped.
        mSceneDeviceMap = new HashMap<>();

        // 取得智能热水设备列表
        List<UpLegacyDevice> machines = getSmartHotWaterSceneMachines();
        // The hot-water scene's device list does not depend on templates or on the family and is
        // filled here only.
        mSceneDeviceMap.put("e897a7d387a34e389e0b71013a6dbe4b", machines);
        // 构造智能热水模板
        TemplateListBean temp = new TemplateListBean();
        temp.name = "智能热水洗衣";
        temp.id = "e897a7d387a34e389e0b71013a6dbe4b";
        // Of the three local templates only this one starts active; getSupportSceneList and
        // updateSupportScenceStatus later overwrite isActived from the instance status.
        temp.isActived = true;
        temp.usable = true;
        temp.status = 0;
        supportTemplateMap.put(temp.id, temp);


        // 取得净化空气设备列表
        machines = getAirCleanSceneMachines(familyId);
        mSceneDeviceMap.put("d897a7d387a34e389e0b71013a6dbe4c", machines);
        // 构造净化空气模板
        temp = new TemplateListBean();
        temp.name = "净化空气";
        temp.id = "d897a7d387a34e389e0b71013a6dbe4c";
        temp.isActived = false;
        temp.usable = true;
        temp.status = 0;
        supportTemplateMap.put(temp.id, temp);

        // 取得一键离家设备列表
        machines = getOneKeyExitSceneMachines(familyId);
        mSceneDeviceMap.put("c0a80190593e111d81593e1126c70063", machines);
        // 构造一键离家模板
        temp = new TemplateListBean();
        temp.name = "一键离家";
        temp.id = "c0a80190593e111d81593e1126c70063";
        temp.isActived = false;
        temp.usable = true;
        temp.status = 0;
        supportTemplateMap.put(temp.id, temp);

    }



    /**
     * Recomputes only the two template-based device lists. mSceneDeviceMap must already exist, so
     * this runs after initSupportSceneList.
     */
    private void updateSceneDevice(String familyId) {
        // 取得净化空气设备列表

       List<UpLegacyDevice> machines = getAirCleanSceneMachines(familyId);
        mSceneDeviceMap.put("d897a7d387a34e389e0b71013a6dbe4c", machines);

        // 取得一键离家设备列表
         machines = getOneKeyExitSceneMachines(familyId);
        mSceneDeviceMap.put("c0a80190593e111d81593e1126c70063", machines);
    }

    /**
     * Builds the supported templates only on the first call, when the map is empty, so on later
     * calls familyId only chooses which instances set the flags.
     */
    public List<TemplateListBean> getSupportSceneList(String familyId) {
        if (supportTemplateMap.size() < 1) {
            initSupportSceneList(familyId);
        }
        // 更新场景的isActived状态


        List<SceneInstanceResult.IftttInstance> instances = instanceMap.get(familyId);
        // Only templates that have an instance for this family are updated; the others keep their
        // current isActived value.
        if (null != instances && instances.size() > 0) {
            Iterator<SceneInstanceResult.IftttInstance> it = instances.iterator();
            while (it.hasNext()) {
                SceneInstanceResult.IftttInstance instance = it.next();
                TemplateListBean template = supportTemplateMap.get(instance.templateId);
                if (null != template) {

                    // A status of 1 marks the template active and any other status marks it
                    // inactive.
                    template.isActived = instance.status == 1;

                }
            }
        }


        // Returns a new list in HashMap order, which is not a fixed order, so callers that need an
        // order must sort it.
        List<TemplateListBean> retList = new ArrayList<TemplateListBean>(supportTemplateMap.values());

        return retList;
    }


    /**
     * Order matters here: the caches are emptied first, the supported templates are rebuilt next,
     * and only after the template list arrives are the instances queried and the template-based
     * device lists refreshed.
     */
    public void loadTemplateAndInstance(String familyId, final TemplateCallback<BaseSceneResult> callback) {

        templateMap.clear();
        instanceMap.clear();


        // 取得当前支持的场景
        this.initSupportSceneList(familyId);

        // SceneDataModel is initialised with the helper's context before loadTempList is called.
        SceneDataModel.getInstance().init(mContext);

        // Kept in a field, but each call replaces it with a new observable and subscribes to it.
        mAllSceneListApi = SceneDataModel.getInstance().loadTempList();
        mAllSceneListApi.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllSceneResult>() {
                    @Override
                    public void onCompleted() {
                        // onDone follows the template request only, so it has no fixed order with
                        // the onSuccess that the instance query sends later.
                        callback.onDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new BaseSceneResult("custom error", "获取场景模板失败"));
                    }

                    @Override
                    public void onNext(AllSceneResult result) {
                        // Both "20003" and "00000" count as success here and in loadInstance, but
                        // enableInstance accepts only "00000".
                        if ("20003".equals(result.retCode)||
                                "00000".equals(result.retCode)) {

                            Log.i(TAG, "template load success");
                            // A success code without a template list is passed on as onSuccess,
                            // and the instance query is skipped.
                            if (null != result && null != result.templateList) {
                                for (TemplateListBean temp : result.templateList) {
                                    templateMap.put(temp.id, temp);
                                }
                                // Only these two template ids are queried for instances; the
                                // locally built hot-water template id is not among them.
                                String[] templateIds = {"c0a80190593e111d81593e1126c70063",
                                        "d897a7d387a34e389e0b71013a6dbe4c"};

                                // The query is asynchronous, so updateSceneDevice below runs
                                // before its result arrives; it only needs templateMap, which is
                                // already filled here.
                                loadInstance(familyId, templateIds, callback);

                                updateSceneDevice(familyId);
                            } else {
                                callback.onSuccess(result);
                            }
                        } else {
                            callback.onError(result);
                            Log.i(TAG, "template load error");
                        }
                    }
                });
    }

    private Observable<AllSceneResult> mAllSceneListApi;

    /**
     * The instance result for the family is merged into instanceMap before callback.onSuccess, so
     * the callback can read fresh state through getInstance.
     */
    public void loadInstance(final String familyId, String[] templateIds, final TemplateCallback<BaseSceneResult> callback) {

        QuerySceneInstanceParams sceneInstanceParams = new QuerySceneInstanceParams();
        sceneInstanceParams.templateId = templateIds;
        sceneInstanceParams.familyId = familyId;

        // The base address is given inline for this request and again in enableInstance.
        SceneDataModel.getInstance().with(mContext).baseOn("http://uhome.haier.net:80").querySceneInstances
                (sceneInstanceParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SceneInstanceResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onCompleted");
                        callback.onError(new BaseSceneResult("custom error", "查询场景示例失败"));
                    }

                    @Override
                    public void onNext(SceneInstanceResult result) {

                        Log.d(TAG, "onNext " + result);
                        if ("00000".equals(result.retCode) ||
                                "20003".equals(result.retCode)) {
                            // An empty or missing instance list leaves instanceMap as it was but
                            // still reports success.
                            if (null != result && null != result.instances &&
                                    !result.instances.isEmpty()) {
                                updateInstance(familyId, result.instances);

                            }

                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
    }

    //--------------------------------template---------------------------

    public TemplateListBean getTemplate(String templateId) {
        return templateMap.get(templateId);
    }

    /**
     * Returns null, not an empty list, when the template is missing or has no devices or no
     * arguments. Otherwise it collects the deviceId of each family device whose standardModelId
     * equals the standardModelId of an argument of type "1", the same value as ARG_TYPE_DEV.
     */
    public List<String> getTemplateEnableMacList(String templateId, String familyId) {
        TemplateListBean template = templateMap.get(templateId);
        List<String> macList = null;
        if (null != template && null != template.templateDevslist &&
                !template.templateDevslist.isEmpty() && null != template.templateArgslist && !template
                .templateArgslist.isEmpty()) {
            macList = new ArrayList<>();
            for (TemplateListBean.TemplateDevslistBean devslistBean : template.templateDevslist) {
                if (familyId.equals(devslistBean.familyId)) {
                    // A device is added once for every argument that matches it, so two matching
                    // arguments add the same deviceId twice.
                    for (TemplateListBean.TemplateArgslistBean argslistBean : template.templateArgslist) {
                        if ("1".equals(argslistBean.argType) && null != argslistBean.argTypeSpec && !TextUtils.isEmpty
                                (argslistBean.argTypeSpec.standardModelId)
                                && argslistBean.argTypeSpec.standardModelId.equals(devslistBean.standardModelId)) {
                            macList.add(devslistBean.deviceId);
                        }
                    }
                }
            }
        }
        return macList;
    }


    //--------------------------------instance-----------------------------
    //返回每个家庭下当前模板的instance
    public SceneInstanceResult.IftttInstance getInstance(String familyId, String templateId) {
        List<SceneInstanceResult.IftttInstance> instances = instanceMap.get(familyId);
        if (null != instances) {
            for (SceneInstanceResult.IftttInstance instance : instances) {
                if (templateId.equals(instance.templateId)) {
                    return instance;
                }
            }
        }
        return null;
    }

    //--------------------------------activity-----------------------------

    public void updateInstance(String familyId, List<SceneInstanceResult.IftttInstance> instances) {
        // Merges by templateId: existing entries are copied in first and incoming ones overwrite
        // them. For example, an existing list [A for t1] and incoming [B for t1 with status 1, C
        // for t2 with status 0] gives [B], because C is dropped.
        List<SceneInstanceResult.IftttInstance> instanceList = instanceMap.get(familyId);
        Map<String, SceneInstanceResult.IftttInstance> map = new HashMap<String, SceneInstanceResult.IftttInstance>();
        if (null != instanceList) {
            for (SceneInstanceResult.IftttInstance instance : instanceList) {
                map.put(instance.templateId, instance);
            }
        }
        if (null != instances) {
            for (SceneInstanceResult.IftttInstance instance : instances) {
                // Instances with status 0, instances for another family and null entries are
                // skipped, so they neither replace an existing entry nor change isActived.
                if (null != instance && instance.status != 0 && familyId.equals(instance.familyId)) {
                    map.put(instance.templateId, instance);
                    updateSupportScenceStatus(instance.templateId, instance.status);
                }
            }
            // When the merge leaves nothing, the family's entry is not written, so an empty result
            // does not create a list.
            if (!map.isEmpty()) {
                instanceMap.put(familyId, new ArrayList<SceneInstanceResult.IftttInstance>(map.values()));
            }
        }
    }

    /**
     * Finds instances by instance id, not by template id, and changes them in place in the cached
     * list, then keeps the matching supported template's isActived flag in step.
     */
    public void updateInstanceStatus(String familyId, String id, int status) {
        List<SceneInstanceResult.IftttInstance> iftttInstances = instanceMap.get(familyId);
        if (null != iftttInstances) {
            for (SceneInstanceResult.IftttInstance instance : iftttInstances) {
                if (id.equals(instance.id)) {
                    instance.status = status;
                    updateSupportScenceStatus(instance.templateId, status);
                }
            }
        }
    }

    /**
     * Only the locally built supported templates are changed; templates from the remote list in
     * templateMap are left alone.
     */
    private void updateSupportScenceStatus(String templateId, int status) {
        TemplateListBean temp = supportTemplateMap.get(templateId);
        if (null != temp) {
            temp.isActived = (status == 1);
        }

    }

    //--------------------------------activity-----------------------------
    public void enableInstance(String templateId, String familyId, final TemplateCallback<SceneInstanceResult>
            callback) {
        // Builds one request parameter per template argument from the cached template, so
        // enableInstance needs loadTemplateAndInstance to have filled templateMap first.
        TemplateListBean template = templateMap.get(templateId);
        if (null == template) {
            callback.onError(new BaseSceneResult("custom error", "未查询到场景模板"));
            return;
        }
        List<TemplateListBean.TemplateDevslistBean> devlist = template.templateDevslist;
        List<TemplateListBean.TemplateArgslistBean> argslist = template.templateArgslist;
        EnableSceneParams params = new EnableSceneParams();
        params.params = new ArrayList<>();
        for (TemplateListBean.TemplateArgslistBean argslistBean : argslist) {
            EnableSceneParams.ParamsBean param = null;
            // A device argument matches family devices by standardModelId. If several devices
            // match, each one overwrites param and the last match is the one sent. If none match,
            // the argument is left out of the request.
            if (ARG_TYPE_DEV.equals(argslistBean.argType)) {
                for (TemplateListBean.TemplateDevslistBean device : devlist) {
                    if (device.familyId.equals(familyId) && device.standardModelId.equals(argslistBean
                            .argTypeSpec.standardModelId)) {
                        param = new EnableSceneParams.ParamsBean();

                        param.paramName = argslistBean.argName;

                        param.paramValue = new EnableSceneParams.ParamsBean.ParamValueBean();
                        // Empty or null device fields are sent as empty strings.
                        param.paramValue.deviceId = TextUtils.isEmpty(device.deviceId) ? "" : device
                                .deviceId;
                        param.paramValue.typeId = TextUtils.isEmpty(device.typeId) ? "" : device
                                .typeId;
                        param.paramValue.mac = TextUtils.isEmpty(device.mac) ? "" : device
                                .mac;
                        param.paramValue.standardModelId = TextUtils.isEmpty(device.standardModelId) ? ""
                                : device
                                .standardModelId;
                        param.paramValue.familyId = TextUtils.isEmpty(device.familyId) ? "" : device
                                .familyId;
                    }
                }
            } else if (ARG_TYPE_FAMILY.equals(argslistBean.argType)) {
                param = new EnableSceneParams.ParamsBean();

                param.paramName = argslistBean.argName;

                param.paramValue = new EnableSceneParams.ParamsBean.ParamValueBean();
                param.paramValue.familyId = TextUtils.isEmpty(familyId) ? "" : familyId;
                // The family name comes from the family that HomeManager holds for this id.
                param.paramValue.familyName = HomeManager.getInstance(mContext).getFamilyById(familyId).getName();

            }
            // Arguments of any other type, and device arguments with no match, produce no
            // parameter.
            if (null != param) {
                params.params.add(param);
            }
        }
        params.templateId = templateId;
        params.familyId = familyId;

        SceneDataModel.getInstance().with(mContext).baseOn("http://uhome.haier.net:80")
                .enableScene(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SceneInstanceResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                        callback.onDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                        callback.onError(new BaseSceneResult("custom error", "激活场景失败"));
                    }

                    @Override
                    public void onNext(SceneInstanceResult result) {
                        // Only "00000" is success here; "20003" goes to onError, unlike in the two
                        // load methods.
                        if ("00000".equals(result.retCode)) {
                            Log.d(TAG, "场景smartScene 激活场景成功");
                            // The returned instances are merged through updateInstance, which also
                            // refreshes the supported template's isActived before
                            // callback.onSuccess runs.
                            if (null != result && null != result.instances && result.instances.size() > 0) {
                                updateInstance(familyId, result.instances);
                            }
                            callback.onSuccess(result);
                        } else {
                            Log.d(TAG, "场景smartScene  激活场景失败");
                            callback.onError(result);
                        }
                    }
                });
    }


    /**
     * onError receives either the server result or a locally built BaseSceneResult. onSuccess is
     * called from onNext and onDone from onCompleted, and for some requests both can be called.
     */
    public interface TemplateCallback<T extends BaseSceneResult> {
        void onError(BaseSceneResult error);

        void onSuccess(T templates);

        void onDone();
    }
}
