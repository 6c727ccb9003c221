/*
 * Runs the team selection menu. Clicks in an inventory titled "Team" are cancelled so items cannot
 * be taken out, and the clicked item's display name picks one of four team lists on QBW. A player
 * who is already in a team only has the view closed. Otherwise the player is added if the team has
 * fewer than two members, gets a message and a sound on success, and is told the team is full if
 * not. Outside that menu, the only effect is that clicks are cancelled while the lobby flag is
 * set.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClickListener implements Listener {
	
	
	public static QBW main;
	
	public InventoryClickListener(QBW main) {
		this.main = main;
		
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		
		// The cast expects the clicker to be a player.
		Player p = (Player) e.getWhoClicked();
		
		// A click outside any inventory window closes the open view and ends the handler.
		if (e.getClickedInventory() == null) {
			e.getWhoClicked().closeInventory();
			return;
		}
		
		if (p.getOpenInventory().getTopInventory() == null) {
			return;
		}
		
		if (e.getClickedInventory() == null) {
			return;
		}
		
		// Empty slots and items without meta have no display name to match, so they end the
		// handler before the lobby check is reached.
		if (e.getCurrentItem() == null) {
			return;
		}
		
		if (e.getCurrentItem().getItemMeta() == null) {
			return;
		}
		
		// There is no return here, so lobby clicks still reach the menu handling below.
		if(main.Lobby) {
			e.setCancelled(true);
		}
		
		// The menu is recognised by its title alone, so any inventory named "Team" is handled the
		// same way.
		if (e.getClickedInventory().getName().equals("Team")) {
			e.setCancelled(true);
			// A player who has chosen a team joins no other and is not listed twice.
			if (main.isInTeam(p)) {
				e.getView().close();
				return;
			}
			ItemStack clicked = e.getCurrentItem();
			ItemMeta meta = clicked.getItemMeta();
			// The comparison includes the colour code, so the item name must carry the same
			// prefix, e.g. "§9Blau".
			if (meta.getDisplayName().equalsIgnoreCase("§9Blau")) {
	
				// Team size is capped at 2. Sizes 0 and 1 accept the player, and anything larger
				// is rejected as full.
				if(QBW.Blau.size() == 0) {
					e.getView().close();
					QBW.Blau.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §9Blau §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);
				} else if(QBW.Blau.size() == 1) {
					e.getView().close();
					QBW.Blau.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §9Blau §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);										
				} else {
					e.getView().close();
					p.sendMessage(main.Prefix+"§7Team §9Blau §7ist bereits voll.");
				}					
	
			} else if (meta.getDisplayName().equalsIgnoreCase("§cRot")) {
	
				if(QBW.Rot.size() == 0) {
					e.getView().close();
					QBW.Rot.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §cRot §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);
				} else if(QBW.Rot.size() == 1) {
					e.getView().close();
					QBW.Rot.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §cRot §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);										
				} else {
					e.getView().close();
					p.sendMessage(main.Prefix+"§7Team §cRot §7ist bereits voll.");
				}
	
			} else if (meta.getDisplayName().equalsIgnoreCase("§eGelb")) {
	
				if(QBW.Gelb.size() == 0) {
					e.getView().close();
					QBW.Gelb.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §eGelb §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);
				} else if(QBW.Gelb.size() == 1) {
					e.getView().close();
					QBW.Gelb.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §eGelb §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);										
				} else {
					e.getView().close();
					p.sendMessage(main.Prefix+"§7Team §eGelb §7ist bereits voll.");
				}
	
			} else if (meta.getDisplayName().equalsIgnoreCase("§2Grün")) {
				
				if(QBW.Gruen.size() == 0) {
					e.getView().close();					
					QBW.Gruen.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §2Grün §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);
				} else if(QBW.Gruen.size() == 1) {
					e.getView().close();
					QBW.Gruen.add(p);
					p.sendMessage(main.Prefix+"§7Du bist Team §2Grün §7beigetreten.");
					p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 5, 15);
				} else {
					e.getView().close();
					p.sendMessage(main.Prefix+"§7Team §2Grün §7ist bereits voll.");
				}					
	
			} else {
				// An item with any other name only closes the menu.
				e.getView().close();
				return;
			}
		}
	}
}
