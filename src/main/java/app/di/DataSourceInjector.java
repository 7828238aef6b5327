/*
 * Static setters that write DataSource fields; the class sits in app.di because eventBus and
 * dbManager are package-private there, and DaggerAppComponent calls all three before the
 * DataSource constructor registers with the bus.
 */
package app.di;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

public abstract class DataSourceInjector implements MembersInjector<DataSource> {
  public static void setEventBus(DataSource instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setCategoryManager(DataSource instance, CategoryManager categoryManager) {
    instance.categoryManager = categoryManager;
  }

  public static void setDbManager(DataSource instance, DBManager dbManager) {
    instance.dbManager = dbManager;
  }
}
