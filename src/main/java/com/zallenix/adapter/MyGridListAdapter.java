/*
 * Feeds a list of items into the grid rows of ListAsGridBaseAdapter: the item count comes from the
 * list, and each cell is bound through ViewHolder and the subclass's setViews with its item and
 * flat position.
 */
package com.zallenix.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MyGridListAdapter<T> extends ListAsGridBaseAdapter {
	
    protected int layoutID;//item所在的布局文件ID
    protected List<T> mDatas;//数据List
    protected View mListView;//viewGroup（ListView或GridView）
	

    public MyGridListAdapter(View listView, List<T> datas, int layoutID) {
		super(listView);
        this.mListView = listView;
        this.layoutID = layoutID;
        this.mDatas = datas;
    }

	@Override
	public int getItemCount() {
		// A null list counts as zero items, which also makes the grid report zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// convertView is the cell previously in this slot; when it is non-null its tag must hold
		// the ViewHolder.
		ViewHolder viewHolder = ViewHolder.bindViews(position, convertView, layoutID, mListView.getContext());
        setViews(viewHolder, getItem(position), position);
        return viewHolder.getContentView();
	}

    protected abstract void setViews(ViewHolder viewHolder, T item, int position);
}
