// Small working replacement of the CommonAdapter library's AdapterItem: one row/page view of an adapter.
package kale.adapter.item;

import android.view.View;

public interface AdapterItem<T> {

    /** Layout inflated once for this item. */
    int getLayoutResId();

    /** Called once after inflating, to find the views. */
    void bindViews(View root);

    /** Called once after bindViews, to set listeners and fixed looks. */
    void setViews();

    /** Called each time the item shows the data at position. */
    void handleData(T t, int position);
}
