/*
 * Sets the server-list message of the day from the config: MotdIngame while main.InGame is set,
 * otherwise MotdFree, with each & turned into § so that colour codes written in the config take
 * effect.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class MotdListener implements Listener {
	
	
	public static QBW main;
	
	public MotdListener(QBW main) {
		this.main = main;
		
	}
	
	@EventHandler
	public void onPing(ServerListPingEvent e) {
		
		// Both keys are read on every ping; getString returns null for a missing key, in which
		// case the replace call throws.
		String MotdLine1Ingame = main.getConfig().getString("MotdIngame").replace("&", "§");
		String MotdLine1Free = main.getConfig().getString("MotdFree").replace("&", "§");
		
		if(main.InGame) {
			e.setMotd(MotdLine1Ingame);
		} else {
			e.setMotd(MotdLine1Free);
		}
		
	}
	
}
