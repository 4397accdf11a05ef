// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (sign-in
// service, not rebuilt): what a failed connection reports.
package com.google.android.gms.common;

public class ConnectionResult {
}
