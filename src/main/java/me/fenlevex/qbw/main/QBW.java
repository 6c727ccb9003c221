/*
 * Main class of a Bukkit team game plugin. On enable it writes default config, registers the event
 * listeners and the BungeeCord channel, and spawns shop villagers and stained glass at positions
 * stored in config. Setup commands save the sender's position into config under keys such as
 * team.type.x, and the location getters read those same keys back. Two repeating tasks share the
 * static state: startEco drops resources and counts down each team's time, and RestartCountdown
 * sends players to a lobby server and then shuts the server down. Listeners receive this instance
 * and read the shared team lists, flags and counters.
 */
package me.fenlevex.qbw.main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import me.fenlevex.qbw.main.handlers.PreventHandler;
import me.fenlevex.qbw.main.listeners.BlockBreakListener;
import me.fenlevex.qbw.main.listeners.BlockPlaceListener;
import me.fenlevex.qbw.main.listeners.ChatListener;
import me.fenlevex.qbw.main.listeners.GlasClickListener;
import me.fenlevex.qbw.main.listeners.InventoryClickListener;
import me.fenlevex.qbw.main.listeners.MotdListener;
import me.fenlevex.qbw.main.listeners.PlayerDeadListener;
import me.fenlevex.qbw.main.listeners.PlayerJoinListener;
import me.fenlevex.qbw.main.listeners.QuitListener;
import me.fenlevex.qbw.main.listeners.RespawnListener;
import me.fenlevex.qbw.main.listeners.TeamSelectorListener;
import me.fenlevex.qbw.main.methods.Armorstands;
import me.fenlevex.qbw.main.methods.Board;
import me.fenlevex.qbw.main.updater.UpdateListener;
import me.fenlevex.qbw.main.villager.ClickEventListener;
import me.fenlevex.qbw.main.villager.ShopClickListener;
import me.fenlevex.qbw.main.villager.VillagerClickListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Acts both as the plugin entry point and as a registered listener, and holds the game state that
 * the listeners read through the instance passed to them.
 */
public class QBW extends JavaPlugin implements Listener {

	public boolean InGame = false;
	public boolean Lobby = true;
	public boolean over = false;

	/**
	 * The static lists live as long as the class is loaded and are shared by every listener;
	 * isInTeam checks the four team lists, and startEco clears a team's list when its time runs
	 * out.
	 */
	public static ArrayList<Player> online = new ArrayList<Player>();
	public static ArrayList<Player> Blau = new ArrayList<Player>();
	public static ArrayList<Player> Gruen = new ArrayList<Player>();
	public static ArrayList<Player> Rot = new ArrayList<Player>();
	public static ArrayList<Player> Gelb = new ArrayList<Player>();
	public static ArrayList<Player> alive = new ArrayList<Player>();

	/**
	 * Countdowns counted in runs of the startEco task. Each run subtracts one, and at zero the
	 * resource drops and the counter is reset to the value shown here, e.g. 2 gives one bronze
	 * drop every second run.
	 */
	public static int BronzeSpawn = 2;
	public static int SilverSpawn = 7;
	public static int GoldSpawn = 15;
	public static int UhrSpawn = 15;
	/**
	 * Remaining runs of the startEco task for each team; at the usual 20 ticks per second, 500
	 * runs is about 500 seconds before that team is marked dead.
	 */
	public static int TimeBlue = 500;
	public static int TimeRed = 500;
	public static int TimeGelb = 500;
	public static int TimeGruen = 500;
	/**
	 * RestartCountdown subtracts one before it checks the value, so the first run shows 9 and the
	 * server shuts down on the tenth run.
	 */
	public static int countdown = 10;
	
	public static String version = "1.1";

	/**
	 * Set by startEco when a team's time reaches zero; once set, that team's time stays pinned at
	 * 0.
	 */
	public boolean bluedead = false;
	public boolean greendead = false;
	public boolean reddead = false;
	public boolean yellowdead = false;

	/**
	 * Blocks listed here are broken in onDisable.
	 */
	public ArrayList<Block> placedblocks = new ArrayList<Block>();

