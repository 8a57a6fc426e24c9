/*
 * Tests RegisterActivity against the stub server. Number checks happen locally and stop before any
 * request. A new number is saved in the "Smsparivar" preferences and opens MainActivity. A number
 * the server already holds for another device shows a message and keeps the screen open. The
 * office number opens the dialer. The device id is fixed before each test so the saved id is
 * known.
 */
package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends WithStubServer {

    @Before
    public void setDeviceId() {
        // "device-a" differs from the "device-b" registered in the third test, so that number
        // counts as held by another device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
    }

    private static RegisterActivity submit(String number) {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.editText)).setText(number);
        // R.id.button2 submits the number typed into R.id.editText.
        activity.findViewById(R.id.button2).performClick();
        return activity;
    }

    private static String snackbar(String number) {
        RegisterActivity activity = submit(number);
        // The Snackbar's text view comes from the design library and exists only once a Snackbar
        // is shown.
        waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static String shown(RegisterActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // The visibility check keeps a hidden view that still holds old text from passing.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Smsparivar", 0);
    }

    @Test
    public void numberIsCheckedBeforeAnyRequest() {
        // A number of only spaces counts as none.
        assertEquals("Mobile Number is required for Registration", snackbar("  "));
        // Five digits are rejected without contacting the server.
        assertEquals("Mobile number is invalid", snackbar("98765"));
        // No request was made: its progress dialog never showed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newNumberIsSavedAndOpensMainActivity() {
        RegisterActivity activity = submit("9876543210");
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The screen closes itself once MainActivity is started.
        assertTrue(activity.isFinishing());
        assertEquals("9876543210", prefs().getString("mobilenumber", null));
        assertEquals("device-a", prefs().getString("deviceid", null));
        // The device name saved is the one getDeviceName reports.
        assertEquals(RegisterActivity.getDeviceName(), prefs().getString("devicename", null));
    }

    @Test
    public void numberOnAnotherDeviceShowsTheFiveLineMessage() {
        // The stub now holds this number with another device's id and name.
        server.register("9876500000", "device-b", "Other Phone");
        RegisterActivity activity = submit("9876500000");
        // The device-name line is filled from the server's reply, so the wait ends once the reply
        // has been shown.
        waitUntil(() -> " ( Other Phone ) ".equals(((TextView) activity.findViewById(R.id.textView17)).getText().toString()));
        assertEquals("bttV fhNttu ytvtlttu yt  bttucttEjt ltkcth", shown(activity, R.id.textView14));
        assertEquals(" ( 9876500000 ) ", shown(activity, R.id.textView15));
        assertEquals("yt", shown(activity, R.id.textView16));
        assertEquals("hBmxh Au.f]vtt fhe rltatultt ltkcth vth mtkvtfo fhtu.", shown(activity, R.id.textView18));
        assertFalse(activity.isFinishing());
        // Nothing is saved, so the next start asks again.
        assertNull(prefs().getString("mobilenumber", null));
    }

    @Test
    public void officeNumberShowsAndATapOpensTheDialerWithIt() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        String number = activity.getString(R.string.office_number);
        // A number of digits only goes into the "tel:" URI unchanged.
        assertTrue(number.matches("[0-9]+"));
        assertEquals(number, shown(activity, R.id.textView13));
        activity.findViewById(R.id.textView13).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }
}
