/*
 * Computes a ranking score for one device in the device list; a higher score means the device is
 * shown earlier. setUpDevice derives the type id and location from the device. getSortId then adds
 * to the shared sortId in a fixed order: 10000 for certain types while running or alarming, a
 * 100–300 bonus by type group weighted by location, a small per-type deduction, and 1000 when not
 * offline. A single shared instance holds this per-device state, so it serves one device at a
 * time.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

/**
 * 类功能描述：设备列表设备排序规则
 */
public class SortUpDeviceUtil {
    //排序id，数字越大，越靠前
    private int sortId;
    private UpLegacyDevice upDevice;
    private int typeId;
    private String position;
    private boolean isNeedSortByName;

    //设备所在位置
    private String deviceLoca;
    // 用户当位置的枚举
    private static final int POSITION_KITCHEN = 0;
    private static final int POSITION_LIVROOM = 1;
    private static final int POSITION_TOILET = 2;
    private static final int POSITION_BEDROOM = 3;
    private static final int POSITION_OTHER = 4;

    private static SortUpDeviceUtil sortUpDeviceUtil;

    /**
     * Indexed by the POSITION_* constants; getPositionNum matches the device location against
     * these same strings.
     */
    private String[] defaultLocation = {"厨房", "客厅", "卫生间", "卧室", "其他位置"};

    /**
     * Lazily creates one shared instance, so every caller gets the same object and the same
     * per-device fields.
     */
    public static SortUpDeviceUtil getInstance() {
        if (sortUpDeviceUtil == null) {
            sortUpDeviceUtil = new SortUpDeviceUtil();
        }
        return sortUpDeviceUtil;
    }

