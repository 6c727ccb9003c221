/*
 * While the lobby phase is active, turns right-clicks with the lobby kit items into actions. The
 * slime ball connects the player to the server named by the config key "LobbyServerName". The bed
 * opens a nine-slot "Team" menu for players without a team, and players who already have one get a
 * message instead. The menu shows each team's current member count out of 2, and those counts are
 * read from the shared lists on main.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;
import me.fenlevex.qbw.main.StackManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TeamSelectorListener implements Listener
{
	public static QBW main;
	public TeamSelectorListener(QBW main)
	{
		this.main = main;
		
	}
	
	@EventHandler 
	public void onOpenbed(PlayerInteractEvent e) 
	{
		Player p = e.getPlayer();
		// Outside the lobby phase nothing here reacts, so these items do nothing once the round
		// runs.
		if (main.Lobby)
		{
			// The hub item of the lobby kit sends the player to the lobby server.
			if (p.getItemInHand().getType() == Material.SLIME_BALL
					&& (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK))
			{
				// Nothing returns after the connect call, but a slime ball can never match the bed
				// checks below, so no other branch runs.
				QBW.connect(p, main.getConfig().getString("LobbyServerName"));
			}
			// The action is not checked on this path, so even a left-click with the bed sends the
			// message.
			if (main.isInTeam(p))
			{
				if (p.getItemInHand().getType() == Material.BED) 
				{
					p.sendMessage(main.Prefix + "§7Du hast dein Team bereits ausgewählt.");
				}
			}
			else
			{
				if (p.getItemInHand().getType() == Material.BED) 
				{
					// A left-click with the bed does nothing for a player without a team, because
					// only the two right-click actions build the menu.
					if (e.getAction() == Action.RIGHT_CLICK_AIR)
					{
						// The counts are read once, when the menu opens, and are not refreshed
						// while it stays open. For example, with one player in main.Blau its lore
						// reads "§e1/2".
						Inventory inv = Bukkit.createInventory(null, 9, "Team");
						ItemStack Blau = StackManager.Stack("§9Blau", Material.WOOL, "§e" + main.Blau.size() + "/2", 1, (short)11);
						ItemStack Gruen = StackManager.Stack("§2Grün", Material.WOOL, "§e" + main.Gruen.size() + "/2", 1, (short)13);
						ItemStack Rot = StackManager.Stack("§cRot", Material.WOOL, "§e" + main.Rot.size() + "/2", 1, (short)14);
						ItemStack Gelb = StackManager.Stack("§eGelb", Material.WOOL, "§e" + main.Gelb.size() + "/2", 1, (short)4);
						ItemStack close = StackManager.Stack("§cSchließen", Material.BARRIER, "§7Klicke zum schließen", 1, (short)0);
						inv.setItem(2, Blau);
						inv.setItem(3, Gruen);
						inv.setItem(4, Rot);
						inv.setItem(5, Gelb);
						inv.setItem(8, close);
						p.openInventory(inv);
					}
					else if (e.getAction() == Action.RIGHT_CLICK_BLOCK)
					{
						Inventory inv = Bukkit.createInventory(null, 9, "Team");
						ItemStack Blau = StackManager.Stack("§9Blau", Material.WOOL, "§e" + main.Blau.size() + "/2", 1, (short)11);
						ItemStack Gruen = StackManager.Stack("§2Grün", Material.WOOL, "§e" + main.Gruen.size() + "/2", 1, (short)13);
						ItemStack Rot = StackManager.Stack("§cRot", Material.WOOL, "§e" + main.Rot.size() + "/2", 1, (short)14);
						ItemStack Gelb = StackManager.Stack("§eGelb", Material.WOOL, "§e" + main.Gelb.size() + "/2", 1, (short)4);
						ItemStack close = StackManager.Stack("§cSchließen", Material.BARRIER, "§7Klicke zum schließen", 1, (short)0);
						inv.setItem(2, Blau);
						inv.setItem(3, Gruen);
						inv.setItem(4, Rot);
						inv.setItem(5, Gelb);
						inv.setItem(8, close);
						p.openInventory(inv);
					}
				
				}
				
			}
		}
	}
}
