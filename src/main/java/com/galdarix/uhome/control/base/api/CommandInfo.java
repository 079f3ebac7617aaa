/*
 * Bundles the channel, timeout and trace that a control or query command carries; the constructor
 * sets them and getters read them back. isValid both checks the values and fills defaults in
 * place, so it should run before the getters are relied on.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.trace.api.Trace;

/**
 * Class CommandInfo is for describing encapsulated information required by
 * command like control or query.
 *
 */
public class CommandInfo {
    protected Trace trace = null;
    protected double timeoutInterval = 0.0f;
    protected CommunicationChannel communicationChannel = CommunicationChannel.Auto;

    public CommandInfo(CommunicationChannel channel, double timeout,
                       Trace trace) {
        this.communicationChannel = channel;
        this.timeoutInterval = timeout;
        this.trace = trace;
    }

    public Trace getTrace() {
        return trace;
    }

    public double getTimeoutInterval() {
        return timeoutInterval;
    }

    public CommunicationChannel getCommunicationChannel() {
        return communicationChannel;
    }

    /**
     * Returns true only if the timeout ends within 5 to 120 and the channel is non-null. A null
     * trace becomes a new DI trace and a negative timeout becomes 15, so -1 passes as 15 while 0
     * or 3 fails.
     */
    public boolean isValid() {
        if (trace == null) {
            trace = Trace.createDITrace();
        }
        if (timeoutInterval < 0) {
            timeoutInterval = 15.0f;
        } else if (timeoutInterval < 5 || timeoutInterval > 120) {
            return false;
        }

        if (communicationChannel == null) {
            return false;
        }

        return true;
    }
}
