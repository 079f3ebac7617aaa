/*
 * Command that adds an operation name and its argument list to the channel, timeout and trace held
 * by CommandInfo.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.CommandInfo;
import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.trace.api.Trace;

import java.util.ArrayList;
import java.util.List;

public class OperationCommand extends CommandInfo {
    /**
     * 命令
     */
    private String operationName = null;
    /**
     * 参数
     */
    private List<uSDKArgument> arguments = null;

    /**
     * @param operationName 命令字符串
     * @param arguments     参数
     * @param ch            通道
     * @param timeout       超时时间
     * @param trace         业务码
     */
    public OperationCommand(String operationName, List<uSDKArgument> arguments, CommunicationChannel ch, double timeout, Trace trace) {
        super(ch, timeout, trace);

        this.operationName = operationName;
        // Arguments are copied into a new list, so later changes to the caller's list do not reach
        // the command. A null or empty input gives an empty list, never null.
        if (arguments == null || arguments.size() == 0) {
            this.arguments = new ArrayList<uSDKArgument>();
        } else {
            this.arguments = new ArrayList<uSDKArgument>(arguments.size());
            this.arguments.addAll(arguments);
        }
    }

    public String getOperationName() {
        return operationName;
    }

    /**
     * Returns the held list itself, so changes made through it alter this command's arguments.
     */
    public List<uSDKArgument> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return "OperationCommand{" +
                "mTrace=" + trace +
                ", mTimeoutInterval=" + timeoutInterval +
                ", mCommunicationChannel=" + communicationChannel +
                ", mOperationName='" + operationName + '\'' +
                '}';
    }

    @Override
    public boolean isValid() {
        // Validity is left entirely to CommandInfo; this override checks neither the operation
        // name nor the arguments.
        return super.isValid();
    }
}
