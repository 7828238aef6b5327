/*
 * Static setters that a dependency-injection component calls to fill a BaseActivity's fields, one
 * setter per field. Each setter is a single assignment with no check for null or for an earlier
 * value, so the last call wins. Because the setters write the fields directly, those fields must
 * stay visible to this package.
 */
package com.zenvaro.activity;

import app.util.ConfigUtils;

import org.greenrobot.eventbus.EventBus;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;

import app.di.DataSource;

import app.profile.MyProfileService;
import app.profile.ProfileHandler;

import app.payment.PaymentManager;

import app.attachment.ImageStore;

import dagger.MembersInjector;

public abstract class ActivityInjector implements MembersInjector {
    public static void setCategoryManager(BaseActivity baseActivity, CategoryManager categoryManager){
        baseActivity.categoryManager=categoryManager;
    }
    public static void setConfigUtils(BaseActivity baseActivity, ConfigUtils configUtils){
        baseActivity.configUtils=configUtils;
    }
    public static void setDataSource(BaseActivity baseActivity, DataSource dataSource){
        baseActivity.dataSource=dataSource;
    }
    public static void setDbManager(BaseActivity baseActivity, DBManager dBManager){
        baseActivity.dbManager=dBManager;
    }
    /**
     * The event bus arrives as an EventBus and is stored unchanged.
     */
    public static void setEventBus(BaseActivity baseActivity, EventBus eventBus){
        baseActivity.eventBus=eventBus;
    }
    public static void setMyProfileService(BaseActivity baseActivity, MyProfileService myProfileService){
        baseActivity.myProfileService=myProfileService;
    }
    public static void setPaymentManager(BaseActivity baseActivity, PaymentManager paymentManager){
        baseActivity.paymentManager=paymentManager;
    }
    public static void setProfileHandler(BaseActivity baseActivity, ProfileHandler profileHandler){
        baseActivity.profileHandler=profileHandler;
    }
    /**
     * The receiptDao field receives an ImageStore; the setter is named after the field, not after
     * the parameter type.
     */
    public static void setReceiptDao(BaseActivity baseActivity, ImageStore imageStore){
        baseActivity.receiptDao=imageStore;
    }
}
