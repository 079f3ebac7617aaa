/*
 * Base type for player callbacks: a subclass overrides onError, onEvent and onResult. The no-arg
 * constructor creates a native counterpart and connects this object to it through UbicAIJNI, and
 * delete frees that counterpart only when ownership is held.
 */
package com.calvidex.ai;

public class ITtsPlayerCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected ITtsPlayerCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ITtsPlayerCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_ITtsPlayerCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void onError(int id, String msg) {
    UbicAIJNI.ITtsPlayerCallback_onError(swigCPtr, this, id, msg);
  }

  public void onEvent(int event, int seq_id) {
    UbicAIJNI.ITtsPlayerCallback_onEvent(swigCPtr, this, event, seq_id);
  }

  public void onResult(int id, String msg) {
    // When the runtime class is exactly ITtsPlayerCallback, the plain entry is used. For any
    // subclass, the explicit variant is called instead; onError and onEvent always use their one
    // entry.
    if (getClass() == ITtsPlayerCallback.class) UbicAIJNI.ITtsPlayerCallback_onResult(swigCPtr, this, id, msg); else UbicAIJNI.ITtsPlayerCallback_onResultSwigExplicitITtsPlayerCallback(swigCPtr, this, id, msg);
  }

  public ITtsPlayerCallback() {
    this(UbicAIJNI.new_ITtsPlayerCallback(), true);
    UbicAIJNI.ITtsPlayerCallback_director_connect(this, swigCPtr, true, true);
  }

  /**
   * Ownership is dropped first, so delete only zeroes the handle and does not free the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.ITtsPlayerCallback_change_ownership(this, swigCPtr, false);
  }

  /**
   * Sets ownership on both sides, so delete or finalize will free the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.ITtsPlayerCallback_change_ownership(this, swigCPtr, true);
  }

}
