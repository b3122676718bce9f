/*
 * Stand-in for the Cast Companion Library's cast manager and media route button (not served by
 * any registry). It plays a device with no cast receivers around: the menu item gets a visible
 * cast button, and the route dialog says that no cast devices were found.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

public class BaseCastManager {

    private static final String TAG = "BaseCastManager";
    private static BaseCastManager instance;

    private final Context context;
    private Dialog routeDialog;

    private BaseCastManager(Context context) {
        this.context = context;
    }

    /**
     * The one manager of the application (a test run makes a new application per test).
     */
    public static synchronized BaseCastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BaseCastManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives the menu item menuResourceId a cast button as its action view and makes it visible.
     * Throws IllegalArgumentException when the menu has no such item.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        Button button = new Button(context);
        button.setText("Cast");
        button.setContentDescription("Cast");
        item.setActionView(button);
        item.setVisible(true);
        return item;
    }

    public boolean isRouteDialogShowing() {
        return routeDialog != null && routeDialog.isShowing();
    }

    /**
     * Shows the route chooser, which finds no devices.
     */
    public void showRouteDialog(Activity activity) {
        Log.i(TAG, "route dialog: no cast devices found");
        routeDialog = new AlertDialog.Builder(activity)
                .setTitle("Cast")
                .setMessage("No cast devices found")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        routeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                routeDialog = null;
            }
        });
        routeDialog.show();
    }
}
