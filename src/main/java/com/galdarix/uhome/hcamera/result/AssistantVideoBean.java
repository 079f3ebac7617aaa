/*
 * A serializable list entry for one camera event, built from a device-side QNSAvEvent (type "sd"),
 * from a cloud CameraEventResult entry (type "cloud"), or through setters. Times are kept in whole
 * seconds, and an HH:mm:ss string is derived from the start time. The SD path also keeps the
 * device's QNSTimeDay start and end, while the cloud path fills the event id, action code, face
 * set name and image instead.
 */
package com.galdarix.uhome.hcamera.result;

import com.galdarix.uhome.cam.bean.CameraEventResult;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeDay;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AssistantVideoBean implements Serializable {
    /**
     * Seconds, not milliseconds, on both construction paths; the same holds for endTime.
     */
    private long startTime;
    private long endTime;
    private long eventTime;//事件时间
    private String content;
    private String img;
    private String time;
    private String type;
    private String eventId;//事件ID
    private int actionCode;
    private String detailTime;
    private String messageSource;
    private String faceSetName;
    private QNSTimeDay stStartTime;
    private QNSTimeDay stEndTime;

    public AssistantVideoBean() {
    }

    /**
     * Leaves eventTime and actionCode at 0 and eventId, img and faceSetName null; the content text
     * is fixed rather than taken from the event.
     */
    public AssistantVideoBean(QNSAvEvent avEvent) {

        setContent("监控区域有异常");
        // SimpleDateFormat uses the device's default time zone, so the same event shows a
        // different clock time on phones set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        // The cast comes before the multiplication, so seconds become milliseconds in 64-bit
        // arithmetic: a start of 1,700,000,000 s gives 1,700,000,000,000 ms, which would overflow
        // an int.
        long timeMillis = ((long) avEvent.getUtcStartTime()) * 1000;
        Date d = new Date(timeMillis);
        setTime(sdf.format(d));
        setStartTime(avEvent.getUtcStartTime());
        setEndTime(avEvent.getUtcEndTime());
        setStStartTime(avEvent.getStStartTime());
        setStEndTime(avEvent.getStEndTime());
        setType("sd");
    }

    /**
     * An entry of a cloud event, as the AI edit page builds it: times cut to seconds, the device's
     * message as content, the face snapshot as image, the action code and face set name.
     */
    public static AssistantVideoBean create(CameraEventResult.DataBean event) {
        AssistantVideoBean bean = new AssistantVideoBean();
        // Cloud times are in milliseconds and are cut to whole seconds by integer division:
        // 1,700,000,123,456 ms stores 1,700,000,123.
        bean.setStartTime(event.getStartTime() / 1000);
        bean.setEndTime(event.getEndTime() / 1000);
        bean.setEventTime(event.getStartTime() / 1000);
        // Dividing and then multiplying by 1000 drops the milliseconds before formatting, so the
        // label matches the stored seconds exactly.
        bean.setTime(new SimpleDateFormat("HH:mm:ss").format(new Date(event.getStartTime() / 1000 * 1000)));
        bean.setContent(event.getDeviceMessage());
        bean.setEventId(String.valueOf(event.getId()));
        bean.setActionCode(event.getActionCode());
        bean.setFaceSetName(event.getFaceSetName());
        bean.setImg(event.getFaceImage());
        bean.setType("cloud");
        return bean;
    }

    public int getActionCode() {
        return actionCode;
    }

    public String getContent() {
        return content;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventId() {
        return eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getFaceSetName() {
        return faceSetName;
    }

    public String getImg() {
        return img;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public QNSTimeDay getStEndTime() {
        return stEndTime;
    }

    public QNSTimeDay getStStartTime() {
        return stStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setFaceSetName(String faceSetName) {
        this.faceSetName = faceSetName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public void setStEndTime(QNSTimeDay stEndTime) {
        this.stEndTime = stEndTime;
    }

    public void setStStartTime(QNSTimeDay stStartTime) {
        this.stStartTime = stStartTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
