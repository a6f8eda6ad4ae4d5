/*
 * Routes an incoming PelsaTia message to a LivePlayerPresenter based on its type, matched without
 * regard to case. A "memberinfores" message is parsed into a MemberInfoResBean and passed to
 * handleMemberInfo. An "apkb" message is parsed into a LinkPkBroadcastBean and passed to
 * startLinkPk. Each handler runs later through PelsaTiaHost.post, and messages of any other type
 * are dropped.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.bean.MemberInfoResBean;
import com.evmeto.pelsatia.injection.IPelsaTiaClient;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.evmeto.pelsatia.injection.PelsaTiaInjection;

import java.util.Locale;

public class LivePlayerPresenter$$PelsaTiaClientInjector<TARGET extends LivePlayerPresenter> implements IPelsaTiaClient<TARGET>{
  @Override
  public void dispatch(final TARGET target, final PelsaTia room) {
    PelsaTiaHost host = PelsaTiaHost.getInstance();
    // Lower-casing with Locale.US keeps the match independent of the device locale, so
    // "MEMBERINFORES" still reaches the first case.
    String type = room.getType().toLowerCase(Locale.US);
    // The hash code narrows the candidates, and each case re-checks with equals because different
    // strings can share a hash code.
    switch (type.hashCode()) { 
      case -1248321192: { // memberinfores
        if(type.equals("memberinfores")) {
          // Parsing happens inside the posted Runnable, so the bean is built when the host runs
          // the post, not during dispatch.
          host.post(new Runnable() {
            @Override
            public void run() {
              target.handleMemberInfo(PelsaTiaInjection.parse(room,MemberInfoResBean.class));
            }
          });
        }
        break;
      }
      case 3000774: { // apkb
        if(type.equals("apkb")) {
          host.post(new Runnable() {
            @Override
            public void run() {
              target.startLinkPk(PelsaTiaInjection.parse(room,LinkPkBroadcastBean.class));
            }
          });
        }
        break;
      }
    }
  }
}
