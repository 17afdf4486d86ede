/*
 * Plays the mod end to end on the shared host from TestHost, sending console lines such as give,
 * place, click x y, key code and tick n, and checking the text they print. The tests run in @Order
 * sequence and build on one another: the terminal at 2 64 0, the linked account, the shops, the
 * export station at EXPORT, the import station at 0 64 3, the transfer station at 0 64 -2 and the
 * shop link at 3 64 0 all come from earlier tests, so running one alone or reordering them breaks
 * later ones. Portal calls go to the address in the selsalia.api property, and creating a ModList
 * with a set of ids switches optional mods such as mcef on or off for the tests that follow.
 */
package dev.selsalia;

import static dev.selsalia.TestHost.HOST;
import static dev.selsalia.TestHost.run;
import static org.junit.jupiter.api.Assertions.*;

import de.keksuccino.fancymenu.customization.ScreenCustomization;

import dev.selsalia.client.EmbeddedWeb;
import dev.selsalia.network.SetStationNamePayload;
import dev.selsalia.registry.SelsaliaBlocks;
import dev.selsalia.registry.SelsaliaMenus;
import dev.selsalia.world.ShopLinkBlockEntity;
import dev.selsalia.world.TransferStationBlockEntity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The mod's features in the order a player meets them, on one world and one portal. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SelsaliaGameplayTest {
    /**
     * Id of the Dev Goods shop in the market data the host boots with; the export station picks it
     * and the shop link is bound to it.
     */
    private static final String DEV_SHOP = "00000000-0000-0000-0000-0000000005d1";
    /**
     * Where stationBelongsToItsPlacerWhoRenamesItAndPicksItsShop places the export station; later
     * tests insert into it and read its slots.
     */
    private static final BlockPos EXPORT = new BlockPos(1, 64, 1);
    private static final String OPEN_TERMINAL = "use 2 64 0";
    /**
     * Pixel position of the shops app icon on the terminal desktop.
     */
    private static final String SHOPS_APP = "click 412 90";

    private static TransferStationBlockEntity station(BlockPos pos) {
        return (TransferStationBlockEntity) HOST.server.overworld().getBlockEntity(pos);
    }

    /**
     * Restores the previous value in finally, so a failed assertion inside still puts the working
     * portal back; the property must already be set, since setProperty refuses a null value.
     */
    private static void withPortal(String api, Runnable action) {
        String base = System.getProperty("selsalia.api");
        System.setProperty("selsalia.api", api);
        try {
            action.run();
        } finally {
            System.setProperty("selsalia.api", base);
        }
    }

    @BeforeAll
    static void boot() {
        // Reading HOST triggers TestHost's static boot, so the registries are filled before the
        // first test.
        assertNotNull(HOST);
    }

    @Test
    @Order(1)
    void bootRegistersEveryEntryPayloadCapabilityAndScreen() {
        // The creative tab must list exactly these six items in this order.
        assertEquals(List.of("selsalia_guide", "computer_terminal", "export_station", "import_station", "transfer_station", "shop_link"),
            SelsaliaBlocks.SELSALIA_TAB.get().getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());
        // Blocks in registry order; the guide is only an item, so it is absent here.
        assertEquals("[selsalia:computer_terminal, selsalia:transfer_station, selsalia:export_station, selsalia:import_station, selsalia:shop_link]",
            BuiltInRegistries.BLOCK.keySet().toString());
        assertTrue(NetworkRegistry.hasChannel(SetStationNamePayload.TYPE.id()));
        // The station's entity must expose the item handler capability that the automation test
        // relies on.
        assertTrue(HOST.capabilities.isBlockEntityRegistered(Capabilities.ItemHandler.BLOCK, SelsaliaBlocks.TRANSFER_STATION_ENTITY.get()));
        assertNotNull(MenuScreens.getConstructor(SelsaliaMenus.COMPUTER_TERMINAL.get()));
        assertNotNull(MenuScreens.getConstructor(SelsaliaMenus.TRANSFER_STATION_CONFIG.get()));
    }

    @Test
    @Order(2)
    void legacyIdsResolveToTheRenamedEntries() {
        // For every selsalia id in these four registries, the bloxit id with selsalia replaced in
        // the path must give the very same object: selsalia:selsalia_guide pairs with
        // bloxit:bloxit_guide, selsalia:computer_terminal with bloxit:computer_terminal.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU)) {
            for (ResourceLocation id : registry.keySet()) {
                if (id.getNamespace().equals("selsalia")) assertSame(registry.get(id), registry.get(ResourceLocation.fromNamespaceAndPath("bloxit", id.getPath().replace("selsalia", "bloxit"))), id.toString());
            }
        }
    }

    @Test
    @Order(3)
    void guidePagesWrapAndOpenTheWiki() {
        // This click lands on page 5 of 5 and the next on page 1 of 5, so paging wraps around at
        // both ends.
        assertTrue(run("give selsalia:selsalia_guide", "useitem", "click 355 510", "screen").contains("Page 5 of 5"));
        assertTrue(run("click 435 510", "screen").contains("Page 1 of 5"));
        assertTrue(run("click 535 510").contains("[open-uri] https://market-guide.example/#/wiki"));
        assertTrue(run("click 620 510", "screen").contains("[screen] none"));
    }

    @Test
    @Order(4)
    void terminalOpensAppsWindowsAndTheUnlinkedLinkForm() {
        // The terminal shows Offline because no account is linked yet.
        String desktop = run("give selsalia:computer_terminal", "place 2 64 0", OPEN_TERMINAL, "tick 30", "screen");
        assertTrue(desktop.contains("[screen] ComputerTerminalScreen") && desktop.contains("Offline"));
        assertTrue(run("click 88 90", "screen").contains("EditBox \"Link code\""));
        assertTrue(run("click 890 35", "screen").contains("\u00d7\" 916,17"));
        assertTrue(run("click 920 27", "click 196 90", "screen").contains("Purchases and sales"));
        // Key codes are GLFW's: 256 is Escape, 259 Backspace, 69 the E key.
        assertTrue(run("key 256", "screen").contains("Open an app."));
    }

    @Test
    @Order(5)
    void linkCodeIsCheckedThenRedeemed() {
        // The code entered here is refused before any request: no POST /api/link is printed.
        assertFalse(run("click 88 90", "click 100 160", "type ABC", "key 69", "click 330 160", "tick 12").contains("POST /api/link"));
        // Three backspaces clear ABC before the unknown code goes in, and the portal's refusal
        // comes back in chat.
        String unknown = run("click 100 160", "key 259", "key 259", "key 259", "type NOSUCHCD", "click 330 160", "tick 12");
        assertTrue(unknown.contains("[chat] Market portal: Unknown link code"));
        HOST.run("click 100 160");
        // Eight backspaces clear the eight letters of NOSUCHCD.
        for (int i = 0; i < 8; i++) HOST.run("key 259");
        assertTrue(run("type DEVLINK1", "click 330 160", "tick 12").contains("[chat] Account linked as Dev Trader."));
        // Reopening the terminal shows the linked account's name in the link app.
        assertTrue(run("key 256", "key 256", OPEN_TERMINAL, "tick 12", "click 88 90", "screen").contains("Dev Trader"));
    }

    @Test
    @Order(6)
    void shopIsCreatedOnceAndItsSlugOnlyOnce() {
        // Creating with both fields empty fails on the screen before any request.
        assertTrue(run("key 256", SHOPS_APP, "click 550 120", "screen").contains("Enter a shop name and a slug."));
        String created = run("click 100 120", "type B\u00e4ckerei Nord", "click 350 120", "type Baeckerei", "click 550 120", "tick 12");
        assertTrue(created.contains("[chat] Shop B\u00e4ckerei Nord created."));
        // A second create with the same slug is refused by the portal.
        assertTrue(run("click 550 120", "tick 12").contains("[chat] Market portal: Slug already taken"));
    }

    @Test
    @Order(7)
    void stationBelongsToItsPlacerWhoRenamesItAndPicksItsShop() {
        // The two escapes close the terminal; the local player then places the station and so
        // becomes its owner.
        run("key 256", "key 256", "give selsalia:export_station", "place 1 64 1");
        ServerPlayer alex = new ServerPlayer(HOST.server, HOST.server.overworld(), UUID.randomUUID(), "Alex");
        // Alex is a second player; using the station as Alex is refused with an action-bar
        // message.
        assertTrue(TestHost.capture(() -> HOST.use(EXPORT, alex, alex)).contains("[actionbar] Only the owner can do that."));
        String config = run("use 1 64 1", "tick 12", "screen");
        // The owner's config lists the account's shops, the one made in
        // shopIsCreatedOnceAndItsSlugOnlyOnce included.
        assertTrue(config.contains("Button \"Dev Goods\"") && config.contains("Button \"B\u00e4ckerei Nord\""));
        // Types and saves the name, then clicks the Dev Goods row; the reopened menu marks the
        // current shop with a leading "> ", and the station update reaches the portal as PUT
        // /api/stations.
        String picked = run("click 400 228", "type North Gate", "click 560 228", "click 400 261", "tick 12", "screen");
        assertTrue(picked.contains("Station name saved: North Gate") && picked.contains("Button \"> Dev Goods\""));
        assertTrue(picked.contains("PUT /api/stations -> 200"));
    }

    @Test
    @Order(8)
    void renameRulesClearCutAndIgnoreFarPlayers() {
        // Sending the payload straight from the client skips the screen; sixty characters are cut
        // to 48, and the newline right after them proves nothing follows.
        HOST.localPlayer.connection.send(new SetStationNamePayload(EXPORT, "x".repeat(60)));
        assertTrue(run("tick 2").contains("Station name saved: " + "x".repeat(48) + "\n"));
        // A name of only spaces clears the name to null instead of saving blanks.
        HOST.localPlayer.connection.send(new SetStationNamePayload(EXPORT, "   "));
        assertTrue(run("tick 2").contains("Station name cleared."));
        assertNull(station(EXPORT).displayName());
        // From 20 64 20 the rename is ignored: once the [market] log lines are dropped, nothing at
        // all is printed.
        run("tp 20 64 20");
        HOST.localPlayer.connection.send(new SetStationNamePayload(EXPORT, "Far"));
        assertEquals("", run("tick 2", "tp 0.5 64 0.5").replaceAll("\\[market].*\n", ""));
        // Puts North Gate back for savedStationsAndShopLinksKeepTheirState.
        HOST.localPlayer.connection.send(new SetStationNamePayload(EXPORT, "North Gate"));
        run("key 256", "tick 2");
    }

    @Test
    @Order(9)
    void automationFillsOnlyExportSlotsAndEmptiesOnlyImportSlots() {
        run("give selsalia:import_station", "place 0 64 3");
        // The import station accepts no items from outside, so all four diamonds are left over.
        assertTrue(run("insert 0 64 3 minecraft:diamond 4").contains("left over: 4 minecraft:diamond"));
        // The export station takes all ten diamonds but then gives none back.
        assertTrue(run("insert 1 64 1 minecraft:diamond 10").contains("left over: empty"));
        assertTrue(run("extract 1 64 1 10").contains("[extract] nothing"));
        assertTrue(run("give selsalia:transfer_station", "place 0 64 -2", "insert 0 64 -2 minecraft:iron_ingot 2").contains("left over: empty"));
        // Filling the import buffer directly bypasses automation; asking for five then yields only
        // the two present.
        station(new BlockPos(0, 64, -2)).importItems().insertItem(0, HOST.parseItem("minecraft:diamond", 2), false);
        assertTrue(run("extract 0 64 -2 5").contains("[extract] 2 minecraft:diamond"));
    }

    @Test
    @Order(10)
    void exportUploadsTradeableStacksAsStockAndKeepsTheRest() {
        // Adds a damaged, enchanted sword and a filled shulker box to the export station, which
        // still holds ten diamonds in slot 0.
        run("insert 1 64 1 {\"id\":\"minecraft:diamond_sword\",\"components\":{\"minecraft:damage\":25,"
            + "\"minecraft:enchantments\":{\"levels\":{\"minecraft:sharpness\":3}}}} 1",
            "insert 1 64 1 {\"id\":\"minecraft:shulker_box\",\"components\":{\"minecraft:container\":[{\"slot\":0,\"item\":{\"id\":\"minecraft:diamond\"}}]}} 1");
        // 120 ticks always span a multiple of 100, so one export runs; with the portal unreachable
        // the ten diamonds stay in slot 0.
        withPortal("http://127.0.0.1:1/api/", () -> run("tick 120"));
        assertEquals(10, station(EXPORT).exportItems().getStackInSlot(0).getCount());
        // With the portal back the upload goes through and slot 0 empties; the shulker box, whose
        // container the codec refuses in ItemPayloadCodecTest, stays in slot 2.
        assertTrue(run("tick 120").contains("POST /api/shops/" + DEV_SHOP + "/stock -> 200"));
        assertTrue(station(EXPORT).exportItems().getStackInSlot(0).isEmpty());
        assertEquals("1 minecraft:shulker_box", station(EXPORT).exportItems().getStackInSlot(2).toString());
        String shops = run(OPEN_TERMINAL, "tick 12", SHOPS_APP, "screen");
        assertTrue(shops.contains("TerminalButton \"diamond_sword\"") && shops.contains("10 available, 0 reserved"));
    }

    @Test
    @Order(11)
    void importClaimsMatchingDeliveriesThatFitWhole() {
        // Picks Dev Goods for the import station and waits past one transfer: only delivery e1 is
        // claimed, e2 and e3 are left alone.
        String claims = run("key 256", "key 256", "use 0 64 3", "tick 12", "click 400 261", "tick 120");
        assertTrue(claims.contains("POST /api/deliveries/00000000-0000-0000-0000-0000000000e1/claim -> 200"));
        assertFalse(claims.contains("0000000000e2/claim") || claims.contains("0000000000e3/claim"));
        // The claimed diamonds come out through the import station's automation view.
        assertTrue(run("extract 0 64 3 64").contains("[extract] 5 minecraft:diamond"));
    }

    @Test
    @Order(12)
    void offerEditsAreSavedAndShownAgain() {
        // Saving with empty fields shows the form's error.
        String empty = run("key 256", OPEN_TERMINAL, "tick 12", SHOPS_APP, "click 594 440", "screen");
        assertTrue(empty.contains("Fill in price, discount and limit."));
        // Enters price 250, discount 15 and limit 5, a backspace first removing a character
        // already in each field.
        String saved = run("click 594 243", "type 250", "click 594 299", "key 259", "type 15", "click 594 355", "key 259", "type 5",
            "click 594 405", "click 594 440", "tick 12");
        assertTrue(saved.contains("[chat] Offer saved."));
        String shown = run("key 256", "key 256", OPEN_TERMINAL, "tick 12", SHOPS_APP, "screen");
        assertTrue(shown.contains("\"Selling\"") && shown.contains("| 250 | 15 | 5 |"));
        // The command's arguments 1 101 1 fail the same check the form uses; an item key with no
        // offer gets past it and the portal answers No such offer.
        assertTrue(run("/selsalia offer save " + DEV_SHOP + " minecraft:diamond 1 101 1 true").contains("Fill in price"));
        assertTrue(run("/selsalia offer save " + DEV_SHOP + " minecraft:diamond|x 1 1 1 true", "tick 12").contains("Market portal: No such offer"));
    }

    @Test
    @Order(13)
    void shopIdIsCopiedAndAHeldShopLinkIsBoundToTheShop() {
        // The copy button puts the shop id on the clipboard.
        assertTrue(run("click 100 455").contains("[clipboard] " + DEV_SHOP));
        // Binding needs a held Shop Link: a diamond is refused, and so is a shop the player does
        // not own.
        assertTrue(run("give minecraft:diamond", "click 250 455").contains("[chat] Hold a Shop Link."));
        assertTrue(run("give selsalia:shop_link", "/selsalia module configure 00000000-0000-0000-0000-0000000005a1", "tick 12")
            .contains("[chat] That shop is not yours."));
        assertTrue(run("click 250 455", "tick 12").contains("[chat] Shop Link set to Dev Goods."));
        // Without mcef, using the shop link asks for confirmation, and confirming opens the shop's
        // portal page outside the game.
        String confirm = run("key 256", "key 256", "place 3 64 0", "use 3 64 0", "screen", "click 400 196");
        assertTrue(confirm.contains("[screen] ConfirmLinkScreen") && confirm.contains("[open-uri] https://market-portal.example/shops/" + DEV_SHOP));
    }

    @Test
    @Order(14)
    void ordersBankAndCompanyShowThePortalData() {
        // The orders, bank and company apps show data from the host's market file.
        assertTrue(run(OPEN_TERMINAL, "tick 12", "click 196 90", "screen").contains("Alex Goods"));
        assertTrue(run("key 256", "click 304 90", "screen").contains("IBAN SEL-10000002"));
        String company = run("key 256", "click 520 90", "screen");
        assertTrue(company.contains("Dev Holdings") && company.contains("OWNER"));
    }

    @Test
    @Order(15)
    void browserAppConfirmsWithoutMcefAndBrowsesInTheWindowWithIt() {
        // Without mcef the browser app confirms and opens the portal outside the game, then the
        // terminal is back.
        String confirmed = run("key 256", "click 628 90", "click 100 115", "click 400 196", "screen");
        assertTrue(confirmed.contains("[open-uri] https://market-portal.example\n") && confirmed.contains("[screen] ComputerTerminalScreen"));
        // From here mcef counts as loaded, so the same app browses inside the window and forwards
        // clicks and typing.
        new ModList(Set.of(Selsalia.MOD_ID, Selsalia.LEGACY_MOD_ID, "mcef"));
        String browsing = run("key 256", "click 628 90", "click 50 65", "click 400 300", "type a", "key 256");
        assertTrue(browsing.contains("[mcef] createBrowser https://market-portal.example") && browsing.contains("[mcef] loadURL")
            && browsing.contains("[mcef] sendMousePress") && browsing.contains("[mcef] sendKeyTyped a") && browsing.contains("[mcef] close"));
    }

    @Test
    @Order(16)
    void shopLinkOpensTheEmbeddedBrowserWithMcefAndEscapeReturns() {
        String web = run("key 256", "use 3 64 0", "screen", "scroll 100 100 1", "key 256", "screen");
        // The shop link's browser is created at 1920x1080; a scroll is forwarded and Escape leaves
        // no screen open.
        assertTrue(web.contains("[mcef] createBrowser https://market-portal.example/shops/" + DEV_SHOP + " 1920x1080"));
        assertTrue(web.contains("[screen] EmbeddedBrowserScreen") && web.contains("[mcef] sendMouseWheel") && web.contains("[screen] none"));
        // Dropping mcef again makes EmbeddedWeb.open fail and set no screen.
        new ModList(Set.of(Selsalia.MOD_ID, Selsalia.LEGACY_MOD_ID));
        assertFalse(EmbeddedWeb.open(HOST.minecraft, null, "https://market-portal.example"));
        assertNull(HOST.minecraft.screen);
    }

    @Test
    @Order(17)
    void savedStationsAndShopLinksKeepTheirState() {
        // After the save command the stations and the shop link still hold the state earlier tests
        // gave them.
        run("save");
        TransferStationBlockEntity export = station(EXPORT);
        assertEquals(List.of(HOST.player.getUUID(), "North Gate", UUID.fromString(DEV_SHOP)), List.of(export.owner(), export.displayName(), export.shopId()));
        assertEquals("1 minecraft:shulker_box", export.exportItems().getStackInSlot(2).toString());
        // The two iron ingots from the automation test stay in the transfer station's export slot
        // 0.
        assertEquals("2 minecraft:iron_ingot", station(new BlockPos(0, 64, -2)).exportItems().getStackInSlot(0).toString());
        assertEquals(UUID.fromString(DEV_SHOP), ((ShopLinkBlockEntity) HOST.server.overworld().getBlockEntity(new BlockPos(3, 64, 0))).shopId());
    }

    @Test
    @Order(18)
    void unreachablePortalIsToldAndOpensNothing() {
        withPortal("http://127.0.0.1:1/api/", () -> {
            // With the portal unreachable the terminal does not open and chat says why; the
            // station config shows the connection error.
            assertTrue(run(OPEN_TERMINAL, "tick 12", "screen").contains("[chat] The market portal is unreachable.\n[screen] none"));
            String config = run("use 1 64 1", "tick 12", "screen");
            assertTrue(config.contains("ConnectException") && config.contains("Link your account first"));
        });
    }

    @Test
    @Order(19)
    void optionalModsGetTheirRegistrations() {
        // With fancymenu marked loaded, client setup must blacklist the terminal screen only, cope
        // with a null name, and register a Ponder plugin for selsalia.
        new ModList(Set.of(Selsalia.MOD_ID, Selsalia.LEGACY_MOD_ID, "fancymenu"));
        HOST.modBus.post(new FMLClientSetupEvent());
        assertTrue(ScreenCustomization.isScreenBlacklisted("dev.selsalia.client.ComputerTerminalScreen"));
        assertFalse(ScreenCustomization.isScreenBlacklisted("net.minecraft.client.gui.screens.TitleScreen"));
        assertFalse(ScreenCustomization.isScreenBlacklisted(null));
        assertTrue(PonderIndex.getAllPlugins().anyMatch(plugin -> plugin.getModId().equals("selsalia")));
    }
}
