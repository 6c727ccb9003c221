/*
 * Pins down the branches the job tests rest on: refused commands, refused or partial purchases,
 * the team cap, how teamless players are shared out when the countdown ends, an aborted countdown,
 * block rules, a team running out of time, and how deaths and quits in and out of a round end it
 * exactly once. Runs on the same Harness server, with shopper and pick as shortcuts into the shop
 * and team menus.
 */
package me.fenlevex.qbw.main;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.fenlevex.qbw.main.listeners.PlayerJoinListener;
import me.fenlevex.qbw.main.methods.Armorstands;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredListener;
import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends Harness {

	@Test
	public void freshInstallStartsWithoutPositionsAndRegistersEveryListener() {
		// Without positions onEnable spawns nothing; main has 18 distinct listener classes
		// registered.
		main.onEnable();
		assertTrue(spawned.isEmpty());
		Set<Class<?>> listeners = new HashSet<Class<?>>();
		for (RegisteredListener l : HandlerList.getRegisteredListeners(main)) {
			listeners.add(l.getListener().getClass());
		}
		assertEquals(18, listeners.size());
	}

	@Test
	public void setupCommandsRefuseWrongArgumentsAndMissingPermission() {
		Player p = player("Admin");
		when(p.hasPermission("QBW.setup")).thenReturn(true);
		command(p, "setpos", "Lila", "Spawn");
		verify(p).sendMessage(main.Prefix + "§e/setpos <Blau;Grün;Rot;Gelb> <Spawn;Bronze;Silber;Shop>");
		command(p, "set", "Gold", "5");
		verify(p).sendMessage(main.Prefix + "§7Korrekte Verwendung §c/set Gold <1;2;3;4>");
		command(p, "setglas");
		verify(p).sendMessage(main.Prefix + "§e/setglas <blau;rot;grün;gelb>");
		// Refused commands write nothing to the config.
		assertFalse(cfg.contains("Lila") || cfg.contains("Gold5"));
		Player guest = player("Gast");
		command(guest, "setpos", "Rot", "Spawn");
		command(guest, "set", "Uhr", "1");
		// Without QBW.setup both commands get the same refusal.
		verify(guest, times(2)).sendMessage(main.Prefix + "§cKeine Berechtigung.");
		assertFalse(cfg.contains("Rot") || cfg.contains("Uhr1"));
	}

	@Test
	public void purchaseTakesThePriceFromTheFirstStackOnly() {
		main.onEnable();
		main.InGame = true;
		Player p = shopper(Material.CLAY_BRICK, 7);
		// Seven bricks at slot 10: no brick is left and a stack of 3 bought items sits in slot 0.
		click(p, 10);
		assertFalse(p.getInventory().contains(Material.CLAY_BRICK));
		assertEquals(3, p.getInventory().getItem(0).getAmount());

		p = shopper(Material.CLAY_BRICK, 2);
		p.getInventory().setItem(5, new ItemStack(Material.CLAY_BRICK, 2));
		// Glass costs four bricks; two in slot 0 plus two in slot 5 are refused, since only the
		// first stack counts, and both stacks stay.
		click(p, 13);
		verify(p, times(2)).closeInventory();
		assertEquals(2, p.getInventory().getItem(0).getAmount());
		assertEquals(2, p.getInventory().getItem(5).getAmount());

		p = shopper(Material.IRON_INGOT, 1);
		// One iron ingot is too little for slot 12: nothing is bought and slot 1 stays empty.
		click(p, 12);
		verify(p, times(1)).closeInventory();
		assertEquals(1, p.getInventory().getItem(0).getAmount());
		assertNull(p.getInventory().getItem(1));

		click(p, 17);
		assertEquals("Shop", opened(p).getTitle());

		p = shopper(Material.CLAY_BRICK, 2);
		click(p, 17);
		click(p, 13);
		// Shop slot 13, then slot 10, uses up the two bricks and leaves grilled pork in slot 0.
		click(p, 10);
		assertEquals(Material.GRILLED_PORK, p.getInventory().getItem(0).getType());

		p = shopper(Material.CLAY_BRICK, 3);
		for (int slot = 1; slot < 36; slot++) {
			p.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
		}
		// With slots 1 to 35 full the purchase still takes one brick, 3 to 2, and the 2 sandstone
		// are dropped into the world.
		click(p, 9);
		assertEquals(2, p.getInventory().getItem(0).getAmount());
		verify(world).dropItem(any(), argThat(i -> i.getType() == Material.SANDSTONE && i.getAmount() == 2));
	}

	@Test
	public void teamPickerCapsTeamsAtTwoAndKnowsWhoChose() {
		main.onEnable();
		Player a = pick("A", 2);
		// Slot 2 is Blau; A's second click on it and a click on slot 3 leave Blau without a
		// duplicate and Gruen empty, so B fills Blau's two places and C is refused.
		click(a, 2);
		click(a, 3);
		Player b = pick("B", 2), c = pick("C", 2);
		assertTrue(QBW.Gruen.isEmpty());
		assertEquals(Arrays.asList(a, b), QBW.Blau);
		verify(c).sendMessage(main.Prefix + "§7Team §9Blau §7ist bereits voll.");
		fire(new PlayerInteractEvent(a, Action.RIGHT_CLICK_AIR, a.getItemInHand(), null, BlockFace.SELF));
		verify(a).sendMessage(main.Prefix + "§7Du hast dein Team bereits ausgewählt.");
		fire(new PlayerInteractEvent(c, Action.RIGHT_CLICK_AIR, c.getItemInHand(), null, BlockFace.SELF));
		// Slot 8 closes the picker; together with the refusal C's menu has closed twice, and C is
		// still in no team.
		click(c, 8);
		verify(c, times(2)).closeInventory();
		assertFalse(main.isInTeam(c));
	}

	@Test
	public void countdownSharesOutGelbGruenRotThenBlau() {
		setUpMap();
		main.onEnable();
		for (int i = 0; i < 7; i++) {
			fire(new PlayerJoinEvent(player("P" + i), ""));
		}
		// Seven teamless players are shared out two each to Gelb, Gruen and Rot in join order, so
		// the seventh is Blau's only member.
		tick(30);
		assertEquals(Arrays.asList(2, 2, 2, 1), Arrays.asList(QBW.Gelb.size(), QBW.Gruen.size(), QBW.Rot.size(), QBW.Blau.size()));
		assertEquals(players.subList(0, 2), QBW.Gelb);
		assertEquals(players.get(6), QBW.Blau.get(0));
	}

	@Test
	public void countdownAbortsBelowThreePlayers() {
		setUpMap();
		main.onEnable();
		Player a = join("A");
		join("B");
		Player c = join("C");
		tick(5);
		// C must also leave players, the list the server reports as online; the quit event alone
		// doesn't shrink it.
		players.remove(c);
		fire(new PlayerQuitEvent(c, ""));
		// With two left the next tick aborts: levels go back to 0, seconds to 30, the countdown's
		// task is cancelled and the lobby stays.
		tick(1);
		assertTrue(said.contains(main.Prefix + "§cEs sind nicht genügend Spieler online."));
		verify(a).setLevel(0);
		assertEquals(30, PlayerJoinListener.seconds);
		assertTrue(tasks.isEmpty());
		assertTrue(main.Lobby);
	}

	@Test
	public void blockRulesKeepTheMapAndTheOwnGlass() {
		main.onEnable();
		Player p = player("Ole");
		QBW.Rot.add(p);
		QBW.Gelb.add(player("Gelber"));
		Block sandstone = block(Material.SANDSTONE, 0);
		// In the lobby even sandstone can be neither placed nor broken.
		assertTrue(fire(new BlockPlaceEvent(sandstone, null, sandstone, null, p, true)).isCancelled());
		assertTrue(fire(new BlockBreakEvent(sandstone, p)).isCancelled());
		main.Lobby = false;
		// Outside the lobby sandstone that no player placed stays protected.
		assertTrue(fire(new BlockBreakEvent(sandstone, p)).isCancelled());
		// For a Rot player data 14 is its own glass and is refused; data 4 breaks Gelb's glass,
		// which clears Gelb and marks only yellowdead.
		assertTrue(fire(new BlockBreakEvent(block(Material.STAINED_GLASS, 14), p)).isCancelled());
		verify(p).sendMessage(main.Prefix + "§cDu kannst dein eigenes Glas nicht zerstören!");
		assertFalse(fire(new BlockBreakEvent(block(Material.STAINED_GLASS, 4), p)).isCancelled());
		assertTrue(said.contains(main.Prefix + "§4Das Glas von Team §eGelb §4wurde zerstört!"));
		assertTrue(QBW.Gelb.isEmpty() && main.yellowdead);
		assertFalse(main.reddead);
	}

	@Test
	public void teamWhoseTimeRunsOutIsOut() {
		setUpMap();
		main.onEnable();
		Player red = player("Rita");
		QBW.Rot.add(red);
		// Sets up the spawner task and the time stands without starting a round.
		main.startEco();
		Armorstands.update();
		// TimeRed 2: the first tick leaves 1, the second reaches 0 and puts Rot out, with its
		// stand, the sixth spawned entity, relabelled; a third tick keeps 0 and announces nothing
		// more.
		QBW.TimeRed = 2;
		tick(1);
		assertFalse(main.reddead);
		tick(1);
		assertTrue(said.contains(main.Prefix + "§7 Die Zeit für Team §cRot §7ist abgelaufen!"));
		assertTrue(main.reddead && QBW.Rot.isEmpty());
		verify((ArmorStand) spawned.get(5)).setCustomName("§4VERNICHTET");
		tick(1);
		assertEquals(0, QBW.TimeRed);
		assertEquals(1, said.size());
	}

	@Test
	public void deathWithoutKillerOrOfALivingTeamDecidesNothing() {
		startedRound();
		Player a = inTeam("A", QBW.Blau, "§9"), b = inTeam("B", QBW.Blau, "§9"), c = inTeam("C", QBW.Rot, "§c");
		inTeam("D", QBW.Rot, "§c");
		// Without a killer the message names only C, C stays in alive and nothing is broadcast.
		PlayerDeathEvent death = fire(new PlayerDeathEvent(c, new ArrayList<ItemStack>(), 0, ""));
		assertEquals(main.Prefix + "§cC§7 ist gestorben!", death.getDeathMessage());
		assertTrue(QBW.alive.contains(c));
		assertTrue(said.isEmpty());
		// With Blau out, A's death decides nothing while B lives; B's death leaves Rot the winner,
		// sets over and leaves one queued task.
		main.bluedead = true;
		QBW.Blau.clear();
		fire(new PlayerDeathEvent(a, new ArrayList<ItemStack>(), 0, ""));
		assertTrue(said.isEmpty());
		fire(new PlayerDeathEvent(b, new ArrayList<ItemStack>(), 0, ""));
		assertTrue(said.contains(main.Prefix + "§cRot §7hat die Runde gewonnen!"));
		assertTrue(main.over && tasks.size() == 1);
	}

	@Test
	public void joinDuringARoundStartsNoCountdown() {
		startedRound();
		inTeam("A", QBW.Blau, "§9");
		inTeam("B", QBW.Rot, "§c");
		join("C");
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void lastDeathWithEveryTeamOutEndsTheRoundOnce() {
		startedRound();
		Player a = inTeam("A", QBW.Gelb, "§e"), b = inTeam("B", QBW.Gelb, "§e");
		main.yellowdead = true;
		QBW.Gelb.clear();
		// With every team out, both deaths together still end the round once: three broadcasts and
		// a single task.
		fire(new PlayerDeathEvent(a, new ArrayList<ItemStack>(), 0, ""));
		fire(new PlayerDeathEvent(b, new ArrayList<ItemStack>(), 0, ""));
		assertEquals(3, said.size());
		assertEquals(1, tasks.size());
	}

	@Test
	public void lastQuitWithEveryTeamOutEndsTheRoundOnce() {
		startedRound();
		Player a = inTeam("A", QBW.Gelb, "§e"), b = inTeam("B", QBW.Gelb, "§e");
		main.yellowdead = true;
		QBW.Gelb.clear();
		// The same with a quit as the last step: two broadcasts and a single task.
		fire(new PlayerDeathEvent(a, new ArrayList<ItemStack>(), 0, ""));
		fire(new PlayerQuitEvent(b, ""));
		assertEquals(2, said.size());
		assertEquals(1, tasks.size());
	}

	@Test
	public void quitInTheLobbyDecidesNothing() {
		main.onEnable();
		Player a = inTeam("A", QBW.Blau, "§8");
		inTeam("B", QBW.Rot, "§8");
		// In the lobby only the leave line with the display name is broadcast; A leaves Blau and
		// over stays false.
		fire(new PlayerQuitEvent(a, ""));
		assertEquals(Arrays.asList("§7« §8A §7hat die Runde verlassen."), said);
		assertFalse(main.over || QBW.Blau.contains(a));
	}

	/** A player in a round with a currency stack in slot 0 and the "Blöcke" menu open. */
	Player shopper(Material currency, int amount) {
		// Each call makes a new mock named "Kunde"; the caller sets InGame.
		Player p = player("Kunde");
		p.getInventory().setItem(0, new ItemStack(currency, amount));
		fire(new PlayerInteractEntityEvent(p, mock(Villager.class)));
		click(p, 9);
		return p;
	}

	/** A lobby player who opens the team picker with the bed and clicks a slot. */
	Player pick(String name, int slot) {
		Player p = player(name);
		when(p.getItemInHand()).thenReturn(new ItemStack(Material.BED));
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, BlockFace.SELF));
		click(p, slot);
		return p;
	}
}
