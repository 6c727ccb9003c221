package me.fenlevex.qbw.main.handlers;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * Protects players in the lobby: no damage, no hunger and no item drops while main.Lobby is true,
 * so the lobby kit stays where PlayerInventory put it.
 */
public class PreventHandler implements Listener {

	/**
	 * This field is static, so every instance reads the QBW passed to the most recently
	 * constructed handler.
	 */
	public static QBW main;

	public PreventHandler(QBW main) {
		PreventHandler.main = main;
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// Only players are protected; other entities still take damage in the lobby.
		if (main.Lobby && e.getEntity() instanceof Player) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onHunger(FoodLevelChangeEvent e) {
		if (main.Lobby) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		if (main.Lobby) {
			e.setCancelled(true);
		}
	}
}
