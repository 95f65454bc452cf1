/*
 * Runs a PvP training mode in which players join by command and armoured zombie "Bot Hunters" are
 * spawned around a runner and hunt the participants. All state lives in static fields shared by
 * the command handlers and the per-tick handler, so the server holds one match and at most one
 * arena at a time. Handing out a kit first saves a copy of the player's inventory; the stop,
 * cancel, finish, duel and leave paths put those copies back, and dead or offline players are
 * retried every tick until they can be restored. An optional arena platform is built at a fixed
 * spot in the caller's dimension, and each player's earlier position is recorded so closing the
 * arena can send them back.
 */
package com.obvadex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The mod loader creates one instance; it only forwards game events to the static handlers below.
 */
@Mod("obvadex")
public final class ObvaDexMod {
    /**
     * Player the bots spawn around; may be null or point at an offline player, in which case start
     * falls back to the first online participant.
     */
    private static UUID runnerId;
    /**
     * Insertion-ordered so that "first participant" means the earliest joiner who is still online;
     * the tick loop uses index 0 of that order.
     */
    private static final Set<UUID> participantIds = new LinkedHashSet<>();
    /**
     * Bots are tracked by id rather than by reference; bots() resolves them across every level,
     * and ids of dead bots stay here until removeBots clears the list.
     */
    private static final List<UUID> botIds = new ArrayList<>();
    /**
     * Range 1 to 20 is enforced by the command argument; also the divisor that spaces bots around
     * the spawn circle.
     */
    private static int botCount = 1;
    /**
     * Gates the match logic in tick; only start sets it to true.
     */
    private static boolean running;
    /**
     * Applied at once to living bots by setBotMode and read again by every later spawn and tick.
     */
    private static boolean botAfk;
    /**
     * Counts server ticks up to 10 between match updates; reset by start and after each update.
     */
    private static int tickCounter;

    /**
     * Where each player stood before first entering the arena; putIfAbsent keeps the earliest
     * point if the arena command is repeated.
     */
    private static final Map<UUID, ArenaReturn> arenaReturns = new HashMap<>();
    /**
     * An entry means the player holds a temporary kit, which giveKit uses to refuse a second one;
     * removed once the copy is restored.
     */
    private static final Map<UUID, List<ItemStack>> savedInventories = new HashMap<>();
    /**
     * Players whose saved inventory could not yet be restored, retried on every server tick.
     */
    private static final Set<UUID> pendingInventoryRestore = new LinkedHashSet<>();
    /**
     * Dimension holding the built arena; null means no arena exists, which closeArena and
     * leaveArena check first.
     */
    private static ResourceKey<Level> arenaLevelKey;

    /**
     * Registers this instance on the game event bus so its annotated methods receive command
     * registration and server ticks.
     */
    public ObvaDexMod(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        registerCommandTree(event.getDispatcher());
    }

    @SubscribeEvent
    public void serverTick(ServerTickEvent.Post event) {
        // The Post event fires after each server tick, so match logic sees that tick's world
        // state.
        tick(event.getServer());
    }

