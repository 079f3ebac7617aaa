/*
 * Obtains upload URIs from a resource service and sends local files to a given URL.
 * applyResourceUploadUrl goes through a Retrofit API and maps a successful response to the URI in
 * its data, turning a failure into onError. uploadFile runs a blocking HTTP PUT with Apache
 * Commons HttpClient inside Observable.create, so the work runs on whatever thread subscribes to
 * it. Each upload builds its own connection manager and shuts it down afterwards; no connection
 * state is kept between calls.
 */
package com.galdarix.uhome.uplus.circle.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.circle.data.net.ResourceServerApi;
import com.galdarix.uhome.uplus.circle.data.net.bean.ApplyResourceRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.ApplyResourceResponse;
import com.galdarix.uhome.uplus.circle.domain.ResourceServerSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class ResourceServerRepository implements ResourceServerSource {

    /**
     * Built at construction against the open-API server; the trailing slash lets Retrofit resolve
     * the interface's relative paths.
     */
    private ResourceServerApi resourceServerApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class,
            "https://api.example:7343/serviceAgent/rest/resources/",
            ResourceServerApi.class);

    @Override
    public Observable<String> applyResourceUploadUrl(String userId, String type, String ext) {

        return resourceServerApi.applyResourceUrl(new ApplyResourceRequest(userId, type, ext))
                .map(new Function<ApplyResourceResponse, String>() {
                    @Override
                    public String apply(@NonNull ApplyResourceResponse applyResourceResponse) throws Exception {

                        // A non-success response becomes an Exception with the server's retInfo,
                        // which RxJava delivers as onError instead of a URI.
                        if (!applyResourceResponse.isSuccess()) {
                            throw new Exception(applyResourceResponse.getRetInfo());
                        }
                        return applyResourceResponse.getData().getUri();
                    }
                });
    }

    @Override
    public Observable<Void> uploadFile(final String filePath, final String url) {

        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {

                // real data submission using httpclient.
                FileInputStream fileInputStream = null;

                try {

                    // url is expected as http://host:port/path
                    String tString = url.replace("http://", "");
                    String tempString = tString.substring(0, tString.indexOf("/"));
                    String ipString = tempString.substring(0, tempString.indexOf(":"));
                    int port = Integer.parseInt(tempString.substring(tempString.indexOf(":") + 1));

                    HostConfiguration hostConfig = new HostConfiguration();
                    hostConfig.setHost(ipString, port);

                    HttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
                    HttpConnectionManagerParams params = new HttpConnectionManagerParams();
                    // The per-host limit is keyed to the parsed host, and both timeouts are 600000
                    // ms, which is ten minutes.
                    params.setMaxConnectionsPerHost(hostConfig, 5);
                    params.setConnectionTimeout(600000);
                    params.setSoTimeout(600000);
                    connectionManager.setParams(params);

                    HttpClient httpClient = new HttpClient(connectionManager);

                    Credentials creds = new UsernamePasswordCredentials("<USERNAME>", "<PASSWORD>");
                    // The credentials are scoped to the parsed host and port with any realm, so
                    // they apply only to requests to that server.
                    httpClient.getState().setCredentials(new AuthScope(ipString, port, AuthScope.ANY_REALM), creds);
                    httpClient.setHostConfiguration(hostConfig);

                    httpClient.getParams().setParameter("CONNECTION_TIMEOUT", 600000);
                    httpClient.getParams().setParameter("SO_TIMEOUT", 600000);

                    File file = new File(filePath);
                    fileInputStream = new FileInputStream(file);

                    System.out.println(file.getAbsolutePath() + "====++==");

                    PutMethod putMethod = new PutMethod(url);
                    // The file is streamed from the open input stream rather than loaded into
                    // memory first.
                    RequestEntity requestEntity = new InputStreamRequestEntity(fileInputStream);
                    // Every upload is labelled image/jpeg, whatever the file's extension.
                    putMethod.setRequestHeader("Content-Type", "image/jpeg");
                    putMethod.setRequestEntity(requestEntity);

                    try {
                        int status = httpClient.executeMethod(putMethod);
                        // Any status outside 200 to 299 becomes an IOException, so it reaches the
                        // outer catch and is delivered as onError.
                        if (status < 200 || status >= 300) {
                            throw new IOException("Unexpected upload status: " + status);
                        }
                    } finally {
                        // Runs even when executeMethod or the status check throws, releasing the
                        // connection and shutting down this call's own manager so no pooled
                        // connections outlive the upload.
                        putMethod.releaseConnection();
                        ((MultiThreadedHttpConnectionManager) connectionManager).shutdown();
                    }


                    // One Void item is emitted to signal that the PUT succeeded.
                    emitter.onNext(new Void());

                } catch (IOException e) {
                    emitter.onError(e);
                } finally {
                    // The stream is closed here whether or not the upload succeeded; completion is
                    // signalled only after a close that succeeds, and only when the file was
                    // actually opened.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                            emitter.onComplete();
                        } catch (IOException e) {
                            emitter.onError(e);
                        }
                    }
                }
            }
        });
    }
}
