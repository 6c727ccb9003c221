/*
 * On quit, removes the player from online and from every team list, and broadcasts a leave line in
 * lobby or round style. During an unfinished round it also drops the player from alive. If one
 * player is left online, that player is told they won. If every alive player belongs to one team,
 * that team is announced, over is set and the restart countdown starts.
 */
package me.fenlevex.qbw.main.listeners;

import static me.fenlevex.qbw.main.QBW.Blau;
import static me.fenlevex.qbw.main.QBW.Gelb;
import static me.fenlevex.qbw.main.QBW.Gruen;
import static me.fenlevex.qbw.main.QBW.Rot;
import static me.fenlevex.qbw.main.QBW.alive;
import static me.fenlevex.qbw.main.QBW.online;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {
	
	public static QBW main;
	
	public QuitListener(QBW main) {
		QuitListener.main = main;
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// The empty default message is replaced by the broadcast below.
		e.setQuitMessage("");
		
		online.remove(p);
		
		if (Blau.contains(p)) {
			Blau.remove(p);
		}
		if (Rot.contains(p)) {
			Rot.remove(p);
		}
		if (Gelb.contains(p)) {
			Gelb.remove(p);
		}
		if (Gruen.contains(p)) {
			Gruen.remove(p);
		}
		// The lobby line uses a leave arrow; in a round the plugin prefix is used instead.
		if (main.Lobby == true) {
		    Bukkit.broadcastMessage("§7« " + p.getDisplayName()+ " §7hat die Runde verlassen.");
		} else {
			Bukkit.broadcastMessage(main.Prefix + p.getDisplayName() + "§7 hat die Runde verlassen.");
		}
		
		if (main.InGame == true) {
		  if (main.over == false) {
			
			alive.remove(p);
			
			// With one player left online over is set, but the team check below still runs and can
			// announce a team as well.
			if (online.size() == 1) {
				main.over = true;
				for (Player all : online) {
					all.sendMessage(main.Prefix + "§a" + all.getName() +" §7ist der Gewinner der Runde.");
				}
			}
			
			// Same rule as on death: only the first team that every alive player belongs to is
			// announced. Teams are not cleared here.
			if (alive.size() == Blau.size() && Blau.containsAll(alive)) {
				Bukkit.broadcastMessage(main.Prefix + "§7Team §9Blau §7hat die Runde gewonnen.");
				main.over = true;
				main.RestartCountdown();
			} else if (alive.size() == Gruen.size() && Gruen.containsAll(alive)) {
				Bukkit.broadcastMessage(main.Prefix + "§7Team §2Grün §7hat die Runde gewonnen.");
				main.over = true;
				main.RestartCountdown();
			} else if (alive.size() == Gelb.size() && Gelb.containsAll(alive)) {
				Bukkit.broadcastMessage(main.Prefix + "§7Team §eGelb §7hat die Runde gewonnen.");
				main.over = true;
				main.RestartCountdown();
			} else if (alive.size() == Rot.size() && Rot.containsAll(alive)) {
				Bukkit.broadcastMessage(main.Prefix + "§7Team §cRot §7hat die Runde gewonnen.");
				main.over = true;
				main.RestartCountdown();
			}
		}
	}
  }
}
