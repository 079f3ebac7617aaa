/*
 * Wraps a native speech recorder. Start, stop and cancel forward straight to UbicAIJNI, while
 * attach, detach and setInputFilter first record or drop a Java reference and then pass its native
 * handle along. Each attach of a recorder callback goes through a new wrapper, which detach
 * matches by identity of the raw callback. Log callbacks and the single filter are stored
 * directly.
 */
package com.calvidex.ai;

import java.util.ArrayList;
import java.util.Iterator;

public class IAsrRecorder {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  /**
   * Keeps attached wrappers and log callbacks reachable, so they are not collected and finalized
   * while they are still attached.
   */
  private ArrayList<IAsrRecorderCallbackWrapper> callbacks = new ArrayList<>();

  private ArrayList<IAsrLogCallback> logCallbacks = new ArrayList<>();

  /**
   * Each call makes a fresh wrapper, so attaching the same callback twice lists it twice. The
   * handle returned is the wrapper's, not the raw callback's.
   */
  private long addRef(IAsrRecorderCallback cb) {

    IAsrRecorderCallbackWrapper callbackWrapper = new IAsrRecorderCallbackWrapper(cb);
    callbacks.add(callbackWrapper);

    return IAsrRecorderCallback.getCPtr(callbackWrapper);
  }

  private long addRef(IAsrLogCallback cb) {
    logCallbacks.add(cb);
    return IAsrLogCallback.getCPtr(cb);
  }

  /**
   * Returns 0 when the callback was never attached, and the native detach then receives handle 0.
   */
  private long delRef(IAsrRecorderCallback cb) {
    Iterator<IAsrRecorderCallbackWrapper> it = callbacks.iterator();
    IAsrRecorderCallbackWrapper wrapper = null;
    while (it.hasNext()) {
      IAsrRecorderCallbackWrapper next = it.next();
      if (next.getRawCallback() == cb) {
        wrapper = next;
        break;
      }
    }
    if (wrapper == null)
      return 0;

    callbacks.remove(wrapper);

    return IAsrRecorderCallback.getCPtr(wrapper);
  }

  /**
   * Returns the handle even when the callback is not in the list.
   */
  private long delRef(IAsrLogCallback cb) {
    logCallbacks.remove(cb);
    return IAsrLogCallback.getCPtr(cb);
  }

  private IFilter filterReference;

  /**
   * Only one filter is held, so a later call replaces the previous reference.
   */
  private long addRef(IFilter filter) {
    filterReference = filter; // 持有传给底层的过滤器引用
    return IFilter.getCPtr(filter);
  }

  protected IAsrRecorder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IAsrRecorder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_IAsrRecorder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The reference is listed before the native call and stays listed whatever code that call
   * returns.
   */
  public int attach(IAsrRecorderCallback cb) {
    return UbicAIJNI.IAsrRecorder_attach__SWIG_0(swigCPtr, this, addRef(cb), cb);
  }

  public int attach(IAsrLogCallback cb) {
    return UbicAIJNI.IAsrRecorder_attach__SWIG_1(swigCPtr, this, addRef(cb), cb);
  }

  /**
   * The Java reference is dropped even if the native detach then fails.
   */
  public int detach(IAsrRecorderCallback cb) {
    return UbicAIJNI.IAsrRecorder_detach__SWIG_0(swigCPtr, this, delRef(cb), cb);
  }

  public int detach(IAsrLogCallback cb) {
    return UbicAIJNI.IAsrRecorder_detach__SWIG_1(swigCPtr, this, delRef(cb), cb);
  }

  public int setInputFilter(IFilter filter) {
    return UbicAIJNI.IAsrRecorder_setInputFilter(swigCPtr, this, addRef(filter), filter);
  }

  public int setVoicePrintInfo(String db) {
    return UbicAIJNI.IAsrRecorder_setVoicePrintInfo(swigCPtr, this, db);
  }

  public int start(String param) {
    return UbicAIJNI.IAsrRecorder_start(swigCPtr, this, param);
  }

  public int stop() {
    return UbicAIJNI.IAsrRecorder_stop(swigCPtr, this);
  }

  public int cancel() {
    return UbicAIJNI.IAsrRecorder_cancel(swigCPtr, this);
  }

  public int postCustomizedInfo(String data, int len) {
    return UbicAIJNI.IAsrRecorder_postCustomizedInfo(swigCPtr, this, data, len);
  }

}
