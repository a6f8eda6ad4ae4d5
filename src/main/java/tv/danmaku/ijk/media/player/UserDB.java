/*
 * Pairs a user ID string with an integer field, both public and mutable.
 */
package tv.danmaku.ijk.media.player;

public class UserDB {
	public int mDB;
	public String mUserID;
	public UserDB() {
	}
}
