/*
 * Supplies CategoriesDB instances for dependency injection. create keeps the application and
 * database providers, and every get builds a new CategoriesDB from fresh provider values.
 */
package com.obsalia.infra.storage;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoriesDB_Factory
        implements Factory<CategoriesDB> {
  private final Provider<Application> applicationProvider;

  private final Provider<Database> databaseProvider;

  @Override
  public final CategoriesDB get() {
    return new CategoriesDB(applicationProvider.get(), databaseProvider.get());
  }

  private CategoriesDB_Factory(Provider<Application> applicationProvider,
      Provider<Database> databaseProvider) {
    // Checked only with assertions enabled; otherwise a null provider fails on the first get.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public static Factory<CategoriesDB> create(Provider<Application> applicationProvider,
      Provider<Database> databaseProvider) {
    return new CategoriesDB_Factory(applicationProvider, databaseProvider);
  }
}
