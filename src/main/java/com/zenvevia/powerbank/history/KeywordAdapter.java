/*
 * Lists keyword texts, each with a checkbox that marks it for deletion. toggleChecked flips a
 * row's mark, saveKeywords drops the marked rows and writes the rest to preferences, and getView
 * shows or hides the checkbox depending on the text of AddTextActivity.editButton. The list is
 * static and shared by reference with the caller.
 */
package com.zenvevia.powerbank.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.ui.activities.AddTextActivity;
import com.zenvevia.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的适配器
 *

 */


public class KeywordAdapter extends BaseAdapter {
    /**
     * Static, so building any new adapter swaps the list for every instance; all methods need it
     * to be non-null, which holds once a constructor has run with a non-null list.
     */
    private static List keywords = null;
    Context context;
    private LayoutInflater inflater;
    /**
     * One holder field is reused across getView calls, and each call overwrites it with the holder
     * of the row being bound.
     */
    KeywordViewHolder holder = null;


    public KeywordAdapter(Context context, List items) {
        this.context = context;
        KeywordAdapter.keywords = items;
        inflater = LayoutInflater.from(context);

    }


    /**
     * 删除被选中的项并保存剩余项
     */
    public void saveKeywords() {
        // Example: texts a, b and c with b checked leave a and c, rebuilt as fresh unchecked
        // items. clear() also empties the caller's list, because it is the same object. The
        // remaining texts are stored in order under "setSharedPreference_keywords".
        List list = new ArrayList();
        //保留未被选择的数据
        for (int i = 0; i < keywords.size(); i++) {
            if (false == ((KeywordItem) keywords.get(i)).isChecked()) {
                list.add(((KeywordItem) keywords.get(i)).getText());
            }
        }
        keywords.clear();
        for (int i = 0; i < list.size(); i++) {
            KeywordItem item = new KeywordItem();
            item.setText((String) list.get(i));
            item.setChecked(false);
            keywords.add(item);
        }
        //保存在sharedPreference
        String items[] = new String[keywords.size()];
        for (int i = 0; i < keywords.size(); i++) {
            items[i] = ((KeywordItem) keywords.get(i)).getText();
        }
        PreferenceStore.saveArray(context, "setSharedPreference_keywords", items);
        notifyDataSetChanged();
    }

    /**
     * 改变选中
     *
     * @param index
     */
    public void toggleChecked(int index) {
        if (false == ((KeywordItem) keywords.get(index)).isChecked()) {
            ((KeywordItem) keywords.get(index)).setChecked(true);

        } else {
            ((KeywordItem) keywords.get(index)).setChecked(false);
        }

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_addtext, null);
            holder = new KeywordViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_addtext_name);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.imagebut_deletd);
            convertView.setTag(holder);
        } else {
            holder = (KeywordViewHolder) convertView.getTag();

        }

        KeywordItem info = (KeywordItem) keywords.get(position);
        holder.name.setText(info.getText());

        //判断是否选中
        if (info.isChecked() == true) {
            holder.checkbox.setImageResource(R.drawable.checkbox_state_true);
        } else {
            holder.checkbox.setImageResource(R.drawable.checkbox_state_false);
        }

        // The checkbox shows when the button text equals str_sure and hides when it equals
        // str_delete; any other text leaves the recycled row's last visibility.
        if (AddTextActivity.editButton.getText().toString().equals(context.getString(R.string.str_sure))) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else if (AddTextActivity.editButton.getText().toString().equals(context.getString(R.string.str_delete))) {
            holder.checkbox.setVisibility(View.GONE);
        }

        return convertView;
    }

}
