/*
 * Player state codes as strings; the values jump from 0 to 4 and skip 10.
 */
package app.liveplayer;

public class PlayerStatus
{
  public static final String STATE_NONE = "0";
  public static final String STATE_PLAY = "4";
  public static final String STATE_PAUSE = "5";
  public static final String STATE_BUFFER = "6";
  public static final String STATE_SEEK = "7";
  public static final String STATE_END = "8";
  public static final String STATE_ERROR = "9";
  public static final String STATE_RETRY = "11";
  public static final String STATE_LOADING = "12";
}
