/*
 * Rule setting record carrying an enable status string, an id and a status-descriptor object,
 * exposed through plain setters and getters that read and write the public fields directly without
 * validation.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class RuleSettingsDto {
    public String enableStatus;
    public String id;
    public StatusDesc object;

    public void setEnableStatus(String enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObject(StatusDesc object) {
        this.object = object;
    }

    /****
     * getter
     */

    public String getId() {
        return id;
    }

    public StatusDesc getObject() {
        return object;
    }

    public String getEnableStatus() {
        return enableStatus;
    }
}
