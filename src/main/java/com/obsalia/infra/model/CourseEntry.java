package com.obsalia.infra.model;

/** Wraps the course a course header shows. */
public class CourseEntry {

    public Course course;
}
