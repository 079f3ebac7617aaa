/*
 * Holds a task whose work method l() runs through M, a Callable, which first sets the running
 * thread's priority from O. N wraps M as a FutureTask. Handler x runs on the main looper and reads
 * a Message whose obj pairs a task with its data. For what == 1 it calls that task's onPostExecute
 * with the first data item and sets the task's state L to b.W.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    /**
     * Starts at b.U (1), and the handler sets it to b.W (3) after onPostExecute. volatile makes a
     * write on one thread visible to others.
     */
    volatile int L = b.U;
    /**
     * Passed to Process.setThreadPriority inside M before l() runs.
     */
    int O = 5;

    protected abstract Result l();

    /**
     * Pairs a task S with a data array T so a single Message obj carries both.
     */
    static final class a<Data> {
        final Data[] T;
        final c S;

        a(c task, Data... dataArr) {
            this.S = task;
            this.T = dataArr;
        }
    }

    public static final class b {
        public static final int W = 3;
        public static final int U = 1;
        public static final int V = 2;
        private static final int[] X = {U, V, W};

        /**
         * Returns a copy of {1, 2, 3}, so callers cannot change X.
         */
        public static int[] m() {
            int[] iArr = new int[X.length];
            System.arraycopy(X, 0, iArr, 0, iArr.length);
            return iArr;
        }

        protected b() {
        }
    }

    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        public c_2(d workerCallable) {
            super(workerCallable);
            this.priority = workerCallable.priority;
        }
    }

    abstract static class d<Params, Result> implements Callable<Result> {
        Params[] Y;
        int priority;

        /**
         * Priority defaults to 10; d(byte) just delegates here.
         */
        private d() {
            this.priority = 10;
        }

        d(byte b) {
            this();
        }
    }

    protected void onPostExecute(Result result) {
    }

    final d<Params, Result> M = new d<Params, Result>((byte) 0) {
        @Override
        public final Result call() {
            Process.setThreadPriority(c.this.O);
            return c.this.l();
        }
    };
    final FutureTask<Result> N = new FutureTask<Result>(this.M);
    Params[] P;
    Handler x = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            // Only T[0] reaches onPostExecute, so the result must be first.
            a taskResult = (a) message.obj;
            if (message.what == 1) {
                taskResult.S.onPostExecute(taskResult.T[0]);
                taskResult.S.L = b.W;
                // Clears the reference once the message is handled.
                message.obj = null;
            }
        }
    };
}
