/*
 * Shows a centered popup that lists the given coupons in a vertical RecyclerView, with a label
 * above it giving their count. Back and outside taps do not close it; the delete icon does. The
 * constructor stores the list and runs init, which inflates the layout, binds the adapter and
 * listener, and then calls initWindow to size the window. Callers then call showDialog. The count
 * label is set once in init from the list's size, so later changes to the list do not update it.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.model.home.adapter.RedPackedAdapter;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.util.List;

public class RedPackedDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private RedPackedAdapter redPackedAdapter;
    private RecyclerView recyclerView;
    /**
     * Read only in init. It goes through the constructor unchecked, so a null list makes the size
     * call in init throw.
     */
    private List<CouponBean> couponBeanList;

    public RedPackedDialog(Context context, List<CouponBean> couponBeanList) {
        mContext = context;
        this.couponBeanList = couponBeanList;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_red_packet, null);
        ImageView deleteImg = (ImageView) mView.findViewById(R.id.dialog_coupon_delete);

        TextView couponNumTv = (TextView) mView.findViewById(R.id.dialog_coupon_num);

        recyclerView = (RecyclerView) mView.findViewById(R.id.dialog_coupon_rv);

        // Appending an empty string turns the int count into text. Passing the bare int would make
        // setText treat it as a string resource id.
        couponNumTv.setText(couponBeanList.size() + "");

        redPackedAdapter = new RedPackedAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(redPackedAdapter);
        redPackedAdapter.setList(couponBeanList);

        deleteImg.setOnClickListener(this);

        // With cancelable off, the back key and outside taps do nothing, so the delete icon is the
        // only way to close the popup.
        mDialog.setCancelable(false);

        // This has to run last, because initWindow installs mView as the content, and mView must
        // already be inflated and wired by then.
        initWindow();
    }

    /**
     * 初始化Dialog的属性
     */
    public void initWindow() {
        try {

            // 设置界面
            mDialog.setContentView(mView);

            // 获取窗体
            final Window window = mDialog.getWindow();

            // The window width is the screen width minus dip2px(20). For example, on a
            // 1080-pixel-wide screen where dip2px(20) returns 60, the width is 1020 px, and the
            // height wraps the content.
            ScreenUtil.instance(mContext);
            // 设置Dialog宽度
            window.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(20), WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置Dialog的位置
            window.setGravity(Gravity.CENTER);
        } catch (final Throwable e) {
            // A failure while setting the content or the size is reported to the app error handler
            // instead of thrown, so construction still finishes.
            AppErrorHandler.getInstance().handleException(e, "Dialog" + "->showDialog()", false);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // An exception from dismiss is reported rather than thrown, so a click handler that calls
        // this cannot crash on it.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (final Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PhoneDialog" + "->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is registered with this listener, so any other id is ignored.
        int id = v.getId();
        if (id == R.id.dialog_coupon_delete) {
            dismissDialog();
        }
    }
}
