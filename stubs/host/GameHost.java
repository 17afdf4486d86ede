// The example host: boots the mod as NeoForge would, with one integrated server, one level and the player Dev, driven by console lines.
package host;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.selsalia.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import market.MarketPortal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.items.*;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
    public final Minecraft minecraft = new Minecraft();
    public final RegistryAccess registries;
    public final MinecraftServer server;
    public final Level clientLevel;
    public final ServerPlayer player;
    public final LocalPlayer localPlayer;
    public final RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
    public final EventBus modBus = new EventBus();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private MarketPortal portal;

    private GameHost(Path market, Set<String> mods) throws IOException {
        Set<String> loaded = new HashSet<>(mods);
        loaded.addAll(List.of(Selsalia.MOD_ID, Selsalia.LEGACY_MOD_ID));
        new ModList(loaded);
        FMLEnvironment.dist = Dist.CLIENT;
        if (System.getProperty("selsalia.api") == null) {
            portal = MarketPortal.start(market, 0);
            System.setProperty("selsalia.api", portal.baseUrl());
        }
        System.out.println("[boot] mods " + loaded.stream().sorted().toList() + ", portal " + System.getProperty("selsalia.api"));
        new Selsalia(modBus);
        new BloxitLegacyMod();
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
            String ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(Selsalia.MOD_ID)).map(Object::toString).collect(Collectors.joining(" "));
            System.out.println("[boot] " + registry.key().location().getPath() + ": " + ids);
        }
        modBus.post(capabilities);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // Each enchantment key gets a bare Enchantment here, where the game loads every
        // enchantment's definition from data packs.
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, null);
        Enchantments.ALL.forEach(key -> Registry.register(enchantments, key.location(), new Enchantment()));
        registries = new RegistryAccess(enchantments);
        // The server and the client level are handed the same block and block-entity maps, where
        // the game keeps a separate copy on each side.
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        server = new MinecraftServer(registries, blocks, blockEntities);
        clientLevel = new Level(true, registries, blocks, blockEntities);
        player = new ServerPlayer(server, server.overworld(), PLAYER_ID, "Dev");
        // ClientPacketListener is built from the server player here, where the game builds it on a
        // network connection.
        localPlayer = new LocalPlayer(clientLevel, new ClientPacketListener(player), PLAYER_ID, "Dev");
        minecraft.player = localPlayer;
        // Built on the server player here; Minecraft's MultiPlayerGameMode takes the client and
        // its packet listener.
        minecraft.gameMode = new MultiPlayerGameMode(player);
        teleport(0.5, 64, 0.5);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        System.out.println("[boot] ready: player Dev " + PLAYER_ID);
    }

    public static GameHost boot(String... args) throws IOException {
        Path market = null;
        Set<String> mods = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--market")) market = Path.of(args[i + 1]);
            if (args[i].equals("--mods")) mods.addAll(Arrays.asList(args[i + 1].split(",")));
        }
        return new GameHost(market, mods);
    }

    public static void main(String[] args) throws IOException {
        GameHost host = boot(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && host.run(line); ) { System.out.flush(); }
        host.stop();
    }

    public void stop() { if (portal != null) portal.stop(); }

    private void teleport(double x, double y, double z) {
        player.setPos(x, y, z);
        localPlayer.setPos(x, y, z);
    }

    /** Runs one console line; false once the line is quit. */
    public boolean run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (line.startsWith("/")) {
            localPlayer.connection.sendCommand(line.substring(1));
            return true;
        }
        String[] args = line.split(" +");
        try {
            switch (args[0]) {
                case "quit" -> {
                    return false;
                }
                case "give" -> give(parseItem(args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1));
                case "hand" -> System.out.println("[hand] " + describe(player.getMainHandItem()));
                case "tp" -> teleport(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
                case "place" -> place(pos(args));
                case "use" -> use(pos(args), player, localPlayer);
                case "useitem" -> {
                    // Both calls use the server player's main-hand stack, the client call
                    // included; in the game the client side uses its own copy.
                    player.getMainHandItem().use(clientLevel, localPlayer, InteractionHand.MAIN_HAND);
                    player.getMainHandItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
                }
                case "insert" -> {
                    String item = String.join(" ", Arrays.copyOfRange(args, 4, args.length - 1));
                    ItemStack rest = ItemHandlerHelper.insertItemStacked(handler(pos(args)), parseItem(item, Integer.parseInt(args[args.length - 1])), false);
                    System.out.println("[insert] left over: " + describe(rest));
                }
                case "extract" -> extract(pos(args), Integer.parseInt(args[4]));
                case "tick" -> tick(args.length > 1 ? Integer.parseInt(args[1]) : 1);
                case "screen" -> printScreen();
                case "click" -> {
                    double x = Double.parseDouble(args[1]);
                    double y = Double.parseDouble(args[2]);
                    screen().mouseClicked(x, y, 0);
                    if (minecraft.screen != null) minecraft.screen.mouseReleased(x, y, 0);
                }
                case "type" -> line.substring(5).chars().forEach(c -> screen().charTyped((char) c, 0));
                case "key" -> {
                    int key = Integer.parseInt(args[1]);
                    screen().keyPressed(key, 0, 0);
                    if (minecraft.screen != null) minecraft.screen.keyReleased(key, 0, 0);
                }
                case "scroll" -> screen().mouseScrolled(Double.parseDouble(args[1]), Double.parseDouble(args[2]), 0, Double.parseDouble(args[3]));
                case "shot" -> ImageIO.write(frame().image(), "png", new File(args[1]));
                case "save" -> save();
                default -> System.out.println("[error] unknown line: " + line);
            }
        } catch (Exception ex) { System.out.println("[error] " + ex); }
        return true;
    }

    private static BlockPos pos(String[] args) {
        return new BlockPos(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
    }

    private Screen screen() { return Objects.requireNonNull(minecraft.screen, "no screen is open"); }

    public ItemStack parseItem(String spec, int count) {
        if (spec.startsWith("{")) {
            ItemStack stack = ItemStack.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registries), JsonParser.parseString(spec))
                .getOrThrow(IllegalArgumentException::new);
            stack.setCount(count);
            return stack;
        }
        if (!BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(spec))) throw new IllegalArgumentException("Unknown item " + spec);
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(spec)), count);
    }

    private String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack + " " + ItemStack.CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, registries), stack).result().orElse(null);
    }

    /** Both views of the player hold the same stack, as the integrated client shows the server's inventory. */
    private void give(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        localPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    private void place(BlockPos pos) {
        BlockItem item = (BlockItem) player.getMainHandItem().getItem();
        System.out.println("[place] " + item + " at " + pos.toShortString() + ": " + item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos))));
    }

    /** Uses the block on the client view, then on the server view, as the game does. */
    public void use(BlockPos pos, ServerPlayer serverPlayer, Player clientPlayer) {
        BlockState state = Objects.requireNonNull(server.overworld().getBlockState(pos), "no block there");
        state.useWithoutItem(clientLevel, clientPlayer, hit(pos));
        state.useWithoutItem(server.overworld(), serverPlayer, hit(pos));
    }

    private static BlockHitResult hit(BlockPos pos) { return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false); }

    private IItemHandler handler(BlockPos pos) {
        return Objects.requireNonNull(server.overworld().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP), "no item handler there");
    }

    private void extract(BlockPos pos, int count) {
        IItemHandler handler = handler(pos);
        List<String> taken = new ArrayList<>();
        for (int slot = 0; slot < handler.getSlots() && count > 0; slot++) {
            ItemStack stack = handler.extractItem(slot, count, false);
            count -= stack.getCount();
            if (!stack.isEmpty()) taken.add(describe(stack));
        }
        System.out.println("[extract] " + (taken.isEmpty() ? "nothing" : String.join(", ", taken)));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            long end = System.currentTimeMillis() + 50;
            // Always reports spare time, where Minecraft's server loop checks the tick deadline;
            // the park below then holds each tick until 50 ms after it began, the game's 20 ticks
            // per second.
            server.tickServer(() -> true);
            if (minecraft.screen != null) minecraft.screen.tick();
            LockSupport.parkUntil(end);
        }
    }

    public GuiGraphics frame() {
        Screen screen = screen();
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, -1, -1, 0);
        return graphics;
    }

    private void printScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height);
        screen.children().forEach(child -> {
            if (child instanceof AbstractWidget widget) {
                System.out.println("[widget] " + widget.getClass().getSimpleName() + " \"" + widget.getMessage().getString() + "\" " + widget.getX() + "," + widget.getY()
                    + " " + widget.getWidth() + "x" + widget.getHeight() + (widget.active ? "" : " inactive"));
            }
        });
        System.out.println("[text] " + String.join(" | ", frame().strings()));
    }

    /** Saves every block entity to NBT and replaces it with a fresh one loaded from that NBT. */
    private void save() {
        for (Map.Entry<BlockPos, BlockEntity> entry : new ArrayList<>(blockEntities.entrySet())) {
            BlockEntity old = entry.getValue();
            var tag = old.saveWithoutMetadata(registries);
            BlockEntity fresh = old.getType().create(entry.getKey(), old.getBlockState());
            fresh.setLevel(server.overworld());
            fresh.loadWithComponents(tag, registries);
            blockEntities.put(entry.getKey(), fresh);
            System.out.println("[save] " + entry.getKey().toShortString() + " " + tag);
        }
    }
}
