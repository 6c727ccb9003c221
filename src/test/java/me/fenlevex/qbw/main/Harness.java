/*
 * Fakes a Bukkit server around the QBW plugin so tests can fire real events and commands at it and
 * check the effects on mocks. The static block installs one mocked server for the whole JVM; setUp
 * re-stubs it before each test, clears the plugin's static team lists and counters, and builds a
 * QBW mock that runs its real methods over the bundled config.yml. Tests arrange state with
 * setUpMap, player, join and inTeam, drive the plugin with fire, click, command and tick, and read
 * the outcome from said, spawned, tasks and blocks.
 */
package me.fenlevex.qbw.main;

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.fenlevex.qbw.main.listeners.PlayerJoinListener;
import net.minecraft.server.v1_8_R3.DispenserRegistry;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.*;
import org.junit.Before;
import org.mockito.Answers;

/**
 * Runs QBW's own code on a mocked Spigot 1.8.8 server: a real plugin manager, messenger, item
 * factory and inventories; the scheduler's repeating tasks are run by tick().
 */
public abstract class Harness {

	/**
	 * getOnlinePlayers is written out here: the jar's Server also has a synthetic Player[] twin of
	 * it, and a plain mock of the interface sometimes implements only that one.
	 */
	public abstract static class TestServer implements Server {
		public Collection<? extends Player> getOnlinePlayers() {
			return online;
		}
	}

	/**
	 * Static and the same list as players, so each player() call lands in what the server's
	 * getOnlinePlayers returns; removing a player from either list takes it out of the server's
	 * view.
	 */
	static final List<Player> online = new ArrayList<Player>();
	/**
	 * One server for the whole JVM, since Bukkit.setServer takes a server only once; setUp resets
	 * its stubbing instead.
	 */
	static final Server server = mock(TestServer.class);
	static World world;
	QBW main;
	SimplePluginManager pm;
	YamlConfiguration cfg;
	/**
	 * The runnables passed to scheduleSyncRepeatingTask, in order; a task leaves only through
	 * cancel on a getPendingTasks entry.
	 */
	List<Runnable> tasks = new ArrayList<Runnable>();
	List<String> said = new ArrayList<String>();
	List<Player> players = online;
	/**
	 * In spawn order, so a test can name an entity by index, e.g. 4 for the first armour stand
	 * after the four shop villagers.
	 */
	List<Entity> spawned = new ArrayList<Entity>();
	/**
	 * What world.getEntities returns; tests add stray entities here for onEnable and onDisable to
	 * clean up.
	 */
	List<Entity> entities = new ArrayList<Entity>();
	/**
	 * Keyed "x,y,z", so the same block coordinates always give back the same mock.
	 */
	Map<String, Block> blocks = new HashMap<String, Block>();
	/**
	 * Deep stubs answer repeated calls with equal arguments with the same mock, so a test can
	 * verify a score or team by asking for it again.
	 */
	Objective sidebar = mock(Objective.class, Answers.RETURNS_DEEP_STUBS);
	Scoreboard board = mock(Scoreboard.class, Answers.RETURNS_DEEP_STUBS);

	/** A listener's exception, which the plugin manager only logs, fails the test. */
	static final Logger log = new Logger("test", null) {
		// Only this three-argument overload throws; other logging, such as Logger.info, goes to no
		// handler and no parent.
		@Override
		public void log(Level level, String msg, Throwable thrown) {
			throw new AssertionError(msg, thrown);
		}
	};

