/*
 * Runs a Callable once on a shared thread pool and reports its outcome to listeners on the Looper
 * of the thread that built the task, or on the main Looper if that thread has none. The
 * constructor starts the work at once. The worker then posts either a success or a failure
 * dispatch, followed by a finish dispatch, to the same Handler, so finish listeners run after the
 * outcome listeners. Each dispatch copies its listener list under that list's lock, so listeners
 * may be added from any thread, and only those present when the posted message runs are called.
 */
package app.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务，监听器在创建任务的线程（该线程无 Looper 时为主线程）中执行
 */
public final class BackgroundTask<T> {

    /**
     * A cached pool shared by every task: idle threads are reused and new ones are created when
     * all are busy, so submitted tasks do not queue behind each other.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public Handler handler;

    public final List<SuccessListener<T>> successListeners = new ArrayList<SuccessListener<T>>();
    public final List<ErrorListener> errorListeners = new ArrayList<ErrorListener>();
    public final List<FinishListener> finishListeners = new ArrayList<FinishListener>();

    public BackgroundTask(Callable<T> task) {
        // Looper.myLooper() is null on plain worker threads, and falling back to the main Looper
        // keeps the Handler valid there.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper);

        executor.submit(() -> {
            try {
                T result = task.call();
                notifySuccess(result);
            } catch (Exception e) {
                notifyFailure(e);
            } finally {
                notifyFinish();
            }
        });
    }

    public static <T> BackgroundTask<T> create(Callable<T> callable) {
        return new BackgroundTask<T>(callable);
    }

    public final void notifyFailure(final Throwable error) {
        handler.post(() -> {
            // this pattern ensures multiple listeners do not get in the way of one another
            List<ErrorListener> failListeners;
            synchronized(errorListeners) {
                // Copying under the lock lets a listener add listeners during the loop without a
                // ConcurrentModificationException, since the loop walks the copy.
                failListeners = new ArrayList<ErrorListener>(errorListeners);
            }

            for (ErrorListener listener : failListeners) {
                // Null listeners can be added and are skipped here.
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    public interface ErrorListener {
        /**
         * 后台任务没有成功执行
         *
         * @param error 异常
         */
        void onFailure(Throwable error);
    }

    /**
     * 可以添加多个监听器
     */
    public BackgroundTask<T> addErrorListener(ErrorListener listener) {
        synchronized (this.errorListeners) {
            errorListeners.add(listener);
        }
        return this;
    }

    public BackgroundTask<T> addSuccessListener(SuccessListener<T> listener) {
        synchronized (this.successListeners) {
            successListeners.add(listener);
        }
        return this;
    }

    public final void notifyFinish() {
        handler.post(() -> {
            // this pattern ensures multiple listeners do not get in the way of one another
            List<FinishListener> listeners;
            synchronized(finishListeners) {
                listeners = new ArrayList<FinishListener>(finishListeners);
            }

            for (FinishListener listener : listeners) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public interface FinishListener {
        /**
         * 后台任务执行完毕
         */
        void onFinish();
    }

    public BackgroundTask<T> addFinishListener(FinishListener listener) {
        synchronized (finishListeners) {
            finishListeners.add(listener);
        }
        return this;
    }

    public final void notifySuccess(final T result) {
        handler.post(() -> {
            // this pattern ensures multiple listeners do not get in the way of one another
            List<SuccessListener<T>> successListeners;
            synchronized(BackgroundTask.this.successListeners) {
                successListeners = new ArrayList<SuccessListener<T>>(BackgroundTask.this.successListeners);
            }

            for (SuccessListener<T> listener : successListeners) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public interface SuccessListener<T> {
        /**
         * 执行成功
         *
         * @param result 成功返回后的结果
         */
        void onSuccess(T result);
    }
}
