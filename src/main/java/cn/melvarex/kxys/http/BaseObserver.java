/*
 * Adapts an RxJava Observer into two callbacks for HTTP calls: a received item goes to
 * onRequestResponse, and every failure ends in onRequestFailure through onFailure. onSubscribe
 * stores the Disposable, and onNext disposes it before handling the item, which cancels the
 * upstream after the first response. If onRequestResponse throws, onNext turns the exception into
 * a failure, using the server's own code and message when the item is an HttpResultBase whose code
 * isn't "0". onError maps each throwable type to a code and a localized message string.
 */
package cn.melvarex.kxys.http;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLHandshakeException;

/**
 * http回调封装
 */

public abstract class BaseObserver<T> implements Observer<T> {
    //http结果
    private final String RESPONSE_FATAL_EOR = "-1";

    /**
     * Set in onSubscribe and read in onNext, so onSubscribe must come first or onNext dereferences
     * null.
     */
    private Disposable disposable;

    /**
     * Both fields persist across onError calls on one instance; a throwable matched by no branch
     * changes only the message, so its code stays "-1111" or whatever an earlier call left.
     */
    private String errorCode = "-1111";
    private String errorMsg = "未知的错误！";

    @Override
    public final void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public final void onNext(T result) {
        // Disposing on the first item ends the subscription; the check avoids disposing twice.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        try {
            onRequestResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Example: an item with code "1001" whose handler throws becomes onFailure("1001", its
            // message); code "0" or a non-envelope item becomes "-1" with the runtime_exception
            // text. A null code isn't equal to "0", so it is passed on as null.
            if (result instanceof HttpResultBase
                    && !TextUtils.equals(((HttpResultBase) result).getCode(), "0")) {
                HttpResultBase httpResultBase = (HttpResultBase) result;
                onFailure(httpResultBase.getCode(), httpResultBase.getMessage());
            } else {
                onFailure(RESPONSE_FATAL_EOR, HappyApplication.getInstance().getString(R.string.runtime_exception));
            }
        }

    }


    @Override
    public final void onError(Throwable t) {
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            // The HTTP status becomes a decimal string, for example 404 gives "404".
            errorCode = httpException.code() + "";
            errorMsg = httpException.getMessage();
        } else if (t instanceof retrofit2.HttpException) {
            retrofit2.HttpException httpException = (retrofit2.HttpException) t;
            errorCode = httpException.code() + "";
            errorMsg = httpException.getMessage();
        } else if (t instanceof SocketTimeoutException) {

            errorCode = "-1";
            errorMsg = HappyApplication.getInstance().getString(R.string.socket_timeout_exception);

        } else if (t instanceof ConnectException) {
            errorCode = "-1";
            errorMsg = HappyApplication.getInstance().getString(R.string.connect_exception);
        } else if (t instanceof UnknownHostException) {
            errorCode = "-1";
            errorMsg = HappyApplication.getInstance().getString(R.string.connect_exception);
        } else if (t instanceof UnknownServiceException) {
            errorCode = "-1";
            errorMsg = HappyApplication.getInstance().getString(R.string.service_exception);
        } else if (t instanceof RuntimeException) {
            errorCode = "-1";
            errorMsg = HappyApplication.getInstance().getString(R.string.runtime_exception);
        } else if (t instanceof SSLHandshakeException) {
            //证书问题
            errorCode = "-1";
            errorMsg = HappyApplication.getInstance().getString(R.string.ssl_exception);
        } else {
            // Only the message changes here; errorCode keeps its previous value.
            errorMsg = HappyApplication.getInstance().getString(R.string.unknown_exception);
        }
        onFailure(errorCode, errorMsg);
    }

    /**
     * A subclass that overrides this must call super, or onRequestFailure never fires.
     */
    @CallSuper
    public void onFailure(String errorCode, String errorMsg) {
        onRequestFailure(errorCode, errorMsg);
    }

    /**
     * http请求返回数据
     */
    public abstract void onRequestResponse(T result);

    /**
     * http请求失败
     */
    public abstract void onRequestFailure(String errorCode, String errorMsg);
}
