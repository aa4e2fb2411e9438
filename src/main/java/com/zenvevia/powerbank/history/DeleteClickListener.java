/*
 * Handles the delete control of one saved image row: removes the DataManager record by image id,
 * drops the item from the adapter's list, shows a toast and refreshes.
 */
package com.zenvevia.powerbank.history;

import android.view.View;
import android.widget.Toast;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.ui.fragments.LoveFragment;

class DeleteClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        adapter.dataStore.delete(((LoveImageItem) adapter.items.get(position)).getImageId());
        adapter.items.remove(position);
        Toast.makeText(adapter.context, adapter.context.getString(R.string.str_deletesuccess), Toast.LENGTH_LONG).show();
        // The position held here is fixed at creation; the refresh rebinds the rows with new
        // listeners that carry the shifted positions.
        adapter.notifyDataSetChanged();

        // Emptiness is judged from the store, not the list; when nothing is left, LoveFragment's
        // list background and status view are switched.
        if (adapter.dataStore.getAll().size() <= 0) {
            LoveFragment.loveList.setBackgroundResource(R.drawable.show_bg);
            LoveFragment.statusView.setVisibility(View.VISIBLE);
        }
    }

    final LoveImageAdapter adapter;
    private final int position;

    DeleteClickListener(LoveImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
