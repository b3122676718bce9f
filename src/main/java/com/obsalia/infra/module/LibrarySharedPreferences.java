package com.obsalia.infra.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Qualifier for the library preferences. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface LibrarySharedPreferences {}
