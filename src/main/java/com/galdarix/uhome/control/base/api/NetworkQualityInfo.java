/*
 * Mutable bean of five integer network quality figures: signal strength plus local and remote
 * round-trip time and packet-loss rate. Each defaults to 0 until set.
 */
package com.galdarix.uhome.control.base.api;

public class NetworkQualityInfo {

	/**
	 * 强度
	 */
	private int strength;

	/**
	 * 本地往返时延
	 */
	private int localRoundTripTime;

	/**
	 * 本地丢包率
	 */
	private int localPacketLossRate;

	/**
	 * 远端往返时延
	 */
	private int remoteRoundTripTime;

	/**
	 * 远端丢包率
	 */
	private int remotePacketLossRate;

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public int getLocalRoundTripTime() {
		return localRoundTripTime;
	}

	public void setLocalRoundTripTime(int localRoundTripTime) {
		this.localRoundTripTime = localRoundTripTime;
	}

	public int getLocalPacketLossRate() {
		return localPacketLossRate;
	}

	public void setLocalPacketLossRate(int localPacketLossRate) {
		this.localPacketLossRate = localPacketLossRate;
	}

	public int getRemoteRoundTripTime() {
		return remoteRoundTripTime;
	}

	public void setRemoteRoundTripTime(int remoteRoundTripTime) {
		this.remoteRoundTripTime = remoteRoundTripTime;
	}

	public int getRemotePacketLossRate() {
		return remotePacketLossRate;
	}

	public void setRemotePacketLossRate(int remotePacketLossRate) {
		this.remotePacketLossRate = remotePacketLossRate;
	}

	/**
	 * Renders every field by name, so a field left unset shows as 0.
	 */
	@Override
	public String toString() {
		return "NetworkQualityInfo{" +
				"strength=" + strength +
				", localRoundTripTime=" + localRoundTripTime +
				", localPacketLossRate=" + localPacketLossRate +
				", remoteRoundTripTime=" + remoteRoundTripTime +
				", remotePacketLossRate=" + remotePacketLossRate +
				'}';
	}
}
