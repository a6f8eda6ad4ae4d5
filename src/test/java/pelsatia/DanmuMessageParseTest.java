package pelsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.EffectBean;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.LoginQueueResBean;
import com.evmeto.sdk.danmu.bean.RoomBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The danmu text messages as the danmu client hands them on: parsed, typed by the server that sent
 * them, and turned into beans by the generated injectors.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmuMessageParseTest {

    @Test
    public void chatResWithEscapedEffectListBecomesBean() {
        PelsaTia msg = new PelsaTiaParser().parseWithServerType(
                "type@=chatres/res@=0/cd@=3/len@=20/el@=eid@A=7@Setp@A=1@S@Seid@A=8@S@S/", "100");
        ChatResBean bean = PelsaTiaFacade.getItemByClass(msg, ChatResBean.class);

        assertEquals("0", bean.resCode);
        assertEquals("3", bean.cd);
        assertEquals(100, bean.getPelsaTiaJniServerType());
        assertEquals(2, bean.el.size());
        assertEquals("7", ((EffectBean) bean.el.get(0)).getEid());
        assertEquals("1", ((EffectBean) bean.el.get(0)).getEtp());
        assertEquals("8", ((EffectBean) bean.el.get(1)).getEid());
    }

    @Test
    public void disabledDispatcherPassesOnlyConnectionMessages() {
        PelsaTiaDispatcher dispatcher = new PelsaTiaDispatcher();
        final StringBuilder seen = new StringBuilder();
        dispatcher.targets.put(new Object(), (target, pelsaTia) -> seen.append(pelsaTia.getType()).append(' '));
        dispatcher.setEnabled(false);

        dispatcher.dispatchFiltered("type@=chatmsg/txt@=hi/", "100", Arrays.asList("error", "loginres"));
        dispatcher.dispatchFiltered("type@=loginres/username@=u1/", "100", Arrays.asList("error", "loginres"));
        dispatcher.dispatchFiltered("type@=error/code@=51/", "1", null);

        assertEquals("loginres ", seen.toString());
    }

    @Test
    public void loginAndErrorBeansKeepServerTypeAndCode() {
        PelsaTiaParser parser = new PelsaTiaParser();
        RoomBean login = PelsaTiaFacade.getItemByClass(parser.parseWithServerType("type@=loginres/username@=u1/pg@=1/", "100"), RoomBean.class);
        ErrorBean error = PelsaTiaFacade.getItemByClass(parser.parseWithServerType("type@=error/code@=443/", "1"), ErrorBean.class);

        assertEquals(100, login.getPelsaTiaJniServerType());
        assertEquals("u1", login.useName);
        assertEquals("443", error.getCode());
        assertEquals("", error.getMessage());
        assertNull(PelsaTiaFacade.getItemByClass(null, ErrorBean.class));
    }

    @Test
    public void loginQueueBeanKeepsQueueLevelAndTime() {
        LoginQueueResBean queue = PelsaTiaFacade.getItemByClass(
                new PelsaTiaParser().parseWithServerType("type@=lsas/queueLevel@=3/queueTime@=10/", "1"), LoginQueueResBean.class);

        assertEquals("3", queue.getQueueLevel());
        assertEquals("10", queue.getQueueTime());
    }
}
