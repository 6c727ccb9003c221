/*
 * When the game flag on the shared QBW instance is set and a player right-clicks a villager,
 * cancels the normal interaction and opens a new 27-slot "Shop" inventory. The inventory is built
 * fresh on every click. The top and bottom rows are filled with black glass panes, and nine
 * category icons from StackManager.Stack fill the middle row.
 */
package me.fenlevex.qbw.main.villager;

import me.fenlevex.qbw.main.QBW;
import me.fenlevex.qbw.main.StackManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VillagerClickListener implements Listener {
		
	/**
	 * Static, so each new listener overwrites it and all instances read the last plugin passed in.
	 */
	public static QBW main;
	
	public VillagerClickListener(QBW main) {
		this.main = main;
	}
	
	@EventHandler
	public void onVillagerClick(PlayerInteractEntityEvent e) {
		
		Player p = e.getPlayer();
		Entity villager = e.getRightClicked();
		
		if(main.InGame) {
			
			if(villager instanceof Villager) {
				
				// Cancelling keeps the villager's own trading window from opening alongside the
				// shop.
				e.setCancelled(true);
				
				// A null holder ties the inventory to no block or entity; 27 slots make three rows
				// of nine.
				Inventory inv = Bukkit.createInventory(null, 27, "Shop");
			
				ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
				ItemStack sandstone = StackManager.Stack("§eBlöcke", Material.SANDSTONE, "§7Kaufe Blöcke", 1, (short) 2);
				ItemStack ruessi = StackManager.Stack("§eRüstung", Material.CHAINMAIL_CHESTPLATE, "§7Kaufe Rüstung", 1, (short) 0);
				ItemStack hacke = StackManager.Stack("§eSpitzhacken", Material.STONE_PICKAXE, "§7Kaufe Spitzhacken", 1, (short) 0);
				ItemStack schwert = StackManager.Stack("§eWaffen", Material.GOLD_SWORD, "§7Kaufe Waffen", 1, (short) 0);
				ItemStack flesh = StackManager.Stack("§eNahrung", Material.PORK, "§7Kaufe Nahrung", 1, (short) 0);
				ItemStack bench = StackManager.Stack("§cSOON", Material.WORKBENCH, "§7Kaufe Item Packs", 1, (short) 0);
				ItemStack bow = StackManager.Stack("§eBögen", Material.BOW, "§7Kaufe Bögen und Pfeile", 1, (short) 0);
				ItemStack kiste = StackManager.Stack("§eKisten", Material.CHEST, "§7Kaufe eine Kiste", 1, (short) 0);
				ItemStack TNT = StackManager.Stack("§cSOON", Material.TNT, "§7Verschiedene Items", 1, (short) 0);
				
				// Slots 0 to 8 are the first row, 9 to 17 the middle row of categories, and 18 to
				// 26 the bottom row.
				inv.setItem(0, black);
				inv.setItem(1, black);
				inv.setItem(2, black);
				inv.setItem(3, black);
				inv.setItem(4, black);
				inv.setItem(5, black);
				inv.setItem(6, black);
				inv.setItem(7, black);
				inv.setItem(8, black);
				inv.setItem(9, sandstone);
				inv.setItem(10, ruessi);
				inv.setItem(11, hacke);
				inv.setItem(12, schwert);
				inv.setItem(13, flesh);
				inv.setItem(14, bench);
				inv.setItem(15, bow);
				inv.setItem(16, kiste);
				inv.setItem(17, TNT);
				inv.setItem(18, black);
				inv.setItem(19, black);
				inv.setItem(20, black);
				inv.setItem(21, black);
				inv.setItem(22, black);
				inv.setItem(23, black);
				inv.setItem(24, black);
				inv.setItem(25, black);
				inv.setItem(26, black);
				
				p.openInventory(inv);
				
			}
			
		}
		
	}

}
