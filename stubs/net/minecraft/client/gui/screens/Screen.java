// Stand-in for Minecraft's Screen: a GUI page with widgets, laid out by init on open or resize.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Called when the screen is shown or resized: clears the widgets and lays them out again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) { renderables.add(widget); return widget; }

    public List<Button> children() { return List.copyOf(renderables); }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : renderables) b.render(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, the clicked widget is not given focus and dragging is not set.
        for (Button b : renderables) if (b.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    /** Clicks the centre of the first visible button with this label (case-insensitive); false if none. */
    public boolean clickButton(String label) {
        for (Button b : renderables)
            if (b.visible && b.getMessage().getString().equalsIgnoreCase(label.trim()))
                return mouseClicked(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
        return false;
    }

    public boolean isPauseScreen() { return true; }

    public void removed() {}

    public void onClose() { minecraft.setScreen(null); }
}
