package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The app server's answer to a bind: the bound record (bizId, barcode, the device's e-manual address) and the
 * users who already had the device, whom the bind pages offer to share it with.
 */
@Getter
@Setter
public class DeviceBindResultData {
    private String bizId;
    private String barcode;
    private String einsUrl;
    private List<BindingUserBean> bindingUser = new ArrayList<>();

    @Getter
    @Setter
    public static class BindingUserBean {
        private String id;
        private String mobile;
    }
}
