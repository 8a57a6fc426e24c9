/*
 * Drives the gallery screens against the stub server: a photo gallery chosen from the drawer, a
 * WhatsApp gallery, a video gallery, and the full-size photo viewer's stepping and WhatsApp
 * sharing. Each test builds an activity from an intent, uses waitUntil until the server's reply
 * has filled a list or grid, taps a row through tap, and reads the intent it started with
 * nextStarted. Expected counts, names and links come from the stub server's data file. Picture
 * addresses are built by picture, under the server's /images/ path.
 */
package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends WithStubServer {

    private static String picture(String name) {
        return server.endpoint().replaceAll("/kamigadh/.*", "/images/" + name + ".png");
    }

    /** Waits for the list or grid to fill and taps the card of the row at the position. */
    private static void tap(AdapterView<?> list, int position) {
        // The list is filled from the server's reply, and tapping needs the adapter.
        waitUntil(() -> list.getAdapter() != null);
        // Binds a fresh row view for the position, not attached to the list, and clicks its
        // R.id.view card; only that view's click listener takes part.
        list.getAdapter().getView(position, null, list).findViewById(R.id.view).performClick();
    }

    @Test
    public void aPhotoGalleryTappedInItsSectionShowsItsPhotos() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_photo, 0);
        // The drawer choice swaps fragments asynchronously, so the photo list may not exist yet.
        waitUntil(() -> main.findViewById(R.id.lv_photo) != null);
        // No ad is ever loaded, so the tap opens the gallery at once.
        tap(main.findViewById(R.id.lv_photo), 0);
        Intent next = nextStarted(main);
        // The stub data's first gallery is "Health camp" with code "1"; Activity_Photo reads these
        // two extras.
        assertEquals("Health camp", next.getStringExtra("photoname"));
        assertEquals("1", next.getStringExtra("photocode"));

        // Robolectric records a started intent without launching it, so the test builds the next
        // screen from it.
        Activity_Photo photos = Robolectric.buildActivity(Activity_Photo.class, next).setup().get();
        AdapterView<?> grid = photos.findViewById(R.id.gv_photo);
        tap(grid, 2);
        // Gallery "1" has three photos, so position 2 is the last one.
        assertEquals(3, grid.getAdapter().getCount());
        // The -1 default makes a missing "position" extra fail the check.
        assertEquals(2, nextStarted(photos).getIntExtra("position", -1));
    }

    @Test
    public void whatsappGalleryFillsTheGridAndOpensTheTappedPhoto() {
        // Only "galleryname" is given; the title check below shows Activity_Whatsapp's copy into
        // "photoname" took effect.
        Intent intent = new Intent().putExtra("galleryname", "Family group").putExtra("photocode", "1");
        Activity_Whatsapp activity = Robolectric.buildActivity(Activity_Whatsapp.class, intent).setup().get();
        assertEquals("Family group", activity.getSupportActionBar().getTitle().toString());
        AdapterView<?> grid = activity.findViewById(R.id.gv_photo);
        tap(grid, 1);
        assertEquals(2, grid.getAdapter().getCount());

        Intent next = nextStarted(activity);
        assertEquals(Activity_Multi_Photo.class.getName(), next.getComponent().getClassName());
        // The viewer gets the full picture addresses of every photo in the gallery, in the
        // server's order.
        assertArrayEquals(new String[]{picture("shared1"), picture("shared2")}, next.getStringArrayExtra("listphoto"));
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("Family group", next.getStringExtra("galleryname"));
    }

    @Test
    public void videoGalleryListsItsVideosAndATapOpensTheLink() {
        Intent intent = new Intent().putExtra("videotitle", "Annual gathering 2026").putExtra("videoid", "1");
        Activity_Video activity = Robolectric.buildActivity(Activity_Video.class, intent).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.lv_video);
        tap(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is bound on its own to check that the second video's name comes from the data.
        assertEquals("Cultural programme", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtvideoname)).getText().toString());

        Intent next = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The tap opens the video's link from the data in whatever app handles ACTION_VIEW.
        assertEquals(Uri.parse("https://video.example/watch/programme"), next.getData());
    }

    @Test
    public void photoViewerStepsWithinTheGallery() {
        // Position 2 is the third photo, so the counter starts at the end.
        Intent intent = new Intent().putExtra("listphoto", new String[]{picture("camp1"), picture("camp2"), picture("camp3")})
                .putExtra("position", 2).putExtra("galleryname", "Health camp");
        Activity_Multi_Photo activity = Robolectric.buildActivity(Activity_Multi_Photo.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.txtcnt);
        // The counter is 1-based, with two spaces on each side of "of".
        assertEquals("3  of  3", count.getText().toString());
        activity.findViewById(R.id.img_next).performClick();
        // Next at the last photo does nothing; the viewer does not wrap round.
        assertEquals("3  of  3", count.getText().toString());
        // Three taps of previous go 3 to 2 to 1, and the third stays at 1.
        for (String expected : new String[]{"2  of  3", "1  of  3", "1  of  3"}) {
            activity.findViewById(R.id.img_previous).performClick();
            assertEquals(expected, count.getText().toString());
        }
        activity.findViewById(R.id.img_next).performClick();
        assertEquals("2  of  3", count.getText().toString());
    }

    @Test
    public void thePhotoViewerSavesThePhotoAndSendsItToWhatsapp() throws Exception {
        // The second address is under the service path, not /images/; the test expects its
        // download to fail.
        Intent intent = new Intent().putExtra("listphoto", new String[]{picture("camp1"), server.endpoint() + "gone.png"})
                .putExtra("galleryname", "Health camp");
        Activity_Multi_Photo activity = Robolectric.buildActivity(Activity_Multi_Photo.class, intent).setup().get();
        // The saved name is "photos" plus the picture's name without its extension, e.g.
        // picture("camp1") gives Kamigadh/photoscamp1.jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "Kamigadh/photoscamp1.jpg");
        // The first tap saves the photo, the second shares the saved copy at once.
        for (int tap = 0; tap < 2; tap++) {
            // Invokes the options-menu item as a tap on it would.
            shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
            Intent send = nextStarted(activity);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // The photo viewer targets WhatsApp directly, with no chooser.
            assertEquals("com.whatsapp", send.getPackage());
            assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // The file must hold exactly the bytes the stub serves, so the picture is stored as
            // downloaded.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/placeholder.png")), Files.readAllBytes(saved.toPath()));
        }

        // A photo that the server no longer has is not shared, and the user is told.
        activity.findViewById(R.id.img_next).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
        // The toast comes only after the failed download returns.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed download must leave no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Kamigadh/photosgone.jpg").exists());
    }
}
