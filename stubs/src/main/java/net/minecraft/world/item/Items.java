// Stand-in for Minecraft's Items: the items the mod hands out.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item DIAMOND_SWORD = new Item("diamond_sword");
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet");
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate");
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings");
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots");
    public static final Item NETHERITE_SPEAR = new Item("netherite_spear");
    public static final Item MACE = new Item("mace");
    public static final Item ELYTRA = new Item("elytra");
    public static final Item FIREWORK_ROCKET = new Item("firework_rocket");
    public static final Item WIND_CHARGE = new Item("wind_charge");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");
    public static final Item GOLDEN_APPLE = new Item("golden_apple");
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item COOKED_BEEF = new Item("cooked_beef");
}
