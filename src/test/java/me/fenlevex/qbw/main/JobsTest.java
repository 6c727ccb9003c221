/*
 * Checks the plugin's features end to end on the Harness server, one test per feature. Each test
 * sets up map positions, players or round flags, drives the plugin through fire, click, command
 * and tick, and asserts on what the mocks recorded: broadcasts, packets, spawned entities, block
 * changes, inventory contents and the static team lists and timers. Tests that need map positions
 * call setUpMap before onEnable.
 */
package me.fenlevex.qbw.main;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.util.Vector;
import org.junit.Test;

/** One test a job of ../shared/JOBS.md, in its order. */
public class JobsTest extends Harness {

	@Test
	public void job01_startPlacesVillagersAndGlassOnASetUpMap() {
		setUpMap();
		Entity stray = mock(Item.class);
		when(stray.getType()).thenReturn(EntityType.DROPPED_ITEM);
		Entity frame = mock(ItemFrame.class);
		when(frame.getType()).thenReturn(EntityType.ITEM_FRAME);
		entities.add(stray);
		entities.add(frame);
		// onEnable removes the dropped item but not the item frame, spawns one shop villager per
		// team and turns each glass position into stained glass.
		main.onEnable();
		verify(stray).remove();
		verify(frame, never()).remove();
		assertTrue(server.getMessenger().isOutgoingChannelRegistered(main, "BungeeCord"));
		assertEquals(4, spawned.size());
		// The four villagers are the first four spawned entities, named in the order Blau, Gruen,
		// Rot, Gelb.
		String[] names = { "§9SHOP", "§2SHOP", "§cSHOP", "§eSHOP" };
		for (int i = 0; i < 4; i++) {
			verify((Villager) spawned.get(i)).setCustomName(names[i]);
		}
		// The glass keys run in another order than the names; each is paired with the data value
		// set at its block.
		String[] glass = { "GlasBlau", "GlasRot", "GlasGruen", "GlasGelb" };
		byte[] data = { 11, 14, 13, 4 };
		for (int i = 0; i < 4; i++) {
			verify(block(glass[i])).setType(Material.STAINED_GLASS);
			verify(block(glass[i])).setData(data[i]);
		}
	}

	@Test
	public void job02_setupCommandsStoreThePlayersPosition() {
		Player p = player("Admin");
		when(p.hasPermission("QBW.setup")).thenReturn(true);
		// "Grün" and "Shop" are stored as "Gruen.shop", and "set Uhr 3" as "Uhr3"; every key gets
		// the fixed location from player().
		command(p, "setpos", "Grün", "Shop");
		assertTrue(command(p, "setspawn"));
		command(p, "setglas", "Rot");
		command(p, "set", "Uhr", "3");
		for (String key : new String[] { "Gruen.shop", "spawn", "GlasRot", "Uhr3" }) {
			assertEquals(new Location(world, 5, 70, 7, 90, 10), main.getSpecialLocation(key));
		}
		verify(p).sendMessage(main.Prefix + "§aDu hast Position §eGruen§a typ §eshop §agesetzt!");
		verify(p).sendMessage(main.Prefix + "§aDu hast Position §eUhr3 §agesetzt!");
	}

	@Test
	public void job03_lobbyJoinGivesKitSidebarAndTabTitle() {
		setUpMap();
		main.onEnable();
		CraftPlayer p = player("Anna");
		// With QBW.premium the join gives the display name the "§6" prefix checked below.
		when(p.hasPermission("QBW.premium")).thenReturn(true);
		fire(new PlayerJoinEvent(p, "joined"));
		verify(p).teleport(main.getSpawn());
		assertEquals(Material.BED, p.getInventory().getItem(0).getType());
		assertEquals("§cHub §7(Rechtsklick)", p.getInventory().getItem(8).getItemMeta().getDisplayName());
		verify(p).setHealth(20.0);
		verify(p).setFoodLevel(20);
		verify(p).setGameMode(GameMode.SURVIVAL);
		// Three chat packets from the join, and one header and footer packet; with one player
		// online the waiting broadcast counts 2 more.
		verify(p.getHandle().playerConnection, times(3)).sendPacket(any(PacketPlayOutChat.class));
		verify(p.getHandle().playerConnection).sendPacket(any(PacketPlayOutPlayerListHeaderFooter.class));
		assertEquals("§6Anna", p.getDisplayName());
		assertTrue(said.contains("§7» §6Anna §7hat das Spiel betreten."));
		assertTrue(said.contains(main.Prefix + "§cEs wird noch auf §e2 §cSpieler gewartet."));
		verify(sidebar).setDisplayName("§6§lQBW");
		// The deep-stub sidebar returns the same score mock for the same name, so the score can be
		// verified here.
		verify(sidebar.getScore("§eStandard")).setScore(4);
		verify(sidebar.getScore("§b4x2")).setScore(1);
		verify(p).setScoreboard(board);
	}

