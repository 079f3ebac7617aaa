/*
 * Read-only wrapper over a NetworkQualityInfoV2Dto that tolerates a null DTO. When no DTO was
 * given, each getter returns null, false or 0; otherwise it forwards to the DTO's matching getter.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.control.base.json.NetworkQualityInfoV2Dto;

public class NetworkQualityInfoV2 {

	/**
	 * May be null; every getter checks it before use.
	 */
	private NetworkQualityInfoV2Dto infoDto;

	public NetworkQualityInfoV2(NetworkQualityInfoV2Dto dto) {
		this.infoDto = dto;
	}

	public String getMachineId() {
		if (infoDto == null) {
			return null;
		}
		return infoDto.getMachineId();
	}
	public boolean isOnline() {
		if (infoDto == null) {
			return false;
		}
		return infoDto.isOnLine();
	}
	public long getStatusLastChangeTime() {
		if (infoDto == null) {
			return 0;
		}
		return infoDto.getStatusLastChangeTime();
	}
	public String getNetType() {
		if (infoDto == null) {
			return null;
		}
		return infoDto.getNetType();
	}
	public String getSsid() {
		if (infoDto == null) {
			return null;
		}
		return infoDto.getSsid();
	}
	public int getRssi() {
		if (infoDto == null) {
			return 0;
		}
		return infoDto.getRssi();
	}
	public int getPrssi() {
		if (infoDto == null) {
			return 0;
		}
		return infoDto.getPrssi();
	}
	public int getSignalLevel() {
		if (infoDto == null) {
			return 0;
		}
		return infoDto.getSignalLevel();
	}
	/**
	 * Forwards the DTO's getIlostRatio under the name getLostRatio.
	 */
	public int getLostRatio() {
		if (infoDto == null) {
			return 0;
		}
		return infoDto.getIlostRatio();
	}
	public int getIts() {
		if (infoDto == null) {
			return 0;
		}
		return infoDto.getIts();
	}
	public String getLanIP() {
		if (infoDto == null) {
			return null;
		}
		return infoDto.getLanIP();
	}
	public String getModuleVersion() {
		if (infoDto == null) {
			return null;
		}
		return infoDto.getModuleVersion();
	}

	/**
	 * Prints the wrapped DTO under the label mInfoV2Dto, relying on the DTO's own toString.
	 */
	@Override
	public String toString() {
		return "NetworkQualityInfoV2{" +
				"mInfoV2Dto=" + infoDto +
				'}';
	}
}
