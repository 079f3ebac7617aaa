package com.galdarix.uhome.uplus.data;

/**
 * A module of the SaaS platform as SaasProtocol reads it from the module lists: id, name,
 * description, creation time and its latest versions.
 */
public class ModuleInfo {

    private String moduleId;
    private String moduleName;
    private String moduleDesc;
    private String createTime;
    private String[] lastVersion;

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastVersion(String[] lastVersion) {
        this.lastVersion = lastVersion;
    }
}
