// Stand-in for the location settings client: the settings check always succeeds.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
