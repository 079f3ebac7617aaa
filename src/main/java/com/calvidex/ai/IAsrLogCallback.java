/*
 * Java side of a native log callback. The constructor creates a native object, owns it, and
 * connects it to this Java instance so that native log events can reach an override of onLog. The
 * ownership flag decides whether delete frees the native object.
 */
package com.calvidex.ai;

public class IAsrLogCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IAsrLogCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IAsrLogCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_IAsrLogCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public void onLog(String strLog) {
    UbicAIJNI.IAsrLogCallback_onLog(swigCPtr, this, strLog);
  }

  public IAsrLogCallback() {
    this(UbicAIJNI.new_IAsrLogCallback(), true);
    UbicAIJNI.IAsrLogCallback_director_connect(this, swigCPtr, true, true);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.IAsrLogCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.IAsrLogCallback_change_ownership(this, swigCPtr, true);
  }

  /**
   * Clearing ownership first makes delete only zero the handle, which leaves the native object
   * alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

}
