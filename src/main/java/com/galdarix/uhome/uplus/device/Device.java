/*
 * Models one home appliance: its identity, type, version, status and alarm list, plus an optional
 * link to a live uSDK device. Instances come from a home device record, a parcel, explicit fields
 * or a uSDK device, and the static getDevice factories pick a subclass by lower-cased type
 * identifier. Commands go through execOperation, which finds the live device by MAC in the uSDK
 * manager singleton, runs the command on the calling thread and notifies the optional listener;
 * the asynchronous variants run the same call on OperatorThreadPool. Group-command helpers build
 * attribute lists from the live attribute map and from values cached in preferences, and compareTo
 * orders devices by sortIndex.
 */
package com.galdarix.uhome.uplus.device;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  设备 对象
 *
 */
public class Device implements Parcelable, Comparable<Device>{

    /**
     * Receives the outcome of asynExecOperation; onResult runs on the pool thread that executed
     * the command, after any OperationListener has already been told.
     */
    public interface OperationResultCallback
    {
        void onResult(DeviceCmdErrorInfo result);
    }


    /**
     * Called from execOperation only when the uSDK manager found a device for this MAC; it
     * receives this Device and the same error info that execOperation returns.
     */
    public interface OperationListener
    {
        /*
        *  @param device 操作后device信息
        *  @param result 执行结果
        * */
        void onResult(Device device, DeviceCmdErrorInfo result);
    }

    private static final String TAG = "Device";
    /**
     * Used by compareTo for ordering and written last into the parcel; the ten-argument
     * constructor or setSortIndex overrides this default.
     */
    private int sortIndex=DeviceConstants.SORT_INDEX_DEFAULT;

    private String id;                      //设备id

    private String name;                     //设备名

    private String mac;                     //设备mac

    /**
     * The HomDevInfo constructor and fromUsdkDevice never set this, so it stays 0 for devices
     * built those ways.
     */
    private int typeId;                     //类型id

    /**
     * Passed to the server by updateDeviceInfo; the HomDevInfo constructor does not set it, so it
     * stays 0 unless setHomeId is called.
     */
    private long homeId;                    //家庭id

    private DeviceType type;                //设备类型

    private int status;                     //状态

    private String location;                //设备所在区域名

    private DeviceVersion version;          //设备版本信息


    /**
     * Read by changeStatus, isAlarm and the group-command helpers; execOperation ignores this
     * field and looks the device up again by MAC.
     */
    private uSDKDevice uDevice;          //usdk设备实例

    /**
     * Only the HomDevInfo constructor sets this flag; there is no setter and it is not parceled,
     * so a device from any other source reports false.
     */
    private boolean isCloudOnLine;       //是否连接云端

    /**
     * Apart from UNLINK (0), each value is a separate bit, so they can be combined as flags; the
     * status derivations in this class only ever produce OFFLINE or RUN.
     */
    public static final int STATUS_UNLINK = 0;                     //状态关联云端状态
    public static final int STATUS_OFFLINE = 1;                     //状态离线
    public static final int STATUS_ONLINE = 1<<1;                     //状态在线
    public static final int STATUS_IDLE = 1<<2;                     //状态空闲
    public static final int STATUS_RUN = 1<<3;                     //状态运行
    public static final int STATUS_ALARM = 1<<4;                     //报警

    private OperationListener mOperationListener;
    /**
     * Every constructor except the no-arg one creates this list; a plain Device from the no-arg
     * constructor, including fromUsdkDevice, keeps it null until setAlarm is called.
     */
    private ArrayList<DeviceAlarm> mAlarmList;

    /**
     * Leaves status at 0 (STATUS_UNLINK), sortIndex at its default and the alarm list null.
     */
    public Device()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both must change together;
     * the listener, live device, cloud flag and alarms are not parceled, so the copy starts
     * unlinked with an empty alarm list.
     */
    public Device(Parcel source) {
        super();
        this.id = source.readString();
        this.name = source.readString();
        this.mac = source.readString();
        this.typeId = source.readInt();
        this.homeId = source.readLong();
        this.type = source.readParcelable(DeviceType.class.getClassLoader());
        this.status = source.readInt();
        this.location = source.readString();
        this.version = source.readParcelable(DeviceVersion.class.getClassLoader());
        this.sortIndex=source.readInt();
        if(mAlarmList==null)
        {
            mAlarmList = new ArrayList<DeviceAlarm>();
        }
    }

