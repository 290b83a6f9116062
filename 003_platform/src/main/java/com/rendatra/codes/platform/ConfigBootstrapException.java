/*
 * Unchecked exception that ConfigBootstrap throws when the bootstrap file, a required property or
 * a mode cannot be loaded.
 */
package com.rendatra.codes.platform;

public class ConfigBootstrapException extends RuntimeException {

    public ConfigBootstrapException(String msg) {
        super(msg);
    }

    public ConfigBootstrapException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
