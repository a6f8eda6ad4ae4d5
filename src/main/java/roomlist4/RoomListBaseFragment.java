/*
 * Puts a location permission check in front of the base list's load-more and refresh: on grant the
 * base behaviour runs, on denial a permission error view replaces the list. Any later loading,
 * empty, error or page display hides that view again, and tapping the hot recommendation text
 * calls the subclass's hasData.
 */
package roomlist4;

import android.view.View;
import android.widget.TextView;

import com.evmeto.rush.roomlist.R;

import java.util.List;

import app.live.PermissionHelper;

public abstract class RoomListBaseFragment<T> extends BaseRoomListFragment<T> {
    public View permissionErrorView;
    public TextView hotRecTextView;

    public abstract void hasData();

    /**
     * Hides every status state and the refresh layout so the permission error view is the only
     * content shown.
     */
    private void showPermissionErrorView() {
        permissionErrorView.setVisibility(View.VISIBLE);
        statusView.hideLoading();
        statusView.hideEmpty();
        statusView.hideError();
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request asks for permission again; denial shows the error view instead of
        // loading.
        PermissionHelper.requestLocationPermission(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // The qualified super call reaches the base class's onLoadMoreRequested. A plain
                // onLoadMoreRequested() here would re-enter this override.
                RoomListBaseFragment.super.onLoadMoreRequested();
            }

            @Override
            public void onDenied() {
                showPermissionErrorView();
            }
        });
    }

    @Override
    public void initViews(View view) {
        permissionErrorView = view.findViewById(R.id.permission_error_view);
        hotRecTextView = view.findViewById(R.id.hot_rec_tv);
        hotRecTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasData();
            }
        });
        // The two views are looked up before the base setup runs, so the null-checked overrides
        // below already see permissionErrorView if that setup calls them.
        super.initViews(view);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.module_roomlist_fragment_base_near_room_list;
    }

    @Override
    public void refreshData() {
        //如果没有定位权限，不刷新
        PermissionHelper.requestLocationPermission(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                RoomListBaseFragment.super.refreshData();
            }

            @Override
            public void onDenied() {
                showPermissionErrorView();
            }
        });
    }

    @Override
    public void scrollToTop() {
        if (permissionErrorView != null)
            permissionErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * The null check covers calls made before initViews has assigned the view.
     */
    @Override
    public void showLoading() {
        super.showLoading();

        if (permissionErrorView != null)
            permissionErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();

        if (permissionErrorView != null)
            permissionErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        super.showError();

        if (permissionErrorView != null)
            permissionErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showRoomPage(int nextPage, List data) {
        // The error view is hidden before the base class renders the page.
        if (permissionErrorView != null)
            permissionErrorView.setVisibility(View.GONE);
        super.showRoomPage(nextPage, data);
    }
}
