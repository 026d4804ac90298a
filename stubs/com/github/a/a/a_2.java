package com.github.a.a;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.github.machinarius.preferencefragment.PreferenceFragment;

/** The app's short name for the support-library preference fragment; hands on to the served one. */
public abstract class a_2 extends PreferenceFragment {
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return a(preferenceScreen, preference);
	}

	public boolean a(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public void a(int preferencesResId) {
		addPreferencesFromResource(preferencesResId);
	}

	public Preference a(CharSequence key) {
		return findPreference(key);
	}
}
