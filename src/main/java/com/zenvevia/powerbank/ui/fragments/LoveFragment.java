/*
 * Lists the custom images stored in DataManager and lets the user switch single or multiple
 * selection or add a new image. onResume rebuilds the list from the store each time, so images
 * added in CustomImageActivity appear on return. Then it pushes the current mode to the adapter
 * and clears FragmentHostActivity's three image-target flags. The list, adapter and status views
 * are public statics, so another fragment instance replaces them for every reader.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaelyn.db.DataManager;
import com.jaelyn.model.ImageRecord;
import com.jaelyn.until.SilderListView;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.KeyParts;
import com.zenvevia.powerbank.history.LoveImageAdapter;
import com.zenvevia.powerbank.history.LoveImageItem;
import com.zenvevia.powerbank.ui.activities.CustomImageActivity;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved custom images from DataManager. The selection mode lives in
 * FragmentHostActivity.loveSelectMode: 1 is single, 2 is multiple.
 */
public class LoveFragment extends Fragment implements OnClickListener {

	private View rootView = null;
	private Context context;
	private Button addButton;
	private DataManager dataManager;
	public static SilderListView loveList;
	private List items;
	public static LoveImageAdapter adapter = null;
	private ImageButton backButton;
	public static TextView statusView;
	Button selectButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A new view is inflated on every call, so onResume's reload, not this method, fills the
		// list.
		rootView = inflater.inflate(R.layout.fragment_love, null);
		context = getActivity();
		dataManager = DataManager.getInstance(context);
		this.bindViews();
		this.setListeners();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void bindViews() {

		addButton = (Button) rootView.findViewById(R.id.btn_frag_love_add);
		loveList = (SilderListView) rootView.findViewById(R.id.listview_frag_love);
		selectButton = (Button) rootView.findViewById(R.id.but_frag_love_select);
		backButton = (ImageButton) rootView.findViewById(R.id.btn_frag_love_back);
		statusView = (TextView) rootView.findViewById(R.id.str_test_show);
	}

	private void setListeners() {

		addButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Each record's JSON becomes KeyParts. part1 holds the image bytes, and parts 2 to 7 shift
	 * into item parts 1 to 6. An empty store shows the placeholder and drops the previous adapter.
	 */
	private void loadItems() {
		// A fresh list each time, so reloads never duplicate rows.
		items = new ArrayList();
		final List dataList = dataManager.getAll();
		if (dataList.size() > 0) {
			// A white background and hidden placeholder text when records exist; otherwise show_bg
			// and the placeholder show.
			loveList.setBackgroundColor(Color.parseColor("#FFFFFF"));
			statusView.setVisibility(View.INVISIBLE);
			for (int i = 0; i < dataList.size(); i ++) {
				String str = ((ImageRecord) dataList.get(i)).getJson();
				KeyParts key = new Gson().fromJson(str, KeyParts.class);
				LoveImageItem item = new LoveImageItem();
				item.setBitmap(decodeBitmap(key.getPart1()));
				item.setPart1(key.getPart2());
				item.setPart2(key.getPart3());
				item.setPart3(key.getPart4());
				item.setPart4(key.getPart5());
				item.setPart5(key.getPart6());
				item.setPart6(key.getPart7());
				item.setImageId(((ImageRecord) dataList.get(i)).getId());
				items.add(item);
				// A new adapter is built on each pass; after the last record it holds every item
				// (three records build three adapters, the last with three items).
				adapter = new LoveImageAdapter(context, items);
				loveList.setAdapter(adapter);
			}
		} else {
			// A null adapter makes onResume and the select button skip setSelectionMode.
			adapter = null;
			loveList.setAdapter(null);
			loveList.setBackgroundResource(R.drawable.show_bg);
			statusView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the list, applies the selection mode, then clears the three image-target flags.
	 */
	@Override
	public void onResume() {
		this.loadItems();
		// Notifies only when some records loaded.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Any mode other than 1 is shown as multiple.
		if (FragmentHostActivity.loveSelectMode == 1) {
			selectButton.setText(getString(R.string.str_single));
			if (adapter != null) {
				adapter.setSelectionMode(getString(R.string.str_single));
			}
		} else {
			selectButton.setText(getString(R.string.str_multiple));
			if (adapter != null) {
				adapter.setSelectionMode(getString(R.string.str_multiple));
			}
		}
		FragmentHostActivity.callImageTarget = 0;
		FragmentHostActivity.alarmImageTarget = 0;
		FragmentHostActivity.messageImageTarget = 0;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_frag_love_back:
				getActivity().finish();
				break;

			case R.id.but_frag_love_select:

				// Only modes 1 and 2 toggle; any other value leaves both the button and the mode
				// unchanged.
				if (FragmentHostActivity.loveSelectMode == 1) {
					selectButton.setText(getString(R.string.str_multiple));
					FragmentHostActivity.loveSelectMode = 2;
					if (adapter != null) {
						adapter.setSelectionMode(getString(R.string.str_multiple));
					}
				} else if (FragmentHostActivity.loveSelectMode == 2) {
					selectButton.setText(getString(R.string.str_single));
					FragmentHostActivity.loveSelectMode = 1;
					if (adapter != null) {
						adapter.setSelectionMode(getString(R.string.str_single));
					}
				}
				break;
			case R.id.btn_frag_love_add:
				Intent intent = new Intent(getActivity(),
						CustomImageActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * Null data gives a null bitmap; decodeByteArray also returns null for bytes it cannot decode.
	 */
	private Bitmap decodeBitmap(byte[] data) {
		Bitmap bitmap = null;
		if (null != data) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// inSampleSize 1 decodes at full resolution with no downscaling.
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return bitmap;
	}
}