	/**
	 * Both flags are read once, when the plugin object is constructed, so later edits to the
	 * config file have no effect on them until the plugin is created again.
	 */
	public boolean usechatformat = getConfig().getBoolean("UseChatFormat");
	public boolean usetablist = getConfig().getBoolean("UseTablist");

	/**
	 * Config defaults are copied and saved before anything reads config, and the BungeeCord
	 * channel must be registered before connect sends plugin messages on it.
	 */
	public void onEnable() {
		loadConfig();
		saveConfig();
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

		// Clears every entity in the world of GlasBlau except players, item frames and minecarts;
		// only that one world is cleaned, and nothing happens before /setglas Blau has been used.
		if (getConfig().contains("GlasBlau")) {
			Location glassBlue = getSpecialLocation("GlasBlau");
			for (Entity entity : glassBlue.getWorld().getEntities()) {
				if (entity.getType() == EntityType.PLAYER
						|| entity.getType() == EntityType.ITEM_FRAME
						|| entity.getType() == EntityType.MINECART)
					continue;
				entity.remove();
			}
		}

		System.out.println("[QBW] Plugin gestartet.");
		this.Lobby = true;
		// Each listener except UpdateListener gets this instance, so they all work on the same
		// team lists and flags.
		getServer().getPluginManager().registerEvents(
				new InventoryClickListener(this), this);
		getServer().getPluginManager().registerEvents(
				new PlayerJoinListener(this), this);
		getServer().getPluginManager().registerEvents(
				new TeamSelectorListener(this), this);
		getServer().getPluginManager().registerEvents(
				new BlockBreakListener(this), this);
		getServer().getPluginManager().registerEvents(
				new BlockPlaceListener(this), this);
		getServer().getPluginManager()
				.registerEvents(new PreventHandler(this), this);
		getServer().getPluginManager().registerEvents(new QuitListener(this),
				this);
		getServer().getPluginManager().registerEvents(
				new RespawnListener(this), this);
		getServer().getPluginManager().registerEvents(new Armorstands(this),
				this);
		getServer().getPluginManager().registerEvents(
				new GlasClickListener(this), this);
		getServer().getPluginManager().registerEvents(
				new PlayerDeadListener(this), this);
		getServer().getPluginManager().registerEvents(
				new VillagerClickListener(this), this);
		getServer().getPluginManager().registerEvents(
				new ClickEventListener(this), this);
		getServer().getPluginManager().registerEvents(
				new ShopClickListener(this), this);
		getServer().getPluginManager().registerEvents(new ChatListener(this),
				this);
		getServer().getPluginManager().registerEvents(new Board(this), this);
		getServer().getPluginManager().registerEvents(new MotdListener(this),
				this);
		getServer().getPluginManager().registerEvents(new UpdateListener(),
				this);

		// Resets the dead flags, so every enable starts with all four teams alive.
		bluedead = false;
		greendead = false;
		reddead = false;
		yellowdead = false;

		// The villagers are spawned only when all four team shop positions exist.
		if (getConfig().contains("Gruen.shop.world") && getConfig().contains("Blau.shop.world")
				&& getConfig().contains("Gelb.shop.world") && getConfig().contains("Rot.shop.world")) {
			// getLocation reads the Team.shop.* keys that /setpos <team> shop writes.
			Location ShopBlau = getLocation("Blau", "shop");
			Location ShopGruen = getLocation("Gruen", "shop");
			Location ShopGelb = getLocation("Gelb", "shop");
			Location ShopRot = getLocation("Rot", "shop");

			// Each villager is an adult that can't pick up items and shows a name tag whose colour
			// code differs per team; the same steps repeat for the other three teams.
			Villager BlauerVillager = (Villager) ShopBlau.getWorld()
					.spawnEntity(ShopBlau, EntityType.VILLAGER);
			BlauerVillager.setAdult();
			BlauerVillager.spigot().isInvulnerable();
			BlauerVillager.setCanPickupItems(false);
			BlauerVillager.setCustomName("§9SHOP");
			BlauerVillager.setCustomNameVisible(true);

			Villager GruenerVillager = (Villager) ShopGruen.getWorld()
					.spawnEntity(ShopGruen, EntityType.VILLAGER);
			GruenerVillager.setAdult();
			GruenerVillager.spigot().isInvulnerable();
			GruenerVillager.setCanPickupItems(false);
			GruenerVillager.setCustomName("§2SHOP");
			GruenerVillager.setCustomNameVisible(true);

			Villager RoterVillager = (Villager) ShopRot.getWorld()
					.spawnEntity(ShopRot, EntityType.VILLAGER);
			RoterVillager.setAdult();
			RoterVillager.spigot().isInvulnerable();
			RoterVillager.setCanPickupItems(false);
			RoterVillager.setCustomName("§cSHOP");
			RoterVillager.setCustomNameVisible(true);

			Villager GelberVillager = (Villager) ShopGelb.getWorld()
					.spawnEntity(ShopGelb, EntityType.VILLAGER);
			GelberVillager.setAdult();
			GelberVillager.spigot().isInvulnerable();
			GelberVillager.setCanPickupItems(false);
			GelberVillager.setCustomName("§eSHOP");
			GelberVillager.setCustomNameVisible(true);
		}

		// The glass blocks are placed only when all four glass positions exist.
		if (getConfig().contains("GlasBlau") && getConfig().contains("GlasRot")
				&& getConfig().contains("GlasGelb") && getConfig().contains("GlasGruen")) {
			Location glassBlue = getSpecialLocation("GlasBlau");
			Location glassRed = getSpecialLocation("GlasRot");
			Location glassGelb = getSpecialLocation("GlasGelb");
			Location glassGruen = getSpecialLocation("GlasGruen");

			// The data value is applied after setType, so it is set on the new stained glass
			// block; each team's glass gets its own data value.
			glassBlue.getBlock().setType(Material.STAINED_GLASS);
			glassBlue.getBlock().setData((byte) 11);

			glassRed.getBlock().setType(Material.STAINED_GLASS);
			glassRed.getBlock().setData((byte) 14);

			glassGruen.getBlock().setType(Material.STAINED_GLASS);
			glassGruen.getBlock().setData((byte) 13);

			glassGelb.getBlock().setType(Material.STAINED_GLASS);
			glassGelb.getBlock().setData((byte) 4);
		}
	}

