/*
 * Checks a remote server for a newer DNS table, downloads it, installs it into the
 * DnsTableProvider and records its version in the app preferences, all asynchronously.
 * checkForUpdate claims a busy flag, then requestDnsTableInfo posts the app id and app version.
 * processDnsInfoResult validates the reply and starts downloadDnsTableFile. processDownloadResult
 * then renames the downloaded file into the provider's root folder and hands it to updateDnsTable.
 * Network and file work run on RxJava io threads, and each result step runs on the Android main
 * thread. Outcomes reach the listener through callListener with a numeric code, and callListener
 * also clears the busy flag.
 */
package com.galdarix.uhome.vdn.vdns;

import android.content.Context;

import com.galdarix.uhome.vdn.UpdateResultListener;
import com.galdarix.uhome.vdn.util.AppUtils;
import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * DNS表格更新器。负责检测可用更新，下载DNS表格文件以及更新安装。
 * 注意：DNS表格更新过程为异步进行，因此需要调用者注册更新结果返回时的回调函数。
 */
public class DnsTableUpdater
{
    /**
     * Example: version "17" gives "dns_17.table". The format is used both to validate the version
     * and to name the installed file.
     */
    public static final String DNS_TABLE_FILE_NAME_FORMAT = "dns_%s.table";

    private Context context;

    private DnsTableProvider provider;

    private SaasServerApi saasServerApi;

    /**
     * Keeps update runs from overlapping. tryBeBusy sets it and callListener clears it.
     */
    private AtomicBoolean isBusy = new AtomicBoolean(false);

    /**
     * Base URL for Retrofit. Changing it through setServerAddress rebuilds saasServerApi.
     */
    private String serverAddress = SaasServerApi.BASE_URL;

    public DnsTableUpdater(Context context, DnsTableProvider provider)
    {
        this.context = context;
        this.provider = provider;
        // The API is built from the current serverAddress, so the default server is used until
        // setServerAddress is called.
        saasServerApi = createSaasServerApi();
        LOG.logger().info("DnsTableUpdater.DnsTableUpdater() : DONE !");
    }

