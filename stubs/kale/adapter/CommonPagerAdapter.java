// Small working replacement of the CommonAdapter library's CommonPagerAdapter: a PagerAdapter built from AdapterItems.
package kale.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.item.AdapterItem;

public abstract class CommonPagerAdapter<T> extends PagerAdapter {

    private List<T> mDataList;

    protected CommonPagerAdapter(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    public abstract AdapterItem createItem(Object type);

    public Object getItemType(T t) {
        return -1;
    }

    public void setData(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T t = mDataList.get(position);
        AdapterItem item = createItem(getItemType(t));
        // Every page inflates a fresh view and destroyed ones are dropped; the real adapter caches
        // removed views for reuse.
        View view = LayoutInflater.from(container.getContext()).inflate(item.getLayoutResId(), container, false);
        view.setTag(R.id.tag_item, item);
        item.bindViews(view);
        item.setViews();
        item.handleData(t, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Pages are rebuilt on notifyDataSetChanged, so new data shows.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