	/**
	 * Breaks every block recorded in placedblocks, then removes entities from the spawn world
	 * using the same type filter as onEnable.
	 */
	public void onDisable() {
		for (Block b : this.placedblocks) {
			b.getDrops().remove(true);
			b.breakNaturally();
			b.getDrops().clear();
		}

		System.out.println("[QBW] Plugin gestoppt.");

		// Before /setspawn there is no spawn world to clear.
		if (!getConfig().contains("spawn.world")) {
			return;
		}
		// getSpawn reads the spawn.* keys that /setspawn writes; its world is null if that world
		// isn't loaded.
		for (Entity entity : getSpawn().getWorld().getEntities()) {
			if ((entity.getType() != EntityType.PLAYER)
					&& (entity.getType() != EntityType.ITEM_FRAME)
					&& (entity.getType() != EntityType.MINECART)) {
				entity.remove();
			}

		}

	}

	/**
	 * With copyDefaults on, default values bundled with the plugin are copied into the config, and
	 * the saveConfig call in onEnable then writes them to the file.
	 */
	public void loadConfig() {
		FileConfiguration cfg = getConfig();
		cfg.options().copyDefaults(true);
	}

	/**
	 * Returns true when the player is in at least one of the four team lists; a player in none of
	 * them gives false.
	 */
	public boolean isInTeam(Player p) {
		if ((!Rot.contains(p)) && (!Gruen.contains(p)) && (!Gelb.contains(p))
				&& (!Blau.contains(p))) {

			return false;
		}

		return true;
	}

	/**
	 * Read at construction, with & replaced by § so the config can use & colour codes. If the key
	 * has neither a value nor a default, getString returns null and the replace call throws a
	 * NullPointerException.
	 */
	public String Prefix = getConfig().getString("Prefix").replace("&", "§");

