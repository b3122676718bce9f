/*
 * Downloads categories in two rounds and saves them in the categories database. onHandleIntent
 * starts a background round with one request per id in backgroundIds. Once the success callbacks
 * have counted every background request, settings are marked loaded, a "loadingComplete" broadcast
 * is sent, and a task sends one request per id in foregroundIds. The static loading flag keeps a
 * new intent from starting another load while one runs. Requests go through a shared WebClient
 * whose HTTP client is replaced in onCreate so that cookies are ignored.
 */
package com.obsalia.categories;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obsalia.App;
import com.obsalia.Settings;
import com.obsalia.infra.api.API;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.ObsaliaAPI;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.tasks.CustomTask;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.model.IntSet;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.infra.network.WebClient;
import com.obsalia.infra.storage.CategoriesDB;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CategoriesLoaderService extends IntentService {
	/**
	 * Each id here is loaded by its own request in the background round.
	 */
	private final IntSet backgroundIds = new IntSet(4, 3, 2);

	/**
	 * Each id here is loaded by its own request in the foreground round, which starts only after
	 * the background round succeeds.
	 */
	final IntSet foregroundIds = new IntSet(6, 5);

	/**
	 * A round is done when a counter pair matches; requests is raised by the round's size before
	 * its first call, completed in the success or failure callback.
	 */
	int backgroundRequests;
	int backgroundCompleted;
	int foregroundRequests;
	int foregroundCompleted;

	/**
	 * Static, so isLoading can report it without a service instance.
	 */
	static boolean loading;

	private API api;

	public CategoriesLoaderService() {
		super("CategoriesLoaderService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Swaps in a fresh HTTP client from the factory, resetting the web client before and after
		// the swap.
		getApi().webClient.reset();
		WebClient webClient = getApi().webClient;
		OkHttpClient client = App.get(this).component.httpClientFactory().create();
		// cookies are neither sent nor stored for this service's requests
		client.setCookieHandler(new DummyCookieHandler());
		webClient.httpClient = client;
		webClient.reset();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag here lets a later intent start a new load even if a round never
		// finished.
		loading = false;
	}

	public static boolean isLoading() {
		return loading;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		synchronized (this) {
			if (!loading) {
				// Registers for StopServiceEvent; loadCategories unregisters at its end, so only
				// the first request can be stopped this way.
				App.get(this).component.eventBus().register(this);
				loading = true;
				App.get(this).component.settings().setCategoriesLoaded(false);
				// Expected requests are raised before any request is sent, so the check in
				// onSuccess cannot match early. For example, with three ids the round ends when
				// completed reaches 3.
				backgroundRequests += backgroundIds.size();
				for (int i = 0; i < backgroundIds.size(); i++) {
					loadCategories(new IntSet(backgroundIds.ints[i]), true);
				}
			}
		}
	}

	final void loadCategories(IntSet categoryIds, final boolean background) {
		final Settings settings = App.get(this).component.settings();

		final CategoriesDB db = App.get(this).component.categoriesDB();
		CategoriesLoaderResponseHandler responseHandler =  new CategoriesLoaderResponseHandler(this, db, App.get(this).component.objectMapper());
		responseHandler.setOnResponseListener(new BaseResponseHandler.OnResponseListener() {
			@Override
			public final void onSuccess(Object result) {
				ArrayList<Category> categories = (ArrayList<Category>) result;
				Timber.d("%s categories loaded (background service).", categories.size());
				if (background) {
					backgroundCompleted++;
				} else {
					foregroundCompleted++;
				}
				db.saveCategories(categories);

				// Checked after the increment above, so the round ends on the success that brings
				// completed up to requests.
				if (background && backgroundRequests == backgroundCompleted) {
					settings.setCategoriesLoaded(true);
					sendBroadcast(new Intent("loadingComplete"));

					// The foreground requests are sent from a separate task rather than from
					// inside this callback.
					new CustomTask() {
						@Override
						protected Object doInBackground(Object[] params) {
							foregroundRequests += foregroundIds.size();
							for (int i = 0; i < foregroundIds.size(); i++) {
								loadCategories(new IntSet(foregroundIds.ints[i]), false);
							}
							return null;
						}
					}.execute();
				} else if (!background && foregroundRequests == foregroundCompleted) {
					// The last foreground success ends loading and records when the categories
					// were updated.
					loading = false;
					long now = System.currentTimeMillis();
					settings.setCategoriesUpdatedAt(now);
				}
			}

			@Override
			public final void onFailure(@NonNull Exception e) {
				if (background) {
					backgroundCompleted++;
				} else {
					foregroundCompleted++;
				}
				// Only the foreground counters are compared. A failed background request while
				// none are pending (0 == 0) therefore ends loading and marks categories loaded.
				if (foregroundRequests == foregroundCompleted) {
					long now = System.currentTimeMillis();
					loading = false;
					settings.setCategoriesLoaded(true);
					settings.setCategoriesUpdatedAt(now);
				}
			}
		});
		WebClient client = getApi().webClient;
		Request request = client.buildGetRequest(
				ObsaliaAPI.buildUrl(
						APIEndpoint.categories(),
						RequestParams.create(categoryIds, null, null),
						client.settings
				),
				null
		);
		WebClient.ResponseCallback responseCallback = new WebClient.ResponseCallback(client.context, responseHandler);

		try {
			// execute() is synchronous, so the handler parses on this thread before loadCategories
			// returns; its listener runs later, posted to this thread's looper or the main one.
			Response response = client.httpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				responseCallback.onResponse(response);
			} else {
				// The failure path never reads this response, so its body is closed here.
				response.body().close();
				responseCallback.onFailure(response.request(), new IOException("Unexpected code " + response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception still reaches the listener as a failure, so the completed counter
			// advances.
			responseCallback.onFailure(null, new IOException("Unknown error"));
		}
		App.get(this).component.eventBus().unregister(this);
	}

	@NonNull
	private API getApi() {
		// The API is fetched lazily from the app component and then reused.
		if (api == null) {
			api = App.get(this).component.api();
		}
		return api;
	}

	/**
	 * Clears the flag and cancels the web client's requests; errors from cancelling are only
	 * printed.
	 */
	public void onEvent(StopServiceEvent event) {
		loading = false;

		try {
			getApi().webClient.cancelAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static class StopServiceEvent {
	}

	/**
	 * Returns no cookies for any request and drops every cookie a response sets.
	 */
	public class DummyCookieHandler extends CookieHandler {
		@Override
		public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
			return new HashMap<String, List<String>>();
		}

		@Override
		public void put(URI uri, Map<String, List<String>> responseHeaders) {

		}
	}
}
