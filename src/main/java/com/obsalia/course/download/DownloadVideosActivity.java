/*
 * Loads a course from the API by the courseId extra and lists the titles of all its videos,
 * chapter by chapter in order, with a count note. The request is sent at the end of onCreate. The
 * CourseResponseHandler's listener either fills the list through showVideos or shows a loading
 * error, and both paths hide the loading indicator. The courseName extra titles the screen until
 * the loaded course's title replaces it.
 */
package com.obsalia.course.download;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalia.course.CourseResponseHandler;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.model.Chapter;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Video;
import com.obsalia.infra.network.BaseResponseHandler;
import com.video2brain.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the videos of the course in extra courseId (title: extra courseName). */
public class DownloadVideosActivity extends BaseActivity {
    /**
     * Set in onCreate before the request is sent, so the response listener can always use them.
     */
    private TextView noteView;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_videos);
        noteView = (TextView) findViewById(R.id.download_note);
        listView = (ListView) findViewById(R.id.download_list);
        String courseName = getIntent().getStringExtra("courseName");
        if (courseName != null) {
            setTitle(courseName);
        }

        CourseResponseHandler handler = new CourseResponseHandler(this);
        handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener<Course>() {
            @Override
            public void onSuccess(@NonNull Course course) {
                // destroyed comes from BaseActivity; the check skips view updates when the answer
                // arrives after the activity was torn down.
                if (!destroyed) {
                    showVideos(course);
                }
            }

            @Override
            public void onError(@NonNull Exception error) {
                if (!destroyed) {
                    noteView.setText(R.string.loading_error);
                    findViewById(R.id.download_loading).setVisibility(View.GONE);
                }
            }
        });
        // courseId defaults to 0 when the extra is missing, which requests course/0.
        getApi().client.request(APIEndpoint.course(getIntent().getIntExtra("courseId", 0)), RequestParams.EMPTY, handler);
    }

    private void showVideos(@NonNull Course course) {
        setTitle(course.Title);
        List<String> titles = new ArrayList<>();
        // A null chapter list or video list is skipped, so a course without them shows an empty
        // list and a zero count.
        if (course.Chapters != null) {
            for (Chapter chapter : course.Chapters) {
                if (chapter.Videos != null) {
                    for (Video video : chapter.Videos) {
                        titles.add(video.Title);
                    }
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The count is both the plural selector and the format argument; for example, 3 videos
        // picks the plural form and fills in 3.
        noteView.setText(getResources().getQuantityString(R.plurals.download_videos_note, titles.size(), titles.size()));
        findViewById(R.id.download_loading).setVisibility(View.GONE);
    }
}
