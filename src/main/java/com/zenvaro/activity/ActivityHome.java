/*
 * Shows the home screen: a list of ledger accounts, a navigation drawer, an optional ad banner and
 * a delete dialog on long press. Each time the screen resumes, it reloads accounts from dbManager,
 * sorted newest first, and then either reopens the last opened account or starts listening to
 * Firebase for a group version. When the remote version is ahead of the local one,
 * myProfileService syncs the groups on an RxJava io thread and the list is reloaded on the main
 * thread. Demo data is seeded through a single AsyncTaskLoader that shows the shared progress
 * dialog while it runs and is destroyed when it finishes. Launcher shortcut requests are answered
 * in onCreate.
 */
package com.zenvaro.activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import adapter.AccountAdapter;
import adapter.BaseListAdapter;

import app.event.ServerResponse;

import org.greenrobot.eventbus.Subscribe;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.sync.PendingOperations;

import app.util.AppLog;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.zenvaro.counter.R;
import com.zenvaro.database.DemoManager;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.myprofile.model.User;
import com.zenvaro.myprofile.ui.MyProfileActivity;
import com.zenvaro.premium.ActivityPremium;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ActivityHome extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoaderCallbacks<Integer>, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the sorted account rows; the sync callback, the loader and the delete dialog all
     * refresh or edit it.
     */
    private BaseListAdapter adapter;
    /**
     * Set on each long press and read later by the delete dialog's OK button, because that dialog
     * is built once and reused.
     */
    private int selectedPosition = -1;
    protected AlertDialog deleteDialog;
    private User user = null;

    DrawerLayout drawerLayout;

    /**
     * Sorts accounts newest first by comparing second against first: a create_date parsing to 200
     * sorts ahead of one parsing to 100.
     */
    private Comparator accountDateComparator = new Comparator<Account>() {
        public int compare(Account first, Account second) {
            return Long.compare(DateUtils.parseUnixDate(second.create_date, DateUtils.displayDateFormat), DateUtils.parseUnixDate(first.create_date, DateUtils.displayDateFormat));
        }
    };


    /**
     * Obtained when the activity is constructed; the listener and onResume still check it for null
     * before using it.
     */
    private FirebaseDBManager firebaseDb = FirebaseDBManager.getInstance(ActivityHome.this);

    /**
     * Receives the remote group version for the current user and compares it with the locally
     * stored one.
     */
    private ValueEventListener firebaseListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError error) {
            // On a failed read the listener is detached, so no retry happens until the next
            // onResume registers it again.
            Log.w("ActivityHome", "Failed to read Firebase value.", error.toException());

            if (firebaseDb != null)
                firebaseDb.stopListen();
        }

        @Override
        public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
            try {
                // The snapshot is expected to be a map whose "ver" entry holds the version number.
                @SuppressWarnings("unchecked") final Map<String, Object> newGroups = (Map<String, Object>) snapshot.getValue();

                if (newGroups != null) {
                    final Long version = (Long) newGroups.get("ver");

                    Log.d("ActivityHome", "Version in Firebase is: " + version);


                    // The sync runs only for a signed-in user with an id and while the activity is
                    // still alive.
                    if (user != null && !StringUtils.isEmpty(user.getId()) &&
                            !isFinishing() && !isDestroyedCompat()) {

                        if (firebaseDb == null)
                            firebaseDb = FirebaseDBManager.getInstance(getApplicationContext());

                        final long firebaseVersion = firebaseDb.getLocalFireBaseVersion(user.getId());
                        // For example, a remote version of 5 with a local version of 3 triggers a
                        // full group sync. A local version of 5 with a remote version of 3 pushes
                        // 5 back up instead. Equal versions do nothing.
                        if (version > firebaseVersion) {
                            Log.d("ActivityHome", "SignIn Group Version changed: " + version);
                            showProgressDialog();
                            // Runs the group request on an io thread and handles the result on the
                            // main thread, where the dialog and adapter may be touched.
                            myProfileService
                                    .requestGroupOperation(true)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action() {
                                        @Override
                                        public void run() {
                                            //update my group version
                                            firebaseDb.setLocalFireBaseVersion(version, user.getId());
                                            // The local version is stored even if the activity is
                                            // finishing; only the UI work is skipped.
                                            if (!isFinishing()) {
                                                dismissProgressDialog();
                                                reloadAccounts();
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            // On failure the local version is not updated, so the
                                            // next version read tries the sync again.
                                            dismissProgressDialog();
                                        }
                                    });

                        } else if (firebaseVersion > version) {
                            //update my group version
                            firebaseDb.updateMyProfileGroupVersion(user.getId(), firebaseVersion);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure in parsing or comparing is only logged, so a bad snapshot never
                // reaches the user.
                AppLog.logError("signInGroupsChangeListener: " + ex.getMessage());
            }
        }
    };

    /**
     * Shared by the loader path and the Firebase sync path, so it checks that the dialog exists
     * and is showing.
     */
    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Builds an anchored adaptive banner 360 dp wide. The container is emptied first, so calling
     * this again replaces the old banner instead of stacking another one.
     */
    private void setupAdBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(configUtils.getAdUnitId());

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        adView.setAdSize(adSize);
        ViewGroup adContainer = (FrameLayout) findViewById(R.id.adMobView);

        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Wires the toolbar as the action bar, the drawer's item listener, the drawer header text and
     * the toggle icon that syncs with the drawer state.
     */
    private void setupToolbarAndDrawer() {

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);

        navigationView.setNavigationItemSelectedListener(this);

        final View headerView = navigationView.getHeaderView(0);
        if (headerView != null) {

            final TextView appLink = (TextView) headerView.findViewById(R.id.link);
            appLink.setText("www.ledger-app.example");
            final TextView header_version = (TextView) headerView.findViewById(R.id.header_version);
            final String appName = getResources().getText(2131951666) + " v4.5";
            header_version.setText(appName);

            ImageView logo = (ImageView) headerView.findViewById(R.id.logo_img);

            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logo tap count is kept in device preferences, so it carries across
                    // launches. The toast appears at counts 17, 34, 51 and so on.
                    int debugCounter = DeviceUtils.getInt(getApplicationContext(), "debug_counter", 0);
                    ++debugCounter;
                    DeviceUtils.putInt(getApplicationContext(), "debug_counter", debugCounter);
                    if (debugCounter % 17 == 0) {
                        Log.v("ActivityHome", "Debugger Enabled ");
                        Toast.makeText(getApplicationContext(), "Debuger enabled", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // syncState must follow the listener setup so the hamburger icon matches the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
    }

    private boolean isDestroyedCompat() {
        return isDestroyed();
    }

    private void openProfile() {
        Intent intent = new Intent(this, MyProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the account on dataSource before opening the account screen, and also passes the
     * account in the intent. A non-empty action is forwarded so the next screen can tell a
     * shortcut launch from a normal one.
     */
    private void openAccount(final Account item, String action) {
        dataSource.setAccount(item);
        Intent intent = new Intent(this, ActivityNav.class);
        intent.putExtra("key_account", item);

        if (!StringUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        startActivity(intent);
    }

    /**
     * LoaderManager reuses a live loader with the same id and ignores new args, so
     * handleLoadFinished destroys it to let the next call start fresh.
     */
    private void startAccountLoader(final int loadType, final ArrayList groupList) {
        final Bundle args = new Bundle();
        args.putInt("load_type", loadType);

        if (groupList != null)
            args.putStringArrayList("group_list", groupList);

        LoaderManager.getInstance(ActivityHome.this).initLoader(25, args, ActivityHome.this);
    }

    private void sendFeedbackEmail() {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // The device and SDK details go into the subject line of a mailto URI opened through a
        // chooser.
        final String sdkString = "[Android SDK:" + Build.VERSION.SDK_INT + ",Device:" + Build.MANUFACTURER + " " + Build.MODEL + "]";

        final String emailBody = getString(R.string.app_name) + " 4.5 " + getString(R.string.feedback) + " " + sdkString;
        emailIntent.setData(Uri.parse("mailto:" + "admin@ledger-app.example" + "?subject=" + emailBody));
        try {
            startActivity(Intent.createChooser(emailIntent, "Sending email..."));
        } catch (ActivityNotFoundException ae) {
            // Shown when no app on the device can handle the chooser intent.
            Toast.makeText(this, R.string.email_not_found, Toast.LENGTH_SHORT).show();
        }
    }



    private void shareApp() {
        final String enjoy = getString(R.string.enjoy_share);
        // The shared text lists both store links, each on its own line under the enjoy message.
        String playStoreText = enjoy + "\nGoogle Play Store: " + NavigationUtils.getPlayStoreUrl();
        playStoreText = playStoreText + "\n\nApple Store: " + NavigationUtils.getAppStoreUrl();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject) + " " + getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreText);

        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app)));
        } catch (ActivityNotFoundException ae) {
            Toast.makeText(this, R.string.email_not_found, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the whole list from the database, for the current tab count, on every call. Callers
     * are onResume, the loader finish, a successful group sync and server-response events.
     */
    private void reloadAccounts() {
        Log.d("ActivityHome", "setData");
        List<Account> accounts = dbManager.getAllAccounts(NavigationUtils.getTabCount());

        Collections.sort(accounts, accountDateComparator);

        adapter.setItems(accounts);
        adapter.notifyDataSetChanged();
    }

    /**
     * The Load More button in the footer uses this activity as its click listener, so its taps go
     * to onClick.
     */
    private void addFooter(ListView listView) {
        // Creating a button - Load More
        final LayoutInflater layoutInflater = getLayoutInflater();
        View footer = layoutInflater.inflate(R.layout.adapter_home_footer, null);

        // Adding Load More button to lisview at bottom

        Button loadMoreButton = (Button) footer.findViewById(R.id.btn_load_more);
        loadMoreButton.setOnClickListener(this);
        listView.addFooterView(footer);
    }

    private void showProgressDialog() {

        // Skips showing while finishing or during an activity transition, because a window shown
        // then may not attach.
        if (isFinishing() || isTransitionRunning())
            return;

        // One dialog instance is created lazily and reused. It is not cancelable, so only
        // dismissProgressDialog can close it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
            // After show(): the dialog sets its own content when first shown.
            dialog.setContentView(R.layout.progress);
        }

    }

    /**
     * The empty view is shown automatically when the adapter has no accounts. The footer is added
     * before setAdapter, which older ListView versions require.
     */
    private void initUI() {
        setTitle(getString(R.string.app_name));

        final Button addAccountButton = (Button) this.findViewById(R.id.add_account);
        addAccountButton.setOnClickListener(this);

        ListView listView = (ListView) this.findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.no_accounts));
        listView.setOnItemClickListener(ActivityHome.this);
        listView.setOnItemLongClickListener(ActivityHome.this);

        addFooter(listView);
        listView.setFooterDividersEnabled(true);

        adapter = new AccountAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * isActivityTransitionRunning exists only from API 26; below that, no transition is assumed.
     */
    boolean isTransitionRunning() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isActivityTransitionRunning();
        } else {
            return false;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Load type 100 reuses the same loader that onCreate uses to seed demo data.
        int id = menuItem.getItemId();

        switch (id) {
            case R.id.nav_profile:
                openProfile();
                break;
            case R.id.nav_sample_expense:
                startAccountLoader(100, null);
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_website:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ledger-app.example")));
                break;
            case R.id.nav_rate_app:
                ExpenseUtils.openAppStorePage(ActivityHome.this);
                break;
            case R.id.nav_feedback:
                sendFeedbackEmail();
                break;
            case R.id.nav_terms:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ledger-app.example/pages/termscondition")));
                break;
            case R.id.nav_premium:
                startActivity(new Intent(this, ActivityPremium.class));
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, ActivityAbout.class));
                break;

        }
        // The drawer closes after any item, including unknown ids. Returning false keeps the item
        // from being shown as selected.
        drawerLayout.closeDrawer(Gravity.START);
        return false;
    }

    @Override
    public Loader<Integer> onCreateLoader(int loaderType, Bundle bundle) {

        // Only load_type drives the work; the group list value is read but not kept.
        bundle.getStringArrayList("group_list");
        final int loadType = bundle.getInt("load_type");

        return new AsyncTaskLoader<Integer>(this) {
            @Override
            public Integer loadInBackground() {
                Log.v("ActivityHome", "#loadInBackground");
                // Only load type 100 seeds demo data. Any other type finishes at once and just
                // triggers the reload in handleLoadFinished.
                if (loadType == 100) {
                    DemoManager.initDummyData(dbManager, NavigationUtils.getDemoData(ActivityHome.this));
                }
                return loadType;
            }

            @Override
            protected void onStartLoading() {
                Log.v("ActivityHome", "#onStartLoading");
                // AsyncTaskLoader does not load on its own when started, so forceLoad is needed to
                // run loadInBackground.
                if (!isFinishing()) {
                    showProgressDialog();
                    forceLoad();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<Integer> loader, final Integer integer) {
        handleLoadFinished(loader, integer);
    }

    /**
     * Order matters here: close the dialog, refresh the list with any seeded data, then destroy
     * loader 25 so a later startAccountLoader creates a new one.
     */
    public void handleLoadFinished(final Loader<Integer> loader, final Integer integer) {
        dismissProgressDialog();
        reloadAccounts();
        LoaderManager.getInstance(ActivityHome.this).destroyLoader(25);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {
    }

    /**
     * Both the add-account button and the footer's Load More button land here, and both open
     * account creation.
     */
    @Override
    public void onClick(View v) {
        //create account
        NavigationUtils.openAccountAdd(this);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_list);
        initUI();
        setupToolbarAndDrawer();
        // The banner is added only when NavigationUtils.flagCopy is set and the user is not
        // premium.
        if (NavigationUtils.flagCopy && !profileHandler.isPremium())
            setupAdBanner();

        //load demo data
        if (DeviceUtils.getBoolean(this, "AppFirstLaunch", true)) {
            // The first-launch flag is cleared before the check, so demo data is offered at most
            // once per install, and only if no account exists yet.
            DeviceUtils.putBoolean(this, "AppFirstLaunch", false);
            //if no account is created then load dummy data
            if (dbManager.getAllAccounts().size() == 0) {
                startAccountLoader(100, null);
            }
        }

        final Intent intent = getIntent();
        final String action = intent.getAction();

        // A launcher asking for a shortcut (for a result) gets one for the shortcut account: it
        // opens the add-expense screen, which reads that account under ACTION_VIEW.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action) && getCallingActivity() != null) {
            final Account chosen = dbManager.getAccountWithId(DeviceUtils.getString(this, "shortcut_account"));
            if (chosen != null) {
                final Intent shortcut = new Intent(this, ActivityMessExpenseAdd.class).setAction(Intent.ACTION_VIEW);
                setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut)
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, chosen.title));
            }
            finish();
            return;
        }

        // A CREATE_SHORTCUT intent with no caller, or a VIEW intent, opens the stored shortcut
        // account and passes the action along.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            Log.v("ActivityHome", "#action shortuct: " + action);
            final String accountId = DeviceUtils.getString(this, "shortcut_account");
            Log.v("ActivityHome", "#accountId: " + accountId);
            if (!StringUtils.isEmpty(accountId)) {
                final Account account = dbManager.getAccountWithId(accountId);
                if (account != null)
                    openAccount(account, action);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.zenvaro.counter.R.menu.menu_main, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the delete dialog is open, so a second screen cannot open over
        // it.
        if (deleteDialog != null && deleteDialog.isShowing())
            return;

        // The item is read through the list's own adapter. A position with no account item gives
        // null and is only logged.
        final Account item = (Account) parent.getAdapter().getItem(position);
        if (item != null)
            openAccount(item, null);
        else
            AppLog.logError("opps something happend!");
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        selectedPosition = position;
        // The dialog is built once per visible period; onStop clears it, so the next long press
        // builds it again.
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            int tabCount = NavigationUtils.getTabCount();
            // With a tab count of 3 the message warns that the delete cannot be undone; otherwise
            // the plain delete message is used.
            if (tabCount == 3)
                builder.setMessage(R.string.del_account_destructive);
            else
                builder.setMessage(R.string.del_account);

            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Reads the row saved at long-press time, not the row under the finger when OK
                    // is pressed.
                    final Account selectedAccount = (Account) adapter.getItem(ActivityHome.this.selectedPosition);
                    // Deletion is refused while a pending sync operation is keyed to this account
                    // id.
                    if (PendingOperations.INSTANCE.matchesKey(selectedAccount.account_id)) {
                        Toast.makeText(ActivityHome.this, getString(R.string.sync_message), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final Account account = dbManager.getAccountWithId(selectedAccount.account_id);
                    // A positive count means rows were removed. The row then leaves the adapter,
                    // the shortcut preference is cleared if it pointed at this account, and
                    // accounts with a url also notify the profile service.
                    if (dbManager.deleteAllFromAccount(account, receiptDao) > 0) {
                        adapter.removeAt(ActivityHome.this.selectedPosition);

                        String shortcutAccountId = DeviceUtils.getString(ActivityHome.this, "shortcut_account");
                        if (StringUtils.isEqual(shortcutAccountId, account.account_id)) {
                            DeviceUtils.remove(ActivityHome.this, "shortcut_account");
                        }

                        if (!StringUtils.isEmpty(account.url)) {
                            myProfileService.addOrDeleteAccount(account, 1);
                        }

                    } else {
                        Toast.makeText(ActivityHome.this, R.string.failed_to_delete_account, Toast.LENGTH_SHORT).show();
                        // The logged message grows with what is known: a null account, its id, and
                        // whether it still exists in the database.
                        String message = "ActivityHome Unable to delete. Please try again";
                        if (account == null) {
                            message += "; account null";
                        } else {
                            message += "; " + account.account_id;
                            Account dbacc = dbManager.getAccountWithId(account.account_id);
                            if (dbacc != null)
                                message += "; " + account.account_id + "; exists in db";
                        }

                        AppLog.logError(message);
                    }

                }


            });


            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            deleteDialog = builder.create();

        }

        deleteDialog.show();

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed on every resume so edits made in other screens show up.
        reloadAccounts();
        configUtils.loadConfig(this);


        //automatically open last opened account.
        final String lastAccountId = DeviceUtils.getString(this, "last_opened_account");
        // A stored last-opened account is reopened at once. The early return skips the Firebase
        // version listener for this visit.
        if (!StringUtils.isEmpty(lastAccountId)) {
            final Account lastAccount = dbManager.getAccountWithId(lastAccountId);
            if (lastAccount != null) {
                openAccount(lastAccount, null);
                return;
            }

        }

        // The user is read again on each resume, so the listener always uses the current signed-in
        // id.
        user = profileHandler.getCurrentUser();
        if (user != null) {
            if (firebaseDb != null) {
                firebaseDb.readMyProfileVersionFromFirebase(user.getId(), firebaseListener);
            }
        }


    }

    public void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped here so it does not leak its window.
        if (deleteDialog != null)
            deleteDialog.dismiss();

        deleteDialog = null;

        // Stops the version listener that onResume registered, pairing each resume with a stop.
        if (firebaseDb != null)
            firebaseDb.stopListen();
    }

    @Subscribe
    public void receivedServerResponse(ServerResponse event) {
        Log.v("ActivityHome", ("ActivityHome>receivedServerResponse"));
        reloadAccounts();
    }

}