    /**
     * 获取id排序
     */
    public int getSortId() {
        // Each step reads and adds to the current sortId, which is not reset here, so without
        // setSortId(0) the previous score carries over. Example from 0: type 2 in the kitchen,
        // online, gives +0, +200, −4, +1000 = 1196. Type 7 running in the toilet gives +10000,
        // +300, −2, +1000 = 11298.
        sortId = sortBySpecialDevice();
        sortId = sortByPositionCard();
        sortId = sortByDevice();
        sortId = sortByOnline();
        // While the flag is false, the name step is skipped.
        if (isNeedSortByName) {
            sortId = sortByName();
        }
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public UpLegacyDevice getUpDevice() {
        return upDevice;
    }

    public void setUpDevice(UpLegacyDevice upDevice) {
        // Must run before getSortId or getPositionNum, because typeId and deviceLoca are set only
        // here. The cloud device is cast to CloudExtendDevice, and an empty location becomes the
        // last defaultLocation entry.
        this.typeId = DeviceUtil.getTypeFromIdentifier(upDevice.getTypeId());
        CloudExtendDevice extendDevice = (CloudExtendDevice) upDevice.getCloudDevice();
        this.deviceLoca = TextUtils.isEmpty(extendDevice.getDeviceLoca()) ? defaultLocation[POSITION_OTHER] : extendDevice.getDeviceLoca();
        this.upDevice = upDevice;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 拿到位置的数字化表示
     *
     * @return
     */
    public int getPositionNum() {
        // Any location not matched below yields POSITION_LIVROOM and so gets living-room weights.
        // This includes the last defaultLocation entry, which setUpDevice substitutes for an empty
        // location.
        int position = POSITION_LIVROOM;
        if (deviceLoca.equals(defaultLocation[POSITION_KITCHEN])) {
            position = POSITION_KITCHEN;
        } else if (deviceLoca.equals(defaultLocation[POSITION_TOILET])) {
            position = POSITION_TOILET;
        } else if (deviceLoca.equals(defaultLocation[POSITION_BEDROOM])) {
            position = POSITION_BEDROOM;
        } else if (deviceLoca.equals(defaultLocation[POSITION_LIVROOM])) {
            position = POSITION_LIVROOM;
        }
        return position;
    }

    /**
     * 按照指定的设备类型，如果设备运行中，设备ID加上一万
     */
    private int sortBySpecialDevice() {
        // Only these types can earn the 10000 bonus, and only while RUNNING or ALARM. Any other
        // device scores at most 300 + 1000, so every bonused device ranks above all devices
        // without the bonus.
        boolean isSort = false;
        switch (this.typeId) {
            case 7:
            case 37:
            case 39:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 80:
            case 113:
                isSort = true;
                break;
            default:
                break;
        }
        if (isSort && isRunning()) {
            sortId = sortId + 10000;
        }
        return sortId;
    }

    /**
     * 判断设备是否正在运行
     *
     * @return
     */
    private boolean isRunning() {
        UpDeviceStatus upDeviceStatus = upDevice.getDeviceStatus();
        // ALARM counts as running here.
        if (upDeviceStatus == UpDeviceStatus.RUNNING || upDeviceStatus == UpDeviceStatus.ALARM) {
            return true;
        }
        return false;
    }

    /**
     * 判断并且将设备按在线和离线排序
     *
     * @return
     */
    private int sortByOnline() {
        // Any status other than OFFLINE adds 1000, which outweighs the largest location bonus
        // (300) plus any type deduction.
        if (upDevice.getDeviceStatus() != UpDeviceStatus.OFFLINE) {
            sortId = sortId + 1000;
        }
        return sortId;
    }

    /**
     * 判断并且将设备按照位置归属卡片排序
     *
     * @return
     */
    private int sortByPositionCard() {
        // 各组设备的加分随所在位置而定
        int sort_1 = 300;
        int sort_2 = 200;
        int sort_3 = 100;
        // Location only changes which type group gets 300, 200 or 100: the kitchen favours the
        // second group, the toilet the third, and the living room and bedroom the first.
        switch (getPositionNum()) {
            case POSITION_KITCHEN:
                sort_1 = 200;
                sort_2 = 300;
                sort_3 = 100;
                break;
            case POSITION_LIVROOM:
            case POSITION_BEDROOM:
                sort_1 = 300;
                sort_2 = 200;
                sort_3 = 100;
                break;
            case POSITION_TOILET:
                sort_1 = 200;
                sort_2 = 100;
                sort_3 = 300;
                break;
            default:
                sort_1 = 300;
                sort_2 = 200;
                sort_3 = 100;
                break;
        }
        // Types outside all three lists get no bonus; e.g. type 37 in a bedroom gets sort_2 = 200.
        switch (this.typeId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 38:
                sortId = sortId + sort_1;
                break;
            case 5:
            case 9:
            case 16:
            case 17:
            case 18:
            case 23:
            case 25:
            case 36:
            case 37:
            case 40:
            case 97:
            case 102:
            case 1112:
                sortId = sortId + sort_2;
                break;
            case 7:
            case 8:
            case 22:
            case 33:
            case 35:
            case 39:
            case 41:
            case 49:
            case 50:
            case 51:
            case 52:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 80:
            case 113:
            case 258:

                sortId = sortId + sort_3;
                break;

            default:
                //Other
                break;
        }

        return sortId;
    }


    private int sortByDevice() {
        //设备种类排序
        int sortScore;//当前设备的得分
        // The score is subtracted, so within a group a higher score moves a type down, e.g. type 9
        // loses 7. Scores run 0–7, below the 100 gap between group bonuses, so they only order
        // types inside a group.
        switch (this.typeId) {
            case 1:
                sortScore = 1;
                break;
            case 2:
                sortScore = 4;
                break;
            case 3:
                sortScore = 2;
                break;
            case 4:
                sortScore = 3;
                break;
            case 5:
            case 23:
            case 97:
            case 1112:
                sortScore = 1;
                break;
            case 7:
            case 35:
            case 39:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 80:
            case 113:
            case 256:
            case 258:
                sortScore = 2;
                break;
            case 8:
            case 22:
            case 33:
            case 41:
            case 49:
            case 50:
            case 51:
            case 52:
                sortScore = 1;
                break;
            case 9:
            case 25:
                sortScore = 7;
                break;
            case 16:
                sortScore = 6;
                break;
            case 17:
            case 40:
            case 102:
                sortScore = 3;
                break;
            case 18:
            case 36:
                sortScore = 4;
                break;
            case 37:
                sortScore = 2;
                break;
            default:
                sortScore = 0;
                break;
        }
        //最终分数    == 上一个分数 - 当前设备的得分
        this.sortId = this.sortId - sortScore;

        return this.sortId;
    }

    /**
     * 设备按照名称排序
     *
     */
    private int sortByName() {
        // Returns sortId unchanged, so setting isNeedSortByName does not alter the score.
        return sortId;
    }
}
