package com.zenvaro.testing;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import com.zenvaro.server.NetworkJobService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/** Keeps the work the app hands to JobScheduler (Robolectric drops it), so a test runs it as the system would. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    public static final List<Intent> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(item.getIntent());
        return super.enqueue(job, item);
    }

    /** Runs one piece of work through the job service's own work method, then delivers its results. */
    public static void run(Intent job) throws Exception {
        ServiceController<NetworkJobService> service = Robolectric.buildService(NetworkJobService.class).create();
        try {
            Method onHandleWork = NetworkJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            // as JobIntentService does, off the main thread (Room refuses it there)
            ExecutorService worker = Executors.newSingleThreadExecutor();
            try {
                worker.submit(() -> onHandleWork.invoke(service.get(), job)).get();
            } finally {
                worker.shutdown();
            }
            AppScreens.idle();
        } finally {
            service.destroy();
        }
    }

    /** Runs all the queued work, oldest first. */
    public static void runAll() throws Exception {
        for (Intent job : new ArrayList<>(work)) {
            run(job);
        }
        work.clear();
    }
}
