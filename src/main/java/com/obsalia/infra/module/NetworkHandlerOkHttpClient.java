package com.obsalia.infra.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Qualifier for the OkHttpClient with timeouts, User-Agent, cache and cookies. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkHandlerOkHttpClient {}
