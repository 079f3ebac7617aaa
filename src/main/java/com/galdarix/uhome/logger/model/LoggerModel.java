/*
 * Holds one action-log record: the user id and creation time fixed at construction, plus an Action
 * with API name, return code, type and body set afterwards.
 */
package com.galdarix.uhome.logger.model;

/** One record of the action log: the user and the API call with its answer code. */
public class LoggerModel {
    private String userId;
    private long time;
    private Action action;

    public LoggerModel(String userId) {
        this.userId = userId;
        // The time is stamped when the record is built, not when it is later written.
        this.time = System.currentTimeMillis();
    }

    public String getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Action is an inner, non-static class, so each instance needs an enclosing LoggerModel, as in
     * model.new Action().
     */
    public class Action {
        private String api;
        private String retCode;
        private String type;
        /**
         * The body is typed Object, so it can hold any value the caller attaches.
         */
        private Object body;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getBody() {
            return body;
        }

        public void setBody(Object body) {
            this.body = body;
        }
    }
}
