/*
 * Builds the course outline as rows below a header. setCourse may run before or after the view
 * exists, so the course is kept in a field and shown by whichever of setCourse and onCreateView
 * runs last. Each rebuild keeps the first child of course_entries, removes the rest, and adds a
 * bold chapter row per chapter, a normal row per video and an italic quiz row when the chapter has
 * an assessment id. Video rows ask the parent CourseVideoplayerFragment to play, and quiz rows
 * call CourseActivity.openChapterQuiz.
 */
package com.obsalia.course;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalia.infra.model.Chapter;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Video;
import com.video2brain.R;

/** The course header (CourseInfoView), then each chapter with its videos and its quiz row. */
public class CourseEntriesFragment extends Fragment {
    @Nullable
    private Course course;
    private CourseInfoView courseInfoView;
    private ViewGroup entriesView;
    /**
     * The expanded state lives only in this field and starts collapsed for each new instance.
     */
    private boolean infoExpanded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_entries, container, false);
        entriesView = (ViewGroup) view.findViewById(R.id.course_entries);
        courseInfoView = (CourseInfoView) view.findViewById(R.id.course_info);
        // The cast requires the fragment to be hosted by CourseActivity.
        courseInfoView.setCourseActivity((CourseActivity) getActivity());
        courseInfoView.getClickableArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoExpanded = !infoExpanded;
                courseInfoView.setViewExpanded(infoExpanded);
            }
        });
        // Shows a course that was set before the view existed.
        if (course != null) {
            showCourse();
        }
        return view;
    }

    public void setCourse(@NonNull Course course) {
        this.course = course;
        // Without a view, the course is only stored until onCreateView shows it.
        if (getView() != null) {
            showCourse();
        }
    }

    private void showCourse() {
        courseInfoView.setCourse(course);
        // Rows from an earlier course are removed so they are not duplicated. Example: 1 first
        // child plus 10 rows gives removeViews(1, 10), and a lone first child gives a count of 0.
        entriesView.removeViews(1, entriesView.getChildCount() - 1);
        // A course without chapters shows only the header.
        if (course.Chapters == null) {
            return;
        }
        for (int i = 0; i < course.Chapters.size(); i++) {
            final Chapter chapter = course.Chapters.get(i);
            // A final copy of the index is captured by the quiz row's listener.
            final int chapterIndex = i;
            addRow(chapter.Title, Typeface.BOLD, null);
            if (chapter.Videos != null) {
                for (final Video video : chapter.Videos) {
                    addRow(video.Title, Typeface.NORMAL, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CourseVideoplayerFragment) getParentFragment()).playVideo(video);
                        }
                    });
                }
            }
            // Uses the same non-empty check as openChapterQuiz, so every quiz row opens a quiz.
            if (chapter.AssessmentId != null && chapter.AssessmentId.length() > 0) {
                addRow(getString(R.string.course_chapter_quiz), Typeface.ITALIC, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CourseActivity) getActivity()).openChapterQuiz(chapterIndex);
                    }
                });
            }
        }
    }

    private void addRow(@Nullable String text, int style, @Nullable View.OnClickListener listener) {
        // Inflated with entriesView for layout params but not attached, so it is added only once
        // by addView.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_item_course_entry, entriesView, false);
        row.setText(text);
        row.setTypeface(null, style);
        // Chapter rows pass no listener and get no click handler.
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        entriesView.addView(row);
    }
}
