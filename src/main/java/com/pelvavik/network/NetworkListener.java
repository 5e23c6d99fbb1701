package com.pelvavik.network;

/**
 * Receives the outcome of a request sent through NetworkManager, on the request's worker thread.
 * type 120 means the request finished and its body can be read with
 * NetworkManager.getResponseBuffer(requestId) during this call; type 130 means it failed.
 */
public interface NetworkListener {
    void onNetworkEvent(int requestId, int type, NetworkResponse response);
}
