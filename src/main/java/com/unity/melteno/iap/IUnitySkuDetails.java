package com.unity.melteno.iap;

/** A product's price as the store lists it. */
public interface IUnitySkuDetails {
    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
