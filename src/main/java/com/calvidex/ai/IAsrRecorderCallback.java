/*
 * Java peer of a native callback object: each instance holds a native address and forwards
 * onError, onEvent, onResult and onVolume to UbicAIJNI with that address and itself. The
 * no-argument constructor creates a native object it owns and registers this instance with it
 * through director_connect. delete, called directly or from finalize, frees the native object only
 * while this side owns it.
 */
package com.calvidex.ai;

public class IAsrRecorderCallback {
  /**
   * Native address; 0 means no object or already released, and every forwarding call passes it
   * unchanged.
   */
  private transient long swigCPtr;
  /**
   * True while this Java object must free the native object; cleared before the free so a repeated
   * delete cannot free twice.
   */
  protected transient boolean swigCMemOwn;
  
  protected IAsrRecorderCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Yields 0 for a null argument instead of throwing.
   */
  protected static long getCPtr(IAsrRecorderCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Idempotent: after the first call swigCPtr is 0, so later calls, including the one from
   * finalize, do nothing. A borrowed address (swigCMemOwn false) is only forgotten, not freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_IAsrRecorderCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Flips the local flag and reports the new owner to the native side; swigTakeOwnership below
   * does the reverse.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.IAsrRecorderCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.IAsrRecorderCallback_change_ownership(this, swigCPtr, true);
  }
  
  public void onError(int errorCode, String errordesc) {
    UbicAIJNI.IAsrRecorderCallback_onError(swigCPtr, this, errorCode, errordesc);
  }
  
  public void onEvent(int eventId, int eventMsg) {
    UbicAIJNI.IAsrRecorderCallback_onEvent(swigCPtr, this, eventId, eventMsg);
  }
  
  public void onResult(int retCode, String result) {
    UbicAIJNI.IAsrRecorderCallback_onResult(swigCPtr, this, retCode, result);
  }
  
  public void onVolume(double volume) {
    UbicAIJNI.IAsrRecorderCallback_onVolume(swigCPtr, this, volume);
  }
  
  /**
   * Ownership is cleared first, so delete only zeroes the address and frees nothing.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public IAsrRecorderCallback() {
    // this(...) must store the new address before director_connect reads swigCPtr.
    this(UbicAIJNI.new_IAsrRecorderCallback(), true);
    UbicAIJNI.IAsrRecorderCallback_director_connect(this, swigCPtr, true, true);
  }
  
}
