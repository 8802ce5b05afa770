// Stand-in for Forge's mod discovery and loading: a plain host class for running the mod here, not the real one.
package net.minecraftforge.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import dev.ftb.mods.ftbessentials.FTBEssentials;
import dev.ftb.mods.ftbquests.FTBQuests;
import dev.ftb.mods.ftbranks.FTBRanks;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.common.Mod;
import net.saberart.ninshuorigins.NinshuOrigins;

/**
 * What FML does once per game start: vanilla content, the other mods, then every @Mod class found on the class path
 * (directories, and jars that carry META-INF/mods.toml) is constructed and its @Mod.EventBusSubscriber classes
 * registered; then the registries are filled, the creative tabs built and client setup fired.
 */
final class ModLoader {
    private static final byte[] MOD_DESCRIPTOR = "net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.US_ASCII);
    private static List<Object> mods;

    private ModLoader() {}

    static synchronized List<Object> loadOnce() {
        if (mods != null) return mods;
        for (Class<?> c : List.of(Blocks.class, Items.class, EntityType.class, SoundEvents.class)) init(c);
        NinshuOrigins.bootstrap();
        FTBEssentials.bootstrap();
        FTBRanks.bootstrap();
        FTBQuests.bootstrap();

        List<Class<?>> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
        for (Path root : roots()) scan(root, modClasses, subscribers);
        if (modClasses.isEmpty()) throw new IllegalStateException("no @Mod class found on the class path");
        Set<String> ids = new LinkedHashSet<>();
        List<Object> loaded = new ArrayList<>();
        for (Class<?> c : modClasses) {
            ids.add(c.getAnnotation(Mod.class).value());
            loaded.add(ForgeHost.constructMod(c));
        }
        for (Class<?> c : subscribers) {
            String owner = c.getAnnotation(Mod.EventBusSubscriber.class).modid();
            if (owner.isEmpty() || ids.contains(owner)) ForgeHost.registerSubscriber(c);
        }
        ForgeHost.fireRegistration();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(true);
        ForgeHost.fireClientSetup();
        mods = loaded;
        return mods;
    }

    private static void init(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Class-path entries: java.class.path, the context loader's URLs (exec:java, test runners) and wherever a mods.toml lies. */
    private static Set<Path> roots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!e.isBlank()) add(roots, Path.of(e));
        for (ClassLoader cl = Thread.currentThread().getContextClassLoader(); cl != null; cl = cl.getParent())
            if (cl instanceof URLClassLoader u) for (URL url : u.getURLs()) addUrl(roots, url);
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                String s = tomls.nextElement().toString();
                if (s.startsWith("jar:")) addUrl(roots, new URL(s.substring(4, s.indexOf("!/"))));
                else if (s.startsWith("file:")) add(roots, Path.of(new URL(s).toURI()).getParent().getParent());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    private static void addUrl(Set<Path> roots, URL url) {
        try {
            if (url.getProtocol().equals("file")) add(roots, Path.of(url.toURI()));
        } catch (URISyntaxException | IllegalArgumentException ignored) {
        }
    }

    private static void add(Set<Path> roots, Path p) {
        if (Files.exists(p)) roots.add(p.toAbsolutePath().normalize());
    }

    /** Collects @Mod and @Mod.EventBusSubscriber classes under a directory, or in a jar that has a mods.toml. */
    private static void scan(Path root, List<Class<?>> modClasses, List<Class<?>> subscribers) {
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
            Path base = jar == null ? root : jar.getPath("/");
            if (jar != null && !Files.exists(base.resolve("META-INF/mods.toml"))) return;
            List<Path> files;
            try (Stream<Path> s = Files.walk(base)) {
                files = s.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("-info.class")).sorted().toList();
            }
            for (Path f : files) {
                // Class files are picked by a plain byte search for the Mod annotation's internal
                // name and then loaded, so any class that merely refers to that type or to a
                // nested one such as Mod$EventBusSubscriber passes, and the annotation checks
                // below decide. Forge's own loader instead reads the annotations from its ASM scan
                // of each mod file, without loading the classes.
                if (!mentionsMod(f)) continue;
                String rel = base.relativize(f).toString().replace('\\', '/');
                String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                Class<?> c;
                try {
                    c = Class.forName(name, false, ModLoader.class.getClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                if (c.isAnnotationPresent(Mod.class) && !modClasses.contains(c)) modClasses.add(c);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class) && !subscribers.contains(c)) subscribers.add(c);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[forge] could not scan " + root + ": " + e);
        }
    }

    private static boolean mentionsMod(Path classFile) throws IOException {
        byte[] b;
        try (InputStream in = Files.newInputStream(classFile)) {
            b = in.readAllBytes();
        }
        outer:
        for (int i = 0; i + MOD_DESCRIPTOR.length <= b.length; i++) {
            for (int j = 0; j < MOD_DESCRIPTOR.length; j++) if (b[i + j] != MOD_DESCRIPTOR[j]) continue outer;
            return true;
        }
        return false;
    }
}
