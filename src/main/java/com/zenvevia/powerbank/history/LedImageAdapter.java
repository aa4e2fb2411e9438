/*
 * Presents thirteen fixed entries, each pairing a label string with an image, with at most one
 * entry checked. selectPosition marks the chosen index, records its label and index in static
 * fields for other code to read, and refreshes. getView draws the checkbox, label and image for
 * each entry. The item list and context are static, so each new adapter replaces those of the
 * previous one.
 */
package com.zenvevia.powerbank.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.powerbank.R;

import java.util.ArrayList;

public class LedImageAdapter extends BaseAdapter {
    // 所有项目的布局填充服务
    private LayoutInflater inflater;
    // 与布局中的ImageView对应，存储各项目图像的id
    private int[] imageIds = {R.drawable.list_frag_img_item1, R.drawable.list_frag_img_item2,
            R.drawable.list_frag_img_item3, R.drawable.list_frag_img_item4, R.drawable.list_frag_img_item5,
            R.drawable.list_frag_img_item6, R.drawable.list_frag_img_item7, R.drawable.list_frag_img_item8,
            R.drawable.list_frag_img_item9, R.drawable.list_frag_img_item10, R.drawable.list_frag_img_item11,
            R.drawable.list_frag_img_item12, R.drawable.list_frag_img_item13};
    // 与布局中的TextView对应。存储各项目图像所代表的含义，每个项目要对应着imageIds中的一个
    public static int[] labelIds = {R.string.str_sms, R.string.str_telephone, R.string.str_Bubbles,
            R.string.str_Star, R.string.str_email, R.string.str_chat, R.string.str_clock, R.string.str_dove,
            R.string.str_flowers, R.string.str_insect, R.string.str_weather, R.string.str_love, R.string.str_bowling};


    public static String selectedLabel = ""; // 存储当前选中项目所代表的含义
    public static int selectedIndex;//选中的下表
    /**
     * Null until the first adapter is built, which is why getCount and getItem check it.
     */
    public static ArrayList items = null;
    static Context appContext = null;

    public LedImageAdapter(Context context) {
        appContext = context;
        inflater = LayoutInflater.from(context);

        items = new ArrayList();
        for (int i = 0; i < labelIds.length; i++) {
            LedImageItem item = new LedImageItem(false, labelIds[i], imageIds[i]);
            items.add(item);
        }
    }


    /**
     * Resolves the label text through the static context, so an adapter must have been constructed
     * first; idx must be within 0 to 12.
     */
    public static String getLabel(int idx) {
        return appContext.getResources().getString(labelIds[idx]);
    }

    // 更新选中项目的信息
    private void updateSelection(int idx) {
        selectedLabel = appContext.getResources().getString(labelIds[idx]);
        selectedIndex = idx;
        System.out.println("-------------" + ((LedImageItem) items.get(idx)).getLabelId());

    }

    public void selectPosition(int idx) {
        // Example: selectPosition(2) checks item 2, sets selectedIndex to 2 and selectedLabel to
        // the text of labelIds[2], and unchecks the others. An index outside the list unchecks
        // every item and leaves the stored label and index as they were.
        for (int i = 0; i < items.size(); i++) {
            if (i == idx) {
                ((LedImageItem) items.get(i)).setChecked(true);
                updateSelection(idx);
                getLabel(idx);
            } else {
                ((LedImageItem) items.get(i)).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int idx) {
        return items != null ? items.get(idx) : null;
    }

    @Override
    public long getItemId(int idx) {
        return 0;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        LedImageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_led_img, null);
            holder = new LedImageViewHolder();
            holder.checkbox = (ImageView) convertView.findViewById(R.id.item_ledimg_cbox);
            holder.label = (TextView) convertView.findViewById(R.id.item_ledimg_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.item_ledimg_img);
            convertView.setTag(holder);
        } else {
            holder = (LedImageViewHolder) convertView.getTag();

        }

        LedImageItem item = (LedImageItem) items.get(idx);

        // 判断是否选中
        if (item.isChecked()) {
            holder.checkbox.setImageResource(R.drawable.checkbox_state_true);

        } else {
            holder.checkbox.setImageResource(R.drawable.checkbox_state_false);
        }
        holder.label.setText(item.getLabelId());
        holder.image.setImageResource(item.getImageId());


        return convertView;
    }
}
