/*
 * Declares singleton SharedPreferences bindings, each told apart by a qualifier annotation. Every
 * binding except the default one opens a named file from the Application in MODE_PRIVATE; the
 * default one comes from PreferenceManager. The settings, debug settings and feature settings file
 * names end with the BuildSettings suffix for the application. The security, library and V2B
 * library names have no suffix.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obsalia.BuildSettings;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SharedPreferencesModule {

    public SharedPreferencesModule() {}

    @Provides
    @Singleton
    @DefaultSharedPreference
    static SharedPreferences provideDefaultSharedPreference(Application application) {
    	// Uses the package's default preferences file rather than a named one.
    	return PreferenceManager.getDefaultSharedPreferences(application);
    }

	@Provides
	@Singleton
	@SettingsSharedPreference
	static SharedPreferences provideSettingsSharedPreference(Application application) {
		// The name is "settings" followed by the suffix, so each suffix value gets its own file.
		return application.getSharedPreferences("settings" + BuildSettings.getSuffix(application), Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@DebugSettingsSharedPreferences
	static SharedPreferences provideDebugSettingsSharedPreferences(Application application) {
		return application.getSharedPreferences("debugsettings" + BuildSettings.getSuffix(application), Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@SecuritySharedPreferences
	static SharedPreferences provideSecuritySharedPreferences(Application application) {
		return application.getSharedPreferences("security", Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@V2BLibrarySharedPreferences
	static SharedPreferences provideV2BLibrarySharedPreferences(Application application) {
		// Reads the unsuffixed "settings" file, whereas provideSettingsSharedPreference appends
		// the suffix.
		return application.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@LibrarySharedPreferences
	static SharedPreferences provideLibrarySharedPreferences(Application application) {
		return application.getSharedPreferences("library", Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@FeatureSettingsSharedPreference
	static SharedPreferences provideFeatureSettingsSharedPreference(Application application) {
		return application.getSharedPreferences("featuresettings" + BuildSettings.getSuffix(application), Context.MODE_PRIVATE);
	}
}
