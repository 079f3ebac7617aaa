/*
 * Holds one pushed message as a tree of nested Serializable beans. The top level has the id, name
 * and body, and the body splits into a view (show type, title, content, button list) and extra
 * data with optional api, page and device-control parts. The fields have only getters, so their
 * values come from a reflective JSON mapper. JSON keys that are absent leave objects, strings,
 * lists and maps null and ints 0. The buttons and each of the three action beans carry an int
 * callId.
 */
package com.galdarix.uhome.uplus.message.display;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A pushed message as the display code reads it from its JSON (with Gson): its id and name, the
 * view to show (how, title, text, buttons) and the extra data its buttons act on: a page to open,
 * an api to call, a device command to send.
 */
public class PushMessage implements Serializable {

    private String msgId;
    private String msgName;
    /**
     * Stays null when the JSON has no "body", so readers must check it before calling getView or
     * getExtData.
     */
    private BodyBean body;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgName() {
        return msgName;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * Every nested type implements Serializable because the whole tree travels as the "message"
     * extra of an intent. A nested member that was not serializable would make the extra fail to
     * serialize.
     */
    public static class BodyBean implements Serializable {
        private ViewBean view;
        private ExtDataBean extData;

        public ViewBean getView() {
            return view;
        }

        public ExtDataBean getExtData() {
            return extData;
        }

        public static class ViewBean implements Serializable {
            /**
             * An int with no named constants here; 0 when the key is absent.
             */
            private int showType;
            private String title;
            private String content;
            /**
             * Null when the JSON has no "btns"; the dialog shows at most the first three entries.
             */
            private List<BtnBean> btns;

            public int getShowType() {
                return showType;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public List<BtnBean> getBtns() {
                return btns;
            }

            public static class BtnBean implements Serializable {
                /**
                 * Zero when the key is absent, which makes it indistinguishable from an explicit
                 * callId of 0.
                 */
                private int callId;
                private String text;

                public int getCallId() {
                    return callId;
                }

                public String getText() {
                    return text;
                }
            }
        }

        public static class ExtDataBean implements Serializable {
            private ApiBean api;
            private PageBean page;
            private DevControlBean devControl;

            public ApiBean getApi() {
                return api;
            }

            public PageBean getPage() {
                return page;
            }

            public DevControlBean getDevControl() {
                return devControl;
            }

            public static class ApiBean implements Serializable {
                private int callId;
                private String apiType;
                /**
                 * The values are typed Object, so with Gson a JSON number arrives as a Double and
                 * a nested JSON object as a map.
                 */
                private Map<String, Object> params;

                public int getCallId() {
                    return callId;
                }

                public String getApiType() {
                    return apiType;
                }

                public Map<String, Object> getParams() {
                    return params;
                }
            }

            public static class PageBean implements Serializable {
                private int callId;
                private String url;
                /**
                 * Unlike the api params, the values here are typed String.
                 */
                private Map<String, String> params;

                public int getCallId() {
                    return callId;
                }

                public String getUrl() {
                    return url;
                }

                public Map<String, String> getParams() {
                    return params;
                }
            }

            public static class DevControlBean implements Serializable {
                private int callId;
                private String deviceId;
                private String groupName;
                /**
                 * A map of string keys to string values; null when the JSON has no "cmdList".
                 */
                private Map<String, String> cmdList;

                public int getCallId() {
                    return callId;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public String getGroupName() {
                    return groupName;
                }

                public Map<String, String> getCmdList() {
                    return cmdList;
                }
            }
        }
    }
}
