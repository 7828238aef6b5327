package com.zenvaro.activity;

import app.di.DataSource;

import org.greenrobot.eventbus.EventBus;

import com.zenvaro.category.CategoryManager;

import app.profile.ProfileHandler;

import app.receipts.ExpenseService;

import app.attachment.ImageStore;

import dagger.MembersInjector;

/**
 * Static field setters for BaseActivity2; each writes one injected dependency straight into the
 * activity's field, so those fields must stay reachable from this package.
 */
public abstract class FragmentInjector implements MembersInjector {
    public static void setCategoryManager(BaseActivity2 baseActivity2, CategoryManager categoryManager){
        baseActivity2.categoryManager=categoryManager;
    }
    public static void setDataSource(BaseActivity2 baseActivity2, DataSource dataSource){
        baseActivity2.dataSource=dataSource;
    }
    /**
     * The event bus arrives as c_2; the setter only stores it.
     */
    public static void setEventBus(BaseActivity2 baseActivity2, EventBus eventBus){
        baseActivity2.eventBus=eventBus;
    }
    public static void setProfileHandler(BaseActivity2 baseActivity2, ProfileHandler profileHandler){
        baseActivity2.profileHandler=profileHandler;
    }
    /**
     * The ImageStore is kept in the field named receiptDao.
     */
    public static void setReceiptDao(BaseActivity2 baseActivity2, ImageStore imageStore){
        baseActivity2.receiptDao=imageStore;
    }
    public static void setExpenseService(BaseActivity2 baseActivity2, ExpenseService expenseService){
        baseActivity2.expenseService=expenseService;
    }
}
