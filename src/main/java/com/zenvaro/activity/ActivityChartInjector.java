/*
 * Writes a DataSource and a DBManager straight into an ActivityChart's fields, one static setter
 * for each.
 */
package com.zenvaro.activity;

import app.di.DataSource;
import com.zenvaro.database.DBManager;

public abstract class ActivityChartInjector {
    public static void setDataSource(ActivityChart instance, DataSource dataSource) {
        instance.dataSource = dataSource;
    }
    public static void setDbManager(ActivityChart instance, DBManager dbManager) {
        instance.dbManager = dbManager;
    }
}
