/*
 * Copies the built plugin jar into a temporary server folder, starts the test CraftServer there,
 * and checks the plugin by the text the server prints to a captured System.out. start() writes the
 * optional config and must run before any other helper. run() then executes console lines, ticking
 * once after each, and returns only the newly printed text. waitFor() keeps ticking until work
 * done off the server thread prints a marker. Some tests also start a local Mojang API server,
 * either called directly or used as the HTTP proxy. @After stops both servers and restores the
 * console.
 */
package ixririo.plugins.forine.citizens.bukkit;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.api.MojangApiStandIn;
import com.sun.net.httpserver.HttpServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;

/**
 * Runs the built plugin jar on the stand-in server and reads what it prints.
 */
public class ForineCitizensIT {

    /**
     * TemporaryFolder gives each test a fresh server root, so configs and stored NPCs never carry
     * over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects everything printed once start() has run; printed() decodes it as UTF-8, the same
     * charset that start() gives the PrintStream.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Kept so that stop() can put the real console back after each test.
     */
    private final PrintStream stdout = System.out;
    private CraftServer server;
    private HttpServer mojang;

    /**
     * Starts a server on the folder, first writing the config lines given, if any.
     */
    private void start(String... config) throws Exception {
        // This is the plugin's data folder, and its parent, the plugins folder, receives the jar.
        Path data = folder.getRoot().toPath().resolve("plugins/ForineCitizens");
        Files.createDirectories(data);
        // Needs a built jar at target/ForineCitizens.jar, so these tests only pass after
        // packaging. REPLACE_EXISTING lets start() run again in the same folder after a restart.
        Files.copy(Paths.get("target/ForineCitizens.jar"), data.resolveSibling("ForineCitizens.jar"), StandardCopyOption.REPLACE_EXISTING);

        // With no lines given, no config is written, so on a first start the plugin writes its
        // defaults; on a restart the config it saved earlier is left as it is.
        if (config.length > 0) {
            Files.write(data.resolve("config.yml"), Arrays.asList(config), StandardCharsets.UTF_8);
        }

        // Autoflush with UTF-8 lets printed() see each line as soon as it is printed, Cyrillic
        // messages included.
        System.setOut(new PrintStream(output, true, "UTF-8"));
        server = new CraftServer(folder.getRoot());
        server.start();
        server.tick();
    }

    /**
     * Runs each console line and a tick after it; returns what was printed meanwhile.
     */
    private String run(String... lines) throws Exception {
        // Output only grows, so cutting off the earlier length leaves exactly what the lines
        // printed: with 120 characters before and 180 after, the last 60 come back.
        String before = printed();

        for (String line : lines) {
            // Ticking after every line keeps the lines a tick apart, so each line's packets and
            // events show before the next line runs.
            server.execute(line);
            server.tick();
        }

        return printed().substring(before.length());
    }

    /**
     * Starts Mojang's stand-in for Notch and jeb_, then the server, its config pointing at the
     * stand-in directly or through it as the HTTP proxy, with the NPC config lines given.
     */
    private void startWithMojang(boolean proxy, String... npc) throws Exception {
        // Port 0 lets the system choose a free port, which is read back both for the URLs and for
        // the proxy port.
        mojang = MojangApiStandIn.start(0, "Notch", "jeb_");
        String url = "http://localhost:" + mojang.getAddress().getPort();

        // With proxy true, disableProxy is false and requests reach the local server as an HTTP
        // proxy, which sees absolute URIs and logs (proxy); otherwise they go straight to url and
        // log (direct). The npc: key comes last, so the NPC lines, indented two spaces, become its
        // entries.
        List<String> config = new ArrayList<>(Arrays.asList("disableProxy: " + !proxy, "proxyIp: localhost", "proxyPort: " + mojang.getAddress().getPort(),
                "uuidUrl: " + url + "/users/profiles/minecraft/%s", "texturesUrl: " + url + "/session/minecraft/profile/%s?unsigned=false", "npc:"));
        config.addAll(Arrays.asList(npc));
        start(config.toArray(new String[0]));
    }

    /**
     * Ticks, 20 a second, until the text is printed or ten seconds have passed.
     */
    private String waitFor(String text) throws Exception {
        // Sleeping alone would not do, because the server only advances when it is ticked. A
        // timeout is no error here: the caller's assertion on the returned text fails instead.
        for (int i = 0; i < 200 && !printed().contains(text); i++) {
            Thread.sleep(50);
            server.tick();
        }

        return printed();
    }

