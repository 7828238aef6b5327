/*
 * Static setters that write the data source, expense service and profile service straight into an
 * ExpenseCountApp's fields; each is a plain assignment with no null check, so a later call
 * overwrites an earlier one.
 */
package com.zenvaro.activity;

import app.di.DataSource;

import app.receipts.ExpenseService;

import app.profile.MyProfileService;

import dagger.MembersInjector;

public abstract class AppInjector implements MembersInjector {
    public static void setDataSource(ExpenseCountApp app, DataSource dataSource){
        app.dataSource=dataSource;
    }
    public static void setExpenseService(ExpenseCountApp app, ExpenseService expenseService){
        app.expenseService=expenseService;
    }
    public static void setMyProfileService(ExpenseCountApp app, MyProfileService myProfileService){
        app.myProfileService=myProfileService;
    }
}
