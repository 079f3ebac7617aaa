/*
 * Java peer of a native filter: start, stop, process and output go to UbicAIJNI with the native
 * address, and each returns the native int result. FilterData arguments are passed both as their
 * native address and as the Java object. The no-argument constructor creates an owned native
 * object and connects it to this instance. delete frees that object once, only while owned, and
 * zeroes the address.
 */
package com.calvidex.ai;

public class IFilter {
  private transient long swigCPtr;
  /**
   * Protected so subclasses such as IAudioFilter can clear it before calling delete.
   */
  protected transient boolean swigCMemOwn;
  
  protected IFilter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IFilter obj) {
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
        UbicAIJNI.delete_IFilter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.IFilter_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.IFilter_change_ownership(this, swigCPtr, true);
  }
  
  public int output(FilterData data) {
    return UbicAIJNI.IFilter_output(swigCPtr, this, FilterData.getCPtr(data), data);
  }
  
  public int process(FilterData intputData) {
    return UbicAIJNI.IFilter_process(swigCPtr, this, FilterData.getCPtr(intputData), intputData);
  }
  
  public int start(String string) {
    return UbicAIJNI.IFilter_start(swigCPtr, this, string);
  }
  
  public int stop() {
    return UbicAIJNI.IFilter_stop(swigCPtr, this);
  }
  
  /**
   * Clears ownership so delete drops the address without freeing it.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public IFilter() {
    this(UbicAIJNI.new_IFilter(), true);
    UbicAIJNI.IFilter_director_connect(this, swigCPtr, true, true);
  }
  
}
