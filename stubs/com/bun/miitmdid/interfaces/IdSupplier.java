/* Stand-in for the device-id (OAID) SDK's id holder (see core.MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
