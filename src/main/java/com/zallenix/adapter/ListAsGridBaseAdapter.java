/*
 * Presents a flat list of items as a grid inside a list view by packing mNumColumns items into
 * each row. getCount reports rows, and getView either builds a horizontal LinearLayout through
 * createItemRow or refills a recycled one through updateItemRow. Both ask the subclass's
 * getItemView for each cell and size it with setInsideViewLayoutParams. Each visible cell gets a
 * ListItemClickListener that reports its flat item position to the registered
 * GridItemClickListener. Column count, padding, divider sizes and background color are plain
 * fields read while rows are built, so changes reach only rows built afterwards.
 */
package com.zallenix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

public abstract class ListAsGridBaseAdapter extends BaseAdapter {
	
    /**
     * 列数
     */
    private int mNumColumns;
    private Context mContext;
    private int mBackgroundColor = 0;
	private GridItemClickListener mGridItemClickListener;
	private int layoutPadding;
	
	private View targetView;
	//分割线宽度
	private int divideWidth = 10;
	//分割线高度
	private int divideHeight = 5;
	
 
    /**
     * build a dynamic list as grid
     * @param targetView
     */
    public ListAsGridBaseAdapter(View targetView) {
        this.targetView = targetView;
        this.mContext = targetView.getContext();
        // Starts as a single column, so the adapter acts as a plain list until setNumColumns is
        // called.
        this.mNumColumns = 1;
    }
    
    public void setBackgroundColor(int color){
    	mBackgroundColor = color;
    }
 
    public final void setOnGridClickListener(GridItemClickListener itemClickListener) {
        this.mGridItemClickListener = itemClickListener;
    }
 
    /**
     * 每一个控件项点击后回调此接口
     * @param position
     */
    private final void onGridItemClicked(View gridItem,int position) {
        //回调每一个控件项点击之后的接口
        if (this.mGridItemClickListener != null) {
            mGridItemClickListener.onGridItemClicked(targetView, gridItem, position, getItemId(position));
        }
    }
 
    public final int getNumColumns() {
        return mNumColumns;
    }
 
