/*
 * Holds debug tuning values and identity fields read from a JSON file on external storage.
 * loadConfigInfo reads the whole file, parses it into this class through the JSON library's field
 * mapping, and keeps the parsed object in a static cache that later calls return directly. The
 * timing fields are public; the identity and pass-level fields are package-private behind getters
 * and setters.
 */
package com.galdarix.uhome.usdk.base.utils;

import android.os.Environment;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.annotation.JSONField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConfigInfo {

    /**
     * Plain accessors over the package-private fields below, which the JSON parser fills.
     */
    public int getPassLevelNoumenon() {
        return passLevelNoumenon;
    }

    public void setPassLevelNoumenon(int passLevelNoumenon) {
        this.passLevelNoumenon = passLevelNoumenon;
    }

    public int getPassLevelLocal() {
        return passLevelLocal;
    }

    public void setPassLevelLocal(int passLevelLocal) {
        this.passLevelLocal = passLevelLocal;
    }

    public int getPassLevelRemote() {
        return passLevelRemote;
    }

    public void setPassLevelRemote(int passLevelRemote) {
        this.passLevelRemote = passLevelRemote;
    }

    public int getPassLevelGateway() {
        return passLevelGateway;
    }

    public void setPassLevelGateway(int passLevelGateway) {
        this.passLevelGateway = passLevelGateway;
    }

    public int getPassLevelBle() {
        return passLevelBle;
    }

    public void setPassLevelBle(int passLevelBle) {
        this.passLevelBle = passLevelBle;
    }

    public int getPassLevelMesh() {
        return passLevelMesh;
    }

    public void setPassLevelMesh(int passLevelMesh) {
        this.passLevelMesh = passLevelMesh;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Lists every parsed field, identity values included, and is what loadConfigInfo writes to the
     * info log.
     */
    @Override
    public String toString() {
        return "ConfigInfo{" +
                "initNormalTimeInterval=" + initNormalTimeInterval +
                ", initQuickTimeInterval=" + initQuickTimeInterval +
                ", initRecvTimeout=" + initRecvTimeout +
                ", initTriggerCount=" + initTriggerCount +
                ", newTimeInterval=" + newTimeInterval +
                ", newRecvTimeout=" + newRecvTimeout +
                ", newRetryCount=" + newRetryCount +
                ", clientId='" + clientId + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", passLevelNoumenon=" + passLevelNoumenon +
                ", passLevelLocal=" + passLevelLocal +
                ", passLevelRemote=" + passLevelRemote +
                ", passLevelGateway=" + passLevelGateway +
                ", passLevelBle=" + passLevelBle +
                ", passLevelMesh=" + passLevelMesh +
                '}';
    }

    /**
     * The JSON key initTimeInterval differs from the field name, so the annotation is what binds
     * the two; the other keys match their fields.
     */
    @JSONField(name = "initTimeInterval")
    public int initNormalTimeInterval;
    @JSONField(name = "initQuickTimeInterval")
    public int initQuickTimeInterval;
    @JSONField(name = "initRecvTimeout")
    public int initRecvTimeout;
    @JSONField(name = "initTriggerCount")
    public int initTriggerCount;
    @JSONField(name = "newTimeInterval")
    public int newTimeInterval;
    @JSONField(name = "newRecvTimeout")
    public int newRecvTimeout;
    @JSONField(name = "newRetryCount")
    public int newRetryCount;
    @JSONField(name = "clientId")
    String clientId;
    @JSONField(name = "token")
    String token;
    @JSONField(name = "userId")
    String userId;

    @JSONField(name = "passLevelNoumenon")
    int passLevelNoumenon;

    @JSONField(name = "passLevelLocal")
    int passLevelLocal;

    @JSONField(name = "passLevelRemote")
    int passLevelRemote;

    @JSONField(name = "passLevelGateway")
    int passLevelGateway;

    @JSONField(name = "passLevelBle")
    int passLevelBle;

    @JSONField(name = "passLevelMesh")
    int passLevelMesh;

    /**
     * Non-null only after a parse; while it is null, every loadConfigInfo call goes back to the
     * file.
     */
    static ConfigInfo sConfigInfo;

    /**
     * Synchronized so concurrent first calls read and parse the file only once; returns null when
     * the file is missing or anything throws.
     */
    public synchronized static ConfigInfo loadConfigInfo() {
        if (sConfigInfo != null) return sConfigInfo;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            // Fixed file name in the external storage root; without that file the method returns
            // null and caches nothing.
            String confFile = path + "/usdk_usdk_debug_config_file.cf";
            if (!new File(confFile).exists()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                FileInputStream in = new FileInputStream(confFile);
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                // Lines are concatenated with the line breaks dropped, which JSON parsing does not
                // need.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing again after the close inside the try has no effect on an already
                    // closed reader; this close covers the path where reading threw.
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Any exception from parsing or from logging the result lands in the outer catch,
            // which returns null.
            sConfigInfo = JSON.parseObject(sb.toString(), ConfigInfo.class);
            uSDKLogger.i("configInfo get:" + sConfigInfo.toString());
        } catch (Exception e) {
            uSDKLogger.e("configInfo get error", e);
            return null;
        }
        return sConfigInfo;
    }

}
