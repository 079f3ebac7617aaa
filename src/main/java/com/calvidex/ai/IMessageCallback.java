/*
 * Java peer of a native message callback with three notifications, onError, onReceiveMsg and
 * onTimeout, each forwarded to UbicAIJNI with the native address and this object. The public
 * constructor creates, owns and connects a native object, while the protected one adopts an
 * existing address with the given ownership. delete releases the native object at most once, and
 * only when it is owned.
 */
package com.calvidex.ai;

public class IMessageCallback {
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native object; swigReleaseOwnership and swigTakeOwnership
   * flip it and inform the native side.
   */
  protected transient boolean swigCMemOwn;
  
  protected IMessageCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IMessageCallback obj) {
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
        UbicAIJNI.delete_IMessageCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.IMessageCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.IMessageCallback_change_ownership(this, swigCPtr, true);
  }
  
  public void onError(int errorCode) {
    UbicAIJNI.IMessageCallback_onError(swigCPtr, this, errorCode);
  }
  
  public void onReceiveMsg(String msg) {
    UbicAIJNI.IMessageCallback_onReceiveMsg(swigCPtr, this, msg);
  }
  
  public void onTimeout() {
    UbicAIJNI.IMessageCallback_onTimeout(swigCPtr, this);
  }
  
  /**
   * Ownership is dropped before delete, so only the address is cleared.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public IMessageCallback() {
    this(UbicAIJNI.new_IMessageCallback(), true);
    UbicAIJNI.IMessageCallback_director_connect(this, swigCPtr, true, true);
  }
  
}
