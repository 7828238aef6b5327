package app.di;

import javax.inject.Provider;

/**
 * Builds a ModuleBuilder with an empty dataStore; the component fills that field afterwards.
 */
public abstract class AppModule_BuilderFactory implements Provider<AppModule.ModuleBuilder> {
  public static AppModule.ModuleBuilder newInstance() {
    return new AppModule.ModuleBuilder();
  }
}
