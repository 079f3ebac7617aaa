package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Files of the local file system; a file:// url is taken as its path.
 */
public class HttpFileDelegate implements FileDelegate {

    @Override
    public File getFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        // Directories, missing files and unreadable files all give null.
        return file.isFile() && file.canRead() ? file : null;
    }

    @Override
    public String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // An unknown or missing extension falls back to application/octet-stream.
        String type = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
