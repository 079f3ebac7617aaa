/*
 * Checks which app sent, or will receive, a Cortana intent message. getIntentSenderPackagename
 * reads the sender from the PendingIntent stored under SENDER_PENDING_INTENT_KEY.
 * getInstalledPackageSignatureMd5 hashes that package's signing certificate through
 * getMessageDigest. isValidSignatureMd5 then compares the hash with an accepted list such as those
 * in Constants. The lookups return null when an input, the extras or the package is missing.
 */
package com.microsoft.cortana.openapi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Utils {
	private static final String LOG_TAG = Utils.class.getName();

	public static String getInstalledPackageSignatureMd5(Context context,
			String packageName) {
		if (context == null) {
			return null;
		}

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			return null;
		}

		// Scans every installed application for an exact name match, so a package that is not
		// installed falls through to null.
		List<ApplicationInfo> packages = packageManager
				.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(packageName)) {
				PackageInfo installPack;

				try {
					installPack = packageManager.getPackageInfo(
							packageInfo.packageName,
							PackageManager.GET_SIGNATURES);
					Signature[] sigs = installPack.signatures;
					// Returns the digest of the first signature whose hash is non-empty.
					// getMessageDigest gives "" only when MD5 is unavailable.
					for (Signature sig : sigs) {
						String md5 = getMessageDigest(sig.toByteArray());
						if (!md5.equals("")) {
							return md5;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.toString();
				}
			}
		}

		return null;
	}

	public static boolean isValidSignatureMd5(String md5,
			String[] validSignatureList) {
		if (md5 == null || validSignatureList == null) {
			return false;
		}

		boolean isValid = false;
		String itemOfSigList = null;
		// The comparison is exact. getMessageDigest emits lowercase hex, so the entries in the
		// accepted list must be lowercase too.
		for (int i = 0; i < validSignatureList.length; ++i) {
			itemOfSigList = validSignatureList[i];
			if (md5.equals(itemOfSigList)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * Returns the lowercase hex MD5 digest of the input, or an empty string
	 * if MD5 is unavailable.
	 */
	public static final String getMessageDigest(final byte[] inputByteArray) {
		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			final MessageDigest messagedigest = MessageDigest
					.getInstance("MD5");
			messagedigest.update(inputByteArray);
			final byte[] resultByteArray = messagedigest.digest();
			final char[] resultCharArray = new char[resultByteArray.length * 2];
			int index = 0;
			for (final byte b : resultByteArray) {
				// Each byte becomes two hex characters, high nibble first. Byte 0xA7 gives 'a'
				// then '7'; the & 0xf drops the sign bits that the int promotion brings in.
				resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
				resultCharArray[index++] = hexDigits[b & 0xf];
			}
			return new String(resultCharArray);
		} catch (final NoSuchAlgorithmException e) {
			Log.e(LOG_TAG, e.toString());
		}
		return "";
	}

	public static String getIntentSenderPackagename(Intent receiveIntent) {
		if (receiveIntent == null) {
			return null;
		}

		Bundle bundle = receiveIntent.getExtras();
		if (bundle == null) {
			return null;
		}

		PendingIntent pendingIntent = bundle
				.getParcelable(Constants.SENDER_PENDING_INTENT_KEY);

		if (pendingIntent == null || pendingIntent.getIntentSender() == null) {
			return null;
		}

		// getTargetPackage names the package that created the PendingIntent.
		String senderPackageName = pendingIntent.getIntentSender()
				.getTargetPackage();

		return senderPackageName;
	}
}
