/*
 * Holds fixed sets of ZXing barcode formats, grouped by family: retail product codes, industrial
 * 1D codes, and one set each for QR Code, Data Matrix and Aztec. The sets are shared constants and
 * the class is never instantiated.
 */
package com.galdarix.uhome.uplus;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The barcode formats a scan looks for, by family.
 */
final class DecodeFormat {

    /**
     * Each EnumSet is wrapped as unmodifiable, so no caller can change a set that every scan
     * shares.
     */
    static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
    static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR));
    static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));
    static final Set<BarcodeFormat> AZTEC_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.AZTEC));

    /**
     * Private, so the class only holds constants.
     */
    private DecodeFormat() {
    }
}
