package com.obsalia.infra.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A chapter quiz question with the user's answer, as the assessment results send it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question extends ModelBase {

    /** HTML. */
    public String DisplayText;
    /** 1 for a true/false question. */
    public int Type;
    /** Number of blanks of a fill-in question. */
    public int BlankCount;
    /** Compared with CorrectAnswer.OptionId ignoring case. */
    public String UserSelectedOptionId;
    public Answer CorrectAnswer;
    public VideoRef VideoReference;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Answer {
        public String OptionId;
        /** HTML. */
        public String Label;
        public int Type;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VideoRef {
        public int VideoId;
    }
}
