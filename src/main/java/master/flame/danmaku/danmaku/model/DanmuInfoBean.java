/*
 * Plain data holder of public fields for one danmu: room, id, sender, rg, pg and an extra Bundle.
 */
package master.flame.danmaku.danmaku.model;

import android.os.Bundle;

public class DanmuInfoBean {

    public String roomId;
    public String danmuId;
    public String sendUserId;
    public String sendUserNickname;
    public String rg;
    public String pg;
    public Bundle bundle;
}
