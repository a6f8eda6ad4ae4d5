package com.evmeto.lib.utils.handler;

import app.handler.CountUpController;

/**
 * The older name of {@link CountUpController}: a host of the handlers DYMagicHandlerFactory hands
 * out.
 */
public interface DYIMagicHandler extends CountUpController {
}
