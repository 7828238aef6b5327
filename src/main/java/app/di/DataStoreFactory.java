package app.di;

import android.content.Context;

import app.data.DataStore;

import lazy.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DataStore built by the module from the Context provider; only ModuleBuilder receives it
 * here.
 */
public final class DataStoreFactory implements Provider<DataStore> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore get() {
    return provideDataStore(module, contextProvider.get());
  }

  public static DataStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DataStoreFactory(module, contextProvider);
  }

  /**
   * Null-checked so the ModuleBuilder's dataStore field is not set to null through this factory.
   */
  public static DataStore provideDataStore(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDataStore(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