    private String printed() {
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a|b|"
        // split on "|" gives 3 pieces, so 2. Pattern.quote makes characters such as [ and #
        // literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private String config() throws Exception {
        // Read afresh on each call, so it shows what the plugin saved last.
        return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/ForineCitizens/config.yml").toPath()), StandardCharsets.UTF_8);
    }

    private static ForineNPC npc(String id) {
        return ForineCitizens.getInstance().getNPC(id);
    }

    @After
    public void stop() {
        // Null when a test never started a server or stopped it itself, as stopKillsEveryNpc does,
        // so no server is stopped twice.
        if (server != null) {
            server.stop();
        }

        if (mojang != null) {
            // A delay of 0 closes the local Mojang API server at once.
            mojang.stop(0);
        }

        // Restored last, so anything printed while the servers stop is still captured.
        System.setOut(stdout);
    }

    @Test
    public void startLoadsStoredNpcsAndSkipsBrokenOnes() throws Exception {
        // Of the four stored NPCs only good loads: nameless has no name, badLocation has three
        // location parts instead of six, and otherWorld names a world that is not loaded.
        start("disableProxy: true",
                "npc:",
                "  good: {location: world/1.0/64.0/2.0/90.0/0.0, uuid: 01234567-89ab-2cde-8f01-23456789abcd, name: Good, skinOwner: Notch, skin: c2tpbg==, signature: c2ln}",
                "  nameless: {location: world/1.0/64.0/2.0/0.0/0.0, uuid: 01234567-89ab-2cde-8f01-23456789abce}",
                "  badLocation: {location: world/1.0/64.0, uuid: 01234567-89ab-2cde-8f01-23456789abcf, name: Bad}",
                "  otherWorld: {location: nether/1.0/64.0/2.0/0.0/0.0, uuid: 01234567-89ab-2cde-8f01-23456789abc0, name: Far}");

        assertEquals(Collections.singleton("good"), ForineCitizens.getInstance().getNPC().keySet());
        assertEquals("c2tpbg==", npc("good").getSkin().value);

        String joined = run("join Steve op");
        String tabName = npc("good").getTabName();

        // The stored skin is used as is, and the team hides the NPC's name tag.
        assertThat(joined, containsString("spawn #" + npc("good").getId() + " " + tabName + " with textures"));
        assertThat(joined, containsString("team npc NAME_TAG_VISIBILITY NEVER"));
        assertThat(joined, containsString("team npc prefix §8"));
        // Checked on the server's scoreboard itself, not only in the printed packets.
        assertTrue(((CraftServer) Bukkit.getServer()).getScoreboard().getTeam("npc").hasEntry(tabName));
    }

    @Test
    public void addListRemoveAndRestart() throws Exception {
        // No config lines are given, so the plugin writes its own defaults.
        start();
        assertThat(config(), containsString("disableProxy: false"));

        run("join Steve op");
        // In the name, \_ becomes a space, \n a line break and &a a colour code, which gives the
        // two hologram lines checked next; the last word is the skin owner.
        String added = run("as Steve npc add shop &aShop\\_Keeper\\nHi Notch");

        assertThat(added, containsString("lines [§aShop Keeper, Hi]"));
        assertThat(added, containsString("[Steve] §aNPC создан"));
        assertThat(added, containsString("packet to Steve: spawn #" + npc("shop").getId()));
        // No proxy at proxyIp:proxyPort: the fetch fails and is logged.
        assertThat(waitFor("Cause: "), containsString("Cause: java.net.ConnectException"));
        assertThat(config(), containsString("location: world/0.5/64.0/0.5/0.0/0.0"));
        assertThat(config(), containsString("skinOwner: Notch"));
        assertThat(run("as Steve npc"), containsString("[Steve] §aNPC: [shop]"));

        // A restart loads it again, under the same profile UUID.
        String uuid = npc("shop").getProfile().getId().toString();
        // Stopping and starting in the same folder reloads the NPC from the config that the plugin
        // saved, since start() writes none here.
        server.stop();
        start();
        assertEquals(uuid, npc("shop").getProfile().getId().toString());
        assertEquals("§aShop Keeper\nHi", npc("shop").getName());

        // The new server starts without players, so Steve joins again.
        run("join Steve op");
        int id = npc("shop").getId();
        String removed = run("as Steve npc remove shop");

        assertThat(removed, containsString("deleted"));
        assertThat(removed, containsString("[Steve] §aNPC удалён"));
        assertThat(removed, containsString("packet to Steve: destroy [" + id + "]"));
        // Removing the NPC also deletes its entry from the config.
        assertThat(config(), not(containsString("shop")));
    }

