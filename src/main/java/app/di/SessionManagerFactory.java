package app.di;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the EventBus the module returns; every component consumer shares this bus for events.
 */
public final class SessionManagerFactory implements Provider<EventBus> {
  private final AppModule module;

  public SessionManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideSessionManager(module);
  }

  public static SessionManagerFactory create(AppModule module) {
    return new SessionManagerFactory(module);
  }

  /**
   * Null-checks the module's bus so no consumer ever registers with or posts to null.
   */
  public static EventBus provideSessionManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSessionManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
