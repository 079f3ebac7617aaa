/*
 * Maps a mesh command message onto three int fields: a command number, an OTA state and an OTA
 * code. The JSONField annotations fix the JSON keys to cmd, otaState and otaCode, so renaming a
 * Java field leaves the wire names unchanged.
 */
package com.galdarix.uhome.control.local.model;

import com.galdarix.library.json.annotation.JSONField;

public class MeshCmdStateDTO {
	
	@JSONField(name = "cmd")
	private int cmd;
	@JSONField(name = "otaState")
	private int otaState;
	@JSONField(name = "otaCode")
	private int otaCode;
	
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public int getOtaState() {
		return otaState;
	}
	public void setOtaState(int otaState) {
		this.otaState = otaState;
	}
	public int getOtaCode() {
		return otaCode;
	}
	public void setOtaCode(int otaCode) {
		this.otaCode = otaCode;
	}
	
	@Override
    public String toString() {
        return "MeshCmdStateDTO{" +
                "cmd=" + cmd +
                ", otaState=" + otaState +
                ", otaCode=" + otaCode +
                '}';
    }
	
}
