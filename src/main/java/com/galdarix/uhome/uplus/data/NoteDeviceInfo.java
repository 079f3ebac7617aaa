/*
 * Describes a note device chosen by code, with its name, icon pair, url, version and a numeric
 * devNum. The two-argument constructor derives icons and devNum from the code through the two
 * lookup methods. The four-argument and JSON constructors do not, so icon stays as given or null
 * and devNum stays 0 unless set later. The JSON form reads devName, devCode, url and version from
 * a nested data object and only logs when the input or data is missing.
 */
package com.galdarix.uhome.uplus.data;

import android.util.Log;

import com.galdarix.uhome.uplus.R;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class NoteDeviceInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -3024419452887967704L;
    private static final String TAG = NoteDeviceInfo.class.getSimpleName();
    private String devName;
    private String devCode;
    /**
     * Two drawable resource ids: index 0 for the default look, index 1 for the selected look.
     */
    private int[] icon;
    private String url;
    private String version;
    /**
     * -1 marks a code with no mapping; 0 means the value was never derived.
     */
    private int devNum;

    public NoteDeviceInfo() {
    }

    public NoteDeviceInfo(String devName, String devCode) {
        this.devName = devName;
        this.devCode = devCode;
        icon = getIconByCode(devCode);
        devNum = getDevNumByCode(devCode);
    }

    /**
     * Uses the supplied icon array as is and does not derive devNum, so it remains 0 and version
     * stays null.
     */
    public NoteDeviceInfo(String devName, String devCode, int[] icon, String url) {
        this.devName = devName;
        this.devCode = devCode;
        this.icon = icon;
        this.url = url;
    }

    /**
     * A null argument or a missing data object leaves every field at its default; icon and devNum
     * are not derived even when devCode is present.
     */
    public NoteDeviceInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.d(TAG, "jsonObject is null, cannot get EmNoteInfo from json!");
        } else {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                devName = data.optString("devName");
                devCode = data.optString("devCode");
                url = data.optString("url");
                version = data.optString("version");
            } else {
                Log.d(TAG, "json data is null, cannot get EmNoteInfo from json!");
            }
        }
    }

    /**
     * Exact string match on two-digit codes "01" to "17"; any other value, including null or "1"
     * without the leading zero, falls back to the 00 pair, and equals on the literal keeps null
     * from throwing. Always returns a fresh two-element array. Example: "05" gives the device05
     * default and selected drawables.
     */
    public int[] getIconByCode(String code) {
        int[] icon = new int[2];
        if ("01".equals(code)) {
            icon[0] = R.drawable.ic_note_device01_default;
            icon[1] = R.drawable.ic_note_device01_selected;
        } else if ("02".equals(code)) {
            icon[0] = R.drawable.ic_note_device02_default;
            icon[1] = R.drawable.ic_note_device02_selected;
        } else if ("03".equals(code)) {
            icon[0] = R.drawable.ic_note_device03_default;
            icon[1] = R.drawable.ic_note_device03_selected;
        } else if ("04".equals(code)) {
            icon[0] = R.drawable.ic_note_device04_default;
            icon[1] = R.drawable.ic_note_device04_selected;
        } else if ("05".equals(code)) {
            icon[0] = R.drawable.ic_note_device05_default;
            icon[1] = R.drawable.ic_note_device05_selected;
        } else if ("06".equals(code)) {
            icon[0] = R.drawable.ic_note_device06_default;
            icon[1] = R.drawable.ic_note_device06_selected;
        } else if ("07".equals(code)) {
            icon[0] = R.drawable.ic_note_device07_default;
            icon[1] = R.drawable.ic_note_device07_selected;
        } else if ("08".equals(code)) {
            icon[0] = R.drawable.ic_note_device08_default;
            icon[1] = R.drawable.ic_note_device08_selected;
        } else if ("09".equals(code)) {
            icon[0] = R.drawable.ic_note_device09_default;
            icon[1] = R.drawable.ic_note_device09_selected;
        } else if ("10".equals(code)) {
            icon[0] = R.drawable.ic_note_device10_default;
            icon[1] = R.drawable.ic_note_device10_selected;
        } else if ("11".equals(code)) {
            icon[0] = R.drawable.ic_note_device11_default;
            icon[1] = R.drawable.ic_note_device11_selected;
        } else if ("12".equals(code)) {
            icon[0] = R.drawable.ic_note_device12_default;
            icon[1] = R.drawable.ic_note_device12_selected;
        } else if ("13".equals(code)) {
            icon[0] = R.drawable.ic_note_device13_default;
            icon[1] = R.drawable.ic_note_device13_selected;
        } else if ("14".equals(code)) {
            icon[0] = R.drawable.ic_note_device14_default;
            icon[1] = R.drawable.ic_note_device14_selected;
        } else if ("15".equals(code)) {
            icon[0] = R.drawable.ic_note_device15_default;
            icon[1] = R.drawable.ic_note_device15_selected;
        } else if ("16".equals(code)) {
            icon[0] = R.drawable.ic_note_device16_default;
            icon[1] = R.drawable.ic_note_device16_selected;
        } else if ("17".equals(code)) {
            icon[0] = R.drawable.ic_note_device17_default;
            icon[1] = R.drawable.ic_note_device17_selected;
        } else {
            icon[0] = R.drawable.ic_note_device00_default;
            icon[1] = R.drawable.ic_note_device00_selected;

        }
        return icon;
    }

    /**
     * Maps codes "01" to "16" to fixed numbers; "17", unknown codes and null return -1. Example:
     * "08" returns 16 and "11" returns 4097.
     */
    public int getDevNumByCode(String code) {
        int devNum = -1;
        if ("01".equals(code)) {
            devNum = 5;//空调设置天数5
        } else if ("02".equals(code)) {
            devNum = 1;//洗碗机设置天数1
        } else if ("03".equals(code)) {
            devNum = 3;//干衣机设置天数3
        } else if ("04".equals(code)) {
            devNum = 2;//扫地机设置天数2
        } else if ("05".equals(code)) {
            devNum = 4;//冰箱设置天数4
        } else if ("06".equals(code)) {
            devNum = 6;//电热壶设置天数6
        } else if ("07".equals(code)) {
            devNum = 8;//电视设置天数8
        } else if ("08".equals(code)) {
            devNum = 16;//洗衣机设置天数16
        } else if ("09".equals(code)) {
            devNum = 9;//热水器设置天数9
        } else if ("10".equals(code)) {
            devNum = 18;//净水器设置天数18
        } else if ("11".equals(code)) {
            devNum = 4097;//烤箱
        } else if ("12".equals(code)) {
            devNum = 4099;//烹饪机
        } else if ("13".equals(code)) {
            devNum = 4098;//微波炉
        } else if ("14".equals(code)) {
            devNum = 17;//速冻柜设置天数17
        } else if ("15".equals(code)) {
            devNum = 19;//烟灶设置天数19
        } else if ("16".equals(code)) {
            devNum = 4100;//水厂
        }
        return devNum;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevCode() {
        return devCode;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public int[] getIcon() {
        return icon;
    }

    public void setIcon(int[] icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDevNum() {
        return devNum;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    /**
     * Arrays.toString prints the two resource ids instead of the array's identity; a null icon
     * prints as null.
     */
    @Override
    public String toString() {
        return "NoteDeviceInfo [devName=" + devName + ", devCode=" + devCode
                + ", icon=" + Arrays.toString(icon) + ", url=" + url
                + ", version=" + version + ", devNum=" + devNum + "]";
    }
}
