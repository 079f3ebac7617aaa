/*
 * Java handle for a native synthesis object. It offers init with a parameter string, synthesis of
 * text at a priority, cancel and release, plus attach and detach of ISpeechSynthesisCallback
 * listeners. As in INlu, each attached callback is wrapped, the wrapper is kept in callbacks, and
 * the wrapper's native address is passed on. detach looks the wrapper up by the original
 * callback's identity. Unlike INlu, attach and detach return nothing.
 */
package com.calvidex.ai;

import java.util.ArrayList;

public class ISpeechSynthesis {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  private ISpeechSynthesisCallback filterReference;
  
  /**
   * Holds one wrapper per attach call, duplicates included; removal takes the first match.
   */
  private ArrayList<ISpeechSynthesisCallbackWrapper> callbacks = new ArrayList<ISpeechSynthesisCallbackWrapper>();
  
  protected ISpeechSynthesis(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private long addRef(ISpeechSynthesisCallback callback)
  {
    ISpeechSynthesisCallbackWrapper wrapper =  new ISpeechSynthesisCallbackWrapper(callback);
    callbacks.add(wrapper);

    return ISpeechSynthesisCallback.getCPtr(wrapper);
  }

  /**
   * Returns 0 when no wrapper holds this exact object, and ISpeechSynthesis_detach still runs with
   * that 0.
   */
  private long delRef(ISpeechSynthesisCallback callback)
  {
    ISpeechSynthesisCallbackWrapper wrapper = null;

    for (ISpeechSynthesisCallbackWrapper temp : callbacks)
    {
      if (temp.getRawCallback() == callback)
      {
        wrapper = temp;
        break;
      }
    }

    if (wrapper == null) return 0;
    callbacks.remove(wrapper);

    return ISpeechSynthesisCallback.getCPtr(wrapper);
  }

  protected static long getCPtr(ISpeechSynthesis obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees only the native synthesis object; wrappers still in callbacks are not touched here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_ISpeechSynthesis(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void attach(ISpeechSynthesisCallback callback) {

    UbicAIJNI.ISpeechSynthesis_attach(swigCPtr, this, addRef(callback), callback);
  }
  
  public int cancel() {
    return UbicAIJNI.ISpeechSynthesis_cancel(swigCPtr, this);
  }
  
  public void detach(ISpeechSynthesisCallback callback) {
    UbicAIJNI.ISpeechSynthesis_detach(swigCPtr, this, delRef(callback), callback);
  }
  
  public int init(String params) {
    return UbicAIJNI.ISpeechSynthesis_init(swigCPtr, this, params);
  }
  
  /**
   * Leaves swigCPtr and ownership unchanged; only delete clears them.
   */
  public int release() {
    return UbicAIJNI.ISpeechSynthesis_release(swigCPtr, this);
  }
  
  public int synthesis(String text, int priority) {
    return UbicAIJNI.ISpeechSynthesis_synthesis(swigCPtr, this, text, priority);
  }
}
