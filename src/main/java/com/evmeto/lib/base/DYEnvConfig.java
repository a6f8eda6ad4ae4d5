package com.evmeto.lib.base;

import app.context.AppConfig;

/**
 * The environment holder under its older name: debug, channel and application are AppConfig's own fields.
 */
public class DYEnvConfig extends AppConfig {
}
