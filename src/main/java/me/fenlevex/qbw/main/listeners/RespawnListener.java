/*
 * During a round, sends a respawning player to the stored spawn of the first team list that
 * contains them, checked in the order Blau, Gruen, Gelb, Rot. A player in no team list respawns at
 * the Rot spawn in spectator mode and is told so. Outside a round the server's respawn location is
 * kept.
 */
package me.fenlevex.qbw.main.listeners;

import static me.fenlevex.qbw.main.QBW.Blau;
import static me.fenlevex.qbw.main.QBW.Gelb;
import static me.fenlevex.qbw.main.QBW.Gruen;
import static me.fenlevex.qbw.main.QBW.Rot;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnListener implements Listener {
	
	public static QBW main;
	
	public RespawnListener(QBW main) {
		RespawnListener.main = main;
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		
		// All four spawns are looked up on every respawn, including in the lobby, before InGame is
		// checked.
		Location respawnblau = main.getLocation("Blau", "spawn");
		Location respawngelb = main.getLocation("Gelb", "spawn");
		Location respawnrot = main.getLocation("Rot", "spawn");
		Location respawngruen = main.getLocation("Gruen", "spawn");
		
		if (main.InGame == true) {
		  if (Blau.contains(p)) {
		    e.setRespawnLocation(respawnblau);
		  }
		  else if (Gruen.contains(p)) {
			e.setRespawnLocation(respawngruen);
		  }
		  else if (Gelb.contains(p)) {
		    e.setRespawnLocation(respawngelb);
		  }
		  else if (Rot.contains(p)) {
		    e.setRespawnLocation(respawnrot);
		  } else {
			  // Players in no team list share the Rot spawn; spectator mode keeps them out of
			  // play.
			  e.setRespawnLocation(respawnrot);
			  p.setGameMode(GameMode.SPECTATOR);
			  p.sendMessage(main.Prefix + "§7Du bist nun im Spectatormodus.");
		    }
		  }
	  }
}
