/*
 * Pairs a downloaded firmware file with its decoded copy in two final fields;
 * downloadAndDecodeFirmware passes one to its callback.
 */
package com.galdarix.uhome.control.cloud.fota;

import java.io.File;

public class OtaFilePair {

  private final File downloadedFile;

  private final File decodedFile;

  public OtaFilePair(File downloaded, File decoded) {
    this.downloadedFile = downloaded;
    this.decodedFile = decoded;
  }

  public File getDownloadedFile() {
    return downloadedFile;
  }

  public File getDecodedFile() {
    return decodedFile;
  }
}
