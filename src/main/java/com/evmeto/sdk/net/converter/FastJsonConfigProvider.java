package com.evmeto.sdk.net.converter;

import com.alibaba.fastjson.parser.ParserConfig;

/**
 * The fastjson parser configuration shared by the response converters.
 */
public class FastJsonConfigProvider {
    private static final ParserConfig PARSER_CONFIG = new ParserConfig();

    public static ParserConfig getParserConfig() {
        return PARSER_CONFIG;
    }
}
