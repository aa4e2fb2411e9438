/*
 * Lists saved images from DataManager, each wrapped in a SliderView that exposes a delete control.
 * Row clicks change selection through LoveItemClickListener according to selectionMode, and
 * deletion goes through DeleteClickListener. Both listeners reach back into this adapter's
 * package-visible fields.
 */
package com.zenvevia.powerbank.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaelyn.db.DataManager;
import com.jaelyn.until.SliderView;
import com.zenvevia.powerbank.R;

import java.util.ArrayList;
import java.util.List;

public class LoveImageAdapter extends BaseAdapter {
    // 上下文对象
    Context context;
    // 数据集合
    List items;
    // 数据持久化对象
    DataManager dataStore;
    // 选择模式
    String selectionMode = "";

    public LoveImageAdapter(Context context, List items) {
        this.context = context;
        // 初始化为单选模式
        selectionMode = context.getString(R.string.str_single);
        this.items = items;
        dataStore = DataManager.getInstance(context);
    }

    /**
     * 得到已选择的项目
     *
     * @return
     */
    public List getSelectedItems() {
        // Each selected item becomes a new, unselected LoveImageItem holding the same six part
        // arrays. Image id and bitmap are not carried over, so the copies hold only the data
        // buildPayload reads.
        List list = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            LoveImageItem item = (LoveImageItem) items.get(i);
            if (item.isChecked()) {
                LoveImageItem newItem = new LoveImageItem();
                newItem.setPart1(item.getPart1());
                newItem.setPart2(item.getPart2());
                newItem.setPart3(item.getPart3());
                newItem.setPart4(item.getPart4());
                newItem.setPart5(item.getPart5());
                newItem.setPart6(item.getPart6());
                list.add(newItem);
            }
        }

        return list;
    }

    // 在列表中选择特定行
    public void selectSingle(int idx) {
        // Example: selectSingle(1) on three items leaves only the second selected; an out-of-range
        // index clears every selection.
        for (int i = 0; i < items.size(); i++) {
            if (i == idx) {
                ((LoveImageItem) items.get(i)).setSelected(true);
            } else {
                ((LoveImageItem) items.get(i)).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    // 设置选择模式，并清除原来的全部选择
    public void setSelectionMode(String mode) {
        this.selectionMode = mode;
        for (int i = 0; i < items.size(); i++) {
            ((LoveImageItem) items.get(i)).setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int idx) {
        return items.get(idx);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row must be a SliderView built here, since its tag is read back as a
        // LoveViewHolder.
        SliderView sv = (SliderView) convertView;
        LoveViewHolder holder;
        if (sv == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_love_img, null);
            sv = new SliderView(context);
            sv.setContentView(itemView);
            holder = new LoveViewHolder(sv);
            sv.setTag(holder);
        } else {
            holder = (LoveViewHolder) sv.getTag();
        }
        sv.reset();
        LoveImageItem item = (LoveImageItem) items.get(position);
        if (item.isSelected()) {
            holder.checkbox.setImageResource(R.drawable.img_love_checkbox_state_true);
        } else {
            holder.checkbox.setImageResource(R.drawable.img_love_checkbox_state_false);
        }

        holder.image.setImageBitmap(item.getBitmap());

        // Listeners are created anew on every bind so that they carry the current item and
        // position, which shift after a delete.
        holder.container.setOnClickListener(new DeleteClickListener(this, position));

        // 项目图像被点击时的动作，表示选中此项目
        holder.row.setOnClickListener(new LoveItemClickListener(this, item, holder, position));
        return sv;
    }
}
