/*
 * Holds an author's JSON fields, matched by exact name; getter detection is off, so getId() and
 * getImage() add no JSON properties.
 */
package com.obsalia.infra.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** An author of a course. Fullname and Bio may contain HTML. */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Author {

    public int ID;
    public String Fullname;
    public String Bio;
    public String Image;

    public int getId() {
        return ID;
    }

    public String getImage(Context context) {
        // A missing Image gives "", never null.
        return Image != null ? Image : "";
    }
}
