/*
 * Drives the purchase flow from the access-restricted screen into CheckoutActivity, with
 * PaymentService's test flag deciding whether payment succeeds. buy() is shared by both tests: it
 * opens the restricted screen, follows the intent it started into the checkout, taps Buy and runs
 * pending main-thread work. The paid test covers three cases in turn: a completed purchase, then a
 * second account that is refused as inactive, then a stopped server. It resets the static flag in
 * finally so later tests run unpaid.
 */
package com.obsalia.iap.checkout;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.linkedin.android.paymentslibrary.api.PaymentService;
import com.obsalia.*;
import com.obsalia.course.CourseTest;
import com.obsalia.iap.AccessRestrictedActivity;
import com.obsalia.main.MainActivity;
import com.video2brain.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static com.obsalia.course.CourseTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Goes from the access-restricted screen to the checkout and taps Buy. */
    static CheckoutActivity buy() {
        AccessRestrictedActivity restricted = Robolectric.setupActivity(AccessRestrictedActivity.class);
        restricted.findViewById(R.id.access_restricted_checkout).performClick();
        // Built from the intent the restricted screen started, so the checkout receives whatever
        // extras that screen supplied.
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(restricted).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.checkout_buy).performClick();
        // Runs work posted by the Buy click so callers see its result without waiting.
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    @Test
    public void unpaidPurchaseIsRefused() {
        CourseTest.logIn("anna@example.com", "secret1");
        CheckoutActivity a = buy();
        // With the flag left unpaid the purchase is not completed: a message appears and no start
        // button exists.
        assertEquals(a.getString(R.string.checkout_purchase_not_completed), text(a, R.id.checkout_message));
        assertNull(a.findViewById(R.id.start_button));
    }

    @Test
    public void paidPurchaseStartsAnActiveUserOnly() {
        PaymentService.setPaidForTest(true);
        try {
            CourseTest.logIn("anna@example.com", "secret1");
            CheckoutActivity a = buy();
            View start = a.findViewById(R.id.start_button);
            // The start button is enabled only once completion arrives, so this waits on it before
            // checking the analytics page event.
            ApiServerRule.await(start::isEnabled);
            assertTrue(App.get(a).component.analyticsTracker().events.contains("page /purchase/complete"));
            // A full Back press (down then up) leaves the activity open while the start button is
            // offered.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(a.isFinishing());
            // Start disables itself, finishes, and returns to MAIN with FLAG_ACTIVITY_CLEAR_TOP,
            // leaving no user component.
            start.performClick();
            assertFalse(start.isEnabled());
            assertTrue(a.isFinishing());
            Intent main = shadowOf(a).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertNull(App.get(a).userComponent);

            // A second account expected to be inactive: its user is cleared, a toast explains why
            // and the start button stays disabled.
            CourseTest.logIn("ida@example.com", "secret2");
            CheckoutActivity b = buy();
            ApiServerRule.await(() -> App.get(b).component.appState().user == null);
            assertEquals(b.getString(R.string.user_not_active), ShadowToast.getTextOfLatestToast());
            assertFalse(b.findViewById(R.id.start_button).isEnabled());

            // With the server stopped the next purchase attempt ends in the loading_error toast; b
            // only supplies the string.
            api.server.stop();
            buy();
            String error = b.getString(R.string.loading_error);
            ApiServerRule.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(error, ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset even when an assertion fails, because the flag is static and would leak into
            // other tests.
            PaymentService.setPaidForTest(false);
        }
    }
}