	@Test
	public void job04_hubItemSendsThePlayerToTheLobbyServer() throws Exception {
		main.onEnable();
		Player p = player("Ben");
		when(p.getItemInHand()).thenReturn(new ItemStack(Material.SLIME_BALL));
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, BlockFace.SELF));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// DataOutputStream doesn't buffer, so two streams over one byte array write the same bytes
		// as one stream; the plugin's message must match them byte for byte.
		new DataOutputStream(bytes).writeUTF("Connect");
		new DataOutputStream(bytes).writeUTF("lobby");
		verify(p).sendPluginMessage(main, "BungeeCord", bytes.toByteArray());
	}

	@Test
	public void job05_teamPickerJoinsTheClickedTeam() {
		main.onEnable();
		Player p = player("Cem");
		when(p.getItemInHand()).thenReturn(new ItemStack(Material.BED));
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), mock(Block.class), BlockFace.UP));
		// The bed opens "Team"; slot 4 holds the item with durability 14, and clicking it is
		// cancelled and joins Rot.
		Inventory menu = opened(p);
		assertEquals("Team", menu.getTitle());
		assertEquals(Material.BARRIER, menu.getItem(8).getType());
		assertEquals(14, menu.getItem(4).getDurability());
		assertTrue(click(p, 4).isCancelled());
		assertEquals(java.util.Collections.singletonList(p), QBW.Rot);
		verify(p).sendMessage(main.Prefix + "§7Du bist Team §cRot §7beigetreten.");
	}

	@Test
	public void job06_thirdPlayerStartsTheRoundAfterThirtySeconds() {
		setUpMap();
		main.onEnable();
		Player a = join("A"), b = join("B"), c = join("C");
		// C has Rot before the countdown; A and B have no team.
		QBW.Rot.add(c);
		// After 15 of the 30 seconds the levels and the broadcast show 15.
		tick(15);
		verify(a).setLevel(15);
		assertTrue(said.contains(main.Prefix + "§7Die Runde startet in §e15 §7Sekunden."));
		tick(15);
		// At zero the teamless A and B go to Gelb in join order, C keeps Rot and is sent to its
		// spawn, the lobby kit is gone and all three are alive.
		assertEquals(java.util.Arrays.asList(a, b), QBW.Gelb);
		assertEquals("§cC", c.getDisplayName());
		verify(c).teleport(main.getLocation("Rot", "spawn"));
		verify(board.getTeam("00002Gelb")).addPlayer(a);
		assertFalse(main.Lobby);
		assertTrue(main.InGame);
		assertEquals(3, QBW.alive.size());
		assertNull(a.getInventory().getItem(0));
		// Ending a task shows only through the cancel stubs of getPendingTasks; cancelAllTasks on
		// the mock would remove nothing from tasks.
		assertEquals(2, tasks.size());
		verify(server.getScheduler(), never()).cancelAllTasks();
	}

	@Test
	public void job07_spawnersDropAndTeamTimesCountDown() {
		setUpMap();
		main.onEnable();
		CraftPlayer a = join("A");
		join("B");
		join("C");
		// tick(30) starts the round and tick(15) runs the spawners. With the intervals of 2, 7 and
		// 15 seconds from setUp, each of the four bronze positions drops 7 times (28), each silver
		// position twice (8), and Gold1 to Gold4 and Uhr1 to Uhr4 once each (4 and 4).
		tick(30);
		tick(15);
		verify(world, times(28)).dropItem(any(Location.class), argThat(i -> i.getType() == Material.CLAY_BRICK));
		verify(world, times(8)).dropItem(any(Location.class), argThat(i -> i.getType() == Material.IRON_INGOT));
		verify(world, times(4)).dropItem(any(Location.class), argThat(i -> i.getType() == Material.GOLD_INGOT));
		verify(world, times(4)).dropItem(any(Location.class), argThat(i -> "§eZEIT".equals(i.getItemMeta().getDisplayName())));
		// Team times lose one a second, 500 minus 15, shown on the fifth spawned entity, the first
		// armour stand.
		assertEquals(485, QBW.TimeBlue);
		verify((ArmorStand) spawned.get(4)).setCustomName("§eZeit:§c 485");
		// Three chat packets from the join plus one for each second of the round.
		verify(a.getHandle().playerConnection, times(3 + 15)).sendPacket(any(PacketPlayOutChat.class));
	}

	@Test
	public void job08_watchOnOwnGlassAddsTenSeconds() {
		main.onEnable();
		main.InGame = true;
		Player p = player("Dora");
		QBW.Blau.add(p);
		ItemStack watches = new ItemStack(Material.WATCH, 2);
		p.getInventory().setItem(3, watches);
		when(p.getItemInHand()).thenReturn(watches);
		// A watch on glass with data 11 adds 10 to Blau's time, 500 to 510, and takes one of the
		// two watches out of slot 3.
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, watches, block(Material.STAINED_GLASS, 11), BlockFace.UP));
		assertEquals(510, QBW.TimeBlue);
		assertEquals(1, p.getInventory().getItem(3).getAmount());
		// On data 14 neither any time nor the watch count changes.
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, watches, block(Material.STAINED_GLASS, 14), BlockFace.UP));
		assertEquals(java.util.Arrays.asList(510, 500), java.util.Arrays.asList(QBW.TimeBlue, QBW.TimeRed));
		assertEquals(1, p.getInventory().getItem(3).getAmount());
	}

	@Test
	public void job09_placedBlocksCanBeBrokenAgain() {
		main.onEnable();
		// Outside the lobby sandstone may be placed and broken again, while dirt may not be placed
		// at all.
		main.Lobby = false;
		Player p = player("Emil");
		Block b = block(Material.SANDSTONE, 0);
		assertFalse(fire(new BlockPlaceEvent(b, null, b, null, p, true)).isCancelled());
		assertFalse(fire(new BlockBreakEvent(b, p)).isCancelled());
		Block dirt = block(Material.DIRT, 0);
		assertTrue(fire(new BlockPlaceEvent(dirt, null, dirt, null, p, true)).isCancelled());
	}

	@Test
	public void job10_shopSellsBoughtGlassThatCanBePlaced() {
		startedRound();
		Player p = player("Finn");
		QBW.Gruen.add(p);
		// Five bricks in slot 0: slot 13 of "Blöcke" takes four of them, 5 down to 1, and puts the
		// glass into slot 1.
		p.getInventory().setItem(0, new ItemStack(Material.CLAY_BRICK, 5));
		Villager shop = mock(Villager.class);
		assertTrue(fire(new PlayerInteractEntityEvent(p, shop)).isCancelled());
		assertEquals("Shop", opened(p).getTitle());
		click(p, 9);
		assertEquals("Blöcke", opened(p).getTitle());
		click(p, 13);
		assertEquals(1, p.getInventory().getItem(0).getAmount());
		ItemStack glass = p.getInventory().getItem(1);
		assertEquals(Material.STAINED_GLASS, glass.getType());
		// The placed block copies the bought glass's type and data.
		Block placed = block(glass.getType(), glass.getDurability());
		assertFalse(fire(new BlockPlaceEvent(placed, null, placed, glass, p, true)).isCancelled());
		// Slot 17 goes back to "Shop" and slot 10 opens "Rüstung", whose armour in slot 9 is dyed
		// 7, 138, 46 for a Gruen player.
		click(p, 17);
		click(p, 10);
		assertEquals("Rüstung", opened(p).getTitle());
		assertEquals(Color.fromRGB(7, 138, 46), ((LeatherArmorMeta) opened(p).getItem(9).getItemMeta()).getColor());
	}

	@Test
	public void job11_chatLineReadsNameColonMessage() {
		main.onEnable();
		Player p = player("Gina");
		p.setDisplayName("§8Gina");
		// The message holds "%", so the format must take it as an argument; filled like a chat
		// line, with display name and message, it reads name, colon, message.
		AsyncPlayerChatEvent chat = fire(new AsyncPlayerChatEvent(true, p, "zu 100% sicher", new HashSet<Player>()));
		assertEquals("§8Gina§8: §rzu 100% sicher", String.format(chat.getFormat(), p.getDisplayName(), chat.getMessage()));
	}

	@Test
	public void job12_motdFollowsTheRoundState() throws Exception {
		main.onEnable();
		ServerListPingEvent ping = new ServerListPingEvent(java.net.InetAddress.getLoopbackAddress(), "", 0, 8);
		assertEquals("§aLobby", fire(ping).getMotd());
		main.InGame = true;
		assertEquals("§cIngame", fire(ping).getMotd());
	}

	@Test
	public void job13_lastTeamStandingWinsAndTheServerRestarts() {
		startedRound();
		// Rot is out before C dies, with reddead set and its list cleared, so A's kill leaves Blau
		// as the last team.
		Player a = inTeam("A", QBW.Blau, "§9"), b = inTeam("B", QBW.Blau, "§9"), c = inTeam("C", QBW.Rot, "§c");
		main.reddead = true;
		QBW.Rot.clear();
		when(c.getKiller()).thenReturn(a);
		PlayerDeathEvent death = fire(new PlayerDeathEvent(c, new ArrayList<ItemStack>(), 0, ""));
		assertEquals(main.Prefix + "§cC §7 wurde von §9A §7getötet!", death.getDeathMessage());
		assertFalse(QBW.alive.contains(c));
		assertTrue(said.contains(main.Prefix + "§9Blau §7hat die Runde gewonnen!"));
		// The win also clears Blau's list.
		assertTrue(QBW.Blau.isEmpty());
		// The restart counts down from QBW.countdown, 10: after 8 seconds B's level shows 2, at 9
		// C gets the BungeeCord message and at 10 the server shuts down.
		tick(8);
		verify(b).setLevel(2);
		assertTrue(said.contains(main.Prefix + "§7Der Server startet in §c2 §7Sekunden neu."));
		verify(a, never()).sendPluginMessage(any(), anyString(), any());
		tick(1);
		verify(c).sendPluginMessage(eq(main), eq("BungeeCord"), any());
		verify(server, never()).shutdown();
		tick(1);
		verify(server).shutdown();
	}

	@Test
	public void job14_quitLeavesEveryListAndNamesTheLastPlayer() {
		startedRound();
		Player a = inTeam("A", QBW.Blau, "§9"), b = inTeam("B", QBW.Rot, "§c");
		// B leaves Rot, online and alive; A, left alone, is named winner and Blau wins.
		fire(new PlayerQuitEvent(b, "left"));
		assertFalse(QBW.Rot.contains(b) || QBW.online.contains(b) || QBW.alive.contains(b));
		assertTrue(said.contains(main.Prefix + "§cB§7 hat die Runde verlassen."));
		verify(a).sendMessage(main.Prefix + "§aA §7ist der Gewinner der Runde.");
		assertTrue(said.contains(main.Prefix + "§7Team §9Blau §7hat die Runde gewonnen."));
		assertTrue(main.over);
	}

	@Test
	public void job15_respawnAtTheTeamSpawnOrAsSpectator() {
		setUpMap();
		main.onEnable();
		main.InGame = true;
		Player p = player("Hugo"), q = player("Ida");
		QBW.Gelb.add(p);
		// A Gelb player respawns at Gelb's spawn; a player in no team is also made a spectator.
		assertEquals(main.getLocation("Gelb", "spawn"), fire(new PlayerRespawnEvent(p, null, false)).getRespawnLocation());
		assertEquals(main.getLocation("Rot", "spawn"), fire(new PlayerRespawnEvent(q, null, false)).getRespawnLocation());
		verify(q).setGameMode(GameMode.SPECTATOR);
	}

	@Test
	public void job16_armourStandsCannotBeUsed() {
		main.onEnable();
		assertTrue(fire(new PlayerInteractAtEntityEvent(player("Jan"), mock(ArmorStand.class), new Vector())).isCancelled());
	}

	@Test
	public void job17_lobbyPreventsDamageHungerAndDrops() {
		main.onEnable();
		Player p = player("Kai");
		assertTrue(fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 4.0)).isCancelled());
		assertTrue(fire(new FoodLevelChangeEvent(p, 10)).isCancelled());
		assertTrue(fire(new PlayerDropItemEvent(p, mock(Item.class))).isCancelled());
		// Once the lobby ends damage goes through again.
		main.Lobby = false;
		assertFalse(fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 4.0)).isCancelled());
	}

	@Test
	public void job18_updateNoticeForAnotherVersionOnly() throws Exception {
		setUpMap();
		main.onEnable();
		File latest = File.createTempFile("qbw", ".txt");
		latest.deleteOnExit();
		// Read through a file: URI; the scheduler stubs run the check at once, so it is done when
		// fire returns.
		cfg.set("UpdateURL", latest.toURI().toString());
		Player p = player("Lea");
		when(p.hasPermission("QBW.setup")).thenReturn(true);
		// "1.1" brings no message, matching QBW.version; "1.2" differs and is announced.
		Files.write(latest.toPath(), "1.1\n".getBytes());
		fire(new PlayerJoinEvent(p, ""));
		verify(p, never()).sendMessage(contains("1.1"));
		Files.write(latest.toPath(), "1.2\n".getBytes());
		fire(new PlayerJoinEvent(p, ""));
		verify(p).sendMessage(contains("1.2"));
	}

	@Test
	public void job19_stopBreaksPlacedBlocksAndRemovesStrayEntities() {
		setUpMap();
		Entity stray = mock(Villager.class);
		when(stray.getType()).thenReturn(EntityType.VILLAGER);
		entities.add(stray);
		Block placed = mock(Block.class);
		main.placedblocks.add(placed);
		// onDisable without any onEnable: the one placed block breaks naturally and the stray
		// villager is removed.
		main.onDisable();
		verify(placed).breakNaturally();
		verify(stray).remove();
	}
}
