/*
 * Runs account sync work in the background as a JobIntentService and reports each outcome on an
 * EventBus. startSync filters out accounts that should not sync, writes a version value to
 * Firebase and enqueues an intent carrying the task, task type, account url and account.
 * onHandleWork restores these into fields, checks the network and calls performTask, which picks a
 * SyncPayloadBuilder by task, maps exceptions to result codes and may retry once after a missing
 * file. It then finishes the rollback, clears pending-operation state and posts a ServerResponse.
 * The injected fields are set in onCreate, before any work runs.
 */
package com.zenvaro.server;

import app.attachment.ImageStore;
import org.greenrobot.eventbus.EventBus;
import app.di.DataSource;
import app.event.DownloadExpenseCountTask;
import app.event.ServerResponse;
import app.exception.EmptyParticipantsException;
import app.exception.FileMissingException;
import app.exception.NetworkException;
import app.exception.SyncAbortException;
import app.profile.ProfileHandler;
import app.sync.PendingOperations;
import app.sync.RollbackManager;
import app.util.AppLog;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.myprofile.model.User;

public class NetworkJobService extends JobIntentService {
    /**
     * resultBus and the three fields below are filled by ServiceMemberInjector during onCreate.
     */
    public EventBus resultBus;

    DataSource accountUpdater;
    ProfileHandler userSession;
    ImageStore imageStore;

    /**
     * uniqueUrl, account and accountId are per-job state, overwritten by each onHandleWork and
     * read again by sendResult.
     */
    private String uniqueUrl;
    private DBManager dbManager;
    private Account account;//nullable
    private String accountId;//can be null

    private final Handler handler = new Handler();

    /**
     * Static accessors that sendResult uses to read the current job's account id and url.
     */
    static String getAccountId(NetworkJobService job) {
        return job.accountId;
    }

    static String getUniqueUrl(NetworkJobService job) {
        return job.uniqueUrl;
    }

    public static void startSync(Context context, Account account, int task, int taskType, FirebaseDBManager firebaseDBManager) {
        Log.v("NetworkJobService", "NetworkJobService > doBackgroundTask");

        if (account == null) {
            return;
        }
        // Accounts whose id contains Demo, or that have no url, are never queued.
        if (account.account_id.contains("Demo")) {
            return;
        }
        if (StringUtils.isBlank(account.url)) {
            return;
        }

        PendingOperations operations = PendingOperations.INSTANCE;
        // A pending operation keyed to this account id means a sync is already running;
        // performTask sets that key and reset clears it.
        if (operations.matchesKey(account.account_id)) {
            long startTime = System.currentTimeMillis() - operations.getStartTime();
            Log.v("NetworkJobService", "doBackgroundSync: Operation is busy! Started time: " + startTime);
            return;
        }

        // Work is queued only when ExpenseUtils.isSynced returns true for the url.
        if (!ExpenseUtils.isSynced(context, account.url)) {
            return;
        }

        if (firebaseDBManager != null) {
            // The locally stored Firebase version for this url is written back to Firebase before
            // the job is queued.
            long unsyncedVersion = firebaseDBManager.getLocalFireBaseVersion(account.url);
            firebaseDBManager.updateVersionInFirebase(firebaseDBManager.getAppNamePathWrite(account.url), account.url, unsyncedVersion);
        }

        Intent autoSyncIntent = new Intent(context, NetworkJobService.class);
        autoSyncIntent.putExtra("task", task);
        autoSyncIntent.putExtra("task_type", taskType);
        autoSyncIntent.putExtra("unique_url", account.url);
        // The Account goes in as a Serializable extra and is read back with getSerializableExtra
        // in onHandleWork.
        autoSyncIntent.putExtra("key_account", account);

        enqueueJob(context, autoSyncIntent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            final int task = intent.getIntExtra("task", 0);
            int taskType = intent.getIntExtra("task_type", 0);
            uniqueUrl = intent.getStringExtra("unique_url");
            account = (Account) intent.getSerializableExtra("key_account");

            if (account != null) {
                accountId = account.account_id;
                // Crash reports are tagged with the account id and url, or with just the url when
                // the intent had no account.
                AppLog.setCrashContext(accountId, account.url);
            } else {
                accountId = null;
                AppLog.setCrashContext(null, uniqueUrl);
            }

            final Context ctx = getApplicationContext();
            if (ExpenseUtils.isNetworkAvailable(ctx)) {
                performTask(ctx, task, taskType, intent, false);
            } else {
                // With no network, result state 5 is sent and no task runs.
                sendResult(5, getString(2131951797), task, taskType);
            }
        }
    }

