/*
 * Wires the client side of the mod onto the mod event bus. Menu types get their screens, and
 * client setup hooks into two optional mods, FancyMenu and Ponder, entirely through reflection.
 * Both hooks catch reflective failures, log a warning and let loading continue, so a missing or
 * changed optional mod does not stop the client.
 */
package dev.selsalia.client;

import dev.selsalia.registry.SelsaliaMenus;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SelsaliaClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("Selsalia/Client");

    private SelsaliaClient() {}

    /**
     * Expects the mod bus, since both listeners handle mod lifecycle events; nothing else in this
     * class runs until those events fire.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(SelsaliaClient::registerScreens);
        modBus.addListener(SelsaliaClient::onClientSetup);
    }

    /**
     * Binds each Selsalia menu type to the screen constructor that displays it.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(SelsaliaMenus.COMPUTER_TERMINAL.get(), ComputerTerminalScreen::new);
        event.register(SelsaliaMenus.TRANSFER_STATION_CONFIG.get(), TransferStationConfigScreen::new);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs both hooks on the main thread after the parallel setup phase, with the
        // FancyMenu rule added before the Ponder plugin.
        event.enqueueWork(() -> {
            blacklistFancyMenuScreens();
            registerPonder();
        });
    }

    /** Registers the Ponder scenes through reflection so Ponder stays an optional dependency. */
    private static void registerPonder() {
        try {
            // When Ponder is absent this throws ClassNotFoundException, which the catch below
            // turns into a logged warning.
            Class<?> index = Class.forName("net.createmod.ponder.foundation.PonderIndex");
            index.getMethod("addPlugin", Class.forName("net.createmod.ponder.api.registration.PonderPlugin"))
                .invoke(null, new SelsaliaPonderPlugin());
            LOGGER.info("Selsalia Ponder scenes registered");
        } catch (ReflectiveOperationException error) {
            LOGGER.warn("Could not register Ponder scenes: {}", error.toString());
        }
    }

    /** Only Selsalia screens are opted out of FancyMenu — other mods are unaffected. */
    private static void blacklistFancyMenuScreens() {
        // Skips reflection entirely when FancyMenu is not loaded, so no warning is logged in that
        // case.
        if (!ModList.get().isLoaded("fancymenu")) return;
        try {
            Class<?> custom = Class.forName("de.keksuccino.fancymenu.customization.ScreenCustomization");
            Class<?> rule = Class.forName("de.keksuccino.fancymenu.customization.ScreenCustomization$ScreenBlacklistRule");
            Method add = custom.getMethod("addScreenBlacklistRule", rule);
            Predicate<String> blocked = id -> id != null && id.startsWith("dev.selsalia.");
            // A dynamic proxy implements FancyMenu's rule interface without compiling against it.
            // isScreenBlacklisted tests its first argument as a string, so an id such as
            // dev.selsalia.client.SelsaliaGuideScreen is blocked, while a null or missing argument
            // is not. equals and hashCode use identity, and any other interface method answers
            // false.
            Object ruleInstance = Proxy.newProxyInstance(rule.getClassLoader(), new Class<?>[] { rule }, (proxy, method, args) -> switch (method.getName()) {
                case "isScreenBlacklisted" -> blocked.test(args != null && args.length > 0 ? String.valueOf(args[0]) : null);
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> "SelsaliaFancyMenuBlacklist";
                default -> false;
            });
            add.invoke(null, ruleInstance);
            LOGGER.info("FancyMenu blacklist registered for dev.selsalia.* screens");
        } catch (ReflectiveOperationException error) {
            LOGGER.warn("Could not register FancyMenu blacklist: {}", error.toString());
        }
    }
}
