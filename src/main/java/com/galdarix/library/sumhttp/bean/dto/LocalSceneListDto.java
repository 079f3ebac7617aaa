/*
 * JSON body bean for a paged query; its accessors only store and return the gateway id and the
 * paging numbers.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Body of the local scene list query of a gateway, page by cursor.
 */
public class LocalSceneListDto {

    @JSONField(name = "gatewayId")
    private String gatewayId;

    /**
     * cursor and limit are primitive ints, so one that is never set holds 0, never null.
     */
    @JSONField(name = "cursor")
    private int cursor;

    @JSONField(name = "limit")
    private int limit;

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
