/*
 * Lets the user choose a new hotel for an order and submit it together with a room number and a
 * remark. Tapping the hotel row opens SelectHotelActivity for a result, and onActivityResult
 * stores the returned HotelBean and shows its name. Submit checks the hotel and the room number,
 * then sends the change through OrderPresenter. On success it shows a submitted-for-approval toast
 * and closes; on failure the screen stays open so the user can try again.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.OrderPresenter;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChangeHotelActivity extends BaseActivity {

    /**
     * Stays null until a hotel comes back from the selection screen; submit is refused while it is
     * null.
     */
    private HotelBean hotelBean;
    private OrderPresenter orderPresenter;
    private UserInfoBean userInfoBean;
    private String orderId;
    /**
     * Turns hotelBean into the JSON string sent as the hotel_info parameter.
     */
    private Gson gson;

    private TitleBar titleBar;
    private View selectHotelLy;
    private TextView hotelNameTv;
    private EditText roomEt;
    private EditText remarkEt;
    private TextView submitTv;


    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_change_hotel;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        selectHotelLy = findViewById(R.id.change_hotel_ly);
        hotelNameTv = (TextView) findViewById(R.id.change_hotel);
        roomEt = (EditText) findViewById(R.id.change_hotel_num);
        remarkEt = (EditText) findViewById(R.id.change_hotel_remark);
        submitTv = (TextView) findViewById(R.id.change_hotel_submit);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("修改酒店");
        gson = new Gson();
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        orderId = getIntent().getStringExtra("order_no");
        orderPresenter = new OrderPresenter(this);
    }

    @Override
    public void initListener() {
        RxView.clicks(selectHotelLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, SelectHotelActivity.class);
                        // Request code 22 must match the check in onActivityResult, or the chosen
                        // hotel is ignored.
                        startActivityForResult(intent, 22);
                    }
                });

        RxView.clicks(submitTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Checks run in a fixed order, hotel first and then room number; a room
                        // made only of spaces is rejected after trimming, and the remark is
                        // optional.
                        if (hotelBean == null) {
                            ToastUtil.showToast("请选择酒店地址");
                            return;
                        }
                        if (TextUtils.isEmpty(roomEt.getText().toString().trim())) {
                            ToastUtil.showToast("请输入房间号");
                            return;
                        }
                        requestResult();
                    }
                });
    }

    @Override
    public void onFailure(String requestCode, String errorCode, String errorMsg) {
        // Shows the server's message only while AppConfig.isToken is false; the form keeps its
        // contents.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String requestCode, Object o) {
        // Ignores the tag and payload because this screen sends only one kind of request.
        ToastUtil.showToast("已提交审批");
        finish();
    }

    private void requestResult() {
        Map<String, Object> map = new HashMap<>();
        // Needs a stored user, since auth_token is read from userInfoBean directly; the "" +
        // prefix makes every value a String.
        map.put("auth_token", "" + userInfoBean.auth_token);
        map.put("order_id", "" + orderId);
        map.put("hotel_info", gson.toJson(hotelBean, HotelBean.class));
        // The room number is sent untrimmed, even though validation trims it.
        map.put("root_num", "" + roomEt.getText().toString());
        map.put("remark", "" + remarkEt.getText().toString());
        orderPresenter.changeHotelToAgent(true, "", map);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns without data or without RESULT_OK, so any hotel chosen
        // earlier is kept.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 22) {
                hotelBean = data.getParcelableExtra("hotel");
                if (hotelBean != null) {
                    hotelNameTv.setText(hotelBean.hotel_name);
                }
            }
        }
    }
}
