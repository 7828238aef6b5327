/*
 * Provides the EventBus to the graph; AppModule returns greenrobot's default bus, so DataSource,
 * activities, fragments and the network job service all post and subscribe on that one
 * process-wide bus.
 */
package app.di;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventBusFactory implements Provider<EventBus> {
  private final AppModule module;

  public EventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static EventBusFactory create(AppModule module) {
    return new EventBusFactory(module);
  }

  public static EventBus provideEventBus(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideEventBus(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
