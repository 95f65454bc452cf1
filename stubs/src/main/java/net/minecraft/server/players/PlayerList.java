// Stand-in for Minecraft's PlayerList: the online players.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        ServerLevel overworld = server.overworld();
        overworld.addFreshEntity(player);
        // Every new player starts at 0.5, ground height, 0.5 in the overworld, where the game uses
        // a saved position or the world spawn.
        player.snapTo(0.5, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5, 0.0f, 0.0f);
        players.add(player);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().name().equals(name)) return player;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.send("All", message);
    }
}
