package com.obsalia.infra.api;

import android.content.Context;

import com.video2brain.R;

/**
 * Category ids with a special meaning in the app.
 */
public final class CategoriesMapper {

    private CategoriesMapper() {
    }

    /**
     * The category that lists never show (a catch-all the API sends along with the real ones).
     */
    public static int getExcludedCategoryId(Context context) {
        return context.getResources().getInteger(R.integer.excluded_category_id);
    }
}
