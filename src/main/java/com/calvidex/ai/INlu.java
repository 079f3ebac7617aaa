/*
 * Java handle for a native object that is started with a config string, fed text through recog and
 * stopped, with any number of callbacks attached. Each attach wraps the callback in an
 * INluCallbackWrapper, keeps it in callbacks and passes the wrapper's native address. detach finds
 * that wrapper by the identity of the original callback, removes it and passes its address.
 */
package com.calvidex.ai;

import java.util.ArrayList;

public class INlu {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Keeps the wrappers handed to native code reachable until detach; attaching the same callback
   * twice adds two wrappers.
   */
  private ArrayList<INluCallbackWrapper> callbacks = new ArrayList<INluCallbackWrapper>();
  
  protected INlu(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private long addRef(INluCallback callback) {
    INluCallbackWrapper wrapper = new INluCallbackWrapper(callback);
    callbacks.add(wrapper);
    
    return INluCallback.getCPtr(wrapper);
  }
  
  /**
   * Compares getRawCallback by reference (==) and removes only the first match. It returns 0 when
   * the callback was never attached or was already detached, and that 0 still goes to INlu_detach.
   */
  private long delRef(INluCallback callback) {
    INluCallbackWrapper wrapper = null;
    
    for (INluCallbackWrapper temp : callbacks)
    {
      if (temp.getRawCallback() == callback)
      {
        wrapper = temp;
        break;
      }
    }
    
    if (wrapper == null) return 0;
    callbacks.remove(wrapper);
    
    return INluCallback.getCPtr(wrapper);
  }
  
  protected static long getCPtr(INlu obj) {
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
        UbicAIJNI.delete_INlu(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public int attach(INluCallback callback) {
    // addRef runs before the native call, so the wrapper is already listed in callbacks.
    return UbicAIJNI.INlu_attach(swigCPtr, this, addRef(callback), callback);
  }
  
  public int detach(INluCallback callback) {
    return UbicAIJNI.INlu_detach(swigCPtr, this, delRef(callback), callback);
  }
  
  public int recog(String asr_text) {
    return UbicAIJNI.INlu_recog(swigCPtr, this, asr_text);
  }
  
  public int start(String cfg) {
    return UbicAIJNI.INlu_start(swigCPtr, this, cfg);
  }
  
  public int stop() {
    return UbicAIJNI.INlu_stop(swigCPtr, this);
  }
}
