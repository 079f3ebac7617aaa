package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.CommandInfo;
import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.trace.api.Trace;

/**
 * A write command received by device.
 *
 * <p>
 * This class represents a write command received by device, which
 * contains a property name and value, a trace, a timeout interval and
 * communication channel information.
 * </p>
 *
 */
public class WriteCommand extends CommandInfo {

    /**
     * Both fields are always set from the constructor arguments, so null remains possible if
     * callers pass null.
     */
    private String name = null;
    private String value = null;

    /**
     * Initializes a {@code WriteCommand} object.
     *
     * @param name
     *            The name of the write control.
     * @param value
     *            The value of the write control.
     * @param communicationChannel
     *            The communication channel.
     * @param timeoutInterval
     *            The timeout interval.
     * @param trace
     *            A trace.
     */
    public WriteCommand(String name, String value, CommunicationChannel communicationChannel, double timeoutInterval,
            Trace trace) {
        super(communicationChannel, timeoutInterval, trace);

        this.name = name;
        this.value = value;
    }

    /**
     * Gets the name of the write control.
     *
     * @return The name of the write control.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value of the write control.
     *
     * @return The value of the write control.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {

        return "WriteCommand{mTrace=" + trace + ", mTimeoutInterval=" + timeoutInterval + ", mCommunicationChannel="
                + communicationChannel + ", mName='" + name + "', mValue='" + value + "'}";
    }

    /**
     * Only the base-class checks apply; a null or empty name or value still counts as valid.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
