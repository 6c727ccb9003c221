/*
 * Mirrors the break rules for placement. Nothing may be placed while the lobby flag is set. After
 * that only sandstone, end stone, white stained glass (data 0), iron blocks, chests, ender chests
 * and glowstone are allowed, and each accepted block is added to main.placedblocks. The break
 * listener checks that list, so only blocks placed this way can be broken later.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlaceListener implements Listener {

	public static QBW main;
	
	public BlockPlaceListener(QBW main) {
		this.main = main;
		
	}
	
	@EventHandler
	public void BlockPlace(BlockPlaceEvent e) {
		
		if(main.Lobby) {
			e.setCancelled(true);
		} else {
		
			if(e.getBlock().getType() == Material.SANDSTONE) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else if(e.getBlock().getType() == Material.ENDER_STONE) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else if(e.getBlock().getType() == Material.STAINED_GLASS && e.getBlock().getData() == 0) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else if(e.getBlock().getType() == Material.IRON_BLOCK) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else if(e.getBlock().getType() == Material.CHEST) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else if(e.getBlock().getType() == Material.ENDER_CHEST) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else if(e.getBlock().getType() == Material.GLOWSTONE) {
				e.setCancelled(false);
				main.placedblocks.add(e.getBlock());
			} else {
				e.setCancelled(true);
			}
		}		
	}
	
}
