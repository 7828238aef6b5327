package app.profile;

import android.content.Context;

import javax.inject.Provider;

/**
 * Supplies a new ProfileHandler for the Context from the given provider on every get call.
 */
public final class ProfileHandlerFactory implements Provider<ProfileHandler> {
  private final Provider<Context> contextProvider;

  public ProfileHandlerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileHandler get() {
    return new ProfileHandler(contextProvider.get());
  }

  public static ProfileHandlerFactory create(Provider<Context> contextProvider) {
    return new ProfileHandlerFactory(contextProvider);
  }
}
