/*
 * Handles a click on a saved image row according to the adapter's selection mode. In multiple mode
 * it flips this item's selection and checkbox image. In single mode it clears all items, selects
 * this one and refreshes; in any other mode it does nothing.
 */
package com.zenvevia.powerbank.history;

import android.view.View;

import com.zenvevia.powerbank.R;

class LoveItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

        if (adapter.selectionMode.equals(adapter.context.getString(R.string.str_multiple))) {
            if (this.item.isSelected()) { // 取消选择
                holder.checkbox.setImageResource(R.drawable.img_love_checkbox_state_false);
                this.item.setSelected(false);
            } else { // 添加选择
                holder.checkbox.setImageResource(R.drawable.img_love_checkbox_state_true);
                this.item.setSelected(true);
            }
        } else if (adapter.selectionMode.equals(adapter.context.getString(R.string.str_single))) {
            // In single mode, clicking a row that is already selected still leaves it selected,
            // because every item is cleared before the check; selectSingle then applies the same
            // choice by position.
            for (int i = 0; i < adapter.items.size(); i++) {
                LoveImageItem temp = (LoveImageItem) adapter.items.get(i);
                temp.setSelected(false);
            }
            if (!item.isSelected()) {
                holder.checkbox.setImageResource(R.drawable.img_love_checkbox_state_true);
                item.setSelected(true);
            }
            adapter.selectSingle(position);
            adapter.notifyDataSetChanged();
            return;
        }
    }

    final LoveImageAdapter adapter;
    private final LoveImageItem item;
    private final LoveViewHolder holder;
    private final int position;

    LoveItemClickListener(LoveImageAdapter adapter, LoveImageItem item, LoveViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }
}
