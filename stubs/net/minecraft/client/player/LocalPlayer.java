// Stand-in for Minecraft's LocalPlayer: the client's own player, moved by its keys and shown messages.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override public boolean isLocalPlayer() { return true; }

    /** Chat messages, or action-bar text when overlay is set, go to what the player is shown. */
    @Override public void displayClientMessage(Component message, boolean overlay) {
        // Unlike Minecraft's chat and action bar, the text only goes to the host's reports.
        host.Reports.message((overlay ? "[action bar] " : "") + message.getString());
    }

    /**
     * The sneak key held makes the player sneak (the host sends that state to the server player);
     * the movement keys give the walking input, slowed to 0.3 while sneaking.
     */
    @Override public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == this) {
            setShiftKeyDown(mc.options.keyShift.isDown());
            float s = isShiftKeyDown() ? 0.3f : 1f;
            zza = ((mc.options.keyUp.isDown() ? 1 : 0) - (mc.options.keyDown.isDown() ? 1 : 0)) * s;
            xxa = ((mc.options.keyLeft.isDown() ? 1 : 0) - (mc.options.keyRight.isDown() ? 1 : 0)) * s;
        }
        super.tick();
    }
}
