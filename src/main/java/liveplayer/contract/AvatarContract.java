/*
 * Declares an empty avatar view and an avatar presenter extending MvpView that has no attachView.
 * Its methods cover loading, clearing and refreshing the avatar, showing or hiding a badge,
 * showing AvatarStatusBean status, sizing, font styling and listing RoomBean2 rooms for a rid.
 */
package liveplayer.contract;

import android.graphics.Typeface;

import com.evmeto.liveplayer.model.bean.AvatarStatusBean;
import com.evmeto.liveplayer.model.bean.RoomBean2;

import java.util.List;

import mvp.MvpView;

/**
 * @描述 头像相关View/Presenter
 */
public class AvatarContract {

    public interface AvatarView {

    }

    public interface AvatarPresenter extends MvpView {

        boolean getLazyLoaded();

        void onAvatarClicked();

        void onAvatarLoaded();

        void loadAvatar();

        void clearAvatar();

        void refreshAvatar();

        void hideAvatarBadge();

        void showAvatarBadge();

        void showAvatarStatus(AvatarStatusBean avatarInfo);

        void setAvatarSize(int size);

        void applyAvatarFont(Typeface typeface, int color);

        void showAvatarList(List<RoomBean2> leagueRooms, int rid);

    }

}
