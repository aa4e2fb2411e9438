/*
 * Lists the keywords from the stored string array and lets the user add and delete them. The add
 * button creates a fresh KeywordItem and an InputTextDialog whose buttons get AddTextConfirmClick
 * and AddTextCancelClick; saveText appends a text to storage and adds newKeywordItem to
 * keywordList. Deleting is a two-tap mode switch on editButton, where the second tap asks the
 * adapter to save. Row taps go to AddTextItemClickListener, and listener toggles the check of a
 * row in the adapter.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jaelyn.until.InputTextDialog;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.KeywordAdapter;
import com.zenvevia.powerbank.history.KeywordItem;
import com.zenvevia.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字管理界面：列出保存的关键字，添加新关键字，删除选中的关键字
 */
public class AddTextActivity extends Activity implements View.OnClickListener {

	/**
	 * Its label is the mode: str_delete lists the keywords, str_sure shows the check boxes and
	 * deletes the checked rows on the next tap.
	 */
	public static Button editButton;
	/**
	 * The activity itself, used as the context for storage, the adapter and dialogs.
	 */
	Context context;
	KeywordAdapter keywordAdapter;
	/**
	 * The same list object the adapter is built with, holding KeywordItem objects.
	 */
	List keywordList = new ArrayList();
	ListView keywordListView;
	private ImageButton backButton;
	private Button addButton;
	// The item the open input dialog fills; saveText adds it to the list.
	private KeywordItem newKeywordItem;

	interface OnItemSelectedListener {
		void onItemSelected(int pos);
	}

	/**
	 * Toggles the check state of row pos in the adapter.
	 */
	OnItemSelectedListener listener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int pos) {
			keywordAdapter.toggleChecked(pos);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_text);
		context = AddTextActivity.this;

		editButton = (Button) findViewById(R.id.btn_addtext_edit);
		backButton = (ImageButton) findViewById(R.id.btn_addtext_back);
		addButton = (Button) findViewById(R.id.btn_addtext_add);
		keywordListView = (ListView) findViewById(R.id.listview_addtext);

		// null when nothing has been saved yet, which leaves the list empty.
		String[] keywords = PreferenceStore.getStringArray(context, "setSharedPreference_keywords");
		if (keywords != null) {
			for (String str : keywords) {
				KeywordItem item = new KeywordItem();
				item.setText(str);
				keywordList.add(item);
			}
		}
		// The screen opens in list mode.
		editButton.setText(getString(R.string.str_delete));
		keywordAdapter = new KeywordAdapter(context, keywordList);
		keywordListView.setAdapter(keywordAdapter);
		keywordListView.setOnItemClickListener(new AddTextItemClickListener(this));

		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	/**
	 * Appends text to the stored keywords (the array TextFragment shows) and lists the dialog's item.
	 */
	void saveText(Context ctx, String text) {
		// Stored keywords are read again from storage rather than taken from keywordList.
		String[] old = PreferenceStore.getStringArray(ctx, "setSharedPreference_keywords");
		if (old == null) {
			old = new String[0];
		}
		// Two stored keywords give a three-element array with text at index 2.
		String[] items = new String[old.length + 1];
		System.arraycopy(old, 0, items, 0, old.length);
		items[old.length] = text;
		PreferenceStore.saveArray(ctx, "setSharedPreference_keywords", items);
		keywordList.add(newKeywordItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addtext_back:
			finish();
			break;
		case R.id.btn_addtext_add:
			InputTextDialog dialog = new InputTextDialog(context);
			// A new item for every dialog, so a later dialog never fills the item of an earlier
			// one.
			newKeywordItem = new KeywordItem();
			dialog.confirmButton.setOnClickListener(new AddTextConfirmClick(this, dialog.editText,
					newKeywordItem, dialog));
			dialog.cancelButton.setOnClickListener(new AddTextCancelClick(this, dialog));
			dialog.show();
			break;
		case R.id.btn_addtext_edit:
			// The mode is read from the button's label, so it compares with the localized string.
			if (editButton.getText().toString().equals(getString(R.string.str_delete))) {
				editButton.setText(getString(R.string.str_sure));
			} else {
				// The second tap commits the deletion through the adapter and returns to list
				// mode.
				keywordAdapter.saveKeywords();
				editButton.setText(getString(R.string.str_delete));
			}
			// Rows are redrawn in both modes, so they follow the mode just switched to.
			keywordAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
