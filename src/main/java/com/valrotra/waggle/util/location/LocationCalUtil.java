/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points using the
 * haversine formula on a sphere of radius 6371 km.
 */
package com.valrotra.waggle.util.location;

public class LocationCalUtil {

    public static double distanceInKmBetweenEarthCoordinates(double lat1, double lon1, double lat2, double lon2) {
        int R = 6371; // Radius of the earth in km

        double latDistance = degreesToRadians(lat2 - lat1);
        double lonDistance = degreesToRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2) * Math.cos(degreesToRadians(lat1)) * Math.cos(degreesToRadians(lat2));
        // c is the central angle in radians. For example, points one degree of latitude apart give
        // c ≈ 0.01745, and 6371 × 0.01745 ≈ 111.2 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = R * c;

        return distance;
    }

    public static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

}
