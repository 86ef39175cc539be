/*
 * Shows a full-screen city picker made of a search field, a list backed by CitySelectAdapter, and
 * a side letter bar for jumping to a letter. The constructor builds the views and the window, but
 * the list stays empty until initCity supplies the hot and open city lists and creates the
 * adapter. onLetterChanged and afterTextChanged both use that adapter and the open list, so
 * initCity must run before a letter is picked or text is typed. Typing filters the open cities by
 * prefix and hides the side bar, and clearing the text restores the full lists. Taps on a city
 * reach the caller's listener through the adapter.
 */
package cn.melvarex.kxys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.home.HotCityBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.adapter.CitySelectAdapter;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.SideLetterBar;
import cn.melvarex.kxys.widget.TitleBar;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CitySelectDialog implements View.OnClickListener, SideLetterBar.OnLetterChangedListener, TextWatcher {

    private View mView;
    private Dialog mDialog;
    private Context context;

    private ImageView deleteImg;

    private EditText mEdCity;
    protected SideLetterBar mSideBar;
    private TextView mTvOverlay;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CitySelectAdapter citySelectAdapter;
    private TitleBar titleBar;

    /**
     * The source for both the full list and the search filter. It is null until initCity stores
     * it.
     */
    private List<HotCityBean> mOpenCityList;
    private List<HotCityBean> mHotCityList;
    /**
     * A reusable buffer for search results, cleared on every text change.
     */
    private List<HotCityBean> searchCity = new ArrayList<>();
    WeakReference<Activity> mWeakContext;
    private MyOnClickListener myOnClickListener;


    public CitySelectDialog( Context context, MyOnClickListener myOnClickListener) {
        // The context is cast to Activity, so passing any Context that is not an Activity throws
        // ClassCastException here.
        this.mWeakContext = new WeakReference<>((Activity) context);
        this.context = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    public void init(){
        mView = LinearLayout.inflate(context, R.layout.dialog_select_city, null);
        mDialog = new Dialog(context, R.style.DialogNormalStyle);

        deleteImg = mView.findViewById(R.id.city_selection_delete);
        titleBar = mView.findViewById(R.id.title_bar);
        titleBar.setTitle(context.getString(R.string.home_select_city_title));
        // The title bar's left image acts as the close control. onClick dismisses the dialog on
        // the iv_left id.
        titleBar.setLeftImg(R.mipmap.city_delete);
        titleBar.getImgLeft().setOnClickListener(this);

        deleteImg.setOnClickListener(this);
        mEdCity = (EditText) mView.findViewById(R.id.city_selection_city_ed);
        recyclerView = (RecyclerView) mView.findViewById(R.id.address_selection_recycler);
        mSideBar = (SideLetterBar) mView.findViewById(R.id.city_select_side_letter_bar);
        mTvOverlay = (TextView) mView.findViewById(R.id.tv_letter_overlay);
        mSideBar.setOverlay(mTvOverlay);
        mSideBar.setOnLetterChangedListener(this);
        mEdCity.addTextChangedListener(this);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes won't alter the view's own size, which lets it
        // skip relayout of the container.
        recyclerView.setHasFixedSize(true);
        initWindow();
    }

    private void initWindow() {
        try {
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // The window is sized to the full screen width and height, as reported by ScreenUtil's
            // static methods, and centered.
            int with = ScreenUtil.getScreenWidth() ;
            window.setLayout(with,
                    ScreenUtil.getScreenHeight()); // 布局
            window.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "CancelOrderDialog->showDialog()",
                    false);
        }
    }

    public void showDialog() {
        // 显示Dialog
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "CancelOrderDialog->dismissDialog()",
                    false);
        }
    }

    /**
     * Stores both lists, then shows and focuses the search field and shows the side bar. The
     * adapter is created only when the open list is non-null; otherwise citySelectAdapter keeps
     * its previous value.
     */
    public void initCity(List<HotCityBean> hotCityBeanList,List<HotCityBean> openCityBeanList){
        this.mHotCityList = hotCityBeanList;
        this.mOpenCityList = openCityBeanList;
        mEdCity.setVisibility(View.VISIBLE);
        mEdCity.setFocusable(true);
        // The field must be focusable in touch mode as well, otherwise requestFocus fails on touch
        // devices.
        mEdCity.setFocusableInTouchMode(true);
        mEdCity.requestFocus();
        mSideBar.setVisibility(View.VISIBLE);

        if(mOpenCityList != null){
            citySelectAdapter = new CitySelectAdapter(context, openCityBeanList,myOnClickListener,hotCityBeanList);
            recyclerView.setAdapter(citySelectAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_selection_delete:
                mEdCity.setText("");
                break;
            case R.id.iv_left:
                dismissDialog();
                break;
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        // The adapter returns -1 when no row matches the letter, and then nothing scrolls. An
        // offset of 0 puts the matching row at the top.
        int position = citySelectAdapter.getLetterPosition(letter);
        if (position == -1) {
            return;
        }
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        searchCity.clear();
        // Matching uses a case-sensitive String.startsWith on pinyin or region name. For example,
        // "be" matches a pinyin that begins with "be", but "Be" does not.
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < mOpenCityList.size(); i++) {
                if (mOpenCityList.get(i).pinyin.startsWith(name) || mOpenCityList.get(i).region_name.startsWith(name)) {
                    searchCity.add(mOpenCityList.get(i));
                }
            }
            // The same searchCity object is handed over on every change. It was cleared above, so
            // it holds only the current matches.
            citySelectAdapter.setSearchList(searchCity);
            deleteImg.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.GONE);
        } else {
            // Empty text hides the delete icon, gives the adapter both full lists back and shows
            // the side bar again.
            deleteImg.setVisibility(View.GONE);
            citySelectAdapter.setList(mOpenCityList,mHotCityList);
            mSideBar.setVisibility(View.VISIBLE);
        }
    }
}
