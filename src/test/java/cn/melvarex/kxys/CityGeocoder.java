/*
 * A Robolectric shadow that makes Geocoder report itself present and turns any coordinates into a
 * single address in the static city. Location code under test therefore resolves whatever city
 * name a test has set.
 */
package cn.melvarex.kxys;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The device's geocoder in the tests: the city that {@link Flows#locate} names, for any position. */
@Implements(Geocoder.class)
public class CityGeocoder {

    static String city;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // With no city set, lookups return an empty list, as they would for an unknown place.
        if (city == null) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(city);
        return Collections.singletonList(address);
    }

    /**
     * Robolectric runs the resetter between tests, so a city set by one test does not carry over
     * into the next.
     */
    @Resetter
    public static void reset() {
        city = null;
    }
}
