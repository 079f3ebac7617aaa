/*
 * Drives a text-to-speech player through the handle swigCPtr. Each public method passes that
 * handle to UbicAIJNI and returns its int result. Objects handed in are kept in fields or lists so
 * Java keeps them reachable while in use. Player callbacks are wrapped in
 * ITtsPlayerCallbackWrapper, and the wrapper's handle is the one passed on. detach finds that
 * wrapper again from the caller's original callback.
 */
package com.calvidex.ai;

import java.util.ArrayList;

public class ITtsPlayer {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Only the latest filter and audio player are kept; a later set call replaces the reference.
   */
  private IFilter filterReference;
  private ISpeechAudioPlayer audioPlayerRef;

  /**
   * Wrappers created by attach, one per call, each holding the caller's callback.
   */
  private ArrayList<ITtsPlayerCallbackWrapper> callbacks = new ArrayList<>();
  private ArrayList<ITtsLogCallback> logCallbacks = new ArrayList<>();

  private long addRef(IFilter filter) {
    filterReference = filter;
    return IFilter.getCPtr(filter);
  }

  private long addRef(ISpeechAudioPlayer audioPlayer) {
    audioPlayerRef = audioPlayer;
    return ISpeechAudioPlayer.getCPtr(audioPlayer);
  }

  private long addRef(ITtsLogCallback callback) {
    logCallbacks.add(callback);
    return ITtsLogCallback.getCPtr(callback);
  }

  /**
   * Every call makes a new wrapper, so attaching the same callback twice leaves two wrappers in
   * the list.
   */
  private long addRef(ITtsPlayerCallback callback) {
    ITtsPlayerCallbackWrapper callback_wrapper = new ITtsPlayerCallbackWrapper(callback);
    callbacks.add(callback_wrapper);
    return ITtsPlayerCallback.getCPtr(callback_wrapper);
  }

  private long delRef(ITtsLogCallback callback) {
    // Removes at most one occurrence; a callback never added is ignored, and its handle is still
    // returned.
    logCallbacks.remove(callback);
    return ITtsLogCallback.getCPtr(callback);
  }

  /**
   * Matches the first wrapper whose raw callback is this exact object, compared by identity, and
   * returns handle 0 when there is none.
   */
  private long delRef(ITtsPlayerCallback callback) {
    ITtsPlayerCallbackWrapper remove_ref = null;
    for (ITtsPlayerCallbackWrapper wrapper : callbacks) {
      if (wrapper.getRawCallback() == callback) {
        remove_ref = wrapper;
        break;
      }
    }
    if (remove_ref == null) {
      return 0;
    } else {
      callbacks.remove(remove_ref);
      return ITtsPlayerCallback.getCPtr(remove_ref);
    }
  }

  protected ITtsPlayer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITtsPlayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_ITtsPlayer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int attach(ITtsPlayerCallback arg0) {
    // addRef runs before the call, so the handle argument belongs to the new wrapper, not to arg0.
    return UbicAIJNI.ITtsPlayer_attach__SWIG_0(swigCPtr, this, addRef(arg0), arg0);
  }

  public int detach(ITtsPlayerCallback arg0) {
    // If arg0 was never attached, delRef yields 0 and that is the handle passed.
    return UbicAIJNI.ITtsPlayer_detach__SWIG_0(swigCPtr, this, delRef(arg0), arg0);
  }

  public int attach(ITtsLogCallback arg0) {
    return UbicAIJNI.ITtsPlayer_attach__SWIG_1(swigCPtr, this, addRef(arg0), arg0);
  }

  public int detach(ITtsLogCallback arg0) {
    return UbicAIJNI.ITtsPlayer_detach__SWIG_1(swigCPtr, this, delRef(arg0), arg0);
  }

  public int start(String arg0) {
    return UbicAIJNI.ITtsPlayer_start(swigCPtr, this, arg0);
  }

  public int setOutputFilter(IFilter arg0) {
    return UbicAIJNI.ITtsPlayer_setOutputFilter(swigCPtr, this, addRef(arg0), arg0);
  }

  public int setAudioPlayer(ISpeechAudioPlayer arg0) {
    return UbicAIJNI.ITtsPlayer_setAudioPlayer(swigCPtr, this, addRef(arg0), arg0);
  }

  public int play(String arg0, int arg1) {
    return UbicAIJNI.ITtsPlayer_play(swigCPtr, this, arg0, arg1);
  }

  public int pause() {
    return UbicAIJNI.ITtsPlayer_pause(swigCPtr, this);
  }

  public int stop() {
    return UbicAIJNI.ITtsPlayer_stop(swigCPtr, this);
  }

}
