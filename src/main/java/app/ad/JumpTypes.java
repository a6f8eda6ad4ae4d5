/*
 * String codes that are compared with an ad bean's jump type to pick the kind of navigation.
 */
package app.ad;

public interface JumpTypes {
    String TYPE_ROOM = "1";
    String TYPE_LINK = "2";
    String TYPE_CATEGORY = "3";
}
