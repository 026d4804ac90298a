/*
 * Loads app_config.json once, in the constructor, into the public config that the rest of the app
 * reads. All four keys must be present, since getString and getLong throw on a missing key.
 */
package com.wellaren.manager;

import android.content.Context;

import com.ucretsiz.g.internet.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the app's config from res/raw/app_config.json.
 */
public final class ConfigManager {
	public final Config config = new Config();

	public static final class Config {
		/** "DARK" picks the dark layouts; anything else the light ones. */
		public String PrimaryBgColor;
		/** A colour string for Color.parseColor. */
		public String ActionBarBgColor;
		/** The forum module's id and its forum's address. */
		public long ForumModuleId;
		public String ForumUrl;
	}

	public ConfigManager(Context context) {
		// The \A delimiter makes the Scanner return the whole stream as one token, which is then
		// parsed as a single JSON object.
		try (InputStream in = context.getResources().openRawResource(R.raw.app_config);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			JSONObject json = new JSONObject(scanner.next());
			this.config.PrimaryBgColor = json.getString("PrimaryBgColor");
			this.config.ActionBarBgColor = json.getString("ActionBarBgColor");
			this.config.ForumModuleId = json.getLong("ForumModuleId");
			this.config.ForumUrl = json.getString("ForumUrl");
		} catch (Exception e) {
			// Any read or parse failure becomes an unchecked exception, which ends the
			// application's onCreate.
			throw new IllegalStateException("The app's config can't be read", e);
		}
	}
}
