package com.galdarix.library.common.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *       轻量的异步任务类
 * 
 *       <p>
 *       uSDKAsyncTask allows you to perform background operations and publish results
 *       on the UI thread without having to manipulate threads and/or handlers.
 *       </p>
 * 
 *       <h2>Usage</h2>
 *       <p>
 *       uSDKAsyncTask must be subclassed to be used. The subclass will override at least
 *       one method ({@link #doInBackground}), and most often will override a
 *       second one ({@link #onPostExecute}.)
 *       </p>
 *       <p>
 *       Here is an example of subclassing:
 * 
 *       <pre class="prettyprint">
 * private class MyTask extends uSDKAsyncTask<Void, Void, Void> {
 * 
 * 	&#064;Override
 * 	protected Void doInBackground(Void... params) {
 * 		// do something in background
 * 		return null;
 * 	}
 * 
 * 	&#064;Override
 * 	protected void onPostExecute(Void result) {
 * 		// do something on ui thread
 * 	}
 * }
 * </pre>
 * 
 *       </p>
 *       <p>
 *       Once created, a task is executed very simply:
 * 
 *       <pre class="prettyprint">
 * new MyTask().execute();
 * </pre>
 * 
 *       </p>
 */

public abstract class uSDKAsyncTask<Params, Progress, Result> {

	private static final int CORE_POOL_SIZE_SCHEDULED = 2;
	private static MainHandler sHandler;
	/**
	 * One fixed-delay schedule per Runnable instance, so stopScheduled needs the same instance
	 * that was registered.
	 */
	private static final ConcurrentHashMap<Runnable, ScheduledFuture> SCHEDULED_TASKS = new ConcurrentHashMap<Runnable, ScheduledFuture>();
	private static final IotThreadPoolExecutor THREAD_POOL_EXECUTOR = new IotThreadPoolExecutor();
	private static final ScheduledThreadPoolExecutor SCHEDULED_THREAD_POOL_EXECUTOR;
	private static IotThreadPoolExecutor sIotThreadPool;
	static {
		SdkThreadFactory factory = new SdkThreadFactory.Builder().namingPattern("uSDKSchedule-%d").build();
		// The scheduler threads only hand work to sIotThreadPool, so long-running commands do not
		// occupy these two threads.
		SCHEDULED_THREAD_POOL_EXECUTOR = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE_SCHEDULED, factory);
		sIotThreadPool = THREAD_POOL_EXECUTOR;
	}

	private final Worker<Params, Result> mWorker;
	private final FutureTask<Result> mFuture;

	private Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	/**
	 * Created lazily on first result or progress message and bound to the main looper, whatever
	 * thread asks first.
	 */
	private static Handler getHandler() {
		synchronized (uSDKAsyncTask.class) {
			if (sHandler == null) {
				sHandler = new MainHandler();
			}
			return sHandler;
		}
	}

	/**
	 * Creates a new asynchronous task.
	 */
	public uSDKAsyncTask(final int priority) {
		mWorker = new Worker<Params, Result>() {
			public final Result call() throws Exception {
				// Set before doInBackground so done() does not post a second result for a task
				// that actually started.
				mTaskInvoked.set(true);

				Process.setThreadPriority(priority);
				// The result is posted from here, inside the pool thread, before the future
				// completes.
				return postResult(doInBackground(mParams));
			}
		};

		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected final void done() {
				try {
					// Posts only when call() never ran, which means the task was cancelled before
					// it started.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					uSDKLogger.w("get excp %s !", e);
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					// doInBackground threw, so no result is posted and neither onPostExecute nor
					// onCancelled runs.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// A task cancelled before starting still reaches finish() with a null result,
					// which routes to onCancelled.
					postResultIfNotInvoked(null);
				}
			}
		};

		logTraceAndPool();
	}

	public uSDKAsyncTask() {
		this(Process.THREAD_PRIORITY_BACKGROUND);
	}

	public static boolean isBusy() {
		if(sIotThreadPool == null){
			return false;
		}

		return sIotThreadPool.isBusy();
	}
	
	public static void addBusyStateListener(IBusyStateListener busyStateListener){
		if(sIotThreadPool == null){
			return;
		}
		
		sIotThreadPool.addBusyListener(busyStateListener);
	}
	
	public static void rmBusyStateListener(IBusyStateListener busyStateListener){
		if(sIotThreadPool == null){
			return;
		}
		
		sIotThreadPool.rmBusyListener(busyStateListener);
	}

	protected static String getLastStack() {
		// getStackTrace()
		// -->
		// getLastStack()
		// -->
		// execute()
		final int lastMethodIndex = 6;
		String tag = "uSDKAsyncTask";
		return uSDKLogger.getLastStack(tag, lastMethodIndex);
	}

	private void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = mTaskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		// The message carries this task, so the single static handler can call finish() on the
		// main thread.
		Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Result>(this, result));
		message.sendToTarget();

		return result;
	}

	/**
	 * Returns the current status of this task.
	 * 
	 * @return The current status.
	 */
	public final Status getStatus() {
		return mStatus;
	}

	/**
	 * Override this method to perform a computation on a background thread. The
	 * specified parameters are the parameters passed to {@link #execute} by the
	 * caller of this task.
	 * 
	 * This method can call {@link #publishProgress} to publish updates on the UI
	 * thread.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return A result, defined by the subclass of this task.
	 * 
	 * @see #onPreExecute()
	 * @see #onPostExecute
	 * @see #publishProgress
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the thread that calls {@link #execute}, before {@link #doInBackground}.
	 * 
	 * @see #onPostExecute
	 * @see #doInBackground
	 */
	protected void onPreExecute() {
	}

	/**
	 * <p>
	 * Runs on the UI thread after {@link #doInBackground}. The specified result is
	 * the value returned by {@link #doInBackground}.
	 * </p>
	 * 
	 * <p>
	 * This method won't be invoked if the task was cancelled.
	 * </p>
	 * 
	 * @param result
	 *            The result of the operation computed by {@link #doInBackground}.
	 * 
	 * @see #onPreExecute
	 * @see #doInBackground
	 * @see #onCancelled(Object)
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * The default forwards to onCancelled(), so subclasses may override either one.
	 */
	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> if the thread executing this task should be
	 *            interrupted; otherwise, in-progress tasks are allowed to complete.
	 * 
	 * @return <tt>false</tt> if the task could not be cancelled, typically because
	 *         it has already completed normally; <tt>true</tt> otherwise
	 * 
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Set before the future is cancelled, so finish() picks onCancelled even when cancel
		// returns false because doInBackground already returned.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return mFuture.get(timeout, unit);
	}

	public final uSDKAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(sIotThreadPool, 0, null, params);
	}

	/**
	 * This delay is in seconds.
	 */
	public final uSDKAsyncTask<Params, Progress, Result> execute(long delay, Params... params) {
		return execute(delay, TimeUnit.SECONDS, params);
	}

	public final uSDKAsyncTask<Params, Progress, Result> execute(long delay, TimeUnit timeUnit, Params... params) {
		return executeOnExecutor(sIotThreadPool, delay, timeUnit, params);
	}

	private uSDKAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, long delay, TimeUnit timeUnit, Params... params) {
		// PENDING is the only state from which a task may run, so each instance executes once.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = Status.RUNNING;

		// Runs on the calling thread before the params are stored and the work is submitted.
		onPreExecute();

		mWorker.mParams = params;
		// A delay of zero or less, or a null unit, runs immediately on exec. Otherwise the static
		// delayed execute schedules mFuture, and the returned proxy is dropped, so cancellation
		// goes through cancel().
		if (delay > 0 && timeUnit != null) {
			execute(mFuture, delay, timeUnit);
		} else {
			exec.execute(mFuture);
		}
		return this;
	}
	
	public static void execute(Runnable runnable) {
		// Captured on the caller's thread, because the caller's frames are gone once the pool runs
		// the task.
		final String stack = getLastStack();
		execute(runnable, stack);
	}

	public static void execute(final Runnable runnable, final String stack) {
		sIotThreadPool.execute(() -> {
            // A null runnable is still submitted and does nothing when it runs.
            if (runnable == null) {
                return;
            }

            final long t1 = System.currentTimeMillis();
            runnable.run();
			if(uSDKLogger.isDebug()) {
				// Debug-only timing log. If the runnable throws, it is skipped.
				uSDKLogger.d("IotPool:%s-logTraceAndPool cost-%d id-%s %s", simplePoolStatus(sIotThreadPool.toString()), (System.currentTimeMillis() - t1), Thread.currentThread().getName(), stack);
			}
        });
	}

	public static <T> Future<T> execute(final Callable<T> callable) {
		final String stack = getLastStack();
		Callable<T> callable1 = () -> {
            if (callable == null) {
                return null;
            }

            final long t1 = System.currentTimeMillis();
            T result = callable.call();
			if(uSDKLogger.isDebug()) {
				uSDKLogger.d("IotPool:%s-logTraceAndPool cost-%d id-%s %s", simplePoolStatus(sIotThreadPool.toString()), (System.currentTimeMillis() - t1), Thread.currentThread().getName(), stack);
			}

            return result;
        };

		// An exception from the callable surfaces as ExecutionException from Future.get(). A null
		// callable yields a future of null.
		return sIotThreadPool.submit(callable1);
	}

	public static ScheduledFuture<?> execute(Runnable runnable, long delay) {
		return execute(runnable, delay, TimeUnit.SECONDS);
	}

	/**
	 * The scheduled future completes once the command is handed to the pool. isDone() instead
	 * reports the done flag, which is set only after the runnable returns normally. get() and
	 * cancel() still act on the hand-off alone.
	 */
	private static ScheduledFuture<?> getProxyFuture(final ScheduledFuture<?> future, final AtomicBoolean done) {
		if (future == null || done == null) {
			return null;
		}

		return new ScheduledFuture<Object>() {

			public long getDelay(TimeUnit unit) {
				return future.getDelay(unit);
			}

			public int compareTo(Delayed o) {
				return future.compareTo(o);
			}

			public boolean cancel(boolean mayInterruptIfRunning) {
				return future.cancel(mayInterruptIfRunning);
			}

			public boolean isCancelled() {
				return future.isCancelled();
			}

			public boolean isDone() {
				return done.get();
			}

			public Object get() throws InterruptedException, ExecutionException {
				return future.get();
			}

			@Override
			public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
					TimeoutException {
				return future.get(timeout, unit);
			}
		};
	}

	/**
	 * Executes a command after delay.
	 * 
	 * @param command
	 *            the task to execute
	 * @param delay
	 *            the time from now to delay execution
	 * @param timeUnit
	 *            the time unit of the delay parameter
	 * @return a ScheduledFuture representing pending completion of the task and
	 *         whose <tt>get()</tt> method will throw an exception upon cancellation
	 */
	public static ScheduledFuture<?> execute(final Runnable command, long delay, TimeUnit timeUnit) {
		final String stack = getLastStack();
		return execute(command, delay, timeUnit, stack);

	}

	public static ScheduledFuture<?> execute(final Runnable runnable, long delay, TimeUnit timeUnit, final String stack) {
		if (runnable == null) {
			uSDKLogger.e("execute with null runnable!! so return null");
			// Callers must handle a null future for a null runnable.
			return null;
		}

		final String taskStack = stack == null ? getLastStack() : stack;
		logScheduledPool(delay, 0, timeUnit);
		final AtomicBoolean done = new AtomicBoolean(false);
		final ScheduledFuture<?> future = SCHEDULED_THREAD_POOL_EXECUTOR.schedule(() -> {
            execute(() -> {
                runnable.run();
                done.set(true);
            }, taskStack);
        }, delay, timeUnit);

		final ScheduledFuture<?> proxyFuture = getProxyFuture(future, done);
		return proxyFuture;

	}

	/**
	 * Trims the pool description so that it starts at its '@' part.
	 */
	private static String simplePoolStatus(String info) {
		String simpleInfo = info;
		if(TextUtils.isEmpty(info)){
			return "";
		}
		String at = "@";
		if(simpleInfo.contains(at)) {
			try {
				simpleInfo = simpleInfo.substring(simpleInfo.indexOf(at));
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return simpleInfo;
	}

	private static void logTraceAndPool() {
		if ( !uSDKLogger.isDebug()) {
			return;
		}

		final String stack = getLastStack();
		uSDKLogger.d("IotPool:%s-logTraceAndPool %s", simplePoolStatus(sIotThreadPool.toString()), stack);
	}

	private static void logScheduledPool(long delay, long period, TimeUnit timeUnit) {
		if ( !uSDKLogger.isDebug()) {
			return;
		}

		final String stack = getLastStack();
		String timeUnitInfo = "timeUnit";
		if (timeUnit != null) {
			timeUnitInfo = timeUnit.toString();
		}
		uSDKLogger.d("scheduledPool(%d-%d-%s):%s-logTraceAndPool %s", delay, period, timeUnitInfo, simplePoolStatus(SCHEDULED_THREAD_POOL_EXECUTOR.toString()), stack);
	}

	public static void scheduleWithFixedDelay(final Runnable command, long initialDelay, long period,
			TimeUnit timeUnit) {

		// Check and put happen under one lock, so a repeated command is ignored and is not
		// rescheduled with new timings.
		synchronized (SCHEDULED_TASKS) {
			if (SCHEDULED_TASKS.containsKey(command)) {
				return;
			}

			SCHEDULED_TASKS.put(command, scheduleWithFixedDelayToFuture(command, initialDelay, period, timeUnit));
		}
	}

	/**
	 * The future is not recorded in SCHEDULED_TASKS, so stopScheduled cannot find it.
	 */
	public static ScheduledFuture scheduleWithFixedDelayToFuture(final Runnable command, long initialDelay, long period,
																 TimeUnit timeUnit) {
		logScheduledPool(initialDelay, period, timeUnit);
		final String stack = getLastStack();
		// The fixed delay is counted from the end of the hand-off, not from the end of the pool
		// run, so runs of a slow command can overlap.
		return SCHEDULED_THREAD_POOL_EXECUTOR.scheduleWithFixedDelay(() -> {
            execute(command, stack);
        }, initialDelay, period, timeUnit);
	}

	public static boolean stopScheduled(Runnable runnable) {
		return stopScheduled(runnable, true);
	}

	public static boolean stopScheduled(Runnable runnable, boolean mayInterruptIfRunning) {
		final ScheduledFuture future = SCHEDULED_TASKS.get(runnable);
		if (future == null || future.isCancelled()) {
			return false;
		}

		final boolean cancelled = future.cancel(mayInterruptIfRunning);
		// The entry is removed only when cancel succeeds.
		if (cancelled) {
			SCHEDULED_TASKS.remove(runnable);
		}

		return cancelled;
	}

	/**
	 * This method can be invoked from {@link #doInBackground} to publish updates
	 * on the UI thread while the background computation is still running. Each
	 * call to this method will trigger the execution of {@link #onProgressUpdate}
	 * on the UI thread.
	 * 
	 * {@link #onProgressUpdate} will note be called if the task has been canceled.
	 * 
	 * @param values
	 *            The progress values to update the UI with.
	 * 
	 * @see #onProgressUpdate
	 * @see #doInBackground
	 */
	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {
			// Progress is delivered as the whole varargs array and dropped once the task is
			// cancelled.
			getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new TaskMessage<Progress>(this, values)).sendToTarget();
		}
	}

	protected void onProgressUpdate(Progress... values) {
	}

	private void finish(Result result) {
		// The choice follows the mCancelled flag set by cancel(), not the future's state.
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}

		// Set on the main thread after the callback has returned.
		mStatus = Status.FINISHED;
	}

	/**
	 * Indicates the current status of the task. Each status will be set only once
	 * during the lifetime of a task.
	 */
	public static enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that the task has finished.
		 */
		FINISHED,
	}

	/**
	 * Pairs a task with its data so one static handler can serve every task.
	 */
	static final class TaskMessage<Data> {
		final uSDKAsyncTask task;
		final Data[] data;

		TaskMessage(uSDKAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	abstract static class Worker<Params, Result> implements Callable<Result> {
		/**
		 * Filled in by executeOnExecutor before the future is submitted.
		 */
		Params[] mParams;
	}

	static final class MainHandler extends Handler {

		public MainHandler() {
			super(Looper.getMainLooper());
		}

		public final void handleMessage(Message message) {
			TaskMessage result = (TaskMessage) message.obj;
			switch (message.what) {
			case MESSAGE_POST_RESULT:
				// postResult wraps the single result in a one-element array.
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			default:
				break;
			}
		}
	}
}
