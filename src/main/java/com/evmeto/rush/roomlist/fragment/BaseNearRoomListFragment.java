/*
 * Adds a location-permission gate to a room list. Both load entry points first request the
 * permission and call the base class's loading only when it is granted. A denial shows a
 * permission error and hides the status views and the refresh layout. Every data callback hides
 * that error again, so a later successful or failed load clears it. Subclasses supply hasItems,
 * which runs when the recommendation text is tapped.
 */
package com.evmeto.rush.roomlist.fragment;

import android.view.View;
import android.widget.TextView;

import com.evmeto.module.base.common.LocationPermissionManager;
import com.evmeto.rush.roomlist.R;

import java.util.List;

/**
 * 附近房间列表, 需要定位权限
 */
public abstract class BaseNearRoomListFragment<T> extends BaseRoomListFragment<T> {

    protected View permissionErrorView;
    protected TextView recommendTextView;

    @Override
    public int getExtraLayoutId() {
        return R.layout.module_roomlist_fragment_base_near_room_list;
    }

    @Override
    protected void initViews(View view) {
        permissionErrorView = view.findViewById(R.id.permission_error_view);
        recommendTextView = view.findViewById(R.id.hot_rec_tv);
        recommendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasItems();
            }
        });
        super.initViews(view);
    }

    @Override
    public void showPermissionError() {
        if (permissionErrorView != null) {
            permissionErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoadSuccess() {
        super.onDataLoadSuccess();
        if (permissionErrorView != null) {
            permissionErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoadFailed() {
        super.onDataLoadFailed();
        if (permissionErrorView != null) {
            permissionErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoadComplete() {
        super.onDataLoadComplete();
        if (permissionErrorView != null) {
            permissionErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(int requestTime, List list) {
        // Here the error is hidden before delegating, while the other callbacks hide it after the
        // base class has run.
        if (permissionErrorView != null) {
            permissionErrorView.setVisibility(View.GONE);
        }
        super.onDataLoaded(requestTime, list);
    }

    @Override
    protected void loadFirstPage() {
        // 检查定位权限
        LocationPermissionManager.requestLocationPermission(getActivity(), new LocationPermissionManager.OnLocationPermissionListener() {
            @Override
            public void onGranted() {
                // Calls the base implementation directly; calling loadFirstPage here would request
                // the permission again.
                BaseNearRoomListFragment.super.loadFirstPage();
            }

            @Override
            public void onDenied() {
                showPermissionDenied();
            }
        });
    }

    @Override
    public void loadRoomsWithPermission() {
        LocationPermissionManager.requestLocationPermission(getActivity(), new LocationPermissionManager.OnLocationPermissionListener() {
            @Override
            public void onGranted() {
                BaseNearRoomListFragment.super.loadRoomsWithPermission();
            }

            @Override
            public void onDenied() {
                showPermissionDenied();
            }
        });
    }

    private void showPermissionDenied() {
        // Needs initViews to have run, since permissionErrorView, statusView and refreshLayout are
        // used here without checks.
        permissionErrorView.setVisibility(View.VISIBLE);
        statusView.dismissLoadingView();
        statusView.dismissEmptyView();
        statusView.dismissErrorView();
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Run with no arguments when the recommendation text is tapped; what it does is up to each
     * subclass.
     */
    protected abstract void hasItems();
}
