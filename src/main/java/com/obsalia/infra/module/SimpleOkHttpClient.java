package com.obsalia.infra.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Qualifier for the plain OkHttpClient. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface SimpleOkHttpClient {}
