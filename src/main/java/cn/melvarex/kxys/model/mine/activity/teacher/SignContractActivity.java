/*
 * Collects a technician's name, an 18-character ID number and a hand-drawn signature, and returns
 * them to the caller. The name and ID start pre-filled from the intent. The title bar's reset text
 * clears the signature pad. Save checks the three inputs in order and, only when all pass, returns
 * name, ID and signature bytes with RESULT_OK and finishes.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class SignContractActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText techNameEdit;
    private EditText techIdcardEdit;
    private LinePathView signView;
    /**
     * Filled only when save passes all checks, just before it is converted to bytes.
     */
    private Bitmap signImgBitmap;
    private TextView saveText;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_sign_contract;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        techNameEdit = findViewById(R.id.tech_name_edit);
        techIdcardEdit = findViewById(R.id.tech_idcard_edit);
        signView = findViewById(R.id.sign_view);
        saveText = findViewById(R.id.save_text);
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
        Intent intent = getIntent();
        String strTechName = intent.getStringExtra("tech_name");
        String strTechCard = intent.getStringExtra("tech_idcard");
        // A missing extra leaves the field empty, since TextView treats null text as empty.
        techIdcardEdit.setText(strTechCard);
        techNameEdit.setText(strTechName);
    }

    @Override
    public void initListener() {
        // Only the first tap in each second is handled, so one save cannot return twice.
        RxView.clicks(saveText).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // Each check shows its own toast and returns, so a tap reports only the
                        // first input that fails.
                        if (techNameEdit.getText().toString().length() == 0) {
                            ToastUtil.showToast("乙方姓名不能为空");
                            return;
                        }

                        // Only the length is checked: any 18 characters pass, while 17 or 19 are
                        // rejected.
                        if (techIdcardEdit.getText().toString().length() != 18) {
                            ToastUtil.showToast("乙方证件号码不为18位身份证号码");
                            return;
                        }

                        if (!signView.getTouched()) {
                            ToastUtil.showToast("乙方签名不能为空");
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("tech_name", techNameEdit.getText().toString());
                        intent.putExtra("tech_idcard", techIdcardEdit.getText().toString());
                        signImgBitmap = signView.getBitMap();
                        // The bitmap travels as a byte array under "sign_bitmap", next to the
                        // plain-text name and ID extras.
                        byte[] stream = BitmapUtil.converBitmapToByte(signImgBitmap);
                        intent.putExtra("sign_bitmap", stream);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
