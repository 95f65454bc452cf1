package com.obvadex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.EventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ObvaDexModTest {
    /**
     * Console lines in order, each written as "[recipient] text"; startServer clears it after
     * setup, so tests see only their own lines.
     */
    private final List<String> said = new ArrayList<>();
    private MinecraftServer server;

    /**
     * The mod is built once for the whole class, so startServer resets match state through
     * commands before each test.
     */
    @BeforeAll
    static void load() {
        new ObvaDexMod(new EventBus());
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(said::add);
        // Must come before any run call, because until this event reaches the mod the dispatcher
        // has no obvadex node.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
        // Sent as the console. Cancel ends any match and forgets participants, and one bot in
        // fight mode is the baseline the tests assume, as the 0/1 in the status lines shows.
        run("obvadex cancel", "obvadex bots 1", "obvadex mode fight");
        said.clear();
    }

    private void run(String... lines) {
        for (String line : lines) Main.handle(server, line);
    }

    /**
     * Checks membership only, so order and extra lines still pass; refusals compares the whole
     * list instead.
     */
    private void assertSaid(String... lines) {
        for (String line : lines) assertTrue(said.contains(line), () -> line + " not in " + said);
    }

    private ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /**
     * Living Zombies in every level; test players are ServerPlayers, so this is the mod's bots.
     */
    private List<Zombie> bots() {
        List<Zombie> bots = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) level.getAllEntities().forEach(e -> { if (e instanceof Zombie z && z.isAlive()) bots.add(z); });
        return bots;
    }

    /**
     * Slot 40 holds 5 golden apples as Alex's own item before he takes the kit.
     * assertAlexHasHisOwnItemsBack then expects slot 0, which the kit fills, to be empty again and
     * the 5 apples back.
     */
    private void alexTakesTheKit() {
        run("Alex: obvadex join");
        player("Alex").getInventory().setItem(40, new ItemStack(Items.GOLDEN_APPLE, 5));
        run("Alex: obvadex items kit");
    }

    private void assertAlexHasHisOwnItemsBack() {
        assertTrue(player("Alex").getInventory().getItem(0).isEmpty() && player("Alex").getInventory().getItem(40).getCount() == 5);
    }

    /**
     * Steve stands at x=100.5 while Alex is at spawn. The one bot must target Steve and appear at
     * x=104.5, four blocks from the runner rather than from the player who started.
     */
    @Test
    void runnerIsTheOneHunted() {
        run("Alex: obvadex join", "Steve: obvadex join");
        player("Steve").teleportTo(100.5, 64, 100.5);
        run("Alex: obvadex runner Steve", "Alex: obvadex start");
        assertSaid("[Alex] Runner set to: Steve", "[All] PVP TRAINING STARTED! 1 Bot Hunter(s) are hunting Steve.");
        assertSame(player("Steve"), bots().get(0).getTarget());
        assertEquals(104.5, bots().get(0).getX());
    }

    /**
     * 0 and 21 fail the parser's 1 to 20 range, so only "bots 3" takes effect and start spawns 3.
     */
    @Test
    void botsSetsTheCountWithinOneToTwenty() {
        run("Alex: obvadex join", "Alex: obvadex bots 3", "Alex: obvadex bots 0", "Alex: obvadex bots 21", "Alex: obvadex start");
        assertSaid("[Alex] Bot Hunter count: 3");
        assertEquals(3, bots().size());
    }

    @Test
    void joinAndLeave() {
        alexTakesTheKit();
        run("Alex: obvadex leave", "Alex: obvadex status");
        assertSaid("[Alex] Alex joined PvP training.", "[Alex] Alex left PvP training.", "[Alex] Status: stopped | Online participants: 0 | Bot Hunters alive: 0/1");
        assertAlexHasHisOwnItemsBack();
    }

    /**
     * The exact list shows that each refusal gives one line and nothing else runs: console lines
     * lack a player, and "arena leave" fails when no arena exists.
     */
    @Test
    void refusals() {
        run("obvadex start", "Alex: obvadex arena leave", "obvadex join", "obvadex arena", "obvadex duel Alex");
        assertEquals(List.of("[Server] Use /obvadex join before starting.", "[Alex] There is no active PvP arena.", "[Server] This command must be used by a player.",
                "[Server] This command must be used by a player.", "[Server] Use this command in game."), said);
    }

    /**
     * Steve never joined, yet his duel stops the running match while Alex and Bob stay
     * participants (2 online).
     */
    @Test
    void duelEndsTheMatchAndKeepsTheTwoPlayers() {
        run("Alex: obvadex join", "Bob: obvadex join", "Alex: obvadex start", "Steve: obvadex duel Alex", "Steve: obvadex status");
        assertSaid("[All] PVP DUEL: Steve vs Alex! The fight will take place here, without an arena.", "[Steve] Status: stopped | Online participants: 2 | Bot Hunters alive: 0/1");
    }

    /**
     * Afk bots have no AI, no target and one totem, and a removed totem is back within 10 ticks.
     * Fight mode gives AI and three totems, and a start while in afk mode spawns afk bots.
     */
    @Test
    void modeSwitchesTheBotsAndAfkBotsGetATotemBack() {
        run("Alex: obvadex join", "Alex: obvadex start", "Alex: obvadex mode afk");
        Zombie bot = bots().get(0);
        assertTrue(bot.isNoAi() && bot.getTarget() == null && bot.getOffhandItem().getCount() == 1);
        bot.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        run("tick 10");
        assertTrue(bot.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        run("Alex: obvadex mode fight");
        assertTrue(!bot.isNoAi() && bot.getOffhandItem().getCount() == 3);
        assertSaid("[Alex] Bots are in AFK mode: stationary with infinite totems.", "[Alex] Bots are in fight mode: chasing, attacking, and using three totems.");
        run("Alex: obvadex mode afk", "Alex: obvadex start");
        assertTrue(bots().get(0).isNoAi() && bots().get(0).getOffhandItem().getCount() == 1);
    }

    /**
     * Steve gets a kit without joining. Alex's createkit counts as his active kit, so his "items
     * kit" is refused; slot 14 staying empty is the test's check that no second kit was added.
     */
    @Test
    void kitAndCreatekitGiveOneKitEach() {
        run("Steve: obvadex items kit", "Alex: obvadex createkit", "Alex: obvadex items kit");
        assertSaid("[Steve] PvP kit delivered without removing your current items.", "[Alex] You already have an active temporary PvP kit.");
        assertTrue(player("Alex").getInventory().getItem(13).is(Items.COOKED_BEEF) && player("Alex").getInventory().getItem(14).isEmpty());
    }

    @Test
    void ownItemsGivesTheSavedInventoryBack() {
        alexTakesTheKit();
        run("Alex: obvadex items own");
        assertSaid("[Alex] Own-items mode selected: your inventory will not be changed.");
        assertAlexHasHisOwnItemsBack();
    }

    @Test
    void startPutsArmedBotsOnTheGroundAroundTheHuntedPlayerAndStatusCountsThem() {
        run("Alex: obvadex join", "Alex: obvadex bots 4");
        // Alex floats at y=90, yet every bot lands at y=64, one above the flat ground. Each sits
        // at squared distance 16 (radius 4) from x=10.5, z=0.5, with Protection III boots and
        // three totems.
        player("Alex").teleportTo(10.5, 90, 0.5);
        run("Alex: obvadex start");
        assertSaid("[All] PVP TRAINING STARTED! 4 Bot Hunter(s) are hunting Alex.");
        for (Zombie bot : bots()) {
            assertEquals(16.0, Math.pow(bot.getX() - 10.5, 2) + Math.pow(bot.getZ() - 0.5, 2), 1e-9);
            assertEquals(64.0, bot.getY());
            assertEquals(3, bot.getItemBySlot(EquipmentSlot.FEET).getEnchantmentLevel(server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.PROTECTION)));
            assertEquals(3, bot.getOffhandItem().getCount());
        }
        // One bot at zero health leaves the status at 3/4 alive.
        bots().get(0).setHealth(0);
        run("Alex: obvadex status");
        assertSaid("[Alex] Status: running | Online participants: 1 | Bot Hunters alive: 3/4");
    }

    @Test
    void stopRemovesTheBotsGivesTheKitBackAndClosesTheArena() {
        alexTakesTheKit();
        // Alex first moves to the arena. Stop must remove the bots, return his items and bring him
        // down to y=64.
        run("Alex: obvadex arena", "Alex: obvadex start", "Alex: obvadex stop");
        assertSaid("[Alex] PvP training stopped and all Bot Hunters were removed.");
        assertTrue(bots().isEmpty());
        assertAlexHasHisOwnItemsBack();
        assertEquals(64.0, player("Alex").getY());
    }

    @Test
    void cancelEndsTheMatchAndForgetsTheParticipants() {
        // Unlike stop, cancel also clears the participants, so the status shows 0 online.
        run("Alex: obvadex join", "Alex: obvadex start", "Alex: obvadex cancel", "Alex: obvadex status");
        assertSaid("[All] The PvP match was cancelled.", "[Alex] Status: stopped | Online participants: 0 | Bot Hunters alive: 0/1");
    }

    @Test
    void arenaIsBuiltAroundItsCentreAndThePlayerTakenThere() {
        ServerLevel world = server.overworld();
        // Glass at (3,202,3) lies inside the arena's air space and must be cleared to AIR.
        // Glowstone appears under the centre at y=199 and glass at (-20,203,5), and Alex ends at
        // 0.5, 200, 0.5.
        world.setBlockAndUpdate(new BlockPos(3, 202, 3), Blocks.GLASS);
        run("Alex: obvadex arena");
        assertSaid("[Alex] PvP arena created! Use /obvadex runner Alex and then /obvadex start.");
        assertEquals(List.of(Blocks.GLOWSTONE, Blocks.GLASS, Blocks.AIR), List.of(world.getBlockState(new BlockPos(0, 199, 0)),
                world.getBlockState(new BlockPos(-20, 203, 5)), world.getBlockState(new BlockPos(3, 202, 3))));
        assertEquals(List.of(0.5, 200.0, 0.5), List.of(player("Alex").getX(), player("Alex").getY(), player("Alex").getZ()));
    }

    @Test
    void arenaLeaveAndLeavearenaClearItAndSendPlayersBack() {
        run("Alex: obvadex join", "Steve: obvadex join");
        ServerLevel nether = server.getLevel(Level.NETHER);
        // Steve goes to the nether, so his arena is refused while Alex's overworld arena stands.
        // After Alex's "arena leave", Steve builds one in the nether. Finally Alex is at 0.5, 64,
        // Steve is back at 7.5, 70 in the nether, and the nether block at (0,199,0) is gone.
        player("Steve").teleportTo(nether, 7.5, 70, -3.5, Set.of(), 0, 0, true);
        run("Alex: obvadex arena", "Steve: obvadex arena", "Alex: obvadex arena leave", "Steve: obvadex arena", "Steve: obvadex leavearena");
        assertSaid("[Steve] An arena is already active in another dimension.", "[Steve] The arena was removed and all players were returned to their previous locations.");
        assertEquals(List.of(0.5, 64.0, 7.5, 70.0), List.of(player("Alex").getX(), player("Alex").getY(), player("Steve").getX(), player("Steve").getY()));
        assertSame(nether, player("Steve").level());
        assertEquals(Blocks.AIR, nether.getBlockState(new BlockPos(0, 199, 0)));
    }

    @Test
    void theMatchEndsOnATenthTickWhenOneSideIsAllDead() {
        run("Alex: obvadex join", "Bob: obvadex join", "Alex: obvadex start", "kill Bot Hunter", "tick 9");
        assertEquals(3, said.size());
        run("tick 1", "Alex: obvadex start", "kill Alex", "tick 10");
        assertEquals(5, said.size());
        run("kill Bob", "tick 10");
        assertSaid("[All] The Bot Hunters won the PvP training match!", "[All] The players won: all Bot Hunters were defeated!");
    }

    @Test
    void aDeadPlayersKitIsGivenBackOnceAlive() {
        alexTakesTheKit();
        // Stop with Alex dead leaves the kit in slot 0. One tick after his health returns to 20,
        // his own items come back.
        run("kill Alex", "obvadex stop", "tick 1");
        assertFalse(player("Alex").getInventory().getItem(0).isEmpty());
        player("Alex").setHealth(20);
        run("tick 1");
        assertAlexHasHisOwnItemsBack();
    }

    @Test
    void fightingBotsChaseTheirNearestParticipant() {
        // Steve moves to x=-6.5 after the bots spawn. After 10 ticks, a bot at x<0 must target and
        // path to Steve, and any other bot to Alex.
        run("Alex: obvadex join", "Steve: obvadex join", "Alex: obvadex bots 2", "Alex: obvadex start");
        player("Steve").teleportTo(-6.5, 64, 0.5);
        run("tick 10");
        for (Zombie bot : bots()) {
            ServerPlayer nearest = player(bot.getX() < 0 ? "Steve" : "Alex");
            assertTrue(bot.getTarget() == nearest && bot.getNavigation().getGoal() == nearest);
        }
    }

    @Test
    void aBotInAnotherDimensionIsReplacedBesideTheHuntedPlayer() {
        run("Alex: obvadex join", "Alex: obvadex start");
        // The bot moved to the nether is gone after 10 ticks, and one new bot stands at x=4.5,
        // four blocks from Alex at 0.5.
        bots().get(0).teleportTo(server.getLevel(Level.NETHER), 0.5, 64, 0.5, Set.of(), 0, 0, true);
        run("tick 10");
        assertEquals(1, bots().size());
        assertEquals(4.5, bots().get(0).getX());
    }
}
