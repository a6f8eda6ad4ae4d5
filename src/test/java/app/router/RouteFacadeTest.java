package app.router;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.dyrouter.api.IDYProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The provider table behind DYRouter: one shared instance per registered name, null for others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteFacadeTest {

    public interface Greeter extends IDYProvider {
    }

    public static class GreeterImpl implements Greeter {
    }

    public interface Broken extends IDYProvider {
    }

    public static class BrokenImpl implements Broken {
        public BrokenImpl(String needsAnArgument) {
        }
    }

    @Test
    public void namedProvidersAreSharedAndOthersResolveToNothing() {
        RouteFacade.init(RuntimeEnvironment.getApplication());
        DYRouter.addNameRoute(Greeter.class.getName(), GreeterImpl.class);
        DYRouter.addNameRoute(Broken.class.getName(), BrokenImpl.class);

        Greeter first = RouteFacade.getInstance().getService(Greeter.class);
        assertNotNull(first);
        assertSame(first, RouteFacade.getInstance().getService(Greeter.class));
        assertNull(RouteFacade.getInstance().getService(Runnable.class));
        try {
            RouteFacade.getInstance().getService(Broken.class);
            fail("a provider without a public no-argument constructor cannot be made");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Init provider failed"));
        }
    }
}
