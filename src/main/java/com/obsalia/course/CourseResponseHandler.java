/*
 * Converts the data node of an API answer into one Course with the app component's ObjectMapper,
 * for CourseActivity's course and toggle requests.
 */
package com.obsalia.course;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obsalia.App;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.network.BaseResponseHandler;

/** Reads one Course from the data of an API answer. */
public class CourseResponseHandler extends BaseResponseHandler {
    private final Context appContext;

    public CourseResponseHandler(@NonNull Context context) {
        super(context);
        // Keeps the application context rather than the one passed in, and uses it in
        // parseResponse to reach the app component.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Object parseResponse(@NonNull APIResponse response) {
        return App.get(appContext).component.objectMapper().convertValue(response.data, Course.class);
    }
}
