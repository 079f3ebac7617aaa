/*
 * Describes one device operation as a name, an ordered argument list and a Trace, assembled
 * through the nested Builder. build() supplies a trace from Trace.createDITrace() when none was
 * set, and the command then copies the builder's list. newBuilder() works the other way, seeding a
 * builder from an existing command so a variant can be built without touching the original.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.trace.api.Trace;

import java.util.ArrayList;
import java.util.List;

public class uSDKOperationCommand {

    private final String operationName;
    private final List<uSDKArgument> arguments;
    private final Trace trace;

    private uSDKOperationCommand(Builder builder) {
        this.operationName = builder.operationName;
        this.trace = builder.trace;
        // The list is copied from the builder. Changes made through the builder after build() do
        // not show up in getArgs().
        this.arguments = new ArrayList<uSDKArgument>(builder.arguments);
    }

    /**
     * The new builder starts with a copy of this command's argument list, so adding or removing
     * arguments there does not change this command.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public String getOperationName() {
        return operationName;
    }

    public List<uSDKArgument> getArgs() {
        return arguments;
    }

    public Trace getTrace() {
        return trace;
    }

    public static class Builder {

        private String operationName;
        /**
         * Starts empty and is never null. addArgument and arguments(...) only append to it.
         */
        private List<uSDKArgument> arguments = new ArrayList<uSDKArgument>();
        private Trace trace;

        public Builder() {
        }

        private Builder(uSDKOperationCommand command) {
            this.arguments = new ArrayList<uSDKArgument>(command.arguments);
            this.trace = command.trace;
            this.operationName = command.operationName;
        }

        public Builder operationName(String operationName) {
            this.operationName = operationName;
            return this;
        }

        public Builder trace(Trace trace) {
            this.trace = trace;
            return this;
        }

        /**
         * If creating the uSDKArgument throws IllegalArgumentException, the pair is dropped
         * quietly and the builder is returned unchanged.
         */
        public Builder addArgument(String name, String value) {
            try {
                arguments.add(new uSDKArgument(name, value));
            } catch (IllegalArgumentException e) {
            }
            return this;
        }

        /**
         * Removes only the first argument whose name matches by StringUtil.equals, so with a=1 and
         * a=2 present, removing "a" leaves a=2. The match is found first and removed after the
         * loop, so the list is not changed while it is being iterated.
         */
        public Builder removeArgument(String name) {
            uSDKArgument target = null;
            if (!arguments.isEmpty()) {
                for (uSDKArgument argument : arguments) {
                    if (StringUtil.equals(argument.getName(), name)) {
                        target = argument;
                        break;
                    }
                }
                if (null != target) {
                    arguments.remove(target);
                }
            }
            return this;
        }

        public Builder addArgument(uSDKArgument argument) {
            arguments.add(argument);
            return this;
        }

        /**
         * List.remove drops the first element equal to the given argument, if there is one.
         */
        public Builder removeArgument(uSDKArgument argument) {
            arguments.remove(argument);
            return this;
        }

        /**
         * Appends rather than replaces, and ignores a null or empty list.
         */
        public Builder arguments(List<uSDKArgument> args) {
            if (args != null && args.size() > 0) {
                arguments.addAll(args);
            }
            return this;
        }

        public uSDKOperationCommand build() {
            // The generated trace is stored on the builder, so later build() calls from the same
            // builder reuse it.
            if (null == trace) {
                trace = Trace.createDITrace();
            }
            return new uSDKOperationCommand(this);
        }
    }
}
