/*
 * Holds a log-callback handle and a flag saying whether this Java object owns it. The no-arg
 * constructor creates the native counterpart and connects this object to it through UbicAIJNI, and
 * delete frees that counterpart only when this object owns it.
 */
package com.calvidex.ai;

public class ITtsLogCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected ITtsLogCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ITtsLogCallback obj) {
    // A null callback maps to handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Because the handle is zeroed, repeated calls, including the one from finalize, free the
    // native object at most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_ITtsLogCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void onLog(String level) {
    UbicAIJNI.ITtsLogCallback_onLog(swigCPtr, this, level);
  }

  public ITtsLogCallback() {
    this(UbicAIJNI.new_ITtsLogCallback(), true);
    UbicAIJNI.ITtsLogCallback_director_connect(this, swigCPtr, true, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Clears ownership here and through UbicAIJNI, so a later delete only drops the handle and does
   * not free the native object.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.ITtsLogCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.ITtsLogCallback_change_ownership(this, swigCPtr, true);
  }

}
