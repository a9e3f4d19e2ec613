/*
 * Base for the list adapters here. getView inflates the layout named by getLayoutRes and asks the
 * subclass for a holder once per new row. It stores that holder in the view's tag, then passes
 * each item and its holder to bindViewHolder. Subclasses only supply the layout, the holder and
 * the binding.
 */
package com.bradalix.sdk.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradalix.sdk.util.ResourceUtil;

import java.util.List;

public abstract class BaseListAdapter<T,V extends BaseListAdapter.ViewHolder> extends BaseAdapter {
    protected Context context;
    private List<T> items;
    protected ItemListener<T> listener;

    public void setItemListener(ItemListener<T> listener) {
        this.listener = listener;
    }

    public BaseListAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never called for any position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    protected List<T> getItems() {
        return items;
    }

    public abstract int getLayoutRes();

    public abstract void bindViewHolder(T t, V viewHolder);

    public abstract V createViewHolder(View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        V viewHolder;
        // 如果先前显示的视图还可以用，直接重用它
        if (convertView == null) {
            convertView = View.inflate(context, getLayoutRes(), null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder made when it was first inflated, so the
            // view lookups are not repeated.
            viewHolder = (V) convertView.getTag();
        }

        bindViewHolder(items.get(position), viewHolder);

        return convertView;
    }

    protected int getResourceIdByName(String name) {
        return ResourceUtil.getId(context, name);
    }

    public int getLayoutIdByName(String layoutName) {
        return ResourceUtil.getLayoutId(context, layoutName);
    }

    /**
     * Empty base type; each subclass adds its own view fields.
     */
    public static class ViewHolder {
    }
}
