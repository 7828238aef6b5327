/*
 * Robolectric tests for the home screen's navigation drawer, the premium screen it opens, and the
 * ad banner on the home and account screens, each run against a freshly emptied local database.
 * Every test builds its activities on the main looper and idles it, so posted work runs before the
 * started intents, toasts and dialogs are read. The select and chosen helpers turn a drawer tap
 * into the intent it started, unwrapping chooser intents. setUp and tearDown both clear the
 * database, so no test sees rows another one inserted.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.myprofile.ui.MyProfileActivity;
import com.zenvaro.premium.ActivityPremium;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.payment.SelectedProduct;
import app.util.DeviceUtils;

/** The drawer of the home screen, the premium screen it opens, and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndDrawerTest {
    /**
     * Opened again for each test in setUp and released in tearDown; the tests use it to insert
     * accounts and to read back what the screens wrote.
     */
    private DBManager db;

    @Before
    public void setUp() {
        db = new DBManager(RuntimeEnvironment.getApplication());
        db.deleteAll();
        // Stored before any screen is built, so each ActivityHome in these tests reads the
        // first-launch flag as already cleared.
        DeviceUtils.putBoolean(RuntimeEnvironment.getApplication(), "AppFirstLaunch", false);
    }

    @After
    public void tearDown() {
        // Cleared before release, so the demo accounts and the inserted test account are gone
        // before the next test opens its own manager.
        db.deleteAll();
        db.release();
    }

    private static void idle() {
        // Runs every task queued on the main looper; Robolectric leaves posted work pending until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the item's action through the drawer's menu, idles, then returns the next recorded
     * start intent, or null when the item started nothing. getNextStartedActivity removes the
     * intent it returns, so each call sees only what that tap started.
     */
    private static Intent select(ActivityHome home, int itemId) {
        NavigationView nav = home.findViewById(R.id.navigationView);
        // the listener returns false (the item stays unselected), so the result is not checked
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        // Share and feedback are wrapped in a system chooser; the real intent is read back from
        // the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerItemsSendTheirIntents() throws InterruptedException {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        String pkg = home.getPackageName();

        assertEquals(MyProfileActivity.class.getName(), select(home, R.id.nav_profile).getComponent().getClassName());

        Intent share = chosen(select(home, R.id.nav_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the assertion message so a failure shows the whole share text.
        assertTrue(text, text.contains(NavigationUtils.getPlayStoreUrl()) && text.contains(NavigationUtils.getAppStoreUrl()));

        assertEquals("https://ledger-app.example", select(home, R.id.nav_website).getDataString());
        // The rate link is built from the app's own package name, so it is compared against
        // getPackageName rather than a fixed id.
        assertEquals("market://details?id=" + pkg, select(home, R.id.nav_rate_app).getDataString());
        Intent mail = chosen(select(home, R.id.nav_feedback));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the prefix up to the subject parameter is compared, leaving the subject text free.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:admin@ledger-app.example?subject="));
        assertEquals("https://ledger-app.example/pages/termscondition", select(home, R.id.nav_terms).getDataString());
        assertEquals(ActivityPremium.class.getName(), select(home, R.id.nav_premium).getComponent().getClassName());

        // sample data: the demo accounts are loaded again
        assertNull(db.getAccountWithId("MOBDemo1"));
        // Loading sample data starts no activity, so select returns null; the demo rows arrive
        // later.
        assertNull(select(home, R.id.nav_sample_expense));
        // Polls at most 100 times with 20 ms sleeps, about two seconds, idling each time so
        // callbacks posted back to the main thread run, until the demo account is readable.
        for (int i = 0; i < 100 && db.getAccountWithId("MOBDemo1") == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Demo mess", db.getAccountWithId("MOBDemo1").title);
        home.finish();
    }

    @Test
    public void premiumScreenStaysUnpaidWithoutPrices() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Intent open = select(home, R.id.nav_premium);
        ActivityPremium premium = Robolectric.buildActivity(ActivityPremium.class, open).setup().get();
        idle();

        // No purchase is recorded in this environment, so the profile handler reports unpaid.
        assertFalse(premium.profileHandler.isPremium());
        Button monthly = premium.findViewById(R.id.monthly_plan);
        // A null tag means no product details were bound, and the button keeps the fetching text
        // as its label.
        assertNull("no prices from the store", monthly.getTag());
        assertEquals(premium.getString(R.string.fetching_price), monthly.getText().toString());
        // Clicking a plan with no tag only repeats the fetching text as a toast.
        monthly.performClick();
        assertEquals(premium.getString(R.string.fetching_price), ShadowToast.getTextOfLatestToast());
        assertTrue(premium.findViewById(R.id.premium_status_text).getVisibility() != android.view.View.VISIBLE);

        // Once a store has given the plan (what bindProductDetails puts in the tag), buying asks
        // for a profile first and OK opens the profile screen.
        Constructor<ProductDetails> plan = ProductDetails.class.getDeclaredConstructor(String.class);
        // The ProductDetails constructor that takes JSON is not accessible from here, so
        // reflection builds a plan from a minimal subscription JSON.
        plan.setAccessible(true);
        monthly.setTag(new SelectedProduct("offer-token", plan.newInstance(
                "{\"productId\":\"premium\",\"type\":\"subs\",\"title\":\"Premium\",\"name\":\"Premium\"}")));
        monthly.performClick();
        // No profile was saved in this test, so buying stops at the complete-your-profile dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(premium.getString(R.string.complete_your_profile), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    private static AdView adIn(ViewGroup container) {
        // Searches only the container's direct children and returns the first AdView, or null when
        // the banner was never added.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AdView) {
                return (AdView) container.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerAsksForTheConfiguredUnitOnlyWhenNotPremium() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        AdView ad = adIn(home.findViewById(R.id.adMobView));
        assertNotNull("banner on home", ad);
        // Both screens must request the unit id from the app's config, not a hard-coded one.
        assertEquals(home.configUtils.getAdUnitId(), ad.getAdUnitId());

        Account account = new Account();
        // The nanoTime suffix gives an id no earlier insert used.
        account.account_id = "MOB" + System.nanoTime();
        account.url = "";
        account.title = "Flat";
        account.currency = "EUR";
        account.expense_type = 2;
        account.default_meal = "1|1|0";
        account.create_date = "18-Dec-2026";
        // One row inserted; ActivityNav is then opened on it through the key_account extra.
        assertEquals(1, db.insertAccountIntoDB(account));
        Intent page = new Intent(home, ActivityNav.class).putExtra("key_account", account);
        ActivityNav nav = Robolectric.buildActivity(ActivityNav.class, page).setup().get();
        idle();
        AdView navAd = adIn(nav.findViewById(R.id.banner_ad_container));
        assertNotNull("banner on the account pages", navAd);
        assertEquals(home.configUtils.getAdUnitId(), navAd.getAdUnitId());
        nav.finish();

        // Set through the home screen's handler; the screens built afterwards read the stored flag
        // while creating their layout.
        home.profileHandler.setPremium(true);
        // A new ActivityHome is needed because the first one already added its banner.
        ActivityHome paid = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        assertNull("no banner when premium", adIn(paid.findViewById(R.id.adMobView)));
        ActivityNav paidNav = Robolectric.buildActivity(ActivityNav.class, page).setup().get();
        idle();
        assertNull(adIn(paidNav.findViewById(R.id.banner_ad_container)));
        // Put back to unpaid so the stored flag ends as the test found it.
        home.profileHandler.setPremium(false);
    }
}
