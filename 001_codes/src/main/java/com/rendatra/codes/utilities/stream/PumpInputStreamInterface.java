/*
 * Exposes the failure, if any, recorded by a pumping stream's worker.
 */
package com.rendatra.codes.utilities.stream;

import java.io.IOException;

public interface PumpInputStreamInterface {
    IOException getException();
}
