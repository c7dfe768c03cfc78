// Stand-in for Firebase Storage's StorageTask: a gms Task that is done when it is returned (the
// stand-in's storage is a local folder) and calls its listeners on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public abstract class StorageTask<R> extends Task<R> {

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private boolean complete;
    private R result;
    private Exception exception;

    /** Called once by the subclass when its work is done. */
    void succeed(R result) {
        this.result = result;
        complete = true;
    }

    /** Called once by the subclass when its work failed. */
    void fail(Exception exception) {
        this.exception = exception;
        complete = true;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public boolean isCanceled() {
        // Always false: this stub offers no cancel, unlike Firebase Storage's StorageTask.
        return false;
    }

    @Override
    public R getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    @Override
    public <X extends Throwable> R getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
        return addOnSuccessListener(MAIN_THREAD, listener);
    }

    /**
     * The activity is ignored, so the listener is not dropped when the activity stops, unlike
     * Firebase Storage.
     */
    @Override
    public StorageTask<R> addOnSuccessListener(Activity activity, OnSuccessListener<? super R> listener) {
        return addOnSuccessListener(MAIN_THREAD, listener);
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Executor executor, final OnSuccessListener<? super R> listener) {
        // Runs the listener only if the task has already succeeded and otherwise drops it, where
        // Firebase Storage would keep it for later.
        if (isSuccessful()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(MAIN_THREAD, listener);
    }

    @Override
    public StorageTask<R> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(MAIN_THREAD, listener);
    }

    @Override
    public StorageTask<R> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        if (complete && exception != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }
}
