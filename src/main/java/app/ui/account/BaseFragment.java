/*
 * Base fragment for the account tabs. In onCreate, the app component first injects the bus,
 * account holder, config and profile handler. The fragment then takes the current account from the
 * holder; if the holder is empty, it uses the saved state reloaded from the database, and it
 * finishes the activity when neither yields an account. The account is kept in three places (the
 * field, the holder and the activity intent under key_account) so that lookups through any of them
 * agree. Between onStart and onStop the fragment is registered on the event bus, which
 * ScrollHelper and subclasses post to, and it moves the bottom navigation and floating button
 * aside for a banner ad and back again.
 */
package app.ui.account;

import org.greenrobot.eventbus.EventBus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.util.AppLog;
import app.util.ConfigUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;

import app.di.DataSource;
import app.notify.Notifier;
import app.scroll.ScrollEvents;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenvaro.R;
import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.activity.NavigationUtils;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.premium.ActivityPremium;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.profile.ProfileHandler;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class BaseFragment extends Fragment {

    /**
     * Shared by all instances, so every FAB slide uses the same easing.
     */
    private static final Interpolator animInterpolator = new LinearOutSlowInInterpolator();

    protected DBManager dbManager;
    protected Account account;
    protected ConfigUtils configUtils;
    protected Context context;
    /**
     * Set by subclasses when a refresh must wait for the next resume; resetState clears it.
     */
    protected boolean refreshNeeded = false;
    protected CategoryManager categoryManager;
    /**
     * Only its isPremium check is used here, to skip banner ads.
     */
    protected ProfileHandler adManager;

    /**
     * Holds the last translation animation so that a new animateFab call can cancel it before
     * starting another.
     */
    private ViewPropertyAnimatorCompat viewAnimator;
    protected FloatingActionButton fab;
    protected AHBottomNavigation bottomNavigation;
    protected Notifier notifier;
    protected AlertDialog dialog;
    private String logTag = "TabFragment";

    /**
     * Makes room for a banner: hides the bottom navigation if it is shown and slides the FAB down
     * by banner_height. That offset is positive, so animateFab also fades the FAB out;
     * updateBottomNavVisibility undoes both.
     */
    protected void adjustFabForBanner(){
        if(bottomNavigation!=null && !bottomNavigation.isHidden())
            bottomNavigation.hideBottomNavigation();
        if(fab!=null)
            animateFab((int)context.getResources().getDimension(R.dimen.banner_height),fab);
    }


    /**
     * Moves the view to anchorPadding pixels below its layout position over 300 ms. For example,
     * adjustFabForBanner passes the banner height and the view slides down while fading to 0, and
     * updateBottomNavVisibility passes 0 so the view returns and fades back to full opacity.
     */
    public void animateFab(int anchorPadding, View fab) {
        // Cancelling first stops a half-run slide from competing with the new one when calls come
        // in quickly.
        if (viewAnimator != null) {
            viewAnimator.cancel();
        }
        viewAnimator = ViewCompat.animate(fab);
        viewAnimator
                .setDuration(300L)
                .setInterpolator(animInterpolator)
                .translationY(anchorPadding)
                .start();

        // Fade out while moved away, fade back in when reset
        int alpha = anchorPadding > 0 ? 0 : 1;
        ViewCompat.animate(fab).alpha(alpha)
                .setDuration(300L)
                .start();

    }

    protected DataSource accountHolder;
    public EventBus eventBus;
    /**
     * One instance per fragment, so every list attached to it shares the same lastFirstVisible.
     */
    protected final ScrollHelper scrollHelper = new ScrollHelper();

    /**
     * Posts a ListScrollEvent on eventBus each time the first visible row of an attached list
     * changes: scrollingUp when it moved towards the start of the list.
     */
    protected class ScrollHelper implements AbsListView.OnScrollListener {
        /**
         * Row index seen in the previous onScroll; starts at the top of the list.
         */
        private int lastFirstVisible = 0;

        public void attach(ListView list) {
            list.setOnScrollListener(this);
        }

        public void attach(StickyListHeadersListView list) {
            list.setOnScrollListener(this);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll fires many times within the same row, so an event is posted only when the
            // index changes. Example: going from row 0 to row 3 posts scrollingUp false, then
            // going from 3 to 1 posts true.
            if (firstVisibleItem != lastFirstVisible) {
                // Relies on eventBus having been injected in onCreate.
                eventBus.post(new ScrollEvents.ListScrollEvent(firstVisibleItem < lastFirstVisible));
                lastFirstVisible = firstVisibleItem;
            }
        }
    }

    /**
     * A refresh is running now, so one still pending for onResume is dropped.
     */
    protected void resetState() {
        refreshNeeded = false;
    }

    /**
     * Re-reads the account saved as the last opened one; an empty or unknown id keeps the current
     * account.
     */
    protected void restoreState(String accountId) {
        selectAccountById(accountId);
    }


    /**
     * Used when no account could be resolved: shows the load error toast, then finishes the host
     * activity.
     */
    protected void finishWithError(){
        showToast(getActivity(), R.string.alert_error_loading_account);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first, because eventBus feeds the Notifier and accountHolder supplies
        // the account a few lines below.
        ExpenseCountApp app = ((ExpenseCountApp) getActivity().getApplication());
        app.appComponent().injectBaseFragment(this);
        context = getActivity();
        // Released again in onDestroy.
        dbManager = new DBManager(context.getApplicationContext());
        notifier = new Notifier(context, eventBus);
        // Looked up in the host activity's layout; it may be null, and every later use checks for
        // that.
        bottomNavigation = (AHBottomNavigation) (getActivity().findViewById(R.id.navigation_view));
        account = accountHolder.getAccount();
        // The holder can be empty here; in that case the account written by onSaveInstanceState is
        // used.
        if (account == null) {
            if(savedInstanceState!=null){
                account = (Account)savedInstanceState.getSerializable("key_account");
                // Reloaded by id so the tab works on the database row rather than on the
                // serialized copy.
                if(account!=null) account = dbManager.getAccountWithId(account.account_id);
            }
            if (account != null) {
                // Written back to the intent and the holder so that loadAccountFromIntent and the
                // holder's other users find it too.
                getActivity().getIntent().putExtra("key_account", account);
                accountHolder.setAccount(account);
                AppLog.logError("Account restored from saveInstanceState TabFragment:"+this.getClass().getSimpleName());
            }else {
                AppLog.logError("Account nul in TabFragment:"+this.getClass().getSimpleName());
                finishWithError();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog = null;
        // The null check covers a fragment destroyed before onCreate assigned dbManager.
        if (dbManager != null) dbManager.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume brings back the bottom navigation and FAB that adjustFabForBanner may have
        // moved.
        updateBottomNavVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads when the holder has no account.
        outState.putSerializable("key_account", account);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the fragment is started.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    protected void loadBannerAd(String adUnitId){

        // No ad is shown unless flagCopy is set and the user is not premium.
        if(!NavigationUtils.flagCopy || adManager.isPremium())
                return;
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdUnitId(adUnitId);
        // Anchored adaptive size for a 360 dp wide banner in the current orientation.
        mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(),360));
        FrameLayout container = getActivity().findViewById(R.id.banner_ad_container);
        // Clearing first keeps a single ad view in the container when this method runs again.
        container.removeAllViews();
        container.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Reads the account from the intent extra and replaces it with the current database row,
     * looked up by url when it has one and otherwise by account_id. The result is stored in the
     * holder and returned; it stays null when the extra is missing.
     */
    public Account loadAccountFromIntent() {
        Log.v(logTag, "TabFragment>setAccount");
        account = (Account) getActivity().getIntent().getSerializableExtra("key_account");
        if (account != null) {
            if (!StringUtils.isEmpty(account.url))
                account = dbManager.getAccount(account.url);
            else
                account = dbManager.getAccountWithId(account.account_id);
            accountHolder.setAccount(account);
        }else
            AppLog.logError("Account is null in "+logTag+">setAccount");
        return account;
    }

    /**
     * Switches to the stored account with this id; when none is found, the field, intent and
     * holder are left unchanged.
     */
    public void selectAccountById(String account_id) {

        Account storedAccount = dbManager.getAccountWithId(account_id);
        if (storedAccount != null) {
            account = storedAccount;
            getActivity().getIntent().putExtra("key_account", account);
            accountHolder.setAccount(account);
        }
    }
    protected void updateBottomNavVisibility() {
        if(bottomNavigation!=null && bottomNavigation.isHidden()){
            bottomNavigation.restoreBottomNavigation();
        }
        if(fab!=null)
            animateFab(0,fab);

    }
    /**
     * A tab becoming visible or hidden also restores the bottom navigation and FAB.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        updateBottomNavVisibility();
    }


    /**
     * The positive button dismisses the dialog and opens ActivityPremium, and the negative one
     * just cancels. The dialog is not kept in the dialog field.
     */
    protected void showPremiumDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setMessage(R.string.alert_upgrade_to_premium_feature);
        dialogBuilder.setPositiveButton(R.string.label_upgrade_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ActivityPremium.class));
            }
        });
        dialogBuilder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Short toast centred vertically on screen; showToastText does the same for a plain string.
     */
    public void showToast(Activity activity, int msg) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
    public void showToastText(Activity activity, String msg) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
