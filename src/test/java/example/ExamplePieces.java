/*
 * Calls two small public pieces as an app would: it builds an AdRequest with an ad unit id and one
 * extra data entry and prints it, then prints how a pre-release Version compares with its release.
 */
package example;

import com.braviria.ads.AdRequest;

import dortanex.tech.unfiled.utils.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** README example, job 5: the small public pieces, as an app would call them. */
@RunWith(RobolectricTestRunner.class)
public class ExamplePieces {

    @Test
    public void run() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setAdUnitId("unit-1");
        builder.getAdditionalData().put("age", 30);
        System.out.println("AdRequest: " + builder.build());
        // The printed number is compareTo's raw result, so its sign rather than its size gives the
        // order.
        System.out.println("Version 1.2-beta vs 1.2: " + new Version("1.2-beta").compareTo(new Version("1.2")));
    }
}
