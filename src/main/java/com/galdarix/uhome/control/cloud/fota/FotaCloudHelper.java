/*
 * Provides static helpers for a firmware-over-the-air flow: querying a device's firmware version,
 * looking up a firmware pack's detail, downloading and optionally deciphering the package into an
 * OTA directory, and reporting upgrade results back to the cloud. Cloud calls go either through
 * uAccount custom requests, built from the runtime's UWS domain and token, or through
 * HttpRequestManager, and each outcome becomes a callback success or a uSDKError. File names are
 * derived from the download URL, so getDownloadFile, getDecodedFile and deleteFirmwareFiles locate
 * the files that downloadAndDecodeFirmware writes. The class holds no mutable state, and each call
 * stands on its own.
 */
package com.galdarix.uhome.control.cloud.fota;

import android.os.Environment;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.FileUtils;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.okhttp.api.NetworkManager;
import com.galdarix.library.sumhttp.bean.FirmwareDetail;
import com.galdarix.library.sumhttp.bean.UpgradeStatusReport;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.library.sumhttp.response.FirmwareDetailResponse;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.json.resp.DevCheckFWVerResp;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.io.File;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FotaCloudHelper {

  /**
   * Replaces everything from a name's last '.' onward; getDecodedFile and decodeFile both use it,
   * so the names they build agree.
   */
  private static final String decodeSuffix = "-decode.bin";

  /**
   * Posts the device ID to the version-check endpoint with the caller's timeout and the runtime
   * token, then answers with a FOTAInfo or a cloud error.
   */
  public static void queryDeviceFotaInfo(String deviceId, int timeout,
      final ICallback<FOTAInfo> callback) {

    CustomReqInfo reqInfo = new CustomReqInfo();
    String checkUrl = "https://" + SDKRuntime.getInstance().getUwsDomain()
        + "/ota/v1/protected/fota/checkDevFMVersion";
    reqInfo.setUrl(checkUrl);
    Map<String, Object> body = new HashMap<>(2);
    body.put("deviceId", deviceId);
    reqInfo.setBody(body);
    reqInfo.setToken(SDKRuntime.getInstance().getToken());
    reqInfo.setRequestType(HttpRequestType.POST);
    reqInfo.setHttps(true);
    reqInfo.setNotUwsType(false);
    reqInfo.setTimeout(timeout);
    uAccount.getSingleInstance()
        .sendCustomRequest(SDKRuntime.getInstance().getContext(), reqInfo,
            new IAccountListener() {
              // A parse failure still reports, using a null response.
              private void parseFotaInfo(String result) {
                DevCheckFWVerResp resp = null;
                try {
                  // The version data arrives as a nested JSON string under devFWVersionDto, so the
                  // body is parsed twice; a missing key or malformed JSON throws and leaves resp
                  // null.
                  resp = JSON.parseObject(JSON.parseObject(result).getString("devFWVersionDto"),
                      DevCheckFWVerResp.class);
                } catch (Exception e) {
                  uSDKLogger.w("checkBoardFOTAInfo result parse to json error -> %s", e);
                } finally {
                  FOTAInfo fotaInfo = toFotaInfo(resp);
                  // toFotaInfo turns a null resp into null, and that is what selects ERR_INTERNAL
                  // here.
                  if (fotaInfo == null) {
                    callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
                  } else {
                    callback.onSuccess(fotaInfo);
                  }
                }
              }

              @Override
              public void onResponseSuccess(Object result) {
                parseFotaInfo((String) result);
              }

              @Override
              public void onResponseFailed(RespCommonModel respCommonModel) {
                // Rejections and HTTP errors produce the same error shape, carrying the server's
                // retCode as the reason and its retInfo as the description.
                uSDKError error = new uSDKError(
                    ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.getErrorId());
                error.setFailureReason(respCommonModel.getRetCode());
                error.setDescription(respCommonModel.getRetInfo());
                callback.onFailure(error);
              }

              @Override
              public void onHttpError(RespCommonModel respCommonModel) {
                uSDKError error = new uSDKError(
                    ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.getErrorId());
                error.setFailureReason(respCommonModel.getRetCode());
                error.setDescription(respCommonModel.getRetInfo());
                callback.onFailure(error);
              }
            });
  }


  /**
   * Unlike queryDeviceFotaInfo, a null callback is tolerated here, because every result passes
   * through notifySuccess or notifyFailure.
   */
  public static void queryFirmwarePackDetail(String productCode, String fmVersion,
      final ICallback<FirmwareDetail> callback) {
    HttpRequestManager.getInstance()
        .queryFWPackDetail(productCode, fmVersion, new IResponseCallback() {
          @Override
          public void onSuccess(Object response) {
            handleResponse((FirmwareDetailResponse) response);
          }

          void notifyFailure(uSDKError error) {
            if (callback != null) {
              callback.onFailure(error);
            }
          }

          void notifySuccess(FirmwareDetail detail) {
            if (callback != null) {
              callback.onSuccess(detail);
            }
          }

          @Override
          public void onError(Exception e) {
            uSDKError error;
            // Retryable failures (as judged by needTray) and an unresolved host both surface as a
            // timeout. The host check compares the exact class, so subclasses of
            // UnknownHostException fall through to the generic cloud error.
            if (HttpRequestManager.needTray(e)) {
              error = ErrorConst.ERR_USDK_TIMEOUT.toError();
            } else if (e.getClass() == UnknownHostException.class) {
              error = ErrorConst.ERR_USDK_TIMEOUT.toError();
            } else {
              error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
            }
            notifyFailure(error);
          }

          public void handleResponse(FirmwareDetailResponse response) {
            if (response == null) {
              uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
              error.setDescription("Response is null!");
              notifyFailure(error);
              return;
            }

            // The data is passed on as-is, even when it is null.
            if (response.isSuccess()) {
              FirmwareDetail detail = response.getData();
              notifySuccess(detail);
            } else {
              uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
              error.setFailureReason(response.getRetCode());
              error.setDescription(response.getRetInfo());
              notifyFailure(error);
            }
          }
        });
  }

  /**
   * Returns null for a null response, so the caller reports ERR_INTERNAL instead of building an
   * empty FOTAInfo.
   */
  private static FOTAInfo toFotaInfo(DevCheckFWVerResp response) {
    if (response == null) {
      return null;
    }
    return new FOTAInfo.FOTAInfoBuilder().setResponse(response)
        .build();
  }

  public static File getDownloadFile(String url) {
    File extDir = getOtaDir();
    try {
      String name = URLEncoder.encode(url, "UTF-8");
      return new File(extDir, name);
    } catch (Exception e) {
      uSDKLogger.e("Create file name encode error", e);
    }
    return null;
  }

  public static File getDecodedFile(String url) {
    File extDir = getOtaDir();

    try {
      // The URL is cut before it is encoded. Because URLEncoder leaves '.' and '-' unchanged, the
      // result matches the name decodeFile builds from the encoded download name. A URL with no
      // '.' makes substring throw, so null is returned.
      String decodeFileName = url.substring(0, url.lastIndexOf(".")).concat(decodeSuffix);
      String name = URLEncoder.encode(decodeFileName, "UTF-8");
      return new File(extDir, name);
    } catch (Exception e) {
      uSDKLogger.e("Create file name encode error", e);
    }
    return null;
  }

  public static File getBundledFirmwareFile() {
    File extDir = getOtaDir();
    // Points at a fixed name in the OTA directory; nothing here creates the file or checks that it
    // exists.
    return new File(extDir, "IoT-uPlugBLE_V1.0.01_H2.0.00_image_all_20200820.bin");
  }

  /**
   * Removes both files derived from the URL: the raw download and its deciphered copy.
   */
  public static void deleteFirmwareFiles(String url) {
    FileUtils.deleteQuietly(getDownloadFile(url));
    FileUtils.deleteQuietly(getDecodedFile(url));
  }

  /**
   * Downloads in the background, deciphers the file with the two keys, truncates it to bundledLen
   * bytes, and calls back with both files as an OtaFilePair.
   */
  public static void downloadAndDecodeFirmware(final String downloadUrl, final String decryptKey,
      final String encryptKey, final int bundledLen,
      final ICallback<OtaFilePair> callback) {

    uSDKAsyncTask.execute(() -> {
      File extDir = getOtaDir();
      try {
        File bundleFile;
        String name = URLEncoder.encode(downloadUrl, "UTF-8");
        // A new client with a 30-second timeout saves the body under the encoded URL, the same
        // name that getDownloadFile computes.
        bundleFile = NetworkManager.getNewClient(30L, TimeUnit.SECONDS, false)
            .download(downloadUrl, extDir.getPath(), name);
        // If bundleFile is null, decodeFile throws internally and returns null, so both null cases
        // end in the same download-failure error.
        File decodedFile = decodeFile(extDir, bundleFile, decryptKey, encryptKey, bundledLen);

        if (bundleFile != null && decodedFile != null) {
          callback.onSuccess(new OtaFilePair(bundleFile, decodedFile));
        } else {
          callback.onFailure(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL.toError());
        }
      } catch (Exception e) {
        uSDKLogger.e("Download file error", e);
        callback.onFailure(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL.toError());
      }
    });
  }

  /**
   * Does the same download step as downloadAndDecodeFirmware without deciphering; any exception,
   * including an encoding failure, becomes ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL.
   */
  public static void downloadFirmware(final String downloadUrl, final ICallback<File> callback) {
    uSDKAsyncTask.execute(() -> {
      File extDir = getOtaDir();
      try {
        File bundleFile;
        String name = URLEncoder.encode(downloadUrl, "UTF-8");
        bundleFile = NetworkManager.getNewClient(30L, TimeUnit.SECONDS, false)
            .download(downloadUrl, extDir.getPath(), name);
        if (bundleFile != null) {
          callback.onSuccess(bundleFile);
        } else {
          callback.onFailure(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL.toError());
        }
      } catch (Exception e) {
        uSDKLogger.e("Download file error", e);
        callback.onFailure(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL.toError());
      }
    });
  }

  // Deciphers the downloaded file and keeps its first bundledLen bytes.
  private static File decodeFile(File extDir, File bundleFile, String decryptKey,
      String encryptKey, int bundledLen) {
    try {
      // Builds the output name from the download name the way getDecodedFile builds it from the
      // URL: for example, x.bin becomes x-decode.bin in extDir.
      String decodeFileName =
          bundleFile.getName().substring(0, bundleFile.getName().lastIndexOf(".")).concat(decodeSuffix);
      File decodedFile = new File(extDir, decodeFileName);

      byte[] bundleFileBytes = FileUtils.readFileToByteArray(bundleFile);
      byte[] decodeData = Encrypt.decipher(bundleFileBytes, decryptKey, encryptKey);
      // A null or empty result counts as a failed decipher, so no output file is written.
      if (decodeData == null || decodeData.length == 0) {
        uSDKLogger.w("Ble ota: decode file data is null!");
        return null;
      }
      // If bundledLen is negative or larger than the deciphered buffer, the allocation or
      // arraycopy throws, and the catch below returns null.
      byte[] typedData = new byte[bundledLen];
      System.arraycopy(decodeData, 0, typedData, 0, bundledLen);
      FileUtils.writeByteArrayToFile(typedData, decodedFile);
      uSDKLogger.d("Ble ota: decode file: %s, len: %d", decodedFile.getName(), decodedFile.length());
      return decodedFile;
    } catch (Exception e) {
      uSDKLogger.w("Decode file error", e);
    }
    return null;
  }

  private static File getOtaDir() {
    // Prefers the app-specific external directory named ota; when that returns null, it falls back
    // to an ota folder at the external storage root.
    File extDir = SDKRuntime.getInstance().getContext().getExternalFilesDir("ota");
    if (extDir == null) {
      File sdDir = Environment.getExternalStorageDirectory();
      extDir = new File(sdDir, "ota");
      if (!extDir.exists()) {
        // mkdir creates only the last level and its result is only logged, so the returned
        // directory may still not exist.
        uSDKLogger.d("Create external storage ota dir %s", extDir.mkdir());
      }
    }
    return extDir;
  }

  /**
   * Reports the final upgrade outcome, sending code as status together with errNo, using a fixed
   * 30-second timeout and API version v1.
   */
  public static void submitUpgradeResult(String deviceId, String upgradeSn, int code, int errNo,
      final SimpleCallback callback) {
    CustomReqInfo reqInfo = new CustomReqInfo();
    String checkUrl = "https://" + SDKRuntime.getInstance().getUwsDomain()
        + "/channel-m2m/dev-rpt-gw/add/device/upgrade-status";
    reqInfo.setUrl(checkUrl);
    Map<String, Object> body = new HashMap<>(4);
    body.put("deviceId", deviceId);
    body.put("upgradeSn", upgradeSn);
    body.put("status", code);
    body.put("errNo", errNo);
    reqInfo.setBody(body);
    reqInfo.setToken(SDKRuntime.getInstance().getToken());
    reqInfo.setRequestType(HttpRequestType.POST);
    reqInfo.setHttps(true);
    reqInfo.setNotUwsType(false);
    reqInfo.setTimeout(30L);
    reqInfo.setApiVersion("v1");
    uAccount.getSingleInstance()
        .sendCustomRequest(SDKRuntime.getInstance().getContext(), reqInfo,
            new IAccountListener() {

              private void notifyResult(RespCommonModel model) {
                if (callback != null) {
                  // Success depends only on retCode "00000", whichever listener path delivered the
                  // model; any other code gives ERR_INTERNAL.
                  callback.onCallback(StringUtil.equals("00000", model.getRetCode())
                      ? uSDKError.RET_USDK_OK : ErrorConst.ERR_INTERNAL.toError());
                }
              }

              private void handleResult(String result) {
                uSDKLogger.d("Ota stage: submit upgrade result : %s", result);
                // Parses the success body into the same model type that the failure paths receive,
                // so all three paths share notifyResult.
                RespCommonModel model = JSON.parseObject(result, RespCommonModel.class);
                notifyResult(model);
              }

              @Override
              public void onResponseSuccess(Object result) {
                handleResult((String) result);
              }

              @Override
              public void onResponseFailed(RespCommonModel respCommonModel) {
                uSDKLogger
                    .w("Ota stage: submit upgrade error, code: %s, desc: %s",
                        respCommonModel.getRetCode(), respCommonModel.getRetInfo());
                notifyResult(respCommonModel);
              }

              @Override
              public void onHttpError(RespCommonModel respCommonModel) {
                uSDKLogger
                    .w("Ota stage: submit upgrade error, code: %s, desc: %s",
                        respCommonModel.getRetCode(), respCommonModel.getRetInfo());
                notifyResult(respCommonModel);
              }
            });
  }

  /**
   * Forwards the map unchanged, with an empty string as the second argument, and leaves all result
   * handling to the caller's callback.
   */
  public static <T> void reportOtaMessage(Map<String, Object> messages,
      final IResponseCallback<T> callback) {
    HttpRequestManager.getInstance().upgradeOtaMsgReport(messages, "", callback);
  }

  /**
   * Collapses the outcome into one SimpleCallback result: RET_USDK_OK on success, otherwise a
   * cloud error carrying the server's code and message or the exception's message.
   */
  public static void submitUpgradeStatus2(UpgradeStatusReport report, final SimpleCallback callback) {
    HttpRequestManager.getInstance().submitUpgradeStatus(report, new IResponseCallback() {
      @Override
      public void onSuccess(Object response) {
        handleResponse((CommonResponse) response);
      }

      void notifyResult(uSDKError error) {
        if (callback != null) {
          callback.onCallback(error);
        }
      }

      @Override
      public void onError(Exception e) {
        uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
        error.setFailureReason(e.getMessage());
        notifyResult(error);
      }

      public void handleResponse(CommonResponse response) {
        if (response.isSuccess()) {
          notifyResult(uSDKError.RET_USDK_OK);
        } else {
          uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
          error.setFailureReason(response.getRetCode());
          error.setDescription(response.getRetInfo());
          notifyResult(error);
        }
      }
    });
  }
}
