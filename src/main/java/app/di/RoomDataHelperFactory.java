/*
 * Provides RoomDataHelper by calling AppModule.provideRoomDataHelper, which delegates to
 * RoomDataHelper.getInstance with the component's Context. Its only consumer in DaggerAppComponent
 * is RepositoryFactory, which extracts the receipt DAO as the graph's ImageStore.
 */
package app.di;

import android.content.Context;

import com.zenvaro.myprofile.database.RoomDataHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomDataHelperFactory implements Provider<RoomDataHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public RoomDataHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RoomDataHelper get() {
    return provideRoomDataHelper(module, contextProvider.get());
  }

  public static RoomDataHelperFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new RoomDataHelperFactory(module, contextProvider);
  }

  /**
   * Throws NullPointerException if getInstance yields null.
   */
  public static RoomDataHelper provideRoomDataHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideRoomDataHelper(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
