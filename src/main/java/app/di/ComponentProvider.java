/*
 * Implemented by the Context that DataSource casts to reach the AppComponent.
 */
package app.di;

public interface ComponentProvider{
    AppComponent appComponent();
}
