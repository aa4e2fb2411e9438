/*
 * Forwards a tap on an add-text list row to the activity's listener, but only while the static
 * edit button shows the confirm string.
 */
package com.zenvevia.powerbank.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zenvevia.powerbank.R;

/**
 * 添加文字界面列表项的点击监听
 */
class AddTextItemClickListener implements AdapterView.OnItemClickListener {
    final AddTextActivity addTextActivity;

    AddTextItemClickListener(AddTextActivity addTextActivity) {
        this.addTextActivity = addTextActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Both checks read live state at tap time: a null listener or any other button label drops
        // the tap.
        if (addTextActivity.listener != null && AddTextActivity.editButton.getText().toString().equals(addTextActivity.context.getString(R.string.str_sure))) {
            addTextActivity.listener.onItemSelected(pos);
        }
    }
}
