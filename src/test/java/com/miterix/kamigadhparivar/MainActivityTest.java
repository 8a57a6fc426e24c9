/*
 * Checks MainActivity's drawer sections against the stub server: each section's fragment, title
 * and row count; that a section shown again lists its entries once; that failures of requests from
 * sections already left stay quiet; and that a reused row does not take a picture meant for its
 * earlier entry. SECTIONS drives most of it, show selects an item and waits for its fragment's
 * view, and rows waits for that view, which is a ListView, to get its adapter. The endpoint
 * property is pointed elsewhere in one test and restored afterwards.
 */
package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.fragment.Fragment_Aagami;
import com.miterix.fragment.Fragment_Bhajan;
import com.miterix.fragment.Fragment_Nivedan;
import com.miterix.fragment.Fragment_Parivar;
import com.miterix.fragment.Fragment_Photo;
import com.miterix.fragment.Fragment_Samachar;
import com.miterix.fragment.Fragment_Sandesh;
import com.miterix.fragment.Fragment_Upyogi;
import com.miterix.fragment.Fragment_Vatan;
import com.miterix.fragment.Fragment_Video;
import com.miterix.fragment.Fragment_Whatsapp;
import com.miterix.fragment.Fragment_aayojak;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithStubServer {

    /**
     * Each entry holds the drawer item id, the fragment class expected in R.id.content_frame, and
     * the expected activity title. Bhajan's view is a TextView rather than a list, so it is
     * checked apart.
     */
    private static final Object[][] SECTIONS = {
            {R.id.nav_aagami, Fragment_Aagami.class, "Aagami"},
            {R.id.nav_sandesh, Fragment_Sandesh.class, "Sandesh"},
            {R.id.nav_nivedan, Fragment_Nivedan.class, "Nivedan"},
            {R.id.nav_upyogi, Fragment_Upyogi.class, "Upyogi"},
            {R.id.nav_vatan, Fragment_Vatan.class, "Vatan Parichay"},
            {R.id.nav_parivar, Fragment_Parivar.class, "Parivar"},
            {R.id.nav_aayojak, Fragment_aayojak.class, "Aayojak Samiti"},
            {R.id.nav_photo, Fragment_Photo.class, "Photo Gallery"},
            {R.id.nav_video, Fragment_Video.class, "Video Gallery"},
            {R.id.nav_whatsapp, Fragment_Whatsapp.class, "Whatsapp Gallery"},
            {R.id.nav_samachar, Fragment_Samachar.class, "Samachar"},
    };

    /**
     * R.id.content_frame holds the fragment of the section now shown.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Chooses the section in the drawer and waits for its fragment's view. */
    private static void show(MainActivity activity, Object[] section) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction((Integer) section[0], 0);
        // The class check keeps the previous section's fragment, whose view already exists, from
        // satisfying the wait.
        waitUntil(() -> ((Class<?>) section[1]).isInstance(shown(activity)) && shown(activity).getView() != null);
    }

    /** Waits for the section's list to fill from the server and returns it. */
    private static ListAdapter rows(MainActivity activity) {
        // Each listed section's fragment view is the ListView itself, so the cast holds only for
        // SECTIONS entries.
        waitUntil(() -> ((ListView) shown(activity).getView()).getAdapter() != null);
        return ((ListView) shown(activity).getView()).getAdapter();
    }

    @Test
    public void opensOnSamacharAndShowsEachSectionChosenFromTheDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof Fragment_Samachar);
        assertEquals("Samachar", activity.getTitle().toString());
        // The app opens on Samachar, whose data has two entries.
        assertEquals(2, rows(activity).getCount());

        // Every section has two entries in the server's data; of its three videos, only the two
        // whose "validation" is "true" are listed.
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        for (Object[] section : SECTIONS) {
            show(activity, section);
            assertEquals(section[2], activity.getTitle().toString());
            ListAdapter rows = rows(activity);
            // The section title is the assertion message, so a failure names its section.
            assertEquals((String) section[2], 2, rows.getCount());
            // Each row binds through the section's own adapter and layout.
            rows.getView(0, null, (ListView) shown(activity).getView());

            // Shown again, as on coming back from the back stack, the section lists each entry once.
            Fragment fragment = shown(activity);
            // Detach and attach rebuild the fragment's view on the same fragment instance, and
            // commitNow runs each at once; a count of 4 below would mean the entries were added to
            // the kept list a second time.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            assertEquals((String) section[2], 2, rows(activity).getCount());
        }

        drawer.getMenu().performIdentifierAction(R.id.nav_bhajan, 0);
        waitUntil(() -> shown(activity) instanceof Fragment_Bhajan && shown(activity).getView() != null);
        // Bhajan's fragment shows fixed text, not server rows.
        assertEquals("Bhajan", ((TextView) shown(activity).getView()).getText().toString());
    }

    @Test
    public void aSectionLeftBeforeItsRequestFailsStaysQuiet() throws Exception {
        // Port 0 picks a free loopback port, and the backlog of 50 lets connections queue without
        // being accepted, so every request waits with no reply.
        try (ServerSocket unanswered = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("kamigadh.endpoint", "http://127.0.0.1:" + unanswered.getLocalPort() + "/kamigadh/index.php/admin/App_services/");
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // Each section's request stays pending while the next one is chosen, leaving the last
            // entry, Samachar, shown.
            for (Object[] section : SECTIONS) {
                show(activity, section);
            }
            // The requests fail only now, when every section but the last has been left.
            new Thread(() -> {
                try {
                    while (true) {
                        unanswered.accept().close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            // No progress dialog left showing means every request has finished.
            waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            // One toast: only the section still shown reports its failure.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Later tests in the class need the stub server again.
            System.setProperty("kamigadh.endpoint", server.endpoint());
        }
    }

    @Test
    public void aRowReusedForAnEntryWithoutAPictureKeepsItsOwnImage() {
        // The first entry of each has a picture, the second none.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each entry holds the drawer item id, the fragment class, the row's image view id, and
        // the name of the first entry's picture.
        Object[][] sections = {
                {R.id.nav_samachar, Fragment_Samachar.class, R.id.img_news, "samachar1"},
                {R.id.nav_aagami, Fragment_Aagami.class, R.id.img_news, "aagami1"},
                {R.id.nav_nivedan, Fragment_Nivedan.class, R.id.img_photo_profile, "nivedan1"},
                {R.id.nav_upyogi, Fragment_Upyogi.class, R.id.img_news, "upyogi1"},
        };
        for (Object[] section : sections) {
            show(activity, section);
            assertReusedRowKeepsItsImage((ListView) shown(activity).getView(), (Integer) section[2], (String) section[3]);
        }
        Intent committee = new Intent().putExtra("aayojak", "Organising committee").putExtra("id", "1");
        Activity_Aayojak_Member members = Robolectric.buildActivity(Activity_Aayojak_Member.class, committee).setup().get();
        // The committee with id "1" lists its members with the same two-entry data.
        assertReusedRowKeepsItsImage(members.findViewById(R.id.lv_parivar), R.id.img_photo_profile, "samiti_member1");
    }

    /** Binds the first entry to a new row and at once the second to the same row, as a scrolled list does. */
    private static void assertReusedRowKeepsItsImage(ListView list, int imageId, String picture) {
        String address = server.endpoint().replaceAll("/kamigadh/.*", "/images/" + picture + ".png");
        waitUntil(() -> list.getAdapter() != null);
        // Dropping any cached copy makes the first entry's picture load over the network, so it
        // arrives after the second entry has been bound.
        Picasso.get().invalidate(address);
        View row = list.getAdapter().getView(0, null, list);
        // The row view from entry 0, whose picture is loading, is rebound to entry 1, which has
        // none.
        list.getAdapter().getView(1, row, list);
        ImageView image = row.findViewById(imageId);
        Drawable noPicture = image.getDrawable();

        // Once the picture has come, the row still shows the image for an entry without one.
        // Picasso hands loaded pictures over in batches, 200 ms of the clock apart.
        ImageView loaded = new ImageView(list.getContext());
        // A second load of the same address into a spare view shows when the picture has arrived;
        // the first load would have finished by then too.
        Picasso.get().load(address).into(loaded);
        waitUntil(() -> {
            // Advancing the main looper's clock 200 ms each round lets Picasso's batched delivery
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return loaded.getDrawable() != null;
        });
        // The very same Drawable must remain, so the late picture did not replace it.
        assertSame(picture, noPicture, image.getDrawable());
    }
}
