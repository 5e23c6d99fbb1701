package com.pelvavik.network;

/**
 * Handed to NetworkListener with each event. The body itself is read through
 * NetworkManager.getResponseBuffer.
 */
public class NetworkResponse {
}
