package com.ixnotia.admediation.type;

/**
 * Grade of the cache group an ad came from.
 */
public enum DGAdCacheGroupGrade {
    Default,
    High
}
