/*
 * Robolectric tests of the app's calls to the shop server, run against the ShopServer stub, which
 * each test starts before and stops after and whose images and playerIds hold what the app posted.
 * The test thread runs the main looper only inside await(), so every wait for a server answer goes
 * through it. Native graphics mode makes Bitmap encoding produce real image bytes, so the uploaded
 * data can be checked as JPEG.
 */
package com.zenvolor.yesilkale;

import static com.zenvolor.yesilkale.MainActivityTest.page;
import static com.zenvolor.yesilkale.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import example.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopServerJobsTest {

    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Callbacks come on the main looper: run it until the condition holds, for 15 s at the most
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs what is queued on the main looper, then sleeps so the network threads
        // can move: 300 rounds of 50 ms.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition never held in time.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A 16 by 16 red PNG; a PNG starts with 0x89, so the FF D8 JPEG marker checked later shows the
     * picture was re-encoded, not sent as written.
     */
    static void writePhoto(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void assertJpegUploaded(MainActivity activity) throws InterruptedException {
        // Waiting for fileUploadKey to be 0 as well keeps the checks below from running before the
        // upload has ended.
        await(() -> !server.images.isEmpty() && activity.fileUploadKey == 0);
        byte[] image = server.images.get(0);
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // The page asks for a gallery image and the picker gives back one that the test made
    private static MainActivity pickImage() throws Exception {
        MainActivity activity = start(null).get();
        page().getImageFromGalery(3);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The key the page passed stays on the activity while the upload is under way.
        assertEquals(3, activity.fileUploadKey);
        File file = new File(activity.getCacheDir(), "picked.png");
        writePhoto(file);
        // The picker's answer holds the written file's URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return activity;
    }

    @Test
    public void playerIdIsSentOnce() throws Exception {
        // A device of its own: other tests' starts send under DEVICE
        String device = "push-device";
        start(null, device);
        // Waits until the page sees a token; then the server must hold the OneSignal player id
        // under this device and the page must report the same id.
        await(() -> !page().getToken().isEmpty());
        assertEquals(MainActivity.oneSignalPlayerID, server.playerIds.get(device));
        assertEquals(MainActivity.oneSignalPlayerID, page().getToken());
        assertEquals(device, page().getDeviceID());

        server.playerIds.clear();
        start(null, device);
        // The server's record is cleared and the app started again with the same device; 2.5 s
        // gives a send time to arrive, and none does, since the sent flag from the first success
        // is still stored.
        Thread.sleep(2500);
        assertFalse(server.playerIds.containsKey(device));
    }

    @Test
    public void galleryImageIsUploaded() throws Exception {
        assertJpegUploaded(pickImage());
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        MainActivity activity = start(null).get();
        page().getImageFromCamera(5);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries no data and the photo is read from the EXTRA_OUTPUT file, so
        // the test writes it there before the result.
        writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertJpegUploaded(activity);
    }

    @Test
    public void uploadWithoutServerShowsFailure() throws Exception {
        // Stopped before the pick, so the upload cannot connect.
        server.stop();
        MainActivity activity = pickImage();
        // A failed upload also resets fileUploadKey to 0 and leaves the dialog closed, as a
        // successful one does.
        await(() -> activity.fileUploadKey == 0);
        assertEquals("21316895540", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new server, so the stop in stopServer has one to stop.
        server = ShopServer.start();
    }
}
