/*
 * Splash screen that shows the app's version name and fades the whole layout from half to full
 * opacity over 1500 ms. StartAnimationListener takes the animation's callbacks; it is attached
 * after startAnimation is called.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.zenvevia.powerbank.R;

/**
 * 启动页：显示版本号并播放渐显动画
 */
public class StartActivity extends Activity 
{

	private TextView versionView;
	private String getVersionName() 
	{
        try 
        {
            String packageName = this.getPackageName();
            // Flags 0 asks for the basic package info, which includes the versionName shown here.
            String versionName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return versionName;
        } catch (Exception e) 
        {
            // Any lookup failure returns null, and onCreate then leaves the version view with the
            // text from the layout.
            return null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);
        versionView = (TextView) findViewById(R.id.version);
        if (getVersionName() != null) 
        {
            // The version is looked up a second time here to build the label text.
            versionView.setText(getString(R.string.version) + " " + getVersionName());
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(1500);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new StartAnimationListener(this));
    }
}
