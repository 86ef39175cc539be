/*
 * Shows every service product as a tappable tag in a flow layout and lets the teacher choose which
 * ones they offer. The products come from the local product store, or, if it has none, from a
 * "product" request that uses the saved location city. Tags whose id matches a product_id in the
 * incoming "teacher" list start out selected, and each tap toggles a tag in and out of the
 * selection. Save sends the selected ids as a comma-separated string. On success the selection is
 * posted on RxBus under code 1008 and the screen closes.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.ServiceProductDaoManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.FlowLayout;
import cn.melvarex.kxys.widget.TitleBar;

import gorden.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讲师能力项目
 */
public class TeacherProjectActivity extends BaseActivity {

    private TitleBar titleBar;
    private FlowLayout flowLayout;
    /**
     * Products shown as tags: the local store's list, or the items of the "product" response.
     */
    private List<ServiceProductBean> allProductList;
    /**
     * The tags currently switched on. Its order sets the order of the saved id string and of the
     * list posted after saving.
     */
    private ArrayList<ServiceProductBean> selectProductList;
    private UserInfoBean userInfoBean;
    private TeacherPresenter teacherPresenter;
    /**
     * Abilities already held, read from the "teacher" extra. They pre-select tags by product_id
     * and are rebuilt from the selection after a save.
     */
    private ArrayList<ServiceProductBean> hasList;


    @Override
    public void onSuccess(String tag, Object value) {
        if (tag.equals("save")) {
            // The posted list uses the same shape as the incoming extra: each selected product's
            // id becomes product_id, and only the id and name are copied.
            hasList.clear();
            for (int i = 0; i < selectProductList.size(); i++) {
                ServiceProductBean productBean = new ServiceProductBean();
                productBean.product_id = selectProductList.get(i).id.intValue();
                productBean.product_name = selectProductList.get(i).product_name;
                hasList.add(productBean);
            }
            RxBus.get().send(1008, hasList);
            finish();
        } else if (tag.equals("product") && value instanceof List) {
            allProductList = new ArrayList<>();
            for (Object item : (List<?>) value) {
                if (item instanceof ServiceProductBean) {
                    allProductList.add((ServiceProductBean) item);
                    addTextView((ServiceProductBean) item, flowLayout);
                }
            }
        }
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        super.onFailure(tag, code, msg);
        // The base class handles the failure first, and the message is shown only while
        // AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        flowLayout = findViewById(R.id.teacher_project_flow);
    }

    @Override
    public void initData() {
        // Must exist before any tag is built, because addTextView appends the pre-selected
        // products to it.
        selectProductList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            // hasList has to be set before tags are built, since addTextView reads it for each
            // product.
            hasList = intent.getParcelableArrayListExtra("teacher");
            if (hasList == null) {
                hasList = new ArrayList<>();
            }
        }

        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        teacherPresenter = new TeacherPresenter(this);
        if (ServiceProductDaoManager.getInstance().getProductList() != null) {
            allProductList = ServiceProductDaoManager.getInstance().getProductList();
        }
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.teacher_ability));
        titleBar.setRightTv(getString(R.string.main_save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs at least one selected tag; otherwise only a prompt is shown.
                if (selectProductList.size() > 0) {
                    Map<String, Object> hashMap = new HashMap<>();
                    if (userInfoBean != null) {
                        hashMap.put("auth_token", userInfoBean.auth_token);
                    }
                    // Joins the ids with commas and no trailing comma; selected ids 3, 7 and 12
                    // give "3,7,12".
                    String ids = "";
                    for (int i = 0; i < selectProductList.size(); i++) {
                        if (i == 0) {
                            ids = ids + selectProductList.get(i).id;
                        } else {
                            ids = ids + "," + selectProductList.get(i).id;
                        }
                    }
                    hashMap.put("product_id_string", ids);
                    LogUtil.e(ids);
                    teacherPresenter.saveProduct(true, mContext, "save", hashMap);
                } else {
                    ToastUtil.showToast(getString(R.string.teacher_select_ability));
                }
            }
        });
        // Tags come from the local list right away; with no local list they wait for the "product"
        // response.
        if (allProductList != null && allProductList.size() > 0) {
            for (int i = 0; i < allProductList.size(); i++) {
                addTextView(allProductList.get(i), flowLayout);
            }
        } else {
            if (SharedPreferencesUtil.getInstance().get("location_city", "") != null) {
                teacherPresenter.getProduct(false, "product", (String) SharedPreferencesUtil.getInstance().get("location_city", ""));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initListener() {

    }

    /**
     * Builds one styled tag for a product, pre-selects it if hasList holds its id, and wires a tap
     * toggle before adding it to the layout.
     */
    private void addTextView(final ServiceProductBean product, final FlowLayout flowLayout) {
        final TextView child = new TextView(mContext);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixel values, not dp.
        lp.setMargins(0, 30, 25, 0);
        child.setLayoutParams(lp);
        child.setText(product.product_name);
        child.setPadding(24, 7, 24, 8);
        child.setTextSize(14f);
        child.setBackgroundResource(R.drawable.shape_store_white15);
        child.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        if (hasList.size() > 0) {
            for (int i = 0; i < hasList.size(); i++) {
                // The break means a product joins selectProductList at most once per tag, even if
                // hasList repeats its id.
                if (hasList.get(i).product_id == product.id.longValue()) {
                    selectProductList.add(product);
                    child.setBackgroundResource(R.drawable.shape_store_yellow15);
                    child.setTextColor(mContext.getResources().getColor(R.color.color_main));
                    break;
                }
            }
        }
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the same product object that was added, so a second tap
                // finds it and switches the tag back to the unselected style.
                if (selectProductList.contains(product)) {
                    child.setBackgroundResource(R.drawable.shape_store_white15);
                    child.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    selectProductList.remove(product);
                } else {
                    child.setBackgroundResource(R.drawable.shape_store_yellow15);
                    child.setTextColor(mContext.getResources().getColor(R.color.color_main));
                    selectProductList.add(product);
                }
            }
        });
        flowLayout.addView(child);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_teacher_project;
    }
}
