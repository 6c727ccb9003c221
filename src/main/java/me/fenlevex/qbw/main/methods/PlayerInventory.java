/*
 * Resets a player to the lobby kit. It empties the inventory and armor, fills health and food, and
 * sets survival mode. It puts the bed in slot 0 and the slime ball in slot 8, and the
 * team-selector listener reacts to exactly those two materials.
 */
package me.fenlevex.qbw.main.methods;

import me.fenlevex.qbw.main.StackManager;
import me.fenlevex.qbw.main.apis.TitlesAPI;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerInventory
{
	public static void setupPlayer(Player p)
	{
		ItemStack Bed = StackManager.Stack("§eTeam Selector §7(Rechtsklick)", Material.BED, "", 1, (short)0);
		ItemStack Hub = StackManager.Stack("§cHub §7(Rechtsklick)", Material.SLIME_BALL, "", 1, (short)0);
		p.getInventory().clear();
		p.getInventory().setArmorContents(null);
		p.setHealth(20);
		p.setFoodLevel(20);
		p.getInventory().setItem(0, Bed);
		p.getInventory().setItem(8, Hub);
		p.setGameMode(GameMode.SURVIVAL);
		// The same action-bar text is sent three times in a row.
		TitlesAPI.sendActionBar(p,"§fWähle dein Team");
		TitlesAPI.sendActionBar(p,"§fWähle dein Team");
		TitlesAPI.sendActionBar(p,"§fWähle dein Team");
	}
}
