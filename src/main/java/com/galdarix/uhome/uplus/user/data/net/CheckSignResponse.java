/*
 * Check-in status reply on top of CommonResponse: getData().getIsSign() is 0 until the user has
 * checked in today, and data stays null if the reply has none.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 查询今日是否已签到的应答; data.isSign 为0表示还未签到.
 */
public class CheckSignResponse extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 签到状态.
     */
    public static class Data {
        private int isSign;

        public int getIsSign() {
            return isSign;
        }
    }
}
