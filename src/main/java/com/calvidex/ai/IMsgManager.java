/*
 * Java handle for a native message manager. start, stop and sendEventInfo forward to UbicAIJNI,
 * and setCallback wraps the caller's callback in an IMessageCallbackWrapper before handing on the
 * wrapper's native address. The wrapper is kept in callback_, so it stays reachable from this
 * object after the call.
 */
package com.calvidex.ai;

public class IMsgManager {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Only the latest wrapper is held; a second setCallback replaces it, and this object no longer
   * references the earlier one.
   */
  private IMessageCallbackWrapper callback_ = null;
  
  protected IMsgManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private long addRef(IMessageCallback callback) {
    callback_ = new IMessageCallbackWrapper(callback);
    return IMessageCallback.getCPtr(callback_);
  }
  
  protected static long getCPtr(IMsgManager obj) {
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
        UbicAIJNI.delete_IMsgManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public int sendEventInfo(String info) {
    return UbicAIJNI.IMsgManager_sendEventInfo(swigCPtr, this, info);
  }
  
  public int setCallback(IMessageCallback callback) {
    // addRef is evaluated first as an argument, so callback_ already holds the new wrapper when it
    // is read as the last argument.
    return UbicAIJNI.IMsgManager_setCallback(swigCPtr, this, addRef(callback), callback_);
  }
  
  public int start(String string) {
    return UbicAIJNI.IMsgManager_start(swigCPtr, this, string);
  }
  
  public int stop() {
    return UbicAIJNI.IMsgManager_stop(swigCPtr, this);
  }
  
}
