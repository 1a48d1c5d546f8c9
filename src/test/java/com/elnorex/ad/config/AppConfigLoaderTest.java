/*
 * Robolectric tests for the refresh of the public config and the news tabs. The first test reads
 * config and news from a local ConfigServer over stubs/server and checks the cached raw JSON; the
 * second uses a cached config with no server, and then a server that serves invalid JSON. Both
 * reset the loader's static publicConfig and zixunItems before and after each test and stop the
 * server.
 */
package com.elnorex.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.ad.bean.ZiXunItemBean;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppConfigLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Saved so stopServer can restore the http.proxyPort system property after each test.
     */
    private final String closedProxyPort = System.getProperty("http.proxyPort");
    private ConfigServer server;

    @Before
    public void clearLoader() {
        // Clears the static config so each test starts from nothing loaded.
        AppConfigLoader.publicConfig = null;
        AppConfigLoader.zixunItems = new ArrayList<>();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.setProperty("http.proxyPort", closedProxyPort);
        clearLoader();
    }

    private SharedPreferences prefs() {
        // The preferences file where the loader caches publicConfigJson and zixunVersion.
        return app.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    private String tabNames() {
        List<String> names = new ArrayList<>();
        for (ZiXunItemBean item : AppConfigLoader.zixunItems) {
            names.add(item.getTitle());
        }
        return String.join(",", names);
    }

    @Test
    public void refreshCachesTheServedConfigAndDownloadsNewerNews() throws Exception {
        server = new ConfigServer(new File("stubs/server")).start();

        AppConfigLoader.refreshPublicConfig(app);
        AppConfigLoader.refreshZixun(app);

        String served = new String(Files.readAllBytes(new File("stubs/server/appstore/publicconfig.json").toPath()),
                StandardCharsets.UTF_8);
        // The served text is cached byte for byte, not re-serialized.
        assertEquals(served, prefs().getString("publicConfigJson", null));
        assertEquals("2", AppConfigLoader.publicConfig.zixunVersion);
        // Tab titles are joined in order, so this also checks the order of the tabs.
        assertEquals("热点,生活,数码", tabNames());

        server.stop();
        server = null;
        AppConfigLoader.zixunItems = new ArrayList<>();
        AppConfigLoader.refreshZixun(app);
        // With the server gone and the version unchanged at 2, refreshZixun restores the tabs it
        // downloaded earlier instead of the bundled assets.
        assertEquals("same version: the download stays", "热点,生活,数码", tabNames());
        assertEquals("2", prefs().getString("zixunVersion", null));
    }

    @Test
    public void refreshFallsBackToCacheAndAssetsAndRefusesTextThatIsNotJson() throws Exception {
        String cached = "{\"zixunVersion\":\"3\"}";
        // commit rather than apply, so the value is on disk before the refresh reads it.
        prefs().edit().putString("publicConfigJson", cached).commit();
        AppConfigLoader.zixunItems = new ArrayList<>();
        AppConfigLoader.refreshPublicConfig(app);
        AppConfigLoader.refreshZixun(app);
        assertEquals(cached, prefs().getString("publicConfigJson", null));
        assertEquals("3", AppConfigLoader.publicConfig.zixunVersion);
        // The server is down and version 3 has no downloaded news, so the tabs come from the
        // bundled assets.
        assertEquals("server down: assets", "新闻,娱乐", tabNames());

        // parseConfig returns null for text that is not JSON.
        assertNull(AppConfigLoader.parseConfig("not json"));
        File appstore = folder.newFolder("appstore");
        Files.write(new File(appstore, "publicconfig.json").toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        server = new ConfigServer(folder.getRoot()).start();
        AppConfigLoader.refreshPublicConfig(app);
        // The invalid response is rejected, so the previously cached JSON stays.
        assertEquals(cached, prefs().getString("publicConfigJson", null));
    }
}
