// Stand-in for Minecraft's RecipeType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<Recipe<?>> f_44107_ = named("crafting");
    RecipeType<Recipe<?>> f_44108_ = named("smelting");
    RecipeType<Recipe<?>> f_44109_ = named("blasting");
    RecipeType<Recipe<?>> f_44110_ = named("smoking");
    RecipeType<Recipe<?>> f_44111_ = named("campfire_cooking");
    RecipeType<Recipe<?>> f_44112_ = named("stonecutting");
    RecipeType<Recipe<?>> f_44113_ = named("smithing");

    static <T extends Recipe<?>> RecipeType<T> named(String id) {
        return new RecipeType<>() {
            @Override public String toString() { return id; }
        };
    }
}
