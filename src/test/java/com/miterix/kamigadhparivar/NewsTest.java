/*
 * Covers news (Samachar) and event (Aagami) rows against the stub server. A tap on a news card
 * opens a dialog with the full text, and a tap on its picture opens Activity_FullImage or only
 * says there is no image. The share button saves the picture under Kamigadh on external storage
 * and sends it to WhatsApp through a chooser. In each list the first entry has a picture and the
 * second none, which gives each test its success and failure case.
 */
package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.fragment.Fragment_Aagami;
import com.miterix.fragment.Fragment_Samachar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends WithStubServer {

    @Test
    public void aNewsRowShowsItsFullTextAndOpensItsPicture() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The app opens on Samachar, so its list is in MainActivity's view.
        ListView list = main.findViewById(R.id.lv_samachar);
        waitUntil(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list);
        // Each row is bound with no view to reuse, so each has its own listeners.
        View second = list.getAdapter().getView(1, null, list);

        first.findViewById(R.id.card_news).performClick();
        // The latest dialog is the one the card tap opened.
        assertEquals("Water tank repaired", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtfullsub)).getText().toString());

        // The second item has no picture ("-"): a tap only says so.
        second.findViewById(R.id.img_news).performClick();
        assertEquals("No image found...!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        first.findViewById(R.id.img_news).performClick();
        Intent next = nextStarted(main);
        // The extra carries the picture's full address under /images/.
        assertEquals(server.endpoint().replaceAll("/kamigadh/.*", "/images/samachar1.png"), next.getStringExtra("image_link"));
        // The full-image screen is built from the recorded intent, since Robolectric does not
        // launch it.
        Activity_FullImage image = Robolectric.buildActivity(Activity_FullImage.class, next).setup().get();
        // The picture's load has started: the placeholder shows until it comes.
        assertNotNull(((ImageView) image.findViewById(R.id.imageView14)).getDrawable());
    }

    @Test
    public void theShareButtonSavesTheNewsOrEventPictureAndSendsItToWhatsapp() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Object[][] sections = {{R.id.nav_samachar, Fragment_Samachar.class, "samachar"}, {R.id.nav_aagami, Fragment_Aagami.class, "aagami"}};
        for (Object[] section : sections) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction((Integer) section[0], 0);
            Fragment[] shown = new Fragment[1];
            // The array lets the lambda keep the fragment it found; the class check keeps the
            // previous section's fragment from satisfying the wait.
            waitUntil(() -> ((Class<?>) section[1]).isInstance(shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)) && shown[0].getView() != null);
            ListView list = (ListView) shown[0].getView();
            waitUntil(() -> list.getAdapter() != null);
            // The name is the section key plus the entry's number, e.g. "aagami" gives
            // Kamigadh/aagami1.jpg.
            File saved = new File(Environment.getExternalStorageDirectory(), "Kamigadh/" + section[2] + "1.jpg");
            // The first tap saves the picture, the second shares the saved copy at once.
            for (int tap = 0; tap < 2; tap++) {
                // A fresh row view is bound for each tap.
                list.getAdapter().getView(0, null, list).findViewById(R.id.FloatNewsShare).performClick();
                Intent chooser = nextStarted(main);
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                // Unlike the photo viewer, news and events wrap the WhatsApp send in a chooser,
                // whose EXTRA_INTENT is the send itself.
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("com.whatsapp", send.getPackage());
                assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
                assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/placeholder.png")), Files.readAllBytes(saved.toPath()));
            }

            // The second entry has no picture to fetch: nothing is shared, and the user is told.
            int toasts = ShadowToast.shownToastCount();
            list.getAdapter().getView(1, null, list).findViewById(R.id.FloatNewsShare).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
            // The failed fetch leaves no file for the second entry.
            assertFalse(new File(Environment.getExternalStorageDirectory(), "Kamigadh/" + section[2] + "2.jpg").exists());
        }
    }
}
