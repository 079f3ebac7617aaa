/*
 * Singleton that switches the camera flash on and off as a torch. init stores the context, obtains
 * CameraManager on API 21 and up, and checks once whether the flash feature exists. toggleLight
 * then uses CameraManager on API 23 and up, or below that an opened Camera in torch flash mode
 * with a running preview, and records the requested state. init must run first, since mEnableLight
 * starts false and blocks every toggle until it is set.
 */
package cn.xiaoneng.avr.core;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.NonNull;

import cn.xiaoneng.utils.XNLOG;

public class LightManager{

    private boolean mEnableLight;
    /**
     * The last requested state, recorded by toggleLight and cleared by init and release; it is not
     * read back from the hardware.
     */
    private boolean mCurrentStatus;
    private Context mContext = null;
    /**
     * Opened by the pre-Marshmallow path and held while the torch is on. Turning the light off,
     * including through release, closes it and sets it to null.
     */
    private Camera mCamera = null;
    private CameraManager mCameraManager = null;

    /**
     * The instance is created when this class is first loaded, on the first getInstance call;
     * class initialisation runs only once.
     */
    private static class Holder{

        private static LightManager mInstance = new LightManager();
    }

    private LightManager(){

    }

    public static LightManager getInstance(){

        return Holder.mInstance;
    }

    public void init(@NonNull Context context){

        try
        {
            XNLOG.d("AVRInfo", this.getClass().getSimpleName() + " init start");

            mCurrentStatus = false;

            mContext = context;

            // API 21 and 22 also get a CameraManager, but toggleLight never uses it there. On API
            // 22 isAfterMarshmallow is false, so the Camera path runs.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }

            mEnableLight = checkLightEnabled();

            XNLOG.d("AVRInfo", "LightManager init success");
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "LightManager init failed : " + ex.toString());
        }
    }

    /**
     * Only the Camera held by the pre-Marshmallow path is closed here, and mCurrentStatus is
     * cleared only in that case.
     */
    public void release(){

        if(mCamera != null){

            turnLightBeforeMarshmallow(false);
            mCurrentStatus = false;
        }

        XNLOG.d("AVRInfo", "LightManager release success");
    }

    public boolean isOn(){

        XNLOG.e("AVRInfo", "Light : " + mCurrentStatus);

        return mCurrentStatus;
    }

    public void toggleLight(boolean on){

        try
        {
            XNLOG.d("AVRInfo", "Turn " + (on?"on":"off") + " light start");

            if(!mEnableLight){

                XNLOG.d("AVRInfo", "Turn " + (on?"on":"off") + " light failed, light is not available on this device");
            }
            else
            {
                //判断操作方法
                if(isAfterMarshmallow()){

                    turnLightAfterMarshmallow(on);
                }
                else{

                    turnLightBeforeMarshmallow(on);
                }

                // Both helpers catch and log their own exceptions, so this line is reached and
                // records the requested state whether or not the switch took effect.
                mCurrentStatus = on;

                XNLOG.d("AVRInfo", "Turn " + (on?"on":"off") + " light success");
            }
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "Turn " + (on?"on":"off") + " light failed : " + ex.toString());
        }
    }

    /**
     * A held Camera is reused on repeated on calls. Off stops the preview, releases the camera and
     * drops the reference, so the next on opens it again.
     */
    private void turnLightBeforeMarshmallow(boolean on){

        try
        {
            if(on){

                if(mCamera == null){

                    mCamera = Camera.open();
                    //到这里时Camera可能为null
                }

                Camera.Parameters parameters = mCamera.getParameters();

                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                mCamera.setParameters(parameters);

                mCamera.startPreview();
            }
            else
            {
                if(mCamera != null){

                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "Before Marshmallow, Turn " + (on?"on":"off") + " light failed : " + ex.toString());
        }
    }

    private void turnLightAfterMarshmallow(boolean on){

        try
        {
            if(mCameraManager != null){

                mCameraManager.setTorchMode("0", on); //Camera Id
            }
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "After Marshmallow, Turn " + (on?"on":"off") + " light failed : " + ex.toString());
        }
    }

    /**
     * Scans the system's feature list for the camera-flash feature and stops at the first match;
     * an empty list gives false.
     */
    private boolean checkLightEnabled(){

        boolean result = false;

        FeatureInfo[] features = mContext.getPackageManager().getSystemAvailableFeatures();

        for(FeatureInfo info : features){

            if(PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)){

                result = true;

                XNLOG.d("AVRInfo", "Light is available on this device");

                break;
            }
        }

        if(!result){

            XNLOG.e("AVRInfo", "Light is not available on this device");
        }

        return result;
    }

    //6.0 Build.VERSION.SDK_INT = 23; 5.0 Build.VERSION.SDK_INT = 21
    private boolean isAfterMarshmallow(){

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