    /**
     * Several branches are aliases: createkit runs the same handler as items kit, and leavearena
     * the same as arena leave. Brigadier rejects a bot count outside 1 to 20 before setBotCount
     * runs.
     */
    private static void registerCommandTree(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("obvadex")
                .then(Commands.literal("runner").then(Commands.argument("player", EntityArgument.player()).executes(c -> setRunner(c, EntityArgument.getPlayer(c, "player")))))
                .then(Commands.literal("bots").then(Commands.argument("count", IntegerArgumentType.integer(1, 20)).executes(ObvaDexMod::setBotCount)))
                .then(Commands.literal("join").executes(ObvaDexMod::joinTraining))
                .then(Commands.literal("leave").executes(ObvaDexMod::leaveTraining))
                .then(Commands.literal("duel").then(Commands.argument("player", EntityArgument.player()).executes(c -> duel(c, EntityArgument.getPlayer(c, "player")))))
                .then(Commands.literal("mode")
                        .then(Commands.literal("afk").executes(c -> setBotMode(c, true)))
                        .then(Commands.literal("fight").executes(c -> setBotMode(c, false))))
                .then(Commands.literal("items")
                        .then(Commands.literal("kit").executes(ObvaDexMod::giveKit))
                        .then(Commands.literal("own").executes(ObvaDexMod::keepOwnItems)))
                .then(Commands.literal("createkit").executes(ObvaDexMod::giveKit))
                .then(Commands.literal("start").executes(ObvaDexMod::start))
                .then(Commands.literal("stop").executes(ObvaDexMod::stop))
                .then(Commands.literal("cancel").executes(ObvaDexMod::cancelMatch))
                .then(Commands.literal("arena").executes(ObvaDexMod::arena)
                        .then(Commands.literal("leave").executes(ObvaDexMod::leaveArena)))
                .then(Commands.literal("leavearena").executes(ObvaDexMod::leaveArena))
                .then(Commands.literal("status").executes(ObvaDexMod::status)));
    }

    private static int setBotCount(CommandContext<CommandSourceStack> c) {
        botCount = IntegerArgumentType.getInteger(c, "count");
        c.getSource().sendSuccess(() -> Component.literal("Bot Hunter count: " + botCount), true);
        // Returning the count hands it to Brigadier as the command result.
        return botCount;
    }

    private static int setRunner(CommandContext<CommandSourceStack> c, ServerPlayer player) {
        runnerId = player.getUUID();
        // The runner is also made a participant; any earlier runner stays in the participant set.
        participantIds.add(player.getUUID());
        c.getSource().sendSuccess(() -> Component.literal("Runner set to: " + player.getGameProfile().name()), true);
        return 1;
    }

    private static int joinTraining(CommandContext<CommandSourceStack> c) {
        try {
            ServerPlayer player = c.getSource().getPlayerOrException();
            participantIds.add(player.getUUID());
            // The first player to join becomes runner only if no runner was chosen yet.
            if (runnerId == null) runnerId = player.getUUID();
            c.getSource().sendSuccess(() -> Component.literal(player.getGameProfile().name() + " joined PvP training."), true);
            return 1;
        } catch (Exception e) {
            c.getSource().sendFailure(Component.literal("This command must be used by a player."));
            return 0;
        }
    }

    private static int leaveTraining(CommandContext<CommandSourceStack> c) {
        try {
            ServerPlayer player = c.getSource().getPlayerOrException();
            participantIds.remove(player.getUUID());
            // Leaving also gives back the inventory saved by a kit, or queues it if the player is
            // dead.
            restoreInventory(player);
            c.getSource().sendSuccess(() -> Component.literal(player.getGameProfile().name() + " left PvP training."), true);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private static int duel(CommandContext<CommandSourceStack> c, ServerPlayer challenged) {
        try {
            ServerPlayer challenger = c.getSource().getPlayerOrException();
            // Any bot match is ended and kits are returned, and the participant set is replaced by
            // just the two duellists. Because running stays false, tick never picks a winner for a
            // duel, and the runner and arena are left as they were.
            running = false;
            removeBots(c.getSource().getServer());
            restoreAllInventories(c.getSource().getServer());
            participantIds.clear();
            participantIds.add(challenger.getUUID());
            participantIds.add(challenged.getUUID());
            c.getSource().getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal("PVP DUEL: " + challenger.getGameProfile().name() + " vs " + challenged.getGameProfile().name() + "! The fight will take place here, without an arena."), false);
            return 1;
        } catch (Exception e) {
            c.getSource().sendFailure(Component.literal("Use this command in game."));
            return 0;
        }
    }

    private static int setBotMode(CommandContext<CommandSourceStack> c, boolean afk) {
        botAfk = afk;
        // Only bots that are alive and loaded are changed; bots spawned later read botAfk in
        // spawnBot.
        for (Zombie bot : bots(c.getSource().getServer())) {
            bot.setNoAi(afk);
            if (afk) {
                bot.setTarget(null);
                // AFK bots get one totem here; while a match runs, tick puts a new one back
                // whenever the offhand loses it, which keeps them unkillable.
                bot.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
            } else {
                // Switching to fight mode refills each bot to a stack of three totems.
                bot.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING, 3));
            }
        }
        c.getSource().sendSuccess(() -> Component.literal(afk ? "Bots are in AFK mode: stationary with infinite totems." : "Bots are in fight mode: chasing, attacking, and using three totems."), true);
        return 1;
    }

    private static int giveKit(CommandContext<CommandSourceStack> c) {
        try {
            ServerPlayer player = c.getSource().getPlayerOrException();
            if (savedInventories.containsKey(player.getUUID())) {
                c.getSource().sendFailure(Component.literal("You already have an active temporary PvP kit."));
                return 0;
            }
            // The save happens before anything is added, so a later restore clears the whole
            // inventory and puts back exactly what was held before: kit items and anything picked
            // up since are lost at that point.
            saveInventory(player);
            // Inventory.add places each stack in free slots next to the existing items.
            player.getInventory().add(combatSword(player.level()));
            player.getInventory().add(protectedArmor(player.level(), Items.DIAMOND_HELMET, 4));
            player.getInventory().add(protectedArmor(player.level(), Items.DIAMOND_CHESTPLATE, 4));
            player.getInventory().add(protectedArmor(player.level(), Items.DIAMOND_LEGGINGS, 4));
            player.getInventory().add(protectedArmor(player.level(), Items.DIAMOND_BOOTS, 4));
            player.getInventory().add(trainingSpear(player.level()));
            player.getInventory().add(trainingMace(player.level()));
            player.getInventory().add(new ItemStack(Items.ELYTRA));
            player.getInventory().add(new ItemStack(Items.FIREWORK_ROCKET, 32));
            player.getInventory().add(new ItemStack(Items.WIND_CHARGE, 32));
            player.getInventory().add(new ItemStack(Items.TOTEM_OF_UNDYING, 3));
            player.getInventory().add(new ItemStack(Items.GOLDEN_APPLE, 8));
            player.getInventory().add(new ItemStack(Items.ENDER_PEARL, 8));
            player.getInventory().add(new ItemStack(Items.COOKED_BEEF, 32));
            c.getSource().sendSuccess(() -> Component.literal("PvP kit delivered without removing your current items."), false);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private static int keepOwnItems(CommandContext<CommandSourceStack> c) {
        try {
            ServerPlayer player = c.getSource().getPlayerOrException();
            // Undoes a kit by restoring the saved copy; does nothing if the player has none.
            restoreInventory(player);
        } catch (Exception e) {
            return 0;
        }
        c.getSource().sendSuccess(() -> Component.literal("Own-items mode selected: your inventory will not be changed."), false);
        return 1;
    }

    private static int start(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        // contains(null) is false, so a null or offline runner, or one removed by leave or duel,
        // falls through to firstParticipant. That fallback returns the runnerId player when no
        // participant is online, and runnerId itself is not updated.
        ServerPlayer runner = player(server, runnerId);
        if (!participants(server).contains(runner)) runner = firstParticipant(server);
        if (runner == null) {
            c.getSource().sendFailure(Component.literal("Use /obvadex join before starting."));
            return 0;
        }
        // Bots from an earlier start are discarded so the count never stacks across starts.
        removeBots(server);
        int spawned = 0;
        for (int i = 0; i < botCount; i++) {
            // Bots that fail to spawn are skipped, so fewer than botCount may be tracked; index i
            // still fixes each bot's slot on the circle.
            Zombie bot = spawnBot(runner, i);
            if (bot != null) {
                botIds.add(bot.getUUID());
                spawned++;
            }
        }
        if (spawned == 0) {
            c.getSource().sendFailure(Component.literal("The Bot Hunter could not be spawned."));
            return 0;
        }
        running = true;
        // Resetting the counter makes the first match update happen ten ticks after start.
        tickCounter = 0;
        server.getPlayerList().broadcastSystemMessage(Component.literal("PVP TRAINING STARTED! " + spawned + " Bot Hunter(s) are hunting " + runner.getGameProfile().name() + "."), false);
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> c) {
        // Unlike cancel, the participants and runner are kept so a later start reuses them.
        running = false;
        removeBots(c.getSource().getServer());
        restoreAllInventories(c.getSource().getServer());
        closeArena(c.getSource().getServer());
        c.getSource().sendSuccess(() -> Component.literal("PvP training stopped and all Bot Hunters were removed."), true);
        return 1;
    }

    private static int cancelMatch(CommandContext<CommandSourceStack> c) {
        running = false;
        removeBots(c.getSource().getServer());
        restoreAllInventories(c.getSource().getServer());
        // Cancel also forgets participants and the runner, so players must join again.
        participantIds.clear();
        runnerId = null;
        closeArena(c.getSource().getServer());
        c.getSource().getServer().getPlayerList().broadcastSystemMessage(Component.literal("The PvP match was cancelled."), false);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        // Counts only bots that are alive and loaded, shown against the configured count rather
        // than the number spawned.
        int aliveBots = bots(server).size();
        String message = "Status: " + (running ? "running" : "stopped") + " | Online participants: " + participants(server).size() + " | Bot Hunters alive: " + aliveBots + "/" + botCount;
        c.getSource().sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    private static void tick(MinecraftServer server) {
        // Runs before the running check, so deferred restores still happen after a match has
        // ended.
        restorePendingInventories(server);
        if (!running) return;
        // Match logic only runs every 10 server ticks
        if (++tickCounter < 10) return;
        tickCounter = 0;

        // The list still holds dying players here; if no participant is online the update returns
        // and the match keeps running.
        List<ServerPlayer> alivePlayers = participants(server);
        ServerPlayer target = alivePlayers.isEmpty() ? null : alivePlayers.get(0);
        List<Zombie> aliveBots = bots(server);
        if (target == null) return;

        // Example: with two online participants and the first one dying, the bots have not won and
        // the second becomes the target.
        alivePlayers.removeIf(LivingEntity::isDeadOrDying);
        if (alivePlayers.isEmpty()) {
            finish(server, "The Bot Hunters won the PvP training match!");
            return;
        }
        target = alivePlayers.get(0);

        // Bots that cannot be found alive in any loaded level count as defeated.
        if (aliveBots.isEmpty()) {
            finish(server, "The players won: all Bot Hunters were defeated!");
            return;
        }

        // The list index is reused as the circle slot, so a respawned bot takes the same angle
        // around the target.
        for (int index = 0; index < aliveBots.size(); index++) {
            Zombie bot = aliveBots.get(index);
            // Bots left behind in another dimension are respawned next to the target
            if (bot.level() != target.level()) {
                UUID oldId = bot.getUUID();
                bot.discard();
                // The old id is removed before the replacement's is added, keeping one tracked id
                // per bot; the replacement spawns around the target, not the runner.
                botIds.remove(oldId);
                Zombie replacement = spawnBot(target, index);
                if (replacement != null) {
                    botIds.add(replacement.getUUID());
                    bot = replacement;
                }
            }
            if (botAfk && !bot.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) {
                bot.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
            }
            if (!botAfk) {
                // Each bot picks the closest participant in its own dimension, so the target can
                // change every update; a null result leaves the previous target.
                ServerPlayer nearest = nearestParticipant(bot, alivePlayers);
                if (nearest != null) {
                    bot.setTarget(nearest);
                    // 1.3 is the speed multiplier passed to the path navigator.
                    bot.getNavigation().moveTo(nearest, 1.3);
                }
            }
        }
    }

    /**
     * Returns null when the entity cannot be created or added, so callers never track a bot that
     * is not in the world.
     */
    private static Zombie spawnBot(ServerPlayer runner, int index) {
        ServerLevel level = runner.level();
        Zombie bot = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        if (bot == null) return null;

        // Bots are spread evenly on a circle of radius 4 around the runner
        BlockPos base = runner.blockPosition();
        // Example: botCount 4 and index 1 give an angle of pi/2, so cos rounds to 0 and sin to 1,
        // placing the bot 4 blocks along +z from the runner.
        double angle = Math.PI * 2.0 * index / Math.max(1, botCount);
        int x = base.getX() + (int) Math.round(Math.cos(angle) * 4.0);
        int z = base.getZ() + (int) Math.round(Math.sin(angle) * 4.0);
        // The y comes from the motion-blocking heightmap, ignoring leaves, at that column, so the
        // bot lands on the top surface; its yaw copies the runner's.
        bot.snapTo(x + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z + 0.5, runner.getYRot(), 0.0f);
        bot.setCustomName(Component.literal("Bot Hunter"));
        bot.setCustomNameVisible(true);
        bot.setGlowingTag(true);
        // Persistence stops the zombie despawning; setBaby(false) forces an adult even if it was
        // created as a baby.
        bot.setPersistenceRequired();
        bot.setBaby(false);

        bot.setItemSlot(EquipmentSlot.MAINHAND, combatSword(level));
        // One totem in AFK mode, three in fight mode.
        bot.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING, botAfk ? 1 : 3));
        // Bots wear Protection III, one level below the Protection IV on the player kit.
        bot.setItemSlot(EquipmentSlot.HEAD, protectedArmor(level, Items.DIAMOND_HELMET, 3));
        bot.setItemSlot(EquipmentSlot.CHEST, protectedArmor(level, Items.DIAMOND_CHESTPLATE, 3));
        bot.setItemSlot(EquipmentSlot.LEGS, protectedArmor(level, Items.DIAMOND_LEGGINGS, 3));
        bot.setItemSlot(EquipmentSlot.FEET, protectedArmor(level, Items.DIAMOND_BOOTS, 3));
        // With AI off, AFK bots neither move nor attack.
        bot.setNoAi(botAfk);
        bot.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.34);
        bot.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(6.0);
        // The first target is the spawn anchor; in fight mode tick later switches each bot to its
        // nearest participant.
        bot.setTarget(runner);
        return level.addFreshEntity(bot) ? bot : null;
    }

    private static ItemStack protectedArmor(ServerLevel level, Item item, int protectionLevel) {
        ItemStack armor = new ItemStack(item);
        // The enchantment is resolved through the level's registry access; lookupOrThrow and
        // getOrThrow throw if the registry or entry is missing.
        armor.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.PROTECTION), protectionLevel);
        return armor;
    }

    private static ItemStack combatSword(ServerLevel level) {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        sword.enchant(enchantments.getOrThrow(Enchantments.SHARPNESS), 1);
        sword.enchant(enchantments.getOrThrow(Enchantments.FIRE_ASPECT), 1);
        sword.enchant(enchantments.getOrThrow(Enchantments.KNOCKBACK), 1);
        return sword;
    }

    private static ItemStack trainingSpear(ServerLevel level) {
        ItemStack spear = new ItemStack(Items.NETHERITE_SPEAR);
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        spear.enchant(enchantments.getOrThrow(Enchantments.LUNGE), 1);
        spear.enchant(enchantments.getOrThrow(Enchantments.SHARPNESS), 1);
        spear.enchant(enchantments.getOrThrow(Enchantments.FIRE_ASPECT), 1);
        return spear;
    }

    private static ItemStack trainingMace(ServerLevel level) {
        ItemStack mace = new ItemStack(Items.MACE);
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        mace.enchant(enchantments.getOrThrow(Enchantments.DENSITY), 1);
        mace.enchant(enchantments.getOrThrow(Enchantments.WIND_BURST), 2);
        return mace;
    }

    private static int arena(CommandContext<CommandSourceStack> c) {
        ServerPlayer player;
        try {
            player = c.getSource().getPlayerOrException();
        } catch (Exception e) {
            c.getSource().sendFailure(Component.literal("This command must be used by a player."));
            return 0;
        }
        ServerLevel level = player.level();
        // Only one arena exists at a time; calling again in the same dimension rebuilds it and
        // teleports the caller back to its centre.
        if (arenaLevelKey != null && arenaLevelKey != level.dimension()) {
            c.getSource().sendFailure(Component.literal("An arena is already active in another dimension."));
            return 0;
        }
        arenaLevelKey = level.dimension();
        arenaReturns.putIfAbsent(player.getUUID(), new ArenaReturn(level.dimension(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()));
        // Entering the arena also joins the caller to training and makes them runner if none is
        // set.
        participantIds.add(player.getUUID());
        if (runnerId == null) runnerId = player.getUUID();

        // Floor with an obsidian rim, four-high glass walls on the rim, and cleared air above
        int cx = 0, cy = 199, cz = 0, size = 20;
        // The square runs from -20 to 20 on both axes, so 41 by 41 columns, 1681 in all, each
        // getting seven block writes. Example: x = 20, z = 3 is a rim cell, getting obsidian at y
        // 199, glass from 200 to 203 and air at 204 and 205.
        for (int x = -size; x <= size; x++) for (int z = -size; z <= size; z++) {
            boolean wall = Math.abs(x) == size || Math.abs(z) == size;
            level.setBlockAndUpdate(new BlockPos(cx + x, cy, cz + z), wall ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.SMOOTH_STONE.defaultBlockState());
            for (int h = 1; h <= 6; h++) {
                level.setBlockAndUpdate(new BlockPos(cx + x, cy + h, cz + z), wall && h <= 4 ? Blocks.GLASS.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
        }
        // The centre floor block is swapped for glowstone after the loop, which would otherwise
        // overwrite it.
        level.setBlockAndUpdate(new BlockPos(cx, cy, cz), Blocks.GLOWSTONE.defaultBlockState());
        // The caller lands on the glowstone at y 200 and stays in the same dimension.
        player.teleportTo(cx + 0.5, cy + 1, cz + 0.5);
        c.getSource().sendSuccess(() -> Component.literal("PvP arena created! Use /obvadex runner " + player.getGameProfile().name() + " and then /obvadex start."), false);
        return 1;
    }

    private static int leaveArena(CommandContext<CommandSourceStack> c) {
        // Without this check the command would also stop a match that has no arena.
        if (arenaLevelKey == null) {
            c.getSource().sendFailure(Component.literal("There is no active PvP arena."));
            return 0;
        }
        // Same cleanup as stop, but only once an arena exists; participants and runner are kept.
        running = false;
        removeBots(c.getSource().getServer());
        restoreAllInventories(c.getSource().getServer());
        closeArena(c.getSource().getServer());
        c.getSource().sendSuccess(() -> Component.literal("The arena was removed and all players were returned to their previous locations."), true);
        return 1;
    }

    private static void closeArena(MinecraftServer server) {
        // Returns early when no arena exists, so callers may run it unconditionally.
        if (arenaLevelKey == null) return;
        ServerLevel level = server.getLevel(arenaLevelKey);
        if (level != null) {
            // Clears the same 41 by 41 square from y 199 to 205 that arena builds; blocks that
            // stood there before the arena are not put back.
            int cx = 0, cy = 199, cz = 0, size = 20;
            for (int x = -size; x <= size; x++) for (int z = -size; z <= size; z++) for (int y = cy; y <= cy + 6; y++) {
                level.setBlockAndUpdate(new BlockPos(cx + x, y, cz + z), Blocks.AIR.defaultBlockState());
            }
        }
        // Every recorded player is teleported back, wherever they are now; players offline at this
        // point lose their entry when the map is cleared below.
        for (var entry : arenaReturns.entrySet()) {
            ServerPlayer player = player(server, entry.getKey());
            ArenaReturn back = entry.getValue();
            ServerLevel backLevel = server.getLevel(back.level());
            // backLevel is null if the saved dimension is not loaded on the server, and then the
            // player stays put.
            if (player != null && backLevel != null) {
                player.teleportTo(backLevel, back.x(), back.y(), back.z(), Set.of(), back.yaw(), back.pitch(), true);
            }
        }
        arenaReturns.clear();
        arenaLevelKey = null;
    }

    /**
     * Called from tick once a side wins; running is cleared first so later ticks do no match logic
     * while cleanup runs.
     */
    private static void finish(MinecraftServer server, String message) {
        running = false;
        server.getPlayerList().broadcastSystemMessage(Component.literal(message), false);
        removeBots(server);
        restoreAllInventories(server);
        closeArena(server);
    }

    private static void saveInventory(ServerPlayer player) {
        List<ItemStack> copy = new ArrayList<>();
        // Each slot is copied so later changes to the live stacks do not alter the saved copy.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) copy.add(player.getInventory().getItem(i).copy());
        // put replaces any earlier save; giveKit checks for one before calling this.
        savedInventories.put(player.getUUID(), copy);
    }

    private static void restoreInventory(ServerPlayer player) {
        List<ItemStack> saved = savedInventories.get(player.getUUID());
        if (saved == null) return;
        // Dead players are restored once they have respawned
        if (player.isDeadOrDying()) {
            pendingInventoryRestore.add(player.getUUID());
            return;
        }
        // Clearing first means every slot ends up holding exactly the saved stack, empty slots
        // included.
        player.getInventory().clearContent();
        // Bounded by both sizes so a mismatch between the saved list and the inventory cannot
        // index past either one.
        for (int i = 0; i < saved.size() && i < player.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, saved.get(i).copy());
        // Pushes the changed slots to the player's open menu.
        player.containerMenu.broadcastChanges();
        savedInventories.remove(player.getUUID());
        // Removing from both collections ends the cycle, so restorePendingInventories will not
        // touch this player again.
        pendingInventoryRestore.remove(player.getUUID());
    }

    private static void restoreAllInventories(MinecraftServer server) {
        // The key set is copied because restoreInventory removes entries from the map during the
        // loop.
        List<UUID> ids = new ArrayList<>(savedInventories.keySet());
        for (UUID id : ids) {
            // Marking every id pending first means players who are offline now are restored by the
            // tick loop once they are back online and alive.
            pendingInventoryRestore.add(id);
            ServerPlayer player = player(server, id);
            if (player != null) restoreInventory(player);
        }
    }

    private static void restorePendingInventories(MinecraftServer server) {
        // Iterates a copy because restoreInventory removes ids from the set.
        for (UUID id : new ArrayList<>(pendingInventoryRestore)) {
            ServerPlayer player = player(server, id);
            if (player != null && !player.isDeadOrDying()) restoreInventory(player);
        }
    }

    private static ServerPlayer player(MinecraftServer server, UUID id) {
        // Null id or offline player both give null.
        return id == null ? null : server.getPlayerList().getPlayer(id);
    }

    private static ServerPlayer firstParticipant(MinecraftServer server) {
        List<ServerPlayer> alive = participants(server);
        // Prefers the earliest online participant and only then the runner, who may not be a
        // participant.
        return alive.isEmpty() ? player(server, runnerId) : alive.get(0);
    }

    /**
     * Keeps participantIds order and drops offline players; dying players are still included.
     */
    private static List<ServerPlayer> participants(MinecraftServer server) {
        List<ServerPlayer> result = new ArrayList<>();
        for (UUID id : participantIds) {
            ServerPlayer player = player(server, id);
            if (player != null) result.add(player);
        }
        return result;
    }

    /**
     * Compares squared distances; on a tie the earlier candidate wins, and candidates in other
     * dimensions are skipped, giving null if none remain.
     */
    private static ServerPlayer nearestParticipant(Zombie bot, List<ServerPlayer> candidates) {
        ServerPlayer nearest = null;
        double best = Double.MAX_VALUE;
        for (ServerPlayer candidate : candidates) {
            if (candidate.level() != bot.level()) continue;
            double distance = bot.distanceToSqr(candidate);
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * Checks every tracked id in every level; an entity exists in only one level, so each living
     * bot is listed once.
     */
    private static List<Zombie> bots(MinecraftServer server) {
        List<Zombie> bots = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (UUID id : botIds) {
                if (level.getEntity(id) instanceof Zombie zombie && zombie.isAlive()) bots.add(zombie);
            }
        }
        return bots;
    }

    private static void removeBots(MinecraftServer server) {
        for (Zombie bot : bots(server)) bot.discard();
        // All ids are cleared, including those of bots not found loaded, so those are no longer
        // tracked afterwards.
        botIds.clear();
    }

    /**
     * Dimension, position and view angles recorded before entering the arena, used by closeArena
     * to send the player back.
     */
    private record ArenaReturn(ResourceKey<Level> level, double x, double y, double z, float yaw, float pitch) {}
}
