// Stand-in for the dedicated server's start: loads the mod as the loader does, hands it the
// commands, then runs the lines of standard input, printing every message (see README.md).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obvadex.ObvaDexMod;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.EventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.Scanner;
import java.util.UUID;

public final class Main {
    public static void main(String[] args) {
        new ObvaDexMod(new EventBus());
        MinecraftServer server = new MinecraftServer(System.out::println);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) handle(server, in.nextLine().trim());
    }

    public static void handle(MinecraftServer server, String line) {
        if (line.startsWith("tick ")) {
            // A tick here only posts ServerTickEvent.Post; mobs do not move, fight or die as they
            // would in a game tick.
            for (int i = Integer.parseInt(line.substring(5).trim()); i > 0; i--) NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        } else if (line.startsWith("kill ")) {
            String name = line.substring(5).trim();
            for (ServerLevel level : server.getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    if (entity instanceof LivingEntity living && entity.getName().getString().equals(name)) living.setHealth(0.0f);
                }
            }
        } else {
            int colon = line.indexOf(':');
            CommandSourceStack source = new CommandSourceStack(server, colon < 0 ? null : player(server, line.substring(0, colon).trim()));
            try {
                server.getDispatcher().execute(line.substring(colon + 1).trim(), source);
            } catch (CommandSyntaxException e) {
                source.sendFailure(Component.literal(e.getMessage()));
            }
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            // An unknown name joins at once as a new player, whereas the game admits only
            // connected clients.
            player = new ServerPlayer(new GameProfile(UUID.randomUUID(), name));
            server.getPlayerList().placeNewPlayer(player);
        }
        return player;
    }
}
