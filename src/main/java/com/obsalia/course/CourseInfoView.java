/*
 * Shows a course header panel: it inflates view_course_info into itself, binds the children
 * through CourseInfoViewHolder and fills them from a Course. The hosting CourseActivity is kept in
 * a WeakReference set by setCourseActivity. The four action-button handlers do nothing while that
 * reference is unset or cleared. setData rebuilds the facts line and refreshes the download,
 * playlist, bookmark and audio-only buttons on each call. It fills title, description, authors and
 * tag rows only once, when the title is still empty and the activity is reachable. setViewExpanded
 * and setIsExpandable switch between a collapsed header with an icon and the expanded info
 * section.
 */
package com.obsalia.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.Activities;
import com.obsalia.App;
import com.obsalia.course.download.DownloadVideosActivity;
import com.obsalia.courses.CoursesByAuthorDialog;
import com.obsalia.infra.api.Persona;
import com.obsalia.infra.model.Author;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.CourseEntry;
import com.obsalia.infra.utilities.StringFormatHelper;
import com.obsalia.infra.utilities.Utilities;
import com.obsalia.infra.widgets.buttons.IconButton;
import com.obsalia.infra.widgets.images.ExtendedImageView;
import com.obsalia.v2b.V2BPersona;
import com.video2brain.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CourseInfoView extends LinearLayout {
    private LayoutInflater inflater;
    CourseInfoViewHolder holder;
    /**
     * Being weak, get() can return null once the activity is no longer reachable, which is why the
     * button handlers check both the reference and its value.
     */
    private WeakReference<CourseActivity> activityRef;

    public CourseInfoView(Context context) {
        super(context);
        init(context);
    }

    public CourseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this
     * LinearLayout. The holder is bound only after that, because binding needs the inflated ids.
     * The panel starts collapsed, with infoContainer GONE.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_course_info, this, true);
        holder = new CourseInfoViewHolder(this);
        holder.infoContainer.setVisibility(View.GONE);
        // Inside this LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams:
        // full width, height wrapping its content.
        holder.infoContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        holder.download.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activityRef != null && activityRef.get() != null)
                {
                    final CourseActivity activity = activityRef.get();

                    // When downloading is not allowed, the access-restricted screen is shown
                    // instead of the download screen. activity.course may still be null here; it
                    // is passed as it is.
                    if (Persona.canDownload(activity, activity.course))
                    {
                    	Intent intent = new Intent(activity, DownloadVideosActivity.class);
                    	intent.putExtra("courseId", activity.courseId);
                        // The course name is only added once the course has loaded; courseId is
                        // always sent.
                        if(activity.course != null){
                        	intent.putExtra("courseName",  activity.course.Title);
                        }
                        // Started for a result with request code 11, so the outcome returns to
                        // CourseActivity, and the slide and fade animation replaces the default
                        // transition.
                        activity.startActivityForResult(intent, 11);
                        activity.overridePendingTransition(R.anim.slide_right_to_left, R.anim.fade_out);
                    }
                    else
                    {
                     	Activities.showAccessRestricted(activity);
                    }
                }
            }
        });

        // playlist
        holder.playlist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activityRef != null && activityRef.get() != null)
                {
                    activityRef.get().togglePlaylist();
                }
            }
        });

        // The state is toggled first and then read back by updateAudioOnlyButton, so the tint
        // reflects the new value.
        holder.audioOnly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activityRef != null && activityRef.get() != null)
                {
                    activityRef.get().toggleAudioOnly();
                    updateAudioOnlyButton(activityRef.get().course);
                }
            }
        });

        holder.bookmark.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activityRef != null && activityRef.get() != null)
                {
                    activityRef.get().toggleBookmark();
                }
            }
        });

        // All four buttons start with the action_blue tint; updateAudioOnlyButton later turns the
        // audio-only one red when that mode is on.
        holder.download.setTintColor(ContextCompat.getColor(context, R.color.action_blue));
        holder.playlist.setTintColor(ContextCompat.getColor(context, R.color.action_blue));
        holder.audioOnly.setTintColor(ContextCompat.getColor(context, R.color.action_blue));
        holder.bookmark.setTintColor(ContextCompat.getColor(context, R.color.action_blue));
    }

    public void setCourseActivity(@NonNull CourseActivity activity)
    {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Wraps the course in a fresh CourseEntry so this call takes the same path as setData.
     */
    public void setCourse(@NonNull Course course){
        CourseEntry entry = new CourseEntry();
        entry.course = course;
        setData(entry);
    }

    /**
     * The facts container is what callers get as the area to make clickable.
     */
    public View getClickableArea() {
        return holder.factsContainer;
    }

    /**
     * The two states are exclusive: expanded shows infoContainer and hides the icon, and collapsed
     * does the reverse.
     */
    public void setViewExpanded(boolean expand) {
        if(expand) {
            holder.infoContainer.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.infoContainer.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing false only hides the icon. The single-line mode and the 36 dp top padding applied
     * for true are not undone.
     */
    public void setIsExpandable(boolean expandable) {
        holder.icon.setVisibility(expandable ? View.VISIBLE : View.GONE);
        if(expandable) {
            holder.title.setSingleLine();
            holder.facts.setSingleLine();
            holder.description.setPadding(0, Utilities.dpToPx(getContext(), 36), 0, 0);
        }
    }

    /**
     * Reads the audio-only flag for course.ID from the app's audioOnlyManager: red tint when it is
     * set, action_blue otherwise.
     */
    public final void updateAudioOnlyButton(@NonNull final Course course)
    {
        App app = App.from(getContext());

        final boolean audioOnly = app.component.audioOnlyManager().isAudioOnly(course.ID);
        if (audioOnly)
        {
             holder.audioOnly.setTintColor(ContextCompat.getColor(getContext(), R.color.color_red));
        }
        else
        {
             holder.audioOnly.setTintColor(ContextCompat.getColor(getContext(), R.color.action_blue));
        }
    }

    /**
     * The icon shows a check mark when the course is in the playlist and a plus sign otherwise.
     * The blue tint is applied again after each icon change.
     */
    public final void updatePlaylistButton(@NonNull Course course)
    {
        if (course.isInPlaylist())
        {
            holder.playlist.setIcon(R.drawable.ic_done_black_24dp);
        }
        else
        {
            holder.playlist.setIcon(R.drawable.ic_add_black_24dp);
        }
        //update color
        holder.playlist.setTintColor(ContextCompat.getColor(getContext(), R.color.action_blue));
    }

    /**
     * Filled or outline icon follows course.Bookmarked, then the tint is set to action_blue as in
     * updatePlaylistButton.
     */
    public final void updateBookmarkButton(@NonNull Course course)
    {
        //update icon
        if (course.Bookmarked)
        {
            holder.bookmark.setIcon(R.drawable.ic_action_important);
        }
        else
        {
            holder.bookmark.setIcon(R.drawable.ic_action_not_important);
        }

        //update color
        holder.bookmark.setTintColor(ContextCompat.getColor(getContext(), R.color.action_blue));
    }


    /**
     * Right padding is dpToPx(220) plus twice grid_margin. For example, if dpToPx gives 440 px and
     * grid_margin is 16 px, title and facts get 440 + 32 = 472 px. The button labels are also
     * hidden. Passing false resets both paddings to zero and shows the labels again.
     */
    public void setMakeRoomForMiniPlayer(boolean showMiniplayer){
        if(showMiniplayer) {
            int padding = Utilities.dpToPx(getContext(), 220);
            holder.title.setPadding(0,0,padding + getContext().getResources().getDimensionPixelSize(R.dimen.grid_margin) * 2,0);
            holder.facts.setPadding(0,0,padding + getContext().getResources().getDimensionPixelSize(R.dimen.grid_margin) * 2,0);
            holder.audioOnly.setTextVisibility(GONE);
            holder.playlist.setTextVisibility(GONE);
            holder.download.setTextVisibility(GONE);
            holder.bookmark.setTextVisibility(GONE);
        } else {
            holder.title.setPadding(0,0,0,0);
            holder.facts.setPadding(0,0,0,0);
            holder.audioOnly.setTextVisibility(View.VISIBLE);
            holder.playlist.setTextVisibility(View.VISIBLE);
            holder.download.setTextVisibility(View.VISIBLE);
            holder.bookmark.setTextVisibility(View.VISIBLE);
        }
    }

    /**
     * The button visibility and the facts line are recomputed on every call. The audio-only button
     * is set GONE each time, even though its tint is still updated below.
     */
    public void setData(@NonNull CourseEntry entry) {
        final Course course = entry.course;
        final boolean showCompletedVideosPercent = App.from(getContext()).component.sessionSettings().showPercentCompleted();
        holder.audioOnly.setVisibility(View.GONE);
        holder.download.setVisibility(Persona.isDownloadAvailable(getContext()) ? View.VISIBLE : View.GONE);
        holder.playlist.setVisibility(Persona.isPlaylistAvailable(getContext()) ? View.VISIBLE : View.GONE);
        holder.bookmark.setVisibility(V2BPersona.isBookmarkAvailable(getContext()) ? View.VISIBLE : View.GONE);

        updateAudioOnlyButton(entry.course);
        updatePlaylistButton(entry.course);
        updateBookmarkButton(entry.course);

        // The facts line is joined by "  •  " and contains: release date, then "Updated <date>"
        // only when hasUpdatedDate(), then duration, then tag 5, then the completion percentage if
        // the session setting allows it.
        StringBuilder builder = new StringBuilder();
        builder.append(StringFormatHelper.formatDate(course.DateOriginallyReleasedUtc));
        if (course.hasUpdatedDate()) {
            builder.append("  •  ").append(getContext().getString(R.string.updated)).append(' ').append(StringFormatHelper.formatDate(course.DateUpdatedUtc));
        }


        builder.append("  •  ").append(StringFormatHelper.formatDuration(getContext(), course.DurationInSeconds));

        builder.append("  •  ").append(course.getTag(getContext(), 5));

        if (showCompletedVideosPercent)
        {
            builder.append("  •  ");
            // With Locale.US and a value of 40, this gives "40%", a non-breaking space, then the
            // completed string, so the number and the word stay on one line.
            builder.append(String.format(Locale.US, "%d%%\u00A0%s", course.getPercentCompleted(), getContext().getString(R.string.completed)));
        }

        holder.facts.setText(builder.toString());

        // The title acts as a "filled once" marker. Later calls leave the title, description,
        // authors and tag rows untouched. If setCourseActivity has not been called yet, these stay
        // empty until setData runs again after it.
        if (holder.title.getText().length() <= 0 && activityRef != null && activityRef.get() != null){
            holder.title.setText(course.Title);
            // The description is rendered as HTML, and LinkMovementMethod makes the links inside
            // it clickable.
            holder.description.setText(Html.fromHtml(Utilities.formatHtml(course.Description)));
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());

            populateAuthors(entry.course);

            // Tags 4 and 1 feed the software and subject rows. Each row is hidden when its tag
            // string is empty, and length() is called on it without a null check.
            String software = entry.course.getTag(getContext(), 4);
            if (software.length() > 0) {
                holder.software.setText(software);
                holder.softwareRow.setVisibility(VISIBLE);
            } else {
                holder.softwareRow.setVisibility(GONE);
            }

            String subject = entry.course.getTag(getContext(), 1);
            if (subject.length() > 0) {
                holder.subject.setText(subject);
                holder.subjectRow.setVisibility(VISIBLE);
            } else {
                holder.subjectRow.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears holder.authors first, so calling this again replaces the author rows instead of
     * adding more. With a null Authors list no rows are built, but the heading is still set at the
     * end.
     */
    private void populateAuthors(@NonNull Course course) {
        holder.authors.removeAllViews();
        if (course.Authors != null) {
            for (int i = 0; i < course.Authors.size(); ++i)
            {
                final Author author = course.Authors.get(i);
                // attachToRoot false gives the row layout params from holder.authors without
                // adding it; it is added explicitly at the end of the loop.
                View view = inflater.inflate(R.layout.view_course_info_author, holder.authors, false);

                if (author.Fullname != null)
                {
                    TextView authorText = (TextView) view.findViewById(R.id.author_name);
                    authorText.setText(Html.fromHtml(author.Fullname));
                }

                View coursesButton = view.findViewById(R.id.list_authors_courses);
                coursesButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Each click fetches the activity from activityRef at that moment and
                        // shows the dialog for that author through its support fragment manager.
                        CoursesByAuthorDialog.newInstance(author.getId()).show(activityRef.get().getSupportFragmentManager(), "CoursesByAuthorDialog");
                    }
                });

                // The author's course-list button follows the session setting
                // hideAuthorCourseLists on every build.
                if(App.from(getContext()).component.sessionSettings().hideAuthorCourseLists) {
                    coursesButton.setVisibility(GONE);
                }else{
                    coursesButton.setVisibility(VISIBLE);
                }

                if (author.Bio != null)
                {
                    TextView biographyText = (TextView) view.findViewById(R.id.author_bio);
                    biographyText.setText(Html.fromHtml(author.Bio));
                    biographyText.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // default_avatar is shown if loading fails. The image view is hidden entirely when
                // getImage returns an empty string.
                ExtendedImageView authorImage = (ExtendedImageView) view.findViewById(R.id.author_image);
                authorImage.setErrorDrawableResource(R.drawable.default_avatar);

                if(author.getImage(getContext()).length() > 0){
                    authorImage.loadImage(author.getImage(getContext()));
                    authorImage.setVisibility(VISIBLE);
                }else{
                    authorImage.setVisibility(GONE);
                }

                // Rows after the first get a 10 dp top margin. With three authors, the second and
                // third rows are spaced and the first is flush.
                if (i > 0)
                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                    params.topMargin = Utilities.dpToPx(getContext(), 10);
                }
                holder.authors.addView(view);
            }
        }

        Resources resources = getContext().getResources();
        // The plural resource chooses its form from getNumAuthors(); for example, a count of 1
        // selects the singular heading.
        holder.authorsTitle.setText(resources.getQuantityText(R.plurals.author, course.getNumAuthors()));
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields through
     * CourseInfoView$CourseInfoViewHolder$$ViewBinder. The fields are package-private so that
     * binder can assign them.
     */
    public static class CourseInfoViewHolder
    {
        @Bind(R.id.title)
        TextView title;

        @Bind(R.id.facts)
        TextView facts;

        @Bind(R.id.description)
        TextView description;

        @Bind(R.id.software_row)
        TableRow softwareRow;

        @Bind(R.id.software)
        TextView software;

        @Bind(R.id.subject_row)
        TableRow subjectRow;

        @Bind(R.id.subject)
        TextView subject;

        @Bind(R.id.facts_container)
        ViewGroup factsContainer;

        @Bind(R.id.authors_title)
        TextView authorsTitle;

        @Bind(R.id.authors)
        ViewGroup authors;

        @Bind(R.id.info_container)
        ViewGroup infoContainer;

        @Bind(R.id.icon)
        ImageView icon;

        @Bind(R.id.audio_only)
        IconButton audioOnly;

        @Bind(R.id.download)
        IconButton download;

        @Bind(R.id.playlist)
        IconButton playlist;

        @Bind(R.id.bookmark)
        IconButton bookmark;



        /**
         * root must already hold the inflated view_course_info children, because every binding is
         * required.
         */
        public CourseInfoViewHolder(@NonNull View root)
        {
            ButterKnife.bind(this, root);
        }
    }
}
