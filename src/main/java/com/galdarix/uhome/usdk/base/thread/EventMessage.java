/*
 * A mutable holder for an event, with public fields: an integer code, an optional token, a payload
 * object and a map of extra information.
 */
package com.galdarix.uhome.usdk.base.thread;

import java.util.HashMap;

public class EventMessage {

    public int what;
    public HashMap<String, Object> extendInfo;


    public Object obj;

    public String token;

    public EventMessage(HashMap<String, Object> extendInfo, int what) {
        this.extendInfo = extendInfo;
        this.what = what;
    }

    public EventMessage(String token) {
        this.token = token;
    }

    public EventMessage(String token, int what) {
        this(token);
        this.what = what;
    }

    public EventMessage(String token, Object obj) {
        this(token);
        this.obj = obj;
    }

    /**
     * Chains through the token-and-payload constructor, then sets the code. The map constructor is
     * the only one that leaves token null.
     */
    public EventMessage(String token, int what, Object obj) {
        this(token, obj);
        this.what = what;
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "token='" + token + '\'' +
                ", what=" + what +
                ", obj=" + obj +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
