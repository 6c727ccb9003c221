/*
 * Turns clicks in the shop window into navigation to shop category windows. One Bukkit listener
 * method handles every InventoryClickEvent. A click outside any window closes the player's open
 * inventory, and clicks with no item or no item meta are ignored. Only clicks inside an inventory
 * titled "Shop" are acted on: the click is cancelled, the clicked item's material picks a
 * category, the current view is closed, and a fresh 27-slot inventory built with StackManager is
 * opened. Every category window shares one layout: filler panes in the top and bottom rows, goods
 * from slot 9 onward, and a barrier labelled "Zurück" in slot 17.
 */
package me.fenlevex.qbw.main.villager;

import java.util.ArrayList;
import java.util.List;

import me.fenlevex.qbw.main.QBW;
import me.fenlevex.qbw.main.StackManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps no per-click state. Each call rebuilds its category inventory and every item stack from
 * scratch, so nothing built for one click is reused for another.
 */
public class ClickEventListener implements Listener {

    /**
     * Static, so the constructor's assignment sets one value for the whole class. Constructing a
     * second listener replaces the plugin reference seen through every instance.
     */
    public static QBW main;

    public ClickEventListener(QBW main) {
        // Writes the static field through this, which Java allows as instance-qualified access to
        // a static member.
        this.main = main;
    }

