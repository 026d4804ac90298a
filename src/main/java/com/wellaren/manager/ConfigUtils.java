/*
 * Colours an activity's action bar from the config; activities call it in onCreate, after
 * super.onCreate. Activities that are not AppCompat, or that have no action bar, are left alone,
 * and a colour string that parseColor rejects throws IllegalArgumentException.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

public final class ConfigUtils {
	/** Gives the activity's action bar the colour of the app's config. */
	public static void applyConfiguration(Activity activity) {
		if (activity instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (actionBar != null) {
				String color = ((ApplicationContext) activity.getApplicationContext()).configManager.config.ActionBarBgColor;
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
			}
		}
	}
}
