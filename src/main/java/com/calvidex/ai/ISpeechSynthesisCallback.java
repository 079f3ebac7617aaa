/*
 * Java peer of a native synthesis callback with a single notification, onCallback. It carries a
 * priority, a state and a byte buffer, and forwards them to UbicAIJNI with the native address.
 * ISpeechSynthesis wraps instances in ISpeechSynthesisCallbackWrapper before passing them on. The
 * public constructor creates, owns and connects a native object; delete frees it once while owned.
 */
package com.calvidex.ai;

public class ISpeechSynthesisCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected ISpeechSynthesisCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ISpeechSynthesisCallback obj) {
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
        UbicAIJNI.delete_ISpeechSynthesisCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.ISpeechSynthesisCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.ISpeechSynthesisCallback_change_ownership(this, swigCPtr, true);
  }
  
  public void onCallback(int priority, int state, byte[] buffer) {
    UbicAIJNI.ISpeechSynthesisCallback_onCallback(swigCPtr, this, priority, state, buffer);
  }
  
  /**
   * Ownership is cleared first, so delete only resets the address.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public ISpeechSynthesisCallback() {
    this(UbicAIJNI.new_ISpeechSynthesisCallback(), true);
    UbicAIJNI.ISpeechSynthesisCallback_director_connect(this, swigCPtr, true, true);
  }
  
}
