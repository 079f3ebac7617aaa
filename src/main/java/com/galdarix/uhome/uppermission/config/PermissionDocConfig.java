package com.galdarix.uhome.uppermission.config;

import java.util.List;

/**
 * Gson target for the "Permissions" module config: whether the custom explanation dialogs are
 * shown, and the texts of the single-permission and multi-permission dialogs. Each text is keyed
 * by the permission group name of ContainerParamConfig (location, camera, ...).
 */
public class PermissionDocConfig {
    private boolean showCustomAlert;

    private List<Doc> single;

    private List<Doc> multi;

    public boolean isShowCustomAlert() {
        return showCustomAlert;
    }

    public List<Doc> getSingle() {
        return single;
    }

    public List<Doc> getMulti() {
        return multi;
    }

    public static class Doc {
        private String permission;

        private String title;

        private String content;

        public String getPermission() {
            return permission;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
