/*
 * Holds a course's JSON fields, with small accessors that turn missing values into defaults. A
 * course is passed through a Parcel as one JSON string written and read back by the same private
 * mapper. Getter detection is off, so accessors such as getId() or hasUpdatedDate() add no
 * property to that string; only the public fields travel.
 */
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

/** A course as the API sends it (public fields by JSON name); parcelled as its JSON text. */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Course extends ModelBase implements Parcelable {

    /**
     * A mapper of its own, not the component's objectMapper(), so parcelling does not depend on
     * the component; the class-level ignoreUnknown still skips unknown fields on reading.
     */
    private static final ObjectMapper PARCEL_MAPPER = new ObjectMapper();

    public int ID;
    public String Title;
    /** HTML. */
    public String Description;
    public String Image;
    /** ISO 8601 date (yyyy-MM-dd...). */
    public String DateOriginallyReleasedUtc;
    /** Same, or null: never updated. */
    public String DateUpdatedUtc;
    public int DurationInSeconds;
    public boolean Bookmarked;
    public boolean InPlaylist;
    public int PercentCompleted;
    public List<Author> Authors;
    /** Category name by category type id. */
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
     * True only for a non-empty update date whose text differs from the release date. For example,
     * "2015-03-01" against a release date of "2014-01-01" gives true, and identical strings give
     * false.
     */
    public boolean hasUpdatedDate() {
        return DateUpdatedUtc != null && DateUpdatedUtc.length() > 0
                && !DateUpdatedUtc.equals(DateOriginallyReleasedUtc);
    }

    public String getTag(Context context, int categoryTypeId) {
        // A missing Tags map and a missing key both give "".
        String tag = Tags != null ? Tags.get(categoryTypeId) : null;
        return tag != null ? tag : "";
    }

    public int getPercentCompleted() {
        return PercentCompleted;
    }

    public int getNumAuthors() {
        return Authors != null ? Authors.size() : 0;
    }

    /** The image URL or ""; the API serves one size. */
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
            // The whole course, including Authors, Chapters and Tags, goes in as a single string,
            // so createFromParcel must read exactly one string back.
            dest.writeString(PARCEL_MAPPER.writeValueAsString(this));
        } catch (IOException e) {
            throw new IllegalStateException("Course cannot be written as JSON", e);
        }
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            try {
                // An IOException is rethrown unchecked, because Creator methods cannot throw
                // checked exceptions.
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
