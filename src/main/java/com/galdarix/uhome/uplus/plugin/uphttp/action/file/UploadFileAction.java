/*
 * Checks that there is a url and at least one readable file, then builds a multipart form. The
 * params become text parts first, followed by one part per file under the shared field name, typed
 * by the file delegate. Headers are added, and the request is enqueued with onResult and no cache
 * info. Subclasses change only the body, through the body() hook. execute stores the transform
 * flag that getRequestHttpClient reads later, so execute has to run before the client is chosen.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.HttpPluginBaseAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * uploadFileForHTTP: posts the files as multipart form. Arguments: url, filePath or filePaths,
 * name (form field of the files, "file" when absent), params (further form fields), headers,
 * transform (resolve through the plugin's DNS).
 */
public class UploadFileAction extends HttpPluginBaseAction {

    public static final String ACTION_NAME = "uploadFileForHTTP";

    /**
     * State shared between execute and getRequestHttpClient on this instance; it is false until
     * the first execute that gets past validation.
     */
    private boolean transform;

    public UploadFileAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(JSONObject arguments) throws Exception {
        String url = arguments.optString("url");
        List<File> files = files(arguments);
        // An empty list covers two cases: no paths were given, or any one path was unreadable.
        if (TextUtils.isEmpty(url) || files.isEmpty()) {
            invokeIllegalArgument(arguments);
            return;
        }
        // Set only after validation, so a rejected call leaves the previous value in place.
        transform = arguments.optBoolean("transform");
        FileDelegate fileDelegate = UpHttpPluginManager.getInstance().getFileDelegate();
        // The field name is "file" only when the key is absent.
        String name = arguments.optString("name", "file");
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        JSONObject params = arguments.optJSONObject("params");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns a non-string value into its text, so a nested object is sent as
                // its JSON string.
                multipart.addFormDataPart(key, params.optString(key));
            }
        }
        for (File file : files) {
            // Every file shares one field name: name "img" with two files gives two parts named
            // img, each carrying its own file name.
            multipart.addFormDataPart(name, file.getName(),
                    RequestBody.create(MediaType.parse(fileDelegate.getMimeType(file)), file));
        }
        // The url was only checked for emptiness; OkHttp's url() throws on a url it cannot parse,
        // and that exception leaves execute.
        Request.Builder builder = new Request.Builder().url(url).post(body(multipart.build()));
        JSONObject headers = arguments.optJSONObject("headers");
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.addHeader(key, headers.optString(key));
            }
        }
        // Passes no cache info, unlike the request actions, which pass an HttpCacheInfo.
        enqueueRequest(builder.build(), this::onResult, null);
    }

    /**
     * The body as sent; UploadMediaFilesAction wraps it to report progress.
     */
    protected RequestBody body(RequestBody body) {
        // The base upload sends the form unchanged.
        return body;
    }

    /**
     * The readable files named by filePath and filePaths; an unreadable one makes the list empty.
     */
    private static List<File> files(JSONObject arguments) {
        // filePath comes first, then filePaths in array order: filePath "a" with filePaths
        // ["b","c"] gives a, b, c.
        List<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(arguments.optString("filePath"))) {
            paths.add(arguments.optString("filePath"));
        }
        JSONArray array = arguments.optJSONArray("filePaths");
        for (int i = 0; array != null && i < array.length(); i++) {
            // A null or non-string entry still yields text through optString; an empty one makes
            // getFile return null, which empties the whole list.
            paths.add(array.optString(i));
        }
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = UpHttpPluginManager.getInstance().getFileDelegate().getFile(path);
            if (file == null) {
                // All or nothing: one bad path stops the upload of the others as well.
                return new ArrayList<>();
            }
            files.add(file);
        }
        return files;
    }

    @Override
    public OkHttpClient getRequestHttpClient() {
        // Reads the flag that execute stored for this instance.
        return transform ? getUploadOkHttpClientDns() : getUploadOkHttpClient();
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
