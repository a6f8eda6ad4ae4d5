/*
 * Contract for a room whose follow state, follower text, hash ids and typeface can be updated and
 * read in place.
 */
package ee;

import android.graphics.Typeface;

public interface FollowableRoom {
    void setLocalFollowed(boolean followed);

    boolean localStateIsFollowed();

    String getRoomId();

    void updateHashId(String roomHashId);

    void updateLocalFollowStr(String followStr);

    void updateTypeFace(Typeface typeface);

    String getTtfHashId();

    void updateFollows(String follows);
}
