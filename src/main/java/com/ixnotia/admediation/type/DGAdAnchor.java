package com.ixnotia.admediation.type;

/**
 * Horizontal anchor of a banner in its parent.
 */
public enum DGAdAnchor {
    Left,
    Center,
    Right
}
