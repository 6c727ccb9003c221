/*
 * Runs the lobby side of a round. Each join is teleported to the lobby spawn, added to the shared
 * online list and given a rank colour, and the third player online starts a countdown. The
 * countdown is a repeating sync task that ticks once a second, shows the remaining seconds as
 * player levels, and aborts when two or fewer players are online. At zero it cancels the plugin's
 * tasks, builds a fresh scoreboard, puts players into teams, teleports them to team spawns, starts
 * the economy, flips the lobby and in-game flags and fills alive. The death, quit and respawn
 * listeners later read those lists and flags.
 */
package me.fenlevex.qbw.main.listeners;

import static me.fenlevex.qbw.main.QBW.Blau;
import static me.fenlevex.qbw.main.QBW.Gelb;
import static me.fenlevex.qbw.main.QBW.Gruen;
import static me.fenlevex.qbw.main.QBW.Rot;
import static me.fenlevex.qbw.main.QBW.alive;
import static me.fenlevex.qbw.main.QBW.online;

import me.fenlevex.qbw.main.QBW;
import me.fenlevex.qbw.main.methods.Armorstands;
import me.fenlevex.qbw.main.methods.PlayerInventory;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerJoinListener implements Listener {
	
	public static QBW main;
	/**
	 * Set by setupTab at zero; before that it is null, which is why setupTab runs before the team
	 * loops that use it.
	 */
	public static Scoreboard sb;
	
	/**
	 * Shared by every countdown run. It is decremented before being shown, so the first tick shows
	 * 29 and the thirtieth reaches 0. Only the abort path sets it back to 30.
	 */
	public static int seconds = 30;
	
	public PlayerJoinListener(QBW main) {
		PlayerJoinListener.main = main;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The empty default message is replaced by the custom broadcast below.
		e.setJoinMessage("");
		
		Player p = e.getPlayer();
		
		// Before /setspawn there is no lobby spawn to go to.
		if (main.getConfig().contains("spawn.world")) {
			p.teleport(main.getSpawn());
		}
		
		online.add(p);
		
		PlayerInventory.setupPlayer(p);
		
		// This colour marks the player only in the lobby; the team colour replaces it at round
		// start.
		if (p.hasPermission("QBW.premium")) {
			p.setDisplayName("§6" + p.getName());
		}
		else {
			p.setDisplayName("§8" + p.getName());
		}
		
		Bukkit.broadcastMessage("§7» " + p.getDisplayName() + " §7hat das Spiel betreten.");
		// The wait message only appears for the first player, and the start only triggers at
		// exactly three in the lobby; a fourth join does not start a second countdown.
		if (online.size() == 1) {
			Bukkit.broadcastMessage(main.Prefix + "§cEs wird noch auf §e2 §cSpieler gewartet.");
		}
		if (online.size() == 3 && main.Lobby) {
			startCountDown();
		}
	}	
	
	public static void startCountDown() {
		Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e30 §7Sekunden.");
		
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		
		// First run after 20 ticks, then every 20 ticks, which is one second at the server's
		// normal tick rate.
		scheduler.scheduleSyncRepeatingTask(main, new Runnable() {

			@Override
			public void run() {
				
				// Reads online, which joins add to and quits remove from; three or more online
				// keeps the count going.
				if (online.size() > 2) {
				
				seconds--;
				
				for (Player all : Bukkit.getOnlinePlayers()) {
					all.setLevel(seconds);
				}
				
				if (seconds == 15) {
				    Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e15 §7Sekunden.");
				}
				if (seconds == 10) {
				    Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e10 §7Sekunden.");
				}
				if (seconds == 5) {
				    Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e5 §7Sekunden.");
				}
				if (seconds == 4) {
					Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e4 §7Sekunden.");
				}
				if (seconds == 3) {
					Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e3 §7Sekunden.");
				}
				if (seconds == 2) {
					Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e2 §7Sekunden.");
				}
				if (seconds == 1) {
					Bukkit.broadcastMessage(main.Prefix + "§7Die Runde startet in §e1 §7Sekunden.");
				}
				if (seconds == 0) {
					// Stops this plugin's tasks, this countdown among them, and no other plugin's.
					cancelOwnTasks();
					
					Bukkit.broadcastMessage(main.Prefix + "§7Die Runde wurde gestartet.");
				
					setupTab();
					
					// Players for whom isInTeam is true keep their team. Others fill Gelb, then
					// Gruen, then Rot up to two each, and the rest go to Blau. With seven
					// unassigned players that gives two Gelb, two Gruen, two Rot and one Blau.
					for (Player all : Bukkit.getOnlinePlayers()) {
					  if (!main.isInTeam(all)) {	
					    if (Gelb.size() < 2) {
						  Gelb.add(all);
						  all.sendMessage(main.Prefix + "§7Du wurdest Team §eGelb §7zugeteilt.");
						  all.setDisplayName("§e"+all.getName());
					      } else {
							 if (Gruen.size() < 2) {
								Gruen.add(all);
								all.sendMessage(main.Prefix + "§7Du wurdest Team §2Grün §7zugeteilt.");
								all.setDisplayName("§2"+all.getName());
							 } else {
								 if (Rot.size() < 2) {
						         Rot.add(all);
						    	 all.sendMessage(main.Prefix + "§7Du wurdest Team §cRot §7zugeteilt.");
						    	 all.setDisplayName("§c"+all.getName());
						    } else {
						    	Blau.add(all);
						    	all.sendMessage(main.Prefix + "§7Du wurdest Team §9Blau §7zugeteilt.");
						    	all.setDisplayName("§9"+all.getName());
						    }
						}
					}
				  }
				}
					
					// Each team loop teleports to the spawn stored under the team's name and sets
					// again the exact colour prefix that the death listener matches on. It also
					// adds the player to the same-coloured scoreboard team, whose prefix colours
					// their name.
					for (Player blue : Blau) {
						
						Location blauloc = main.getLocation("Blau", "spawn");
						
						blue.teleport(blauloc);
						blue.setDisplayName("§9"+blue.getName());
						
						sb.getTeam("00000Blau").addPlayer(blue);
						
						blue.setScoreboard(sb);
					}
					
					for (Player green : Gruen) {
						
						Location greenloc = main.getLocation("Gruen", "spawn");
						
						green.teleport(greenloc);
						green.setDisplayName("§2"+green.getName());
						
						sb.getTeam("00003Gruen").addPlayer(green);
						
						green.setScoreboard(sb);
					}
					
					for (Player red : Rot) {
						
						Location redloc = main.getLocation("Rot", "spawn");
						
						red.teleport(redloc);
						red.setDisplayName("§c"+red.getName());
						
						sb.getTeam("00001Rot").addPlayer(red);
						
						red.setScoreboard(sb);
					}
					
					for (Player yellow : Gelb) {
						
						Location yellowloc = main.getLocation("Gelb", "spawn");
						
						yellow.teleport(yellowloc);
						yellow.setDisplayName("§e"+yellow.getName());
						
						sb.getTeam("00002Gelb").addPlayer(yellow);
						
						yellow.setScoreboard(sb);
					}
					
					main.startEco();
					
					// The flags change only after teams are set; the respawn and quit listeners
					// act on InGame.
					main.Lobby = false;
					main.InGame = true;
					
					// Every online player is put into alive, the list that the death and quit
					// listeners shrink toward a single team.
					for (Player all : Bukkit.getOnlinePlayers()) {
						all.getInventory().clear();
						
						alive.add(all);
					}
					
					Armorstands.update();
				}
			  } else {
				  // Aborting also cancels this plugin's tasks, then resets levels and the counter
				  // so a later start counts from 30.
				  cancelOwnTasks();
				  
				  Bukkit.broadcastMessage(main.Prefix + "§cEs sind nicht genügend Spieler online.");
				  
				  // Levels are reset only for players in online, since the ticks set them on every
				  // online player.
				  for (Player all : online) {
					  all.setLevel(0);
				  }
				  
				  seconds = 30;
			  }
			}
		}, 20L, 20L);
	}
	
	/**
	 * Cancels every task of this plugin, the running countdown included. The scheduler's
	 * cancelTasks would leave the task that is running when it is called.
	 */
	static void cancelOwnTasks() {
		for (BukkitTask task : Bukkit.getScheduler().getPendingTasks()) {
			if (task.getOwner().equals(main)) {
				task.cancel();
			}
		}
	}
	
	public static void setupTab() {
		// A new scoreboard on each call, so the four team names can be registered afresh every
		// round.
		sb = Bukkit.getScoreboardManager().getNewScoreboard();
		sb.registerNewTeam("00000Blau");
		sb.registerNewTeam("00001Rot");
		sb.registerNewTeam("00002Gelb");
		sb.registerNewTeam("00003Gruen");
		sb.getTeam("00000Blau").setPrefix("§9");
		sb.getTeam("00001Rot").setPrefix("§c");
		sb.getTeam("00002Gelb").setPrefix("§e");
		sb.getTeam("00003Gruen").setPrefix("§2");
	}	
}
