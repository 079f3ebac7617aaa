/*
 * Carries one page of NoteInfo entries together with its page number; both are set by callers, and
 * noteList stays null until setNoteList is called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

public class HDNoteListResult extends HDBaseResult{
	private int currentPage;
	private ArrayList<NoteInfo> noteList;
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public ArrayList<NoteInfo> getNoteList() {
		return noteList;
	}
	public void setNoteList(ArrayList<NoteInfo> noteList) {
		this.noteList = noteList;
	}

}
