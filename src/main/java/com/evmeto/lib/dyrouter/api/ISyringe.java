package com.evmeto.lib.dyrouter.api;

/**
 * Field injector found by the host's class name plus "$$Autowired".
 */
public interface ISyringe {
    void inject(Object target);
}
