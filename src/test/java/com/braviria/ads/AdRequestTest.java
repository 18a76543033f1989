/*
 * Checks that build takes a snapshot of the builder's additionalData and that toString lists the
 * unit id and the data.
 */
package com.braviria.ads;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class AdRequestTest {

    @Test
    public void buildCopiesTheAdditionalData() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setAdUnitId("unit-1");
        builder.getAdditionalData().put("age", 30);
        AdRequest request = builder.build();

        // This key is added after build, so the request must not see it.
        builder.getAdditionalData().put("later", "edit");

        assertEquals(Collections.singletonMap("age", 30), request.getAdditionalData());
        assertEquals("AdRequest(adUnitId=unit-1, additionalData={age=30})", request.toString());
    }
}