    @Test
    public void commandRefusals() throws Exception {
        start();
        // Alex joins without op, unlike Steve.
        run("join Steve op", "join Alex", "as Steve npc add shop Shop Notch");

        assertThat(run("as Alex npc"), containsString("[Alex] §cонет, ехх §7(нет прав для выполнения этой команды)"));
        // The console is refused because it is not a player.
        assertThat(run("npc"), containsString("[console] §cонет, ехх §7(вы не игрок)"));
        assertThat(run("as Steve npc add shop Other Notch"), containsString("[Steve] §cТакой NPC уже есть"));
        // add with two arguments instead of three gets the usage line.
        assertThat(run("as Steve npc add broken Name"), containsString("[Steve] §c/npc <reload-skins|add <id> <name> <skin>|remove <id>>"));
        assertThat(run("as Steve npc remove nothing"), containsString("[Steve] §cНет такого NPC"));
        // Only the first shop was added; none of the refused commands changed the count.
        assertEquals(1, ForineCitizens.getInstance().getNPC().size());
    }

    @Test
    public void clicksAreCancelledAndReported() throws Exception {
        start();
        run("join Steve op", "join Alex", "as Steve npc add shop Shop Notch");
        int id = npc("shop").getId();

        // Steve's hit on the NPC's entity id fires the plugin's click event as LEFT, and the
        // server's damage event arrives already cancelled.
        String hit = run("hit Steve " + id);
        assertThat(hit, containsString("event ForineNPCClickEvent player=Steve npc=ForineNPC #" + id));
        assertThat(hit, containsString("type=LEFT"));
        assertThat(hit, containsString("[Steve] §aNPC id = shop"));
        assertThat(hit, containsString("EntityDamageByEntityEvent damager=Steve entity=" + npc("shop").getTabName() + " cancelled=true"));
        assertThat(run("hit Alex " + id), not(containsString("NPC id")));

        // Both hands' interactions are cancelled; only the first of a tick is reported.
        String used = run("use Steve " + id);
        assertEquals(1, count(used, "type=RIGHT"));
        assertEquals(2, count(used, "clickedEntity=" + npc("shop").getTabName() + " cancelled=true"));
        // This use runs in a new call to run(), and so in a later tick, so it is reported again.
        assertThat(run("use Steve " + id), containsString("type=RIGHT"));
    }

    @Test
    public void tabEntriesComeBeforeSpawnsAndGoAfter100Ticks() throws Exception {
        start();
        run("join Steve op");
        String added = run("as Steve npc add shop Shop Notch");
        String tabAdd = "tab ADD_PLAYER [" + npc("shop").getTabName() + "]";

        // Steve starts tracking the new NPC: its tracker entry sends the tab entry first.
        int spawn = added.indexOf("packet to Steve: spawn #" + npc("shop").getId());
        // The tab packet must both be present, so its index is not -1, and come earlier in the
        // output than the spawn.
        assertTrue(added.indexOf("packet to Steve: " + tabAdd) >= 0 && added.indexOf("packet to Steve: " + tabAdd) < spawn);

        // Alex gets it on joining, then from the tracker right before the spawn.
        String joined = run("join Alex");
        assertEquals(2, count(joined, "packet to Alex: " + tabAdd));
        // lastIndexOf picks the second entry, the one the tracker sends, and checks that it still
        // lands before the spawn.
        assertTrue(joined.lastIndexOf("packet to Alex: " + tabAdd) < joined.indexOf("packet to Alex: spawn #" + npc("shop").getId()));

        // 100 ticks are run so that the plugin's timed removal of the tab entry has happened.
        for (int i = 0; i < 100; i++) {
            server.tick();
        }
        assertThat(printed(), containsString("packet to Alex: tab REMOVE_PLAYER [" + npc("shop").getTabName() + "]"));
    }