    /**
     * Builds a device from a home record: type and version are copied into new value objects, the
     * record's city code becomes the location, and status starts OFFLINE until changeStatus maps a
     * live device.
     */
    public Device(HomDevInfo homeDevInfo)
    {
        DeviceType deviceType = new DeviceType(homeDevInfo.getType(),
                 homeDevInfo.getSubType(), homeDevInfo.getSpecialCode(), homeDevInfo.getTypeIdentifier());
        DeviceVersion deviceVersion =new
                DeviceVersion(homeDevInfo.getSmartLinkSoftwareVersion(),
                homeDevInfo.getSmartLinkHardwareVersion(),
                homeDevInfo.getSmartLinkDevfileVersion(),
                homeDevInfo.getSmartLinkPlatform(),
                homeDevInfo.geteProtocolVer());
        status = STATUS_OFFLINE;
        isCloudOnLine = homeDevInfo.isOnline();
        id = homeDevInfo.getId();
        name = homeDevInfo.getName();
        mac = homeDevInfo.getMac();
        type = deviceType;
        location = homeDevInfo.getCityCode();
        version = deviceVersion;
        if(mAlarmList==null)
        {
            mAlarmList = new ArrayList<DeviceAlarm>();
        }
    }

    /**
     * Takes every persisted field directly; isCloudOnLine stays false and sortIndex keeps its
     * default.
     */
    public Device(String id, String name, String mac,
                  int typeId, long homeId, DeviceType type,
                      int status, String location, DeviceVersion version) {
        super();
        this.id = id;
        this.name = name;
        this.mac = mac;
        this.typeId = typeId;
        this.homeId = homeId;
        this.type = type;
        this.status = status;
        this.location = location;
        this.version = version;
        if(mAlarmList==null)
        {
            mAlarmList = new ArrayList<DeviceAlarm>();
        }
    }

