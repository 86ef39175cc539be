/*
 * Fragment that only inflates fragment_empty and sets up no views, data or listeners.
 */
package cn.melvarex.kxys.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_empty;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {

    }
}
