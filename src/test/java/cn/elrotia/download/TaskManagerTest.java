package cn.elrotia.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.download.tasks.TaskManager;
import cn.elrotia.vocation.LocalApi;
import okhttp3.OkHttpClient;
import standin.api.ApiServer;

/** The download engine: a task is stored, found, updated in new_download.db, downloaded to its file, deleted. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void storesFindsUpdatesDownloadsAndDeletesATask() throws Exception {
        ApiServer api = LocalApi.start();
        String body = "chapter-video-bytes-0123456789";
        api.answer("files/chapter1.mp4", body);
        Context context = RuntimeEnvironment.getApplication();
        TaskManager manager = new TaskManager(context);
        // The listener supplies the OkHttpClient that the manager downloads with.
        manager.setListener(() -> new OkHttpClient.Builder().build());

        DownloadEntity task = new DownloadEntity();
        task.setGroupId(7);
        task.setTaskId("chapter1");
        task.setTaskName("Chapter 1");
        task.setFileName("chapter1.mp4");
        task.setTaskUrl(api.baseUrl() + "files/chapter1.mp4");
        task.setCachePath(new File(context.getCacheDir(), "dl").getPath());
        task.setSavePath(new File(context.getFilesDir(), "dl").getPath());

        manager.setScheduling(false);
        manager.submitTask(task, false, null);
        // A row id set on the same object shows that submitTask stored this instance.
        assertNotNull("stored with a row id", task.getId());

        DownloadEntity found = manager.getDownloadTask(7, "chapter1");
        assertEquals("Chapter 1", found.getTaskName());
        found.setTaskName("Chapter 1 (HD)");
        found.update();
        // A new manager instance has no in-memory copy, so it can only find the new name if update
        // wrote it.
        assertEquals("Chapter 1 (HD)", new TaskManager(context).getDownloadTask(7, "chapter1").getTaskName());

        manager.setScheduling(true);
        manager.submitTask(found, true, null);
        // Polls every 50 ms for up to 10 seconds for state 8, which the assertion below names as
        // finished; the download runs off the test thread.
        long end = System.currentTimeMillis() + 10_000;
        while (manager.getDownloadTask(7, "chapter1").getTaskState() != 8 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        DownloadEntity done = manager.getDownloadTask(7, "chapter1");
        assertEquals("finished", 8, done.getTaskState());
        File file = new File(done.getTargetPath());
        assertTrue(file.isFile());
        assertArrayEquals(body.getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
        assertNotNull(api.lastRequest("files/chapter1.mp4"));

        // Deleting the task removes both its stored row and the downloaded file.
        manager.deleteTask(7, "chapter1");
        assertNull(manager.getDownloadTask(7, "chapter1"));
        assertTrue(!file.exists());
    }
}
