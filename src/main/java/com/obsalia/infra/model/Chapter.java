package com.obsalia.infra.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A chapter of a course: its videos and, with AssessmentId, a quiz read with ResultsKey. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chapter {

    public int ID;
    public String Title;
    public String AssessmentId;
    public String ResultsKey;
    public List<Video> Videos;
}
