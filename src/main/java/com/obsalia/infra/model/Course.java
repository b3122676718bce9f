package com.obsalia.infra.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A course as the API sends it. Jackson maps the public fields by their exact names; getters are
 * not treated as properties. In a Parcel the course travels as its JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Course extends ModelBase implements Parcelable {

    private static final ObjectMapper PARCEL_MAPPER = new ObjectMapper();

    public int ID;
    public String Title;
    /** HTML. */
    public String Description;
    public String Image;
    /** ISO 8601 date, "2016-03-05" or "2016-03-05T00:00:00Z". */
    public String DateOriginallyReleasedUtc;
    /** ISO 8601 date, or null when the course was never updated. */
    public String DateUpdatedUtc;
    public int DurationInSeconds;
    public boolean Bookmarked;
    public boolean InPlaylist;
    public int PercentCompleted;
    public List<Author> Authors;
    /** Category names of the course by category type id, for example {"4": "Photoshop"}. */
    public Map<Integer, String> Tags;
    public List<Chapter> Chapters;

    public int getId() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isInPlaylist() {
        return InPlaylist;
    }

    /**
     * True when an update date is set and differs from the release date.
     */
    public boolean hasUpdatedDate() {
        return DateUpdatedUtc != null && DateUpdatedUtc.length() > 0
                && !DateUpdatedUtc.equals(DateOriginallyReleasedUtc);
    }

    /**
     * The course's category name of the given category type; "" when it has none.
     */
    public String getTag(Context context, int categoryTypeId) {
        String tag = Tags != null ? Tags.get(categoryTypeId) : null;
        return tag != null ? tag : "";
    }

    public int getPercentCompleted() {
        return PercentCompleted;
    }

    public int getNumAuthors() {
        return Authors != null ? Authors.size() : 0;
    }

    /**
     * The image URL, or "" when the course has none. The API serves one size, so width and height
     * (the size the caller draws at) do not change the URL.
     */
    public String getImage(Context context, int width, int height) {
        return Image != null ? Image : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(PARCEL_MAPPER.writeValueAsString(this));
        } catch (IOException e) {
            throw new IllegalStateException("Course cannot be written as JSON", e);
        }
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            try {
                return PARCEL_MAPPER.readValue(source.readString(), Course.class);
            } catch (IOException e) {
                throw new IllegalStateException("Course cannot be read from JSON", e);
            }
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
