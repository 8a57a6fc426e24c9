package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithStubServer {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for the section's list to fill from the server and returns it. */
    private static ListAdapter rows(MainActivity activity) {
        waitUntil(() -> ((ListView) shown(activity).getView()).getAdapter() != null);
        return ((ListView) shown(activity).getView()).getAdapter();
    }

    @Test
    public void opensOnSamacharAndShowsEachSectionChosenFromTheDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof Fragment_Samachar);
        assertEquals("Samachar", activity.getTitle().toString());
        assertEquals(2, rows(activity).getCount());

        // Every section has two entries in the server's data; of its three videos, only the two
        // whose "validation" is "true" are listed.
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        Object[][] sections = {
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
        for (Object[] section : sections) {
            drawer.getMenu().performIdentifierAction((Integer) section[0], 0);
            waitUntil(() -> ((Class<?>) section[1]).isInstance(shown(activity)) && shown(activity).getView() != null);
            assertEquals(section[2], activity.getTitle().toString());
            ListAdapter rows = rows(activity);
            assertEquals((String) section[2], 2, rows.getCount());
            // Each row binds through the section's own adapter and layout.
            rows.getView(0, null, (ListView) shown(activity).getView());
        }

        drawer.getMenu().performIdentifierAction(R.id.nav_bhajan, 0);
        waitUntil(() -> shown(activity) instanceof Fragment_Bhajan && shown(activity).getView() != null);
        assertEquals("Bhajan", ((TextView) shown(activity).getView()).getText().toString());
    }
}
