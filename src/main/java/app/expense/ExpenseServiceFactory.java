/*
 * Builds ExpenseService instances for dependency injection. Each get call takes a Context and a
 * DataSource from their providers, so every call gives a new service and none is cached here.
 */
package app.expense;

import android.content.Context;

import app.di.DataSource;
import app.receipts.ExpenseService;

import javax.inject.Provider;

/**
 * Supplies a new ExpenseService from the given providers on every get call.
 */
public final class ExpenseServiceFactory implements Provider<ExpenseService> {
  private final Provider<Context> contextProvider;

  private final Provider<DataSource> dataSourceProvider;

  public ExpenseServiceFactory(Provider<Context> contextProvider, Provider<DataSource> dataSourceProvider) {
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ExpenseService get() {
    // The providers are read in get, not in the constructor, so their values are resolved only
    // when a service is requested.
    return new ExpenseService(contextProvider.get(), dataSourceProvider.get());
  }

  public static ExpenseServiceFactory create(Provider<Context> contextProvider, Provider<DataSource> dataSourceProvider) {
    return new ExpenseServiceFactory(contextProvider, dataSourceProvider);
  }
}
