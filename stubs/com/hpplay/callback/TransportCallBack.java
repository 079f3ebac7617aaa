// Stand-in for the Lebo (Hpplay) casting SDK, a vendor jar no registry serves: only the members the app calls.
// No casting receiver is reachable here: discovery finds none, connecting and mirroring fail, play commands answer false.
package com.hpplay.callback;

/** Data a receiver sends back (its messages, or its MediaStateInfo while playing). */
public interface TransportCallBack {

    void onTransportData(Object data);
}
