/*
 * Java peer of a native audio filter that adds pause and resume to IFilter's operations. It keeps
 * its own native address while IFilter holds the upcast one. Its delete frees its own object
 * first, then runs IFilter.delete to clear the base address.
 */
package com.calvidex.ai;

public class IAudioFilter extends IFilter {
  private transient long swigCPtr;
  
  protected IAudioFilter(long cPtr, boolean cMemoryOwn) {
    // The base class gets the address converted by IAudioFilter_SWIGUpcast; this class keeps cPtr
    // as given.
    super(UbicAIJNI.IAudioFilter_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IAudioFilter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        UbicAIJNI.delete_IAudioFilter(swigCPtr);
      }
      swigCPtr = 0;
    }
    // swigCMemOwn is already false here, so IFilter.delete only zeroes its address and does not
    // free the object a second time.
    super.delete();
  }
  
  @Override
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    UbicAIJNI.IAudioFilter_change_ownership(this, swigCPtr, false);
  }
  
  @Override
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    UbicAIJNI.IAudioFilter_change_ownership(this, swigCPtr, true);
  }
  
  public int pause() {
    return UbicAIJNI.IAudioFilter_pause(swigCPtr, this);
  }
  
  public int resume() {
    return UbicAIJNI.IAudioFilter_resume(swigCPtr, this);
  }
  
  @Override
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public IAudioFilter() {
    this(UbicAIJNI.new_IAudioFilter(), true);
    UbicAIJNI.IAudioFilter_director_connect(this, swigCPtr, true, true);
  }
  
}
