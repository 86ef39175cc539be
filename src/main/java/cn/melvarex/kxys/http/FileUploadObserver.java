/*
 * Routes an RxJava upload stream to three callbacks: each item to onUploadSuccess, the error to
 * onUploadFail, and byte counts fed in by the caller through onProgressChange to onProgress as a
 * whole percentage.
 */
package cn.melvarex.kxys.http;

import io.reactivex.observers.DefaultObserver;

/**
 * http上传回调封装
 */

public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T result) {
        onUploadSuccess(result);
    }

    @Override
    public void onError(Throwable t) {
        onUploadFail(t);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 / 2048 = 25; a
     * contentLength of 0 throws ArithmeticException.
     */
    public void onProgressChange(long currentPos, long contentLength) {
        onProgress((int) (100 * currentPos / contentLength));
    }

    public abstract void onProgress(int progress);

    public abstract void onUploadSuccess(T result);

    public abstract void onUploadFail(Throwable e);
}
