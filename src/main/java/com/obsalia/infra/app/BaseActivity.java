/*
 * Provides the shared behaviour of the app's screens: toolbar setup, an options menu with search,
 * a cast button and a one-time cast callout, online and offline handling, one progress dialog,
 * error and logout dialogs, and swapping fragments into one container. Lifecycle callbacks drive
 * it. onCreate registers with the event bus and checks that the app was initialized. onStart and
 * onResume set the started flag, and onPause and onStop clear it, so connection events only update
 * the screen while it is running. A ConnectionChangedEvent triggers a category refresh check and
 * offers to send support emails that were stored while offline, and the current fragment type and
 * title survive recreation through the saved instance state.
 */
package com.obsalia.infra.app;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.linkedin.android.tracking.v2.Page;
import com.obsalia.Activities;
import com.obsalia.App;
import com.obsalia.BuildSettings;
import com.obsalia.FeatureSettings;
import com.obsalia.categories.CategoriesLoaderService;
import com.obsalia.course.CourseActivity;
import com.obsalia.infra.analytics.AnalyticsTracker;
import com.obsalia.infra.analytics.AppIndexingTracker;
import com.obsalia.infra.api.API;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.BatchRequest;
import com.obsalia.infra.api.Persona;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.dialogs.ErrorDialog;
import com.obsalia.infra.app.dialogs.OnErrorDialogListener;
import com.obsalia.infra.app.dialogs.OnYesNoDialogListener;
import com.obsalia.infra.app.dialogs.YesNoDialog;
import com.obsalia.infra.app.events.ConnectionChangedEvent;
import com.obsalia.infra.app.events.FragmentStartEvent;
import com.obsalia.infra.app.events.OnActivityResultEvent;
import com.obsalia.infra.app.tasks.CustomTask;
import com.obsalia.infra.app.tasks.TaskHelper;
import com.obsalia.infra.model.Email;
import com.obsalia.infra.model.IntSet;
import com.obsalia.infra.network.APIStatusResponseHandler;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.infra.storage.CategoriesDB;
import com.obsalia.infra.utilities.ConnectionHelper;
import com.obsalia.infra.utilities.Utilities;
import com.obsalia.search.SearchActivity;
import com.obsalia.startscreen.LoadCategoriesResponseHandler;
import com.obsalia.startscreen.StartScreenActivity;
import com.obsalia.support.SupportDialog;
import com.obsalia.support.SupportEmailDialog;
import com.video2brain.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import net.hockeyapp.android.Tracking;

import timber.log.Timber;

/**
 * Subclasses get this behaviour by calling through to the lifecycle overrides below; the activity
 * is also the progress dialog's dismiss listener.
 */
