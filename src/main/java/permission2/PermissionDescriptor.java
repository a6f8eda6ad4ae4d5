/*
 * Contract that pairs permission names with a title and with rationale and denied-tip texts for
 * each permission.
 */
package permission2;

public interface PermissionDescriptor {
    String[] getPermissions();

    String[] getRationales();

    String[] getDeniedTips();

    String  getTitle();
}
