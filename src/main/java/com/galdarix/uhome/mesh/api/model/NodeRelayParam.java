/*
 * Immutable relay settings for a node: a state byte, a count and a step. The one-argument
 * constructor sets count to 3 and step to 0, so new NodeRelayParam(s) matches new
 * NodeRelayParam(s, 3, 0).
 */
package com.galdarix.uhome.mesh.api.model;

public class NodeRelayParam {
    private final byte state;
    private final byte count;
    private final byte step;

    private static final byte RELAY_COUNT_DEFAULT = 3;
    private static final byte RELAY_STEP_DEFAULT = 0;

    public NodeRelayParam(byte state) {
        this.state = state;
        this.count = RELAY_COUNT_DEFAULT;
        this.step = RELAY_STEP_DEFAULT;
    }

    public NodeRelayParam(byte state, byte count, byte step) {
        this.state = state;
        this.count = count;
        this.step = step;
    }

    public byte getCount() {
        return count;
    }

    public byte getState() {
        return state;
    }

    public byte getStep() {
        return step;
    }
}
