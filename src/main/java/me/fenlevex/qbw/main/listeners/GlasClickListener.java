/*
 * During a running game, lets a player holding a watch right-click their own team's stained glass
 * to use up one watch and add 10 to that team's static timer on QBW. Each of the four checks pairs
 * a team list with the glass data value the break listener uses for that team. A click on another
 * team's glass, or a click with any other item, changes nothing.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class GlasClickListener implements Listener {
	
	
	public static QBW main;
	
	public GlasClickListener(QBW main) {
		
		this.main = main;
		
	}
	
	@EventHandler
	public void onGlasClick(PlayerInteractEvent e) {
		
		Player p = e.getPlayer();
		
		if(main.InGame) {
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if(p.getItemInHand().getType() == Material.WATCH) {
					if(QBW.Blau.contains(p)) {
						// For example, a Blau player clicking glass with data 14 fails this test,
						// and nothing changes for that team.
						if(e.getClickedBlock().getType() == Material.STAINED_GLASS && e.getClickedBlock().getData() == 11) {
							// first() gives the lowest slot that holds a watch, or -1 if there is
							// none; that slot is the one charged, which may not be the slot in the
							// player's hand.
							int slot = p.getInventory().first(Material.WATCH);
							if (slot >= 0) {
								ItemStack item = p.getInventory().getItem(slot);
								// A stack of 3 drops to 2; a single watch is removed by setting
								// its slot to null.
								if (item.getAmount() > 1) {
									item.setAmount(item.getAmount() - 1);
								} else {
									p.getInventory().setItem(slot, null);
								}
							}
							// Each successful click adds 10, so using two watches in a row adds
							// 20.
							QBW.TimeBlue = QBW.TimeBlue+10;
						}
					}
					if(QBW.Gruen.contains(p)) {
						if(e.getClickedBlock().getType() == Material.STAINED_GLASS && e.getClickedBlock().getData() == 13) {
							int slot = p.getInventory().first(Material.WATCH);
							if (slot >= 0) {
								ItemStack item = p.getInventory().getItem(slot);
								if (item.getAmount() > 1) {
									item.setAmount(item.getAmount() - 1);
								} else {
									p.getInventory().setItem(slot, null);
								}
							}
							QBW.TimeGruen = QBW.TimeGruen+10;
						}
					}
					if(QBW.Gelb.contains(p)) {
						if(e.getClickedBlock().getType() == Material.STAINED_GLASS && e.getClickedBlock().getData() == 4) {
							int slot = p.getInventory().first(Material.WATCH);
							if (slot >= 0) {
								ItemStack item = p.getInventory().getItem(slot);
								if (item.getAmount() > 1) {
									item.setAmount(item.getAmount() - 1);
								} else {
									p.getInventory().setItem(slot, null);
								}
							}
							QBW.TimeGelb = QBW.TimeGelb+10;
						}
					}
					if(QBW.Rot.contains(p)) {
						if(e.getClickedBlock().getType() == Material.STAINED_GLASS && e.getClickedBlock().getData() == 14) {
							int slot = p.getInventory().first(Material.WATCH);
							if (slot >= 0) {
								ItemStack item = p.getInventory().getItem(slot);
								if (item.getAmount() > 1) {
									item.setAmount(item.getAmount() - 1);
								} else {
									p.getInventory().setItem(slot, null);
								}
							}
							QBW.TimeRed = QBW.TimeRed+10;
						}
					}
				}
			}
		}
	}
}
