/*
 * Runs one profile's sign-up, e-mail confirmation and sign-in against a StandInServer started once
 * for the class. The test gets MyProfileService and ProfileHandler from the app's injection
 * component, through a SignInFragment that is never shown. The server's URL reaches the app
 * through a system property. Standard output is captured during sign-up, because the confirmation
 * link is read from what gets printed. Sign-in is tried before confirmation, then with a wrong
 * password, and then for real. Only after the real attempt does the handler report a verified
 * current user.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.database.DBManager;
import com.zenvaro.myprofile.model.User;
import com.zenvaro.myprofile.ui.fragments.SignInFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Issue 5: sign-up, e-mail verification and sign-in through MyProfileService against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileServerTest {
    /**
     * The one server that every test method in this class shares; the class hooks start it and
     * stop it.
     */
    private static StandInServer server;

    // Set before the Application starts: its component builds Retrofit (base url) in onCreate.
    @BeforeClass
    public static void startServer() throws Exception {
        // The app reads the server's address from the property set next, not from a constructor
        // argument, so the address must be known before the Application is created.
        server = StandInServer.start(0);
        System.setProperty("zenvaro.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so later test classes do not pick up an
        // address that no longer answers.
        System.clearProperty("zenvaro.server.url");
        server.stop();
    }

    @Test
    public void signUpVerifyAndSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the service and handler as the sign-in screen gets them from the app's component
        SignInFragment screen = new SignInFragment();
        ((ExpenseCountApp) app).appComponent().injectSignInFragment(screen);
        // Injection alone fills these two getters; the fragment is never attached or started.
        MyProfileService service = screen.getMyProfileService();
        ProfileHandler profile = screen.getUserRepository();
        String email = "ann@example.org";

        // System.out is swapped only around sign-up. The finally block restores it even when the
        // call throws, so a failure cannot leave later output redirected.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        String status;
        try {
            // Sign-up is awaited on the test thread directly, without run(); only the status of
            // the wrapped response is checked.
            status = service.signUp(email, "s3cret pw", app).blockingGet().getResponse().getStatus();
        } finally {
            System.setOut(stdout);
        }
        assertEquals("+000", status);
        // The pattern captures the first http URL with the /users/confirm?token= path and stops at
        // whitespace. The assertion message below is the whole printed output, so a miss shows
        // what was actually printed.
        Matcher link = Pattern.compile("(http://\\S+/users/confirm\\?token=\\S+)")
                .matcher(printed.toString(StandardCharsets.UTF_8));
        assertTrue(printed.toString(StandardCharsets.UTF_8), link.find());

        // The right password is refused here because the confirmation link has not been opened
        // yet.
        assertEquals("-997", signInError(service.signInWithPassword(email, "s3cret pw", app)));

        // A plain GET on the captured link must answer 200 before the verified sign-in further
        // down can succeed.
        HttpURLConnection open = (HttpURLConnection) new URL(link.group(1)).openConnection();
        assertEquals(200, open.getResponseCode());
        open.disconnect();

        assertEquals("-999", signInError(service.signInWithPassword(email, "wrong", app)));
        // Neither failed attempt may leave a current user behind.
        assertEquals(null, profile.getCurrentUser());

        try {
            // The timed blockingAwait returns false instead of hanging when sign-in does not
            // finish within 10 seconds, and assertTrue turns that into a failure.
            assertTrue(run(service.signInWithPassword(email, "s3cret pw", app)).blockingAwait(10, TimeUnit.SECONDS));
        } finally {
            // sign-in reads the accounts through the component's DBManager; release its ORMLite
            // helper so the next test class does not get this test's database
            Field db = MyProfileService.class.getDeclaredField("dbManager");
            // The field is read by reflection, so setAccessible lets get() succeed whatever its
            // declared visibility.
            db.setAccessible(true);
            ((DBManager) db.get(service)).release();
        }
        // After a confirmed sign-in, the stored user carries the e-mail as its profile id and "1"
        // as its verified value.
        User user = profile.getCurrentUser();
        assertNotNull(user);
        assertEquals(email, user.getProfile_id());
        assertEquals("1", user.getVerified());
    }

    /** As the screens do: the work on the io scheduler (Room refuses the main thread). */
    private static Completable run(Completable call) {
        // Every sign-in goes through this method, so its work runs on an io thread and not on the
        // test thread.
        return call.subscribeOn(Schedulers.io());
    }

    private static String signInError(Completable call) {
        // Completable.blockingGet returns the terminating Throwable, or null if the call
        // completed. A completed sign-in therefore fails here with the message "signed in".
        Throwable error = run(call).blockingGet();
        assertNotNull("signed in", error);
        return error.getMessage();
    }
}
