package com.galdarix.uhome.uphybrid.plugin.cache.generated;

import java.util.List;

import name.ilab.http.HttpApiHelper;

/**
 * JSON data holder for one module in the package-list response. UpdateHelper reads name_2 as the
 * package name and moduleType to decide on device fields.
 */
public class SaasModule{
    /**
     * SaasModule.deviceUrl
     */
    public String deviceUrl;

    /**
     * SaasModule.home
     */
    public List<String> home;

    /**
     * SaasModule.immediate
     */
    public boolean immediate;

    /**
     * SaasModule.md5
     */
    public String md5;

    /**
     * SaasModule.model
     */
    public String model;

    /**
     * SaasModule.moduleType
     */
    public int moduleType;

    /**
     * SaasModule.moduleVersion
     */
    public String moduleVersion;

    /**
     * SaasModule.name_2
     */
    public String name_2;

    /**
     * SaasModule.resourceUrl
     */
    public String resourceUrl;

    /**
     * SaasModule.typeId
     */
    public String typeId;


    /** 
 	* Convert to JSON
 	* @return JSON 
 	*/
    @Override public String toString() {
        // Returns the JSON form, so logging an instance prints every field.
        return HttpApiHelper.toJson(this);
    }

    /**
     * Parse an instance from a JSON string
     * @param valueString JSON string
     * @return SaasModule instance
     */
    public static SaasModule valueOf(String valueString) {
        return HttpApiHelper.fromJson(valueString, SaasModule.class);
    }

}
