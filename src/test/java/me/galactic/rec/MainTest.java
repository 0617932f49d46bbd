/*
 * Drives the plugin loaded from target/classes through a Server fed with console-style lines, then
 * checks what players receive, what list shows as tab names and whether config.yml exists. Before
 * each test the config is deleted and four players join: Steve with rec.player, Alex with
 * rec.admin, Bob with none and Eve with both. run clears the captured output before feeding its
 * lines, so each call returns only what those lines printed. said then counts the lines one player
 * received that contain a given text.
 */
package me.galactic.rec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainTest
{
	/**
	 * Server puts the data folder beside the jar path and names it after the plugin, so
	 * target/classes gives target/<name>/config.yml. That is this path when plugin.yml names the
	 * plugin Recording, the logger name the reload test uses.
	 */
	private static final File CONFIG = new File("target/Recording/config.yml");
	private static final String STARTED = "\u00a7cSteve \u00a77started recording.";
	private static final String STOPPED = "\u00a7cSteve \u00a77stopped recording.";
	/**
	 * Server sends this usage text, with <command> replaced by the typed label, whenever onCommand
	 * returns false.
	 */
	private static final String USAGE = "/rec [start|stop|help|version|reload]";
	/**
	 * Every printed line lands here, and Player.sendMessage writes each one as "name: message".
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception
	{
		// Deleting first means enablingWritesDefaultConfig only passes if enabling in the
		// constructor writes the file again, not because an earlier test left it behind.
		CONFIG.delete();
		// The constructor loads and enables the plugin at once. The stream autoflushes and encodes
		// UTF-8, so run can decode the section signs.
		server = new Server(new File("target/classes"), new PrintStream(out, true, "UTF-8"));
		// "join name perm..." registers a player who holds exactly the listed permissions.
		run("join Steve rec.player", "join Alex rec.admin", "join Bob", "join Eve rec.player rec.admin");
	}

	private String run(String... lines) throws Exception
	{
		// Resetting first keeps the joins from start and any earlier run calls out of the returned
		// text.
		out.reset();
		for(String line : lines)
		{
			server.handle(line);
		}
		return out.toString("UTF-8");
	}

	private static long said(String output, String player, String text)
	{
		// The "name: " prefix limits the count to one player. A broadcast prints one line per
		// recipient, so checking a single player counts each broadcast once.
		return output.lines().filter(line -> line.startsWith(player + ": ") && line.contains(text)).count();
	}

	@Test
	void enablingWritesDefaultConfig()
	{
		assertTrue(CONFIG.exists());
	}

	@Test
	void stoppingSavesConfig()
	{
		CONFIG.delete();
		// stop disables the plugin, so the file reappearing shows that disabling saves the config.
		server.stop();
		assertTrue(CONFIG.exists());
	}

	@Test
	void recAloneSendsCredits() throws Exception
	{
		// Bob holds no permission, so the credits must not depend on one.
		String output = run("Bob /rec");
		assertEquals(1, said(output, "Bob", "Plugin coded by: \u00a7cZarvok"));
		assertEquals(1, said(output, "Bob", "type: \u00a7c/rec help"));
	}

	@Test
	void startBroadcastsAndMarksTabName() throws Exception
	{
		String output = run("Steve /rec start", "list");
		assertEquals(1, said(output, "Bob", STARTED));
		assertEquals(1, said(output, "Steve", "Quitting the server stops your recording."));
		// list prints each player's name and tab name, so this line is Steve followed by his tab
		// name with the [REC] tag in front.
		assertTrue(output.contains("\nSteve \u00a74[REC] \u00a7cSteve\n"));
	}

	@Test
	void stopBroadcastsAndClearsTabName() throws Exception
	{
		run("Steve /rec start");
		String output = run("Steve /rec stop", "list");
		assertEquals(1, said(output, "Bob", STOPPED));
		assertTrue(output.contains("\nSteve \u00a7rSteve\n"));
	}

	@Test
	void helpListsCommands() throws Exception
	{
		assertEquals(4, said(run("Eve /rec help"), "Eve", " /rec "));
	}

	@Test
	void versionComesFromPluginYml() throws Exception
	{
		assertEquals(1, said(run("Alex /rec version"), "Alex", "You are using version: \u00a7c1.0"));
	}

	@Test
	void reloadDisablesAndEnables() throws Exception
	{
		List<String> logged = new ArrayList<>();
		Logger logger = Logger.getLogger("Recording");
		// The filter returns add's result, which is true, so every record is captured and still
		// logged.
		logger.setFilter(record -> logged.add(record.getMessage()));
		Files.writeString(CONFIG.toPath(), "Plugin:\n  Prefix: '&8[X]'\n  Reload: Done");
		String output = run("Alex /rec reload");
		// Loggers are shared across the JVM, so the filter is removed to stop later tests writing
		// into this list.
		logger.setFilter(null);
		// Joining with | lets one regex require a Disabled status message somewhere before an
		// Enabled one.
		assertTrue(String.join("|", logged).matches(".*Status: Disabled.*Status: Enabled.*"));
		assertEquals(1, said(output, "Alex", "\u00a78[X]\u00a7r Done"));
	}

	@Test
	void quitStopsRecording() throws Exception
	{
		// The rejoin creates a new Player object, but Player equality goes by name. If quitting
		// left Steve recording, the next start would be refused and broadcast nothing.
		run("Steve /rec start", "quit Steve", "join Steve rec.player");
		assertEquals(1, said(run("Steve /rec start"), "Alex", STARTED));
	}

	@Test
	void recordingTakesTheSameSubcommands() throws Exception
	{
		// Server passes the lower-cased label as the command name, so /recording reaches onCommand
		// as a separate declared command.
		String output = run("Steve /recording start", "Steve /recording stop");
		assertEquals(1, said(output, "Alex", STARTED));
		assertEquals(1, said(output, "Alex", STOPPED));
	}

	@Test
	void withoutPermissionNothingHappens() throws Exception
	{
		// Bob lacks permission for start, stop and help, and Steve, with only rec.player, lacks it
		// for version and reload. That gives one refusal per line.
		String output = run("Bob /rec start", "Bob /rec stop", "Bob /rec help", "Steve /rec version", "Steve /rec reload");
		assertEquals(3, said(output, "Bob", "You do not have permission."));
		assertEquals(2, said(output, "Steve", "You do not have permission."));
	}

	@Test
	void startTwiceOrStopFirstChangesNothing() throws Exception
	{
		// The order matters. The stop comes before any start and is refused. /recording start then
		// begins recording, and the later /rec start is refused, so exactly one start broadcast
		// appears.
		String output = run("Steve /rec stop", "Steve /recording start", "Steve /rec start");
		assertEquals(1, said(output, "Steve", "You have not started recording."));
		assertEquals(1, said(output, "Steve", "You are already recording."));
		assertEquals(1, said(output, "Alex", STARTED));
		assertEquals(0, said(output, "Alex", STOPPED));
	}

	@Test
	void helpDependsOnPermission() throws Exception
	{
		assertEquals(4, said(run("Alex /rec help"), "Alex", " /rec "));
		// With only rec.player Steve sees two help lines, against four for Alex with rec.admin.
		assertEquals(2, said(run("Steve /rec help"), "Steve", " /rec "));
	}

	@Test
	void onlyUnknownSubcommandSendsUsage() throws Exception
	{
		// The bare command and each known subcommand must make onCommand return true, because
		// Server sends the usage only on false.
		assertFalse(run("Alex /rec", "Alex /rec start", "Alex /rec stop", "Alex /rec help", "Alex /rec version").contains(USAGE));
		assertEquals(1, said(run("Steve /rec foo"), "Steve", USAGE));
	}
}
