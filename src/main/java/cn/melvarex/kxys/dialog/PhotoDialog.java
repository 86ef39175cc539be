/*
 * Offers a centred picker with photo and select options, an optional video option and a cancel
 * button, and forwards the choice to the caller's MyOnClickListener. The constructor runs init,
 * which inflates the layout, makes this class the click handler of all four options and sets up
 * the window through initDialog. setVideoShow only reveals the video row, whose click handler is
 * already attached.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class PhotoDialog implements View.OnClickListener{

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView photoTv;
    private TextView selectTv;
    private TextView cancelTv;
    private View videoView;

    private MyOnClickListener myOnClickListener;

    public PhotoDialog(Context context, MyOnClickListener myOnClickListener) {
        mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    /**
     * Call this before showDialog to offer the video option; this class never sets the row's
     * visibility anywhere else.
     */
    public void setVideoShow(){
        videoView.setVisibility(View.VISIBLE);
    }


    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_select_head, null);
        videoView = mView.findViewById(R.id.photo_video);
        photoTv = (TextView) mView.findViewById(R.id.photo_photo);
        selectTv = (TextView) mView.findViewById(R.id.photo_select);
        cancelTv = (TextView) mView.findViewById(R.id.photo_cancel);
        videoView.setOnClickListener(this);

        photoTv.setOnClickListener(this);
        selectTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        initDialog();
    }

    public void initDialog() {
        try {
            // Must come before setContentView, because Android refuses window features once
            // content is set.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            // Width is the screen width less dip2px(80), and the window is centred; the height
            // wraps the content.
            dialogWindow.setLayout(ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);//自定义宽、高
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()",false);
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable ex) {
            AppErrorHandler.getInstance().handleException(ex, "PhoneDialog->dismissDialog()",false);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, cancel included, dismisses the dialog before the switch. Cancel has no
        // case, so it only closes. The other three pass their own id and an empty string, so the
        // listener decides by id alone.
        dismissDialog();
        switch (v.getId()) {
            case R.id.photo_photo:
                myOnClickListener.onClick(R.id.photo_photo,"");
                break;
            case R.id.photo_select:
                myOnClickListener.onClick(R.id.photo_select,"");
                break;
            case R.id.photo_video:
                myOnClickListener.onClick(R.id.photo_video,"");
                break;
        }
    }
}
