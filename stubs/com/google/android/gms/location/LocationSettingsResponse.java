// Stand-in for the answer of a location settings check (the app reads nothing from it).
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
