// Stand-in for Minecraft's CreativeModeTab: a titled tab whose displayItems generator lists its items.
// Host side: buildContents(new ItemDisplayParameters(hasPermissions)) runs the generator; then getDisplayItems().
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private ItemStack icon;

    private CreativeModeTab(Builder b) { displayName = b.title; iconGenerator = b.icon; displayItemsGenerator = b.generator; }

    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }
    public void buildContents(ItemDisplayParameters params) {
        displayItems.clear();
        // Visibility is ignored: every stack lands in getDisplayItems, while Minecraft keeps
        // SEARCH_TAB_ONLY stacks out of the tab's own list.
        displayItemsGenerator.accept(params, (stack, visibility) -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            // Duplicates match by item alone here; Minecraft also compares the stacks' data, so
            // differing stacks of one item pass there.
            for (ItemStack s : displayItems) if (ItemStack.isSameItem(s, stack)) throw new IllegalStateException("Duplicate stack in tab " + displayName.getString() + ": " + stack);
            displayItems.add(stack);
        });
    }
    public Collection<ItemStack> getDisplayItems() { return Collections.unmodifiableList(displayItems); }
    public boolean contains(ItemStack stack) { return displayItems.stream().anyMatch(s -> ItemStack.isSameItem(s, stack)); }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }
    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
        default void accept(ItemLike item, TabVisibility v) { accept(new ItemStack(item), v); }
    }
    @FunctionalInterface
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder title(Component c) { title = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
