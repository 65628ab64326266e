/*
 * Converts between the SignalStatus model and an Android Location. deserialize copies each field,
 * turning nulls into zero, and writes the elapsed-realtime stamp and the satellite extra only when
 * allowed. serialize reads them back, adds the current wall-clock time and, where supported, the
 * mock-provider flag. Both directions ask locationSettings which Location features to use.
 */
package app.convert;

import android.location.Location;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import app.core.ConfigHolder;
import app.jobs2.TimestampFormat;
import app.network.sdk.core.model.SignalStatus;

public final class LocationConverter implements Converter {

    public final TimestampFormat clockSource;
    public final ConfigHolder locationSettings;

    public LocationConverter(ConfigHolder settings, TimestampFormat clockSource) {
        this.locationSettings = settings;
        this.clockSource = clockSource;
    }

    @Override
    public Object deserialize(Object obj) {
        SignalStatus response = (SignalStatus) obj;
        // receiveTime and isFromMockProvider are not carried into the Location.
        Location location = new Location(response.provider);
        
        // Null coordinates and other null measures become zero, so a missing value and a real zero
        // cannot be told apart afterwards.
        location.setLatitude(response.latitude != null ? response.latitude : 0.0);
        location.setLongitude(response.longitude != null ? response.longitude : 0.0);

        location.setAltitude(response.altitude != null ? response.altitude : 0.0);
        location.setSpeed(response.speed != null ? response.speed : 0.0f);
        location.setBearing(response.bearing != null ? response.bearing : 0.0f);
        location.setAccuracy(response.accuracy != null ? response.accuracy : 0.0f);

        if (locationSettings.supportsElapsedRealtimeNanos()) {
            long elapsedTime = response.elapsedRealTimeMillis != null ? response.elapsedRealTimeMillis : 0L;
            // Milliseconds scale to nanoseconds, e.g. 1,500 ms becomes 1,500,000,000 ns; without
            // support no elapsed stamp is set.
            long nanos = TimeUnit.NANOSECONDS.convert(
                    elapsedTime,
                    TimeUnit.MILLISECONDS
            );
            location.setElapsedRealtimeNanos(nanos);
        }

        int satelliteCount = response.satelliteCount != null ? response.satelliteCount : 0;
        // Extras are set only for a positive count; serialize reads a missing key back as 0.
        if (satelliteCount > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("satellites", satelliteCount);
            location.setExtras(bundle);
        }

        return location;
    }

    @Override
    public Object serialize(Object obj) {
        Location location = (Location) obj;
        Bundle bundle = location.getExtras();
        // With no extras bundle or no satellites key the count is 0.
        int satelliteCount = bundle != null ? bundle.getInt("satellites", 0) : 0;
        long locationAge;

        // The fourth SignalStatus field gets either the fix's elapsed-realtime stamp truncated to
        // milliseconds, e.g. 1,500,999,999 ns to 1,500 ms, or else now minus getTime, e.g. 10,000
        // minus 9,200 gives 800.
        if (this.locationSettings.supportsElapsedRealtimeNanos()) {
            locationAge = TimeUnit.MILLISECONDS.convert(
                location.getElapsedRealtimeNanos(), 
                TimeUnit.NANOSECONDS
            );
        } else {
            if (this.clockSource == null) throw null;
            locationAge = System.currentTimeMillis() - location.getTime();
        }

        // A null clockSource throws NullPointerException here, before any value is built.
        if (this.clockSource == null) throw null;
        // receiveTime records wall-clock time at the moment of serializing.
        long elapsedTime = System.currentTimeMillis();

        boolean mocked = false;
        // Where the mock check is unsupported the flag stays false rather than being read.
        if (this.locationSettings.supportsMockProviderCheck()) {
            mocked = location.isFromMockProvider();
        }

        return new SignalStatus(
            Double.valueOf(location.getLatitude()), 
            Double.valueOf(location.getLongitude()), 
            location.getProvider(), 
            Long.valueOf(locationAge), 
            Long.valueOf(elapsedTime), 
            Double.valueOf(location.getAltitude()), 
            Float.valueOf(location.getSpeed()), 
            Float.valueOf(location.getBearing()), 
            Float.valueOf(location.getAccuracy()), 
            Integer.valueOf(satelliteCount), 
            Boolean.valueOf(mocked)
        );
    }
}
