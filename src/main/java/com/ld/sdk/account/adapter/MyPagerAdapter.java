/*
 * Shows a fixed list of prebuilt LoadingView content views as ViewPager pages. The views are added
 * to and removed from the container rather than being inflated.
 */
package com.ld.sdk.account.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ld.sdk.account.ui.stackview.LoadingView;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    //自定义适配器,首先需要继承PagerAdapter
    List<LoadingView> mBaseStackViewList;

    /**
     * Keeps the list reference. The page count follows its size, and the list must not be null.
     */
    public MyPagerAdapter(List<LoadingView> list) {
        mBaseStackViewList = list;
    }

    //获取页卡数量函数
    @Override
    public int getCount() {
        //此项必须实现
        return mBaseStackViewList.size();
    }

    //instantiateItem一旦创建后，会自动调用isViewFromObject函数
    //isViewFromObject判断返回布局是否是由Object创建的
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the page view itself, returned by instantiateItem.
        return view == object;
    }

    //实例化子项
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is reused each time a page is instantiated. addView throws
        // IllegalStateException if that view still has a parent, so destroyItem must remove it
        // first.
        View view = mBaseStackViewList.get(position).contentView;
        //将当前布局添加到容器中
        container.addView(view);
        return view;
    }

    //删除子项
    //Object : instantiateItem函数生成的对象
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

}
