/*
 * Java peer of a native callback with onError and onResult, both forwarded to UbicAIJNI with the
 * native address and this object. INluCallbackWrapper subclasses it, and INlu stores those
 * wrappers and passes their addresses to native code. The public constructor creates and owns a
 * native object; delete frees it once while owned, then holds address 0.
 */
package com.calvidex.ai;

public class INluCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected INluCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(INluCallback obj) {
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
        UbicAIJNI.delete_INluCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.INluCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.INluCallback_change_ownership(this, swigCPtr, true);
  }
  
  public void onError(int errorCode, String error) {
    UbicAIJNI.INluCallback_onError(swigCPtr, this, errorCode, error);
  }
  
  public void onResult(int ret, String nlu_result) {
    UbicAIJNI.INluCallback_onResult(swigCPtr, this, ret, nlu_result);
  }
  
  /**
   * Drops ownership before delete, so the native object is not freed from here.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public INluCallback() {
    this(UbicAIJNI.new_INluCallback(), true);
    UbicAIJNI.INluCallback_director_connect(this, swigCPtr, true, true);
  }
  
}