    public  Device(String id, String name, String mac,
                   int typeId, long homeId, DeviceType type,
                   int status, String location, DeviceVersion version, int sortIndex)
    {

        // Delegating first means the alarm list is created before sortIndex is overridden.
        this(id, name, mac, typeId, homeId, type, status, location, version);
        this.sortIndex=sortIndex;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public DeviceVersion getVersion() {
        return version;
    }

    public void setVersion(DeviceVersion version) {
        this.version = version;
    }

    /**
     * Binds the live instance that changeStatus, isAlarm and the group-command helpers consult;
     * passing null makes them treat the device as offline or return null.
     */
    protected void setuSDKDevice(uSDKDevice uDev)
    {
            uDevice = uDev;
    }

    protected uSDKDevice getuSDKDevice()
    {
        return uDevice;
    }

    /*
    *  判断设备是否连接云端
    * */
    public boolean isCloundOnline()
    {
        // Returns the value captured from the home record at construction; nothing in this class
        // updates it later.
        return isCloudOnLine;
    }

    /*
    * 更新报警信息到设备列表
    * */
    public void setAlarm(ArrayList<DeviceAlarm> alarmList)
    {
        // Lazily creates the list for devices made by the no-arg constructor.
        if(mAlarmList==null)
        {
            mAlarmList = new ArrayList<DeviceAlarm>();
        }
        // Copies the entries instead of keeping the caller's list, so later changes to the
        // argument do not affect this device; a null argument makes addAll throw
        // NullPointerException.
        mAlarmList.clear();
        mAlarmList.addAll(alarmList);
    }

    public ArrayList<DeviceAlarm> getAlarm()
    {

        // Returns the internal list itself, so a caller that modifies it changes this device's
        // alarms.
        return mAlarmList;
    }

    /**
     * Told the result of every command this device sends (execOperation); null for none.
     */
    public void setOperationListener(OperationListener listener)
    {
        mOperationListener = listener;
    }



    public void setSortIndex(int index)
    {
        sortIndex=index;
    }

    public int getSortIndex()
    {
        return sortIndex;
    }

    /**
     * Empty hook in this class.
     */
    public void clearData()
    {

    }

    /**
     * Maps the live uSDK status onto this device's status: no live device gives OFFLINE, READY
     * gives RUN, and CONNECTED, OFFLINE or any other value gives OFFLINE.
     */
    protected void changeStatus()
    {
        int nStatus = Device.STATUS_OFFLINE;
        if (getuSDKDevice()==null)
        {
            nStatus = Device.STATUS_OFFLINE;
            setStatus(nStatus);
            return;
        }
        Log.i(TAG, "changeStatus mac=" + getMac()
                +", usdk status="+getuSDKDevice().getStatus());
        // This check is separate from the chain below, which only matches CONNECTED or OFFLINE, so
        // a READY device keeps RUN.
        if (uSDKDeviceStatusConst.STATUS_READY == getuSDKDevice().getStatus())
        {
            nStatus = Device.STATUS_RUN;
        }
        if (uSDKDeviceStatusConst.STATUS_CONNECTED == getuSDKDevice().getStatus())
        {
            nStatus = Device.STATUS_OFFLINE;
        }
        else if (uSDKDeviceStatusConst.STATUS_OFFLINE == getuSDKDevice().getStatus())
        {
            //设置为离线
            nStatus = Device.STATUS_OFFLINE;
        }

        setStatus(nStatus);
    }

    /**
     * Reports an alarm only when a live device is READY and has at least one alarm; only the first
     * alarm is examined.
     */
    public boolean isAlarm()
    {
        boolean bCheckAlarm = false;
        if (getuSDKDevice() == null
                || getuSDKDevice().getStatus() != uSDKDeviceStatusConst.STATUS_READY)
        {
            return bCheckAlarm;
        }
        ArrayList<uSDKDeviceAlarm> alarms = getuSDKDevice().getAlarmList();
        if (alarms != null && alarms.size() >= 1)
        {
            // The "no alarm" name is looked up by the device's uplus id; when the map has no entry
            // the value is null, equals returns false, and any first alarm counts as an alarm.
            String sNoAlarmId = DeviceConstants.NO_ALARM_ID_MAP.get(getuSDKDevice().getUplusId());
            bCheckAlarm = !alarms.get(0).getName().equals(sNoAlarmId);
        }
        return bCheckAlarm;
    }

    /**
     * Empty hook in this class.
     */
    protected void cacheAttribute(Context context, HashMap<String , uSDKDeviceAttribute> uAttrMap)
    {
    }


    protected String getCachedAttrKey(GroupCmdDependent grpCmd, String dependentAttrName)
    {
        // Concatenates without separators, so MAC "A1", command "mode" with value "2" and
        // dependent "temp" give "A1mode2temp"; each command value therefore has its own cached
        // dependent values.
        String key = getMac()+grpCmd.getCmd().getAttrname()+
                grpCmd.getCmd().getAttrvalue()+dependentAttrName;
        return key;
    }

    protected String getCachedAttrValue(Context context,
                                        GroupCmdDependent grpCmd, String dependentAttrName)
    {


        String key = getCachedAttrKey(grpCmd, dependentAttrName);
        // Returns whatever is stored under that key; getGroupDependentsList treats null or empty
        // as absent.
        return PreferencesUtils.getString(context, key);
    }

    /**
     * Builds the attribute list for a group command in the order of grpCmds; returns null without
     * a live device or without a name list, and grpCmdDependent must be non-null.
     */
    protected ArrayList<uSDKDeviceAttribute> getGroupDependentsList(Context context,
                                                                    String[] grpCmds, GroupCmdDependent grpCmdDependent)
    {
        uSDKDevice uDev = getuSDKDevice();
        if (uDev == null || grpCmds == null)
        {
            return null;
        }

        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        HashMap<String, uSDKDeviceAttribute> attrMap = uDev.getAttributeMap();
        // The label lets a matched dependent skip the remaining dependents and the live-map
        // lookup, so each name adds at most one attribute.
        outer:
        for(String cmd:grpCmds)
        {
            // A name equal to the command's own attribute adds the command's fixed name and value
            // instead of the live value.
            if (!cmd.equals(grpCmdDependent.getCmd().getAttrname()))
            {
                for (GroupCmdDependent.DependentCmd dependenttCmd: grpCmdDependent.getDependentCmd())
                {
                    String dependentAttrName = dependenttCmd.getAttrName();
                    //在依赖的attr中
                    if(cmd.equals(dependentAttrName))
                    {
                        //在依赖的命令中，根据依赖的命令·值·取缓存的属性值
                        String attrValue = getCachedAttrValue(context, grpCmdDependent, dependentAttrName);
                        Log.i(TAG, " add depend, dependentAttrName="+dependentAttrName+
                                ", attrValue="+attrValue);
                        // A missing, empty or refused cached value falls back to the dependent's
                        // default, so a dependent is always sent with some value.
                        if (attrValue==null || attrValue.isEmpty()
                                || dependenttCmd.isRefusedValue(attrValue))
                        {
                            attrValue = dependenttCmd.getDefValue();
                            Log.i(TAG, "add depend, from default attrValue="+attrValue);
                        }
                        arrList.add(new uSDKDeviceAttribute(dependentAttrName, attrValue));
                        continue outer;
                    }
                }
                //在不依赖的attr中
                uSDKDeviceAttribute attr = attrMap.get(cmd);
                if (attr != null)
                {
                    // Copies into new attribute objects, so the list holds the values as they were
                    // at this moment.
                    arrList.add(new uSDKDeviceAttribute(attr.getAttrname(), attr.getAttrvalue()));
                }
            }
            else
            {
                 arrList.add(new uSDKDeviceAttribute(grpCmdDependent.getCmd().getAttrname(),
                        grpCmdDependent.getCmd().getAttrvalue()));
            }
        }
        return arrList;
    }

    protected ArrayList<uSDKDeviceAttribute> getGroupCmdAttribute()
    {
        // Returns null in this class.
        return null;
    }

    /**
     * Snapshots the current live values for the listed names, in list order, skipping names the
     * live map lacks; returns null without a live device or list, and an empty list when nothing
     * matches.
     */
    protected ArrayList<uSDKDeviceAttribute> getGroupCmdAttribute(String[] grpCmdList)
    {
        uSDKDevice uDev = getuSDKDevice();
        if (uDev == null || grpCmdList == null)
        {
            return null;
        }

        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        HashMap<String, uSDKDeviceAttribute> attrMap = uDev.getAttributeMap();
        for(String grpCmd : grpCmdList)
        {
            uSDKDeviceAttribute attr = attrMap.get(grpCmd);
            if (attr != null)
            {
                Log.i(TAG, "getGroupCmdAttribute cmd="+grpCmd+", attr="+attr);
                arrList.add(new uSDKDeviceAttribute(attr.getAttrname(), attr.getAttrvalue()));
            }
        }
        return arrList;

    }

    /*
    *  同步发送命令，返回命令执行的错误信息
    * */
    public DeviceCmdErrorInfo execOperation(List<uSDKDeviceAttribute> attrs, int cmdSn, int groupCmd)
    {
        // Resolves the device through the manager singleton by MAC rather than the bound field, so
        // commands work without setuSDKDevice but fail with ERR_NO_DEVICE when the manager has no
        // device for this MAC.
        uSDKDevice uDevice = uSDKDeviceManager.getSingleInstance().getDevice(this.mac);
        DeviceCmdErrorInfo errInfo = new DeviceCmdErrorInfo();
        // The listener is not notified for a missing device; only the returned error info reports
        // it.
        if (uDevice == null)
        {
            errInfo.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
        }
        else
        {
            // The numeric group command is passed as its decimal string, e.g. 3 becomes "3", and
            // the returned constant is wrapped together with cmdSn.
            uSDKErrorInfo uErrInfo = new uSDKErrorInfo(uDevice.execDeviceOperation(attrs, cmdSn, String.valueOf(groupCmd)), cmdSn);
            errInfo.setuSdkError(uErrInfo);
            if (mOperationListener!=null)
            {
                mOperationListener.onResult(this, errInfo);
            }
        }
        Log.i(TAG, "execOperation result="+errInfo.toString());
        return errInfo;
    }

    /**
     * Same flow as the int variant, but the group command string is passed unchanged and the raw
     * error constant is stored without cmdSn.
     */
    public DeviceCmdErrorInfo execOperation(List<uSDKDeviceAttribute> attrs, int cmdSn, String groupCmd)
    {
        uSDKDevice uDevice = uSDKDeviceManager.getSingleInstance().getDevice(this.mac);
        DeviceCmdErrorInfo errInfo = new DeviceCmdErrorInfo();
        if(uDevice==null)
        {
            errInfo.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
        }
        else
        {
            uSDKErrorConst uErrConst = uDevice.execDeviceOperation(attrs, cmdSn, groupCmd);
            errInfo.setuSdkError(uErrConst);
            if (mOperationListener!=null)
            {
                mOperationListener.onResult(this, errInfo);
            }
        }
        Log.i(TAG, "execOperation result="+errInfo.toString());
        return errInfo;
    }

    /*
    *  异步发送命令，在线程池中执行，结果通过callback返回
    * */
    public void asynExecOperation(final List<uSDKDeviceAttribute> attrs, final int cmdSn, final String groupCmd,
         final OperationResultCallback callback)
    {
        final Device  theDevice = this;
        Runnable runable= new Runnable(){
            @Override
            public void run(){
                DeviceCmdErrorInfo err =theDevice.execOperation(attrs, cmdSn,groupCmd );
                callback.onResult(err);
            }
        };
        OperatorThreadPool.execute(runable);
    }

    public void asynExecOperation(final List<uSDKDeviceAttribute> attrs, final int cmdSn, final int groupCmd,
                                  final OperationResultCallback callback)
    {
        final  Device theDevice = this;
        Runnable runable=new Runnable(){
            @Override
            public void run(){
                DeviceCmdErrorInfo err=theDevice.execOperation(attrs, cmdSn, groupCmd);
                callback.onResult(err);
            }
        };
        OperatorThreadPool.execute(runable);

    }


    /**
     * The older device list's model for a type identifier (the older DeviceFactory.getDevice) (one of DeviceConstants.TYPEID_*, in
     * any case), still empty; any other type gets the plain Device.
     */
    public static Device getDevice(String typeIdentifier) {
        // Null is turned into an empty string before lower-casing so that toLowerCase cannot
        // throw; matching then compares against the constants exactly as written.
        String typeId = typeIdentifier == null ? "" : typeIdentifier.toLowerCase();
        if (DeviceConstants.TYPEID_AIRCONDITIONOR.equals(typeId)) {
            return new AirConditionor();
        } else if (DeviceConstants.TYPEID_AIRBOX.equals(typeId)) {
            return new AirBox();
        } else if (DeviceConstants.TYPEID_AIRMAGICBOX.equals(typeId)) {
            return new AirMagicbox();
        } else if (DeviceConstants.TYPEID_AIRCLEANER.equals(typeId)) {
            return new AirCleaner();
        } else if (DeviceConstants.TYPEID_REFRIGERATOR.equals(typeId)) {
            return new Refrigerator();
        } else if (DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE.equals(typeId)) {
            return new PulsatorWashingMachine();
        } else if (DeviceConstants.TYPEID_DRUM_WASHING_MACHINE.equals(typeId)) {
            return new DrumWashingMachine();
        } else if (DeviceConstants.TYPEID_WATER_HEATER.equals(typeId)) {
            return new WaterHeater();
        } else if (DeviceConstants.TYPEID_RANGEHOOD.equals(typeId)) {
            return new RangeHood();
        } else if (DeviceConstants.TYPEID_DISINFECTIONCABINT.equals(typeId)) {
            return new DisinfectionCabinet();
        }
        // Any identifier that matches no constant gets a plain Device with no alarm list.
        return new Device();
    }

    /**
     * The same model as getDevice(String), built from the home's device record; null for no
     * record.
     */
    public static Device getDevice(Context context, HomDevInfo info) {
        // A null record yields null instead of a device.
        if (info == null) {
            return null;
        }
        // Applies the same null-safe lower-casing and comparison chain as getDevice(String),
        // passing the record to the chosen constructor.
        String typeId = info.getTypeIdentifier() == null ? "" : info.getTypeIdentifier().toLowerCase();
        if (DeviceConstants.TYPEID_AIRCONDITIONOR.equals(typeId)) {
            return new AirConditionor(info);
        } else if (DeviceConstants.TYPEID_AIRBOX.equals(typeId)) {
            return new AirBox(info);
        } else if (DeviceConstants.TYPEID_AIRMAGICBOX.equals(typeId)) {
            return new AirMagicbox(info);
        } else if (DeviceConstants.TYPEID_AIRCLEANER.equals(typeId)) {
            return new AirCleaner(info);
        } else if (DeviceConstants.TYPEID_REFRIGERATOR.equals(typeId)) {
            return new Refrigerator(info);
        } else if (DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE.equals(typeId)) {
            return new PulsatorWashingMachine(info);
        } else if (DeviceConstants.TYPEID_DRUM_WASHING_MACHINE.equals(typeId)) {
            return new DrumWashingMachine(info);
        } else if (DeviceConstants.TYPEID_WATER_HEATER.equals(typeId)) {
            return new WaterHeater(info);
        } else if (DeviceConstants.TYPEID_RANGEHOOD.equals(typeId)) {
            return new RangeHood(info);
        } else if (DeviceConstants.TYPEID_DISINFECTIONCABINT.equals(typeId)) {
            return new DisinfectionCabinet(info);
        }
        return new Device(info);
    }

    /**
     * Uses the MAC as both id and mac; name, location, typeId and homeId are left unset, and
     * sdkDevice must be non-null because its MAC is read before any check.
     */
    public static Device  fromUsdkDevice(uSDKDevice sdkDevice){
            Device device = new Device();
            device.setId(sdkDevice.getDeviceMac());
            device.setMac(sdkDevice.getDeviceMac());
            device.setStatus(getDeviceStatusFromUsdkDevice(sdkDevice));

            // Type fields come from the SDK: the type's string form, the middle type as a decimal
            // string, the special id and the uplus id as the type identifier.
            DeviceType type = new DeviceType(sdkDevice.getType().toString(),
                    String.valueOf(sdkDevice.getMiddleType()),
                    sdkDevice.getSpecialId(),
                    sdkDevice.getUplusId());
            device.setType(type);

            device.setVersion(new DeviceVersion(sdkDevice.getSmartLinkSoftwareVersion(),
                    sdkDevice.getSmartLinkHardwareVersion(),sdkDevice.getSmartLinkDevfileVersion(),
                    sdkDevice.getSmartlinkPlatform(),sdkDevice.getEProtocolVer()));

            return device;
    }

    /**
     * Gives RUN only for READY; null, CONNECTED, OFFLINE or any other status leaves the initial
     * OFFLINE, since those branches are empty.
     */
    public static int  getDeviceStatusFromUsdkDevice(uSDKDevice sdkDevice) {
           int deviceStatus = Device.STATUS_OFFLINE;
           if(sdkDevice!=null){
               Log.i(TAG, "getDeviceStatusFromUsdkDevice mac=" + sdkDevice.getDeviceMac()
                       +", usdk status="+sdkDevice.getStatus());
               if (uSDKDeviceStatusConst.STATUS_READY == sdkDevice.getStatus())
               {
                   deviceStatus = Device.STATUS_RUN;
               }
               else if (uSDKDeviceStatusConst.STATUS_CONNECTED == sdkDevice.getStatus())
               {
               }
               else if (uSDKDeviceStatusConst.STATUS_OFFLINE == sdkDevice.getStatus())
               {
               }
           }
           return  deviceStatus;
    }

    public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap){
        // Returns null in this class.
        return null;
    }

