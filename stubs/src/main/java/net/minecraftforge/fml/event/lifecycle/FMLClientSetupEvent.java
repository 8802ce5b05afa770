// Stand-in for Forge's FMLClientSetupEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Client setup on the mod bus; queued work runs at once on the host's single thread. */
public class FMLClientSetupEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
