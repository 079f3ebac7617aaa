/*
 * Holds one page of NoteInfo entries together with the page number they came from.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 便签列表.
 *
 */
public class UplusNoteListResult extends UplusResult {

    /** 当前页. */
    private int currPage;
    /** 便签列表. */
    private List<NoteInfo> noteInfos;

    public UplusNoteListResult() {
    }

    /**
     * Stores the page number and the list as given; the no-argument constructor leaves currPage at
     * 0 and noteInfos null until the setters run.
     */
    public UplusNoteListResult(int currentPage, List<NoteInfo> infos) {
        this.currPage = currentPage;
        this.noteInfos = infos;
    }

    public List<NoteInfo> getNoteInfos() {
        return noteInfos;
    }

    public void setNoteInfos(List<NoteInfo> noteInfos) {
        this.noteInfos = noteInfos;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

}
