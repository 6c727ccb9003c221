/*
 * Decides whether a player may break a block, using state shared on the QBW instance. While the
 * lobby flag is set every break is cancelled. Otherwise a block of the listed materials can be
 * broken only if it appears in main.placedblocks, so blocks that belong to the map stay intact.
 * Team-coloured stained glass is handled separately: a player is stopped from breaking their own
 * team's glass, while breaking another team's glass announces it to the server, empties that
 * team's player list and sets that team's dead flag.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakListener implements Listener {

	/**
	 * The field is static, so every handler reads the instance that was passed to the most
	 * recently constructed listener.
	 */
	public static QBW main;
	
	public BlockBreakListener(QBW main) {
		this.main = main;
		
	}
	
	/**
	 * Branch order matters: white glass (data 0) is matched as a placed block before the general
	 * stained-glass branch, so white glass that players put down follows the placedblocks rule and
	 * never counts as a team's glass.
	 */
	@EventHandler
	public void BlockBreak(BlockBreakEvent e) {
			
		Player p = e.getPlayer();
		
		if(main.Lobby) {
			e.setCancelled(true);
		} else {
		
			if(e.getBlock().getType() == Material.SANDSTONE) {
				// BlockPlaceListener fills placedblocks, so sandstone here is breakable only if a
				// player placed it during the game.
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.ENDER_STONE) {
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.ENDER_CHEST) {
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.CHEST) {
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.IRON_BLOCK) {
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.GLOWSTONE) {
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.STAINED_GLASS && e.getBlock().getData() == 0) {
				if(main.placedblocks.contains(e.getBlock())) {
					e.setCancelled(false);
				} else {
					e.setCancelled(true);
				}
			} else if(e.getBlock().getType() == Material.STAINED_GLASS) {
				// Glass of any other colour belongs to the map and stays unbreakable.
				if(e.getBlock().getType() == Material.STAINED_GLASS && e.getBlock().getData() == 11) {
					// Team glass is checked only by data value and team membership, never against
					// placedblocks. For example, glass with data 11 broken by a player who is not
					// in Blau counts as Blau's glass being destroyed.
					if(QBW.Blau.contains(p)) {
						e.setCancelled(true);
						p.sendMessage(main.Prefix+"§cDu kannst dein eigenes Glas nicht zerstören!");
						return;
					} else {
						Bukkit.broadcastMessage(main.Prefix+"§4Das Glas von Team §9Blau §4wurde zerstört!");
						// The team list is emptied and bluedead is set before the handler returns,
						// so the break itself is not cancelled.
						QBW.Blau.clear();
						main.bluedead = true;
						return;
					}
				} else if(e.getBlock().getType() == Material.STAINED_GLASS && e.getBlock().getData() == 14) {
					if(QBW.Rot.contains(p)) {
						e.setCancelled(true);
						p.sendMessage(main.Prefix+"§cDu kannst dein eigenes Glas nicht zerstören!");
						return;
					} else {
						Bukkit.broadcastMessage(main.Prefix+"§4Das Glas von Team §cRot §4wurde zerstört!");
						e.setCancelled(false);
						main.reddead = true;
						QBW.Rot.clear();
						return;
					}
				} else if(e.getBlock().getType() == Material.STAINED_GLASS && e.getBlock().getData() == 13) {
					if(QBW.Gruen.contains(p)) {
						e.setCancelled(true);
						p.sendMessage(main.Prefix+"§cDu kannst dein eigenes Glas nicht zerstören!");
						return;
					} else {
						Bukkit.broadcastMessage(main.Prefix+"§4Das Glas von Team §2Grün §4wurde zerstört!");
						e.setCancelled(false);
						QBW.Gruen.clear();
						main.greendead = true;
						return;
					}
				} else if(e.getBlock().getType() == Material.STAINED_GLASS && e.getBlock().getData() == 4) {
					if(QBW.Gelb.contains(p)) {
						e.setCancelled(true);
						p.sendMessage(main.Prefix+"§cDu kannst dein eigenes Glas nicht zerstören!");
						return;
					} else {
						Bukkit.broadcastMessage(main.Prefix+"§4Das Glas von Team §eGelb §4wurde zerstört!");
						e.setCancelled(false);
						QBW.Gelb.clear();
						main.yellowdead = true;
						return;
					}
				} else {
					e.setCancelled(true);
				}
			} else {
				// Any material not listed above also stays unbreakable outside the lobby.
				e.setCancelled(true);
				return;
			}	
			
		}
		
	}
	
}
