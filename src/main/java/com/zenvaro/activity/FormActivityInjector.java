package com.zenvaro.activity;

import app.di.DataSource;

import org.greenrobot.eventbus.EventBus;

import com.zenvaro.category.CategoryManager;

import app.profile.ProfileHandler;

import app.receipts.ExpenseService;

import app.attachment.ImageStore;

import dagger.MembersInjector;

/**
 * Static field setters for BaseFormActivity; each writes one injected dependency straight into the
 * activity's field, so those fields must stay reachable from this package.
 */
public abstract class FormActivityInjector implements MembersInjector {
    public static void setCategoryManager(BaseFormActivity baseFormActivity, CategoryManager categoryManager){
        baseFormActivity.categoryManager=categoryManager;
    }
    public static void setDataSource(BaseFormActivity baseFormActivity, DataSource dataSource){
        baseFormActivity.dataSource=dataSource;
    }
    /**
     * The event bus arrives as an EventBus; the setter only stores it.
     */
    public static void setEventBus(BaseFormActivity baseFormActivity, EventBus eventBus){
        baseFormActivity.eventBus=eventBus;
    }
    public static void setProfileHandler(BaseFormActivity baseFormActivity, ProfileHandler profileHandler){
        baseFormActivity.profileHandler=profileHandler;
    }
    /**
     * The ImageStore is kept in the field named receiptDao.
     */
    public static void setReceiptDao(BaseFormActivity baseFormActivity, ImageStore imageStore){
        baseFormActivity.receiptDao=imageStore;
    }
    public static void setExpenseService(BaseFormActivity baseFormActivity, ExpenseService expenseService){
        baseFormActivity.expenseService=expenseService;
    }
}
