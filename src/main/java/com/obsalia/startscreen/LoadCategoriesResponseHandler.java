package com.obsalia.startscreen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsalia.App;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.component.AppComponent;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.infra.storage.CategoriesDB;

import java.util.List;

/**
 * Reads the categories from the answer to BaseActivity's batch request and stores them.
 */
public class LoadCategoriesResponseHandler extends BaseResponseHandler {

    @NonNull private final ObjectMapper objectMapper;
    @NonNull private final CategoriesDB categoriesDB;

    public LoadCategoriesResponseHandler(@NonNull Context context) {
        super(context);
        AppComponent component = App.get(context).component;
        objectMapper = component.objectMapper();
        categoriesDB = component.categoriesDB();
    }

    /**
     * A batch's data holds each request's data in order (null if failed), categories first.
     * Throws IllegalArgumentException without a category list.
     */
    @Override
    public Object parseResponse(@NonNull APIResponse response) {
        JsonNode data = response.json.path(0);
        if (!data.isArray()) {
            throw new IllegalArgumentException("batch answer without categories");
        }
        List<Category> categories = objectMapper.convertValue(data, new TypeReference<List<Category>>() {
        });
        categoriesDB.saveCategories(categories);
        return categories;
    }
}