    public final void setNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
        // Row count and cell widths depend on the column count, so the list is told to rebuild its
        // rows.
        notifyDataSetChanged();
    }
 
    /**
     * 子类无需重写此函数，内部ListView通过此函数获取有多少行数据
     */
    @Override
    public final int getCount() {
        // Rounds up so a partial last row still appears, e.g. 7 items in 3 columns give ceil(2.33)
        // = 3 rows.
        return (int) Math.ceil(this.getItemCount() * 1.0f / this.getNumColumns());
    }
    
    public abstract int getItemCount();
 
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	// Splits the parent's current width evenly, e.g. 720 px over 3 columns gives 240 px per
    	// cell before padding and dividers are taken off.
    	int itemWidth = parent.getWidth() / mNumColumns;
		LinearLayout contentView = null;
    	//判断是否已经存在了
        if (convertView == null) {
            contentView = createItemRow(position,parent,itemWidth);
        }else{
        	 contentView = (LinearLayout) convertView;
             updateItemRow(position,parent,contentView,itemWidth);
        }
        return contentView;
    }
    
    @Override
	public int getViewTypeCount() {
    	return getNumColumns() == 1 ? 1 : 2;
	}
    
    @Override
	public int getItemViewType(int position) {
    	// Only a multi-column list with an odd item count gives its last row type 1; e.g. 5 items
    	// in 2 columns make 3 rows, and row 2 is type 1.
    	return getNumColumns() == 1 ? 0 :  //如果是单列则viewType=0
    		getItemCount() % 2 == 0 ? 0 :  //如果是多列并且数量为偶数个则viewType=0
    		position==getCount()-1 ? 1 :   //如果是多列，数量为奇数个，最后一行的viewType=1
    		0;
	}
    
    public void setLayoutPadding(int layoutPadding){
    	this.layoutPadding = layoutPadding;
    }

	private LinearLayout createItemRow(int position,ViewGroup parent, int itemWidth) {
		LinearLayout layout = new LinearLayout(mContext);
		// Horizontal padding is set only when a row is created; recycled rows keep the padding
		// they were built with.
		layout.setPadding(layoutPadding, 0, layoutPadding, 0);
		// 0 means unset and falls back to light grey.
		if(mBackgroundColor != 0)
			layout.setBackgroundColor(mBackgroundColor);
		else
			layout.setBackgroundColor(Color.parseColor("#eeeeee"));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		View insideView;
		for (int i = 0; i < mNumColumns; i++) {
		    // Maps row and column to a flat item index, e.g. row 2, column 1 with 3 columns is
		    // item 7.
		    int currentPos = mNumColumns * position + i;
		    if (currentPos < this.getItemCount()) {
		        insideView = getItemView(currentPos, null, parent);
                insideView.setVisibility(View.VISIBLE);
                insideView.setOnClickListener(new ListItemClickListener(currentPos));
		    } else {
		        // Past the end of the data the cell holds item 0's view made invisible, so it
		        // still takes its share of the row width.
		        insideView = getItemView(0, null, parent);
                insideView.setVisibility(View.INVISIBLE);
		    }
		    
		    setInsideViewLayoutParams(layout, itemWidth, i, insideView);
		    layout.addView(insideView);
		}
		return layout;
	}
	
	public void setDivideHeight(int divideHeight) {
		this.divideHeight = divideHeight;
	}

	public void setDivideWidth(int divideWidth) {
		this.divideWidth = divideWidth;
	}
	
	private void updateItemRow(int position, ViewGroup parent, LinearLayout contentView, int itemWidth) {
		View insideView;
		for (int i = 0; i < mNumColumns; i++) {
            int currentPos = mNumColumns * position + i;
            insideView = contentView.getChildAt(i);
            // A recycled row can have fewer children than columns; a blank View is added to hold
            // the slot.
            if(insideView==null){
            	insideView = new View(mContext);
            	contentView.addView(insideView);
            }
            
            setInsideViewLayoutParams(contentView, itemWidth, i, insideView);
            
            if (currentPos < this.getItemCount()) {
                insideView.setVisibility(View.VISIBLE);
                View theView = getItemView(currentPos, insideView, parent);
                theView.setOnClickListener(new ListItemClickListener(currentPos));
                if (theView.equals(insideView)) {
                    continue;
                }
                // A fresh view takes the recycled cell's place and its layout params.
                contentView.removeViewAt(i);
                contentView.addView(theView, i, insideView.getLayoutParams());
            } else {
                insideView.setVisibility(View.INVISIBLE);
            }
        }
	}

	private void setInsideViewLayoutParams(LinearLayout contentView,int itemWidth, int i, View insideView) {
		LayoutParams layoutParams;
		try {
		    // The cast fails if the view carries another layout's params, and fresh LinearLayout
		    // params are used instead.
		    layoutParams = (LayoutParams) insideView.getLayoutParams();
		    if (layoutParams == null) {
		        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		    }
		} catch (Exception e) {
		    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		
		
		layoutParams.weight = 1f;

		int padding = contentView.getPaddingLeft() + contentView.getPaddingRight();
		// Each cell bears an equal share of the row padding, then loses a divider on each side,
		// e.g. 240 px with 30 px padding per side over 3 columns gives 240 - 20 = 220, and with
		// divideWidth 10 the final width is 200.
		itemWidth = itemWidth - padding / mNumColumns;
		// Only the last column gets a right margin, so neighbouring cells are separated by one
		// left margin rather than two.
		if (i == mNumColumns - 1) {
		    layoutParams.setMargins(divideWidth, divideHeight, divideWidth, divideHeight); // LEFT TOP RIGHT BOTTOM
		} else {
		    layoutParams.setMargins(divideWidth, divideHeight, 0, divideHeight);
		}
		
		layoutParams.width = itemWidth-divideWidth*2;
		insideView.setLayoutParams(layoutParams);
	}
    
    /**
     * Captures the flat item position at bind time, so the callback reports the item, not the row.
     */
    private class ListItemClickListener implements View.OnClickListener {
		private int mPosition;

		public ListItemClickListener(int currentPos) {
			this.mPosition = currentPos;
		}

		@Override
		public void onClick(View v) {
			onGridItemClicked(v,mPosition);
		}
	}

	/**
	 * Receives a flat item index and, on updates, the cell view previously in that slot; it may
	 * return that view or a new one.
	 */
	protected abstract View getItemView(int currentPos, View view, ViewGroup parent);
 
    /**
     * viewParent is the view given to the constructor, and id comes from getItemId for the item
     * position.
     */
    public interface GridItemClickListener {
        public void onGridItemClicked(View viewParent, View view, int position, long id);
    }
}
