package me.fenlevex.qbw.main.updater;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells a joining player with QBW.setup when the first line of the text at the config key
 * UpdateURL names another version than QBW.version. An empty UpdateURL means no check.
 */
public class UpdateListener implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		final QBW main = QBW.getInstance();
		final String url = main.getConfig().getString("UpdateURL", "");
		// The permission check comes first, so a player without QBW.setup never causes a read.
		if (!p.hasPermission("QBW.setup") || url.isEmpty()) {
			return;
		}
		// The text is read off the main thread; the message goes back to it.
		Bukkit.getScheduler().runTaskAsynchronously(main, new Runnable() {
			public void run() {
				try {
					// Any URL that java.net.URL can open works here, including file: URIs.
					BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
					final String latest = reader.readLine();
					reader.close();
					// Only the first line counts, with surrounding whitespace ignored. An empty
					// text yields null and no message.
					if (latest != null && !latest.trim().equals(QBW.version)) {
						Bukkit.getScheduler().runTask(main, new Runnable() {
							public void run() {
								// latest is trimmed here as well, so the notice shows the same
								// string that was compared.
								p.sendMessage(main.Prefix + "§7Eine neue Version ist verfügbar: §e" + latest.trim()
										+ " §7(installiert: §c" + QBW.version + "§7)");
							}
						});
					}
				} catch (Exception ex) {
					// A URL that can't be read changes nothing.
				}
			}
		});
	}
}
