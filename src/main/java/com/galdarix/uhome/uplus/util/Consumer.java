/*
 * Each call goes to the master listener first, and the member listener gets the same arguments
 * only when the master returns true. Both listeners are looked up from their singletons on every
 * call, so a replacement takes effect on the next event.
 */
package com.galdarix.uhome.uplus.util;

public class Consumer {

    public void process(Consume consume, Object target) {
        ConsumeMaster master = ConsumeMaster.getInstance();
        ConsumeMaster.MasterListener listener = master.getOnMasterListener();
        // With no master listener the event is dropped, even when a member listener is set.
        if (listener != null) {
            boolean isConsume = listener.receive(consume, target);
            if (isConsume) {
                ConsumeMember member = ConsumeMember.getInstance();
                ConsumeMember.MemberListener consumeListener = member.getOnConsumeListener();
                if (consumeListener != null) {
                    consumeListener.receive(consume, target);
                }
            }
        }
    }

    public void consume(Consume consume) {
        ConsumeMaster master = ConsumeMaster.getInstance();
        ConsumeMaster.MasterListener listener = master.getOnMasterListener();
        if (listener != null) {
            boolean isConsume = listener.consume(consume);
            // A false result stops here, so the member never sees this consume.
            if (isConsume) {
                ConsumeMember member = ConsumeMember.getInstance();
                ConsumeMember.MemberListener consumeListener = member.getOnConsumeListener();
                if (consumeListener != null) {
                    consumeListener.consume(consume);
                }
            }
        }
    }

}
