package com.obsalia.infra.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A chapter of a course: its videos and, when AssessmentId is set, a quiz whose results are read
 * with ResultsKey. Jackson maps the public fields by their exact names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chapter {

    public int ID;
    public String Title;
    /** Null or empty when the chapter has no quiz. */
    public String AssessmentId;
    public String ResultsKey;
    public List<Video> Videos;
}
