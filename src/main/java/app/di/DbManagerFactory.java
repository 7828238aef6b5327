/*
 * Provides the DBManager built by AppModule from the Context; each get constructs a new DBManager,
 * and only the DoubleCheck wrapper in DaggerAppComponent keeps the graph to one shared instance
 * used by activities, DataSource and category fragments.
 */
package app.di;

import android.content.Context;

import com.zenvaro.database.DBManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbManagerFactory implements Provider<DBManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DbManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DBManager get() {
    return provideDbManager(module, contextProvider.get());
  }

  public static DbManagerFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DbManagerFactory(module, contextProvider);
  }

  /**
   * Null throws NullPointerException with the message below.
   */
  public static DBManager provideDbManager(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDbManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
