package app.di;

import app.data.DataStore;

import dagger.MembersInjector;

public abstract class ModuleBuilderInjector implements MembersInjector<AppModule.ModuleBuilder> {
  /**
   * Writes the package-private field directly, so the injector must stay in the app.di package.
   */
  public static void setDataStore(AppModule.ModuleBuilder instance, DataStore dataStore) {
    instance.dataStore = dataStore;
  }
}