    /**
     * 检查DNS表格可用更新。有可用更新则自动进行下载安装。
     * 注意：该方法会立即返回，无需等待下载更新结果，结果将通过Listener返回。
     * @param listener 结果返回回调函数。
     */
    public void checkForUpdate(UpdateResultListener listener)
    {
        LOG.logger().info("DnsTableUpdater.checkForUpdate() called with : listener = [{}]", listener);
        try
        {
            tryCheckForUpdate(listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Reported as 9001 only for exceptions thrown while the check is being started.
            // Failures inside the async chains go to their own error consumers instead.
            callListener(listener, 9001, "Something must be wrong, but I'm not so sure ...");
        }
    }

    private void tryCheckForUpdate(UpdateResultListener listener) throws UnsupportedEncodingException
    {
        // compareAndSet tests and sets the flag in one atomic step, so two calls at once cannot
        // both start a request.
        if (!tryBeBusy())
        {
            callListener(listener, 9002, "DnsTableUpdater is busy now ...");
        }
        else
        {
            requestDnsTableInfo(listener);
        }
    }

    private void requestDnsTableInfo(UpdateResultListener listener)
    {
        DnsTableRequest request = new DnsTableRequest();
        request.setAppId(VdnHelper.getAppId(context));
        request.setAppVersion(AppUtils.getAppVersionName(context));
        request.setDnsVersion(null);

        // The request runs on an io thread and its result is delivered on the main thread, so
        // processDnsInfoResult and the listener run on the UI thread.
        saasServerApi.checkNewDnsTable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(@NonNull Response<ResponseBody> response) throws Exception
                    {
                        processDnsInfoResult(listener, response.code(), response.body().string());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                        // A failed call is passed on as status -1 with no body, and the status
                        // check below turns that into code 1002.
                        processDnsInfoResult(listener, -1, null);
                    }
                });
    }

    private void processDnsInfoResult(UpdateResultListener listener, int statusCode, String responseString)
    {
        LOG.logger().info("DnsTableUpdater.processDnsInfoResult() called with : statusCode = [{}], responseString = [{}]", statusCode, responseString);

        // Any status other than 200, including the -1 from a failed call, ends the run with 1002.
        if (statusCode != 200)
        {
            callListener(listener, 1002, String.format(Locale.US, "Bad request : status code = %d !", statusCode));
            return;
        }

        SaasResponseBody response = null;
        try
        {
            // A parse failure leaves response null, which the first branch below reports.
            response = SaasResponseBody.valueOf(responseString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Branch order matters: retCode "00001" ends with code 1 and no download. Any other code
        // except "00000" is an error. Only "00000" with a download URL and a usable version goes
        // on to download.
        if (Utils.isNull(response))
        {
            callListener(listener, 1002, "Bad response : response is null !");
        }
        else if ("00001".equals(response.getRetCode()))
        {
            callListener(listener, 1, "No more update !");
        }
        else if (!"00000".equals(response.getRetCode()))
        {
            callListener(listener, 1002, "Bad response : there's something wrong just happened !");
        }
        else if (Utils.isNull(response.getDnsUrl()))
        {
            callListener(listener, 1002, "Bad response : dns table download url is null !");
        }
        else
        {
            String dnsVersion = response.getDnsVersion();
            if (Utils.isEmptyString(dnsVersion))
            {
                callListener(listener, 1002, String.format("Bad download url : could not get dnsVersion : %s", dnsVersion));
            }
            else if (!isPlainFileName(String.format(DNS_TABLE_FILE_NAME_FORMAT, dnsVersion)))
            {
                callListener(listener, 1002, String.format("Bad response : invalid dnsVersion : %s", dnsVersion));
            }
            else
            {
                downloadDnsTableFile(listener, response.getDnsUrl(), dnsVersion);
            }
        }
    }

    private void downloadDnsTableFile(UpdateResultListener listener, String downloadUrl, final String dnsVersion)
    {
        // The download call, body copy and file write all stay on io threads. Only the final
        // result is moved to the main thread.
        saasServerApi.downloadDnsTable(downloadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(@NonNull final Response<ResponseBody> response) throws Exception
                    {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<File> emitter) throws Exception
                            {
                                try
                                {
                                    String dir = context.getCacheDir().getAbsolutePath() + "/vdn/download/";
                                    // If the folder cannot be made, opening the sink below throws
                                    // an IOException and the error path runs.
                                    new File(dir).mkdirs();

                                    // A timestamped temporary name keeps separate downloads from
                                    // writing to the same file before each is renamed to its
                                    // versioned name.
                                    File file = new File(dir + "dns_" + System.currentTimeMillis() + ".table");
                                    BufferedSink bufferedSink = null;
                                    try
                                    {
                                        bufferedSink = Okio.buffer(Okio.sink(file));
                                        bufferedSink.writeAll(response.body().source());
                                    }
                                    finally
                                    {
                                        if (bufferedSink != null)
                                        {
                                            bufferedSink.close();
                                        }
                                        // The finally closes both the file sink and the response
                                        // body even when writing fails. The IOException then
                                        // reaches the catch below.
                                        response.body().close();
                                    }

                                    emitter.onNext(file);
                                    emitter.onComplete();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    // onError goes to the second subscriber consumer, which
                                    // reports status 500.
                                    emitter.onError(e);
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(@NonNull File file) throws Exception
                    {
                        // Here 200 only marks that the local chain succeeded; it is not the HTTP
                        // status of the download.
                        processDownloadResult(listener, 200, file, dnsVersion);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                        processDownloadResult(listener, 500, null, dnsVersion);
                    }
                });
    }

    private void processDownloadResult(UpdateResultListener listener, int statusCode, File file, String dnsVersion)
    {
        LOG.logger().info("DnsTableUpdater.processDownloadResult() called with : statusCode = [{}], file = [{}], dnsVersion = [{}]", statusCode, file, dnsVersion);

        boolean isSuccess = (statusCode == 200);

        if (!isSuccess)
        {
            callListener(listener, 1003, String.format(Locale.US, "Bad request : status code = %d !", statusCode));
        }
        else if (Utils.isNull(file))
        {
            callListener(listener, 1003, "Bad response : dns table file is null !");
        }
        else
        {
            // If the rename fails, moveDnsTableFile returns the cache file and installation goes
            // ahead from that path.
            file = moveDnsTableFile(file, dnsVersion);
            updateDnsTable(listener, file, dnsVersion);
        }
    }

    private static boolean isPlainFileName(String fileName)
    {
        // getName keeps only the text after the last separator, so the two are equal only for a
        // bare name.
        return fileName.equals(new File(fileName).getName());
    }

    private File moveDnsTableFile(File file, String dnsVersion)
    {
        String newFileName = String.format(DNS_TABLE_FILE_NAME_FORMAT, dnsVersion);
        File newFile = new File(provider.getRootFolder() + File.separator + newFileName);

        LOG.logger().info("DnsTableUpdater.moveDnsTableFile() : newFile = {}", newFile);

        // renameTo reports failure by returning false instead of throwing, for example when source
        // and target are on different file systems.
        if (!file.renameTo(newFile))
        {
            LOG.logger().error("DnsTableUpdater.moveDnsTableFile() : failed !");
        }
        else
        {
            file = newFile;
        }

        return file;
    }

    private void updateDnsTable(UpdateResultListener listener, File dnsTableFile, String dnsVersion)
    {
        LOG.logger().info("DnsTableUpdater.updateDnsTable() called with : dnsTableFile = [{}], dnsVersion = [{}]", dnsTableFile, dnsVersion);

        try
        {
            // The provider is updated before the preference, so a failed install leaves the stored
            // version unchanged and reports 1004.
            tryUpdateDnsTable(dnsTableFile, dnsVersion);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callListener(listener, 1004, String.format("ERROR : failed to update dns table to version : %s", dnsVersion));
            return;
        }

        // Code 0 is the success result.
        callListener(listener, 0, String.format("All done : dns table has been updated to version : %s", dnsVersion));
        LOG.logger().info("DnsTableUpdater.updateDnsTable() : DONE !");
    }

    private void tryUpdateDnsTable(File dnsTableFile, String dnsVersion) throws Exception
    {
        provider.updateDnsTable(dnsTableFile.getAbsolutePath());
        updateDnsTableVersion(dnsVersion);
    }

    private void updateDnsTableVersion(String dnsVersion)
    {
        LOG.logger().info("DnsTableUpdater.updateDnsTableVersion() called with : dnsVersion = [{}]", dnsVersion);
        // apply() writes the preference to disk asynchronously.
        VdnHelper.getPreference(context).edit().putString("PREF_KEY_DNS_TABLE_VERSION", dnsVersion).apply();
    }

    private void callListener(UpdateResultListener listener, int resultCode, String message)
    {
        LOG.logger().info("DnsTableUpdater.callListener() called with : resultCode = [{}], message = [{}]", resultCode, message);

        // The flag is cleared before the listener runs, so a listener can start a new check from
        // inside onResult.
        clearBusy();
        if (Utils.isNotNull(listener))
        {
            listener.onResult(resultCode, message);
        }
    }

    /**
     * 尝试置为忙状态。
     * @return true 说明原来不忙，置为忙状态成功，否则说明原来已经忙了，置为忙状态失败。
     */
    private boolean tryBeBusy()
    {
        return isBusy.compareAndSet(false, true);
    }

    private void clearBusy()
    {
        isBusy.set(false);
    }

    public String getServerAddress()
    {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress)
    {
        if (Utils.isEmptyString(serverAddress))
        {
            throw new IllegalArgumentException("The serverAddress should not be null !");
        }

        this.serverAddress = serverAddress;
        // Retrofit fixes the base URL at build time, so a new client and API are created. Retrofit
        // rejects a base URL whose path does not end with "/".
        saasServerApi = createSaasServerApi();
    }

    private SaasServerApi createSaasServerApi()
    {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // At BODY level, OkHttp logs full request and response bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(serverAddress)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(true)
                .build();

        return retrofit.create(SaasServerApi.class);
    }
}