    @Override
    public String toString() {
        // Leaves out sortIndex, alarms, the cloud flag and the live device.
        return "Device [id="+id+ ", name=" + name + ", mac=" + mac
                + ", typeId=" + typeId + ", homeId=" + homeId
                + ", type=" + type + ", status=" + status + ", location=" + location
                + ", version=" + version + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here defines the parcel layout read by the Parcel constructor; a new
        // field must be added at the same position in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mac);
        dest.writeInt(typeId);
        dest.writeLong(homeId);
        dest.writeParcelable(type, flags);
        dest.writeInt(status);
        dest.writeString(location);
        dest.writeParcelable(version, flags);
        dest.writeInt(sortIndex);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            // Always builds a plain Device, whatever class wrote the parcel, so only the fields
            // declared here survive.
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };


    public HomDevInfo toHomDevInfo(){

        // Requires non-null type and version, since their getters are called directly; the
        // record's positions between platform and location are filled with empty strings.
        HomDevInfo homDevInfo = new HomDevInfo(
                this.id,
                this.mac,
                this.name,
                this.type.getType(),
                this.type.getSubType(),
                this.type.getSpecialCode(),
                this.type.getTypeIdentifier(),
                this.version.geteProtocolVer(),
                this.version.getSmartLinkSV(),
                this.version.getSmartLinkHV(),
                this.version.getSmartLinkDV(),
                this.version.getSamrtLinkPlatform(),
                "", "",
                this.location);
        return homDevInfo;
    }

