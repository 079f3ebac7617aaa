/*
 * Callbacks for connection, evaluation, divert and talker events, added to the inherited audio and
 * remote-video callbacks so that one listener receives all of them.
 */
package cn.xiaoneng.avr.core;

import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.avr.remote.RemoteVideoListener;
import cn.xiaoneng.coreapi.ChatBaseUser;

public interface AVRListener extends AudioListener, RemoteVideoListener{

    void onConnectSuccess();

    void onConnectFailed();

    void onConnectLost();

    void onConnectWeak();

    void onNetInvalid();

    void onEvaluate();

    void onDivert(boolean divert);

    void onTalkerChanged(ChatBaseUser user);

}
