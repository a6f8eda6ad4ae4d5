package rush;

import com.evmeto.init.common.config.ConfigInit;

import app.config2.StaticConfigInit;

/**
 * The packaged room-entry texts, kept as their raw text.
 */
@ConfigInit(initConfigKey = "venus_rush_config")
public class VenusRushConfigInit extends StaticConfigInit<String> {
}
