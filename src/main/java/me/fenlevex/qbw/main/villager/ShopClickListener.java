/*
 * Runs the purchase logic behind a set of chest-menu shops. A click in a window whose title
 * matches one of seven category names is cancelled, and the clicked item decides which goods stack
 * is built and what it costs in bricks, iron ingots or gold ingots. Each purchase looks only at
 * the first stack of the currency material. It charges by shrinking or clearing that slot, or
 * closes the window when the stack is too small. Paying from a larger stack hands the goods out
 * through give, which drops overflow; paying with an exact stack clears the slot before adding. A
 * barrier item in any category calls backToShop, which rebuilds and opens the 27-slot main menu.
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
 * Bukkit listener; it has to be registered with the plugin manager for onshopclick to receive
 * inventory clicks. Its only state is the static plugin reference.
 */
public class ShopClickListener implements Listener{

    /**
     * Static, so it is shared by every instance. Each constructed listener overwrites the value
     * left by the previous one.
     */
    public static QBW main;

    /**
     * Stores the plugin handle in the static field through this; Java resolves that to the
     * class-wide field.
     */
    public ShopClickListener(QBW main) {
        this.main = main;
    }

    /**
     * Handles every inventory click on the server and picks the shop menu by the clicked
     * inventory's title. The menu blocks are separate if statements rather than an else-if chain,
     * but one inventory has one title, so at most one block runs per click. Inside a block, the
     * clicked item is matched first by material and, where several goods share a material, by
     * display name. A purchase then runs the same three-way payment check against the first
     * matching currency stack.
     */
    @SuppressWarnings("deprecation")
	@EventHandler
    public void onshopclick(InventoryClickEvent e) {
        // The clicker is cast straight to Player, so this handler relies on only players producing
        // inventory clicks.
        Player p = (Player) e.getWhoClicked();

        // A null clicked inventory means the click landed outside any inventory area, for example
        // outside the window. That closes the whole view instead of merely ignoring the click.
        if(e.getClickedInventory() == null) {
            e.getWhoClicked().closeInventory();
            return;
        }

        // Every branch below reads the player's own inventory and may close the open view, so an
        // absent top inventory ends handling here.
        if(p.getOpenInventory().getTopInventory() == null)
            return;

        if(e.getClickedInventory() == null)
            return;

        // A click on a slot with no item has nothing to buy.
        if(e.getCurrentItem() == null)
            return;

        // The display-name comparisons in the Rüstung, Bögen and Waffen menus call getDisplayName
        // on this meta. Stopping here keeps those calls off a null meta.
        if(e.getCurrentItem().getItemMeta() == null)
            return;

        // Block menu; everything here is paid for in bricks except the iron block.
        if(e.getClickedInventory().getName().equals("Blöcke")) {
            // Cancelling keeps the shown item in the menu and out of the cursor. The player gets a
            // separately built stack instead.
            e.setCancelled(true);

            // Sandstone costs 1 brick and yields 2 sandstone built with data value 2, the same
            // data value the main menu's sandstone icon uses.
            if(e.getCurrentItem().getType() == Material.SANDSTONE) {

                // first returns the lowest slot holding the material, or -1 if there is none. The
                // price must be covered by that one stack even if more bricks sit in later slots.
                int slot = p.getInventory().first(Material.CLAY_BRICK);

                // With no bricks at all nothing happens and the menu stays open; only the too-few
                // case below closes it.
                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                   // Three-way payment check used by every purchase. Above the price, the stack is
                   // reduced and the slot stays occupied. Exactly the price empties the slot.
                   // Anything less closes the view without charging. Example: 5 bricks → 4 remain
                   // and 2 sandstone are handed out.
                   if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        ItemStack x = StackManager.Stack("", Material.SANDSTONE, "", 2, (short)2);
                        give(p, x);
                   } else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot, null);
                        ItemStack x = StackManager.Stack("", Material.SANDSTONE, "", 2, (short)2);
                        p.getInventory().addItem(x);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.ENDER_STONE) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 7) {
                        item.setAmount(item.getAmount() - 7);
                        ItemStack x = StackManager.Stack("", Material.ENDER_STONE, "", 3, (short)0);
                        give(p, x);
                    } else if(item.getAmount() == 7) {
                        p.getInventory().setItem(slot, null);
                        ItemStack x = StackManager.Stack("", Material.ENDER_STONE, "", 3,(short)0);
                        p.getInventory().addItem(x);
                    }else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.IRON_BLOCK) {

                int slot = p.getInventory().first(Material.IRON_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 3) {
                        item.setAmount(item.getAmount() - 3);
                        ItemStack x = StackManager.Stack("",Material.IRON_BLOCK, "", 1, (short)0);
                        give(p, x);
                   } else if(item.getAmount() == 3) {
                        p.getInventory().setItem(slot, null);
                        ItemStack x = StackManager.Stack("",Material.IRON_BLOCK, "", 1, (short)0);
                        p.getInventory().addItem(x);
                    }else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.GLOWSTONE) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 15) {
                        item.setAmount(item.getAmount() - 15);
                        ItemStack x = StackManager.Stack("",Material.GLOWSTONE, "", 4, (short)0);
                        give(p, x);
                    }else if(item.getAmount() == 15) {
                        p.getInventory().setItem(slot, null);
                        ItemStack x = StackManager.Stack("",Material.GLOWSTONE, "", 4, (short)0);
                        p.getInventory().addItem(x);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.GLASS) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 4) {
                        item.setAmount(item.getAmount() - 4);
                        ItemStack x = StackManager.Stack("", Material.STAINED_GLASS, "", 1, (short)0);
                        give(p, x);
                    }else if (item.getAmount() == 4) {
                        p.getInventory().setItem(slot, null);
                        ItemStack x = StackManager.Stack("", Material.STAINED_GLASS, "", 1, (short)0);
                        p.getInventory().addItem(x);
                    }else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.BARRIER) {
                e.getView().close();
                backToShop(p);
            }
        }

        // Armour menu. All the possible goods are built on every click here, before the clicked
        // item is known, and the purchase branches below pick one of them.
        if(e.getClickedInventory().getName().equals("Rüstung")) {
            e.setCancelled(true);
            // colorArmor takes three extra int arguments after the data value; each team's three
            // pieces share the same triple, which sets them apart. Each piece gets protection 1
            // and unbreaking 1 through addEnchantment, which rejects enchantments or levels
            // invalid for the item.
            ItemStack helmrot = StackManager.colorArmor("Lederhelm", Material.LEATHER_HELMET, " ", 1, (short)0, 228, 20, 20);
            helmrot.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            helmrot.addEnchantment(Enchantment.DURABILITY,1);
            helmrot.setItemMeta(helmrot.getItemMeta());
            ItemStack hoserot = StackManager.colorArmor("Lederhose", Material.LEATHER_LEGGINGS, " ", 1, (short)0, 228, 20, 20);
            hoserot.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            hoserot.addEnchantment(Enchantment.DURABILITY,1);
            hoserot.setItemMeta(hoserot.getItemMeta());
            ItemStack schuherot = StackManager.colorArmor("Lederschuhe", Material.LEATHER_BOOTS, " ", 1, (short)0, 228, 20, 20);
            schuherot.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            schuherot.addEnchantment(Enchantment.DURABILITY,1);
            schuherot.setItemMeta(schuherot.getItemMeta());
            ItemStack Gruenhose = StackManager.colorArmor("Lederhose", Material.LEATHER_LEGGINGS, "§7Kosten: 1 Bronze", 1, (short)0, 7, 138, 46);
            Gruenhose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            Gruenhose.addEnchantment(Enchantment.DURABILITY, 1);
            Gruenhose.setItemMeta(Gruenhose.getItemMeta());
            ItemStack Gruenhelm = StackManager.colorArmor("Lederhelm", Material.LEATHER_HELMET, "§7Kosten: 1 Bronze", 1, (short)0, 7, 138, 46);
            Gruenhelm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            Gruenhelm.addEnchantment(Enchantment.DURABILITY, 1);
            Gruenhelm.setItemMeta(Gruenhelm.getItemMeta());
            ItemStack Gruenboots = StackManager.colorArmor("Lederschuhe", Material.LEATHER_BOOTS, "§7Kosten: 1 Bronze", 1, (short)0, 7, 138, 46);
            Gruenboots.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            Gruenboots.addEnchantment(Enchantment.DURABILITY, 1);
            Gruenboots.setItemMeta(Gruenboots.getItemMeta());
            //Blau
            ItemStack blauhelm = StackManager.colorArmor("Lederhelm",Material.LEATHER_HELMET,"§7Kosten: 1 Bronze",1,(short)0,0,0,204);
            // Blue set, built with the same name, lore, enchantments and structure as the green
            // set above and differing only in the three colour arguments.
            blauhelm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            blauhelm.addEnchantment(Enchantment.DURABILITY, 1);
            blauhelm.setItemMeta(blauhelm.getItemMeta());
            ItemStack blauhose = StackManager.colorArmor("Lederhose",Material.LEATHER_LEGGINGS,"§7Kosten: 1 Bronze",1,(short)0,0,0,204);
            blauhose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            blauhose.addEnchantment(Enchantment.DURABILITY, 1);
            blauhose.setItemMeta(blauhose.getItemMeta());
            ItemStack blauschuhe = StackManager.colorArmor("Lederschuhe",Material.LEATHER_BOOTS,"§7Kosten: 1 Bronze",1,(short)0,0,0,204);
            blauschuhe.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            blauschuhe.addEnchantment(Enchantment.DURABILITY, 1);
            blauschuhe.setItemMeta(blauschuhe.getItemMeta());
            //Blau Ende
            //Gelb
            ItemStack gelbhelm = StackManager.colorArmor("Lederhelm",Material.LEATHER_HELMET,"§7Kosten: 1 Bronze",1,(short)0,250,255,78);
            // Yellow set, following the same pattern as the sets above.
            gelbhelm.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            gelbhelm.addEnchantment(Enchantment.DURABILITY, 1);
            gelbhelm.setItemMeta(gelbhelm.getItemMeta());
            ItemStack gelbhose = StackManager.colorArmor("Lederhose",Material.LEATHER_LEGGINGS,"§7Kosten: 1 Bronze",1,(short)0,250,255,78);
            gelbhose.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            gelbhose.addEnchantment(Enchantment.DURABILITY, 1);
            gelbhose.setItemMeta(gelbhose.getItemMeta());
            ItemStack gelbschuhe = StackManager.colorArmor("Lederschuhe",Material.LEATHER_BOOTS,"§7Kosten: 1 Bronze",1,(short)0,250,255,78);
            gelbschuhe.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            gelbschuhe.addEnchantment(Enchantment.DURABILITY, 1);
            gelbschuhe.setItemMeta(gelbschuhe.getItemMeta());
            //Harnisch

            ItemStack harnisch1 = StackManager.Stack("§b§oKettenbrust Lvl 1", Material.CHAINMAIL_CHESTPLATE, "§7Kosten: 1 Silber", 1, (short) 0);
            // Tier 1 chestplate: protection 1 and unbreaking 1, priced at 1 iron ingot in the
            // branch that matches its name.
            harnisch1.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            harnisch1.addEnchantment(Enchantment.DURABILITY, 1);
            harnisch1.setItemMeta(harnisch1.getItemMeta());

            // All three tiers share the chainmail chestplate material and differ in display name
            // and protection level (1, 2, 3). That is why the purchase branches match them by
            // display name rather than type.
            ItemStack harnisch2 = StackManager.Stack("§b§oKettenbrust Lvl 2", Material.CHAINMAIL_CHESTPLATE, "§7Kosten: 3 Silber", 1, (short) 0);
            harnisch2.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
            harnisch2.addEnchantment(Enchantment.DURABILITY, 1);
            harnisch2.setItemMeta(harnisch2.getItemMeta());

            ItemStack harnisch3 = StackManager.Stack("§b§oKettenbrust Lvl 3", Material.CHAINMAIL_CHESTPLATE, "§7Kosten: 7 Silber", 1, (short) 0);
            harnisch3.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 3);
            harnisch3.addEnchantment(Enchantment.DURABILITY, 1);
            harnisch3.setItemMeta(harnisch3.getItemMeta());



            // Checked by material, so any leather helmet in this menu buys a helmet for 1 brick.
            // The helmet handed out is chosen by team membership, not by the helmet's colour in
            // the menu.
            if(e.getCurrentItem().getType() == Material.LEATHER_HELMET) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                       // The four team collections are checked independently rather than as an
                       // else-if chain. A player in more than one collection receives one piece
                       // per team, and one in none pays without receiving anything.
                       if(QBW.Blau.contains(p)) {
                            give(p, blauhelm);
                       }
                       if(QBW.Rot.contains(p)) {
                           give(p, helmrot);
                       }
                        if(QBW.Gelb.contains(p)) {
                            give(p, gelbhelm);
                        }
                        if(QBW.Gruen.contains(p)) {
                            give(p, Gruenhelm);
                        }
                        } else if(item.getAmount() == 1) {
                            p.getInventory().setItem(slot, null);
                            if(QBW.Blau.contains(p)) {
                                p.getInventory().addItem(blauhelm);
                            }
                            if(QBW.Rot.contains(p)) {
                                p.getInventory().addItem(helmrot);
                            }
                            if(QBW.Gelb.contains(p)) {
                                p.getInventory().addItem(gelbhelm);
                            }
                            if(QBW.Gruen.contains(p)) {
                                p.getInventory().addItem(Gruenhelm);
                            }
                        } else {
                            e.getView().close();
                        }
                    }
                }else if(e.getCurrentItem().getType() == Material.LEATHER_BOOTS) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        if(QBW.Blau.contains(p)) {
                            give(p, blauschuhe);
                        }
                        if(QBW.Rot.contains(p)) {
                            give(p, schuherot);
                        }
                        if(QBW.Gelb.contains(p)) {
                            give(p, gelbschuhe);
                        }
                        if(QBW.Gruen.contains(p)) {
                            give(p, Gruenboots);
                        }
                    }else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot,null);
                        if(QBW.Blau.contains(p)) {
                            p.getInventory().addItem(blauschuhe);
                        }
                        if(QBW.Rot.contains(p)) {
                            p.getInventory().addItem(schuherot);
                        }
                        if(QBW.Gelb.contains(p)) {
                            p.getInventory().addItem(gelbschuhe);
                        }
                        if(QBW.Gruen.contains(p)) {
                            p.getInventory().addItem(Gruenboots);
                        }
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.LEATHER_LEGGINGS) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        if(QBW.Blau.contains(p)) {
                            give(p, blauhose);
                        }
                        if(QBW.Rot.contains(p)) {
                            give(p, hoserot);
                        }
                        if(QBW.Gelb.contains(p)) {
                            give(p, gelbhose);
                        }
                        if(QBW.Gruen.contains(p)) {
                            give(p, Gruenhose);
                        }
                    }else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot,null);
                        if(QBW.Blau.contains(p)) {
                            p.getInventory().addItem(blauhose);
                        }
                        if(QBW.Rot.contains(p)) {
                            p.getInventory().addItem(hoserot);
                        }
                        if(QBW.Gelb.contains(p)) {
                            p.getInventory().addItem(gelbhose);
                        }
                        if(QBW.Gruen.contains(p)) {
                            p.getInventory().addItem(Gruenhose);
                        }
                    } else {
                        e.getView().close();
                    }
                }
            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oKettenbrust Lvl 1")) {
                int slot = p.getInventory().first(Material.IRON_INGOT);

                if (slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);

                    if (item.getAmount() > 1) {

                        item.setAmount(item.getAmount() - 1);
                        give(p, harnisch1);

                    } else if (item.getAmount() == 1) {

                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(harnisch1);

                    } else {
                        e.getView().close();
                    }
                }
            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oKettenbrust Lvl 2")) {
                int slot = p.getInventory().first(Material.IRON_INGOT);

                if (slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);

                    if (item.getAmount() > 3) {

                        item.setAmount(item.getAmount() - 3);
                        give(p, harnisch2);

                    } else if (item.getAmount() == 3) {

                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(harnisch2);

                    } else {
                        e.getView().close();
                    }
                }
            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oKettenbrust Lvl 3")) {
                int slot = p.getInventory().first(Material.IRON_INGOT);

                if (slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);

                    if (item.getAmount() > 7) {

                        item.setAmount(item.getAmount() - 7);
                        give(p, harnisch3);

                    } else if (item.getAmount() == 7) {

                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(harnisch3);

                    } else {
                        e.getView().close();
                    }
                }
            }  else if(e.getCurrentItem().getType() == Material.BARRIER) {
            e.getView().close();
            backToShop(p);
        }
    }


        // Pickaxe menu with three tiers, one per currency: wood for 4 bricks, stone for 2 iron
        // ingots, iron for 1 gold ingot.
        if(e.getClickedInventory().getName().equals("Spitzhacken")) {
            e.setCancelled(true);

            // Each pickaxe gets efficiency and unbreaking through addEnchantment; only the iron
            // one has efficiency 3, the others 1.
            ItemStack Holzhacke = StackManager.Stack("§b§oHolzhacke", Material.WOOD_PICKAXE, "§7Kosten: 4 Bronze", 1, (short)0);
            Holzhacke.addEnchantment(Enchantment.DIG_SPEED, 1);
            Holzhacke.addEnchantment(Enchantment.DURABILITY, 1);
            Holzhacke.setItemMeta(Holzhacke.getItemMeta());
            ItemStack Steinhacke = StackManager.Stack("§b§oSteinhacke", Material.STONE_PICKAXE, "§7Kosten: 2 Silber", 1, (short)0);
            Steinhacke.addEnchantment(Enchantment.DIG_SPEED, 1);
            Steinhacke.addEnchantment(Enchantment.DURABILITY, 1);
            Steinhacke.setItemMeta(Steinhacke.getItemMeta());
            ItemStack Eisenhacke = StackManager.Stack("§b§oEisenhacke", Material.IRON_PICKAXE, "§7Kosten: 1 Gold", 1, (short)0);
            Eisenhacke.addEnchantment(Enchantment.DIG_SPEED, 3);
            Eisenhacke.addEnchantment(Enchantment.DURABILITY, 1);
            Eisenhacke.setItemMeta(Eisenhacke.getItemMeta());

            // Matched by material; each pickaxe tier has its own material, so no name check is
            // needed.
            if(e.getCurrentItem().getType() == Material.WOOD_PICKAXE) {

                // Example: 6 bricks in the first brick slot → 2 remain and the wooden pickaxe goes
                // through give.
                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 4) {
                        item.setAmount(item.getAmount() - 4);
                        give(p, Holzhacke);
                   } else if(item.getAmount() == 4) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Holzhacke);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.STONE_PICKAXE) {

                int slot = p.getInventory().first(Material.IRON_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 2) {
                        item.setAmount(item.getAmount() - 2);
                        give(p, Steinhacke);
                    } else if(item.getAmount() == 2) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Steinhacke);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.IRON_PICKAXE) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                   if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Eisenhacke);
                    } else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Eisenhacke);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.BARRIER) {
            e.getView().close();
            backToShop(p);
        }
        }


        // Container menu: a chest for 1 iron ingot, an ender chest for 1 gold ingot.
        if(e.getClickedInventory().getName().equals("Kisten")) {
            e.setCancelled(true);

            // Both goods are single named items with no enchantments.
            ItemStack Chest = StackManager.Stack("§eKiste", Material.CHEST, "§7Kosten: 1 Silber",1,(short)0);
            ItemStack Enderchest = StackManager.Stack("§eEnderkiste", Material.ENDER_CHEST, "§7Kosten: 1 Gold",1,(short)0);

            // A chest and an ender chest are different materials, so a type check is enough to
            // tell them apart.
            if(e.getCurrentItem().getType() == Material.CHEST) {

                int slot = p.getInventory().first(Material.IRON_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Chest);
                   }else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot,null);
                        p.getInventory().addItem(Chest);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.ENDER_CHEST) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Enderchest);
                    }else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot,null);
                        p.getInventory().addItem(Enderchest);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.BARRIER) {
            e.getView().close();
            backToShop(p);
        }
        }

        // Bow menu. All three bows share one material, so they are told apart by display name,
        // while arrows are matched by type.
        if(e.getClickedInventory().getName().equals("Bögen")) {
            e.setCancelled(true);
            // Tier 1 has only infinity. Tier 2 adds power 1, and tier 3 adds punch 1 on top,
            // priced at 3, 7 and 13 gold.
            ItemStack Bogen = StackManager.Stack("§b§oBogen Lvl 1", Material.BOW, "§7Kosten: 3 Gold",1, (short)0);
            Bogen.addEnchantment(Enchantment.ARROW_INFINITE, 1);
            Bogen.setItemMeta(Bogen.getItemMeta());

            ItemStack Bogen2 = StackManager.Stack("§b§oBogen Lvl 2", Material.BOW, "§7Kosten: 7 Gold",1,(short)0);
            Bogen2.addEnchantment(Enchantment.ARROW_INFINITE,1);
            Bogen2.addEnchantment(Enchantment.ARROW_DAMAGE,1);
            Bogen2.setItemMeta(Bogen2.getItemMeta());

            ItemStack Bogen3 = StackManager.Stack("§b§oBogen Lvl 3",Material.BOW,"§7Kosten: 13 Gold",1,(short)0);
            Bogen3.addEnchantment(Enchantment.ARROW_INFINITE,1);
            Bogen3.addEnchantment(Enchantment.ARROW_DAMAGE,1);
            Bogen3.addEnchantment(Enchantment.ARROW_KNOCKBACK,1);
            Bogen3.setItemMeta(Bogen3.getItemMeta());

            // One arrow per gold ingot; the stack amount is 1.
            ItemStack Pfeil = StackManager.Stack("§b§oPfeil", Material.ARROW, "§7Kosten: 1 Gold",1,(short)0);

            // Exact display-name comparison: a clicked bow whose name differs in any character or
            // colour code matches none of the tiers and buys nothing.
            if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oBogen Lvl 1")) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                   if(item.getAmount() > 3) {
                        item.setAmount(item.getAmount() - 3);
                       give(p, Bogen);
                   }else if(item.getAmount() == 3) {
                        p.getInventory().setItem(slot, null);
                       p.getInventory().addItem(Bogen);
                    }else {
                        e.getView().close();
                    }
                }
            }else if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oBogen Lvl 2")) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 7) {
                        item.setAmount(item.getAmount() - 7);
                        give(p, Bogen2);
                    }else if(item.getAmount() == 7) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Bogen2);
                    }else {
                        e.getView().close();
                    }
                }
            }else if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oBogen Lvl 3")) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 13) {
                        item.setAmount(item.getAmount() - 13);
                        give(p, Bogen3);
                    }else if(item.getAmount() == 13) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Bogen3);
                    }else {
                        e.getView().close();
                    }
                }
            }else if(e.getCurrentItem().getType() == Material.ARROW) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Pfeil);
                   } else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Pfeil);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.BARRIER) {
            e.getView().close();
            backToShop(p);
        }
    }


        // Food menu. Each food is a single named item with empty lore; prices are 1 brick, 2
        // bricks, 1 iron ingot and 2 gold ingots.
        if(e.getClickedInventory().getName().equals("Nahrung")) {
            e.setCancelled(true);

            ItemStack Apple = StackManager.Stack("§b§oApfel",Material.APPLE,"",1,(short)0);
            ItemStack Schweinefleisch = StackManager.Stack("§b§oSchweinefleisch", Material.GRILLED_PORK, "", 1, (short)0);
            ItemStack Kuchen = StackManager.Stack("§b§oKuchen", Material.CAKE, "", 1, (short)0);
            ItemStack Goldapfel = StackManager.Stack("§b§oGoldapfel", Material.GOLDEN_APPLE, "", 1, (short)0);

            // Apple: 1 brick.
            if(e.getCurrentItem().getType() == Material.APPLE) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Apple);
                    } else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Apple);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.GRILLED_PORK) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 2) {
                        item.setAmount(item.getAmount() - 2);
                        give(p, Schweinefleisch);
                    } else if(item.getAmount() == 2) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Schweinefleisch);
                    }else {
                        e.getView().close();
                    }
                }
            }else if(e.getCurrentItem().getType() == Material.CAKE) {

                int slot = p.getInventory().first(Material.IRON_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Kuchen);
                    } else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Kuchen);
                    }else {
                        e.getView().close();
                    }
                }
            }else if(e.getCurrentItem().getType() == Material.GOLDEN_APPLE) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 2) {
                        item.setAmount(item.getAmount() - 2);
                        give(p, Goldapfel);
                    }else if(item.getAmount() == 2) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Goldapfel);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.BARRIER) {
            e.getView().close();
            backToShop(p);
        }
    }

        // Weapon menu. Goods are matched by display name because the two gold swords share one
        // material.
        if(e.getClickedInventory().getName().equals("Waffen")) {
            e.setCancelled(true);

            // The stick is built by hand instead of through StackManager: name and one lore line
            // are set on its meta, and the meta is written back before enchanting.
            ItemStack stickItem = new ItemStack(Material.STICK, 1, (short)0);
            ItemMeta stickMeta = stickItem.getItemMeta();
            stickMeta.setDisplayName("§b§oKnüppel");
            List<String> lore = new ArrayList<String>();
            lore.add("§7Kosten: 8 Bronze");
            stickMeta.setLore(lore);
            stickItem.setItemMeta(stickMeta);
            // Knockback is not a valid enchantment for a stick, and addEnchantment would reject
            // it. addUnsafeEnchantment skips that check.
            stickItem.addUnsafeEnchantment(Enchantment.KNOCKBACK, 1);

            // Gold sword tiers differ only in name, sharpness level (1 or 2) and price (1 or 3
            // iron ingots).
            ItemStack Goldschwert1 = StackManager.Stack("§b§oGoldschwert Lvl 1", Material.GOLD_SWORD,"§7Kosten: 1 Silber", 1, (short)0);
            Goldschwert1.addEnchantment(Enchantment.DAMAGE_ALL, 1);
            Goldschwert1.addEnchantment(Enchantment.DURABILITY, 1);
            Goldschwert1.setItemMeta(Goldschwert1.getItemMeta());
            ItemStack Goldschwert2 = StackManager.Stack("§b§oGoldschwert Lvl 2", Material.GOLD_SWORD,"§7Kosten: 3 Silber", 1, (short)0);
            Goldschwert2.addEnchantment(Enchantment.DAMAGE_ALL, 2);
            Goldschwert2.addEnchantment(Enchantment.DURABILITY, 1);
            Goldschwert2.setItemMeta(Goldschwert2.getItemMeta());

            // Iron sword: sharpness 2, unbreaking 1 and knockback 1. Knockback is valid on a
            // sword, so plain addEnchantment is used.
            ItemStack Eisenschwert1 = StackManager.Stack("§b§oEisenschwert", Material.IRON_SWORD,"§7Kosten: 5 Gold", 1, (short)0);
            Eisenschwert1.addEnchantment(Enchantment.DAMAGE_ALL, 2);
            Eisenschwert1.addEnchantment(Enchantment.DURABILITY, 1);
            Eisenschwert1.addEnchantment(Enchantment.KNOCKBACK, 1);
            Eisenschwert1.setItemMeta(Eisenschwert1.getItemMeta());

            // Stick for 8 bricks. Example: 10 bricks → 2 left and the stick is handed out through
            // give.
            if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oKnüppel")) {

                int slot = p.getInventory().first(Material.CLAY_BRICK);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                   if(item.getAmount() > 8) {
                       item.setAmount(item.getAmount() - 8);
                        give(p, stickItem);
                    } else if(item.getAmount() == 8) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(stickItem);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oGoldschwert Lvl 1")) {
                int slot = p.getInventory().first(Material.IRON_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                        give(p, Goldschwert1);
                   }else if(item.getAmount() == 1) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Goldschwert1);
                    }else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oGoldschwert Lvl 2")) {
                int slot = p.getInventory().first(Material.IRON_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                   if(item.getAmount() > 3) {
                        item.setAmount(item.getAmount() - 3);
                        give(p, Goldschwert2);
                    } else if(item.getAmount() == 3) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Goldschwert2);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§b§oEisenschwert")) {

                int slot = p.getInventory().first(Material.GOLD_INGOT);

                if(slot >= 0) {
                    ItemStack item = p.getInventory().getItem(slot);
                    if(item.getAmount() > 5) {
                        item.setAmount(item.getAmount() - 5);
                        give(p, Eisenschwert1);
                    } else if(item.getAmount() == 5) {
                        p.getInventory().setItem(slot, null);
                        p.getInventory().addItem(Eisenschwert1);
                    } else {
                        e.getView().close();
                    }
                }
            } else if(e.getCurrentItem().getType() == Material.BARRIER) {
                e.getView().close();
                backToShop(p);
            }
        }
    }

    /**
     * Hands out an item bought from a stack larger than the price. Paying that way frees no slot,
     * so what does not fit into a full inventory is dropped at the player's feet.
     */
    private static void give(Player p, ItemStack item) {
        // addItem returns the parts that did not fit, keyed by argument index. When it returns an
        // empty map the loop body does not run; otherwise each leftover is dropped at the player's
        // location.
        for (ItemStack rest : p.getInventory().addItem(item).values()) {
            p.getWorld().dropItem(p.getLocation(), rest);
        }
    }


    /**
     * Builds the main shop window from scratch on each call and opens it for the player, replacing
     * whatever view is open.
     */
    public void backToShop(Player p) {

        // 27 slots make three rows of nine. The window has no holder, and its title is "Shop",
        // which none of the menu titles matched in onshopclick equals.
        Inventory inv = Bukkit.createInventory(null, 27, "Shop");

        // Filler pane with data value 15, placed in the top and bottom rows.
        ItemStack black = StackManager.Stack("", Material.STAINED_GLASS_PANE, "", 1, (short)15);
        // Category icons. Their display names carry a colour code in front of the category word,
        // so they differ from the plain category titles that onshopclick compares against.
        ItemStack sandstone = StackManager.Stack("§eBlöcke", Material.SANDSTONE, "§7Kaufe Blöcke", 1, (short)2);
        ItemStack ruessi = StackManager.Stack("§eRüstung", Material.CHAINMAIL_CHESTPLATE, "§7Kaufe Rüstung", 1, (short)0);
        ItemStack hacke = StackManager.Stack("§eSpitzhacken", Material.STONE_PICKAXE, "§7Kaufe Spitzhacken", 1, (short)0);
        ItemStack schwert = StackManager.Stack("§eWaffen", Material.GOLD_SWORD, "§7Kaufe Waffen", 1, (short)0);
        ItemStack flesh = StackManager.Stack("§eNahrung", Material.PORK, "§7Kaufe Nahrung", 1, (short)0);
        // The workbench and TNT icons are labelled SOON; they fill the middle row like the other
        // icons.
        ItemStack bench = StackManager.Stack("§cSOON", Material.WORKBENCH, "§7Kaufe Item Packs", 1, (short)0);
        ItemStack bow = StackManager.Stack("§eBögen", Material.BOW, "§7Kaufe Bögen und Pfeile", 1, (short)0);
        ItemStack kiste = StackManager.Stack("§eKisten", Material.CHEST, "§7Kaufe eine Kiste", 1, (short)0);
        ItemStack TNT = StackManager.Stack("§cSOON", Material.TNT,"§7Verschiedene Items",1,(short)0);

        // Slots 0–8 form the top border row.
        inv.setItem(0, black);
        inv.setItem(1, black);
        inv.setItem(2, black);
        inv.setItem(3, black);
        inv.setItem(4, black);
        inv.setItem(5, black);
        inv.setItem(6, black);
        inv.setItem(7, black);
        inv.setItem(8, black);
        // Slots 9–17 form the middle row, holding the nine icons in a fixed order from blocks to
        // the TNT icon.
        inv.setItem(9, sandstone);
        inv.setItem(10, ruessi);
        inv.setItem(11, hacke);
        inv.setItem(12, schwert);
        inv.setItem(13, flesh);
        inv.setItem(14, bench);
        inv.setItem(15, bow);
        inv.setItem(16, kiste);
        inv.setItem(17, TNT);
        // Slots 18–26 form the bottom border row, completing the 27 slots.
        inv.setItem(18, black);
        inv.setItem(19, black);
        inv.setItem(20, black);
        inv.setItem(21, black);
        inv.setItem(22, black);
        inv.setItem(23, black);
        inv.setItem(24, black);
        inv.setItem(25, black);
        inv.setItem(26, black);

        // Opening the new window makes it the player's top inventory, so later clicks in it reach
        // onshopclick with the title "Shop".
        p.openInventory(inv);
    }
}
