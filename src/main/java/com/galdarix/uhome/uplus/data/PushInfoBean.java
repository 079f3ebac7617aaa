/*
 * Extends PushInfo with its own time field and can be built as a copy of an existing PushInfo.
 */
package com.galdarix.uhome.uplus.data;

public class PushInfoBean extends PushInfo {

    private static final long serialVersionUID = -8379957070543077734L;
    private String time;

    /**
     * Copies nine fields through the setters; time is not copied, and a null argument leaves
     * everything at defaults.
     */
    public PushInfoBean(PushInfo pushInfo) {
        if (pushInfo != null) {
            setAccess(pushInfo.getAccess());
            setAction(pushInfo.getAction());
            setActionType(pushInfo.getActionType());
            setMessageType(pushInfo.getMessageType());
            setPushId(pushInfo.getPushId());
            setPushType(pushInfo.getPushType());
            setText(pushInfo.getText());
            setTitle(pushInfo.getTitle());
            setUrl(pushInfo.getUrl());
        }
    }

    public PushInfoBean() {
        super();
    }

    /**
     * Reads and writes this subclass's own time field instead of anything inherited.
     */
    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

}
