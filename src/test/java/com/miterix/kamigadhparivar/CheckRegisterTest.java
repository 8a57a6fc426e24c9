/*
 * Checks where Activity_Check_Register sends the user. Each test writes a mobile number and device
 * id into the Smsparivar preferences and may register a phone on the stub server. It then starts
 * the activity and inspects the intent that the activity started next.
 */
package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckRegisterTest extends WithStubServer {

    private static Intent startWith(String mobile, String device) {
        // commit writes synchronously, so the values are in place before setupActivity runs.
        // putString with null removes the key, which the unregistered case relies on.
        RuntimeEnvironment.getApplication().getSharedPreferences("Smsparivar", 0).edit()
                .putString("mobilenumber", mobile).putString("deviceid", device).commit();
        return nextStarted(Robolectric.setupActivity(Activity_Check_Register.class));
    }

    @Test
    public void registeredPhoneOpensMainActivity() {
        server.register("9876511111", "device-c", "Acme X1");
        assertEquals(MainActivity.class.getName(), startWith("9876511111", "device-c").getComponent().getClassName());
    }

    @Test
    public void unregisteredPhoneOpensRegistrationWithTheServersMessage() {
        Intent next = startWith(null, null);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Please register this phone with your mobile number.", next.getStringExtra("msg"));
    }

    @Test
    public void deviceRegisteredWithAnotherNumberSendsItsNameAndNumber() {
        server.register("9876522222", "device-d", "Acme Y2");
        // The device is registered to one number while the preferences hold another. The started
        // intent carries the registered device name under mobilenumber and the registered number
        // under deviceid.
        Intent next = startWith("9876533333", "device-d");
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("device", next.getStringExtra("device"));
        assertEquals("Acme Y2", next.getStringExtra("mobilenumber"));
        assertEquals("9876522222", next.getStringExtra("deviceid"));
    }
}
