// Small working replacement of the CommonAdapter library's CommonAdapter: a BaseAdapter built from AdapterItems.
package kale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.item.AdapterItem;

public abstract class CommonAdapter<T> extends BaseAdapter {

    private List<T> mDataList;
    private final int mViewTypeCount;
    // Each distinct item type gets the next view type index.
    private final Map<Object, Integer> mTypeIndex = new HashMap<>();

    protected CommonAdapter(List<T> data, int viewTypeCount) {
        mDataList = data == null ? new ArrayList<T>() : data;
        mViewTypeCount = viewTypeCount;
    }

    public abstract AdapterItem createItem(Object type);

    /** One type for all rows unless overridden. */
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
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(getItem(position));
        Integer index = mTypeIndex.get(type);
        if (index == null) {
            index = mTypeIndex.size();
            mTypeIndex.put(type, index);
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object type = getItemType(getItem(position));
        AdapterItem item;
        // A recycled view is reused only when it was made for the same type.
        if (convertView == null || !type.equals(convertView.getTag(R.id.tag_item_type))) {
            item = createItem(type);
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(R.id.tag_item, item);
            convertView.setTag(R.id.tag_item_type, type);
            item.bindViews(convertView);
            item.setViews();
        } else {
            item = (AdapterItem) convertView.getTag(R.id.tag_item);
        }
        item.handleData(getItem(position), position);
        return convertView;
    }
}
