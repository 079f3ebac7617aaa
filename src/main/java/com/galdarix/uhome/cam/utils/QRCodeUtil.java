/*
 * Renders text as a QR code Bitmap. ZXing's QRCodeWriter encodes the content with the given hints
 * into a BitMatrix, whose cells are then copied one by one into an ARGB_8888 bitmap in two chosen
 * colours. The short overload supplies defaults for the long one.
 */
package com.galdarix.uhome.cam.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param content 要显示的字符串
     * @param widthPix 二维码的宽
     * @param heightPix 二维码的高
     * @return 生成的二维码
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        // Defaults: UTF-8 text, lowest error correction level L, a margin of 2 modules, black on
        // white.
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "L", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码
     *
     * @param content  要显示的字符串
     * @param widthPix  二维码的宽
     * @param heightPix  二维码的高
     * @param character_set  编码方式 "UTF-8"
     * @param error_correction  容错级别 "L"
     * @param margin  矩阵白边大小
     * @param color_black  黑色色块
     * @param color_white  白色色块
     * @return 生成的二维码
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // Empty or null content yields null before any encoding.
            return null;
        }

        // 宽和高>=0
        if (widthPix >= 0 && heightPix >= 0) {

            try {
                // 设置二维码的特性
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                // 设置编码方式
                if (!TextUtils.isEmpty(character_set)) {
                    // Empty hint strings are skipped, so ZXing uses its own default for that
                    // setting.
                    hst.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                if (!TextUtils.isEmpty(error_correction)) {
                    // 设置二维码的容错性
                    hst.put(EncodeHintType.ERROR_CORRECTION, error_correction); // "L"
                }
                // 如果设置0的话，就是无任何边框.默认为2
                if (!TextUtils.isEmpty(margin)) {
                    hst.put(EncodeHintType.MARGIN, margin);
                }

                // 生成二维码矩阵信息
                BitMatrix matrix = new QRCodeWriter().encode(content,
                        BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

                // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
                int[] pixels = new int[widthPix * heightPix];

                // Pixels are stored row-major: with widthPix 200, cell (3, 1) lands at index 1 *
                // 200 + 3 = 203.
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        // 记录黑白像素点信息
                        if (matrix.get(x, y)) {
                            pixels[y * widthPix + x] = color_black;
                        } else {
                            pixels[y * widthPix + x] = color_white;
                        }
                    }
                }

                // 创建Bitmap
                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                // The stride of widthPix matches the row length used to fill the array, so the
                // rows line up.
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        // Reached for a negative width or height, or when encoding threw WriterException; other
        // runtime exceptions from encode or createBitmap are not caught here.
        return null;
    }

}
