package channel;

import android.content.Context;
import android.text.TextUtils;

import app.util.MetaDataReader;

/**
 * The channel the package was built for, from its manifest meta-data "channel_name" and "channel_id".
 * A package without them gives empty values, and the callers fall back to their default channel.
 */
public class ChannelReader {

    private final String channelName;
    private final String channelId;

    private ChannelReader(String channelName, String channelId) {
        this.channelName = channelName;
        this.channelId = channelId;
    }

    public static ChannelReader read(Context context, String packageName) {
        String name = MetaDataReader.getMetaDataString(context, "channel_name");
        String id = MetaDataReader.getMetaDataString(context, "channel_id");
        return new ChannelReader(TextUtils.isEmpty(name) ? "" : name, TextUtils.isEmpty(id) ? "" : id);
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelId() {
        return channelId;
    }
}
