/*
 * Handles player deaths during a round. It sets a German death message that names the killer when
 * there is one, may drop the dead player from the shared alive list, and then checks whether only
 * one team is left. Team membership is read from the display-name colour prefix that the start
 * countdown assigns. A player leaves alive only when the plugin's dead flag for their team is set
 * and that team's list is already empty. When one team is left, the win is broadcast, all four
 * team lists are cleared, over is set and the restart countdown begins.
 */
package me.fenlevex.qbw.main.listeners;

import static me.fenlevex.qbw.main.QBW.Blau;
import static me.fenlevex.qbw.main.QBW.Gelb;
import static me.fenlevex.qbw.main.QBW.Gruen;
import static me.fenlevex.qbw.main.QBW.Rot;
import static me.fenlevex.qbw.main.QBW.alive;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeadListener implements Listener {
	
	/**
	 * Static, so every death is handled against whichever plugin instance the latest constructor
	 * received.
	 */
	public static QBW main;
	
	public PlayerDeadListener(QBW main) {
		PlayerDeadListener.main = main;
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		
		// While the lobby flag is set the event is left untouched, so the server's default death
		// message stays.
		if (main.Lobby == false) {
			// getKiller is null when no player caused the death, and instanceof is false for null,
			// so such deaths take the else branch.
			if (p.getKiller() instanceof Player) {
				Player k = p.getKiller();
			e.setDeathMessage(main.Prefix + p.getDisplayName()+ " §7 wurde von " + k.getDisplayName()+" §7getötet!");
			
			// Once over is set, later deaths in the same round only get their message and skip
			// removal and the win check.
			if (main.over == false) {
				
				// Matches only the exact "§9" plus name that the countdown gives Blau players. A
				// lobby display name with "§6" or "§8" matches no team here.
				if (p.getDisplayName().equals("§9" + p.getName())) {
					if (main.bluedead == true) {
						// The player stays in alive unless both the team's dead flag is set and
						// its list is already empty.
						if (Blau.size() == 0) {
							alive.remove(p);
						}
					}
				}
				
				if (p.getDisplayName().equals("§2" + p.getName())) {
					if (main.greendead == true) {
						if (Gruen.size() == 0) {
							alive.remove(p);
						}
					}
				}
				
				if (p.getDisplayName().equals("§e" + p.getName())) {
					if (main.yellowdead == true) {
						if (Gelb.size() == 0) {
							alive.remove(p);
						}
					}
				}
				
				if (p.getDisplayName().equals("§c" + p.getName())) {
					if (main.reddead == true) {
						if (Rot.size() == 0) {
							alive.remove(p);
						}
					}
				}
				
				// A team wins when every alive player belongs to it. Only the first team that
				// matches is announced, so one death ends the round once.
				if (alive.size() == Blau.size() && Blau.containsAll(alive)) {
					Bukkit.broadcastMessage(" ");
				    Bukkit.broadcastMessage(main.Prefix + "§9Blau §7hat die Runde gewonnen!");
				    Bukkit.broadcastMessage(" ");
				    // All teams are cleared and the round is over.
				    Blau.clear();
				    Rot.clear();
				    Gruen.clear();
				    Gelb.clear();
				    // over is set before the restart countdown starts, so any further death this
				    // round skips the checks above.
				    main.over = true;
				    main.RestartCountdown();
				} else if (alive.size() == Rot.size() && Rot.containsAll(alive)) {
					Bukkit.broadcastMessage(" ");
				    Bukkit.broadcastMessage(main.Prefix + "§cRot §7hat die Runde gewonnen!");
				    Bukkit.broadcastMessage(" ");
				    Blau.clear();
				    Rot.clear();
				    Gruen.clear();
				    Gelb.clear();
				    main.over = true;
				    main.RestartCountdown();
				} else if (alive.size() == Gelb.size() && Gelb.containsAll(alive)) {
					Bukkit.broadcastMessage(" ");
				    Bukkit.broadcastMessage(main.Prefix + "§eGelb §7hat die Runde gewonnen!");
				    Bukkit.broadcastMessage(" ");
				    Blau.clear();
				    Rot.clear();
				    Gruen.clear();
				    Gelb.clear();
				    main.over = true;
				    main.RestartCountdown();
				} else if (alive.size() == Gruen.size() && Gruen.containsAll(alive)) {
					Bukkit.broadcastMessage(" ");
				    Bukkit.broadcastMessage(main.Prefix + "§2Gruen §7hat die Runde gewonnen!");
				    Bukkit.broadcastMessage(" ");
				    Blau.clear();
				    Rot.clear();
				    Gruen.clear();
				    Gelb.clear();
				    main.over = true;
				    main.RestartCountdown();
				}
			  }
			}
			else {
				// Deaths without a player killer, such as falls, get the shorter message but go
				// through the same removal and win check as the killer branch.
				e.setDeathMessage(main.Prefix + p.getDisplayName() + "§7 ist gestorben!");
				
				if (main.over == false) {
					
					if (p.getDisplayName().equals("§9" + p.getName())) {
						if (main.bluedead == true) {
							if (Blau.size() == 0) {
								alive.remove(p);
							}
						}
					}
					
					if (p.getDisplayName().equals("§2" + p.getName())) {
						if (main.greendead == true) {
							if (Gruen.size() == 0) {
								alive.remove(p);
							}
						}
					}
					
					if (p.getDisplayName().equals("§e" + p.getName())) {
						if (main.yellowdead == true) {
							if (Gelb.size() == 0) {
								alive.remove(p);
							}
						}
					}
					
					if (p.getDisplayName().equals("§c" + p.getName())) {
						if (main.reddead == true) {
							if (Rot.size() == 0) {
								alive.remove(p);
							}
						}
					}
					
					// Same win rule and team order as in the killer branch: the first team whose
					// list matches alive in size and contents wins.
					if (alive.size() == Blau.size() && Blau.containsAll(alive)) {
						Bukkit.broadcastMessage(" ");
					    Bukkit.broadcastMessage(main.Prefix + "§9Blau §7hat die Runde gewonnen!");
					    Bukkit.broadcastMessage(" ");
					    Blau.clear();
					    Rot.clear();
					    Gruen.clear();
					    Gelb.clear();
					    main.over = true;
					    main.RestartCountdown();
					} else if (alive.size() == Rot.size() && Rot.containsAll(alive)) {
						Bukkit.broadcastMessage(" ");
					    Bukkit.broadcastMessage(main.Prefix + "§cRot §7hat die Runde gewonnen!");
					    Bukkit.broadcastMessage(" ");
					    Blau.clear();
					    Rot.clear();
					    Gruen.clear();
					    Gelb.clear();
					    main.over = true;
					    main.RestartCountdown();
					} else if (alive.size() == Gelb.size() && Gelb.containsAll(alive)) {
						Bukkit.broadcastMessage(" ");
					    Bukkit.broadcastMessage(main.Prefix + "§eGelb §7hat die Runde gewonnen!");
					    Bukkit.broadcastMessage(" ");
					    Blau.clear();
					    Rot.clear();
					    Gruen.clear();
					    Gelb.clear();
					    main.over = true;
					    main.RestartCountdown();
					} else if (alive.size() == Gruen.size() && Gruen.containsAll(alive)) {
						Bukkit.broadcastMessage(" ");
					    Bukkit.broadcastMessage(main.Prefix + "§2Gruen §7hat die Runde gewonnen!");
					    Bukkit.broadcastMessage(" ");
					    Blau.clear();
					    Rot.clear();
					    Gruen.clear();
					    Gelb.clear();
					    main.over = true;
					    main.RestartCountdown();
					  }
				  }
			  }
		  }
	}
}
