/*
 * Runs the system ping command against each configured host in a background task, one process per
 * host, and turns the text output into PingResult objects. A Builder fills the settings, and
 * pingWithURLs stores the caller's callback, which also serves as the in-progress flag. It then
 * runs tryPingWithUrls off the main thread while an optional timer posts the shared progress value
 * every second. The final outcome reaches the callback once, through onPostExecute or stopPing,
 * whichever first takes and clears the callback, and every callback is posted through UIPoster.
 */
package com.galdarix.library.common.net;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Operation Client.
 */
@SuppressWarnings("unused")
public class PingClient {

    private static final long PROGRESS_INTERVAL = 1000;
    private static final int PING_PKG_COUNT_DEFAULT = 100;
    private static final int PING_PKG_LENGTH_DEFAULT = 64;
    /**
     * Callback of the running ping; it is non-null exactly while a ping is in progress, and it is
     * read or swapped under the instance lock except inside the task that reportProgress posts.
     */
    private IPingCallback mPingCallback;

    private int mPingPkgCount;

    private int mPingPkgLength;

    private long mInterval;

    private long mOutTime;

    private List<String> mUrls;

    private uSDKAsyncTask mAsyncTask;

    private boolean mEnableProgress;

    /**
     * Fraction from 0 to 1 for the host with the fewest distinct replies. The background loop
     * writes it and each run resets it to 0; the timer posts it, and the loop compares it against
     * its own last value to spot a reset.
     */
    double mPingProgress = 0;

    private Timer mTimer;

    private PingClient() {
    }

    /**
     * record ping progress
     *
     * @param progress task that reports the progress periodically
     */
    final void scheduleProgress(TimerTask progress) {
        // With progress disabled no timer is created, so the callback never receives onProgress.
        if (!mEnableProgress) return;
        // Cancels the earlier timer first so it does not keep posting alongside the new one.
        cancelProgress();
        mTimer = new Timer();
        // The first report runs at once, then again every second until cancelProgress.
        mTimer.schedule(progress, 0, PROGRESS_INTERVAL);
    }

