/*
 * Static setters that store the image store, profile handler, event bus and data source into
 * NetworkJobService's package-level fields for a Dagger MembersInjector; the service reads these
 * fields while working, and they stay null until set.
 */
package com.zenvaro.server;

import app.attachment.ImageStore;
import org.greenrobot.eventbus.EventBus;
import app.di.DataSource;
import app.profile.ProfileHandler;

import dagger.MembersInjector;

public abstract class ServiceMemberInjector implements MembersInjector<NetworkJobService> {

    public static void injectImageStore(NetworkJobService instance, ImageStore imageStore) {
        instance.imageStore = imageStore;
    }

    public static void injectUserSession(NetworkJobService instance, ProfileHandler userSession) {
        instance.userSession = userSession;
    }

    public static void injectResultBus(NetworkJobService instance, EventBus resultBus) {
        instance.resultBus = resultBus;
    }

    public static void injectAccountUpdater(NetworkJobService instance, DataSource accountUpdater) {
        instance.accountUpdater = accountUpdater;
    }
}
