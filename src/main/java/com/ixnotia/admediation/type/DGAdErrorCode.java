package com.ixnotia.admediation.type;

/**
 * Mediation error codes that network errors map to.
 */
public enum DGAdErrorCode {
    NO_FILL,
    SERVER_ERROR,
    NO_CONNECTION,
    UNSPECIFIED
}
