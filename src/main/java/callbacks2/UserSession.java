/*
 * Contract for storing and reading the current user's session: token, session string, account
 * type, profile fields and saved credentials, plus clear and logout. Queries report the token,
 * uid, nickname, login type, login state, VIP state and whether a named permission is held.
 */
package callbacks2;

public interface UserSession {
    void setAccountType(String accountType);

    void setToken(String token);

    void setSession(String session);

    void setUserInfo(String uid, String nickname);

    void setAvatar(String avatar);

    void setNickname(String nickname);

    void setPhone(String phone);

    void setEmail(String email);

    void setPrivacyAccepted(String uid, boolean accepted);

    void setAvatarUrl(String uid, String avatarUrl);

    void saveAccount(String token, String password, String nickname, String phone);

    void saveCredentials(String token, String session, String nickname);

    void saveLoginInfo(String token, String password, String nickname, String avatarUrl, String phone, String email);

    void clear();

    void logout();

    void updateProfile(String avatarUrl, String phone, String email);

    boolean hasPermission(String permission);

    String getToken();

    String getUid();

    String getNickname();

    int getLoginType();

    boolean isLogin();

    boolean isVip();
}
