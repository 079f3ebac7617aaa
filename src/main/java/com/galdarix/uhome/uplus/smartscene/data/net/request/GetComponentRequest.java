/*
 * Carries the single id that identifies a component in a request body.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class GetComponentRequest {
    public String id;

    public GetComponentRequest(String id) {
        this.id = id;
    }
}
