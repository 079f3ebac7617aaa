package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.CommandInfo;
import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.trace.api.Trace;

/**
 * A read command received by device.
 *
 * <p>
 * This class represents a read command received by device, which
 * contains a property name, a trace, a timeout interval and
 * communication channel information.
 * </p>
 */
public class ReadCommand extends CommandInfo {
    /**
     * Starts as an empty string, but the constructor always overwrites it with the argument, so a
     * null name passed in stays null.
     */
    private String name = "";

    /**
     * Initializes a {@code ReadCommand} object.
     *
     * @param name
     *            The name of the read command.
     * @param communicationChannel
     *            The communication channel.
     * @param timeoutInterval
     *            The timeout interval.
     * @param trace
     *            A trace.
     */
    public ReadCommand(String name, CommunicationChannel communicationChannel, double timeoutInterval, Trace trace) {
        super(communicationChannel, timeoutInterval, trace);
        this.name = name;
    }

    /**
     * Gets the name of the read command.
     *
     * @return The name of the read command.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {

        return "ReadCommand{mTrace=" + trace + ", mTimeoutInterval=" + timeoutInterval + ", mCommunicationChannel="
                + communicationChannel + ", mName='" + name + "'}";
    }

    /**
     * Only the base-class checks apply; the name is not validated here, so an empty or null name
     * still counts as valid.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

}
