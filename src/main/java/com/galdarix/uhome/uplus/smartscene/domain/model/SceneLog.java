/*
 * Holds the record of one scene run: the trigger time, the scene's name and content, a boolean
 * status, an integer scene status and a list of per-action results, each of which can hold
 * per-device results. Lombok generates the outer class's accessors, equals, hashCode, toString and
 * a builder. The two nested result types get only Lombok getters, plus hand-written setters that
 * return this so calls can be chained. Two groups of int constants are defined: status names from
 * 0 to 4 and action names from 0 to 3.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;

/**
 * 场景日志
 */
@Data
@Builder
public class SceneLog implements Serializable {

    private Long id;
    /**
     * 触发场景的时间
     */
    private  long time;
    private  String name;
    private  String content;
    private  boolean status;
    /**
     * Starts at 0, the same value as SUCCESS, and int fields default to 0 anyway, so a builder
     * that never sets it also leaves 0.
     */
    private  int sceneStatus=0;
    private List<ActionResult> actionResultList;

    /** 成功 */
    public static final int SUCCESS = 0;
    /** 失败 */
    public static final int FAILURE = SUCCESS + 1;
    /** 运行中 */
    public static final int RUNNING = SUCCESS + 2;
    /** 待机中 */
    public static final int WAITING = SUCCESS + 3;
    /** 部分成功 */
    public static final int PART_SUCCESS=SUCCESS+4;


    /**
     * SDK:MESSAGE("消息动作"), DELAY("延时动作"), DEVICE("设备动作"), EVENT("设备事件");
     * App:MESSAGEACTION("消息动作"), DELAYACTION("延时动作"), DEVICEACTION("设备动作"),OPERATESCENEACTION("执行场景动作");
     */
    /** 消息动作 */
    public static final int MESSAGEACTION = 0;
    /** 延时动作  */
    public static final int DELAYACTION = MESSAGEACTION + 1;
    /** 设备动作 */
    public static final int DEVICEACTION = MESSAGEACTION + 2;
    /** 执行场景动作 */
    public static final int OPERATESCENEACTION = MESSAGEACTION + 3;


    /**
     * Lombok writes only getters here, so each field changes only through the chained setters
     * below. A new instance has null strings and list and zero ints.
     */
    @Getter
    public static class ActionResult  implements Serializable{

        /**
         * SOURCE retention drops this marker from the class file, so it documents the code field
         * but has no effect at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ActionCode {}

        private String appTypeIcon;
        private String location;
        private String deviceClass;
        private String actionDesc;
        private String actionDetail;
        private @ActionCode int code;
        private int actionType;
        //设备执行结果列表
        private List<DeviceItemResult> deviceItemResults;

        /**
         * Each setter stores its argument as given, with no null check, and returns this, so a
         * result can be filled in one chain such as new
         * ActionResult().setActionType(DEVICEACTION).setCode(0).
         */
        public ActionResult setActionDesc(String actionDesc){
            this.actionDesc = actionDesc;
            return this;
        }

        public ActionResult setActionDetail(String actionDetail){
            this.actionDetail = actionDetail;
            return this;
        }

        public ActionResult setActionType(int actionType){
            this.actionType = actionType;
            return this;
        }

        public ActionResult setAppTypeIcon(String appTypeIcon){
            this.appTypeIcon = appTypeIcon;
            return this;
        }

        public ActionResult setDeviceClass(String deviceClass){
            this.deviceClass = deviceClass;
            return this;
        }

        public ActionResult setDeviceItemResults(List<DeviceItemResult> deviceItemResults){
            this.deviceItemResults = deviceItemResults;
            return this;
        }

        public ActionResult setLocation(String location){
            this.location = location;
            return this;
        }

        public ActionResult setCode(int code){
            this.code = code;
            return this;
        }
    };

    /**
     * Like ActionResult, this has only Lombok getters and chained setters that store values
     * unchecked.
     */
    @Getter
    public static class DeviceItemResult  implements Serializable{

        private String deviceName;
        private String deviceLocation;
        private String invalidDesc;
        private String errorMsg;
        /**
         * A Boolean can be true, false or null. Lombok's getter for it, getSuccess, returns the
         * raw value, including null.
         */
        private Boolean success;


        public DeviceItemResult setDeviceLocation(String deviceLocation){
            this.deviceLocation = deviceLocation;
            return this;
        }

        public DeviceItemResult setDeviceName(String deviceName){
            this.deviceName = deviceName;
            return this;
        }

        public DeviceItemResult setErrorMsg(String errorMsg){
            this.errorMsg = errorMsg;
            return this;
        }

        public DeviceItemResult setInvalidDesc(String invalidDesc){
            this.invalidDesc = invalidDesc;
            return this;
        }

        public DeviceItemResult setSuccess(Boolean success){
            this.success = success;
            return this;
        }
        /**
         * Maps null to false, so a result whose success was never set counts as failed. For
         * example, setSuccess(null) gives false here, while getSuccess() gives null.
         */
        public boolean isSuccess(){
            if (null==success){
                return false;
            }else {
                return success;
            }
        }
    };

}
