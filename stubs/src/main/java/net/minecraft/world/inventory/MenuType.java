// Stand-in for Minecraft's MenuType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/** A menu type holds the factory that builds its menu (on the client from the opening buffer). */
public class MenuType<T extends AbstractContainerMenu> {
    /** Host: Forge's IContainerFactory shape, (id, inventory, extra data) -> menu. */
    @FunctionalInterface
    public interface BufferFactory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, @Nullable FriendlyByteBuf data);
    }

    private final BufferFactory<T> factory;

    public MenuType(BufferFactory<T> factory) { this.factory = factory; }

    /** Host: builds the menu from the opening buffer (IForgeMenuType.create's factory). */
    public T create(int containerId, Inventory inventory, @Nullable FriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }
}