public abstract class BaseActivity extends AbstractBaseActivity implements
        DialogInterface.OnDismissListener, Page, TaskHandler {

    /**
     * Holds the fragment type last shown or announced by a FragmentStartEvent; showFragment
     * compares against it to reuse an existing fragment, and it is saved and restored with the
     * instance state.
     */
    protected FragmentFactory.Type currentFragmentType;
    protected String currentFragmentTitle;
    public AnalyticsTracker analyticsTracker;

    private MenuItem searchMenuItem;
    protected SearchView searchView;
    /**
     * True from onStart or onResume until onPause or onStop; onConnectionChanged changes the
     * online or offline display only while it is true.
     */
    private boolean started;
    /**
     * Only one progress dialog is tracked: showProgress creates a new one only when none is
     * showing, and the reference is kept after dismissal.
     */
    private ProgressDialog progressDialog;
    /**
     * Is Categories list fetch started
     */
    boolean categoriesLoading;
    /**
     * Should we check if categories needs refreshing - default=true
     */
    protected boolean autoLoadCategories = true;
    /**
     * Set by needsCategoryRefresh and read by loadCategories, which starts only when it is true
     * and resets it to false before loading.
     */
    private boolean categoriesOutdated;
    public OnShowOnlineOfflineListener onlineOfflineListener;
    protected OnCategoriesStatusChangedListener categoriesListener;

    /**
     * Weak references to background tasks, all cancelled together through TaskHelper in onDestroy.
     */
    public ArrayList<WeakReference<AsyncTask<?, ?, ?>>> asyncTasks;
    protected Toolbar toolbar;
    protected boolean isTablet;
    protected boolean isPortrait;
    public boolean destroyed;
    protected AppIndexingTracker.AppIndexingMetaData appIndexingMetaData;
    private UUID instanceId = UUID.randomUUID();
    private GoogleApiClient googleApiClient;
    /**
     * The callout built by the last menu preparation, taken off before the next one is built.
     */
    private ShowcaseView chromecastShowcase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before confirmLogout or restartToStartScreen run, since both report through
        // it.
        analyticsTracker = App.get(this).component.analyticsTracker();
        isTablet = Utilities.isTablet(this);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        destroyed = false;
        asyncTasks = new ArrayList<>();

        // If building the client fails, googleApiClient stays null and the error is only logged;
        // trackAppIndexing and onStop still pass it on.
        try {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(AppIndex.API);
            googleApiClient = builder.build();
        } catch (Exception e) {
            Timber.e(e);
        }
        // Registered before ensureAppStarted; an activity finished there still reaches onDestroy,
        // which unregisters it.
        getEventBus().register(this);
        ensureAppStarted();
    }

    /**
     * finish() does not stop the caller, so code after this check in a subclass's onCreate still
     * runs even when the start screen was opened.
     */
    public void ensureAppStarted() {
        if (!App.isInitialized()) {
            Timber.d("incorrect app start - finish activity");
            Activities.start(this, StartScreenActivity.class);
            finish();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // The toolbar is optional: layouts without an R.id.toolbar view skip the action bar setup,
        // and with one the action bar's title text is hidden.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getDelegate().getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }

        // Every setContentView call resets the window background to the default, so a subclass
        // wanting the cards background must call setCardsBackground after it.
        setDefaultBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_actions, menu);

        try {
            // A failure while adding the cast button is logged, and the menu is still built with
            // search and visibility rules.
            MenuItem item = super.getCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
            // The route dialog opens only when it is not already showing, so repeated taps don't
            // stack dialogs.
            MenuItemCompat.getActionView(item).setOnClickListener(view -> {
                if (!isCastRouteDialogShowing()) {
                    showCastRouteDialog();
                }
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
        initSearch(menu);
        // The same visibility rules run again in onPrepareOptionsMenu, so invalidateOptionsMenu
        // after a connection change updates them.
        updateMenuVisibility(menu);
        return true;
    }

    /**
     * Runs on every menu preparation. The CHROMECAST flag is set only from the showcase listener,
     * so the callout is built again on each preparation until that callback has run; the new one
     * replaces the previous one.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateMenuVisibility(menu);

        // The callout is built only while the CHROMECAST feature is not marked shown, and only
        // when there is an action bar and a visible cast item to point at.
        if (!App.get(this).component.featureSettings().isShown(FeatureSettings.Feature.CHROMECAST)) {
            ActionBar actionBar = getDelegate().getSupportActionBar();

            if (actionBar == null) return true;

            MenuItem item = menu.findItem(R.id.media_route_menu_item);
            if (item == null || !item.isVisible()) return true;

            // Only when the action bar shows its home element; otherwise nothing is built and the
            // cast button keeps its route-dialog listener.
            if ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0) {
                // Takes the previous preparation's callout out of its parent so repeated
                // invalidations don't stack overlays.
                if (chromecastShowcase != null && chromecastShowcase.getParent() != null) {
                    ((ViewGroup) chromecastShowcase.getParent()).removeView(chromecastShowcase);
                }
                // Inflated without a parent because it is handed to the builder as the callout's
                // end button.
                Button showcaseButton = (Button) getLayoutInflater().inflate(R.layout.view_showcase_button, null);
                ShowcaseView.Builder sstBuilder = new ShowcaseView.Builder(this);
                sstBuilder.withHoloShowcase();
                // build() adds the view to the window and shows it; the calls below set it up.
                ShowcaseView showcaseView = sstBuilder.build();
                chromecastShowcase = showcaseView;

                ViewTarget target = new ViewTarget(item.getActionView());
                showcaseView.setTarget(target);

                showcaseView.setContentTitle(getString(R.string.call_out_title));

                showcaseView.setContentText(getString(R.string.call_out_chromecast_message));

                showcaseView.setStyle(R.style.ObsaliaShowcaseTheme);

                sstBuilder.replaceEndButton(showcaseButton);

                showcaseView.setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        // Marking the feature shown here is what stops onPrepareOptionsMenu from
                        // building the callout again.
                        App.get(BaseActivity.this)
                                .component
                                .featureSettings()
                                .setShown(FeatureSettings.Feature.CHROMECAST, true);
                    }
                });

                // Replaces the click listener set in onCreateOptionsMenu. From here on, tapping
                // the cast button calls showcaseView.hide() instead of opening the route dialog.
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding leads to onShowcaseViewDidHide above; the cast button keeps this
                        // listener until the menu is created again in onCreateOptionsMenu.
                        showcaseView.hide();
                    }
                });
            }
        }

        return true;
    }

    protected void updateMenuVisibility(@NonNull Menu menu) {
        // Visibility follows the offline flag in app state: search only online, the offline
        // indicator only offline, and filter always hidden here, which subclasses can change by
        // overriding.
        boolean isOffline = getAppState().offline;

        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(!isOffline);
        }

        MenuItem isOnlineItem = menu.findItem(R.id.action_isoffline);
        if (isOnlineItem != null) {
            isOnlineItem.setVisible(isOffline);
        }

        MenuItem filterItem = menu.findItem(R.id.action_filter);
        if (filterItem != null) {
            filterItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up navigation rebuilds the parent back stack when the parent belongs to another
            // task, otherwise clears back to the existing parent instance.
            case android.R.id.home:
                try {
                    Intent intent = NavUtils.getParentActivityIntent(this);
                    if (NavUtils.shouldUpRecreateTask(this, intent)) {
                        TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(intent)
                                .startActivities();
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        NavUtils.navigateUpTo(this, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during up navigation ends in finish(), so the button still
                    // leaves the screen.
                    finish();
                }
                handled = true;
                break;
            case R.id.action_search:
                openSearch(true);
                handled = true;
                break;
            case R.id.action_login:
                // Inside a course screen, login is opened with that course passed along.
                if (this instanceof CourseActivity) {
                    Activities.showLogin(this, ((CourseActivity) this).course);
                } else {
                    Activities.showLogin(this);
                }
                handled = true;
                break;
            case R.id.action_support:
                // A build setting picks between SupportEmailDialog and SupportDialog, each shown
                // with its class name as the fragment tag.
                if (BuildSettings.isSupportEmailForm()) {
                    new SupportEmailDialog().show(getSupportFragmentManager(), "SupportEmailDialog");
                } else {
                    new SupportDialog().show(getSupportFragmentManager(), "SupportDialog");
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Closes any progress dialog first so it is not left over the previous screen.
        dismissProgress();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        trackAppIndexing();
        // Rebuilding the menu on each start reapplies offline visibility and the callout check.
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also set here, so the flag is true again after a pause that had no stop.
        started = true;
        // Session and kiosk checks run, then app state is refreshed, before getAppState().offline
        // decides between online and offline display.
        checkKioskTimeout();
        refreshAppState();

        Tracking.startUsage(this);

        updateResumeState();

        // When a listener is set it takes over: online it gets onShowOnline, and offline no toast
        // is shown here.
        if (!getAppState().offline) {
            if (onlineOfflineListener != null) {
                onlineOfflineListener.onShowOnline();
            } else {
                showOnlineContent();
            }
        } else {
            if (onlineOfflineListener == null) {
                showOfflineMessage();
            }
        }
    }

    @Override
    public void onPause() {
        Tracking.stopUsage(this);

        // Clearing focus and collapsing the search item keeps the expanded search and its focus
        // from surviving the pause.
        if (searchView != null) {
            searchView.clearFocus();
        }

        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }

        started = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        // The indexing call and googleApiClient.disconnect() only run when metadata was set, and
        // their exceptions are only printed.
        if (appIndexingMetaData != null) {
            try {
                AppIndex.AppIndexApi.end(googleApiClient, appIndexingMetaData.action);
                googleApiClient.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        started = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Set before anything is torn down; it is public so code outside this class can check it.
        destroyed = true;
        // Pending requests on getApi().client are cancelled, then tracked tasks, then the bus
        // registration from onCreate is undone.
        cancelRequests();
        TaskHelper.cancelTasks(asyncTasks);
        getEventBus().unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        getLifecycleHelper().release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also posted on the event bus as OnActivityResultEvent, so other subscribers
        // receive them.
        getEventBus().post(new OnActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The title falls back to null when it was not saved.
        currentFragmentTitle = savedInstanceState.getString("currentFragmentTitle", null);
        // The type is filled only when nothing set it earlier, so a type already assigned before
        // restore, for instance from a FragmentStartEvent, is kept.
        if (savedInstanceState.containsKey("currentFragmentType") && currentFragmentType == null) {
            currentFragmentType = (FragmentFactory.Type) savedInstanceState.getSerializable("currentFragmentType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-null values are written, which matches the null default and the containsKey
        // check in onRestoreInstanceState.
        if (currentFragmentTitle != null) {
            outState.putString("currentFragmentTitle", currentFragmentTitle);
        }
        if (currentFragmentType != null) {
            outState.putSerializable("currentFragmentType", currentFragmentType);
        }
        super.onSaveInstanceState(outState);
    }

    public void onEvent(@NonNull ConnectionChangedEvent event) {
        onConnectionChanged(event.connected);
    }

    public void onEvent(@NonNull FragmentStartEvent event) {
        // Events with a null type are ignored, so the last known type stays.
        if (event.fragmentType != null) {
            currentFragmentType = event.fragmentType;
        }
    }

    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            // On reconnect, categories reload only when auto loading is on and
            // needsCategoryRefresh finds them outdated; that call also sets the flag
            // loadCategories checks.
            if (autoLoadCategories && needsCategoryRefresh(false)) {
                Timber.d("connection status changed, load categories");
                loadCategories();
            }
            // Reads every logged support email by column position; an empty table leaves the
            // cursor after the last row at once, so the list stays empty and no dialog is shown.
            Cursor cursor = getEmailLogDB().db.rawQuery("SELECT * FROM emailSentLog", null);
            cursor.moveToFirst();

            ArrayList<Email> emails = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                Email email = new Email(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4));
                emails.add(email);
                cursor.moveToNext();
            }
            cursor.close();

            int count = emails.size();
            if (count != 0) {

                // For example, three stored emails give the plural string for quantity 3 with 3 as
                // its argument.
                String message = getResources().getQuantityString(R.plurals.support_send_offline_logged_emails, count, count);
                String ok = getString(R.string.support_confirm_send_emails);
                YesNoDialog dialog = YesNoDialog.newInstance(null, message, ok);
                dialog.setListener(new OnYesNoDialogListener() {
                    @Override
                    public void onYes() {
                        ConnectivityHandler handler = App.get(BaseActivity.this)
                                .component
                                .connectivityHandler();

                        // The device summary is built once for all emails: Android release,
                        // manufacturer, model and app version name and code, joined by "|".
                        int build = App.get(handler.context).getVersionCode();
                        String appVersion = App.get(handler.context).getVersionName();
                        String deviceSummary = "Android " + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|App v" + appVersion + "-" + build;
                        // Each email is sent with its own response handler, so each one succeeds
                        // or fails on its own.
                        for (final Email email : emails) {
                            APIStatusResponseHandler responseHandler = new APIStatusResponseHandler(handler.context);
                            responseHandler.setOnResponseListener(new BaseResponseHandler.OnResponseListener() {

                                @Override
                                public void onSuccess(@NonNull Object response) {
                                    // Only a successful send deletes that email's row; failed
                                    // sends stay in the log and are offered again on the next
                                    // reconnect.
                                    BaseActivity.this.getEmailLogDB().db.delete("emailSentLog", "_id = ?", new String[]{String.valueOf(email.id)});
                                }

                                @Override
                                public void onError(@NonNull Exception error) {
                                }
                            });
                            handler.feedbackClient.sendFeedback(responseHandler, email.subject, email.message, deviceSummary, email.email);
                        }
                    }

                    @Override
                    public void onNo() {
                        // Declining deletes every row in the log, not only the emails counted in
                        // the message.
                        BaseActivity.this.getEmailLogDB().db.delete("emailSentLog", null, null);
                    }
                });
                // Committed allowing state loss, since a reconnect may come while this activity is
                // stopped; the dialog then shows when it starts again.
                getSupportFragmentManager().beginTransaction().add(dialog, "ConfirmSendFeedbackDialog").commitAllowingStateLoss();
            }
            // The online display is updated only while started; when a listener is set, only it is
            // notified.
            if (started) {
                if (onlineOfflineListener != null) {
                    onlineOfflineListener.onShowOnline();
                } else {
                    showOnlineContent();
                }
            }
        } else {
            if (started) {
                if (onlineOfflineListener == null) {
                    showOfflineMessage();
                }
            }
        }
        // Rebuilds the menu so search and the offline indicator follow the new connection state.
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Empty hook for subclasses, called when the screen is online and no onlineOfflineListener is
     * set.
     */
    public void showOnlineContent() {
    }

    /**
     * Default offline reaction; onResume and onConnectionChanged call it only when no listener is
     * set.
     */
    public void showOfflineMessage() {
        Timber.d("onshowoffline");
        Toast.makeText(this, R.string.offline_status, Toast.LENGTH_LONG).show();
    }

    /**
     * Set default background to window
     */
    public final void setDefaultBackground() {
        getWindow().setBackgroundDrawableResource(R.drawable.default_bg);
    }

    /**
     * Set background to window that is meant to contain cards
     */
    public final void setCardsBackground() {
        getWindow().setBackgroundDrawableResource(R.drawable.cards_bg);
    }

    /**
     * Hide top drop shadow
     */
    public void hideTopShadow() {
        // Layouts without a top_shadow view are left unchanged.
        View view = findViewById(R.id.top_shadow);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Show top drop shadow
     */
    public final void showTopShadow() {
        View view = findViewById(R.id.top_shadow);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    // HTTP
    protected void cancelRequests() {
        // Cancels all requests queued on the API client returned by getApi().
        getApi().client.cancelAll();
    }

    // Search
    protected void initSearch(@NonNull Menu menu) {
        // Expects the inflated menu to contain a search item whose action view is a SearchView.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Falls back to SearchActivity's searchable configuration when this activity declares
        // none, so search works from every screen.
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        if (info == null) {
            info = searchManager.getSearchableInfo(new ComponentName(getApplicationContext(), SearchActivity.class));
        }
        searchView.setSearchableInfo(info);
        searchView.setQueryRefinementEnabled(true);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting clears the stored query and returns false, leaving the SearchView to
                // send its default search intent.
                getAppState().searchQuery = "";
                return false;
            }

            @Override
            public boolean onQueryTextChange(@NonNull String newText) {
                // Every text change is mirrored into app state.
                getAppState().searchQuery = newText;
                return false;
            }
        });
    }

    public void openSearch(boolean focus) {
        // Relies on searchMenuItem, which is only assigned once initSearch has run during menu
        // creation.
        MenuItemCompat.expandActionView(searchMenuItem);
        if (searchView != null && focus) {
            searchView.requestFocus();
        }
    }

    protected final void handleSearchIntent(@NonNull Intent intent) {
        // Non-search intents are ignored; a search query is forwarded to SearchActivity under the
        // "query" extra.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Timber.d("handleIntent with query: %s", query);
            Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
            searchIntent.putExtra("query", query);
            startActivity(searchIntent);
        }
    }

    // Logout
    protected final void confirmLogout() {
        // Title and confirm button both use the logout string; the message switches to the offline
        // variant when the app is offline.
        YesNoDialog dialog = YesNoDialog
                .newInstance(getString(R.string.logout),
                        getString(getAppState().offline ? R.string.logout_confirm_offline : R.string.logout_confirm),
                        getString(R.string.logout));
        dialog.setListener(new OnYesNoDialogListener() {

            @Override
            public void onYes() {
                logout();
            }

            @Override
            public void onNo() {
            }
        });
        dialog.markDestructive();
        dialog.show(getSupportFragmentManager(), "ConfirmLogoutDialog");
        // The page view is tracked when the dialog is shown, whether or not logout is then
        // confirmed.
        analyticsTracker.trackPageView("/logout/");
    }

    public final void logout() {
        // Success and failure of the server call end the same way, so the user is logged out
        // locally even when the request fails.
        showProgress(getString(R.string.logout));
        APIStatusResponseHandler handler = new APIStatusResponseHandler(this);
        handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener() {
            @Override
            public void onSuccess(@NonNull Object response) {
                dismissProgress();
                restartToStartScreen();
            }

            @Override
            public void onError(@NonNull Exception error) {
                dismissProgress();
                restartToStartScreen();
            }
        });
        getApi().client.request(APIEndpoint.logout(), RequestParams.EMPTY, handler);
    }

    protected final void restartToStartScreen() {
        // The stored user is cleared before the start screen opens with RESET_USER set and
        // FLAG_ACTIVITY_CLEAR_TOP.
        analyticsTracker.trackEvent("authentication", "logout");
        Bundle bundle = new Bundle();
        bundle.putBoolean("RESET_USER", true);
        Activities.clearUser(this);
        Activities.start(this, StartScreenActivity.class, true, true,
                Intent.FLAG_ACTIVITY_CLEAR_TOP, null, bundle);
    }

    // Fragment
    public final Fragment showFragment(@NonNull FragmentFactory.Type type, @Nullable String title, @Nullable Bundle args) {
        // Shows the fragment without adding it to the back stack.
        return showFragment(type, title, args, false);
    }

    public final Fragment showFragment(@NonNull FragmentFactory.Type type, @Nullable String title, @Nullable Bundle args, boolean addToBackStack) {
        // The comparison, tag and factory below all use the resolved type, not the one passed in.
        type = FragmentFactory.resolveType(this, type);
        currentFragmentTitle = title;
        Fragment fragment;
        // For example, asking again for the current type while its fragment is still attached
        // under that tag returns the existing fragment; args are ignored then, though
        // currentFragmentTitle is updated.
        if (currentFragmentType != null && currentFragmentType.equals(type)) {
            fragment = getSupportFragmentManager().findFragmentByTag(type.toString());
            if (fragment != null) {
                Timber.d("fragment already in use, re-use: %s", currentFragmentTitle);
                return fragment;
            }
        }
        currentFragmentType = type;

        // A null bundle is replaced with a new one; a passed bundle is changed in place with the
        // "title" key added.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("title", title);
        fragment = FragmentFactory.newFragment(this, type);
        fragment.setArguments(args);

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag is type.toString(), which the reuse lookup above depends on.
            ft.replace(R.id.fragment_container, fragment, type.toString());
            if (addToBackStack) ft.addToBackStack(type.toString());
            ft.commit();
        } catch (Exception e) {
            // A failed commit, such as one after state was saved, is only printed; the fragment is
            // still returned and currentFragmentType already names its type.
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * Tags the fragment with its title rather than a type and leaves currentFragmentType
     * unchanged, so showFragment's reuse lookup won't find it; with null args the fragment's
     * arguments are left as they are.
     */
    public final void replaceFragment(@NonNull Fragment fragment, @Nullable String title, @Nullable Bundle args) {
        currentFragmentTitle = title;
        if (args != null) {
            args.putString("title", title);
            fragment.setArguments(args);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, title);
        ft.commit();
    }

    // Error Dialog
    public final void showErrorDialog(@Nullable String title, @NonNull String message) {
        // Uses a listener that does nothing on close.
        showErrorDialog(title, message, new OnErrorDialogListener() {
            @Override
            public void onClose() {
            }
        });
    }

    public final void showErrorDialog(@Nullable String title, @NonNull String message,
                                      @NonNull OnErrorDialogListener listener) {
        // Progress is dismissed first so the error is not shown under a spinner; a failure to show
        // the dialog is only printed.
        dismissProgress();
        FragmentManager fm = getSupportFragmentManager();
        ErrorDialog dialog = ErrorDialog.newInstance(title, message);
        dialog.listener = listener;
        try {
            dialog.show(fm, "message_dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean isErrorDialogShowing() {
        boolean result = false;

        try {
            // Uses the same "message_dialog" tag as showErrorDialog; a dialog that is added but
            // not visible counts as not showing.
            Fragment f = getSupportFragmentManager().findFragmentByTag("message_dialog");
            if (f != null && f.isVisible()) result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Dialog
    public final void showLoading() {
        showProgress(getString(R.string.loading));
    }

    private void showProgress(@NonNull String message) {
        // For example, a second call while the first dialog is up keeps the first dialog and its
        // message; the new message is dropped.
        if (!isProgressShowing()) {
            ContextThemeWrapper ctw;
            // Before Lollipop the context is wrapped in a dialog theme; later versions use the
            // activity's own theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ctw = new ContextThemeWrapper(this, R.style.Theme_Obsalia_Dialog_Alert_NoSize);
            } else {
                ctw = this;
            }
            progressDialog = new ProgressDialog(ctw);
            progressDialog.setMessage(message);
            // Back cancels the dialog, but touching outside it does not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(this);
            progressDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public void dismissProgress() {
        // Does nothing when no progress dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    // Obsalia API
    protected final boolean needsCategoryRefresh(boolean isForced) {
        // Example: a last update three days ago is before twoDaysAgo, so with a connection and no
        // running loader the categories are outdated; updated yesterday with 30 categories they
        // are still outdated since 30 < 40; with 50 they are not. Forcing skips every check,
        // including connectivity and a running loader.
        if (!isForced) {
            long lastUpdated = getSettings().getCategoriesLastUpdated();
            long now = System.currentTimeMillis();
            long twoDaysAgo = now - (2 * DateUtils.DAY_IN_MILLIS);
            Cursor c = getCategoriesDB().database.rawQuery("SELECT COUNT(*) FROM category", null);
            c.moveToFirst();
            int categoryCount = 0;
            // COUNT(*) yields a single row, so the loop reads it once.
            while (!c.isAfterLast()) {
                categoryCount = c.getInt(0);
                c.moveToNext();
            }
            c.close();
            categoriesOutdated = ConnectionHelper.isConnected(this) // connected
                    && (lastUpdated < twoDaysAgo || categoryCount < 40) // outdated
                    && !CategoriesLoaderService.isLoading(); // not loading
        } else {
            categoriesOutdated = true;
        }
        return categoriesOutdated;
    }

    protected final void loadCategories() {
        // Three guards: no fetch already started here, the loader service idle, and the flag set
        // by needsCategoryRefresh. Clearing the flag at once makes a second call before the task
        // finishes do nothing.
        if (!categoriesLoading && !CategoriesLoaderService.isLoading() && categoriesOutdated) {
            Timber.d("Categories outdated. Loading categories...");
            categoriesOutdated = false;
            new CustomTask(this) {
                @Override
                protected Object doInBackground(Object[] params) {
                    // Clears the local category tables off the main thread; the listener hears
                    // onCategoriesDbUpdated once that is done.
                    CategoriesDB.clearAll(getCategoriesDB().database);

                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {

                    if (categoriesListener != null) {
                        categoriesListener.onCategoriesDbUpdated();
                    }

                    // Set on the main thread after clearing and reset when either response
                    // arrives.
                    categoriesLoading = true;
                    LoadCategoriesResponseHandler handler = new LoadCategoriesResponseHandler(BaseActivity.this);
                    handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener() {
                        @Override
                        public void onSuccess(@NonNull Object response) {
                            categoriesLoading = false;
                            if (categoriesListener != null) {
                                // On success the listener hears started, the loader service is
                                // launched, then completed right away, before the service has done
                                // its work.
                                categoriesListener.onCategoriesFetchStarted();
                            }
                            startService(new Intent(BaseActivity.this, CategoriesLoaderService.class));
                            if (categoriesListener != null) {
                                categoriesListener.onCategoriesFetchCompleted();
                            }
                        }

                        @Override
                        public void onError(@NonNull Exception error) {
                            categoriesLoading = false;
                            if (categoriesListener != null) {
                                categoriesListener.onCategoriesFetchFailed();
                            }
                        }
                    });

                    API api = getApi();
                    BatchRequest request = new BatchRequest();
                    // A batch holding one categories request, with "ByCourseCount" and "desc"
                    // passed as parameters.
                    request.add(APIEndpoint.categories(),
                            RequestParams.create(new IntSet(new int[]{1}), "ByCourseCount", "desc"));
                    api.client.request(APIEndpoint.batch(), RequestParams.fromBatch(request), handler);
                }
            }.execute();
        }
    }

    /**
     * Send the user to the start screen when the session is invalid and log out a kiosk user
     * who has been inactive for too long
     */
    public void checkKioskTimeout() {
        try {
            // Nothing is checked when logged out or offline, and any exception is printed and
            // ignored.
            if (!getAppState().isLoggedIn() || getAppState().offline) return;

            // A logged-in state without a user object opens the start screen without clearing the
            // user, and this activity is not finished.
            if (getAppState().user == null) {
                Activities.start(this, StartScreenActivity.class);
            } else {
                if (!Activities.isSessionValid(getApplicationContext())) {
                    Activities.clearUser(this);
                    Activities.start(this, StartScreenActivity.class);
                } else if (Persona.isKioskUser(this) && !Persona.isKioskSessionActive(this)) {
                    Timber.d("Kiosk user logged out because of inactive timeout");
                    confirmLogout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAppState() {
        App.refreshState(this);
    }

    // App Indexing
    public final void trackAppIndexing() {
        // Runs from onStart with whatever appIndexingMetaData holds then; onStop ends the indexing
        // only when that field is non-null.
        AppIndexingTracker.startTracking(googleApiClient, appIndexingMetaData);
    }

    /**
     * Callbacks from loadCategories: DbUpdated after the local clear, FetchStarted and
     * FetchCompleted back to back on success, FetchFailed on error.
     */
    public interface OnCategoriesStatusChangedListener {
        public void onCategoriesDbUpdated();

        public void onCategoriesFetchStarted();

        public void onCategoriesFetchFailed();

        public void onCategoriesFetchCompleted();
    }

    public final void finishActionMode(ActionMode mCurrentMode) {
        // Skipped during configuration changes, so the action mode is left open across them.
        if (!isChangingConfigurations() && mCurrentMode != null) {
            mCurrentMode.finish();
        }
    }
}
