/*
 * A dialog that fetches the courses of the author named in its arguments and lists their titles;
 * tapping a row opens that course and closes the dialog. newInstance stores authorId, onCreateView
 * builds the list and sends the request, and the response listener refills the shared courses list
 * and the adapter together. showMessage then hides the loading indicator and shows an empty note,
 * an error note or nothing. A nested handler turns the API's data node into a list of Course.
 */
package com.obsalia.courses;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obsalia.infra.model.Course;
import com.obsalia.infra.network.BaseResponseHandler;
import com.video2brain.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the courses of one author from the API; a tap opens the course. */
public class CoursesByAuthorDialog extends AppCompatDialogFragment {
    /**
     * Backs the row click: row i of the adapter is courses.get(i), because both are rebuilt
     * together on success.
     */
    private final List<Course> courses = new ArrayList<>();

    /**
     * Use this instead of the constructor, so that authorId is kept in the fragment arguments
     * across recreation.
     */
    public static CoursesByAuthorDialog newInstance(int authorId) {
        Bundle args = new Bundle();
        args.putInt("authorId", authorId);
        CoursesByAuthorDialog dialog = new CoursesByAuthorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog, so the
        // title is set only when a dialog exists.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.courses_by_author_title);
        }
        final View view = inflater.inflate(R.layout.dialog_courses_by_author, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.author_courses_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                CourseIntents.startCourseFromModel(getActivity(), courses.get(position), null);
                dismiss();
            }
        });

        CoursesResponseHandler handler = new CoursesResponseHandler(getContext());
        handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener<List<Course>>() {
            @Override
            public void onSuccess(@NonNull List<Course> result) {
                // The answer can arrive after the fragment has detached; with no activity there is
                // no context for the adapter, so the update is skipped.
                if (getActivity() == null) {
                    return;
                }
                // Clearing first means a repeated answer replaces the list instead of appending to
                // it, which keeps row positions aligned with courses.
                courses.clear();
                courses.addAll(result);
                List<String> titles = new ArrayList<>();
                for (Course course : courses) {
                    titles.add(course.Title);
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
                // Passing 0 hides the message, so a non-empty result shows only the list.
                showMessage(view, titles.isEmpty() ? R.string.courses_by_author_empty : 0);
            }

            @Override
            public void onError(@NonNull Exception error) {
                if (getActivity() != null) {
                    showMessage(view, R.string.loading_error);
                }
            }
        });
        // getArguments expects the bundle set by newInstance; its authorId selects the
        // courses/author/<id> endpoint.
        App.get(getContext()).component.api().client.request(
                APIEndpoint.coursesByAuthor(getArguments().getInt("authorId")), RequestParams.EMPTY, handler);
        return view;
    }

    /**
     * This method is static and takes the root view, so it uses no fragment state; a messageRes of
     * 0 means no message.
     */
    private static void showMessage(@NonNull View view, int messageRes) {
        view.findViewById(R.id.author_courses_loading).setVisibility(View.GONE);
        TextView message = (TextView) view.findViewById(R.id.author_courses_message);
        if (messageRes != 0) {
            message.setText(messageRes);
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the application context, not the one passed in, so a pending request does not hold on
     * to the dialog's activity.
     */
    private static final class CoursesResponseHandler extends BaseResponseHandler {
        private final Context appContext;

        CoursesResponseHandler(@NonNull Context context) {
            super(context);
            this.appContext = context.getApplicationContext();
        }

        @Override
        public Object parseResponse(@NonNull APIResponse response) {
            // The empty anonymous TypeReference subclass carries the generic type List<Course> to
            // Jackson, which a plain class literal cannot express.
            return App.get(appContext).component.objectMapper().convertValue(response.data, new TypeReference<List<Course>>() {
            });
        }
    }
}
