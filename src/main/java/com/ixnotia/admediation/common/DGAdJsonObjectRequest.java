package com.ixnotia.admediation.common;

/**
 * Type of the config download DGAdJson has in flight; DGAdJson starts none, so it is only ever
 * null there.
 */
public class DGAdJsonObjectRequest {
}
