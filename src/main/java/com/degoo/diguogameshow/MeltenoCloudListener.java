/*
 * Five cloud callbacks, each given one string; MeltenoCloud keeps the listener, and UnityMessenger
 * has methods of matching names.
 */
package com.degoo.diguogameshow;

public interface MeltenoCloudListener {
    void onCloudAuth(String status);

    void onCloudPullData(String data);

    void onCloudPushData(String data);

    void onCloudPullDeviceData(String data);

    void onCloudPushDeviceData(String data);
}
