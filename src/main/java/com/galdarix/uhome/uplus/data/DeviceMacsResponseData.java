package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The app server's answer to verifyBindingStatus: per device id, the ids of the users it is bound to. */
@Getter
@Setter
public class DeviceMacsResponseData {
    private List<BindInfosBean> bindInfos = new ArrayList<>();

    @Getter
    @Setter
    public static class BindInfosBean {
        private String deviceId;
        private List<String> userId = new ArrayList<>();
    }
}
