/*
 * Maps the scene operation log returned by the server into SceneLogInfo for display.
 * toSceneLogInfo hands the DTO to a private forward-only converter. The converter walks each
 * operation entry, picks its name and time, and turns each ActionResultDto into a
 * SceneLog.ActionResult according to the action type of its param. Result codes become the numbers
 * 0 to 3, and a device action with code 1 is raised to 4 when any of its devices succeeded.
 * Operations without action results are left out.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.dto;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLogInfo;
import com.galdarix.uhome.uplus.smartscene.util.ConvertUtils;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SceneLogDto {


    /**
     * Must be non-null when toSceneLogInfo runs, because the converter iterates it directly.
     */
    public List<SceneOperationLogDto> operationLogList;

    public void setOperationLogList(List<SceneOperationLogDto> operationLogList) {
        this.operationLogList = operationLogList;
    }

    public List<SceneOperationLogDto> getOperationLogList() {
        return operationLogList;
    }

    /**
     * Builds a new converter on each call. Only JSONException is caught inside the conversion;
     * other errors, such as a time that is not a number, propagate to the caller.
     */
    public SceneLogInfo toSceneLogInfo() {
        return new SceneLogDTOConvert().doForward(this);
    }

    /**
     * One run of a scene as sent by the server; time holds the numeric timestamp as a string,
     * which the converter parses.
     */
    public static class SceneOperationLogDto {
        private Long id;
        private String sceneId;
        private String sceneName;
        private String sceneAlias;
        private String sceneDesc;
        private String userId;
        private String familyId;
        private int operationType;
        private boolean operationStatus;
        private String operationResult;
        private String time;
        private int status;
        /**
         * Outcomes of the actions in this run, which the converter turns into
         * SceneLog.ActionResult entries.
         */
        private List<ActionResultDto> actionResultList;

        public void setActionResultList(List<ActionResultDto> actionResultList) {
            this.actionResultList = actionResultList;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setOperationResult(String operationResult) {
            this.operationResult = operationResult;
        }

        public void setOperationStatus(boolean operationStatus) {
            this.operationStatus = operationStatus;
        }

        public void setOperationType(int operationType) {
            this.operationType = operationType;
        }

        public void setSceneAlias(String sceneAlias) {
            this.sceneAlias = sceneAlias;
        }

        public void setSceneDesc(String sceneDesc) {
            this.sceneDesc = sceneDesc;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Long getId() {
            return id;
        }

        public String getSceneId() {
            return sceneId;
        }

        public String getSceneName() {
            return sceneName;
        }

        public String getSceneAlias() {
            return sceneAlias;
        }

        public String getSceneDesc() {
            return sceneDesc;
        }

        public String getUserId() {
            return userId;
        }

        public String getFamilyId() {
            return familyId;
        }

        public int getOperationType() {
            return operationType;
        }

        public boolean isOperationStatus() {
            return operationStatus;
        }

        public String getOperationResult() {
            return operationResult;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }

        public List<ActionResultDto> getActionResultList() {
            return actionResultList;
        }
    }

    /**
     * Outcome of one action: code is the result code string, info carries per-device details for
     * device actions, and param is the action that ran.
     */
    public static class ActionResultDto {
        private String code;
        /**
         * Declared as Object; only a List of maps is read, as the device execution results.
         */
        private Object info;
        private RuleThenDto.RuleThenAction param;

        public void setCode(String code) {
            this.code = code;
        }

        public void setInfo(Object info) {
            this.info = info;
        }

        public void setParam(RuleThenDto.RuleThenAction param) {
            this.param = param;
        }

        public String getCode() {
            return code;
        }

        public Object getInfo() {
            return info;
        }

        public RuleThenDto.RuleThenAction getParam() {
            return param;
        }

        /**
         * Returns null for a missing param and for MessagePushWithControl. Otherwise it dispatches
         * on param.type, and every unlisted type is treated as a device action.
         */
        public SceneLog.ActionResult toActionResult() throws JSONException {

            if (param == null || "MessagePushWithControl".equals(param.type)) {
                return null;
            }

            if ("NewMessagePush".equals(param.type) || "MessagePushWithControl".equals(param.type) || "MessagePush".equals(param.type)) {
                return getMessageActionResult();
            } else if ("Delayed".equals(param.type)) {
                return getDelayActionResult();
            } else if ("OperationScene".equals(param.type)) {
                return getOperateSceneResult();
            } else {
                return getDeviceActionResult();
            }

        }

        /**
         * Action type 0. The code maps "00000" to 0, "00001" to 1 and "00002" to 2; any other
         * value, null included, maps to 3. Each builder below repeats the same mapping.
         */
        private SceneLog.ActionResult getMessageActionResult() {
            SceneLog.ActionResult actionResult = new SceneLog.ActionResult()
                    .setActionDesc("给手机发送通知")
                    .setCode("00000".equals(code) ? 0 : ("00001".equals(code) ? 1 : "00002".equals(code) ? 2 : 3))
                    .setActionType(0);
            // The detail prefers the newMessage content, then the content inside pushMessage, and
            // otherwise is an empty string.
            actionResult.setActionDetail(param.newMessage != null ? param.newMessage.msgContent : param.pushMessage != null ? param.pushMessage.pushContent.msgContent : "");
            return actionResult;
        }

        /**
         * Action type 1. delayControl must hold at least one arg, because the detail is read from
         * the first one.
         */
        private SceneLog.ActionResult getDelayActionResult() {
            SceneLog.ActionResult actionResult = new SceneLog.ActionResult()
                    .setActionDesc("延时")
                    .setCode("00000".equals(code) ? 0 : ("00001".equals(code) ? 1 : ("00002".equals(code) ? 2 : 3)))
                    .setActionType(1);
            actionResult.setActionDetail(param.delayControl.args.get(0).value.value);
            return actionResult;
        }

        /**
         * Action type 3. When sceneControl is present, the text starts with the close label if its
         * status is "0" and the open label otherwise, followed by the scene name and a scene
         * suffix. Without sceneControl, both the description and the detail stay empty.
         */
        private SceneLog.ActionResult getOperateSceneResult() {
            String desc = "";
            if (param != null && param.sceneControl != null) {
                desc = (("0".equals(param.sceneControl.getStatus())) ? "关闭" : "开启") + param.sceneControl.getSceneName() + "场景";
            }
            SceneLog.ActionResult actionResult = new SceneLog.ActionResult()
                    .setActionDesc(desc)
                    .setCode("00000".equals(code) ? 0 : ("00001".equals(code) ? 1 : ("00002".equals(code) ? 2 : 3)))
                    .setActionType(3);

            actionResult.setActionDetail(desc);
            return actionResult;
        }

        /**
         * Action type 2, with the icon and the device class taken from the param. A blank desc
         * drops the action by returning null.
         */
        private SceneLog.ActionResult getDeviceActionResult() {
            SceneLog.ActionResult actionResult;

            if (SceneCommonUtil.isEmpty(param.desc))
                return null;

            actionResult = new SceneLog.ActionResult()
                    .setActionDesc(param.desc)
                    .setCode("00000".equals(code) ? 0 : ("00001".equals(code) ? 1 : ("00002".equals(code) ? 2 : 3)))
                    .setActionType(2)
                    .setAppTypeIcon(param.appTypeIcon)
                    .setDeviceClass(param.deviceName);

            List<SceneLog.DeviceItemResult> itemResults = null;
            // Only a List is read; each element is taken as a map and its values are cast to
            // Boolean or String, so values of other types fail the cast.
            if (info != null && info instanceof List) {
                List<Map<String, Object>> maps = (List<Map<String, Object>>) info;
                itemResults = new ArrayList<>();
                for (Map<String, Object> item : maps) {
                    itemResults.add(new SceneLog.DeviceItemResult()
                            .setSuccess((Boolean) item.get("execResult"))
                            .setErrorMsg((String) item.get("execResultInfo"))
                            .setDeviceName((String) item.get("deviceName"))
                            .setDeviceLocation((String) item.get("deviceLocation"))
                            .setInvalidDesc((String) item.get("invalidDesc")));
                }
            }

            // Runs before the items are attached and may change the code from 1 to 4.
            setPartSuccessCode(actionResult, itemResults);
            actionResult.setDeviceItemResults(itemResults);
            return actionResult;
        }
    }

    /**
     * Partial success: when the code is 1 (from "00001") and at least one device succeeded, the
     * code becomes 4. For example, items [failed, succeeded] with code 1 give 4, while with code 0
     * or 2 nothing changes. A null or empty list leaves the code as it is.
     */
    private static void setPartSuccessCode(SceneLog.ActionResult actionResult, List<SceneLog.DeviceItemResult> deviceItemResults) {
        if (SceneCommonUtil.isEmpty(deviceItemResults))
            return;

        // 部分成功
        if (actionResult.getCode() == 1) {
            for (SceneLog.DeviceItemResult deviceItemResult : deviceItemResults) {
                if (deviceItemResult.isSuccess()) {
                    actionResult.setCode(4);
                    break;
                }
            }
        }
    }

    /**
     * Forward-only converter from the DTO to SceneLogInfo.
     */
    private static class SceneLogDTOConvert extends Converter<SceneLogDto, SceneLogInfo> {

        @Override
        protected SceneLogInfo doForward(SceneLogDto sceneLogDto) {
            SceneLogInfo sceneLogInfo = new SceneLogInfo();
            List<SceneLog> sceneLogList = new ArrayList<>();
            for (SceneOperationLogDto operationDto : sceneLogDto.getOperationLogList()) {
                String sceneName;
                // A non-null alias wins over the scene name, even when the alias is an empty
                // string.
                if (operationDto.getSceneAlias() == null) {
                    sceneName = operationDto.getSceneName();
                } else {
                    sceneName = operationDto.getSceneAlias();
                }
                long time;
                // A missing time becomes 0, while a non-numeric string throws
                // NumberFormatException, which is not caught here.
                if (operationDto.getTime() == null) {
                    time = 0L;
                } else {
                    time = Long.parseLong(operationDto.getTime());
                }

                Log.logger().info("SceneLogDto doForward: operationDto.getTime() = " + operationDto.getTime() + ",time = " + time + ",name = " + sceneName);

                SceneLog sceneLog = SceneLog.builder()
                        .id(operationDto.getId())
                        .time(time)
                        .name(sceneName)
                        .content(operationDto.getOperationResult())
                        .status(operationDto.isOperationStatus())
                        .sceneStatus(operationDto.status)
                        .actionResultList(toActionResult(operationDto))
                        .build();
                // Operations whose action result list is null or empty are left out of the info.
                if (SceneCommonUtil.isEmpty(sceneLog.getActionResultList())) {
                    continue;
                }
                sceneLogList.add(sceneLog);
            }
            sceneLogInfo.setSceneLogs(sceneLogList);
            return sceneLogInfo;
        }

        @Override
        protected SceneLogDto doBackward(SceneLogInfo sceneListInfo) {
            throw new AssertionError("不支持逆向转化方法！");
        }

        /**
         * A JSONException from one action makes the function return null for that action instead
         * of failing the whole log.
         */
        private List<SceneLog.ActionResult> toActionResult(SceneOperationLogDto operationDto) {
            return ConvertUtils.transform(operationDto.actionResultList, new ConvertUtils.Function<ActionResultDto, SceneLog.ActionResult>() {
                @Override
                public SceneLog.ActionResult apply(ActionResultDto resultDto) {
                    SceneLog.ActionResult actionResult;
                    try {
                        actionResult = resultDto.toActionResult();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        actionResult = null;
                    }

                    return actionResult;
                }
            });
        }
    }


}
