/*
 * Runs the directory and committee screens against the stub server. Each test builds an activity
 * with its extras and waits until the list has an adapter. It then reads rows made by the
 * adapter's getView, clicks them, and checks the started intent or the latest dialog. Two tests
 * check that an empty reply and a refused connection both dismiss the progress dialog and show the
 * matching toast. The refused case changes the kamigadh.endpoint property, which requests read
 * when they are built, and restores it afterwards.
 */
package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends WithStubServer {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void familiesOfASurnameLeadToTheirMembersAndAddress() {
        Activity_Parivar families = Robolectric.buildActivity(Activity_Parivar.class, new Intent().putExtra("surname", "Patel")).setup().get();
        AdapterView<?> grid = families.findViewById(R.id.gv_parivar);
        // Polls until the activity has set an adapter, since the list comes from an asynchronous
        // request.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // getView builds a fresh row with its listeners bound, so clicking the row's view acts as
        // a tap on the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.view).performClick();
        Intent next = nextStarted(families);
        // The first Patel family in the stub data has id 11, and the surname is handed on with it.
        assertEquals("11", next.getStringExtra("parivarid"));
        assertEquals("Patel", next.getStringExtra("surname"));

        // Building the detail screen from the captured intent checks that the extras handed on are
        // enough to load it.
        Activity_Parivar_Detail detail = Robolectric.buildActivity(Activity_Parivar_Detail.class, next).setup().get();
        AdapterView<?> members = detail.findViewById(R.id.lv_parivar_detail);
        waitUntil(() -> members.getAdapter() != null);
        assertEquals(2, members.getAdapter().getCount());
        // Position 1 is the second member; these lines check how the row joins the names and the
        // maternal fields.
        assertEquals("Meena Ramesh Patel", text(members.getAdapter().getView(1, null, members).findViewById(R.id.txt_name)));
        assertEquals("Joshi, Nadiad", text(members.getAdapter().getView(1, null, members).findViewById(R.id.txt_maternal)));
        assertEquals("4 Temple Street, Kamigadh", text(detail.findViewById(R.id.textView10)));
        // The address row opens a dialog showing the same address as the screen.
        detail.findViewById(R.id.rl_address).performClick();
        assertEquals("4 Temple Street, Kamigadh", text(ShadowDialog.getLatestDialog().findViewById(R.id.textView2)));
    }

    @Test
    public void aFamilyWithoutPhotosShowsThePlaceholder() {
        Activity_Parivar families = Robolectric.buildActivity(Activity_Parivar.class, new Intent().putExtra("surname", "Shah")).setup().get();
        AdapterView<?> grid = families.findViewById(R.id.gv_parivar);
        waitUntil(() -> grid.getAdapter() != null);
        View row = grid.getAdapter().getView(0, null, grid);
        // getCreatedFromResId confirms that the ImageView shows ic_launcher, as it does for a
        // family with no photo in the stub data.
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) row.findViewById(R.id.img_parivar_profile)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.view).performClick();

        Activity_Parivar_Detail detail = Robolectric.buildActivity(Activity_Parivar_Detail.class, nextStarted(families)).setup().get();
        AdapterView<?> members = detail.findViewById(R.id.lv_parivar_detail);
        waitUntil(() -> members.getAdapter() != null);
        View member = members.getAdapter().getView(0, null, members);
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) member.findViewById(R.id.img_profile)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void committeeMembersShowWithTheirDesignation() {
        Intent intent = new Intent().putExtra("aayojak", "Organising committee").putExtra("id", "1");
        Activity_Aayojak_Member activity = Robolectric.buildActivity(Activity_Aayojak_Member.class, intent).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.lv_parivar);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Farmer", text(list.getAdapter().getView(0, null, list).findViewById(R.id.textView6)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.view).performClick();
        // The row shows "Farmer" alone, while the dialog's line puts "President - " before it.
        assertEquals("President - Farmer", text(ShadowDialog.getLatestDialog().findViewById(R.id.textView8)));
    }

    @Test
    public void anEmptyCommitteeLeavesNoProgressDialogShowing() {
        Intent intent = new Intent().putExtra("aayojak", "Empty").putExtra("id", "9");
        Robolectric.buildActivity(Activity_Aayojak_Member.class, intent).setup();
        // Taken straight after setup, before the reply arrives, so this is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.data_not_found), ShadowToast.getTextOfLatestToast());
        // The empty path must dismiss the dialog as well as show data_not_found.
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedRequestShowsTheConnectionToast() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
        // The request is therefore refused and takes the failure path.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Set before buildActivity, because the request made during setup reads the endpoint at
        // that moment.
        System.setProperty("kamigadh.endpoint", "http://127.0.0.1:" + closed + "/kamigadh/index.php/admin/App_services/");
        try {
            Robolectric.buildActivity(Activity_Parivar.class, new Intent().putExtra("surname", "Patel")).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(string(R.string.check_connection), ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());
        } finally {
            // Restored in finally, so later tests talk to the stub server even if an assertion
            // above fails.
            System.setProperty("kamigadh.endpoint", server.endpoint());
        }
    }
}
