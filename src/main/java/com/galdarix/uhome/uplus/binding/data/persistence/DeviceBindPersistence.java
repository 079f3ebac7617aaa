package com.galdarix.uhome.uplus.binding.data.persistence;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroupResponse;
import com.google.gson.Gson;

/**
 * 设备绑定持久化.
 *
 */
public class DeviceBindPersistence {

    /**
     * WiFi配网持久化.
     *
     */
    public static class WifiPersistence {
        /**
         * All values live in the "MAIN" preference store under keys built by getWifiKey.
         */
        private static WifiPersistence instance;

        /**
         * Gets instance.
         *
         * @return the instance
         */
        public static WifiPersistence getInstance() {
            if (instance == null) {
                instance = new WifiPersistence();
            }
            return instance;
        }

        private WifiPersistence() {

        }

        /**
         * 获取指定ssid对应的密码key
         *
         * @param ssid the ssid
         * @return the wifi key
         */
        public String getWifiKey(String ssid) {
            // Prefixes the SSID; for example, "Home" becomes "SSID_Home".
            return "SSID_" + ssid;
        }

        /**
         * Sets target ssid.
         *
         * @param ssid the ssid
         */
        public void setTargetSsid(String ssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.putString(getWifiKey("target"), ssid);
        }

        /**
         * Gets target ssid.
         *
         * @return the target ssid
         */
        public String getTargetSsid() {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            // The target SSID is itself stored under the key "SSID_target".
            return pref.getString(getWifiKey("target"));
        }

        /**
         * 获取当前目标wifi保存的密码，目标wifi由setTargetSsid API设置
         *
         * @return the password
         */
        public String getPassword() {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            // Reads through the current target, so setTargetSsid must be called first. For
            // example, target "Home" reads the key "SSID_Home".
            return pref.getString(getWifiKey(getTargetSsid()));
        }

        /**
         * 获取指定wifi保存的密码
         *
         * @param ssid 指定wifi ssid的密码
         * @return the password
         */
        public String getPassword(String ssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            return pref.getString(getWifiKey(ssid), "");
        }

        /**
         * 设置当前目标wifi的密码，目标wifi由当前setTargetSsid API设置
         *
         * @param password the password
         */
        public void setPassword(String password) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            // Writes under the current target's key; a later setTargetSsid does not move the saved
            // password.
            pref.putString(getWifiKey(getTargetSsid()), password);
        }

        /**
         * 获取当前目标wifi记住密码开关状态
         *
         * @return the auto password
         */
        public boolean getAutoPassword() {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            // Flag key is the password key plus "memorization"; for example, "Home" becomes
            // "SSID_Homememorization".
            return pref.getBoolean(getWifiKey(getTargetSsid()) + "memorization");
        }

        /**
         * 获取指定wifi记住密码开关状态
         *
         * @param ssid the ssid
         * @return the auto password
         */
        public boolean getAutoPassword(String ssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            return pref.getBoolean(getWifiKey(ssid) + "memorization");
        }

        /**
         * Sets auto password.
         *
         * @param isAutoPassword the is auto password
         */
        public void setAutoPassword(boolean isAutoPassword) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.putBoolean(getWifiKey(getTargetSsid()) + "memorization", isAutoPassword);
        }

        /**
         * Keeps the password the user typed for a network (the store getUserPassword reads), apart
         * from the older store of getPassword/setPassword.
         *
         * @param ssid     the ssid
         * @param password the password
         */
        public void setConnectWifiParameters(String ssid, String password) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.putString(getUserWifiKey(ssid), password);
        }

        /**
         * The password the user typed for a network, "" when none is kept.
         *
         * @param ssid the ssid
         * @return the user password
         */
        public String getUserPassword(String ssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            return pref.getString(getUserWifiKey(ssid), "");
        }

        public void deleteUserPassword(String ssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.delete(getUserWifiKey(ssid));
        }

        public void deletePassword(String ssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.delete(getWifiKey(ssid));
        }

        private String getUserWifiKey(String ssid) {
            return "USER_" + getWifiKey(ssid);
        }

        /**
         * Router model last found for a router, by its BSSID.
         */
        public String getRouterModel(String bssid) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            return pref.getString("ROUTER_MODEL_" + bssid);
        }

        public void setRouterModel(String bssid, String model) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.putString("ROUTER_MODEL_" + bssid, model);
        }

        /**
         * Whether the bind cloud's gray-level (test) data is asked for.
         */
        public boolean getGrayLevelTestSwitch() {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            return pref.getBoolean("GRAY_LEVEL_TEST_SWITCH");
        }

        public void setGrayLevelTestSwitch(boolean enable) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.putBoolean("GRAY_LEVEL_TEST_SWITCH", enable);
        }

        /**
         * Keeps the last category list the cloud sent, as JSON.
         */
        public void setCategoryDataPref(CategoryGroupResponse response) {
            UpPreference.Editor pref = UpPreference.getInstance("MAIN");
            pref.putString("CATEGORY_DATA", new Gson().toJson(response));
        }
    }
}
