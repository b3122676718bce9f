package com.obsalia.infra.utilities;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;

/**
 * Calls whose platform form changed between Android versions.
 */
public final class CompatUtils {

    private CompatUtils() {
    }

    /**
     * HTML to styled text with the legacy rules on every version; null gives "".
     */
    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(@Nullable String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
