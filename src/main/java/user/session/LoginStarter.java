package user.session;

/**
 * Something that opens the login screen (LoginLauncher).
 */
public interface LoginStarter {
}
