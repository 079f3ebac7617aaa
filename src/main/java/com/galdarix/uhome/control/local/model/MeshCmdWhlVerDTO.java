/*
 * Maps a mesh command message carrying a command number, an OTA flag, the whlVer string and
 * separate machine and module upgrade values. The JSONField names match the field names and pin
 * the JSON keys, so the keys stay the same even if a Java field is renamed.
 */
package com.galdarix.uhome.control.local.model;

import com.galdarix.library.json.annotation.JSONField;

public class MeshCmdWhlVerDTO {
	@JSONField(name = "cmd")
	private int cmd;
	@JSONField(name = "isOta")
	private int isOta;
	@JSONField(name = "whlVer")
	private String whlVer;
	@JSONField(name = "machineUpgrade")
	private int machineUpgrade;
	@JSONField(name = "moduleUpgrade")
	private int moduleUpgrade;
	
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public int getIsOta() {
		return isOta;
	}
	public void setIsOta(int isOta) {
		this.isOta = isOta;
	}
	public String getWhlVer() {
		return whlVer;
	}
	/**
	 * whlVer is the only text field. The cmd, OTA and upgrade values are ints that read 0 until
	 * set.
	 */
	public void setWhlVer(String whlVer) {
		this.whlVer = whlVer;
	}
	public int getMachineUpgrade() {
		return machineUpgrade;
	}
	public void setMachineUpgrade(int machineUpgrade) {
		this.machineUpgrade = machineUpgrade;
	}
	public int getModuleUpgrade() {
		return moduleUpgrade;
	}
	public void setModuleUpgrade(int moduleUpgrade) {
		this.moduleUpgrade = moduleUpgrade;
	}
	
	@Override
    public String toString() {
        return "MeshCmdWhlVerDTO{" +
                "cmd=" + cmd +
                ", isOta=" + isOta +
                ", whlVer='" + whlVer + '\'' +
                ", machineUpgrade=" + machineUpgrade +
                ", moduleUpgrade=" + moduleUpgrade +
                '}';
    }
	
}
