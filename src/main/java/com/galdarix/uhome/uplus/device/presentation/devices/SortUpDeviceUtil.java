/*
 * Builds an integer sort score for one device. setDeviceInfo derives the type code and room text,
 * then getSortId runs the scoring steps in a fixed order on the shared sortId field. Type 917506
 * gains 10000 when it is running or alarming, each of three type groups gains 100, 200 or 300
 * depending on the room, a small per-type weight is subtracted, and any status other than OFFLINE
 * adds 1000. One instance is shared through getInstance, so its fields hold whatever the last
 * caller set.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

public class SortUpDeviceUtil {
    private int sortId;
    private DeviceInfo deviceInfo;
    private String deviceLoca;
    private int typeCode;
    private String position;
    private static SortUpDeviceUtil sortUpDeviceUtil;
    private static final int POSITION_KITCHEN = 0;// 厨房
    private static final int POSITION_LIVROOM = 1;// 客厅
    private static final int POSITION_TOILET = 2;// 卫生间
    private static final int POSITION_BEDROOM = 3;// 卧室
    private static final int POSITION_OTHER = 4;// 其他位置

    private boolean isNeedSortByName;
    /**
     * Room names in the same order as the POSITION_ constants; index 4, the other-location entry,
     * is the fallback for a device with no position text.
     */
    private String[] defaultLocation = new String[]{"厨房","客厅","卫生间","卧室","其他位置"};


    public static SortUpDeviceUtil getInstance() {
        if (sortUpDeviceUtil == null) {
            sortUpDeviceUtil = new SortUpDeviceUtil();
        }
        return sortUpDeviceUtil;
    }


    /**
     * setDeviceInfo must run first, because the steps dereference deviceInfo and deviceLoca. Each
     * step reads and rewrites the sortId field, so the result builds on whatever value the field
     * held at the start. Example: sortId 0, with an online kitchen device of type 65536. The
     * special step adds 0, the room step gives 200, the device step subtracts 4 for 196, and the
     * online step adds 1000 for a result of 1196.
     */
    public int getSortId() {
        sortId = sortBySpecialDevice();
        sortId = sortByPositionCard();
        // sortByDevice only returns the adjusted value, so this assignment is what keeps the
        // subtraction.
        sortId = sortByDevice();
        sortId = sortByOnline();
        if (isNeedSortByName) {// 名称排序
            sortId = sortByName();
        }
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Derives the type code and room text once so the scoring steps need not re-read them. An
     * empty position becomes the other-location entry, which getPositionNum then scores as living
     * room. A null deviceInfo throws here.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        typeCode = DeviceUtils.getDeviceTypeCode(deviceInfo.getTypeId());
        deviceLoca = TextUtils.isEmpty(deviceInfo.getBasic().getPosition()) ? defaultLocation[4] : deviceInfo.getBasic().getPosition();
        this.deviceInfo = deviceInfo;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Checks kitchen, toilet, bedroom and then living room. Any other text, including the
     * other-location fallback, also yields POSITION_LIVROOM, so POSITION_OTHER is never returned.
     * For example, an empty position is stored as the other-location text and maps to 1.
     */
    public int getPositionNum(){
        return deviceLoca.equals(defaultLocation[0]) ? POSITION_KITCHEN :
                (deviceLoca.equals(defaultLocation[2]) ? POSITION_TOILET
                        :(deviceLoca.equals(defaultLocation[3]) ? POSITION_BEDROOM :
                                (deviceLoca.equals(defaultLocation[1]) ? POSITION_LIVROOM :POSITION_LIVROOM)
        ));
    }

    // 特殊设备排序，正在使用或报警状态排在第一位
    private int sortBySpecialDevice() {
        switch (typeCode) {
            // Only this type code can get the boost. At 10000 it exceeds the largest room bonus
            // (300) and the online bonus (1000) combined.
            case 917506:
                if (isRunning()) {
                    sortId = sortId + 10000;
                }
                break;
            default:
                break;
        }
        return sortId;
    }

    /**
     * 设备是否正在运行
     */
    private boolean isRunning() {
        UpDeviceStatus statusEnu = deviceInfo.getDevice().getDeviceStatus();
        // ALARM counts as running, so an alarming device also gets the boost.
        if (statusEnu == UpDeviceStatus.RUNNING || statusEnu == UpDeviceStatus.ALARM) {
            return true;
        }
        return false;
    }

    // 在线排序，在线设备优先排列
    private int sortByOnline() {
        // Any status other than OFFLINE, including RUNNING and ALARM, earns the 1000 bonus.
        if (deviceInfo.getDevice().getDeviceStatus() != UpDeviceStatus.OFFLINE) {
            sortId = sortId + 1000;
        }
        return sortId;
    }

    // 房间分类排序，按所在房间给各大类设备不同的加权
    private int sortByPositionCard() {
        int wash;
        int power;
        int sublime;
        // Each room gives the three type groups a distinct weight of 100, 200 or 300. For example,
        // the toilet gives wash types 300, while living room and bedroom give power types 300.
        switch (getPositionNum()){
            case POSITION_KITCHEN:
                wash = 100;
                power = 200;
                sublime = 300;
                break;
            case POSITION_LIVROOM:
            case POSITION_BEDROOM:
                sublime = 200;
                power = 300;
                wash = 100;
                break;
            case POSITION_TOILET:
                wash = 300;
                power = 200;
                sublime = 100;
                break;
            default: // 大类定义没有“其他”位置，逻辑进不到该处理；
                sublime = 200;
                power = 300;
                wash = 100;
        }
        switch (typeCode) {
            case 65536:
            case 131072:
            case 131073:
            case 196608:
            case 262144:
                sortId = sortId + power;
                break;
            case 458752:
            case 458753:
            case 458754:
            case 589824:
            case 655360:
            case 655361:
            case 655362:
            case 655363:
            case 851968:
            case 851969:
            case 917506:
            case 983040:
            case 1441792:
            case 1507328:
                sortId = sortId + sublime;
                break;
            case 1376257:
            case 1376258:
            case 1376259:
            case 1376260:
            case 1376261:
            case 1376262:
            case 1376263:
            case 1376264:
            case 1376267:
            case 1376268:
            case 1376269:
            case 1376270:
            case 1376271:
            case 1376272:
            case 1376273:
            case 1376275:
            case 1376276:
            case 1376277:
                sortId = sortId + wash;
                break;
            default:
                break;
        }
        return sortId;
    }

    // 同房间同一类的设备之间排序,根据设备不同的权重进行排序
    private int sortByDevice() {
        // Weights run from 1 to 7 and are subtracted, so within one room group a larger weight
        // gives a lower score, and unlisted types keep 0. For example, type 458752 subtracts 7 and
        // type 131072 subtracts 1.
        int weight = 0;
        switch (typeCode) {
            case 65536:
                weight = 4;
                break;
            case 131072:
                weight = 1;
                break;
            case 196608:
                weight = 2;
                break;
            case 262144:
                weight = 3;
                break;
            case 458752:
            case 458753:
            case 458754:
                weight = 7;
                break;
            case 589824:
            case 851968:
            case 851969:
                weight = 3;
                break;
            case 655360:
            case 655361:
            case 655362:
            case 655363:
                weight = 1;
                break;
            case 917506:
                weight = 2;
                break;
            case 983040:
                weight = 6;
                break;
            case 1376257:
            case 1376258:
            case 1376259:
            case 1376260:
            case 1376261:
            case 1376262:
            case 1376263:
            case 1376264:
            case 1376267:
            case 1376268:
            case 1376269:
            case 1376270:
            case 1376271:
            case 1376272:
            case 1376273:
            case 1376274:
            case 1376275:
            case 1376276:
            case 1376277:
                weight = 1;
                break;
            case 1441792:
            case 1507328:
                weight = 4;
                break;

            default:
                break;
        }

        return sortId - weight;
    }

    // 名称排序，目前原样返回
    private int sortByName() {
        return sortId;
    }
}