    final void cancelProgress() {
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Ping operation
     */
    public void pingWithURLs(final IPingCallback callback) {
        // A second call during a run fails at once with "in ping" and leaves the running ping and
        // its callback untouched.
        if (inPing()) {
            reportFail(callback, "in ping");
            return;
        }
        // Setting the callback before the task starts makes inPing true for the whole run.
        setPingCallback(callback);
        mAsyncTask = new uSDKAsyncTask() {

            @Override
            public Object doInBackground(Object[] params) {
                // Resetting to 0 also ends any older loop still running: one at 0.4 now sees a
                // lower shared value and aborts.
                mPingProgress = 0;
                //新增加一个任务，定时刷新progress到页面
                scheduleProgress(new TimerTask() {
                    @Override
                    public void run() {
                        // After the ping ends the timer is cancelled, and this tick then finds no
                        // callback below and returns.
                        if (!inPing()) cancelProgress();
                        IPingCallback pingCallback = getPingCallback(false);
                        if (pingCallback == null) {
                            cancelProgress();
                            return;
                        }
                        reportProgress(pingCallback);
                    }
                });
                return tryPingWithUrls();
            }

            @Override
            public void onPostExecute(Object object) {
                Result result = (Result) object;
                // Taking the callback with cleanup means nothing more is reported if stopPing has
                // already taken it.
                IPingCallback pingCallback = getPingCallback(true);
                if (pingCallback != null && result != null) {
                    // Error 0 is set only when every ping process reached end of output; an abort,
                    // exception or empty URL list keeps -1 and reports "ping fail".
                    if (result.getError() == 0) {
                        reportSuccess(pingCallback, (List<PingResult>) result.getResult());
                    } else reportFail(pingCallback, "ping fail");
                }
            }
        };
        //noinspection unchecked
        mAsyncTask.execute();
    }

    /**
     * stop ping
     */
    public void stopPing(String msg) {
        if (mAsyncTask != null) {
            // The background loop also sees the cleared callback on its next round, aborts and
            // destroys its processes.
            mAsyncTask.cancel(true);
        }
        // Taking and clearing the callback ends the run; with no run in progress the callback is
        // null and nothing is posted.
        reportFail(getPingCallback(true), msg == null ? "ping stop" : msg);
    }

    /**
     * is ping in process
     */
    public boolean inPing() {
        return getPingCallback(false) != null;
    }

    /**
     * Reads and optionally clears under one lock, so when two finishers race only one of them gets
     * the callback.
     */
    final synchronized IPingCallback getPingCallback(boolean isCleanUp) {
        IPingCallback pingCallback = mPingCallback;
        if (isCleanUp) setPingCallback(null);
        return pingCallback;
    }

    private synchronized void setPingCallback(IPingCallback pingCallback) {
        this.mPingCallback = pingCallback;
    }

    private void refreshProgress(double progress) {
        mPingProgress = progress;
    }

    /**
     * Ping implement.
     */
    final Result<List<PingResult>> tryPingWithUrls() {
        // Starts at error -1 so any path that leaves before the loop completes reports failure.
        Result<List<PingResult>> result = new Result<>();
        result.setError(-1);
        // With no URLs no process starts and the result list is null.
        if (ListUtil.isNullOrBlank(mUrls)) {
            result.setResult(null);
            result.setError(-1);
            return result;
        }

        List<PingMaterial> allPingMaterial = new ArrayList<>();
        double progress = 0;
        try {
            // Starts one ping process per URL before reading any output, so all hosts are pinged
            // at the same time.
            for (String url : mUrls) {
                PingResult pingResult = new PingResult();
                pingResult.setUrl(url);
                pingResult.setPacketLength(mPingPkgLength);

                PingMaterial onePing = getPingMaterial(url);
                if (onePing == null) throw new PingAbortException();
                allPingMaterial.add(onePing);
                onePing.pingResult = pingResult;
            }

            double lastProgress = 0;
            // Each round reads one line from every process in turn; readLine blocks, so a round
            // waits for the slowest host's next line.
            while (true) {
                progress = 1; //取大家 ping 到的包最少的进度为总进度, 完成此次ping 则最终应该是 100%
                int countEnd = 0;  //ping 结束的数量
                for (PingMaterial onePingMaterial : allPingMaterial) {
                    String line = onePingMaterial.reader.readLine();
                    if (line != null) {
                        onePingMaterial.output.append(line).append("\n");
                        parsePingResult(line, onePingMaterial.pingResult);
                    } else {
                        countEnd++;
                    }
                    // Counts distinct sequence numbers parsed so far. For 100 packets, with 30
                    // replies from one host and 50 from another, progress is 0.3.
                    double specialCase603 = (double) onePingMaterial.pingResult.getSequenceNumber2Result().size() / mPingPkgCount;
                    if (progress > specialCase603) {
                        progress = specialCase603;
                    }
                }

                // abort when stopped or when the progress was reset by another run
                if (!inPing() || lastProgress > mPingProgress) throw new PingAbortException(); //force ping abort
                refreshProgress(progress);
                // Success needs every reader to be at end of stream in the same round; readers
                // that are already finished keep counting each round.
                if (countEnd == allPingMaterial.size()) {
                    result.setError(0);
                    break;
                }
                lastProgress = progress;
            }

        } catch (IOException e) {
            uSDKLogger.w("tryPingWithUrls get Excp %s", e);
        } catch (Exception e) {
            // PingAbortException lands here too, leaving error -1 while the partial results are
            // still returned below.
            uSDKLogger.w("tryPingWithUrls get Excp %s", e);
        } finally {
            // Runs on every path, closing each stream and destroying each process so no ping keeps
            // running after an abort.
            for (PingMaterial onePingMaterial : allPingMaterial) {
                try {
                    if (onePingMaterial.reader != null) {
                        onePingMaterial.reader.close();
                    }
                    if (onePingMaterial.inputStream != null) {
                        onePingMaterial.inputStream.close();
                    }
                } catch (IOException e) {
                    uSDKLogger.w("close onePing stream get Excp %s", e);
                }

                if (onePingMaterial.process != null) {
                    onePingMaterial.process.destroy();
                }

            }
        }
        // Results are returned even on failure and hold whatever lines were parsed before the
        // stop.
        List<PingResult> pingResult = new ArrayList<>();
        for (PingMaterial onePingMaterial : allPingMaterial) {
            pingResult.add(onePingMaterial.pingResult);
            uSDKLogger.d("ping result:" + onePingMaterial.output);
        }
        result.setResult(pingResult);

        return result;
    }

    private PingMaterial getPingMaterial(String onePingUrl) {
        PingMaterial onePingMaterial = new PingMaterial();
        try {

            // 500 ms becomes "0.5", and a 1000 ms timeout becomes "-W 1". The integer division
            // drops fractions, so 1500 ms also gives 1.
            String disInterval = new DecimalFormat("0.0").format(mInterval / 1000.0);
            // The -s value subtracts the 8-byte ICMP header, so the default 64 asks for 56 data
            // bytes.
            String cmd = String.format(Locale.ENGLISH, "ping -c %d -s %d -i %s -W %d %s",
                    this.mPingPkgCount, this.mPingPkgLength - 8, disInterval, this.mOutTime / 1000, onePingUrl);
            uSDKLogger.d(cmd);
            Process p = Runtime.getRuntime().exec(cmd);

            onePingMaterial.process = p;
            onePingMaterial.inputStream = p.getInputStream();
            onePingMaterial.reader = new BufferedReader(new InputStreamReader(onePingMaterial.inputStream));
            onePingMaterial.output = new StringBuffer();
        } catch (Exception e) {
            // On failure the material is still returned with a null reader; the loop then throws
            // on it, and the run ends with error -1.
            uSDKLogger.w("getPingMaterial getExcp %s", e);
        }

        return onePingMaterial;
    }

    /**
     * Per-host state: the ping process, its output reader, the raw text kept for the debug log,
     * and the parsed result.
     */
    final class PingMaterial {
        Process process;
        InputStream inputStream;
        BufferedReader reader;
        StringBuffer output;
        PingResult pingResult;
    }

    final class PingAbortException extends Exception {
    }

    /**
     * Posts the shared progress as read when the post runs, and skips it if the ping has ended by
     * then.
     */
    final void reportProgress(IPingCallback pingCallback) {
        if (pingCallback == null) return;
        UIPoster.getInstance().post(() -> {
            IPingCallback currentCallback = mPingCallback;
            if (currentCallback != null) {
                currentCallback.onProgress(mPingProgress);
            }
        });
    }

    final void reportSuccess(IPingCallback pingCallback, List<PingResult> data) {
        if (pingCallback == null) return;
        UIPoster.getInstance().post(() -> {
            pingCallback.onSuccess(data);
        });
    }

    final void reportFail(IPingCallback pingCallback, String msg) {
        if (pingCallback == null) return;
        UIPoster.getInstance().post(() -> {
            pingCallback.onFail(msg);
        });
    }

    /**
     * Error 0 means success and -1 failure; result holds the per-host list.
     */
    public class Result<R> {

        private int errorNo;

        private R result;

        public void setError(int error) {
            this.errorNo = error;
        }

        public int getError() {
            return this.errorNo;
        }

        public R getResult() {
            return this.result;
        }

        public void setResult(R result) {
            this.result = result;
        }
    }

    /**
     * Ping task result listener for callback.
     */
    public interface IPingCallback {

        /**
         * ping result
         *
         * @param pingResults the pingResults
         */
        void onSuccess(List<PingResult> pingResults);

        /**
         * ping fail
         *
         * @param msg the msg
         */
        void onFail(String msg);

        /**
         * @param progress 0~1
         */
        void onProgress(double progress);
    }

    /**
     * Returns the text between the first startLabel and the first endLabel, or "" if the source is
     * empty or lacks either label.
     */
    private static String getInnerStr(String startLabel, String endLabel, String srcString) {
        if (TextUtils.isEmpty(srcString)) {
            return "";
        }
        if (srcString.contains(startLabel) && srcString.contains(endLabel)) {
            return srcString.substring(srcString.indexOf(startLabel) + startLabel.length(), srcString.indexOf(endLabel));
        }
        return "";
    }

    /**
     * Parse single ping compute line code.
     *
     * @param srcString the src string
     */
    private void parsePingResult(String srcString, PingResult pingResult) {
        if (TextUtils.isEmpty(srcString)) return;
        try {
            // A reply such as "64 bytes from h: icmp_seq=3 ttl=55 time=12.3 ms" stores 12.3 under
            // key 3; a repeated sequence number replaces the earlier entry.
            if (srcString.contains("icmp_seq")) {
                SinglePingResult singlePingResult = new SinglePingResult();
                singlePingResult.setReceiveTime(System.currentTimeMillis());
                String timeUse = getInnerStr("time=", " ms", srcString);
                singlePingResult.setTimeUse(Double.valueOf(timeUse));
                pingResult.getSequenceNumber2Result().put(Integer.valueOf(getInnerStr("icmp_seq=", " ttl", srcString)), singlePingResult);
            } else if (srcString.contains("received")) {
                pingResult.setSendCount(Integer.valueOf(srcString.substring(0, srcString.indexOf(" packets transmitted"))));
                pingResult.setReceiveCount(Integer.valueOf(getInnerStr("transmitted, ", " received", srcString)));
                pingResult.setPacketLossRate(Double.valueOf(getInnerStr("received, ", "% packet loss", srcString)) / 100.0);
            } else if (srcString.contains("rtt min/avg/max")) {
                // "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" gives fastest 10.1, average 12.3
                // and slowest 15.0.
                String times[] = getInnerStr("min/avg/max/mdev = ", " ms", srcString).split("/");
                pingResult.setFastestTimeCost(Double.valueOf(times[0]));
                pingResult.setAverageTimeCost(Double.valueOf(times[1]));
                pingResult.setSlowestTimeCost(Double.valueOf(times[2]));
            }
        } catch (Exception e) {
            // A line that fails to parse is logged and skipped, and the result keeps its earlier
            // values.
            uSDKLogger.e("parsePingResult fail !!! srcStr = %s, exp = %s", srcString, e);
        }
    }

    /**
     * Builder for PingClient
     */
    public static class Builder {
        /**
         * Defaults are no URLs and 100 packets of 64 bytes, sent 500 ms apart with a 1000 ms reply
         * timeout and progress enabled.
         */
        private List<String> urls = null;
        private int pingPkgCount = PING_PKG_COUNT_DEFAULT;
        private int pingPkgLength = PING_PKG_LENGTH_DEFAULT;
        private long interval = 500;
        private long outTime = 1000;
        private boolean enableProgress = true;

        /**
         * Urls builder.
         *
         * @param urls the urls
         */
        public Builder urls(List<String> urls) {
            this.urls = urls;
            return this;
        }

        /**
         * Ping pkg builder.
         *
         * @param pingPkgCount  the ping pkg count
         * @param pingPkgLength the ping pkg length
         */
        public Builder pingPkg(int pingPkgCount, int pingPkgLength) {
            this.pingPkgCount = pingPkgCount;
            this.pingPkgLength = pingPkgLength;
            return this;
        }

        /**
         * 是否需要将ping进度反馈(定时任务、耗电)
         */
        public Builder enableProgress(boolean enable) {
            this.enableProgress = enable;
            return this;
        }

        /**
         * Interval builder.
         *
         * @param interval the interval
         */
        public Builder interval(long interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Out time builder.
         *
         * @param outTime the out time
         */
        public Builder outTime(long outTime) {
            this.outTime = outTime;
            return this;
        }

        /**
         * Builder pingClient.
         *
         * @return the ping client
         */
        public PingClient build() {
            // Settings are copied once, so later builder calls do not change this client; the URL
            // list, however, is shared by reference.
            PingClient client = new PingClient();
            client.mPingPkgCount = this.pingPkgCount;
            client.mPingPkgLength = this.pingPkgLength;
            client.mInterval = this.interval;
            client.mOutTime = this.outTime;
            client.mUrls = this.urls;
            client.mEnableProgress = this.enableProgress;
            return client;
        }
    }

}