    private void performTask(Context ctx, final int task, final int taskType, Intent intent, boolean isSecondAttempt) {
        // The DBManager is created lazily and kept across jobs until onDestroy releases it.
        if (dbManager == null) {
            dbManager = new DBManager(getApplicationContext());
        }

        PendingOperations operations = PendingOperations.INSTANCE;
        operations.begin(task);
        User currentUser = userSession.getCurrentUser();
        String userId = currentUser != null ? currentUser.getId() : null;

        SyncPayloadBuilder operation = null;
        // Starts at 2, which is what gets reported if a SyncAbortException leaves it unchanged;
        // MessSyncPayloadBuilder.execute returns 0 on success and 1 on an HTTP error.
        int responseCode = 2;

        try {
            // A retry always uses MessSyncPayloadBuilder, whatever the task; task 2 uses it from
            // the start.
            if (isSecondAttempt || task == 2) {
                operations.setKey(account.account_id);
                operation = new MessSyncPayloadBuilder(ctx, dbManager, imageStore, taskType);
                if (!StringUtils.isBlank(userId)) {
                    operation.setUserId(userId);
                }
                responseCode = operation.execute(account);
            } else if (task == 1) {
                operations.setKey(account.account_id);
                operation = new FamilyAndGroupSync(ctx, dbManager, imageStore, taskType);
                responseCode = operation.execute(account);
            } else {
                // Any other task downloads by uniqueUrl and runs with a null account.
                operation = new DownloadExpenseCountTask(ctx, uniqueUrl, dbManager, imageStore, taskType);
                if (!StringUtils.isBlank(userId)) {
                    operation.setUserId(userId);
                }
                responseCode = operation.execute(null);
            }
        } catch (SyncAbortException sae) {
            //ignore
        } catch (NetworkException ne) {
            operation.message = ne.getMessage();
            responseCode = 4;
        } catch (EmptyParticipantsException epe) {
            // Empty participants report 6, and a network error reports 4 with the exception's
            // message.
            responseCode = 6;
        } catch (FileMissingException fe) {
            Log.d("NetworkJobService", "File Not Found!");
            operation.message = fe.getMessage();
            // With no account or on a retry this reports 3; task 1 retries as a Mess push;
            // otherwise the account is reloaded by uniqueUrl and the push retried, or 3 is
            // reported when no url or no account is found.
            if (isSecondAttempt || account == null) {
                AppLog.logError("### " + fe.getMessage());
                responseCode = 3;
            } else if (task == 1) {
                performTask(ctx, task, taskType, intent, true);
                // The nested call does its own cleanup and sendResult, so this call returns
                // without repeating them.
                return;
            } else if (StringUtils.isBlank(uniqueUrl)) {
                responseCode = 3;
            } else {
                Account accountByUrl = dbManager.getAccount(uniqueUrl);
                if (accountByUrl != null) {
                    account = accountByUrl;
                    // The reloaded account is also handed to accountUpdater before the retry.
                    accountUpdater.setAccount(account);
                    performTask(ctx, task, taskType, intent, true);
                    return;
                } else {
                    responseCode = 3;
                }
            }
        } catch (Exception e) {
            operation.message = ctx.getString(2131951792);
            AppLog.logError("doOperation: " + e.getMessage());
            responseCode = 1;
        }

        // finish receives true when the builder's parse failed.
        RollbackManager.INSTANCE.finish(!operation.isSuccessful());

        // The builder's account replaces the job's copy, because the parser may return a new
        // object.
        account = operation.account;
        // Only a 0 result with an account clears the sync flag, moves uniqueUrl to the account's
        // url and ends the operation; reset runs on every path that reaches here, freeing the key
        // that startSync checks.
        if (account != null && responseCode == 0) {
            ExpenseUtils.clearSyncFlag(this, account.url);
            uniqueUrl = account.url;
            operations.endOperation(ctx, dbManager, task, account);
        }
        operations.reset();

        sendResult(responseCode, operation.message, task, taskType);
    }

    public static void enqueueJob(Context context, Intent work) {
        // All work uses job id 1009, as JobIntentService expects one id per service class.
        enqueueWork(context, NetworkJobService.class, 1009, work);
    }

    @Override
    public void onCreate() {
        // After super.onCreate, the app component injects the fields that performTask and
        // sendResult read.
        super.onCreate();
        ((ExpenseCountApp) getApplication()).appComponent().injectNetworkJobService(this);
    }

    @Override
    public void onDestroy() {
        // Releases the lazily created DBManager and nulls it, so a later job would create a new
        // one.
        if (dbManager != null) {
            dbManager.release();
            dbManager = null;
        }
        super.onDestroy();
    }

    private void sendResult(final int state, final String message, final int task, final int taskType) {
        // uniqueUrl and accountId are read when the result is posted, so a job that starts before
        // the Runnable runs does not change them.
        final String url = getUniqueUrl(this), id = getAccountId(this);
        // The event goes through a Handler built while the service object was constructed, so
        // subscribers get it on that thread's looper rather than the worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resultBus.post(new ServerResponse(state, message, task, taskType, url, id));
            }
        });
    }

}
