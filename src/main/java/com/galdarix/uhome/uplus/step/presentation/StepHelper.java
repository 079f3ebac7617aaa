/*
 * Wraps the cache for the step module. It saves and reads today's step count as a JSON
 * StepRequest, and records the last successful upload time and the device support flag. uploadStep
 * is the upload path: it checks the proxy and login, reads today's steps, signs the request with
 * SHA-256 over app id, key and timestamp, and stores the timestamp only on the success code. As a
 * result, needUploadStep keeps returning true until an upload succeeds.
 */
package com.galdarix.uhome.uplus.step.presentation;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.step.StepInjection;
import com.galdarix.uhome.uplus.step.UpStepLog;
import com.galdarix.uhome.uplus.step.UpStepProxy;
import com.galdarix.uhome.uplus.step.UpStepProxyConfig;
import com.galdarix.uhome.uplus.step.cache.UpStepCache;
import com.galdarix.uhome.uplus.step.data.net.StepRequest;
import com.galdarix.uhome.uplus.step.data.net.StepResponse;
import com.galdarix.uhome.uplus.step.domain.StepDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StepHelper {

    public static final String SUCCESS_CODE = "0";
    public static final String STEP_APP_ID = "YOUR_STEP_APP_ID";
    public static final String STEP_APP_KEY = "YOUR_STEP_APP_KEY";

    private static final String KEY_SUPPORT_STEP = "key_support_step";
    private static final String KEY_STEP_COUNT = "key_step_count";
    private static final String KEY_LAST_UPLOAD_TIME = "key_last_upload_time";

    /**
     * 获取本机计步器当前步数
     *
     * @return 当前步数
     */
    public static int getCurrentStep() {
        int currentStep = 0;
        String json = UpStepCache.getString(KEY_STEP_COUNT, "");
        // Nothing cached yet means zero steps.
        if (UpBaseHelper.isBlank(json)) return 0;
        try {
            Gson gson = new Gson();
            StepRequest cacheStepRequest = gson.fromJson(json, StepRequest.class);
            String timestamp = cacheStepRequest.getTimestamp();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // The cached timestamp is in epoch milliseconds. It is formatted as yyyy-MM-dd in the
            // device's default time zone and compared with today, so a count saved yesterday reads
            // as 0.
            date.setTime(Long.parseLong(timestamp));
            String lastDate = formatter.format(date);
            String currentDate = StepHelper.getTodayDate();
            if (currentDate.equals(lastDate)) {
                currentStep = Integer.parseInt(cacheStepRequest.getStepcount());
            }
        } catch (Exception e) {
            // Malformed JSON, a null field or a non-numeric value all yield 0.
            return 0;
        }
        return currentStep;
    }

    /**
     * 保存本机计步器当前步数
     *
     * @param currentStep 当前步数
     */
    public static void saveCurrentStep(int currentStep) {
        StepRequest stepRequest = new StepRequest();
        // Saving the current time with the count is what lets getCurrentStep drop counts from
        // earlier days.
        stepRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));
        stepRequest.setStepcount(String.valueOf(currentStep));
        Gson gson = new Gson();
        String request = gson.toJson(stepRequest);
        UpStepLog.logger().info("保存记步数据:{}", request);
        UpStepCache.putString(KEY_STEP_COUNT, request);
    }

    /**
     * Returns the lowercase hex SHA-256 of appId.trim() + secret.trim() + timestamp, 64 characters
     * long.
     */
    public static String getSign(String appId, String secret, String timestamp) {
        StringBuilder sign = new StringBuilder();
        sign.append(appId.trim()).append(secret.trim()).append(timestamp);
        String key = sign.toString();
        String[] nibble2char = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        try {
            byte[] btInput = key.getBytes(StandardCharsets.UTF_8);
            // 获得SHA-256摘要算法对象
            MessageDigest mdInst = MessageDigest.getInstance("SHA-256");
            // 获得摘要
            byte[] md = mdInst.digest(btInput);
            // 把摘要转换成十六进制的字符串形式
            // 一个byte为8位，用1个十六进制位可以标识四个位（2的4次方），所以一个byte可以用两个十六进制位表示
            int j = md.length;
            // The builder is reused: its input text is cleared before the hex digits are appended.
            sign.setLength(0);
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte gives two hex digits, high nibble first. For byte -1, int promotion
                // gives 0xffffffff, masking keeps 0xf0 and shifting gives 15, so the byte becomes
                // "ff".
                sign.append(nibble2char[(byte0 & 0xf0) >> 4]);
                sign.append(nibble2char[byte0 & 0xf]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign.toString();
    }

    public static void saveLastUploadTime(long time) {
        UpStepCache.putLong(KEY_LAST_UPLOAD_TIME, time);
    }

    public static long getLastUploadTime() {
        return UpStepCache.getLong(KEY_LAST_UPLOAD_TIME, 0);
    }

    public static String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static void saveSupportStep(boolean isSupport) {
        if (isSupport) {
            UpStepLog.logger().info("该设备支持计步功能");
        } else {
            UpStepLog.logger().info("该设备不支持计步功能");
        }
        UpStepCache.putBoolean(KEY_SUPPORT_STEP, isSupport);
    }

    public static boolean getSupportStep() {
        return UpStepCache.getBoolean(KEY_SUPPORT_STEP, false);
    }

    public static boolean needUploadStep() {
        long lastUploadTime = getLastUploadTime();
        // 15 * 60 * 1000 is 900000 ms. With a last upload at 1000000, a check at 1900000 returns
        // true and one at 1899999 returns false. A stored 0 means no successful upload yet.
        return lastUploadTime == 0 || System.currentTimeMillis() - lastUploadTime >= 15 * 60 * 1000;
    }

    /**
     * 上报步数
     */
    public static void uploadStep() {
        UpStepProxy upStepProxy = UpStepProxyConfig.getUpStepProxy();
        if (upStepProxy == null) {
            UpStepLog.logger().error("upStepProxy is null");
            return;
        }
        if (!upStepProxy.isLogin()) {
            UpStepLog.logger().info("用户未登录不上传步数");
            return;
        }
        int currentStep = StepHelper.getCurrentStep();
        // Also covers the 0 returned for a stale or unreadable cache.
        if (currentStep <= 0) {
            UpStepLog.logger().info("步数为0不上传步数");
            return;
        }
        final String userId = upStepProxy.getUserId();

        StepDataSource stepRepository = StepInjection.getInstance().provideDataSource();
        StepRequest stepRequest = new StepRequest();
        long timestamp = System.currentTimeMillis();
        stepRequest.setTimestamp(String.valueOf(timestamp));
        stepRequest.setStepcount(String.valueOf(currentStep));
        stepRequest.setUserId(userId);
        stepRequest.setAppId(StepHelper.STEP_APP_ID);
        stepRequest.setAppKey(StepHelper.STEP_APP_KEY);
        // The same millisecond timestamp goes into both the request field and the signature.
        String sign = StepHelper.getSign(stepRequest.getAppId(), stepRequest.getAppKey(), String.valueOf(timestamp));
        stepRequest.setSign(sign);

        stepRepository.upLoadStep(stepRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StepResponse>() {
                    @Override
                    public void accept(StepResponse stepResponse) throws Exception {
                        UpStepLog.logger().info("uploadStep stepResponse:{}", stepResponse);
                        UpStepLog.logger().info(stepResponse.toString());
                        if (StepHelper.SUCCESS_CODE.equals(stepResponse.getCode())) {
                            // Stores the request's timestamp, not the response time, and only on
                            // code "0". Failures and errors keep the old time, so the next timer
                            // tick retries.
                            StepHelper.saveLastUploadTime(timestamp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpStepLog.logger().info("uploadStep Error:{}", throwable.getMessage());
                    }
                });
    }

    public static boolean isLoginState() {
        // Avoids asking the user domain for its login state before it has been initialized.
        if (!UpUserDomainInjection.isInitialized()) return false;
        return UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }
}
