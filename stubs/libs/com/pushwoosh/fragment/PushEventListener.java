// Stand-in for the Pushwoosh push library's PushEventListener: the callbacks the app implements;
// written for this project from the app's calls.
package com.pushwoosh.fragment;

public interface PushEventListener {
    void doOnRegistered(String registrationId);

    void doOnRegisteredError(String error);

    void doOnMessageReceive(String message);

    void doOnUnregistered(String message);

    void doOnUnregisteredError(String error);
}
