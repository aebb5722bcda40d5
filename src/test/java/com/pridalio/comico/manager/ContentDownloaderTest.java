package com.pridalio.comico.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridalio.comico.ApiCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloaderTest {

    @Test
    public void downloadsEpisodeImagesThatDecodeToPictures() throws Exception {
        ContentServer.start();
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "101_1");
        final AtomicReference<String> result = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        new ContentDownloader(RuntimeEnvironment.getApplication()).download(101, 1, false, folder.getPath(),
                new ArrayList<>(Arrays.asList("http://127.0.0.1:18080/content/101/1/1.png", "http://127.0.0.1:18080/content/101/1/2.png")),
                new ApiCallbacks.DownloadListener() {
                    @Override
                    public void onComplete(String path) { result.set(path); latch.countDown(); }

                    @Override
                    public void onFailure(String message) { result.set("failed " + message); latch.countDown(); }
                }, null);
        latch.await(20, TimeUnit.SECONDS);

        assertEquals(folder.getPath(), result.get());
        for (String name : new String[]{"1", "2"}) {
            byte[] image = ContentDownloader.decode(Files.readAllBytes(new File(folder, name).toPath()), "any-device");
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            assertNotNull(bitmap);
        }
    }
}
