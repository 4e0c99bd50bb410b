package com.ixnotia.admediation.type;

/**
 * Where ad clicks open their pages.
 */
public enum DGAdBrowserAgent {
    IN_APP
}
