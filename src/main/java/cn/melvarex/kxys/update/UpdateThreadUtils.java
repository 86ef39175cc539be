/*
 * Downloads an update package from a URL into a local file on its own thread and reports progress
 * to a Handler. Each status change goes through SendMessage, which posts a what=4 message whose
 * Bundle holds size, percent ("total"), message text and an error flag. Every failure path sets
 * the error flag and STATE_DONE before posting, then returns. Another thread can stop the copy
 * loop with setState(STATE_DONE); mState is volatile so the loop sees that change.
 */
package cn.melvarex.kxys.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.util.FileUtils;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateThreadUtils extends Thread {

    public final static int STATE_DONE = 0;
    public final static int STATE_RUNNING = 1;

    private String mMessage;
    private int mIsError;
    private long progressData;
    /**
     * Filled from the response's content length, which is -1 when the server sends none.
     */
    private int mClientSize;	//客户端安装包的文件大小
    private volatile int mState;			//升级包下载线程的状态
    private String mClientUrl;	//升级包的路径
    private String mClientPath;	//升级包存放到手机上的路径
    private Context mContext;
    private Handler mHandler;

    /**
     * Only stores its arguments; nothing is checked or opened until run starts.
     */
    public UpdateThreadUtils(Context context, Handler hd, String updateurl, String path){
        mContext = context;
        mHandler = hd;
        mClientUrl = updateurl;
        mClientPath = path;
        progressData = 0;
        mIsError = 0;
    }

    public void run() {
        mState = STATE_RUNNING;	//线程状态设置为 正在运行
        long updateProgress = 0;
        progressData = 0;
        mIsError = 0;
        mClientSize = 0;
        // The first message goes out with zero progress and no error before any check, so the
        // receiver sees that the download has started.
        SendMessage();

        InputStream inputStream = null;
        FileOutputStream fosStream = null;

        if(TextUtils.isEmpty(mClientUrl)){	//检查路径地址是否为空
            mIsError = 1;
            mState = STATE_DONE;
            mMessage = mContext.getResources().getString(R.string.update_url_error);
            SendMessage();
            return;
        }

        File ApkFile = new File(mClientPath);	//客户端安装包路径
        // An earlier package at the target path is removed first, so a failed run never leaves an
        // old file behind.
        if(ApkFile.exists()) ApkFile.delete();	//存在删除

        if (!FileUtils.isExistFolder(ApkFile.getParent()) ) { //检查SD卡上目标文件夹是否存在
            mIsError = 1;
            mState = STATE_DONE;
            mMessage = mContext.getResources().getString(R.string.update_file_fail);
            SendMessage();
            return;
        }

        if(!URLUtil.isNetworkUrl(mClientUrl)){
            mIsError = 1;
            mState = STATE_DONE;
            mMessage = mContext.getResources().getString(R.string.update_url_fail);
            SendMessage();
            return;
        }

        //创建下载Url
        Request.Builder downloadBuilder = new Request.Builder();
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed address, which is
            // caught here and reported as a bad URL.
            downloadBuilder.url(mClientUrl);
        } catch (Throwable throwable) {
            //服务器中升级包的路径错误会抛异常
            mIsError = 1;
            mState = STATE_DONE;
            mMessage = mContext.getResources().getString(R.string.update_url_fail);
            SendMessage();
            return;
        }

        Request downloadRequest = downloadBuilder.build();

        Response response;

        try {
            // An IOException here means no response was obtained, so there is nothing to close.
            response = OkHttpUtil.execute(downloadRequest);
        } catch (IOException e) {
            //网络中断或者服务器未响应，抛IOException异常
            mIsError = 1;
            mState = STATE_DONE;
            mMessage = mContext.getResources().getString(R.string.update_url_fail);
            SendMessage();
            return;
        }

        if(response.isSuccessful()){
            try {

                // The long length is cast to int; an unknown length gives -1 and keeps the
                // percentage at 0 below.
                mClientSize = (int) response.body().contentLength();
                 inputStream = response.body().byteStream();
            } catch (Throwable throwable) {
                response.close();
                mIsError = 1;
                mState = STATE_DONE;
                mMessage = mContext.getResources().getString(R.string.update_service_file_fail);
                SendMessage();
                return;
            }

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            try {
                mMessage = mContext.getResources().getString(R.string.update_ing);

                fosStream = new FileOutputStream(ApkFile);
                byte[] buffer = new byte[2048];
                int count = 0;
                // The loop only starts if no stop request arrived while the connection was being
                // made.
                if (mState == 1) {
                    while (mState == STATE_RUNNING && (count = bis.read(buffer)) != -1) {
                        fosStream.write(buffer, 0, count);
                        updateProgress += count;
                        // updateProgress is a long, so the multiplication by 100 cannot overflow
                        // int; for example 512000 bytes read of 1000000 gives 51.
                        progressData = mClientSize > 0 ? updateProgress * 100 / mClientSize : 0;
                        // One message is posted per buffer of up to 2048 bytes, so the Handler
                        // receives many updates for a large file.
                        SendMessage();
                    }
                }
                fosStream.close();
                bis.close();
                inputStream.close();
            } catch (Throwable e) {
                mIsError = 1;
                mState = STATE_DONE;
                mMessage = mContext.getResources().getString(R.string.update_url_fail);
                SendMessage();
                return;
            }finally {
                if (fosStream != null){
                    try {
                        fosStream.flush();
                        fosStream.close();
                    } catch (IOException e) {
                        AppErrorHandler.getInstance().handleException(e,"UpdateThreadUtils->run1()",false);
                    }
                }


                if (inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppErrorHandler.getInstance().handleException(e,"UpdateThreadUtils->run2()",false);
                    }
                }
            }

            // mState can only be STATE_DONE here if setState stopped the loop, so the run is
            // reported as cancelled with the error flag set.
            if (mState == 0) {
                mIsError = 1;
                mMessage = "取消更新";
                SendMessage();
            }
            else {
                // A loop that ran to end of stream finishes with progress forced to 100, covering
                // the case where the length was unknown.
                mState = STATE_DONE;
                mMessage = mContext.getResources().getString(R.string.update_complete);
                progressData = 100;
                SendMessage();
            }

        }else {
            // A non-success HTTP status closes the body and is reported with the same bad-URL
            // message as a network failure.
            response.body().close();
            mIsError = 1;
            mState = STATE_DONE;
            mMessage = mContext.getResources().getString(R.string.update_url_fail);
            SendMessage();
        }

    }

    /**
     * The receiving Handler reads every field from the Bundle; "total" is a percentage from 0 to
     * 100, not a byte count.
     */
    public void SendMessage() {
        Message message = mHandler.obtainMessage();
        message.what = 4;
        Bundle b = new Bundle();
        b.putInt("size", mClientSize);	// 客户端文件的大小
        b.putLong("total", progressData);	// 当前读取的大小
        b.putString("message", mMessage);
        b.putInt("iserror", mIsError);
        message.setData(b);
        mHandler.sendMessage(message);
    }

    public void setState(int state) {
        // Stopping a download that is still running marks it as an error, so the receiver treats a
        // cancel as an unsuccessful update.
        if (mState == STATE_RUNNING && state == STATE_DONE) mIsError = 1;
        mState = state;
    }
}
