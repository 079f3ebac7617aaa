// Stand-in for the file Cordova plugin (org.apache.cordova.file.FileUtils, served by no Maven registry): plain
// file access inside the app's files folder. Actions: readAsText(path), write(path, text, append),
// remove(path), exists(path), getFreeDiskSpace. Paths are relative to the files folder; ".." is refused.
package org.apache.cordova.file;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils extends CordovaPlugin {

    private File resolve(String path) throws IOException {
        File base = cordova.getActivity().getFilesDir();
        File f = new File(base, path);
        if (!f.getCanonicalPath().startsWith(base.getCanonicalPath())) throw new IOException("path outside files: " + path);
        return f;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext cb) throws JSONException {
        // The Cordova file plugin answers many more actions and takes file-system URLs. This stub
        // knows only these five actions and reads args[0] as a path under the files folder.
        if (!action.equals("readAsText") && !action.equals("write") && !action.equals("remove")
                && !action.equals("exists") && !action.equals("getFreeDiskSpace")) {
            return false;
        }
        cordova.getThreadPool().execute(() -> {
            try {
                switch (action) {
                    case "readAsText":
                        cb.success(new String(Files.readAllBytes(resolve(args.getString(0)).toPath()), StandardCharsets.UTF_8));
                        break;
                    case "write":
                        File f = resolve(args.getString(0));
                        if (f.getParentFile() != null) f.getParentFile().mkdirs();
                        byte[] data = args.getString(1).getBytes(StandardCharsets.UTF_8);
                        // The plugin's write takes a byte offset in args[2]. Here args[2] is a
                        // boolean: true appends, and false (the default) overwrites the file.
                        try (OutputStream out = new FileOutputStream(f, args.optBoolean(2, false))) {
                            out.write(data);
                        }
                        cb.success(data.length);
                        break;
                    case "remove":
                        if (resolve(args.getString(0)).delete()) cb.success(); else cb.error("not removed");
                        break;
                    case "exists":
                        cb.success(resolve(args.getString(0)).exists() ? 1 : 0);
                        break;
                    default:
                        cb.success(String.valueOf(cordova.getActivity().getFilesDir().getFreeSpace() / 1024));
                }
            } catch (IOException | JSONException e) {
                cb.error(e.getMessage());
            }
        });
        return true;
    }
}
