// Stand-in for the Lebo (Hpplay) casting SDK, a vendor jar no registry serves: only the members the app calls.
// No casting receiver is reachable here: discovery finds none, connecting and mirroring fail, play commands answer false.
package com.hpplay.callback;

/** The result of one command: data (a Boolean for play commands) and the channel the caller gave. */
public interface ExecuteResultCallBack {

    void onResultDate(Object data, int channel);
}
