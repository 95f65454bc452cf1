// Stand-in for Minecraft's MinecraftServer: an overworld and a nether, the players, the commands,
// and a console that every message sent to anyone is written to, one line each.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class MinecraftServer {
    private final Consumer<String> console;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final RegistryAccess registryAccess = new RegistryAccess();

    public MinecraftServer(Consumer<String> console) {
        this.console = console;
        // Only the overworld and the nether exist here; Minecraft also loads the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
    public RegistryAccess registryAccess() { return registryAccess; }

    /** Writes a message to the console, marked with whom it was sent to. */
    public void send(String to, Component message) {
        console.accept("[" + to + "] " + message.getString());
    }
}
