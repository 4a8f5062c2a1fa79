package standin;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android's InetAddresses.isNumericAddress only parses the text; on the Robolectric host it resolves the name, so
 * "localhost" counts as numeric and the storage SDK takes a host-name endpoint for an IP one. This shadow parses.
 */
@Implements(InetAddresses.class)
public class NumericAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
