package com.unity.melteno.iap;

/** A completed purchase. */
public interface IUnityPurchase {
    String getOrderId();

    String getSku();
}
