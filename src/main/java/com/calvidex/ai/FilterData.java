/*
 * Holds a handle to a native filter-data object and forwards each read and write of its byte
 * buffer to UbicAIJNI. The public constructor allocates the native object and owns it, and delete
 * frees it at most once, with finalize as a fallback.
 */
package com.calvidex.ai;

public class FilterData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FilterData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FilterData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object only when this wrapper owns it, then zeroes the handle so later calls,
   * including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_FilterData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public FilterData() {
    this(UbicAIJNI.new_FilterData(), true);
  }

  public int getData(byte[] buffer) {
    return UbicAIJNI.FilterData_getData(swigCPtr, this, buffer);
  }

  public int getDataLength() {
    return UbicAIJNI.FilterData_getDataLength(swigCPtr, this);
  }

  public int setData(byte[] buffer, int bufferLen) {
    return UbicAIJNI.FilterData_setData(swigCPtr, this, buffer, bufferLen);
  }

}
