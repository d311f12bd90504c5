// Stand-in for the Locus API (Locus Map's add-on library, which can't be had here): the data of
// one periodic update.
package locus.api.android.features.periodicUpdates;

public class UpdateContainer {

    /** The user's location, with the sensor values read with it. */
    public static class Location {
        private final int sensorHeartRate;

        Location(int sensorHeartRate) {
            this.sensorHeartRate = sensorHeartRate;
        }

        public int getSensorHeartRate() {
            return sensorHeartRate;
        }
    }

    private final Location locMyLocation;

    UpdateContainer(Location locMyLocation) {
        this.locMyLocation = locMyLocation;
    }

    public Location getLocMyLocation() {
        return locMyLocation;
    }
}
