/*
 * Turns the data of an API response into a list of categories, stores them in the categories
 * database, then returns them. If the data cannot be converted, the stack trace is printed and an
 * empty list is returned.
 */
package com.obsalia.categories;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.infra.storage.CategoriesDB;

import java.util.ArrayList;
import java.util.List;

public class CategoriesLoaderResponseHandler extends BaseResponseHandler {
    @NonNull private final ObjectMapper objectMapper;
    @NonNull private final CategoriesDB categoriesDb;

    public CategoriesLoaderResponseHandler(
            @NonNull Context context,
            @NonNull CategoriesDB categoriesDb,
            @NonNull ObjectMapper objectMapper) {
        super(context);
        this.objectMapper = objectMapper;
        this.categoriesDb = categoriesDb;
    }

    private ArrayList<Category> parseCategories(@NonNull APIResponse response) {
        ArrayList<Category> categories = new ArrayList<>();

        try {
            // convertValue maps the response's data tree onto Category objects. The cast relies on
            // Jackson building an ArrayList for a List target.
            categories = (ArrayList<Category>) objectMapper.convertValue(response.data, new TypeReference<List<Category>>() {
            });
            // Skipped when conversion throws, so nothing is saved from a failed parse.
            categoriesDb.saveCategories(categories);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return categories;
    }

    @Override
    public final Object parseResponse(@NonNull APIResponse response) {
        return parseCategories(response);
    }
}
