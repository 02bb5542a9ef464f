package com.norvavel.archcollege.model.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：子类在 onCreateView 里返回内容 View，
 * 之后依次调用 initView(内容 View)、initData()
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /** 初始化控件 */
    protected abstract void initView(View contentView);

    /** 加载数据 */
    protected abstract void initData();

    /**
     * 是否已登录；未登录且 promptLogin 为 true 时提示并打开登录界面
     */
    public boolean checkLogined(boolean promptLogin) {
        return BaseActivity.checkLogined(getActivity(), promptLogin);
    }

    /**
     * 列表或 ScrollView 回到顶部
     */
    public void letViewScrollToTop(View view) {
        BaseActivity.scrollToTop(view);
    }
}
