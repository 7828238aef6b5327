/*
 * Builds a PaymentManager for dependency injection from a Context and a ProfileHandler. Both
 * providers are resolved on each get call, so every call returns a new manager and none is cached
 * here.
 */
package app.payment;

import android.content.Context;

import app.profile.ProfileHandler;

import javax.inject.Provider;

/**
 * Supplies a new PaymentManager from the given providers on every get call.
 */
public final class PaymentManagerFactory implements Provider<PaymentManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileHandler> profileHandlerProvider;

  public PaymentManagerFactory(Provider<Context> contextProvider, Provider<ProfileHandler> profileHandlerProvider) {
    this.contextProvider = contextProvider;
    this.profileHandlerProvider = profileHandlerProvider;
  }

  @Override
  public PaymentManager get() {
    // Both providers are read on every call, so an unscoped provider hands each manager its own
    // instance.
    return new PaymentManager(contextProvider.get(), profileHandlerProvider.get());
  }

  public static PaymentManagerFactory create(Provider<Context> contextProvider, Provider<ProfileHandler> profileHandlerProvider) {
    return new PaymentManagerFactory(contextProvider, profileHandlerProvider);
  }
}
