/*
 * Collects a form about a user tied to an order and submits it through LookUserPresenter. initData
 * reads the name, head image URL and order number from the launching intent and fills the option
 * lists. initListener wires three radio groups that store the checked button's text, plus five
 * text views that open drop-down lists. Each drop-down is built by showPublicPop on its first
 * click, and picking an item writes it into the text view, which doRequest later reads. A confirm
 * click sends all fields as strings in one map; success posts 1009 on RxBus and finishes, while
 * failure shows a toast.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.LookUserPresenter;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MySpinner.NiceSpinnerAdapter;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LookUserActivity extends BaseActivity {

    private LookUserPresenter lookUserPresenter;

    private TitleBar titleBar;
    private MyCircleImageView headImg;
    private TextView nameTv;
    private EditText nameEt;
    private EditText timeEt;
    private RadioGroup houseRadio;
    private RadioGroup carRadio;
    private RadioGroup marryRadio;

    private TextView ageSpinnerTv;
    private TextView addressSpinnerTv;
    private TextView workSpinnerTv;
    private TextView moneySpinnerTv;
    private TextView roomSpinnerTv;

    private TextView confirmTv;

    /**
     * One popup per text view, each null until its first click. typeSpinner belongs to
     * roomSpinnerTv and roomList.
     */
    private PopupWindow ageSpinner;
    private PopupWindow addressSpinner;
    private PopupWindow workSpinner;
    private PopupWindow moneySpinner;
    private PopupWindow typeSpinner;

    private UserInfoBean userInfoBean;

    private List<String> ageList;
    private List<String> addressList;
    private List<String> workList;
    private List<String> moneyList;
    private List<String> roomList;

    private String nickName;
    private String headUrl;

    /**
     * Text of the checked button in each radio group, null until the user picks one. doRequest
     * turns each of them into "1" or "0".
     */
    private String isHouse;
    private String isCar;
    private String isMarry;

    /**
     * Order number from the "order_no" extra, 0 when absent, sent as "order_id".
     */
    private int orderId;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_look_user;
    }

    @Override
    public void initView(Bundle saveInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        headImg = findViewById(R.id.user_head);
        nameTv = findViewById(R.id.user_name);

        nameEt = findViewById(R.id.look_user_name_et);
        timeEt = findViewById(R.id.look_user_time_et);

        houseRadio = findViewById(R.id.look_user_house_rg);
        carRadio = findViewById(R.id.look_user_car_rg);
        marryRadio = findViewById(R.id.look_user_marry_rg);

        ageSpinnerTv = findViewById(R.id.look_user_age_spinner);
        addressSpinnerTv = findViewById(R.id.look_user_address_spinner);
        workSpinnerTv = findViewById(R.id.look_user_work_spinner);
        moneySpinnerTv = findViewById(R.id.look_user_income_spinner);
        roomSpinnerTv = findViewById(R.id.look_user_type_spinner);

        confirmTv = findViewById(R.id.look_user_confirm);

    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("评价");

        Intent intent = getIntent();
        nickName = intent.getStringExtra("name");
        headUrl = intent.getStringExtra("user_head");
        orderId = intent.getIntExtra("order_no",0);

        GlideImageLoader.getInstance().loadImage(headUrl, headImg);
        // Appending "" turns a missing "name" extra into the text "null" instead of passing null
        // to setText.
        nameTv.setText(nickName + "");

        lookUserPresenter = new LookUserPresenter(this);
        // The stored user supplies auth_token for doRequest. It is read once here, not at submit
        // time.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        // These are mutable LinkedList copies of fixed choices, and showPublicPop shows them in
        // this order. addressList instead is a fixed-size list backed by the R.array.province
        // resource.
        ageList = new LinkedList<>(Arrays.asList("18—25岁", "25—30岁", "30—40岁", "40—50岁", "50—60岁", "60—70岁"));
        addressList = Arrays.asList(getResources().getStringArray(R.array.province));
        workList = new LinkedList<>(Arrays.asList("企业事业单位", "专业技术人员", "办事人员和有关人员", "商业、服务人员", "农、林、牧、渔、水利业生产人员", "生产、运输设备操作人员及有关人员"));
        moneyList = new LinkedList<>(Arrays.asList("0—5000元", "5000—10000元", "10000元—20000元", "20000元及以上"));
        roomList = new LinkedList<>(Arrays.asList("标间", "单人间", "双人间", "大床房", "总统套房"));

    }

    @Override
    public void initListener() {
        houseRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id rather than using the parameter, and stores the
                // button's visible text. The car and marriage groups below follow the same
                // pattern.
                checkedId = group.getCheckedRadioButtonId();
                RadioButton rb = findViewById(checkedId);
                isHouse = rb.getText().toString();
            }
        });

        carRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedId = group.getCheckedRadioButtonId();
                RadioButton rb = findViewById(checkedId);
                isCar = rb.getText().toString();
            }
        });

        marryRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedId = group.getCheckedRadioButtonId();
                RadioButton rb = findViewById(checkedId);
                isMarry = rb.getText().toString();
            }
        });

        // throttleFirst passes the first click and drops any others within the next second, so a
        // double tap on confirm sends one request.
        RxView.clicks(confirmTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        doRequest();
                    }
                });

        RxView.clicks(ageSpinnerTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each drop-down has three states: the first click builds and shows it, a
                        // click while it shows closes it, and a click while it is hidden shows the
                        // cached popup again at the same offset. The other four drop-downs below
                        // work the same way.
                        if (ageSpinner == null) {
                            ageSpinner = showPublicPop(ageList, ageSpinnerTv);
                        } else if (ageSpinner.isShowing()) {
                            ageSpinner.dismiss();
                        } else {
                            ageSpinner.showAsDropDown(ageSpinnerTv, 0, -1);
                        }
                    }
                });

        RxView.clicks(workSpinnerTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (workSpinner == null) {
                            workSpinner = showPublicPop(workList, workSpinnerTv);
                        } else if (workSpinner.isShowing()) {
                            workSpinner.dismiss();
                        } else {
                            workSpinner.showAsDropDown(workSpinnerTv, 0, -1);
                        }
                    }
                });

        RxView.clicks(addressSpinnerTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (addressSpinner == null) {
                            addressSpinner = showPublicPop(addressList, addressSpinnerTv);
                        } else if (addressSpinner.isShowing()) {
                            addressSpinner.dismiss();
                        } else {
                            addressSpinner.showAsDropDown(addressSpinnerTv, 0, -1);
                        }
                    }
                });

        RxView.clicks(moneySpinnerTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (moneySpinner == null) {
                            moneySpinner = showPublicPop(moneyList, moneySpinnerTv);
                        } else if (moneySpinner.isShowing()) {
                            moneySpinner.dismiss();
                        } else {
                            moneySpinner.showAsDropDown(moneySpinnerTv, 0, -1);
                        }
                    }
                });

        RxView.clicks(roomSpinnerTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (typeSpinner == null) {
                            typeSpinner = showPublicPop(roomList, roomSpinnerTv);
                        } else if (typeSpinner.isShowing()) {
                            typeSpinner.dismiss();
                        } else {
                            typeSpinner.showAsDropDown(roomSpinnerTv, 0, -1);
                        }
                    }
                });
    }

    /**
     * Builds a ListView over list through NiceSpinnerAdapter, wraps it in a focusable popup as
     * wide as dropView and shows it right away under dropView. The caller keeps the returned
     * window for later toggling.
     */
    private <T> PopupWindow showPublicPop(List<T> list, final TextView dropView) {
        final NiceSpinnerAdapter addressAdapter = new NiceSpinnerAdapter<>(this, list);
        ListView lv = new ListView(this);
        lv.measure(dropView.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        lv.setBackgroundResource(R.drawable.shape_store_white2);
        lv.setDivider(null);
        lv.setItemsCanFocus(true);
        lv.setAdapter(addressAdapter);
        lv.setHorizontalScrollBarEnabled(false);
        lv.setVerticalScrollBarEnabled(false);

        PopupWindow popWindow;
        // Short lists wrap their content, but 8 or more entries get a fixed height from the
        // margin_260 dimension so the list scrolls. For example, ageList has 6 entries and wraps,
        // while the province list gets the fixed height whenever the resource holds 8 or more
        // items.
        if (list.size() < 8) {
            popWindow = new PopupWindow(lv, dropView.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        } else {
            popWindow = new PopupWindow(lv, dropView.getWidth(), getResources().getDimensionPixelOffset(R.dimen.margin_260), true);
        }

        // Outside-touchable together with the background drawable set below lets a touch outside
        // the popup dismiss it.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_store_white2));
        // The y offset of -1 lifts the popup by one pixel so it overlaps the text view's bottom
        // edge.
        popWindow.showAsDropDown(dropView, 0, -1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's item at the tapped position becomes the text view's text. That
                // text is what doRequest sends, so a drop-down never used sends whatever text the
                // layout gave it.
                dropView.setText(addressAdapter.getItemData(i) + "");
                popWindow.dismiss();
            }
        });
        return popWindow;
    }

    /**
     * Every value goes into the map as a String and nothing is checked here, so an empty edit text
     * is submitted as an empty string.
     */
    private void doRequest() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("auth_token", userInfoBean.auth_token + "");
        paramsMap.put("order_id", orderId + "");
        paramsMap.put("real_name", nameEt.getText().toString() + "");
        paramsMap.put("age", ageSpinnerTv.getText().toString() + "");
        paramsMap.put("area", addressSpinnerTv.getText().toString() + "");
        paramsMap.put("work", workSpinnerTv.getText().toString() + "");
        paramsMap.put("revenu", moneySpinnerTv.getText().toString() + "");
        paramsMap.put("room_type", roomSpinnerTv.getText().toString() + "");
        paramsMap.put("trip_time", timeEt.getText().toString() + "");

        // Only a button whose text is exactly "是" maps to "1". Any other choice, or no choice
        // (null), sends "0"; for example, picking the other house button sends has_house_property
        // "0", the same as never touching the group.
        if (isHouse != null && isHouse.equals("是")) {
            paramsMap.put("has_house_property", "1");
        } else {
            paramsMap.put("has_house_property", "0");
        }

        if (isCar != null && isCar.equals("是")) {
            paramsMap.put("has_car", "1");
        } else {
            paramsMap.put("has_car", "0");
        }

        if (isMarry != null && isMarry.equals("是")) {
            paramsMap.put("has_marriage", "1");
        } else {
            paramsMap.put("has_marriage", "0");
        }

        // The map carries the whole form, and nothing else from the screen is sent.
        lookUserPresenter.upLoadInfo(true, "", paramsMap);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        // Posts 1009 on the RxBus before closing, for any subscriber listening for that value. tag
        // and obj are ignored.
        RxBus.get().send(1009);
        finish();
    }

    @Override
    public void onFailure(String tag, String msg, String code) {
        // The screen stays open, so the form can be submitted again after a failure.
        ToastUtil.showToast(code);
    }
}
