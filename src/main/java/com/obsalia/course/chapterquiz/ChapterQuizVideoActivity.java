/*
 * Shows one course video in a reused player fragment: it reads the course and video id from the
 * intent, looks the video up, titles the screen with the course, and hands the video's title and
 * image to VideoPlayerFragment. The fragment is looked up by tag first, so a recreated activity
 * reuses the one the fragment manager restored.
 */
package com.obsalia.course.chapterquiz;

import android.os.Bundle;

import com.obsalia.course.CourseActivity;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Video;
import com.obsalia.videoplayer.VideoPlayerFragment;
import com.video2brain.R;

/** CHAPTER_QUIZ_VIDEO: the player poster of video keyVideoId of course keyCourse. */
public class ChapterQuizVideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        Course course = getIntent().getParcelableExtra("keyCourse");
        // The id defaults to 0 when the extra is absent, and the course goes to findVideo before
        // the null check below, so video is checked before it is used.
        Video video = CourseActivity.findVideo(course, getIntent().getIntExtra("keyVideoId", 0));
        if (course != null) {
            setTitle(course.Title);
        }

        VideoPlayerFragment player = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("videoPlayer");
        if (player == null) {
            player = new VideoPlayerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, player, "videoPlayer")
                    .commit();
        }
        // This runs on every onCreate, including after a restore, so the poster is set again each
        // time.
        if (video != null) {
            player.showVideo(video.Title, video.Image);
        }
    }
}
