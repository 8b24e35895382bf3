/*
 * Base class for the screen tests. Each test gets a fresh server and a fresh MainActivity, and the
 * helpers drive the UI as a user would while pumping the main looper. Server answers arrive on
 * other threads, so every helper that expects a reaction polls with waitFor, which idles the
 * looper until a condition holds or ten seconds pass. Under Robolectric a click records the intent
 * instead of opening the screen, so clickForScreen builds the started activity itself, and the
 * later helpers combine these steps into login flows.
 */
package com.garvovia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovia.stubserver.ShopServer;
import com.garvovia.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the shop server stand-in on 127.0.0.1, screen by screen as a user goes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    /**
     * Replaced in every test by startShop; tests add users to it and read back the SMS codes it
     * recorded.
     */
    protected ShopServer shop;
    protected ActivityController<MainActivity> main;

    @Before
    public void startShop() throws Exception {
        shop = ShopServer.start(0);
        // Set before MainActivity is built, so the app sees this test's server address from the
        // start.
        System.setProperty("garvovia.api", shop.url());
        // setup() runs the lifecycle up to resumed and visible, so the tabs exist when a test
        // begins.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopShop() {
        // ButterKnife takes clicks again, in every test, only once the looper ran its re-enable
        shadowOf(Looper.getMainLooper()).idle();
        shop.stop();
    }

    /** Runs the main looper until done holds: requests are answered on other threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!done.getAsBoolean()) {
            // With a 10000 ms deadline and 10 ms sleeps, the condition is polled roughly a
            // thousand times before this assertion fails.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the network threads time to post their answers to the looper.
            Thread.sleep(10);
        }
    }

    /** Clicks the view once the main looper has run (ButterKnife takes no click until then). */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Clicks the view and waits for the toast that answers. */
    protected static void clickForToast(Activity activity, int id, String toast) throws InterruptedException {
        // Reset first, so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        click(activity, id);
        // The wait ends on the first toast of any text, so a different toast arriving first fails
        // the assertion below.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the view and starts the screen that it opens, once it has. */
    protected static Activity clickForScreen(Activity from, int id) throws InterruptedException {
        click(from, id);
        // peek leaves the intent queued while polling; get then removes it, so the next
        // clickForScreen on the same activity waits for a new intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static Activity start(Intent intent) {
        try {
            // The intent is passed to buildActivity, so the new screen sees its extras, such as
            // the type and phone that SmsCodeActivity puts there.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // An intent that names an unknown class fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, with no focus or key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Person tab's login row opens LoginActivity. */
    protected Activity openLogin() throws InterruptedException {
        click(main.get(), R.id.main_person_rb);
        // The tab click comes first, because the login row belongs to the Person tab.
        return clickForScreen(main.get(), R.id.fmperson_name_rl);
    }

    /** Logs in with the password from the Person tab, as a user does. */
    protected void signIn(String phone, String password) throws InterruptedException {
        Activity login = openLogin();
        type(login, R.id.login_account_et, phone);
        type(login, R.id.login_pwd_et, password);
        clickForToast(login, R.id.login_confirm_bt, "登录成功");
        // A successful password login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    /** On a login screen, the refused password gets the server's message; the right one, after the captcha that this asks for, logs in. */
    protected static void assertRefusedThenLogsIn(Activity login, String phone, String refused, String right) throws InterruptedException {
        type(login, R.id.login_account_et, phone);
        type(login, R.id.login_pwd_et, refused);
        // The refusal is expected as a toast, and the right password is then sent from the same
        // screen.
        clickForToast(login, R.id.login_confirm_bt, "账号或密码错误");
        type(login, R.id.login_pwd_et, right);
        clickForToast(login, R.id.login_confirm_bt, "登录成功");
    }

    /** The URL that the shown page of a tab last loaded. */
    protected String page(Class<?> tab) {
        // Searches every fragment of main, so the tab must have been made; the shadow reports the
        // last URL passed to loadUrl.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
            }
        }
        // A tab that was never made fails the test, with its class in the message.
        throw new AssertionError(tab + " was not made");
    }
}
