/*
 * Tests that a box's RSS feed, read from a local file through a file: URI, turns into daily WOD
 * entries shown in the daily WODs section and stored under boxesData/<box>/dailyWODs. The feed URL
 * is written to the box record before a member signs in. The loader service the app starts is then
 * found in Robolectric's started-services queue, checked for that URL, and run synchronously on
 * the test thread. The first test rewrites the feed and reopens the section to check that a second
 * run adds only the new item.
 */
package com.Solrovik.crossfitfeeds.Services;

import android.content.Intent;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The box's RSS feed, served from a file on this machine, loaded into the box's daily WODs.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRSSLoaderTest {

    /**
     * String.format fills title, pubDate and description in that order; a description may hold
     * entity-escaped HTML, as in the first test.
     */
    private static final String ITEM = "<item><title>%s</title><pubDate>%s</pubDate><description>%s</description></item>";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void fresh() throws Exception {
        // Runs before each test, so every test starts from whatever state Screens.freshServers
        // sets up.
        Screens.freshServers();
    }

    @Test
    public void newFeedItemsBecomeTheBoxsDailyWodsOnce() throws Exception {
        File feed = mFolder.newFile("feed.xml");
        writeFeed(feed, String.format(ITEM, "Monday grind", "Mon, 14 Dec 2026 06:00:00 +0000", "&lt;p&gt;21-15-9 thrusters&lt;/p&gt;")
                + String.format(ITEM, "Sunday long run", "Sun, 13 Dec 2026 06:00:00 +0000", "Run 10 km"));
        ActivityMain main = dailyWodsAfterLoading(feed);
        List<String> texts = Screens.texts(main);
        int monday = texts.indexOf("New daily WOD: Monday grind");
        assertTrue(monday >= 0 && monday < texts.indexOf("New daily WOD: Sunday long run"));
        assertTrue(texts.contains("21-15-9 thrusters"));

        // The daily WODs section starts the loader again; only the new item is added.
        writeFeed(feed, String.format(ITEM, "Tuesday lifts", "Tue, 15 Dec 2026 06:00:00 +0000", "5x5 back squat")
                + String.format(ITEM, "Monday grind", "Mon, 14 Dec 2026 06:00:00 +0000", "&lt;p&gt;21-15-9 thrusters&lt;/p&gt;")
                + String.format(ITEM, "Sunday long run", "Sun, 13 Dec 2026 06:00:00 +0000", "Run 10 km"));
        // Selecting section 0 and then 1 reopens the daily WODs section; the loader it starts is
        // the one runStartedLoader then picks up.
        main.onNavigationDrawerItemSelected(0);
        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        runStartedLoader(feed);
        // Two items from the first run plus Tuesday gives 3 entries; had Monday and Sunday been
        // added again, the map would hold 5.
        assertEquals(3, ((Map<?, ?>) Screens.read("boxesData/" + Config.DEFAULT_BOX + "/dailyWODs").getValue()).size());
    }

    @Test
    public void aFeedItemCutAtReadTheRestBecomesADailyWod() throws Exception {
        File feed = mFolder.newFile("feed.xml");
        writeFeed(feed, String.format(ITEM, "Hero day", "Mon, 14 Dec 2026 06:00:00 +0000", "Murph for time. Read the rest of this entry..."));
        ActivityMain main = dailyWodsAfterLoading(feed);
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.contains("New daily WOD: Hero day"));
        assertTrue(texts.toString(), texts.contains("Murph for time. ..."));
    }

    /**
     * Makes the file the box's feed, signs a member in, runs the loader the app starts and opens
     * the daily WODs section.
     */
    private static ActivityMain dailyWodsAfterLoading(File feed) {
        // Must be written before sign-in, since the loader is started during sign-in;
        // runStartedLoader fails unless the started intent carries this same URI string.
        FirebaseDatabase.getInstance().getReference("boxes/" + Config.DEFAULT_BOX + "/mFeedUrl").setValue(feed.toURI().toString());

        ActivityMain main = Screens.signedInMain("rita@example.com", "Rita");
        // The loader has to finish before section 1 opens, so the section finds the stored WODs.
        runStartedLoader(feed);
        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void writeFeed(File feed, String items) throws Exception {
        // Wraps the items in a minimal RSS 2.0 channel and overwrites the whole file in UTF-8 on
        // each call.
        Files.write(feed.toPath(), ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Box</title>"
                + items + "</channel></rss>").getBytes("UTF-8"));
    }

    /** Runs the RSS loader the app started last, which must have been given the feed's URL. */
    private static void runStartedLoader(File feed) {
        Intent service;
        Intent loader = null;
        // Drains the whole started-services queue and keeps the last ServiceRSSLoader intent, so a
        // later call only sees services started after this one.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(ServiceRSSLoader.class.getName())) {
                loader = service;
            }
        }
        // If no loader was started, loader is still null and this line throws, which fails the
        // test.
        assertEquals(feed.toURI().toString(), loader.getDataString());
        // handleIntent runs the service's work on the test thread; the looper is then idled so
        // results posted to the main thread are delivered before the asserts.
        Robolectric.buildIntentService(ServiceRSSLoader.class, loader).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }
}
