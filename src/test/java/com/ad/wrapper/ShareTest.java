/*
 * Checks that the library answers each set_network event by publishing share_network with every
 * network seen so far, using TestHost to start the host and record events.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void eachNewNetworkRepublishesTheWholeList() {
        TestHost host = new TestHost();
        host.start();
        host.publish("set_network", "facebook");
        host.publish("set_network", "twitter");
        host.publish("set_network", "facebook");
        // The repeated facebook publishes nothing new, so two share_network events are expected,
        // the last listing both names in first-seen order.
        assertEquals(2, host.all("share_network").size());
        assertEquals("[\"facebook\",\"twitter\"]", host.last("share_network").get("value"));
    }
}
