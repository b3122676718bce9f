/*
 * Stand-in for a Google Play services app indexing Action (not served by any registry): a plain
 * holder of the action type, the page title and its URL.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public final String type;
    public final String title;
    public final Uri url;

    public Action(String type, String title, Uri url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " \"" + title + "\" " + url;
    }
}
