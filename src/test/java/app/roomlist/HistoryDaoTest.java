package app.roomlist;

import static org.junit.Assert.assertEquals;


import com.evmeto.db.SQLHelper;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** The local watch history: one row per room, newest first; server times only move a row forward. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    private HistoryDao dao;

    @Before
    public void freshDatabase() throws Exception {
        DYEnvConfig.application = RuntimeEnvironment.getApplication();
        Field helper = SQLHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        dao = HistoryDao.getInstance();
    }

    @Test
    public void keepsOneRowPerRoomNewestFirst() throws Exception {
        dao.saveHistory(Arrays.asList(bean("3001", "100"), bean("3002", "200")));
        dao.saveHistory(Collections.singletonList(bean("3001", "50")));
        assertEquals(Arrays.asList("3002", "3001"), dao.getRoomIds());
        assertEquals("100", dao.getLastTime("3001"));

        dao.saveLastTime("3001");
        assertEquals("3001,3002,", dao.getRoomIdsText());

        dao.removeRoom("3001");
        assertEquals(Collections.singletonList("3002"), dao.getRoomIds());
        dao.clearHistory();
        assertEquals(Collections.emptyList(), dao.getRoomIds());
    }

    @Test
    public void aServerRoomWithoutATimeKeepsItsStoredTimeAndTheRestOfTheBatch() throws Exception {
        dao.saveHistory(Collections.singletonList(bean("3001", "100")));
        dao.saveHistory(Arrays.asList(bean("3001", ""), bean("3002", "200")));
        assertEquals(Arrays.asList("3002", "3001"), dao.getRoomIds());
        assertEquals("100", dao.getLastTime("3001"));
    }

    private static LiveHistoryBean bean(String roomId, String lastTime) {
        LiveHistoryBean bean = new LiveHistoryBean();
        bean.roomId = roomId;
        bean.lastTime = lastTime;
        return bean;
    }
}
