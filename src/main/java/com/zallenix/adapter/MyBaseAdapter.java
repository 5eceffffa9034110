/*
 * Binds a list of items to list rows, one row per item. Without a MutiItemListener, getView reuses
 * or inflates a row through ViewHolder.bindViews and hands it to the subclass's setViews with its
 * item. Once a listener is set it takes over row creation, enablement and view types entirely.
 * Replacing the list with notifyDataSetChanged(List) swaps the reference and refreshes the view.
 */
package com.zallenix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	
    protected int layoutID;//item所在的布局文件ID
    protected List<T> mDatas;//数据List
    protected View mListView;//viewGroup（ListView或GridView）
    
    private MutiItemListener mutiItemListener;

    public MyBaseAdapter(View listView, List<T> datas, int layoutID) {
        this.mListView = listView;
        this.layoutID = layoutID;
        this.mDatas = datas;
    }
    

	public List<T> getList() {
		return mDatas;
	}


    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null when no list is set; otherwise an index outside the list throws from
        // List.get.
        return mDatas==null?null:mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged(List<T> datas) {
        // Stores the caller's list itself, so later changes to it show up after the next refresh.
        mDatas = datas;
        notifyDataSetChanged();
    }
    
    @Override
    public boolean isEnabled(int position) {
    	return mutiItemListener!=null ? mutiItemListener.isEnabled(position) : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(mutiItemListener!=null)
    		return mutiItemListener.getView(position, convertView, parent);
		// Row inflation uses the context of the view passed to the constructor.
		ViewHolder viewHolder = ViewHolder.bindViews(position, convertView, layoutID, mListView.getContext());
        setViews(viewHolder, getItem(position), position);
        return viewHolder.getContentView();
    }
    
    protected View getItemTypeView(int type){
    	if(mutiItemListener!=null)
    		return mutiItemListener.getItemTypeView(type);
    	// Without a listener there is no type view and null is returned.
    	return null;
    }
    
    @Override
    public int getItemViewType(int position) {
    	return mutiItemListener!=null ? mutiItemListener.getItemViewType(position) : super.getItemViewType(position);
    }
    
    @Override
    public int getViewTypeCount() {
    	return mutiItemListener!=null ? mutiItemListener.getViewTypeCount() : super.getViewTypeCount();
    }
    
    private int type = -100;
    public void setItemType(int type){
    	this.type = type;
    }

    protected abstract void setViews(ViewHolder viewHolder, T item, int position);
    
    public void setMutyItemListener(MutiItemListener mutiItemListener) {
		this.mutiItemListener = mutiItemListener;
	}
    
    public interface MutiItemListener {
        boolean isEnabled(int position);
        View getView(int position, View convertView, ViewGroup parent);
        int getViewTypeCount();
        View getItemTypeView(int type);
        int getItemViewType(int position);
    }
}
