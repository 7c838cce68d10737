/*
 * Shows a network rewarded ad after the policy and checks the reward, the readiness that drops at
 * show and returns after the reload, and that a second request within 3 s is dropped.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {

    @Test
    public void networkRewardedIsShownRewardedClosedAndReloaded() {
        TimedHost host = new TimedHost();
        host.start();
        host.await("rewarded_loaded");
        assertEquals(true, host.last("rewarded_ready").get("value"));

        host.publish("show_rewarded");
        host.acceptPolicy();
        host.await("rewarded_closed");
        // The last reward event must carry 3, and only one network show may have happened.
        assertEquals(3, host.last("rewarded_rewarded").get("value"));
        assertEquals(1, host.all("show_rewarded_network").size());

        // The shown ad drops readiness until the close reloads it; a request within 3 s of the
        // accepted one is dropped.
        host.await("rewarded_loaded", 2);
        List<Map<String, Object>> ready = host.all("rewarded_ready");
        // The second-to-last ready value is the drop at show and the last is the reload, so their
        // order is checked.
        assertEquals(false, ready.get(ready.size() - 2).get("value"));
        assertEquals(true, ready.get(ready.size() - 1).get("value"));
        host.publish("show_rewarded");
        // Less than 3 s after the accepted request, so no new network show; after pass(3) a
        // request goes through.
        assertEquals(1, host.all("show_rewarded_network").size());
        host.pass(3);
        host.publish("show_rewarded");
        assertEquals(2, host.all("show_rewarded_network").size());
    }
}