    /**
     * Bukkit calls this for every inventory click on the server, not only in shop windows. The
     * guards below therefore return early for anything that is not a click on a real item, and
     * they leave such events uncancelled.
     */
    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        // The clicking entity is cast to Player because openInventory and the team-set lookups
        // further down use it as a player.
        Player p = (Player) e.getWhoClicked();
        // getClickedInventory is null when the click lands outside any inventory window. In that
        // case the player's open inventory is closed, whether or not it is the shop.
        if(e.getClickedInventory() == null) {
            e.getWhoClicked().closeInventory();
            return;
        }
        // Only the top inventory of the open view is checked here; the click itself may still come
        // from the player's own bottom inventory.
        if(p.getOpenInventory().getTopInventory() == null){
            return;
        }
        if(e.getClickedInventory() == null) {
            return;
        }
        // A slot with nothing in it can report a null current item, and such clicks end here.
        if(e.getCurrentItem() == null) {
            return;
        }
        // An empty slot usually comes through as AIR, whose getItemMeta is null, so this stops
        // clicks on blank slots from reaching the material checks below.
        if(e.getCurrentItem().getItemMeta() == null){
            return;
        }
        // Matching is by inventory title. A click in the player's own inventory while the shop is
        // open has a different clicked inventory, so it is neither cancelled nor handled. Clicks
        // in the category windows opened below also fail this test and pass through with no
        // effect.
        if(e.getClickedInventory().getName().equals("Shop")) {
            // Cancelling before the material checks blocks every click inside the shop. That
            // includes items whose material matches none of the seven branches; those clicks leave
            // the shop open and unchanged.
            e.setCancelled(true);
            // The clicked item's material picks the category: sandstone, chest, bow, pork, stone
            // pickaxe, gold sword or chainmail chestplate. Each branch runs the same steps in
            // order: close the view, create the inventory, fill it, then open it.
            if(e.getCurrentItem().getType() == Material.SANDSTONE) {
                // The shop view is closed first, and the new window takes its place through
                // p.openInventory at the end of the branch.
                e.getView().close();
                // A null holder gives an inventory with no owner. Size 27 means three rows of
                // nine, slots 0 to 26, and the title is what getName returns for clicks made in it
                // later.
                Inventory inv = Bukkit.createInventory(null, 27, "Blöcke");
                // One filler stack is reused for all eighteen border slots (0 to 8 and 18 to 26),
                // and setItem places it in each of them.
                ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
                ItemStack Sandstone = StackManager.Stack("§e2 Sandstein", Material.SANDSTONE, "§71 Bronze", 2, (short) 2);
                ItemStack EnderStone = StackManager.Stack("§e3 Enderstein", Material.ENDER_STONE, "§77 Bronze", 1, (short) 0);
                ItemStack EisenBlock = StackManager.Stack("§eEisenblock", Material.IRON_BLOCK, "§73 Eisen", 1, (short) 0);
                ItemStack GlowBlock = StackManager.Stack("§eGlowstone", Material.GLOWSTONE, "§715 Bronze", 4, (short) 0);
                ItemStack GlassBlock = StackManager.Stack("§eGlas", Material.GLASS, "§74 Bronze", 1, (short) 0);
                ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
                // The top row, slots 0 to 8, is all filler, and the bottom row gets the same
                // further down. The middle row, slots 9 to 17, holds the goods from the left and
                // the back barrier at its right end.
                inv.setItem(0, black);
                inv.setItem(1, black);
                inv.setItem(2, black);
                inv.setItem(3, black);
                inv.setItem(4, black);
                inv.setItem(5, black);
                inv.setItem(6, black);
                inv.setItem(7, black);
                inv.setItem(8, black);
                // Five goods fill slots 9 to 13, which leaves slots 14 to 16 empty.
                inv.setItem(9, Sandstone);
                inv.setItem(10, EnderStone);
                inv.setItem(11, EisenBlock);
                inv.setItem(12, GlowBlock);
                inv.setItem(13, GlassBlock);
                // Slot 17, the last slot of the middle row, holds the barrier in every category
                // window this method builds.
                inv.setItem(17, Back);
                inv.setItem(18, black);
                inv.setItem(19, black);
                inv.setItem(20, black);
                inv.setItem(21, black);
                inv.setItem(22, black);
                inv.setItem(23, black);
                inv.setItem(24, black);
                inv.setItem(25, black);
                inv.setItem(26, black);
                // The inventory is opened only after every slot is set, so the player sees it
                // complete.
                p.openInventory(inv);
            }else if(e.getCurrentItem().getType() == Material.CHEST) {
            // Each later branch repeats the sandstone branch's pattern with its own title and
            // goods. The filler and back stacks are rebuilt inside every branch rather than
            // shared.
            e.getView().close();
            Inventory inv = Bukkit.createInventory(null, 27, "Kisten");
            ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
            ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
            ItemStack Chest = StackManager.Stack("§eKiste", Material.CHEST, "§7Kosten: 1 Silber", 1, (short) 0);
            ItemStack Enderchest = StackManager.Stack("§eEnderkiste", Material.ENDER_CHEST, "§7Kosten: 1 Gold", 1, (short) 0);
            // The barrier is placed before the border here. Order does not matter, because each
            // slot index in this branch is written exactly once.
            inv.setItem(17, Back);
            inv.setItem(0, black);
            inv.setItem(1, black);
            inv.setItem(2, black);
            inv.setItem(3, black);
            inv.setItem(4, black);
            inv.setItem(5, black);
            inv.setItem(6, black);
            inv.setItem(7, black);
            inv.setItem(8, black);
            // Only two goods sit in this window, at slots 9 and 10, so slots 11 to 16 stay empty.
            inv.setItem(9, Chest);
            inv.setItem(10, Enderchest);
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
        }else if(e.getCurrentItem().getType() == Material.BOW) {
            e.getView().close();
            Inventory inv = Bukkit.createInventory(null, 27, "Bögen");
            ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
            ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
            ItemStack Bogen = StackManager.Stack("§b§oBogen Lvl 1", Material.BOW, "§7Kosten: 3 Gold", 1, (short) 0);
            // addEnchantment checks that the enchantment fits the item. Infinity on a bow passes;
            // an unfit pairing would throw IllegalArgumentException and end the handler before any
            // window opens.
            Bogen.addEnchantment(Enchantment.ARROW_INFINITE, 1);
            // Reads the meta after the enchantment was added and writes it back onto the same
            // stack. Every enchanted good in this method follows the same read-after-enchant
            // order.
            Bogen.setItemMeta(Bogen.getItemMeta());
            // Bow levels add enchantments cumulatively: level 1 has ARROW_INFINITE, level 2 adds
            // ARROW_DAMAGE, and level 3 adds ARROW_KNOCKBACK, each at level 1.
            ItemStack Bogen2 = StackManager.Stack("§b§oBogen Lvl 2", Material.BOW, "§7Kosten: 7 Gold", 1, (short) 0);
            Bogen2.addEnchantment(Enchantment.ARROW_INFINITE, 1);
            Bogen2.addEnchantment(Enchantment.ARROW_DAMAGE, 1);
            Bogen2.setItemMeta(Bogen2.getItemMeta());
            ItemStack Bogen3 = StackManager.Stack("§b§oBogen Lvl 3", Material.BOW, "§7Kosten: 13 Gold", 1, (short) 0);
            Bogen3.addEnchantment(Enchantment.ARROW_INFINITE, 1);
            Bogen3.addEnchantment(Enchantment.ARROW_DAMAGE, 1);
            Bogen3.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
            Bogen3.setItemMeta(Bogen3.getItemMeta());
            // The arrow is the fourth good, at slot 12, and carries no enchantment.
            ItemStack Pfeil = StackManager.Stack("§b§oPfeil", Material.ARROW, "§7Kosten: 1 Gold", 1, (short) 0);
            inv.setItem(17, Back);
            inv.setItem(0, black);
            inv.setItem(1, black);
            inv.setItem(2, black);
            inv.setItem(3, black);
            inv.setItem(4, black);
            inv.setItem(5, black);
            inv.setItem(6, black);
            inv.setItem(7, black);
            inv.setItem(8, black);
            inv.setItem(9, Bogen);
            inv.setItem(10, Bogen2);
            inv.setItem(11, Bogen3);
            inv.setItem(12, Pfeil);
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
        }else if(e.getCurrentItem().getType() == Material.PORK) {
            e.getView().close();
            Inventory inv = Bukkit.createInventory(null, 27, "Nahrung");
            ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
            ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
            ItemStack Apple = StackManager.Stack("§b§oApfel", Material.APPLE, "§7Kosten: 1 Bronze", 1, (short) 0);
            // The shop icon that opens this window is PORK, while the good offered here is
            // GRILLED_PORK, so the two materials differ.
            ItemStack Schweinefleisch = StackManager.Stack("§b§oSchweinefleisch", Material.GRILLED_PORK, "§7Kosten: 2 Bronze", 1, (short) 0);
            ItemStack Kuchen = StackManager.Stack("§b§oKuchen", Material.CAKE, "§7Kosten: 1 Silber", 1, (short) 0);
            ItemStack Goldapfel = StackManager.Stack("§b§oGoldapfel", Material.GOLDEN_APPLE, "§7Kosten: 2 Gold", 1, (short) 0);
            inv.setItem(17, Back);
            inv.setItem(0, black);
            inv.setItem(1, black);
            inv.setItem(2, black);
            inv.setItem(3, black);
            inv.setItem(4, black);
            inv.setItem(5, black);
            inv.setItem(6, black);
            inv.setItem(7, black);
            inv.setItem(8, black);
            inv.setItem(9, Apple);
            inv.setItem(10, Schweinefleisch);
            inv.setItem(11, Kuchen);
            inv.setItem(12, Goldapfel);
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
        }else if(e.getCurrentItem().getType() == Material.STONE_PICKAXE) {
            e.getView().close();
            Inventory inv = Bukkit.createInventory(null, 27, "Spitzhacken");
            ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
            ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
            // The wooden and stone picks both get DIG_SPEED 1 and DURABILITY 1. The iron pick
            // raises DIG_SPEED to 3, still within the range addEnchantment accepts for a pickaxe.
            ItemStack Holzhacke = StackManager.Stack("§b§oHolzhacke", Material.WOOD_PICKAXE, "§7Kosten: 4 Bronze", 1, (short) 0);
            Holzhacke.addEnchantment(Enchantment.DIG_SPEED, 1);
            Holzhacke.addEnchantment(Enchantment.DURABILITY, 1);
            Holzhacke.setItemMeta(Holzhacke.getItemMeta());
            ItemStack Steinhacke = StackManager.Stack("§b§oSteinhacke", Material.STONE_PICKAXE, "§7Kosten: 2 Silber", 1, (short) 0);
            Steinhacke.addEnchantment(Enchantment.DIG_SPEED, 1);
            Steinhacke.addEnchantment(Enchantment.DURABILITY, 1);
            Steinhacke.setItemMeta(Steinhacke.getItemMeta());
            ItemStack Eisenhacke = StackManager.Stack("§b§oEisenhacke", Material.IRON_PICKAXE, "§7Kosten: 1 Gold", 1, (short) 0);
            Eisenhacke.addEnchantment(Enchantment.DIG_SPEED, 3);
            Eisenhacke.addEnchantment(Enchantment.DURABILITY, 1);
            Eisenhacke.setItemMeta(Eisenhacke.getItemMeta());
            inv.setItem(17, Back);
            inv.setItem(0, black);
            inv.setItem(1, black);
            inv.setItem(2, black);
            inv.setItem(3, black);
            inv.setItem(4, black);
            inv.setItem(5, black);
            inv.setItem(6, black);
            inv.setItem(7, black);
            inv.setItem(8, black);
            inv.setItem(9, Holzhacke);
            inv.setItem(10, Steinhacke);
            inv.setItem(11, Eisenhacke);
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
        }else if(e.getCurrentItem().getType() == Material.GOLD_SWORD) {
            e.getView().close();
            Inventory inv = Bukkit.createInventory(null, 27, "Waffen");
            ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
            ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
            // The stick is built directly rather than through StackManager.Stack: its display name
            // and a one-entry lore list are set on the meta, and the meta is then stored on the
            // stack. KNOCKBACK is added afterwards with addUnsafeEnchantment, which skips the
            // item-type check that addEnchantment makes and that a stick would fail.
            ItemStack stickItem = new ItemStack(Material.STICK, 1, (short) 0);
            ItemMeta stickMeta = stickItem.getItemMeta();
            stickMeta.setDisplayName("§b§oKnüppel");
            List<String> lore = new ArrayList<>();
            lore.add("§7Kosten: 8 Bronze");
            stickMeta.setLore(lore);
            stickItem.setItemMeta(stickMeta);
            // The enchantment is added after setItemMeta. Swapping these two lines would let the
            // meta set just above replace it.
            stickItem.addUnsafeEnchantment(Enchantment.KNOCKBACK, 1);
            // The two gold sword levels differ only in DAMAGE_ALL, 1 then 2. The iron sword keeps
            // level 2 and adds KNOCKBACK 1, which addEnchantment accepts on a sword.
            ItemStack Goldschwert1 = StackManager.Stack("§b§oGoldschwert Lvl 1", Material.GOLD_SWORD, "§7Kosten: 1 Silber", 1, (short) 0);
            Goldschwert1.addEnchantment(Enchantment.DAMAGE_ALL,1);
            Goldschwert1.addEnchantment(Enchantment.DURABILITY,1);
            Goldschwert1.setItemMeta(Goldschwert1.getItemMeta());
            ItemStack Goldschwert2 = StackManager.Stack("§b§oGoldschwert Lvl 2", Material.GOLD_SWORD, "§7Kosten: 3 Silber", 1, (short) 0);
            Goldschwert2.addEnchantment(Enchantment.DAMAGE_ALL,2);
            Goldschwert2.addEnchantment(Enchantment.DURABILITY,1);
            Goldschwert2.setItemMeta(Goldschwert2.getItemMeta());
            ItemStack Eisenschwert1 = StackManager.Stack("§b§oEisenschwert", Material.IRON_SWORD, "§7Kosten: 5 Gold", 1, (short) 0);
            Eisenschwert1.addEnchantment(Enchantment.DAMAGE_ALL,2);
            Eisenschwert1.addEnchantment(Enchantment.DURABILITY,1);
            Eisenschwert1.addEnchantment(Enchantment.KNOCKBACK,1);
            Eisenschwert1.setItemMeta(Eisenschwert1.getItemMeta());
            // Goods fill slots 9 to 12 before the border is laid, and each slot is still written
            // once.
            inv.setItem(9, stickItem);
            inv.setItem(10, Goldschwert1);
            inv.setItem(11, Goldschwert2);
            inv.setItem(12, Eisenschwert1);
            inv.setItem(17, Back);
            inv.setItem(0, black);
            inv.setItem(1, black);
            inv.setItem(2, black);
            inv.setItem(3, black);
            inv.setItem(4, black);
            inv.setItem(5, black);
            inv.setItem(6, black);
            inv.setItem(7, black);
            inv.setItem(8, black);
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
        }else if(e.getCurrentItem().getType() == Material.CHAINMAIL_CHESTPLATE) {
            e.getView().close();
            Inventory inv = Bukkit.createInventory(null, 27, "Rüstung");
            ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short) 15);
            // Team membership is tested with four separate ifs, not else-if. A player in more than
            // one set gets the leather pieces from the last matching check in slots 9 to 11,
            // because each check overwrites them. A player in none of the four sets sees those
            // slots empty.
            if(QBW.Gruen.contains(p)) {
                // The three trailing int arguments to colorArmor are the only thing that changes
                // between the four team blocks; name, lore, data value and enchantments are
                // identical in each.
                ItemStack helm = StackManager.colorArmor("Lederhelm", Material.LEATHER_HELMET, "§7Kosten: 1 Bronze", 1, (short) 0, 7, 138, 46);
                helm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                helm.addEnchantment(Enchantment.DURABILITY, 1);
                helm.setItemMeta(helm.getItemMeta());
                ItemStack hose = StackManager.colorArmor("Lederhose", Material.LEATHER_LEGGINGS, "§7Kosten: 1 Bronze", 1, (short) 0, 7, 138, 46);
                hose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                hose.addEnchantment(Enchantment.DURABILITY, 1);
                hose.setItemMeta(hose.getItemMeta());
                ItemStack schuhe = StackManager.colorArmor("Lederschuhe", Material.LEATHER_BOOTS, "§7Kosten: 1 Bronze", 1, (short) 0, 7, 138, 46);
                schuhe.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                schuhe.addEnchantment(Enchantment.DURABILITY, 1);
                schuhe.setItemMeta(schuhe.getItemMeta());
                inv.setItem(9, helm);
                inv.setItem(10, hose);
                inv.setItem(11, schuhe);
            }
            // Builds the same three pieces with this set's own trailing numbers and overwrites
            // slots 9 to 11 if the Gruen block already filled them.
            if(QBW.Rot.contains(p)) {
                ItemStack helm = StackManager.colorArmor("Lederhelm", Material.LEATHER_HELMET, "§7Kosten: 1 Bronze", 1, (short) 0, 228, 20, 20);
                helm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                helm.addEnchantment(Enchantment.DURABILITY, 1);
                helm.setItemMeta(helm.getItemMeta());
                ItemStack hose = StackManager.colorArmor("Lederhose", Material.LEATHER_LEGGINGS, "§7Kosten: 1 Bronze", 1, (short) 0, 228, 20, 20);
                hose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                hose.addEnchantment(Enchantment.DURABILITY, 1);
                hose.setItemMeta(hose.getItemMeta());
                ItemStack schuhe = StackManager.colorArmor("Lederschuhe", Material.LEATHER_BOOTS, "§7Kosten: 1 Bronze", 1, (short) 0, 228, 20, 20);
                schuhe.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                schuhe.addEnchantment(Enchantment.DURABILITY, 1);
                schuhe.setItemMeta(schuhe.getItemMeta());
                inv.setItem(9, helm);
                inv.setItem(10, hose);
                inv.setItem(11, schuhe);
            }
            if(QBW.Blau.contains(p)) {
                ItemStack helm = StackManager.colorArmor("Lederhelm", Material.LEATHER_HELMET, "§7Kosten: 1 Bronze", 1, (short) 0, 0, 0, 204);
                helm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                helm.addEnchantment(Enchantment.DURABILITY, 1);
                helm.setItemMeta(helm.getItemMeta());
                ItemStack hose = StackManager.colorArmor("Lederhose", Material.LEATHER_LEGGINGS, "§7Kosten: 1 Bronze", 1, (short) 0, 0, 0, 204);
                hose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                hose.addEnchantment(Enchantment.DURABILITY, 1);
                hose.setItemMeta(hose.getItemMeta());
                ItemStack schuhe = StackManager.colorArmor("Lederschuhe", Material.LEATHER_BOOTS, "§7Kosten: 1 Bronze", 1, (short) 0, 0, 0, 204);
                schuhe.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                schuhe.addEnchantment(Enchantment.DURABILITY, 1);
                schuhe.setItemMeta(schuhe.getItemMeta());
                inv.setItem(9, helm);
                inv.setItem(10, hose);
                inv.setItem(11, schuhe);
            }
            if(QBW.Gelb.contains(p)) {
                ItemStack helm = StackManager.colorArmor("Lederhelm", Material.LEATHER_HELMET, "§7Kosten: 1 Bronze", 1, (short) 0, 250, 255, 78);
                helm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                helm.addEnchantment(Enchantment.DURABILITY, 1);
                helm.setItemMeta(helm.getItemMeta());
                ItemStack hose = StackManager.colorArmor("Lederhose", Material.LEATHER_LEGGINGS, "§7Kosten: 1 Bronze", 1, (short) 0, 250, 255, 78);
                hose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                hose.addEnchantment(Enchantment.DURABILITY, 1);
                hose.setItemMeta(hose.getItemMeta());
                ItemStack schuhe = StackManager.colorArmor("Lederschuhe", Material.LEATHER_BOOTS, "§7Kosten: 1 Bronze", 1, (short) 0, 250, 255, 78);
                schuhe.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                schuhe.addEnchantment(Enchantment.DURABILITY, 1);
                schuhe.setItemMeta(schuhe.getItemMeta());
                inv.setItem(9, helm);
                inv.setItem(10, hose);
                inv.setItem(11, schuhe);
            }
            // The three chestplate levels do not depend on the team. PROTECTION_ENVIRONMENTAL
            // rises from 1 to 3 while DURABILITY stays at 1, and they sit after the leather pieces
            // in slots 12 to 14.
            ItemStack harnisch1 = StackManager.Stack("§b§oKettenbrust Lvl 1", Material.CHAINMAIL_CHESTPLATE, "§7Kosten: 1 Silber", 1, (short) 0);
            harnisch1.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            harnisch1.addEnchantment(Enchantment.DURABILITY, 1);
            harnisch1.setItemMeta(harnisch1.getItemMeta());
            ItemStack harnisch2 = StackManager.Stack("§b§oKettenbrust Lvl 2", Material.CHAINMAIL_CHESTPLATE, "§7Kosten: 3 Silber", 1, (short) 0);
            harnisch2.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
            harnisch2.addEnchantment(Enchantment.DURABILITY, 1);
            harnisch2.setItemMeta(harnisch2.getItemMeta());
            ItemStack harnisch3 = StackManager.Stack("§b§oKettenbrust Lvl 3", Material.CHAINMAIL_CHESTPLATE, "§7Kosten: 7 Silber", 1, (short) 0);
            harnisch3.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 3);
            harnisch3.addEnchantment(Enchantment.DURABILITY, 1);
            harnisch3.setItemMeta(harnisch3.getItemMeta());
            // The back stack is built after the goods here, but it still lands in slot 17 as in
            // every other category; slots 15 and 16 stay empty.
            ItemStack Back = StackManager.Stack("§cZurück", Material.BARRIER, "", 1, (short) 0);
            inv.setItem(12, harnisch1);
            inv.setItem(13, harnisch2);
            inv.setItem(14, harnisch3);
            inv.setItem(17, Back);
            inv.setItem(0, black);
            inv.setItem(1, black);
            inv.setItem(2, black);
            inv.setItem(3, black);
            inv.setItem(4, black);
            inv.setItem(5, black);
            inv.setItem(6, black);
            inv.setItem(7, black);
            inv.setItem(8, black);
            inv.setItem(18, black);
            inv.setItem(19, black);
            inv.setItem(20, black);
            inv.setItem(21, black);
            inv.setItem(22, black);
            inv.setItem(23, black);
            inv.setItem(24, black);
            inv.setItem(25, black);
            inv.setItem(26, black);
            // Clicks in this window come back to this method under the title "Rüstung", so they
            // pass the guards and then fail the "Shop" title test without effect.
            p.openInventory(inv);
        }
    }
 }
}
