/*
 * Checked exception that carries a message string; the three constants are ready-made messages
 * that callers can pass to the constructor.
 */
package com.fensatra.bluetooth.sdk.exception;

public class BluetoothException extends Exception {
	public static final String BLUETOOTHNOSTART = "bluetooth is not start!";
	public static final String NOTHIRDPARTY = "No third party jar!";
	public static final String CONTEXTISNULL = "context is null!";
	
	public BluetoothException(String messageString){
		super(messageString);
	}
	
	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}
}