    @Test
    public void stopKillsEveryNpc() throws Exception {
        start();
        run("join Steve op", "as Steve npc add shop Shop Notch");
        int id = npc("shop").getId();

        server.stop();
        // Cleared so that stop() in @After does not stop the server again.
        server = null;

        // Stopping the server deletes each NPC's hologram and removes its entity.
        assertThat(printed(), containsString("deleted"));
        assertThat(printed(), containsString("entity removed: ForineNPC #" + id));
    }

    @Test
    public void apiAddsUnsavedNpcsAndRenames() throws Exception {
        start();
        ForineCitizens plugin = ForineCitizens.getInstance();

        // false as the last argument keeps the NPC out of the config, as the next line checks.
        ForineNPC npc = plugin.addNPC("guide", "Guide", new Location(Bukkit.getWorld("world"), 0.5, 64, 0.5, 0, 0), null, false);
        assertEquals(npc, plugin.getNPC("guide"));
        assertThat(config(), not(containsString("guide")));

        // A name with another line count takes a new hologram and deletes the old one.
        Matcher created = Pattern.compile("hologram (\\d+) created").matcher(printed());
        // The hologram id is read from its creation line, so the deletion of that same hologram
        // can be checked.
        assertTrue(created.find());
        npc.setName("Guide\nAsk me");
        assertThat(printed(), containsString("hologram " + created.group(1) + " deleted"));

        // Saving is separate from adding: only now does guide reach the config.
        plugin.saveNPC(npc);
        assertThat(config(), containsString("guide"));

        plugin.removeNPC("guide");
        assertNull(plugin.getNPC("guide"));
        assertThat(config(), not(containsString("guide")));
    }

    @Test
    public void addedNpcFetchesItsSkinThroughTheProxy() throws Exception {
        // The plugin's requests go through the local Mojang API server acting as the proxy.
        startWithMojang(true);
        run("join Steve op", "as Steve npc add a A Notch");
        String spawn = "packet to Steve: spawn #" + npc("a").getId() + " " + npc("a").getTabName();

        // The skin is fetched off the server thread, so the test waits for the save message.
        String fetched = waitFor("NPC saved to config");
        // Logged as (proxy) because the request arrived with an absolute URI.
        assertThat(fetched, containsString("mojang: GET /users/profiles/minecraft/Notch (proxy) -> 200"));
        assertThat(fetched, containsString("\"profileName\":\"Notch\""));
        // Respawned for Steve, now with the skin.
        assertTrue(fetched.indexOf("packet to Steve: destroy [" + npc("a").getId() + "]") < fetched.indexOf(spawn + " with textures"));
        assertThat(config(), containsString("skin: " + npc("a").getSkin().value));
        assertThat(config(), containsString("signature: " + npc("a").getSkin().signature));
    }

    @Test
    public void reloadSkinsAnswersOncePerNpcAndStoredSkinsAreNotFetched() throws Exception {
        // a and b already hold a stored skin, and c has no skinOwner.
        startWithMojang(false,
                "  a: {location: world/1.0/64.0/2.0/0.0/0.0, uuid: 01234567-89ab-2cde-8f01-23456789abcd, name: A, skinOwner: Notch, skin: c2tpbg==, signature: c2ln}",
                "  b: {location: world/1.0/64.0/2.0/0.0/0.0, uuid: 01234567-89ab-2cde-8f01-23456789abce, name: B, skinOwner: nobody_here, skin: c2tpbg==, signature: c2ln}",
                "  c: {location: world/1.0/64.0/2.0/0.0/0.0, uuid: 01234567-89ab-2cde-8f01-23456789abcf, name: C}");
        run("join Steve op", "as Steve npc reload-skins");

        waitFor("'Notch': §askin has been loaded");
        String reloaded = waitFor("'nobody_here': §cskin has not been loaded");
        // Two answers, one each for a and b; c, which has no skinOwner, gets none.
        assertEquals(2, count(reloaded, "[Steve] §7NPC '"));
        // Exactly one lookup of the name: the stored skin was not fetched at start, only by
        // reload-skins.
        assertEquals(1, count(reloaded, "mojang: GET /users/profiles/minecraft/Notch (direct) -> 200"));
        // The local server answers 204 for a name it does not know, and the plugin reports that
        // skin as not loaded.
        assertThat(reloaded, containsString("mojang: GET /users/profiles/minecraft/nobody_here (direct) -> 204"));
        // With the proxy disabled, no request arrives as a proxy request.
        assertThat(reloaded, not(containsString("(proxy)")));
    }

}
