/*
 * Drives the Mod Menu config screen as a player would. It loads the config from a temp game
 * directory, opens the screen over a parent, then presses widgets found by their labels, types
 * into edit boxes and collects the text the screen draws. The tests check four flows. Save & Close
 * writes the file and returns to the parent, an invalid number blocks the save and shows in red,
 * and Cancel discards edits. Search and paging filter the ore list, and typed values survive
 * searching, paging and section switches until a reload or reset. The layout arithmetic is also
 * checked.
 */
package com.quavovik.oreveines.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.quavovik.oreveines.client.OreVeinesModClient;
import com.quavovik.oreveines.config.OreVeinesConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreVeinesConfigScreenTest {
    /**
     * ARGB colour expected on the text of an invalid field; the alpha byte 0xFF makes it opaque.
     */
    private static final int TEXT_ERROR = 0xFFFF7A7A;

    @TempDir
    Path gameDir;
    private Path file;
    /**
     * Its gui holds the current screen; tests compare gui.screen() by identity to tell whether the
     * config screen closed.
     */
    private final Minecraft minecraft = new Minecraft();
    /**
     * An empty anonymous Screen used only as the identity that closing must return to.
     */
    private final Screen parent = new Screen(Component.literal("Mods")) {
    };
    private Screen screen;

    @BeforeEach
    void openFromModMenu() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        file = gameDir.resolve("config/ore_veines/ore_veins_overrides.json");
        // Loading first puts the config file on disk, so tests can compare its contents before and
        // after an action.
        OreVeinesConfigManager.load();
        screen = new OreVeinesModClient().getModConfigScreenFactory().create(parent);
        // 854×480 gives the two-column layout with 12 ores per page (see layoutRules).
        screen.init(minecraft, 854, 480);
        minecraft.gui.setScreen(screen);
    }

    @Test
    void savingAnEditedVeinSizeWritesTheFileAndReturnsToTheParent() throws IOException {
        // Ore buttons are labelled by the id's path, without namespace; selecting one fills the
        // detail fields.
        press("coal_ore");
        veinSizeBox().setValue("7");
        press("Save & Close");

        // Reads the file, so 7 must have been written before the screen returned to the parent.
        assertEquals(7, savedCoalVeinSize());
        assertSame(parent, minecraft.gui.screen());
    }

    @Test
    void aBadNumberKeepsTheScreenOpenSavesNothingAndShowsWhy() throws IOException {
        String before = Files.readString(file);
        press("coal_ore");
        veinSizeBox().setValue("abc");

        // Moves to another section and page before saving, so the save must both keep the invalid
        // text and find the bad field from elsewhere.
        sectionButton().onPress();
        press(">");
        press("Save & Close");

        // The failed save switches back to Ore basics, where the bad field is, and leaves the file
        // unchanged.
        assertEquals("Ore basics", sectionButton().getMessage().getString());
        assertSame(screen, minecraft.gui.screen());
        assertEquals(before, Files.readString(file));
        List<GuiGraphicsExtractor.DrawnText> texts = draw();
        // The rejected text is still drawn as typed, in the error colour, along with the message
        // explaining it.
        assertTrue(texts.stream().anyMatch(text -> text.text().equals("abc") && text.color() == TEXT_ERROR));
        assertTrue(texts.stream().anyMatch(text -> text.text().equals("Some values are not valid: fix the fields shown in red.")));
    }

    @Test
    void cancelReturnsWithoutSaving() throws IOException {
        String before = Files.readString(file);
        press("coal_ore");
        veinSizeBox().setValue("7");
        press("Cancel");

        assertSame(parent, minecraft.gui.screen());
        assertEquals(before, Files.readString(file));
    }

    @Test
    void searchNarrowsTheListAndPageButtonsMoveThroughIt() {
        // 16 default ores at 12 per page give 2 pages; coal_ore is on page 1 and redstone_ore on
        // page 2.
        assertTrue(drawn("16 ores") && drawn("1 / 2") && hasWidget("coal_ore"));
        press(">");
        assertTrue(drawn("2 / 2") && hasWidget("redstone_ore"));
        assertFalse(hasWidget("coal_ore"));
        press("<");
        assertTrue(drawn("1 / 2") && hasWidget("coal_ore"));

        // Edit box 0 is the search box; "deepslate" narrows 16 ores to 5, which fit on one page.
        editBoxes().get(0).setValue("deepslate");
        assertTrue(drawn("5 ores") && drawn("1 / 1") && hasWidget("deepslate_iron_ore"));
        assertFalse(hasWidget("coal_ore"));
    }

    @Test
    void searchingAndTurningPagesKeepValidEdits() {
        press("coal_ore");
        veinSizeBox().setValue("7");
        // Rebuilding the list for a search must not drop the value typed for the selected ore.
        editBoxes().get(0).setValue("o");
        assertEquals("7", veinSizeBox().getValue());
        veinSizeBox().setValue("8");
        // Turning pages must likewise keep the selected ore's typed value.
        press(">");
        assertEquals("8", veinSizeBox().getValue());
        veinSizeBox().setValue("9");
        press("<");
        assertEquals("9", veinSizeBox().getValue());
    }

    @Test
    void sectionSwitchesKeepValidEditsUntilReloadOrReset() {
        press("coal_ore");
        veinSizeBox().setValue("7");
        // After a full cycle the screen is back in Ore basics, so veinSizeBox points at the vein
        // size again.
        cycleThroughAllSections();
        assertEquals("7", veinSizeBox().getValue());

        // Reload from disk discards the edit; 36 is coal's default vein size in the file.
        press("Reload from disk");
        assertEquals("36", veinSizeBox().getValue());

        veinSizeBox().setValue("7");
        cycleThroughAllSections();
        // Reset selected ore also brings back 36, even after the edit was carried through a full
        // section cycle.
        press("Reset selected ore");
        assertEquals("36", veinSizeBox().getValue());
    }

    @Test
    void everySectionDrawsOnlyResolvedTexts() {
        // Four sections: each is drawn and checked for unresolved keys starting with ore_veines.,
        // then the button moves to the next.
        for (int section = 0; section < 4; section++) {
            List<GuiGraphicsExtractor.DrawnText> texts = draw();
            texts.forEach(text -> assertFalse(text.text().contains("ore_veines."), text.text()));
            sectionButton().onPress();
        }
    }

    @Test
    void layoutRules() {
        // 480×360 is too narrow for two columns.
        assertTrue(OreVeinesConfigLayout.calculate(480, 360).singleColumnSettings());
        OreVeinesConfigLayout.LayoutMetrics layout = OreVeinesConfigLayout.calculate(854, 480);
        assertFalse(layout.singleColumnSettings());
        assertEquals(12, layout.oresPerPage());
        // 0 and 12 ores give one page, so an empty list still counts as one page; 13 spills onto a
        // second.
        assertEquals(List.of(1, 1, 2), List.of(layout.pageCount(0), layout.pageCount(12), layout.pageCount(13)));
        // With a start of 200 the note goes at footerY − 52 − 18; starting at footerY − 60 leaves
        // too little space and -1 comes back.
        assertEquals(layout.footerY() - 52 - 18, layout.detailNoteY(200, 2, 9));
        assertEquals(-1, layout.detailNoteY(layout.footerY() - 60, 2, 9));
    }

    private void cycleThroughAllSections() {
        // Four presses return the cycle button to the section it started on.
        for (int press = 0; press < 4; press++) {
            sectionButton().onPress();
        }
    }

    /**
     * Presses the first child whose label matches exactly; the test fails if none does.
     */
    private void press(String message) {
        screen.children().stream()
                .filter(widget -> widget.getMessage().getString().equals(message))
                .findFirst()
                .orElseThrow(() -> new AssertionError("No widget " + message))
                .onPress();
    }

    private boolean hasWidget(String message) {
        return screen.children().stream().anyMatch(widget -> widget.getMessage().getString().equals(message));
    }

    /**
     * Takes the first CycleButton among the children as the section selector.
     */
    private AbstractWidget sectionButton() {
        return screen.children().stream().filter(CycleButton.class::isInstance).findFirst().orElseThrow();
    }

    private List<EditBox> editBoxes() {
        return screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    /** In Ore basics: the search box, then vein size, then attempts. */
    private EditBox veinSizeBox() {
        return editBoxes().get(1);
    }

    private List<GuiGraphicsExtractor.DrawnText> draw() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Mouse at 0,0 and no partial tick; the extractor records each text and its colour.
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.texts();
    }

    private boolean drawn(String text) {
        return draw().stream().anyMatch(drawnText -> drawnText.text().equals(text));
    }

    /**
     * Reads coal's vein_size straight from the saved file.
     */
    private int savedCoalVeinSize() throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                .getAsJsonObject("overrides").getAsJsonObject("minecraft:coal_ore").get("vein_size").getAsInt();
    }
}
