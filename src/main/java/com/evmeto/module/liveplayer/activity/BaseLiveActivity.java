/*
 * Base for live-room screens. onCreate closes other live activities and the floating player,
 * installs the dot presenter, gets a per-activity event bus controller and creates a
 * RoomInfoHolder registered in ContextStore. It then reads the room id, room info and RTMP info
 * from the launching Intent, builds the presenter and hands off to the subclass's getLayoutId,
 * initView and initData. Lifecycle callbacks and the room methods reach liveController only when
 * the bus returned one. onDestroy clears the stored room info, calls the presenter's two cancel
 * methods and removes the ContextStore entry created in onCreate.
 */
package com.evmeto.module.liveplayer.activity;

import app.dot.DotInterfaceImpl;
import app.live.view.RtmpStreamContract;
import app.registry.EventDispatcher;
import app.room.RoomPresenter;
import app.beldafen.LiveFloatManager;
import app.beldafen.RoomInfoHolder;
import app.ui.ActivityStackManager;
import app.util2.StatusBarUtils;
import ad3.ObtaNixCache;
import jalbera.DotManager;
import eventbus.ContextStore;
import eventbus.EventBusHelper;
import pelsatia.PelsaTiaDispatcher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

/**
 * 直播Activity基类
 */
public abstract class BaseLiveActivity<V extends RtmpStreamContract.RtmpView,P extends RoomPresenter> extends SoraActivity {

    /**
     * Intent extra keys read by parseIntent; the room info and RTMP extras must be RoomInfoBean
     * and RoomRtmpInfo objects, or the casts there throw ClassCastException.
     */
    public static final String ROOM_ID_KEY = "room_id";
    public static final String ROOM_INFO_KEY = "room_info";
    public static final String RTMP_INFO_KEY = "rtmp_info";

    //页面协议接口
    public EventDispatcher liveController;
    //数据缓存
    public RoomInfoHolder roomDataManager;
    //房间数据
    public RoomInfoBean roomInfo;
    public RoomRtmpInfo rtmpInfo;
    public String roomId;
    public int layoutState;
    public P presenter;

    /**
     * Installs a new DotInterfaceImpl, built on the application instance, as the DotManager
     * presenter each time a live activity is created.
     */
    private void initComponents() {
        DotInterfaceImpl dotInterface = new DotInterfaceImpl(DYBaseApplication.getInstance());
        DotManager.getInstance().setPresenter(dotInterface);
    }

    /**
     * An absent extra leaves its field null, and that null is passed on to the holder. Requires
     * roomDataManager to be set, which is why onCreate creates the holder before calling this.
     */
    public void parseIntent(Intent intent) {
        roomId = intent.getStringExtra(ROOM_ID_KEY);
        roomInfo = (RoomInfoBean) intent.getSerializableExtra(ROOM_INFO_KEY);
        rtmpInfo = (RoomRtmpInfo) intent.getSerializableExtra(RTMP_INFO_KEY);

        roomDataManager.setRoomId(roomId);
        roomDataManager.setRoomInfo(roomInfo);
    }

    /**
     * Error and status reports are dropped without notice when no controller was obtained in
     * onCreate.
     */
    public void forwardError(int code, String msg) {
        if (liveController != null) {
            liveController.notifyError(code, msg);
        }
    }

    public void forwardEvent(int code, String msg) {
        if (liveController != null) {
            liveController.notifyStatus(code, msg);
        }
    }


    @Override
    public int getActionBarLayoutRes() {
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, overridePendingTransition sets the exit animation; the
        // 0 means no animation for the activity that comes back to the front.
        overridePendingTransition(0, R.anim.lp_transition_activity_leave);
    }

    @Override
    public void applyStatusBar() {
        StatusBarUtils.setStatusBarDarkMode(getWindow(), false);
    }

    @Override
    public String getPageName() {
        return "live_activity";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveController != null) {
            liveController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Other live activities are finished before super.onCreate runs. Later the presenter is
        // created before setContentView, initView and initData, so subclasses can use getPresenter
        // there.
        ActivityStackManager.getInstance().finishLiveActivities();
        super.onCreate(savedInstanceState);
        LiveFloatManager.getInstance().close();
        initComponents();//加载组件

        PelsaTiaDispatcher.release();
        PelsaTiaDispatcher.getInstance().register(this);

        // The store must exist before register adds the holder to it; onDestroy drops it with
        // removeStore.
        ContextStore.createStore(this);
        liveController = EventBusHelper.getOrCreateBus(this);
        if (liveController != null) {
            liveController.onCreate();
        }
        roomDataManager = new RoomInfoHolder();
        ContextStore.register(this, roomDataManager);
        parseIntent(getIntent());
        presenter = createPresenter();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObtaNixCache.getInstance().clear();

        PelsaTiaDispatcher.getInstance().unregister(this);
        roomDataManager.setRoomInfo(null);
        // Relies on the presenter made by createPresenter in onCreate, which is declared NonNull.
        getPresenter().cancelRoomInfoRequest();
        getPresenter().cancelRtmpRequest();
        if (liveController != null) {
            liveController.onResume();
        }
        ContextStore.removeStore(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveController != null) {
            liveController.onRestart();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (liveController != null) {
            liveController.onCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveController != null) {
            liveController.onAttach();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (liveController != null) {
            liveController.onLowMemory();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveController != null) {
            liveController.onCreateView();
        }
    }

    /**
     * Returns false when there is no controller; otherwise it returns whatever the controller's
     * onBackPressed reports.
     */
    public boolean buildTraceName() {
        return liveController != null && liveController.onBackPressed();
    }

    public void releaseRoom() {
        if (liveController != null) {
            liveController.onSaveState();
        }
    }


    public void enterRoom() {
        if (liveController != null) {
            liveController.onDestroy();
        }
    }

    public void onRoomEvent() {
        if (liveController != null) {
            liveController.onHide();
        }
    }

    /**
     * Layout resource for onCreate; returning 0 skips setContentView, and initView and initData
     * still run.
     */
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @NonNull
    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public void onRoomStateChanged() {
        if (liveController != null) {
            liveController.onStop();
        }
    }

    /**
     * Stores the new RTMP info and passes it to the controller as an object notification. It then
     * looks up IModuleListProvider through DYRouter and, if one is found, calls selectCategory
     * with getRoomIdOrEmpty from the holder.
     */
    public void applyRtmpInfo(RoomRtmpInfo rtmpInfo) {
        this.rtmpInfo = rtmpInfo;
        if (liveController != null) {
            liveController.notifyObject(rtmpInfo);
        }
        IModuleListProvider livePlayerProvider = DYRouter.getInstance()
                .navigation(IModuleListProvider.class);
        if (livePlayerProvider != null) {
            livePlayerProvider.selectCategory(roomDataManager.getRoomIdOrEmpty());
        }
    }
}
