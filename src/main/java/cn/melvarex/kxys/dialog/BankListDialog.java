/*
 * Shows a centered, title-less Dialog containing a vertical RecyclerView of bank entries. The
 * caller's list and listener go straight to BankAdapter, so item taps reach the listener through
 * the adapter, not through this class. This class only builds, shows and dismisses the window, and
 * it does all the building in the constructor.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.mine.BankBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.BankAdapter;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.util.List;

public class BankListDialog {
    private RecyclerView mRecyclerView;

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private MyOnClickListener myOnClickListener;
    /**
     * Kept as passed and handed to the adapter in init. This class never modifies it.
     */
    private List<BankBean> bankBeanList;
    private BankAdapter bankAdapter;

    public BankListDialog(Context context, MyOnClickListener myOnClickListener,List<BankBean> bankBeanList ){
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        // Must be assigned before init runs, because init builds the adapter from it.
        this.bankBeanList = bankBeanList;
        init();
    }

    public void init(){
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_bank_list, null);

        mRecyclerView = mView.findViewById(R.id.dialog_bank_rv);

        bankAdapter = new BankAdapter(mContext,myOnClickListener,bankBeanList);
        // A default LinearLayoutManager stacks the rows in one vertical column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(bankAdapter);

        initWindow();
    }

    public void initWindow(){
        try {
            // The no-title request must come before setContentView. If the order is reversed,
            // Android throws, and that exception would be caught below and reported.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // Width is the screen width minus dip2px(100). For example, if that returns 300 on a
            // 1080-pixel screen, the dialog is 780 pixels wide.
            int with = ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(100);
            window.setLayout(with,
                    ViewGroup.LayoutParams.WRAP_CONTENT); // 布局
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()",
                    false);
        }
    }

    public void showDialog() {
        // 显示Dialog
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Errors during dismissal are reported to AppErrorHandler rather than propagated, so callers
     * need no guard of their own.
     */
    public void dismissDialog(){
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PhoneDialog->dismissDialog()",
                    false);
        }
    }
}
