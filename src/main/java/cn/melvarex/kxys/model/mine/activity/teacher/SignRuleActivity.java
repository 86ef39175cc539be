/*
 * Captures a hand-drawn signature on a LinePathView and hands it back to the calling screen as a
 * byte array stored in the result intent under "sign_bitmap". initView looks up the views,
 * initData sets the title bar and wires its right-hand "重置" action to clear the drawing, and
 * initListener wires the save text. initView must run before the other two, since they use the
 * fields it fills.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.util.BitmapUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.LinePathView;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * <p>类说明：签名页</p>
 */
public class SignRuleActivity extends BaseActivity {
    LinePathView signView;
    private TitleBar titleBar;
    private TextView saveText;
    private Bitmap signImgBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_sign_rule;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        signView = (LinePathView) findViewById(R.id.sign_view);
        saveText = (TextView) findViewById(R.id.save_text);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("技师审核");
        titleBar.setRightTv("重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
    }

    @Override
    public void initListener() {
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap converts and returns the signature once.
        RxView.clicks(saveText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // If nothing has been drawn, the activity stays open with no result set and only a
                // toast is shown.
                if (!signView.getTouched()) {
                    ToastUtil.showToast("小组成员签名不能为空");
                    return;
                }
                Intent intent = new Intent();
                signImgBitmap = signView.getBitMap();
                // The bitmap is converted to bytes by BitmapUtil before it goes into the intent.
                // The caller reads it back with the same "sign_bitmap" key after receiving
                // RESULT_OK.
                intent.putExtra("sign_bitmap", BitmapUtil.converBitmapToByte(signImgBitmap));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
