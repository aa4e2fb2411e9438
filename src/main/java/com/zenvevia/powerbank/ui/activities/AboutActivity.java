/*
 * Screen that reads its own version name from the package manager when created and shows it after
 * the version label; the back button only finishes the activity.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenvevia.powerbank.R;

/**
 * Shows the app's name and version; the back button closes it.
 */
public class AboutActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView versionView = (TextView) findViewById(R.id.about_tv_version);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionView.setText(getString(R.string.version) + " " + versionName);
		} catch (Exception e) {
			versionView.setText(getString(R.string.version));
		}
		findViewById(R.id.btn_about_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click here closes the screen.
		finish();
	}
}
