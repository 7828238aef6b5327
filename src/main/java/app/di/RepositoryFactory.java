/*
 * Provides the graph's ImageStore by passing the RoomDataHelper from its provider into
 * AppModule.provideRepository, which returns that helper's receipt DAO. The first get therefore
 * also triggers the first get on roomDataHelperProvider. Form activities, base activities and the
 * network job service all receive this same object.
 */
package app.di;

import com.zenvaro.myprofile.database.RoomDataHelper;

import app.attachment.ImageStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Provider<ImageStore> {
  private final AppModule module;

  private final Provider<RoomDataHelper> roomDataHelperProvider;

  public RepositoryFactory(AppModule module, Provider<RoomDataHelper> roomDataHelperProvider) {
    this.module = module;
    this.roomDataHelperProvider = roomDataHelperProvider;
  }

  @Override
  public ImageStore get() {
    return provideRepository(module, roomDataHelperProvider.get());
  }

  public static RepositoryFactory create(AppModule module,
      Provider<RoomDataHelper> roomDataHelperProvider) {
    return new RepositoryFactory(module, roomDataHelperProvider);
  }

  /**
   * A null DAO throws NullPointerException here.
   */
  public static ImageStore provideRepository(AppModule instance, RoomDataHelper dataHelper) {
    return Preconditions.checkNotNull(instance.provideRepository(dataHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
