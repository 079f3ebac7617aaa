/*
 * Mutable record of one user's daily sign-in state, with flags for sign done, dialog closed, never
 * show again, H5 entry visited and red point shown, plus two date strings. HomePageDataSource
 * reads and stores it per user id, and every flag starts as false until set.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

public class DailySignSpData {

    // 签到成功
    private boolean isSignDone;
    // 签到弹窗关闭
    private boolean isDialogClosed;
    // 按钮不再提示
    private boolean isNeverShow;
    // H5签到入口已进入
    private boolean isH5SignEntered;

    /**
     * Date of the last successful sign, kept as plain text and never parsed in this class.
     */
    private String signDateStr;

    /**
     * Date the sign dialog was last closed, also stored as unparsed text.
     */
    private String dialogCloseDateStr;

    /**
     * Red point flag, set and read like the other flags with no link to them enforced here.
     */
    private boolean isRedPointShow;

    public boolean isSignDone() {
        return isSignDone;
    }

    public void setSignDone(boolean signDone) {
        isSignDone = signDone;
    }

    public boolean isDialogClosed() {
        return isDialogClosed;
    }

    public void setDialogClosed(boolean dialogClosed) {
        isDialogClosed = dialogClosed;
    }

    public boolean isNeverShow() {
        return isNeverShow;
    }

    public void setNeverShow(boolean neverShow) {
        isNeverShow = neverShow;
    }

    public boolean isH5SignEntered() {
        return isH5SignEntered;
    }

    public void setH5SignEntered(boolean h5SignEntered) {
        isH5SignEntered = h5SignEntered;
    }

    public String getSignDateStr() {
        return signDateStr;
    }

    public void setSignDateStr(String signDateStr) {
        this.signDateStr = signDateStr;
    }

    public String getDialogCloseDateStr() {
        return dialogCloseDateStr;
    }

    public void setDialogCloseDateStr(String dialogCloseDateStr) {
        this.dialogCloseDateStr = dialogCloseDateStr;
    }

    public boolean isRedPointShow() {
        return isRedPointShow;
    }

    public void setRedPointShow(boolean redPointShow) {
        isRedPointShow = redPointShow;
    }
}