    /**
     * 更新设备信息，包括名称、位置
     * @param handler 更新设备结果回调
     */
    public void updateDeviceInfo(final Context context, final ResultHandler<UplusResult> handler){

            HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult> () {
                @Override
                public void onResult(final HDBaseResult result, final HDError error) {
                     // On OK the handler is told of success first, then this device is pushed into
                     // the current user's HomeManager if both exist; any other error type goes to
                     // onFailure and leaves local state unchanged.
                     if(error.getErrorType()== ErrorType.OK) {
                         handler.onSuccess(new UplusResult ());
                         User  currentUSer = UserManager.getInstance ( context ).getCurrentUser ();
                         if(currentUSer != null){
                             HomeManager homeManager = currentUSer.getHomeManager ();
                             if(homeManager != null) {
                                 homeManager.updateDeviceInfo (Device.this );
                             }
                         }
                     } else {
                         handler.onFailure (error,new UplusResult ());
                     }
                }

            };

            ASProtocol.getInstance(context).setDeviceInHome(context, this.homeId, UserManager.getInstance(context).getCurrentUser().getId(), this.toHomDevInfo(), callback);
    }

    /*
    * @hide
    * */
    public void updateFromHomDevInfo(HomDevInfo homeDevInfo)
    {
        Log.d(TAG, "updateFromHomDevInfo homDevInfo=" + homeDevInfo);
        if (homeDevInfo != null)
        {
            DeviceType deviceType = new DeviceType(homeDevInfo.getType(),
                    homeDevInfo.getSubType(), homeDevInfo.getSpecialCode(), homeDevInfo.getTypeIdentifier());
            DeviceVersion deviceVersion =new
                    DeviceVersion(homeDevInfo.getSmartLinkSoftwareVersion(),
                    homeDevInfo.getSmartLinkHardwareVersion(),
                    homeDevInfo.getSmartLinkDevfileVersion(),
                    homeDevInfo.getSmartLinkPlatform(),
                    homeDevInfo.geteProtocolVer());
            name = homeDevInfo.getName();
            type = deviceType;
            location = homeDevInfo.getCityCode();
            version = deviceVersion;
        }
    }

    @Override
    public int compareTo(Device another) {
        // Sorts by ascending sortIndex: indexes 2 and 5 give -3, so index 2 comes first, and equal
        // indexes compare as 0.
        return getSortIndex()-another.getSortIndex();
    }
}
