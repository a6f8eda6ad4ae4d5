package rush;

import com.evmeto.init.common.config.ConfigInit;

import app.config2.StaticConfigInit;

/**
 * The packaged danmu filter list ("parrot" messages), kept as its raw text.
 */
@ConfigInit(initConfigKey = "revn_rush_chatmsg_filter")
public class RushChatMsgFilterConfigInit extends StaticConfigInit<String> {
}
