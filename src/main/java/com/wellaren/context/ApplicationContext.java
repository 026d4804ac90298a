/*
 * Builds the services that every screen shares, once per process. Screens reach them by casting
 * the application.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.SessionStore;

/**
 * The application: loads the app's config and holds the forum session and the stored credentials
 * that every screen shares.
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public SessionStore sessionStore;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		this.configManager = new ConfigManager(this);
		// SessionStore reads the forum address from ConfigManager, so the config must be built
		// first; a config that can't be read throws here and stops the start.
		this.sessionStore = new SessionStore(this.configManager);
		this.credentialStore = new CredentialStore(this);
	}
}
