/*
 * Callbacks for a task's lifecycle; onProgress is the only one that carries a value, a float.
 */
package com.galdarix.uhome.hcamera.listener;

public interface ProgressListener {
    public void onStart();

    public void onProgress(float progress);

    public void onPause();

    public void onResume();

    public void onStop();

    public void onComplete();
}
