package com.galdarix.uhome.uplus.device.domain.data;

/**
 * A device's permission as the cloud gives it: the kind of access ("owner", "home", "share") and
 * what it allows.
 */
public class Permission {

    private final String authType;
    private final Auth auth;

    public Permission(String authType, Auth auth) {
        this.authType = authType;
        this.auth = auth;
    }

    public String getAuthType() {
        return authType;
    }

    public Auth getAuth() {
        return auth;
    }

    /**
     * Control, edit (the cloud's "set") and view rights.
     */
    public static class Auth {

        private final boolean ctrl;
        private final boolean edit;
        private final boolean view;

        public Auth(boolean ctrl, boolean edit, boolean view) {
            this.ctrl = ctrl;
            this.edit = edit;
            this.view = view;
        }

        public boolean isCtrl() {
            return ctrl;
        }

        public boolean isEdit() {
            return edit;
        }

        public boolean isView() {
            return view;
        }
    }
}
