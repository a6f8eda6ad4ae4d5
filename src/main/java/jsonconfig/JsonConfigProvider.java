package jsonconfig;

import com.evmeto.sdk.net.converter.FastJsonConfigProvider;

/**
 * The app tree's name for the shared fastjson parser configuration.
 */
public class JsonConfigProvider extends FastJsonConfigProvider {
}
