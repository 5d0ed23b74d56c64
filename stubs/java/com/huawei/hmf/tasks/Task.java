// Stand-in for the HMS Task (com.huawei.hmf.tasks): a finished result.
package com.huawei.hmf.tasks;

public class Task<T> {

    private final boolean successful;
    private final Exception exception;

    public Task(boolean successful, Exception exception) {
        this.successful = successful;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Exception getException() {
        return exception;
    }
}
