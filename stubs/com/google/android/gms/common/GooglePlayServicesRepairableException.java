// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services need a user fix (update/enable).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