	static {
		// Stubbed before setServer, which writes to the server's logger, and again in setUp
		// because reset clears it.
		when(server.getLogger()).thenReturn(log);
		Bukkit.setServer(server);
		// Runs once for the JVM, ahead of every NMS item and inventory the tests build.
		DispenserRegistry.c();
		try {
			// Class.forName also initialises the class, so its static setup runs here and not in
			// the middle of a test.
			Class.forName("net.minecraft.server.v1_8_R3.Enchantment");
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Drops the previous test's stubbing and recorded calls; everything below re-stubs the
		// server.
		reset(server);
		// Without this, listeners from an earlier onEnable would stay registered and handle each
		// event a second time.
		HandlerList.unregisterAll();
		// These lists are static, so players from an earlier test would otherwise stay in teams.
		for (List<?> l : Arrays.asList(QBW.online, QBW.Blau, QBW.Gruen, QBW.Rot, QBW.Gelb, QBW.alive)) {
			l.clear();
		}
		// Restores static counters that tests count down or overwrite, e.g. TimeRed set to 2 in
		// RulesTest.
		QBW.BronzeSpawn = 2; QBW.SilverSpawn = 7; QBW.GoldSpawn = 15; QBW.UhrSpawn = 15; QBW.countdown = 10;
		QBW.TimeBlue = 500; QBW.TimeRed = 500; QBW.TimeGelb = 500; QBW.TimeGruen = 500;
		// RulesTest checks that an aborted countdown puts this back to 30.
		PlayerJoinListener.seconds = 30;
		world = mock(World.class);
		when(world.getName()).thenReturn("world");
		when(world.getEntities()).thenReturn(entities);
		// Each entity is a deep-stub mock of the class its EntityType names, e.g. Villager for
		// VILLAGER, so casts such as (Villager) spawned.get(i) work.
		when(world.spawnEntity(any(Location.class), any(EntityType.class))).thenAnswer(i -> {
			Class<? extends Entity> type = i.getArgument(1, EntityType.class).getEntityClass();
			Entity entity = mock(type, Answers.RETURNS_DEEP_STUBS);
			spawned.add(entity);
			return entity;
		});
		when(world.getBlockAt(any(Location.class))).thenAnswer(i -> {
			Location l = i.getArgument(0);
			// Example: a position at x 3, y 64, z 0 maps to "3,64,0"; block(key) later resolves
			// the same location and gets the mock the plugin changed.
			return blocks.computeIfAbsent(l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ(), k -> mock(Block.class));
		});
		when(world.getChunkAt(any(Location.class))).thenReturn(mock(org.bukkit.Chunk.class));
		when(server.getWorld("world")).thenReturn(world);
		// A null world name throws IllegalArgumentException instead of returning null.
		when(server.getWorld((String) null)).thenThrow(new IllegalArgumentException("Name cannot be null"));
		when(server.getLogger()).thenReturn(log);
		// The real CraftBukkit factory, so ItemMeta, display names, lore and leather colours
		// behave as on a server.
		when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
		// A real custom inventory with the requested size and title and a null holder, so tests
		// can read menu titles and slots.
		when(server.createInventory(any(), anyInt(), anyString())).thenAnswer(
				i -> new CraftInventoryCustom(null, (int) i.getArgument(1, Integer.class), i.getArgument(2, String.class)));
		when(server.getMessenger()).thenReturn(new StandardMessenger());
		// Needed after every reset: without it the mock of the abstract class would not run the
		// written-out getOnlinePlayers.
		doCallRealMethod().when(server).getOnlinePlayers();
		online.clear();
		doAnswer(i -> said.add(i.getArgument(0)) ? 1 : 0).when(server).broadcastMessage(anyString());
		BukkitScheduler scheduler = mock(BukkitScheduler.class);
		when(server.getScheduler()).thenReturn(scheduler);
		// Delay and period are ignored; the id is the task's 1-based position, e.g. 1 for the
		// first task.
		when(scheduler.scheduleSyncRepeatingTask(any(), any(Runnable.class), anyLong(), anyLong()))
				.thenAnswer(i -> tasks.add(i.getArgument(1)) ? tasks.size() : 0);
		// New BukkitTask mocks on each call, one per queued runnable, each owned by main.
		when(scheduler.getPendingTasks()).thenAnswer(i -> {
			List<BukkitTask> pending = new ArrayList<BukkitTask>();
			for (Runnable task : tasks) {
				BukkitTask t = mock(BukkitTask.class);
				when(t.getOwner()).thenReturn(main);
				// Cancelling removes that runnable from tasks, so tick stops running it.
				doAnswer(c -> tasks.remove(task)).when(t).cancel();
				pending.add(t);
			}
			return pending;
		});
		// Both run the runnable at once on the calling thread, so UpdateListener's check is
		// finished when fire returns.
		doAnswer(i -> { i.getArgument(1, Runnable.class).run(); return null; }).when(scheduler).runTaskAsynchronously(any(), any(Runnable.class));
		doAnswer(i -> { i.getArgument(1, Runnable.class).run(); return null; }).when(scheduler).runTask(any(), any(Runnable.class));
		ScoreboardManager scoreboards = mock(ScoreboardManager.class);
		when(server.getScoreboardManager()).thenReturn(scoreboards);
		// Every new scoreboard is board and every objective is sidebar, so all players' sidebars
		// are checked on one mock.
		when(scoreboards.getNewScoreboard()).thenReturn(board);
		when(board.registerNewObjective(anyString(), anyString())).thenReturn(sidebar);
		pm = new SimplePluginManager(server, new SimpleCommandMap(server));
		when(server.getPluginManager()).thenReturn(pm);

		// The fields that QBW's constructor sets, read from the bundled config.yml.
		cfg = YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml"));
		// Mockito builds the object without running any constructor; CALLS_REAL_METHODS still runs
		// QBW's own methods such as onEnable and onCommand.
		main = mock(QBW.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
		// doReturn, not when: with real methods on, when(main.getConfig()) would call the real
		// getConfig first.
		doReturn(cfg).when(main).getConfig();
		doNothing().when(main).saveConfig();
		doReturn(server).when(main).getServer();
		doReturn(true).when(main).isEnabled();
		doReturn(new PluginDescriptionFile(new java.io.FileInputStream("src/main/resources/plugin.yml"))).when(main).getDescription();
		doReturn(new JavaPluginLoader(server)).when(main).getPluginLoader();
		main.Prefix = cfg.getString("Prefix").replace("&", "§");
		main.usechatformat = cfg.getBoolean("UseChatFormat");
		main.usetablist = cfg.getBoolean("UseTablist");
		main.placedblocks = new ArrayList<Block>();
		main.Lobby = true;
		// Code that reaches the plugin through the static Instance field gets this mock.
		QBW.Instance = main;
	}

	/** The plugin enabled and a round under way. */
	void startedRound() {
		main.onEnable();
		main.Lobby = false;
		main.InGame = true;
	}

	/** Writes every position of a set-up map into the config, each at its own x. */
	void setUpMap() {
		// Blau.spawn gets x 0 up to Gelb.shop at x 15, then spawn x 16 up to Uhr4 at x 28, so each
		// key has its own block mock.
		int x = 0;
		for (String team : new String[] { "Blau", "Gruen", "Rot", "Gelb" }) {
			for (String type : new String[] { "spawn", "bronze", "silber", "shop" }) {
				at(team + "." + type, x++);
			}
		}
		for (String key : new String[] { "spawn", "GlasBlau", "GlasRot", "GlasGelb", "GlasGruen",
				"Gold1", "Gold2", "Gold3", "Gold4", "Uhr1", "Uhr2", "Uhr3", "Uhr4" }) {
			at(key, x++);
		}
	}

	void at(String key, int x) {
		cfg.set(key + ".world", "world");
		cfg.set(key + ".x", (double) x);
		cfg.set(key + ".y", 64.0);
		cfg.set(key + ".z", 0.0);
	}

	/** The block at a configured position. */
	Block block(String key) {
		// Goes through the world's getBlockAt answer, so it returns the mock the plugin touched
		// there.
		return world.getBlockAt(main.getSpecialLocation(key));
	}

	/** An online player with a real inventory and an NMS connection to watch packets on. */
	CraftPlayer player(String name) {
		// A CraftPlayer so TitlesAPI's cast and getHandle work; the mocked connection records
		// every packet sent.
		final CraftPlayer p = mock(CraftPlayer.class);
		EntityPlayer handle = mock(EntityPlayer.class);
		handle.playerConnection = mock(PlayerConnection.class);
		when(p.getHandle()).thenReturn(handle);
		when(p.getName()).thenReturn(name);
		// Holds the display name, so a name the plugin sets is read back by later code and
		// assertions.
		final String[] display = { name };
		doAnswer(i -> display[0] = i.getArgument(0)).when(p).setDisplayName(anyString());
		when(p.getDisplayName()).thenAnswer(i -> display[0]);
		// A real NMS-backed inventory, so slots, amounts and contains behave like a player's.
		when(p.getInventory()).thenReturn(new CraftInventoryPlayer(new net.minecraft.server.v1_8_R3.PlayerInventory(handle)));
		// Fixed for every player; job02 expects the setup commands to store exactly this location.
		when(p.getLocation()).thenReturn(new Location(world, 5, 70, 7, 90, 10));
		when(p.getWorld()).thenReturn(world);
		// Remembers the last opened inventory; getOpenInventory wraps it in a new view on each
		// call, with a null top before any menu opens.
		final Inventory[] open = { null };
		when(p.openInventory(any(Inventory.class))).thenAnswer(i -> { open[0] = i.getArgument(0); return null; });
		when(p.getOpenInventory()).thenAnswer(i -> view(p, open[0]));
		players.add(p);
		return p;
	}

	/** The inventory last opened for p. */
	Inventory opened(Player p) {
		return p.getOpenInventory().getTopInventory();
	}

	InventoryView view(final Player p, final Inventory top) {
		return new InventoryView() {
			public Inventory getTopInventory() { return top; }
			public Inventory getBottomInventory() { return p.getInventory(); }
			public HumanEntity getPlayer() { return p; }
			public InventoryType getType() { return InventoryType.CHEST; }
		};
	}

	/** A left click on a slot of the menu p has open. */
	InventoryClickEvent click(Player p, int slot) {
		return fire(new InventoryClickEvent(view(p, opened(p)), InventoryType.SlotType.CONTAINER, slot,
				ClickType.LEFT, InventoryAction.PICKUP_ALL));
	}

	<T extends Event> T fire(T event) {
		pm.callEvent(event);
		return event;
	}

	boolean command(Player p, String name, String... args) {
		// execute is never reached: the command goes straight to onCommand with its name as the
		// label.
		return main.onCommand(p, new Command(name) {
			public boolean execute(org.bukkit.command.CommandSender s, String l, String[] a) { return false; }
		}, name, args);
	}

	/** Runs the scheduled repeating tasks once a second. */
	void tick(int seconds) {
		for (int s = 0; s < seconds; s++) {
			// Iterates a copy, so tasks added or cancelled while running don't break the loop; the
			// contains check skips one cancelled earlier in the same pass. Each pass counts as one
			// second for every task, whatever its period.
			for (Runnable task : new ArrayList<Runnable>(tasks)) {
				if (tasks.contains(task)) {
					task.run();
				}
			}
		}
	}

	CraftPlayer join(String name) {
		// Unlike player alone, this runs the plugin's join listeners, as in job06 where three
		// joins start the countdown.
		CraftPlayer p = player(name);
		fire(new PlayerJoinEvent(p, ""));
		return p;
	}

	/**
	 * Puts a player straight into a team, QBW.online and QBW.alive without any event, with the
	 * colour code before the display name.
	 */
	Player inTeam(String name, List<Player> team, String colour) {
		Player p = player(name);
		p.setDisplayName(colour + name);
		team.add(p);
		QBW.online.add(p);
		QBW.alive.add(p);
		return p;
	}

	/**
	 * A loose mock with the given type and data, not stored in blocks.
	 */
	Block block(Material type, int data) {
		Block b = mock(Block.class);
		when(b.getType()).thenReturn(type);
		when(b.getData()).thenReturn((byte) data);
		return b;
	}
}
