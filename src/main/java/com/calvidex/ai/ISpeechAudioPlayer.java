/*
 * Java peer of a native audio player with open, play, pause, resume, stop and release, each
 * forwarding to UbicAIJNI and returning its int result. The public constructor creates and owns a
 * native object and connects it to this instance. The protected one adopts an existing address.
 * delete frees the native object once, and only while owned.
 */
package com.calvidex.ai;

public class ISpeechAudioPlayer {
  /**
   * Becomes 0 after delete; methods called after that still pass 0 to native code.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected ISpeechAudioPlayer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ISpeechAudioPlayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_ISpeechAudioPlayer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.ISpeechAudioPlayer_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.ISpeechAudioPlayer_change_ownership(this, swigCPtr, true);
  }
  
  public int open(String params) {
    return UbicAIJNI.ISpeechAudioPlayer_open(swigCPtr, this, params);
  }
  
  public int pause() {
    return UbicAIJNI.ISpeechAudioPlayer_pause(swigCPtr, this);
  }
  
  public int play(byte[] buffer) {
    return UbicAIJNI.ISpeechAudioPlayer_play(swigCPtr, this, buffer);
  }
  
  public int release() {
    // A native call separate from delete: it leaves swigCPtr and ownership as they are.
    return UbicAIJNI.ISpeechAudioPlayer_release(swigCPtr, this);
  }
  
  public int resume() {
    return UbicAIJNI.ISpeechAudioPlayer_resume(swigCPtr, this);
  }
  
  public int stop() {
    return UbicAIJNI.ISpeechAudioPlayer_stop(swigCPtr, this);
  }
  
  /**
   * Clears ownership first, so delete only forgets the address.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public ISpeechAudioPlayer() {
    this(UbicAIJNI.new_ISpeechAudioPlayer(), true);
    UbicAIJNI.ISpeechAudioPlayer_director_connect(this, swigCPtr, true, true);
  }
  
}
