package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult: the LocationClient stand-in never fails to
 * connect, so nothing reads one.
 */
public class ConnectionResult {
}
