// Stand-in for Minecraft's ServerPlayer: a player's profile and inventory.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

public class ServerPlayer extends LivingEntity {
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public ServerPlayer(GameProfile profile) {
        super(profile.id());
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }

    @Override
    public Component getName() { return Component.literal(profile.name()); }

    /** The open menu. There is no client to send changes to. */
    public static class AbstractContainerMenu {
        public void broadcastChanges() {}
    }
}
