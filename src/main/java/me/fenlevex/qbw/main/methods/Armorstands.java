/*
 * Puts a floating, nameplate-only countdown label above each of four configured glass locations,
 * one per team. Once a second it refreshes each label and every team member's action bar. Each
 * call to update spawns four new armor stands and schedules one more repeating task. The label
 * text comes from main's per-team time fields and dead flags, which this code only reads. The
 * listener also blocks players from right-clicking any armor stand.
 */
package me.fenlevex.qbw.main.methods;

import me.fenlevex.qbw.main.QBW;
import me.fenlevex.qbw.main.apis.TitlesAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class Armorstands implements Listener
{
	public static QBW main;
	public Armorstands(QBW main)
	{
		this.main = main;
		
	}
	/**
	 * Runs last and skips events that are already cancelled, so it overrides earlier handlers. It
	 * cancels every right-click at an armor stand, not only on these labels, so players cannot
	 * take or swap items on the invisible stands.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onrightclick(PlayerInteractAtEntityEvent e) 
	{
		if (e.getRightClicked() instanceof ArmorStand) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * The locations are looked up before any spawning, so main.getSpecialLocation must already
	 * return a location with a loaded world for all four keys.
	 */
	public static void update()
	{
		//Tabellen locations
		Location glassBlue = main.getSpecialLocation("GlasBlau");
		Location glassRed = main.getSpecialLocation("GlasRot");
		Location glassGelb = main.getSpecialLocation("GlasGelb");
		Location glassGruen = main.getSpecialLocation("GlasGruen");
		//Blauer Timer
		String world = glassBlue.getWorld().getName();
		// Only world, x, y and z are copied into the new Location, so any yaw and pitch of the
		// stored spot are dropped.
		double x = glassBlue.getX();
		// Lifting the spawn point by half a block keeps the small stand, and so its name, above
		// the glass block.
		double y = glassBlue.getY() + 0.5;
		double z = glassBlue.getZ();
		final Location loc = new Location(Bukkit.getWorld(world), x, y, z);
		final ArmorStand BlauerTimer = (ArmorStand) loc.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
		// With gravity turned off the stand stays in the air at its spawn point. Making the body
		// invisible while keeping the custom name visible leaves only the text floating.
		BlauerTimer.setGravity(false);
		BlauerTimer.setCustomName("§eZeit:§c " + main.TimeBlue);
		BlauerTimer.setVisible(false);
		BlauerTimer.setCustomNameVisible(true);
		BlauerTimer.setSmall(true);
		//roter Timer
		String world2 = glassRed.getWorld().getName();
		double x2 = glassRed.getX();
		double y2 = glassRed.getY() + 0.5;
		double z2 = glassRed.getZ();
		final Location loc2 = new Location(Bukkit.getWorld(world2), x2, y2, z2);
		final ArmorStand RoterTimer = (ArmorStand) loc2.getWorld().spawnEntity(loc2, EntityType.ARMOR_STAND);
		RoterTimer.setGravity(false);
		RoterTimer.setCustomName("§eZeit:§c " + main.TimeRed);
		RoterTimer.setVisible(false);
		RoterTimer.setCustomNameVisible(true);
		RoterTimer.setSmall(true);
		//Gelber Timer
		String world3 = glassGelb.getWorld().getName();
		double x3 = glassGelb.getX();
		double y3 = glassGelb.getY() + 0.5;
		double z3 = glassGelb.getZ();
		final Location loc3 = new Location(Bukkit.getWorld(world3), x3, y3, z3);
		final ArmorStand GelberTimer = (ArmorStand) loc3.getWorld().spawnEntity(loc3, EntityType.ARMOR_STAND);
		GelberTimer.setGravity(false);
		GelberTimer.setCustomName("§eZeit:§c " + main.TimeGelb);
		GelberTimer.setVisible(false);
		GelberTimer.setCustomNameVisible(true);
		GelberTimer.setSmall(true);
		//Grüner Timer
		String world4 = glassGruen.getWorld().getName();
		double x4 = glassGruen.getX();
		double y4 = glassGruen.getY() + 0.5;
		double z4 = glassGruen.getZ();
		final Location loc4 = new Location(Bukkit.getWorld(world4), x4, y4, z4);
		final ArmorStand GruenerTimer = (ArmorStand) loc4.getWorld().spawnEntity(loc4, EntityType.ARMOR_STAND);
		GruenerTimer.setGravity(false);
		GruenerTimer.setCustomName("§eZeit:§c " + main.TimeGruen);
		GruenerTimer.setVisible(false);
		GruenerTimer.setCustomNameVisible(true);
		GruenerTimer.setSmall(true);
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // A delay of 20 ticks and then a period of 20 ticks means the first refresh comes one
        // second after the call, and then one follows every second at the normal 20 ticks per
        // second.
        scheduler.scheduleSyncRepeatingTask(main, new Runnable()
        {
            @Override
            public void run() 
            {	
            	//Timer Display
            	if (main.bluedead)
            	{
            		BlauerTimer.setCustomName("§4VERNICHTET");
            	}
            	else
            	{
            		BlauerTimer.setCustomName("§eZeit:§c " + main.TimeBlue);
            	}
            	if (main.reddead)
            	{
            		RoterTimer.setCustomName("§4VERNICHTET");
            	}
            	else
            	{
            		RoterTimer.setCustomName("§eZeit:§c " + main.TimeRed);
            	}
            	if (main.yellowdead)
            	{
            		GelberTimer.setCustomName("§4VERNICHTET");
            	}
            	else
            	{
            		GelberTimer.setCustomName("§eZeit:§c " + main.TimeGelb);
            	}
            	if (main.greendead)
            	{
            		GruenerTimer.setCustomName("§4VERNICHTET");
            	}
            	else
            	{
            		GruenerTimer.setCustomName("§eZeit:§c " + main.TimeGruen);
            	}
            	//Actionbar Timer
            	for (Player all : main.online)
            	{
            		if (main.Blau.contains(all))
            		{
            		
            		}
            		
            	}
            	// Every team sees the same order: green, red, yellow, blue. Only the viewer's own
            	// time is coloured §6, and the others are §7. A member of main.Blau, for example,
            	// gets its own time last in gold.
            	for (Player all : main.Blau)
            	{
            		TitlesAPI.sendActionBar(all,"§2\u2588 §7" + main.TimeGruen + " §8| §c\u2588§7 " + main.TimeRed + " §8| §e\u2588 §7" + main.TimeGelb + " §8| §9\u2588 §6" + main.TimeBlue);
            	}
            	for (Player all : main.Gruen)
            	{
            		TitlesAPI.sendActionBar(all,"§2\u2588 §6" + main.TimeGruen + " §8| §c\u2588§7 " + main.TimeRed + " §8| §e\u2588 §7" + main.TimeGelb + " §8| §9\u2588 §7" + main.TimeBlue);
            	}
            	for (Player all : main.Gelb)
            	{
            		TitlesAPI.sendActionBar(all,"§2\u2588 §7" + main.TimeGruen + " §8| §c\u2588§7 " + main.TimeRed + " §8| §e\u2588 §6" + main.TimeGelb + " §8| §9\u2588 §7" + main.TimeBlue);
            	}
            	for (Player all : main.Rot)
            	{
            		TitlesAPI.sendActionBar(all,"§2\u2588 §7" + main.TimeGruen + " §8| §c\u2588§6 " + main.TimeRed + " §8| §e\u2588 §7" + main.TimeGelb + " §8| §9\u2588 §7" + main.TimeBlue);
            	}
            }
        }, 20L, 20L);
		
	}

	
}
