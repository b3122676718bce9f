/*
 * Declares singleton bindings for a plain OkHttpClient, a disk response cache, a process-wide
 * CookieManager and a PersistentCookieHandler built on that manager.
 */
package com.obsalia.infra.module;

import android.app.Application;

import com.obsalia.BuildSettings;
import com.obsalia.infra.network.PersistentCookieHandler;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import javax.inject.Singleton;

@dagger.Module
public class OkHttpClientModule {

	public OkHttpClientModule() {}

	@Provides @SimpleOkHttpClient
	@Singleton
	public static OkHttpClient provideSimpleOkHttpClient() {
		return new OkHttpClient();
	}
	@Provides
	@Singleton
	public static Cache provideCache(Application application) {
		// 30 * 1024 * 1024 = 31,457,280 bytes, kept under the app's cache directory.
		long SIZE_OF_CACHE = 30 * 1024 * 1024; // 30 MiB
		return new Cache(application.getCacheDir(), SIZE_OF_CACHE);
	}

	@Provides
	@Singleton
	public static PersistentCookieHandler providePersistentCookieHandler(Application application, CookieManager cookieManager) {
		return new PersistentCookieHandler(application, BuildSettings.getSuffix(application), cookieManager);
	}

	@Provides
	@Singleton
	public static CookieManager provideCookieManager() {
		// A null store selects the default in-memory CookieStore; ACCEPT_ALL keeps cookies from
		// any host.
		CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		// Providing the manager also installs it as the JVM-wide default handler, as a side
		// effect.
		CookieHandler.setDefault(cookieManager);
		return cookieManager;
	}

}
