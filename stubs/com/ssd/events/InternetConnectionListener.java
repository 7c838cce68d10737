package com.ssd.events;

/**
 * Stand-in for the ssd events InternetConnectionListener: told whether the connection check
 * reached the internet.
 */
public interface InternetConnectionListener {

    void onInternetConnectionSuccess();

    void onInternetConnectionNotEstablished();
}
