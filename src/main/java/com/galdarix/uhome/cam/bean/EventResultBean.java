package com.galdarix.uhome.cam.bean;

import java.util.List;

/**
 * The cloud-video form of the camera event answer (CameraEventResult&lt;EventResultBean&gt;): data holds
 * one page of events; each listed event carries its type (key code, value name), start and end in
 * seconds and its pictures.
 */
public class EventResultBean {

    public Page page;

    public String id;
    public String key;
    public String value;
    public long beginTime;
    public long endTime;
    public String bigPic;
    public String smallPic;
    public String picUrl;

    public Page getPage() {
        return page;
    }

    /** One page of events; total and page are the answer's counters as text ("0" when empty). */
    public static class Page {
        public List<EventResultBean> list;
        public String total;
        public String page;

        public List<EventResultBean> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public String getPage() {
            return page;
        }
    }
}
