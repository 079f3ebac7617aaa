/*
 * Serializable result combining three on/off switches, a version number, a list of
 * ServiceOperationNews and a NoteInfo. The switches are stored as raw integers and read back as
 * booleans through the is...Open methods. Those methods are the only way the switch values are
 * read back.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UplusDynamicNewsResult extends UplusResult implements Serializable {
	private static final long serialVersionUID = -7097017855032488012L;
	/**
	 * Only the value 1 means open. An unset switch stays 0 and reads as closed, as does any other
	 * number.
	 */
	private static final int SWITCH_STATUS_OPEN = 1;
	private int notepadSwitch;
	private int devinfoSwitch;
	private int operNewsSwitch;
	/**
	 * Stored and returned as given. Nothing in this class compares versions.
	 */
	private long version;
	/**
	 * Starts as an empty list, but setOperNews can replace it with null.
	 */
	private List<ServiceOperationNews> operNews = new ArrayList<ServiceOperationNews>();
	private NoteInfo noteInfo;
	
	public boolean isNotepadOpen() {
		return notepadSwitch == SWITCH_STATUS_OPEN;
	}
	public void setNotepadSwitch(int notepadSwitch) {
		this.notepadSwitch = notepadSwitch;
	}
	public boolean isDeviceInfoOpen() {
		return devinfoSwitch == SWITCH_STATUS_OPEN;
	}
	public void setDevinfoSwitch(int devinfoSwitch) {
		this.devinfoSwitch = devinfoSwitch;
	}
	public boolean isOperNewsOpen() {
		return operNewsSwitch == SWITCH_STATUS_OPEN;
	}
	public void setOperNewsSwitch(int operNewsSwitch) {
		this.operNewsSwitch = operNewsSwitch;
	}
	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	public List<ServiceOperationNews> getOperNews() {
		return operNews;
	}
	public void setOperNews(List<ServiceOperationNews> operNews) {
		this.operNews = operNews;
	}
	public NoteInfo getNoteInfo() {
		return noteInfo;
	}
	public void setNoteInfo(NoteInfo noteInfo) {
		this.noteInfo = noteInfo;
	}
	
}
