package com.evmeto.module.user.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.cert.activity.StartZmCertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import localserver.UserRoutes;
import user.UserEnv;

/** Binding the account opens the identity check; the certifier's return link is confirmed with the server and the user counts as certified. */
@RunWith(RobolectricTestRunner.class)
public class StartZmCertActivityTest {

    private UserEnv env;

    @Before
    public void start() throws Exception {
        env = new UserEnv();
    }

    @After
    public void stop() {
        env.stop();
    }

    @Test
    public void theCertifiersReturnLinkCertifiesTheUser() throws Exception {
        env.loginAs("1001");
        IModuleUserProvider users = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        users.startBindAccount(host, 0x12);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<StartZmCertActivity> controller = Robolectric.buildActivity(StartZmCertActivity.class, intent).setup();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rush://zmcert?params=cert-1&sign=s1")));
        TextView result = controller.get().findViewById(R.id.result_tv);
        UserEnv.waitFor(() -> "认证成功".contentEquals(result.getText()));

        assertEquals("认证成功", result.getText().toString());
        assertEquals("2", env.users.users.get("1001").identStatus);
        assertTrue(users.isNameBound());
    }

    @Test
    public void aFailedCertifyLinkRequestTakesTheLoadingDialogAway() throws Exception {
        env.loginAs("1001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleUserProvider.class).startBindAccount(host, 0x12);
        StartZmCertActivity screen = Robolectric.buildActivity(StartZmCertActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        env.server.down = true;

        UserEnv.tap(screen.findViewById(R.id.cert_rec_way_btn));
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        UserEnv.waitFor(() -> !loading.isShowing());

        assertEquals(1, env.server.received("/api/appident/getCertifyUrl").size());
        assertFalse(loading.isShowing());
    }
}
