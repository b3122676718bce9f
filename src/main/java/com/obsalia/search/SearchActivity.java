/*
 * Runs one search per intent: search reads the query, resets the screen and sends the request. Its
 * listener fills two parallel collections, courses for the click handler and adapter for the
 * titles shown. The query field holds the latest searched text, and each listener compares its own
 * captured text against it, so replies to superseded searches are ignored. SearchResponseHandler
 * turns the API response data into the course list the listener receives.
 */
package com.obsalia.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.obsalia.App;
import com.obsalia.course.CourseIntents;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.network.BaseResponseHandler;
import com.video2brain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the courses the API finds for the "query" extra; tapping one opens it.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Kept in the same order as the adapter's titles, so a list position indexes this list
     * directly.
     */
    private final List<Course> courses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    /**
     * Also used in the no-results message.
     */
    private String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        emptyView = (TextView) findViewById(R.id.search_empty);
        // Holds course titles only; the Course objects stay in courses.
        adapter = new ArrayAdapter<>(this, R.layout.list_item_search_course);
        ListView listView = (ListView) findViewById(R.id.search_results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseIntents.startCourseFromModel(SearchActivity.this, courses.get(position), view);
            }
        });

        search(getIntent());
    }

    /** singleTop: a new search while on top. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see the new query rather than the first one.
        setIntent(intent);
        search(intent);
    }

    private void search(@NonNull Intent intent) {
        // SearchManager.QUERY is "query" too.
        String text = intent.getStringExtra("query");
        // A missing extra is searched as an empty string, and surrounding spaces are dropped, so "
        // java " searches and titles as "java".
        final String searched = text == null ? "" : text.trim();
        query = searched;
        setTitle(getString(R.string.search_title, searched));
        // Both lists are cleared together before the request so they stay aligned.
        courses.clear();
        adapter.clear();
        emptyView.setText(R.string.search_searching);
        // Stays visible with the searching text until a reply arrives.
        emptyView.setVisibility(View.VISIBLE);

        SearchResponseHandler handler = new SearchResponseHandler(this);
        handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> result) {
                // An answer to an earlier query is dropped.
                if (searched.equals(query)) {
                    showCourses(result);
                }
            }

            @Override
            public void onError(Exception error) {
                // Only the text changes here; the view is still visible from search().
                if (searched.equals(query)) {
                    emptyView.setText(R.string.search_failed);
                }
            }
        });
        getApi().client.request(APIEndpoint.search(), RequestParams.of("query", searched), handler);
    }

    private void showCourses(@NonNull List<Course> result) {
        // Appends to lists that search() cleared before the request.
        courses.addAll(result);
        for (Course course : result) {
            adapter.add(course.getTitle());
        }
        // The text is set even when results exist, because visibility decides whether it shows;
        // with 0 courses it shows search_no_results with the query.
        emptyView.setText(getString(R.string.search_no_results, query));
        emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Data: the found courses. */
    static class SearchResponseHandler extends BaseResponseHandler {

        SearchResponseHandler(@NonNull Context context) {
            super(context);
        }

        @Override
        public Object parseResponse(@NonNull APIResponse response) {
            // Jackson's convertValue maps response.data into List<Course>; the TypeReference
            // subclass keeps the element type that erasure would otherwise lose.
            return App.get(context).component.objectMapper().convertValue(response.data, new TypeReference<List<Course>>() {
            });
        }
    }
}
