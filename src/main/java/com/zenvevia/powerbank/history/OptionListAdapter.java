/*
 * BaseAdapter over a list of strings, each shown in the platform's simple_list_item_1 layout.
 * Recycled rows keep their TextView in a TextHolder stored as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.zenvevia.powerbank.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per option of the speed or size popup list.
 */
public class OptionListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List options;

    public OptionListAdapter(Context context, List options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;
        if (convertView == null) {
            // The platform layout's text field has the id android.R.id.text1, looked up just
            // below.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            holder = new TextHolder(this);
            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }
        // Each option is cast to String, so the list must hold only strings.
        holder.text.setText((String) options.get(position));
        return convertView;
    }
}
