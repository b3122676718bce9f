package com.obsalia.infra.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** A video of a course chapter. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Video implements Serializable {

    private static final long serialVersionUID = 1L;

    public int ID;
    public String Title;
    /** Poster image URL. */
    public String Image;
}
