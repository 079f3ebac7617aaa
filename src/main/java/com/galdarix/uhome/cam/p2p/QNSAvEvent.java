/*
 * Holds one recorded event: its start and end as QNSTimeDay objects and again as int UTC values,
 * plus event and status bytes. It is a mutable bean with a no-arg constructor, an all-field
 * constructor and a setter per field. Two instances are equal when all six fields match, with the
 * time objects compared through their own equals.
 */
package com.galdarix.uhome.cam.p2p;

import java.io.Serializable;
import java.util.Objects;

public class QNSAvEvent implements Serializable {

	private QNSTimeDay stStartTime;
	private QNSTimeDay stEndTime;
	private int utcStartTime;
	private int utcEndTime;
	private byte event;
	private byte status;

	public QNSAvEvent() {

	}

	public QNSAvEvent(QNSTimeDay stStartTime, QNSTimeDay stEndTime,
			int utcStartTime, int utcEndTime, byte event, byte status) {
		super();
		this.stStartTime = stStartTime;
		this.stEndTime = stEndTime;
		this.utcStartTime = utcStartTime;
		this.utcEndTime = utcEndTime;
		this.event = event;
		this.status = status;
	}

	public QNSTimeDay getStStartTime() {
		return stStartTime;
	}

	public void setStStartTime(QNSTimeDay stStartTime) {
		this.stStartTime = stStartTime;
	}

	public QNSTimeDay getStEndTime() {
		return stEndTime;
	}

	public void setStEndTime(QNSTimeDay stEndTime) {
		this.stEndTime = stEndTime;
	}

	public int getUtcStartTime() {
		return utcStartTime;
	}

	public void setUtcStartTime(int utcStartTime) {
		this.utcStartTime = utcStartTime;
	}

	public int getUtcEndTime() {
		return utcEndTime;
	}

	public void setUtcEndTime(int utcEndTime) {
		this.utcEndTime = utcEndTime;
	}

	public byte getEvent() {
		return event;
	}

	public void setEvent(byte event) {
		this.event = event;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		// Comparing getClass rather than using instanceof means an instance of a subclass is never
		// equal to a plain QNSAvEvent.
		if (object == null || getClass() != object.getClass())
			return false;
		QNSAvEvent qnsAvEvent = (QNSAvEvent) object;
		return event == qnsAvEvent.event
				&& status == qnsAvEvent.status
				&& utcStartTime == qnsAvEvent.utcStartTime
				&& utcEndTime == qnsAvEvent.utcEndTime
				&& Objects.equals(stStartTime, qnsAvEvent.stStartTime)
				&& Objects.equals(stEndTime, qnsAvEvent.stEndTime);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, so equal events get equal hash codes;
		// changing a field after the object is stored in a hash set or map changes its hash, and
		// lookups will no longer find it.
		return Objects.hash(stStartTime, stEndTime, utcStartTime, utcEndTime, event, status);
	}
}
