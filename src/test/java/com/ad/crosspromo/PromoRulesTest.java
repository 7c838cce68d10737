/*
 * Unit tests for PartnerPromo's static helpers, run without a host activity. prepareJson picks an
 * image by the banner-size flag and a video by orientation, and drops error sections. The random
 * pick is weighted by priority and needs every file of an ad cached. Cache names that leave the
 * cache folder are refused, and a download cut off partway leaves no file. The @Before points
 * cachePath at a "promo" subfolder of the app cache.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.ad.wrapper.TestHost;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of PartnerPromo's static steps, each test setting the statics it reads. */
@RunWith(RobolectricTestRunner.class)
public class PromoRulesTest {

    private File dir;

    @Before
    public void cacheFolder() {
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        // A subfolder, so that "../name" resolves into dir, its parent, for the path-escape test.
        PartnerPromo.cachePath = new File(dir, "promo");
        PartnerPromo.cachePath.mkdirs();
    }

    /**
     * standardBannerSize is private, so it is set through reflection; Field.set unboxes the
     * Boolean for a primitive field.
     */
    private static void standardBannerSize(boolean standard) throws Exception {
        Field field = PartnerPromo.class.getDeclaredField("standardBannerSize");
        field.setAccessible(true);
        field.set(null, standard);
    }

    @Test
    public void prepareJsonPicksImageBySizeFlagVideoByOrientationAndDropsErrorSections() throws Exception {
        PartnerPromo.URL = "http://h";
        PartnerPromo.orientation = "portrait";
        // One standard ad offers both image sizes; of two videos, one has only a portrait file and
        // one only a landscape file.
        JSONObject answer = new JSONObject("{standard: [{image_320x50: '/banners/a.320x50.png',"
                + " image_728x90: '/banners/a.728x90.png', priority: 2, market_url: 'm'}],"
                + " video: [{image: '/banners/g.icon.png', video_file_portrait: '/banners/g.portrait.mp4',"
                + " title: 'G', votes: 7, rating: 3.5, priority: 1},"
                + " {image: '/banners/d.icon.png', video_file_landscape: '/banners/d.landscape.mp4'}]}");
        standardBannerSize(false);
        JSONObject banner = PartnerPromo.prepareJson(answer).getJSONArray("standard").getJSONObject(0);
        // With the flag false the 728x90 image is chosen: the URL is PartnerPromo.URL plus the
        // path, and the hash is the file name.
        assertEquals("http://h/banners/a.728x90.png", banner.get("image"));
        assertEquals("a.728x90.png", banner.get("image_hash"));
        standardBannerSize(true);
        JSONObject prepared = PartnerPromo.prepareJson(answer);
        assertEquals("a.320x50.png", prepared.getJSONArray("standard").getJSONObject(0).get("image_hash"));
        JSONArray videos = prepared.getJSONArray("video");
        // Orientation is portrait, so the landscape-only video is dropped, leaving one.
        assertEquals(1, videos.length());
        assertEquals("http://h/banners/g.portrait.mp4", videos.getJSONObject(0).get("video"));
        assertEquals("g.portrait.mp4", videos.getJSONObject(0).get("video_hash"));
        assertEquals("g.icon.png", videos.getJSONObject(0).get("image_hash"));

        // The TestHost records the availability events that getAdRecords publishes.
        TestHost bus = new TestHost();
        JSONObject errors = PartnerPromo.prepareJson(new JSONObject("{standard: [{error: 'no ads'}], video: []}"));
        // A section holding an error entry is removed entirely.
        assertFalse(errors.has("standard"));
        assertEquals(0, PartnerPromo.getAdRecords(errors).count().toBlocking().single().intValue());
        // The empty video section reports false, while the absent standard section publishes no
        // banner event at all.
        assertEquals(false, bus.last("promo_video_available").get("value"));
        assertNull(bus.last("promo_banner_available"));
    }

    @Test
    public void randomPickIsWeightedByPriorityAndNeedsAllFilesCached() throws Exception {
        new File(PartnerPromo.cachePath, "a.png").createNewFile();
        new File(PartnerPromo.cachePath, "b.png").createNewFile();
        JSONArray ads = new JSONArray("[{image_hash: 'a.png', priority: 3}, {image_hash: 'b.png', priority: 1}]");
        int second = 0;
        // Priorities 3 and 1 give the second ad a quarter of the picks, about 100 of 400; the
        // 50–150 bound leaves room for randomness.
        for (int i = 0; i < 400; i++) {
            second += PartnerPromo.getRandomAd(ads).toBlocking().single() == ads.get(1) ? 1 : 0;
        }
        assertTrue("second ad picked " + second + " of 400 times", second > 50 && second < 150);

        JSONArray videoMissing = new JSONArray("[{image_hash: 'a.png', video: 'http://h/banners/v.mp4',"
                + " video_hash: 'v.mp4', priority: 1}]");
        // v.mp4 is not cached, so the pick is empty and singleOrDefault gives null.
        assertNull(PartnerPromo.getRandomAd(videoMissing).toBlocking().singleOrDefault(null));
    }

    @Test
    public void cacheNameLeavingTheCacheFolderIsRefused() throws Exception {
        new File(dir, "outside.png").createNewFile();
        // "../outside.png" names a file that exists, yet it must be reported as not cached.
        assertFalse(PartnerPromo.checkExists(Pair.create("u", "../outside.png")).toBlocking().value().second);
        // a download attempt would fail: nothing listens on port 1
        assertNull(PartnerPromo.downloadWithCacheCheck(Pair.create("http://127.0.0.1:1/banners/x.png", "../x.png")).get());
        assertFalse(new File(dir, "x.png").exists());
        // A refused name yields null with no connection and no file in dir, while an accepted name
        // yields a non-null result even though the connection fails.
        assertNotNull(PartnerPromo.downloadWithCacheCheck(Pair.create("http://127.0.0.1:1/banners/x.png", "x.png")).get());
    }

    @Test
    public void downloadBrokenOffPartwayLeavesNoFileToTakeAsCached() throws Exception {
        // Port 0 lets the system choose a free loopback port, and the backlog is 1 for the single
        // request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    // Chunked body with one chunk of hex a = 10 bytes and no final zero-size
                    // chunk; closing the socket cuts the body short.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "a\r\n0123456789\r\n").getBytes("UTF-8"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/banners/v.mp4";
            assertNotNull(PartnerPromo.downloadWithCacheCheck(Pair.create(url, "v.mp4")).get());
        }
        // The partial download must be removed so it is never taken as a cached file.
        assertFalse(new File(PartnerPromo.cachePath, "v.mp4").exists());
    }
}
