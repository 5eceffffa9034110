/*
 * Wraps one inflated item layout and stores itself as the root view's tag, so a recycled view
 * leads back to its holder. bindViews either creates a new holder, which inflates the layout, or
 * reads the holder from the tag and updates its position. Callers then look up child views by id
 * and return getContentView to the list.
 */
package com.zallenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewHolder：内部加入了常用View的查找
 */
public class ViewHolder {
	private Map<Integer, View> viewMap;
    private Context context;
    private int position;
    private int layoutId;
    private View convertView;

    public ViewHolder(int position, View convertView, int layoutId, Context context) {
        this.position = position;
        this.layoutId = layoutId;
        this.context = context;
         
        // The convertView argument is not used; every new holder inflates its own layout with no
        // parent.
        this.convertView = View.inflate(context, layoutId, null);
        this.convertView.setTag(this);
        
        // 自适应布局
        AutoUtils.autoSize(this.convertView);
    }
    
    private void addAllViews() {
    	// Built once and only from direct children, so nested views are not in the map.
    	if((convertView instanceof ViewGroup) && viewMap == null) {
    		viewMap = new HashMap<Integer, View>();
    		ViewGroup viewGroup = (ViewGroup) convertView;
    		for(int i=0; i<viewGroup.getChildCount();i++) {
    			View childView = viewGroup.getChildAt(i);
    			viewMap.put(childView.getId(), childView);
    		}
    	}
    }
    
    public <T extends View> T findView(int resourceId) {
    	return convertView.findViewById(resourceId);
    }
    
    public static ViewHolder bindViews(int position, View convertView, int layoutId, Context context) {
        ViewHolder viewHolder;
        // A view not built here would have no ViewHolder tag, so only views returned from
        // getContentView should be passed back in.
        if(convertView == null) {
            viewHolder = new ViewHolder(position, convertView, layoutId, context);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
        }
        return viewHolder;
    }
    
    public View getContentView() {
        return convertView;
    }
    
    public View getView(int viewId) {
        return convertView.findViewById(viewId);
    }
    
    public ViewHolder setText(int textViewId, CharSequence text) {
        ((TextView)getView(textViewId)).setText(text);
        // Returns this so calls can be chained; the view must be a TextView or the cast throws.
        return this;
    }
    
    
    //---------------------常用的View查找操作--------------------------------------
    public TextView findTextView(int resourceId) {
        return (TextView) convertView.findViewById(resourceId);
    }

    public EditText findEdiText(int resourceId) {
        return (EditText) convertView.findViewById(resourceId);
    }

    public Button findButton(int resourceId) {
        return (Button) convertView.findViewById(resourceId);
    }

    public ImageView findImageView(int resourceId) {
        return (ImageView) convertView.findViewById(resourceId);
    }
}
