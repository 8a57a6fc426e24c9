package com.miterix.kamigadhparivar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends WithStubServer {

    @Test
    public void aNewsRowShowsItsFullTextAndOpensItsPicture() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.lv_samachar);
        waitUntil(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);

        first.findViewById(R.id.card_news).performClick();
        assertEquals("Water tank repaired", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtfullsub)).getText().toString());

        // The second item has no picture ("-"): a tap only says so.
        second.findViewById(R.id.img_news).performClick();
        assertEquals("No image found...!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        first.findViewById(R.id.img_news).performClick();
        Intent next = nextStarted(main);
        assertEquals(server.endpoint().replaceAll("/kamigadh/.*", "/images/samachar1.png"), next.getStringExtra("image_link"));
        Activity_FullImage image = Robolectric.buildActivity(Activity_FullImage.class, next).setup().get();
        // The picture's load has started: the placeholder shows until it comes.
        assertNotNull(((ImageView) image.findViewById(R.id.imageView14)).getDrawable());
    }

    @Test
    public void theShareButtonSavesTheNewsPictureAndSendsItToWhatsapp() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.lv_samachar);
        waitUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.FloatNewsShare).performClick();

        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        File saved = new File(Environment.getExternalStorageDirectory(), "Kamigadh/samachar1.jpg");
        assertEquals(saved.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/placeholder.png")), Files.readAllBytes(saved.toPath()));
    }
}
