package com.evmeto.rush.roomlist.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.ServerSetting;
import app.context.AppConfig;
import imageapi.ImageLoader;
import localserver.LocalServer;

/** Topic room list: the topic's rooms come from the server and fill the grid. */
@RunWith(RobolectricTestRunner.class)
public class RoomPolyActivityTest {

    private LocalServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void topicRoomsAreListed() throws Exception {
        server = user.UserEnv.startServer();
        ImageLoader.init(AppConfig.application);

        Intent intent = new Intent(AppConfig.application, RoomPolyActivity.class)
                .putExtra(RoomPolyActivity.TID_EXTRA, "101").putExtra(RoomPolyActivity.TITLE_EXTRA, "Strategy");
        RoomPolyActivity activity = Robolectric.buildActivity(RoomPolyActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.adapter.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, activity.adapter.getData().size());
        assertEquals("Late game tactics", activity.adapter.getData().get(0).roomName);
        assertEquals("101", server.received("/mgapi/live/speedapp/sptopic/roomlist").get(0).param("tid"));
    }
}
