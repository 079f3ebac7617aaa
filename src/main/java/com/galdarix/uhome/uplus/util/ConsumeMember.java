/*
 * Lazily creates one shared holder for at most one member listener. Consumer calls it only after
 * the master listener returns true for the same event.
 */
package com.galdarix.uhome.uplus.util;

public class ConsumeMember {
    private MemberListener memberListener;

    private static ConsumeMember instance;

    public static ConsumeMember getInstance() {
        if (null == instance) {
            instance = new ConsumeMember();
        }
        return instance;
    }

    public MemberListener getOnConsumeListener() {
        return memberListener;
    }

    public void setOnConsumeListener(MemberListener memberListener) {
        this.memberListener = memberListener;
    }

    public void removeOnConsumeListener() {
        this.memberListener = null;
    }

    private ConsumeMember() {

    }

    /**
     * These methods return nothing, so a member cannot affect forwarding; they mirror the master's
     * receive and consume calls.
     */
    public interface MemberListener {
        public void receive(Consume consume, Object target);

        public void consume(Consume consume);
    }
}