	/**
	 * Stores world name, x, y, z, yaw and pitch under team.type, e.g. Blau.spawn.x, and saves the
	 * file at once; getLocation reads these same keys back.
	 */
	public void setLocations(String team, String type, Player p) {
		getConfig().set(team + "." + type + ".world",
				p.getLocation().getWorld().getName());
		getConfig().set(team + "." + type + ".x", p.getLocation().getX());
		getConfig().set(team + "." + type + ".y", p.getLocation().getY());
		getConfig().set(team + "." + type + ".z", p.getLocation().getZ());
		getConfig().set(team + "." + type + ".yaw",
				p.getLocation().getYaw());
		getConfig().set(team + "." + type + ".pitch",
				p.getLocation().getPitch());
		saveConfig();
		p.sendMessage(this.Prefix + "§aDu hast Position §e" + team + "§a typ §e"
				+ type + " §agesetzt!");
	}

	/**
	 * Same layout as setLocations but without a team part, e.g. GlasBlau.x or Gold1.x;
	 * getSpecialLocation reads these keys.
	 */
	public void setSpecialLocations(String type, Player p) {
		getConfig().set(type + ".world", p.getLocation().getWorld().getName());
		getConfig().set(type + ".x",
				p.getLocation().getX());
		getConfig().set(type + ".y",
				p.getLocation().getY());
		getConfig().set(type + ".z",
				p.getLocation().getZ());
		getConfig().set(type + ".yaw",
				p.getLocation().getYaw());
		getConfig().set(type + ".pitch",
				p.getLocation().getPitch());
		saveConfig();
		p.sendMessage(this.Prefix + "§aDu hast Position §e" + type + " §agesetzt!");
	}

	/**
	 * A missing coordinate reads as 0.0, and the world is null when the stored name is missing or
	 * that world isn't loaded. Yaw and pitch were stored from floats and are read as doubles, then
	 * cast back.
	 */
	public Location getSpecialLocation(String type) {
		String world = getConfig().getString(type + ".world");

		double x = getConfig().getDouble(type + ".x");

		double y = getConfig().getDouble(type + ".y");

		double z = getConfig().getDouble(type + ".z");

		float yaw = (float) getConfig().getDouble(type + ".yaw");

		float pitch = (float) getConfig().getDouble(type + ".pitch");

		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}

	/**
	 * Same read as getSpecialLocation("spawn"), kept as its own method for the spawn.* keys.
	 */
	public Location getSpawn() {
		String world = getConfig().getString("spawn.world");

		double x = getConfig().getDouble("spawn.x");

		double y = getConfig().getDouble("spawn.y");

		double z = getConfig().getDouble("spawn.z");

		float yaw = (float) getConfig().getDouble("spawn.yaw");

		float pitch = (float) getConfig().getDouble("spawn.pitch");

		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}

	/**
	 * Reads team.type.*, e.g. getLocation("Gruen", "bronze") reads Gruen.bronze.x and the other
	 * values.
	 */
	public Location getLocation(String team, String type) {
		String world = getConfig().getString(team + "." + type + ".world");

		double x = getConfig().getDouble(team + "." + type + ".x");

		double y = getConfig().getDouble(team + "." + type + ".y");

		double z = getConfig().getDouble(team + "." + type + ".z");

		float yaw = (float) getConfig().getDouble(team + "." + type + ".yaw");

		float pitch = (float) getConfig().getDouble(team + "." + type
				+ ".pitch");

		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}

