/*
 * Hosts the bottom-tab pager for one account and keeps that account in step with the server. The
 * account comes from a deep link, the intent, the saved state or the shared data source. It is
 * reloaded from the local database and written back to the intent and data source so later lookups
 * find the same one. Background work is enqueued as NetworkJobService jobs through runNetworkTask
 * and runAccountTask. Results come back as ServerResponse events to receivedServerResponse, which
 * clears progress, shows errors, adopts the refreshed account and posts AccountChangedEvent. For
 * unsynced accounts, a Firebase version read decides whether to pull or to write the device
 * version back.
 */
package com.zenvaro.activity;

import app.event.AccountChangedEvent;
import app.event.IntPair;
import app.event.RefreshEvent;
import app.event.ServerResponse;
import app.sync.PendingOperations;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.ExpenseValidator;
import app.util.AppLog;
import app.util.StringUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.zenvaro.R;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.myprofile.ui.MyProfileActivity;
import com.zenvaro.server.NetworkJobService;
import com.google.firebase.database.DataSnapshot;

import app.adapter.AccountPagerAdapter;
import app.payment.PaymentListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityNav extends BaseActivity implements PaymentListener {

    /**
     * Set only in onCreate's normal path; after a deep-link start or a status -1 account it stays
     * null, which runNetworkTask checks before pushing the version.
     */
    private FirebaseDBManager firebaseDBManager;
    /**
     * Current account; null until restored and replaced with a fresh database copy in several
     * places, so other fields of an old copy should not be kept.
     */
    private Account account;
    /**
     * Holds the bottom bar items; an empty list means initUI has not built the screen yet, which
     * is how initUI avoids building twice.
     */
    private ArrayList tabs = new ArrayList<>();
    private ProgressDialog progressDialog;


    private AHBottomNavigation navigationBar;
    private AHBottomNavigationViewPager viewPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a deep link's account load is outstanding; onResume then only shows progress and
     * skips the home redirect and prompts, and receivedServerResponse clears it on any response.
     */
    private boolean fromIntent = false;

    @Override
    public void onProductDetailsLoaded(List<ProductDetails> list) {
        // Not applicable
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Not applicable
    }

    /**
     * Once the billing connection is up, purchases are queried in this activity's lifecycle scope.
     */
    @Override
    public void onConnected() {
        paymentManager.queryInScope(LifecycleOwnerKt.getLifecycleScope(this));
    }

    @Override
    public void onConnectionFailed() {
        // Not applicable
    }

    // First trigger to check if any server updates available
    private ValueEventListener versionListener = new ValueEventListener() {
        // stopListen is called before anything is parsed, so it runs on every snapshot; the cast
        // and comparisons below sit in the try, and any exception is only logged.
        @Override
        public void onDataChange(DataSnapshot data) {
            try {
                firebaseDBManager.stopListen();
                Map<String, Long> map = (Map<String, Long>) data.getValue();
                if (map != null) {
                    Long versionInFirebase = map.get("ver");
                    Log.d("ActivityNav", "Version in Firebase is: " + versionInFirebase);
                    // The activity may have closed while the read was pending, so nothing is
                    // compared or started in that case.
                    if (account != null && !isFinishing() && !isDestroyedState()) {
                        long versionInDevice = firebaseDBManager.getLocalFireBaseVersion(account.url);
                        // If Firebase is newer, a pull runs and, once started, the local version
                        // is raised to match. If the device is newer, its version is written back to Firebase.
                        // Equal versions do nothing.
                        if (versionInFirebase > versionInDevice) {
                            // The local version is raised only when runNetworkTask returns true:
                            // Firebase 7 and device 5 starts a pull and stores 7; if the task was
                            // refused (not top, busy, account gone) 5 stays and the next check
                            // pulls again.
                            if (runNetworkTask(1, 2))
                                firebaseDBManager.setLocalFireBaseVersion(versionInFirebase, account.url);
                        } else if (versionInDevice > versionInFirebase) {
                            firebaseDBManager.updateVersionInFirebase(firebaseDBManager.getAppNamePathWrite(account.url), account.url, versionInDevice);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.log("versionChangeListener: " + e.getMessage());
            }
        }

        // A failed read also stops listening, so no retry happens from this listener.
        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("ActivityNav", "Failed to read Firebase value.", databaseError.toException());
            firebaseDBManager.stopListen();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results carrying a key_account switch the account; any other result
        // leaves the current one in place.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Account tempAccount = (Account) data.getSerializableExtra("key_account");
                if (tempAccount != null) {
                    setCurrentAccount(tempAccount);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Synced accounts enqueue task 1, type 3 before leaving; the result is not checked, and
        // the activity then opens home and finishes.
        if (account != null && ExpenseUtils.isSynced(this, account.url)) {
            runNetworkTask(1, 3);
        }
        openHomeScreen();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_nav);

        navigationBar = findViewById(R.id.navigation_view);

        // Assumes the theme provides an action bar; getSupportActionBar() would otherwise return
        // null here.
        getSupportActionBar().setElevation(0.0F);

        // A deep link takes over startup: initUI, the Firebase manager setup and the launch count
        // increment below are all skipped on that path.
        if (handleDeepLink(getIntent())) {
            return;
        }

        // Retrieve account data in following order: Recent Intent, Saved instance, Shared Instance
        account = restoreAccount(savedInstanceState);
        // restoreAccount also assigns the field, so a null here means neither the intent nor the
        // saved state led to a stored account.
        if (account == null) {
            account = dataSource.getAccount();
            if (account == null) {
                openHomeScreen();
                AppLog.log("going to home screen from ActivityNav");
                return;
            }
        }

        setTitle(account.title);

        // An account with status -1 is fetched again from the server
        if (account.status == -1) {
            // The UI is not built here; receivedServerResponse calls initUI when the account
            // task's response arrives.
            runAccountTask(3, account.url);
        } else {
            initUI();
            // Synced accounts fetch right away, others compare their version with Firebase
            firebaseDBManager = FirebaseDBManager.getInstance(this);
            if (ExpenseUtils.isSynced(this, account.url)) {
                // Task name, Task type
                runNetworkTask(1, 2);
            } else if (!PendingOperations.INSTANCE.matchesKey(account.account_id)) {
                // Unsynced accounts with no pending operation do a version read; the listener
                // above decides whether a pull is needed.
                firebaseDBManager.readGroupVersionFromFirebase(account.url, versionListener);
            }
        }

        AppLog.setCrashContext(account.account_id, account.url);
        // Each onCreate that gets past the deep-link and missing-account checks bumps the launch
        // count that onResume uses for prompts.
        incrementLaunchCount();
    }

    private boolean isDestroyedState() {
        return isDestroyed();
    }

    private boolean handleDeepLink(Intent input) {
        // The group id is the last '/'-separated part of the link; Java's split drops trailing
        // empty strings, so "a/b/xyz" and "a/b/xyz/" both give "xyz".
        if (input != null && input.getData() != null) {
            Uri link = input.getData();
            String[] paths = link.toString().split("/");

            if (paths.length > 0) {
                // LAST value is the group_id, pull the group_id here from url
                String group_id = paths[paths.length - 1];
                if (!StringUtils.isEmpty(group_id)) {
                    // Any non-empty last segment makes this return true, whether the account is
                    // found locally or must be fetched.
                    navigationBar.setCurrentItem(0);
                    showBackgroundProgress(true);
                    fromIntent = true;
                    // First try to retrieve from Local database
                    Account tempAccount = dbManager.getAccount(group_id);
                    // Unknown locally: the account is fetched by group id and adopted in
                    // receivedServerResponse, which fromIntent keeps onResume from preempting.
                    if (tempAccount == null) {
                        runAccountTask(3, group_id);
                    } else {
                        account = tempAccount;
                        dataSource.setAccount(account);
                        AppLog.setCrashContext(account.account_id, account.url);

                        // Remove web action
                        input = getIntent();
                        // Works on the activity's current intent, not the link intent, so
                        // restoreAccount and reloadAccount later find this account under
                        // key_account.
                        input.setAction(null);
                        setIntent(input);
                        getIntent().putExtra("key_account", account);

                        //Run network task
                        runNetworkTask(1, 2);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        reloadAccount();
    }

    private Account restoreAccount(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The intent wins over the saved state; the saved state is read only when the intent has
        // no account.
        if (intent != null)
            account = (Account) intent.getSerializableExtra("key_account");

        if (account == null && savedInstanceState != null) {
            account = (Account) savedInstanceState.getSerializable("key_account");
            if (account != null) {
                AppLog.log("Account restored from saveInstanceState in ActivityNav");
            }
        }

        // An account without an id is returned as it came, with no database reload; one whose id
        // is no longer stored yields null, and onCreate then falls back to the data source.
        if (account != null && !StringUtils.isEmpty(account.account_id)) {
            account = dbManager.getAccountWithId(account.account_id);
            if (account != null) {
                if (intent != null) {
                    intent.putExtra("key_account", account);
                }
                dataSource.setAccount(account);

                // Remember the account as the shortcut account
                DeviceUtils.putString(ActivityNav.this, "shortcut_account",
                        account.account_id);
            }
        }
        return account;
    }

    protected boolean runNetworkTask(int task, int taskType) {
        // Returns false without enqueuing when this is not the top activity, when an operation for
        // this account is running, or when the account is no longer stored; true means a job was
        // enqueued.
        if (((ExpenseCountApp) getApplication()).getTopActivity() != this) {
            Log.v("ActivityNav", "ActivityNav > doNetworkTask > Not a top activity");
            return false;
        }
        PendingOperations operations = PendingOperations.INSTANCE;
        if (operations.matchesKey(account.account_id)) {
            Log.v("ActivityNav", "doBackgroundSync: Operation is busy! Started time: " + (System.currentTimeMillis() - operations.getStartTime()));
            return false;
        }

        // Before every task on a synced account the device version is written to Firebase; this is
        // skipped while firebaseDBManager is still null.
        if (ExpenseUtils.isSynced(this, account.url) && firebaseDBManager != null) {
            long versionInDevice = firebaseDBManager.getLocalFireBaseVersion(account.url);
            firebaseDBManager.updateVersionInFirebase(firebaseDBManager.getAppNamePathWrite(account.url),
                    account.url, versionInDevice);
        }

        //Show progress
        if (!isFinishing() && !isDestroyedState()) {
            // Task type 2 uses the swipe spinner, 1 the blocking dialog, and any other type shows
            // no progress.
            if (taskType == 2) {
                showBackgroundProgress(true);
            } else if (taskType == 1) {
                showProgressDialog();
            }
        }

        // Reload the account from the database before starting the task
        account = dbManager.getAccountWithId(account.account_id);
        // The fresh database copy is the one sent with the job; if it is gone the user is sent
        // home.
        if (account == null) {
            openHomeScreen();
            return false;
        }

        Intent mServiceIntent = new Intent(this, NetworkJobService.class);
        // Task name, Task type
        mServiceIntent.putExtra("task", task);
        mServiceIntent.putExtra("task_type", taskType);
        mServiceIntent.putExtra("unique_url", account.url);
        mServiceIntent.putExtra("key_account", account);
        NetworkJobService.enqueueJob(this, mServiceIntent);
        return true;
    }

    private void openHomeScreen() {
        // Avoid opening the same account automatically here after
        DeviceUtils.putString(ActivityNav.this, "last_opened_account", "");

        // last_opened_account is cleared before leaving, and finish() closes this screen so back
        // does not return to it.
        Intent home = new Intent(this, ActivityHome.class);
        startActivity(home);
        finish();
    }


    protected void runAccountTask(int task, String group_id) {
        showBackgroundProgress(true);

        // Always type 2 with the group id as unique_url and no account extra; unlike
        // runNetworkTask there is no top-activity or busy check.
        Intent mServiceIntent = new Intent(this, NetworkJobService.class);
        // Task name, Task type
        mServiceIntent.putExtra("task", task);
        mServiceIntent.putExtra("task_type", 2);
        mServiceIntent.putExtra("unique_url", group_id);
        NetworkJobService.enqueueJob(this, mServiceIntent);
    }

    // Shows the rate-us dialog only once
    protected void showRateUsOnce() {
        // The flag is saved before the dialog appears, so it is shown at most once even if it is
        // dismissed unseen.
        if (!DeviceUtils.getBoolean(this, "shown_rate_us", false)) {
            DeviceUtils.putBoolean(this, "shown_rate_us", true);
            ExpenseValidator.showAlertDialog(this, "", getString(R.string.rateus_message));
        }
    }

    protected void showProfilePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The profile prompt cannot be cancelled by back or outside touch, only by its buttons.
        builder.setMessage(R.string.setup_profile_msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(ActivityNav.this, MyProfileActivity.class));
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close the dialog
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            builder.setCancelable(false).create().show();
        }
        // Bumping the count here moves it off the multiple that triggered the prompt: shown at 45,
        // the next onResume sees 46 and does not prompt again.
        incrementLaunchCount();
    }

    private void incrementLaunchCount() {
        // Read, add one, write back; a missing value counts as 0.
        long count = DeviceUtils.getLong(this, "launch_count", 0L);
        DeviceUtils.putLong(this, "launch_count", count + 1L);
    }

    // Force upgrade dialog
    private void showForceUpgradeDialog() {
        // Show update dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must either open the store page or go home via cancel, which
        // finishes this screen.
        builder.setMessage(R.string.mandatory_update);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open play store
                ExpenseUtils.openAppStorePage(ActivityNav.this);
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openHomeScreen();
            }
        });

        if (!isFinishing()) {
            builder.setCancelable(false).create().show();
        }
    }

    private void showBackgroundProgress(final boolean show) {
        Log.v("ActivityNav", "Showing background progress:" + show);
        if (swipeRefreshLayout == null) {
            // The container is looked up only when showing; a hide request before any lookup does
            // nothing.
            if (show)
                swipeRefreshLayout = findViewById(R.id.swipeContainer);
            else
                return;
        }
        // In case already in progress, dont trigger again as it will show top and drag down
        if (show && swipeRefreshLayout.isRefreshing())
            return;

        // Pull-to-refresh is enabled only while progress shows; setRefreshing is posted so it runs
        // on the view's message queue.
        swipeRefreshLayout.setEnabled(show);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(show);
            }
        });
    }

    private void showProgressDialog() {
        // One dialog is created lazily and reused, and show() is skipped if it is already visible.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //If activity is already running, and a new request comes for the same activity
        super.onNewIntent(intent);
        // The boolean result is ignored; when the account is local, handleDeepLink stores it in
        // the activity's existing intent, not the new one.
        handleDeepLink(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (account == null) {
            // A missing account is looked for in the data source first, then in the intent via
            // reloadAccount.
            account = dataSource.getAccount();
            // Fall back to the account passed in the intent
            if (account == null) {
                reloadAccount();
            }
            // While a deep-link load is pending the account may still be null, so the home
            // redirect is skipped.
            if (account == null && !fromIntent) {
                openHomeScreen();
                return;
            }
        }
        if (account != null) {
            // Saved on every resume so a later launch can reopen this account.
            DeviceUtils.putString(this, "last_opened_account",
                    account.account_id);
            if (!fromIntent) {
                PendingOperations operations = PendingOperations.INSTANCE;
                if (operations.matchesKey(account.account_id)) {
                    showBackgroundProgress(true);
                } else {
                    // Ask for an upgrade if the server expects a newer app version
                    if (ExpenseUtils.isRemoteApiNewer(getApplicationContext())) {
                        // A newer remote API shows the blocking upgrade dialog and skips the
                        // launch-count prompts.
                        showForceUpgradeDialog();
                    } else {
                        if (!operations.matchesKey(account.account_id)) {
                            long launchCount = DeviceUtils.getLong(this, "launch_count", 0L);
                            // After 20 launches a missing profile prompts on multiples of 15,
                            // otherwise rate-us on multiples of 30: count 60 with no profile shows
                            // the profile prompt, with a profile rate-us.
                            if (launchCount > 20) {
                                if (myProfileService.getProfileHandler().currentProfileId() == null && launchCount % 15 == 0) {
                                    showProfilePrompt();
                                } else if (launchCount % 30 == 0) {
                                    showRateUsOnce();
                                }
                            }
                        }
                    }
                }
            } else
                showBackgroundProgress(true);
        }
        // Billing connects on every resume; onConnected then queries purchases.
        paymentManager.connect(this);
    }

    private void reloadAccount() {
        // Reads the account only from the intent; if key_account is missing or no longer stored,
        // the field becomes null.
        account = (Account) getIntent().getSerializableExtra("key_account");
        if (account != null)
            account = dbManager.getAccountWithId(account.account_id);
        if (account != null) {
            dataSource.setAccount(account);
            setTitle(account.title);
            AppLog.setCrashContext(account.account_id, account.url);

            // Remember the account as the shortcut account
            DeviceUtils.putString(ActivityNav.this, "shortcut_account",
                    account.account_id);
        }
    }

    // Makes the given account the current one
    private void setCurrentAccount(Account tempAccount) {
        // The given object is used as it is, without a database reload, and becomes the account in
        // the intent, data source, crash context and last-opened setting.
        if (tempAccount == null)
            return;
        account = tempAccount;
        getIntent().putExtra("key_account", account);
        dataSource.setAccount(account);
        setTitle(account.title);
        AppLog.setCrashContext(account.account_id, account.url);

        // Set the account as the last opened account for quick launch
        DeviceUtils.putString(ActivityNav.this, "last_opened_account",
                account.account_id);
    }

    @Subscribe
    public void receivedServerResponse(ServerResponse serverResponse) {
        Log.v("ActivityNav", "receivedServerResponse, Task type: " + serverResponse.taskType);
        // Responses arriving after the activity closed are dropped before anything touches the
        // views.
        if (isFinishing() || isDestroyedState()) {
            return;
        }
        // Any response ends the deep-link wait, even an error.
        fromIntent = false;
        showBackgroundProgress(false);
        dismissProgressDialog();
        // Is new app available for force update ?
        if (serverResponse.status == 2) {
            // Status 2 is checked before the task type, so a force upgrade wins over every other
            // handling.
            showForceUpgradeDialog();
            Log.v("ActivityNav", "Force upgrade");
            return;
        } else if (serverResponse.taskType == 1) {
            Log.v("ActivityNav", "Error code: " + serverResponse.status);
            // Account errors only show a message
            if (serverResponse.status == 3) {
                // For task type 1, statuses 3, 6, 5, 4 and any other non-zero value each show a
                // toast and stop; status 0 with a message shows it and goes on.
                showToast(R.string.ac_not_found);
                return;
            } else if (serverResponse.status == 6) {
                showToast(R.string.add_participant);
                return;
            } else if (serverResponse.status == 5) {
                showToast(R.string.offline_message);
                return;
            } else if (serverResponse.status == 4) {
                showToast(serverResponse.message); // the network error NetworkJobService reports
                return;
            } else if (serverResponse.status != 0) {
                showToast(R.string.server_error);
                return;
            } else if (!StringUtils.isEmpty(serverResponse.message)) {
                showToast(serverResponse.message);
            }
        }

        // Task 3 failures go home, task 2 failures are silent, and task 1 responses for another
        // account's url are ignored.
        if (serverResponse.status != 0
                && serverResponse.task == 3) {
            // Failed account request, move back to home
            if (!StringUtils.isEmpty(serverResponse.message)) {
                showToast(serverResponse.message);
            } else {
                showToast(R.string.server_error);
            }
            openHomeScreen();
            return;
        } else if (serverResponse.status != 0
                && serverResponse.task == 2) {
            // Response failed for Push operation, do nothing
            Log.v("ActivityNav", "Response failed in Push operation, so do nothing!");
            return;
        } else if (serverResponse.task == 1
                && !StringUtils.isEqual(serverResponse.uniqueUrl, account.url)) {
            Log.v("ActivityNav", "Received response from different Account!");
            return;
        }

        // The account is looked up by the response's url; a response for an unknown url leaves
        // account null and leads home below.
        setCurrentAccount(dbManager.getAccount(serverResponse.uniqueUrl));


        if (account == null) {
            showToast(R.string.server_error);
            openHomeScreen();
            return;
        } else
            initUI();

        // Accounts without a url stop here, so no AccountChangedEvent is posted for them.
        if (StringUtils.isEmpty(account.url)) {
            return;
        }

        // Stored again even though setCurrentAccount already did so, then listeners are told the
        // account changed.
        dataSource.setAccount(account);
        eventBus.post(new AccountChangedEvent());

        AppLog.setCrashContext(account.account_id, account.url);
    }

    /**
     * Safe to call repeatedly: the tabs check returns early once the bar has items.
     */
    private void initUI() {
        // Prevent refreshing UI again if already initialized
        if (tabs.size() > 0) {
            return;
        }

        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setEnabled(false);

        AHBottomNavigation navigation = (AHBottomNavigation) findViewById(R.id.navigation_view);
        navigation.setNestedScrollingEnabled(true);
        viewPager = (AHBottomNavigationViewPager) findViewById(R.id.view_pager);
        AccountPagerAdapter fragmentAdapter = new AccountPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // Keeping as many offscreen pages as the adapter has keeps every tab's page alive while
        // switching.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());

        tabs = NavigationUtils.getTabs();
        navigation.addItems(tabs);

        // Set colors
        navigation.setAccentColor(Color.parseColor("#FFFFFF"));
        // Active and inactive items are both white; only the primary color background sets them
        // apart from the screen.
        navigation.setInactiveColor(Color.parseColor("#FFFFFF"));
        navigation.setDefaultBackgroundColor(getResources().getColor(R.color.colorPrimary));
        navigation.setForceTint(true);

        navigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {

            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Tab taps drive the pager; returning true marks the tap as handled.
                viewPager.setCurrentItem(position);
                return true;
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the spinner is hidden; any enqueued job keeps running.
        showBackgroundProgress(false);
    }

    // Keep the current account across recreation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so restoreAccount can use it when the intent holds no account.
        super.onSaveInstanceState(outState);
        outState.putSerializable("key_account", account);
    }

    @Subscribe
    public void startOperation(IntPair intPair) {
        // IntPair carries the task in first and the task type in second; a refused task is dropped
        // silently.
        runNetworkTask(intPair.first, intPair.second);
    }
}
