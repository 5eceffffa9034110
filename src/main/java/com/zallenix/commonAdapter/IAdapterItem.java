/*
 * Base list item for kale adapters: on binding it keeps the root view, injects ButterKnife fields,
 * scales sizes with AutoUtils and then calls the bindViews hook. Subclasses fill in data in
 * handleData.
 */
package com.zallenix.commonAdapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallenix.widget.MySimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import kale.adapter.item.AdapterItem;

@SuppressWarnings("ALL")
public abstract class IAdapterItem<T> implements AdapterItem<T> {

    public View contentView;

    @Override
    public void bindViews(View root) {
        contentView = root;
        ButterKnife.bind(this, root);
        AutoUtils.autoSize(root);
        bindViews();
    }

    protected void bindViews() {
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T getItemView(int id) {
        return (T) contentView.findViewById(id);
    }

    @Override
    public void setViews() {
    }

    public void displayImage(String image, MySimpleDraweeView img) {
        // Appends a fixed size suffix, so image "a/b" becomes "a/b_200x200.jpg".
        img.displayImage(image + "_200x200.jpg");
    }

    public void setText(TextView textView, CharSequence value) {
        // Skipping equal text avoids a needless relayout when recycled rows are rebound with
        // unchanged values.
        if (!TextUtils.equals(textView.getText(), value))
            textView.setText(value);
    }

    @Override
    public abstract void handleData(T t, int position);
}
