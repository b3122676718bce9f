/*
 * Runtime-retained qualifier tagging the SharedPreferences bound from the unsuffixed "settings"
 * file.
 */
package com.obsalia.infra.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface V2BLibrarySharedPreferences {}
