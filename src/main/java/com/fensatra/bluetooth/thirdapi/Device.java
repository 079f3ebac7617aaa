/*
 * Wraps one AbstractDevice so it can travel in a Parcel. writeToParcel stores the wrapped object
 * with writeValue, and CREATOR reads it back with readValue using AbstractDevice's class loader,
 * so both sides must handle the same value type.
 */
package com.fensatra.bluetooth.thirdapi;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
	
	private AbstractDevice mAbstractDevice;
	
	public AbstractDevice getmAbstractDevice() {
		return mAbstractDevice;
	}
	
	public void setmAbstractDevice(AbstractDevice abstractDevice) {
		this.mAbstractDevice = abstractDevice;
	}

	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		public synchronized Device[] newArray(int size) {
    		Device[] mDevices = new Device[size];
    		return mDevices;
    		
    	}

		public synchronized Device createFromParcel(Parcel paramParcel) {
        	Device device = new Device();
        	try{
        		// If reading or casting fails, the exception is only printed and the returned
        		// Device keeps a null mAbstractDevice.
        		device.setmAbstractDevice((AbstractDevice) paramParcel.readValue(AbstractDevice.class.getClassLoader()));
        	}catch (Exception e) {
				e.printStackTrace();
			}
        	return device;
    		
    	}
    };

	public int describeContents() {
		return 0;
	}

	public synchronized void writeToParcel(Parcel parcel, int flags) {
		parcel.writeValue(mAbstractDevice);
	}

}