	/**
	 * Dispatches on the command name, matched without regard to case. Every command checks
	 * QBW.setup, and the method always returns true so Bukkit never prints the usage text from the
	 * plugin description.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// The commands store the sender's own position, so only a player can use them.
		if (!(sender instanceof Player)) {
			sender.sendMessage(this.Prefix + "§cNur Spieler können diesen Befehl nutzen.");
			return true;
		}
		Player p = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("setpos")) {

			if (p.hasPermission("QBW.setup")) {

				if (args.length == 2) {

					// Team and type names are matched without regard to case but stored in a fixed
					// form, e.g. /setpos blau SPAWN writes Blau.spawn.*; the argument Grün is
					// stored under the key Gruen.
					if (args[0].equalsIgnoreCase("Blau")) {
						if (args[1].equalsIgnoreCase("spawn")) {
							setLocations("Blau", "spawn", p);
						} else if (args[1].equalsIgnoreCase("bronze")) {
							setLocations("Blau", "bronze", p);
						} else if (args[1].equalsIgnoreCase("silber")) {
							setLocations("Blau", "silber", p);
						} else if (args[1].equalsIgnoreCase("shop")) {
							setLocations("Blau", "shop", p);
						} else {
							p.sendMessage(this.Prefix + "§cFalsche Verwendung.");
							p.sendMessage(this.Prefix
									+ "§e/setpos Blau <Spawn;Bronze;Silber;Shop>");
						}
					} else if (args[0].equalsIgnoreCase("Grün")) {
						if (args[1].equalsIgnoreCase("spawn")) {
							setLocations("Gruen", "spawn", p);
						} else if (args[1].equalsIgnoreCase("bronze")) {
							setLocations("Gruen", "bronze", p);
						} else if (args[1].equalsIgnoreCase("silber")) {
							setLocations("Gruen", "silber", p);
						} else if (args[1].equalsIgnoreCase("shop")) {
							setLocations("Gruen", "shop", p);
						} else {
							p.sendMessage(this.Prefix + "§cFalsche Verwendung.");
							p.sendMessage(this.Prefix
									+ "§e/setpos Grün <Spawn;Bronze;Silber;Shop>");
						}
					} else if (args[0].equalsIgnoreCase("Rot")) {
						if (args[1].equalsIgnoreCase("spawn")) {
							setLocations("Rot", "spawn", p);
						} else if (args[1].equalsIgnoreCase("bronze")) {
							setLocations("Rot", "bronze", p);
						} else if (args[1].equalsIgnoreCase("silber")) {
							setLocations("Rot", "silber", p);
						} else if (args[1].equalsIgnoreCase("shop")) {
							setLocations("Rot", "shop", p);
						} else {
							p.sendMessage(this.Prefix + "§cFalsche Verwendung.");
							p.sendMessage(this.Prefix
									+ "§e/setpos Rot <Spawn;Bronze;Silber;Shop>");
						}
					} else if (args[0].equalsIgnoreCase("Gelb")) {
						if (args[1].equalsIgnoreCase("spawn")) {
							setLocations("Gelb", "spawn", p);
						} else if (args[1].equalsIgnoreCase("bronze")) {
							setLocations("Gelb", "bronze", p);
						} else if (args[1].equalsIgnoreCase("silber")) {
							setLocations("Gelb", "silber", p);
						} else if (args[1].equalsIgnoreCase("shop")) {
							setLocations("Gelb", "shop", p);
						} else {
							p.sendMessage(this.Prefix + "§cFalsche Verwendung.");
							p.sendMessage(this.Prefix
									+ "§e/setpos Gelb <Spawn;Bronze;Silber;Shop>");
						}
					} else {
						p.sendMessage(this.Prefix + "§cFalsche Verwendung. §e"
								+ args[0] + " §cist keine Teamfarbe.");

						p.sendMessage(this.Prefix
								+ "§e/setpos <Blau;Grün;Rot;Gelb> <Spawn;Bronze;Silber;Shop>");
					}
				} else {
					p.sendMessage(this.Prefix
							+ "§7Korrekte Verwendung §c/setpos <Blau;Grün;Rot;Gelb> <Spawn;Bronze;Silber;Shop>");
				}
			} else {
				p.sendMessage(this.Prefix + "§cKeine Berechtigung.");
			}
		} else if (cmd.getName().equalsIgnoreCase("setspawn")) {
			// Writes the spawn.* keys that getSpawn reads and that onDisable checks before
			// clearing the spawn world.
			if (p.hasPermission("QBW.setup")) {
				getConfig()
						.set("spawn.world", p.getLocation().getWorld()
								.getName());
				getConfig().set("spawn.x", p.getLocation().getX());
				getConfig().set("spawn.y", p.getLocation().getY());
				getConfig().set("spawn.z", p.getLocation().getZ());
				getConfig().set("spawn.yaw",
						p.getLocation().getYaw());
				getConfig().set("spawn.pitch",
						p.getLocation().getPitch());
				p.sendMessage(this.Prefix + "§7 Spawn gesetzt.");
				saveConfig();
			}
		} else if (cmd.getName().equalsIgnoreCase("setglas")) {

			if (p.hasPermission("QBW.setup")) {

				if (args.length == 1) {

					// Stores GlasBlau, GlasGruen, GlasGelb or GlasRot; onEnable places glass only
					// when all four exist.
					if (args[0].equalsIgnoreCase("Blau")) {
						setSpecialLocations("GlasBlau", p);
					} else if (args[0].equalsIgnoreCase("Grün")) {
						setSpecialLocations("GlasGruen", p);
					} else if (args[0].equalsIgnoreCase("Gelb")) {
						setSpecialLocations("GlasGelb", p);
					} else if (args[0].equalsIgnoreCase("Rot")) {
						setSpecialLocations("GlasRot", p);
					} else {
						p.sendMessage(this.Prefix + "§cFalsche Verwendung. "
								+ args[0] + " §cist keine Teamfarbe.");

						p.sendMessage(this.Prefix
								+ "§e/setglas <blau;rot;grün;gelb>");
					}
				} else {
					p.sendMessage(this.Prefix + "§cFalsche Verwendung.");
					p.sendMessage(this.Prefix
							+ "§e/setglas <blau;rot;grün;gelb>");
				}
			}
		} else if (cmd.getName().equalsIgnoreCase("set")) {
			if (p.hasPermission("QBW.setup")) {
				if (args.length == 2) {
					// Gold1 to Gold4 and Uhr1 to Uhr4 are the shared drop points that startEco
					// reads; it reads all eight, so each should be set before the game starts.
					if (args[0].equalsIgnoreCase("Gold")) {
						if (args[1].equalsIgnoreCase("1")) {
							setSpecialLocations("Gold1", p);
						} else if (args[1].equalsIgnoreCase("2")) {
							setSpecialLocations("Gold2", p);
						} else if (args[1].equalsIgnoreCase("3")) {
							setSpecialLocations("Gold3", p);
						} else if (args[1].equalsIgnoreCase("4")) {
							setSpecialLocations("Gold4", p);
						} else {
							p.sendMessage(this.Prefix
									+ "§7Korrekte Verwendung §c/set Gold <1;2;3;4>");
						}
					} else if (args[0].equalsIgnoreCase("Uhr")) {
						if (args[1].equalsIgnoreCase("1")) {
							setSpecialLocations("Uhr1", p);
						} else if (args[1].equalsIgnoreCase("2")) {
							setSpecialLocations("Uhr2", p);
						} else if (args[1].equalsIgnoreCase("3")) {
							setSpecialLocations("Uhr3", p);
						} else if (args[1].equalsIgnoreCase("4")) {
							setSpecialLocations("Uhr4", p);
						} else {
							p.sendMessage(this.Prefix
									+ "§7Korrekte Verwendung §c/set Uhr <1;2;3;4>");
						}
					} else {
						p.sendMessage(this.Prefix
								+ "§7Korrekte Verwendung §c/set <Gold;Uhr> <1;2;3;4>");
					}
				} else {
					p.sendMessage(this.Prefix
							+ "§7Korrekte Verwendung §c/set <Gold;Uhr> <1;2;3;4>");
				}
			} else {
				p.sendMessage(this.Prefix + "§cKeine Berechtigung.");
			}
		}
		return true;
	}

	/**
	 * Set by the constructor, so it is null until the plugin object exists; the static connect
	 * method uses it to send plugin messages.
	 */
	public static QBW Instance = null;

