/*
 * Lists device status codes grouped into five stages, with stage names taken from the constant
 * prefixes: control, config, trigger, configured and binding. The thousands digit of each code
 * equals its stage, code xx00 is the normal state, and higher codes are specific faults. Each
 * constant also carries a display title and a reason text. fromCode maps a numeric code back to
 * its constant.
 */
package com.galdarix.uhome.usdk.bind.status;

public enum ConfigStatus2 {
    ControlNormal(1, 1000, "正常", "正常"),
    ControlNoRouter(1, 1001, "无路由", "路由断电等找不到路由器"),
    ControlRouterPwdError(1, 1002, "路由密码错误（路由信息被修改）", "用户修改路由信息导致无法连上路由"),
    ControlMainGatewayConnError(1, 1003, "连接不上主网关", "连接主网关失败"),
    ControlInjectGatewayConnError(1, 1004, "连接不上接入网关", "连接接入网关失败"),

    ConfigNormal(2, 2000, "正常", "正常进配置中"),
    ConfigNoRouter(2, 2001, "无路由", "收到配置信息但是找不到路由"),
    ConfigInfoError(2, 2002, "配置信息错误", "密码错误"),
    ConfigSuspectedPwd(2, 2003, "配置信息疑似错误", "疑似密码错误"),
    ConfigInfoIntact(2, 2004, "配网信息不完整", "配置信息不完整"),

    TriggerNormal(3, 3000, "正常", "可触发"),
    TriggerNoRouter(3, 3001, "无路由", "收到配置信息但找不到路由"),
    TriggerInfoError(3, 3002, "配置信息错误", "密码错误"),
    TriggerSuspectedPwd(3, 3003, "配置信息疑似错误", "疑似密码错误"),
    TriggerInfoIntact(3, 3004, "配网信息不完整", "配置信息不完整"),

    ConfiguredNormal(4, 4000, "正常", "正常进入此状态"),
    ConfiguredMainGatewayConnFail(4, 4001, "连接主网关失败", "连接主网关失败"),
    ConfiguredInjectGatewayConnError(4, 4002, "连接接入网关失败", "连接接入网关失败"),

    BindingNormal(5, 5000, "正常", "正常进入此状态（首次配置）"),
    BindingUnbind(5, 5001, "已解绑", "设备被解绑"),
    BindingLimit(5, 5002, "绑定达到上限", "绑定达到上限"),
    BindingTokenInvalid(5, 5003, "Token失效", "Token失效"),
    ;

    /**
     * Ranges from 1 to 5. For every constant, code equals stage times 1000 plus an index, e.g.
     * BindingLimit has stage 5 and code 5002.
     */
    private final int stage;
    private final int code;
    private final String title;
    private final String reason;

    /**
     * The status parameter is stored as code.
     */
    ConfigStatus2(int stage, int status, String title, String reason) {
        this.stage = stage;
        this.code = status;
        this.title = title;
        this.reason = reason;
    }

    public int getStage() {
        return stage;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Linear scan over values(). Codes are unique, so at most one constant matches: 2003 gives
     * ConfigSuspectedPwd, while an unknown code such as 6000 gives null.
     */
    public static ConfigStatus2 fromCode(int code) {
        for (ConfigStatus2 status : values()) {
            if (status.code == code) {
                return status;
            }
        }

        return null;
    }
}
