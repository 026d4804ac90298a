/*
 * Shows a forum module's settings screen from R.xml.forum_settings and binds the signature field
 * to a key for that module. onCreate reads the module ID before inflating the preferences, then
 * renames the signature preference's key and reloads its text. The app configuration is applied
 * again on resume and on each configuration change.
 */
package com.wellaren.forum.account;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ConfigUtils;
import com.wellaren.util.ErrorLogger;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.ucretsiz.g.internet.R;

public final class ForumSettingsFragment extends PreferenceFragment {
    private ApplicationContext applicationContext;
    private EditTextPreference signaturePreference;
    protected long moduleId;

    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ConfigUtils.applyConfiguration(getActivity());
    }

    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public final void onCreate(Bundle bundle) {
        // The module ID is read before super.onCreate, because the signature key built below
        // depends on it.
        this.applicationContext = (ApplicationContext) getActivity().getApplicationContext();
        Bundle arguments;
        try {
            arguments = getArguments();
            // With no arguments at all, the module ID stays 0 and the screen still opens; only a
            // bundle missing the key closes the activity.
            if (arguments != null) {
                if (arguments.containsKey("ARG_MODULE_ID")) {
                    this.moduleId = arguments.getLong("ARG_MODULE_ID");
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.forum_settings);
        this.signaturePreference = (EditTextPreference) findPreference("FORUM_SETTINGS_SIGNATURE");
        // The signature is stored per forum module
        // Module 42 gives the key "FORUM_SETTINGS_SIGNATURE_42"; a module ID of 0 gives
        // "FORUM_SETTINGS_SIGNATURE_0".
        this.signaturePreference.setKey("FORUM_SETTINGS_SIGNATURE_" + this.moduleId);
        // The preference read its value under the shared key: read it again under the module's.
        this.signaturePreference.setText(this.signaturePreference.getSharedPreferences().getString(this.signaturePreference.getKey(), null));
    }

    public final void onResume() {
        // The configuration is applied before the superclass resume runs.
        ConfigUtils.applyConfiguration(getActivity());
        super.onResume();
    }
}
