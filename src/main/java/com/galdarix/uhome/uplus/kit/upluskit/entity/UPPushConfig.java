package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.List;

/**
 * UpConfig 中 "Push" 配置项: 需要向推送注册的能力列表.
 */
public class UPPushConfig {
    private List<String> registerAbilities;

    public List<String> getRegisterAbilities() {
        return registerAbilities;
    }

    public void setRegisterAbilities(List<String> registerAbilities) {
        this.registerAbilities = registerAbilities;
    }
}