	public QBW() {
		Instance = this;
	}

	public static QBW getInstance() {
		return Instance;
	}

	/**
	 * Writes the subchannel name Connect followed by the target server name as UTF strings, then
	 * sends the bytes through the player on the BungeeCord channel registered in onEnable.
	 */
	public static void connect(Player p, String Servername) {
		ByteArrayOutputStream Out = new ByteArrayOutputStream();
		DataOutputStream Dataout = new DataOutputStream(Out);
		try {
			Dataout.writeUTF("Connect");
			Dataout.writeUTF(Servername);
		} catch (Exception e) {
		}

		p.sendPluginMessage(getInstance(), "BungeeCord", Out.toByteArray());
	}
	
	/**
	 * Reads the lobby server name once, then runs every 20 ticks after a 20-tick delay. Starting
	 * from 10, the runs broadcast a message at 5 down to 2, send every online player to the lobby
	 * at 1 and shut down at 0. Each call schedules another task, and all such tasks decrement the
	 * same static counter.
	 */
	public void RestartCountdown() {
		final String server = getConfig().getString("LobbyServerName");
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				QBW.countdown = QBW.countdown - 1;

					// Only players in the online list get their level set; the transfer at 1
					// covers every player on the server.
					for (Player all : QBW.online) {
						all.setLevel(QBW.countdown);
					}

				if (QBW.countdown == 5) {
					Bukkit.broadcastMessage(QBW.this.Prefix + "§7Der Server startet in §c5 §7Sekunden neu.");
				}
				if (QBW.countdown == 4) {
					Bukkit.broadcastMessage(QBW.this.Prefix + "§7Der Server startet in §c4 §7Sekunden neu.");
				}
				if (QBW.countdown == 3) {
					Bukkit.broadcastMessage(QBW.this.Prefix + "§7Der Server startet in §c3 §7Sekunden neu.");
				}
				if (QBW.countdown == 2) {
					Bukkit.broadcastMessage(QBW.this.Prefix + "§7Der Server startet in §c2 §7Sekunden neu.");
				}
				if (QBW.countdown == 1) {
					for(Player all : Bukkit.getOnlinePlayers()) {
						QBW.connect(all, server);
					}
				}
				if (QBW.countdown == 0) {
					Bukkit.shutdown();
				}
			}
		}, 20L, 20L);
	}

	/**
	 * The item stacks and all sixteen drop locations are built once, when this is called, so
	 * config changes made afterwards do not reach a running task. The task then runs every 20
	 * ticks after a 20-tick delay.
	 */
	public void startEco() {
		final ItemStack bronze = StackManager
				.Stack("§cBronze", Material.CLAY_BRICK, "", 1, (short) 0);
		final ItemStack silber = StackManager.Stack("Silber", Material.IRON_INGOT,
				"", 1, (short) 0);
		final ItemStack gold = StackManager.Stack("§6Gold", Material.GOLD_INGOT, "",
				1, (short) 0);
		final ItemStack Zeit = StackManager.Stack("§eZEIT", Material.WATCH, "", 1,
				(short) 0);

		final Location blaubronze = getLocation("Blau", "bronze");
		final Location gelbbronze = getLocation("Gelb", "bronze");
		final Location gruenbronze = getLocation("Gruen", "bronze");
		final Location rotbronze = getLocation("Rot", "bronze");

		final Location blausilber = getLocation("Blau", "silber");
		final Location gelbsilber = getLocation("Gelb", "silber");
		final Location gruensilber = getLocation("Gruen", "silber");
		final Location rotsilber = getLocation("Rot", "silber");

		final Location gold1 = getSpecialLocation("Gold1");
		final Location gold2 = getSpecialLocation("Gold2");
		final Location gold3 = getSpecialLocation("Gold3");
		final Location gold4 = getSpecialLocation("Gold4");

		final Location clock1 = getSpecialLocation("Uhr1");
		final Location clock2 = getSpecialLocation("Uhr2");
		final Location clock3 = getSpecialLocation("Uhr3");
		final Location clock4 = getSpecialLocation("Uhr4");

		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				// All four counters drop first, and any that reach zero drop their item and reset
				// further down in the same run.
				QBW.BronzeSpawn = QBW.BronzeSpawn - 1;
				QBW.SilverSpawn = QBW.SilverSpawn - 1;
				QBW.GoldSpawn = QBW.GoldSpawn - 1;
				QBW.UhrSpawn = QBW.UhrSpawn - 1;

				// A dead team's time is pinned at 0. A living team reaching 0 is marked dead, its
				// list is cleared and the message is broadcast once, since from the next run on
				// the dead branch is taken. For example, TimeBlue starting at 500 reaches 0 on the
				// 500th run.
				if (QBW.this.bluedead) {
					QBW.TimeBlue = 0;
				} else {
					QBW.TimeBlue = QBW.TimeBlue - 1;
					if (QBW.TimeBlue == 0) {
						QBW.this.bluedead = true;
						QBW.Blau.clear();
						Bukkit.broadcastMessage(QBW.this.Prefix
								+ "§7 Die Zeit für Team §9Blau §7ist abgelaufen!");
					}
				}

				if (QBW.this.greendead) {
					QBW.TimeGruen = 0;
				} else {
					QBW.TimeGruen = QBW.TimeGruen - 1;
					if (QBW.TimeGruen == 0) {
						QBW.this.greendead = true;
						QBW.Gruen.clear();
						Bukkit.broadcastMessage(QBW.this.Prefix
								+ "§7 Die Zeit für Team §2Grün §7ist abgelaufen!");
					}
				}

				if (QBW.this.yellowdead) {
					QBW.TimeGelb = 0;
				} else {
					QBW.TimeGelb = QBW.TimeGelb - 1;
					if (QBW.TimeGelb == 0) {
						QBW.this.yellowdead = true;
						QBW.Gelb.clear();
						Bukkit.broadcastMessage(QBW.this.Prefix
								+ "§7 Die Zeit für Team §eGelb §7ist abgelaufen!");
					}
				}

				if (QBW.this.reddead) {
					QBW.TimeRed = 0;
				} else {
					QBW.TimeRed = QBW.TimeRed - 1;
					if (QBW.TimeRed == 0) {
						QBW.this.reddead = true;
						QBW.Rot.clear();
						Bukkit.broadcastMessage(QBW.this.Prefix
								+ "§7 Die Zeit für Team §cRot §7ist abgelaufen!");
					}
				}

				// Each chunk is loaded before the drop so items also appear at positions no player
				// is near. Bronze drops every 2 runs, silver every 7, and gold and clocks every
				// 15, each at four positions.
				if (QBW.BronzeSpawn == 0) {
					blaubronze.getChunk().load();
					blaubronze.getWorld().dropItem(blaubronze, bronze);
					gelbbronze.getChunk().load();
					gelbbronze.getWorld().dropItem(gelbbronze, bronze);
					gruenbronze.getChunk().load();
					gruenbronze.getWorld().dropItem(gruenbronze, bronze);
					rotbronze.getChunk().load();
					rotbronze.getWorld().dropItem(rotbronze, bronze);
					QBW.BronzeSpawn = 2;
				}

				// Starting from 7, silver reaches 0 on the seventh run, drops at the four team
				// positions and resets to 7.
				if (QBW.SilverSpawn == 0) {
					blausilber.getChunk().load();
					blausilber.getWorld().dropItem(blausilber, silber);
					gelbsilber.getChunk().load();
					gelbsilber.getWorld().dropItem(gelbsilber, silber);
					gruensilber.getChunk().load();
					gruensilber.getWorld().dropItem(gruensilber, silber);
					rotsilber.getChunk().load();
					rotsilber.getWorld().dropItem(rotsilber, silber);
					QBW.SilverSpawn = 7;
				}

				// Gold and clocks use the shared Gold1 to Gold4 and Uhr1 to Uhr4 points rather
				// than per-team positions, and both reset to 15.
				if (QBW.GoldSpawn == 0) {
					gold1.getChunk().load();
					gold1.getWorld().dropItem(gold1, gold);
					gold2.getChunk().load();
					gold2.getWorld().dropItem(gold2, gold);
					gold3.getChunk().load();
					gold3.getWorld().dropItem(gold3, gold);
					gold4.getChunk().load();
					gold4.getWorld().dropItem(gold4, gold);
					QBW.GoldSpawn = 15;
				}

				if (QBW.UhrSpawn == 0) {
					clock1.getChunk().load();
					clock1.getWorld().dropItem(clock1, Zeit);
					clock2.getChunk().load();
					clock2.getWorld().dropItem(clock2, Zeit);
					clock3.getChunk().load();
					clock3.getWorld().dropItem(clock3, Zeit);
					clock4.getChunk().load();
					clock4.getWorld().dropItem(clock4, Zeit);
					QBW.UhrSpawn = 15;
				}
			}
		}, 20L, 20L);
	}
}
