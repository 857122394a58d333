/*
 * Builds a two-panel settings screen: a searchable, paged list of ore ids on the left, and one of
 * four detail sections on the right. Every edit goes into workingConfig rather than the stored
 * config. Search, paging, picking an ore and switching section each first call
 * captureVisibleEdits, which parses the visible text boxes into workingConfig, and they are
 * refused while any box is invalid. After that, rebuildScreen throws away and recreates every
 * widget from the current state. Toggle buttons write into workingConfig at once, while text boxes
 * are read only at capture time. Save captures again and passes workingConfig to
 * OreVeinesConfigManager.saveFromUi, and Cancel goes back to the parent screen without saving.
 */
package com.quavovik.oreveines.client.screen;

import com.quavovik.oreveines.config.OreVeinesConfig;
import com.quavovik.oreveines.config.OreVeinesConfigManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Client-only settings screen that edits the gameplay config through an in-memory working copy.
 */
public final class OreVeinesConfigScreen extends Screen {
    /**
     * Colours passed to the fill, outline and text calls in the render methods and to
     * EditBox.setTextColor.
     */
    private static final int PANEL_BACKGROUND = 0xCC121212;
    private static final int PANEL_BORDER = 0xFF3A3A3A;
    private static final int PANEL_ACCENT = 0xFF7DA03B;
    private static final int TEXT_MUTED = 0xFFB8B8B8;
    private static final int TEXT_ERROR = 0xFFFF7A7A;
    private static final int TEXT_SUCCESS = 0xFF8FE388;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int FOOTER_TEXT_Y_OFFSET = 40;
    /**
     * Vertical space between a label's text line and the top of its field, used by fieldY.
     */
    private static final int LABEL_TO_FIELD_GAP = 2;

    /**
     * Screen shown again by onClose, on both Save and Cancel.
     */
    private final Screen parent;
    /**
     * Label text positions recorded while the section widgets are built and drawn on every frame
     * by renderInlineLabels; cleared on each rebuild so labels from an earlier section do not
     * linger.
     */
    private final List<InlineLabel> inlineLabels = new ArrayList<>();

    /**
     * Every widget reads and writes this object; it is replaced only by reloadFromDisk.
     */
    private OreVeinesConfig workingConfig;
    /**
     * Null only when workingConfig has no overrides; ensureValidSelection resets it whenever the
     * id is no longer a key.
     */
    private String selectedOreId;
    private String oreSearch = "";
    /**
     * Zero-based page of the filtered list; it may go out of range after a filter change, so
     * buildWidgets clamps it before use.
     */
    private int orePage;
    /**
     * Set by the search responder because the rebuild replaces the focused search box, so the new
     * box must take focus back for typing to continue.
     */
    private boolean restoreSearchFocus;
    private DetailsSection currentSection = DetailsSection.GLOBAL;
    private int detailsNoteY;
    /**
     * Bottom edge of the last field in the current section, passed to detailNoteY to place the
     * note below the fields; resetFieldReferences sets it back to 0.
     */
    private int detailsContentBottomY;
    private Component detailsNote = Component.empty();
    private Component statusMessage = Component.empty();
    private int statusColor = TEXT_MUTED;

    /**
     * Each box stays null unless the current section built it; the capture methods rely on that to
     * skip sections that are not shown.
     */
    private EditBox searchBox;
    private EditBox veinMultiplierBox;
    private EditBox attemptMultiplierBox;
    private EditBox veinSizeBox;
    private EditBox attemptsBox;
    private EditBox minYBox;
    private EditBox maxYBox;
    private EditBox dimensionBox;
    private EditBox biomeFilterBox;

    public OreVeinesConfigScreen(Screen parent) {
        super(Component.translatable("ore_veines.config.title"));
        this.parent = parent;
        // The screen starts on the GLOBAL section with the alphabetically first ore selected, so
        // the ore sections have something to show.
        this.workingConfig = OreVeinesConfigManager.snapshot();
        this.selectedOreId = firstOreId(this.workingConfig);
    }

    @Override
    protected void init() {
        // Minecraft calls init when the screen opens and again on resize, so the whole widget set
        // is rebuilt for the new size.
        super.init();
        ensureValidSelection();
        buildWidgets();
    }

    private void buildWidgets() {
        // Order matters: the old widgets, labels and field references are dropped first, so the
        // capture methods see only boxes that belong to the section built below.
        clearWidgets();
        inlineLabels.clear();
        resetFieldReferences();

        OreVeinesConfigLayout.LayoutMetrics layout = layout();

        ensureValidSelection();

        searchBox = new EditBox(
            font,
            layout.leftInnerX(),
            layout.topY() + 22,
            layout.leftInnerWidth(),
            OreVeinesConfigLayout.FIELD_HEIGHT,
            Component.translatable("ore_veines.config.search")
        );
        searchBox.setValue(oreSearch);
        searchBox.setHint(Component.translatable("ore_veines.config.search_hint"));
        // The responder fires on every keystroke. If the visible fields do not parse, the filter
        // and page stay as they were; otherwise the list jumps to page 0 and the screen is rebuilt
        // with focus restored.
        searchBox.setResponder(value -> {
            if (!captureVisibleEdits(true)) {
                return;
            }
            oreSearch = value;
            orePage = 0;
            restoreSearchFocus = true;
            rebuildScreen();
        });
        addRenderableWidget(searchBox);
        // The flag is cleared once it is used, so later rebuilds from other buttons do not steal
        // focus.
        if (restoreSearchFocus) {
            searchBox.setFocused(true);
            searchBox.setCursorPosition(searchBox.getValue().length());
            restoreSearchFocus = false;
        }

        List<String> ores = filteredOreIds();
        int pageCount = layout.pageCount(ores.size());
        // Clamps the page to the range the filtered list allows, with a floor of 0 even when
        // pageCount - 1 is negative. For example, with oresPerPage 8, 19 matches and orePage 2,
        // start is 16 and end is 19, so three buttons are made.
        orePage = Math.max(0, Math.min(orePage, pageCount - 1));
        int start = Math.min(orePage * layout.oresPerPage(), ores.size());
        int end = Math.min(start + layout.oresPerPage(), ores.size());
        for (int index = start; index < end; index++) {
            String oreId = ores.get(index);
            boolean selected = Objects.equals(selectedOreId, oreId);
            OreVeinesConfig.OreVeinOverride override = workingConfig.overrides().get(oreId);
            // A selected ore gets a "> " prefix, and " [off]" is added only when enabled() is
            // exactly FALSE, so a null flag counts as on; a selected, disabled
            // "minecraft:iron_ore" reads "> iron_ore [off]".
            Component label = Component.literal((selected ? "> " : "") + oreLabel(oreId) + (Boolean.FALSE.equals(override.enabled()) ? " [off]" : ""));
            // Picking an ore always opens ORE_BASICS, but only after the current section's boxes
            // have been captured.
            Button oreButton = Button.builder(label, button -> {
                    if (captureVisibleEdits(true)) {
                        selectedOreId = oreId;
                        currentSection = DetailsSection.ORE_BASICS;
                        rebuildScreen();
                    }
                })
                .pos(layout.leftInnerX(), layout.oreListStartY() + (index - start) * 24)
                .size(layout.leftInnerWidth(), 20)
                .build();
            // The tooltip shows the full id, because oreLabel drops the minecraft namespace from
            // the visible label.
            oreButton.setTooltip(Tooltip.create(Component.literal(oreId)));
            addRenderableWidget(oreButton);
        }

        addFooterButtons(layout);
        addSectionSelector(layout);

        switch (currentSection) {
            case GLOBAL -> buildGlobalSection(layout);
            case DISCOVERY -> buildDiscoverySection(layout);
            case ORE_BASICS -> buildOreBasicsSection(layout);
            case ORE_PLACEMENT -> buildOrePlacementSection(layout);
            default -> {
            }
        }
    }

    private void addFooterButtons(OreVeinesConfigLayout.LayoutMetrics layout) {
        Button previousPage = Button.builder(Component.literal("<"), button -> {
                if (!captureVisibleEdits(true)) {
                    return;
                }
                orePage = Math.max(0, orePage - 1);
                rebuildScreen();
            })
                .pos(layout.leftInnerX(), layout.buttonRowY())
                .size(20, 20)
                .build();
        // Disabled on the first page; the handler also floors the page at 0.
        previousPage.active = orePage > 0;
        addRenderableWidget(previousPage);

        // The reload button fills the space between the two 20-pixel arrows with 4-pixel gaps, but
        // never gets narrower than 100; with leftInnerWidth 180 it is 132 wide, from x+24 to
        // x+156, and the next arrow sits at x+160.
        final int reloadWidth = Math.max(100, layout.leftInnerWidth() - 48);
        // Reload does not capture the visible boxes, so any text not yet captured is replaced by
        // the reloaded values.
        Button reloadButton = Button.builder(Component.translatable("ore_veines.config.reload"), button -> reloadFromDisk())
            .pos(layout.leftInnerX() + 24, layout.buttonRowY())
            .size(reloadWidth, 20)
            .build();
        reloadButton.setTooltip(Tooltip.create(Component.translatable("ore_veines.config.reload.tooltip")));
        addRenderableWidget(reloadButton);

        final int nextX = layout.leftInnerX() + layout.leftInnerWidth() - 20;
        List<String> ores = filteredOreIds();
        // pageCount is recomputed from the same filter used in buildWidgets, and the handler caps
        // the next page at its last index.
        int pageCount = layout.pageCount(ores.size());
        Button nextPage = Button.builder(Component.literal(">"), button -> {
                if (!captureVisibleEdits(true)) {
                    return;
                }
                orePage = Math.min(pageCount - 1, orePage + 1);
                rebuildScreen();
            })
                .pos(nextX, layout.buttonRowY())
                .size(20, 20)
                .build();
        nextPage.active = orePage < pageCount - 1;
        addRenderableWidget(nextPage);

        final int cancelWidth = 110;
        final int saveWidth = 110;
        final int buttonGap = 8;
        // Cancel is right-aligned to the outer margin and Save sits 8 pixels to its left; with
        // width 400 and a margin of 10, cancelX is 280 and saveX is 162.
        final int cancelX = width - OreVeinesConfigLayout.OUTER_MARGIN - cancelWidth;
        final int saveX = cancelX - buttonGap - saveWidth;
        addRenderableWidget(Button.builder(Component.translatable("ore_veines.config.save_close"), button -> saveAndClose())
            .pos(saveX, layout.footerY())
            .size(saveWidth, 20)
            .build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
            .pos(cancelX, layout.footerY())
            .size(cancelWidth, 20)
            .build());
    }

    /**
     * Cycles through DetailsSection.values() in declaration order and shows only the section
     * title.
     */
    private void addSectionSelector(OreVeinesConfigLayout.LayoutMetrics layout) {
        addRenderableWidget(CycleButton.builder(DetailsSection::title, currentSection)
            .withValues(DetailsSection.values())
            .displayOnlyValue()
            .create(
                layout.rightInnerX(),
                layout.headerTabY(),
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.section"),
                (button, value) -> {
                    // When switchSection refuses because a field does not parse, the button is set
                    // back so it keeps showing the section that is actually on screen.
                    if (!switchSection(value)) {
                        button.setValue(currentSection);
                    }
                }
            ));
    }

    private void buildGlobalSection(OreVeinesConfigLayout.LayoutMetrics layout) {
        int x = layout.rightInnerX();
        int y = layout.sectionStartY();
        // Toggles write straight into workingConfig when clicked, so they need no capture step.
        addRenderableWidget(CycleButton.onOffBuilder(workingConfig.global().enabled())
            .create(
                x,
                y,
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.global_enabled"),
                (button, value) -> workingConfig.global().setEnabled(value)
            ));

        y = nextRow(y);
        addRenderableWidget(CycleButton.onOffBuilder(workingConfig.global().netherGenerationEnabled())
            .create(
                x,
                y,
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.nether_enabled"),
                (button, value) -> workingConfig.global().setNetherGenerationEnabled(value)
            ));

        y = nextRow(y);
        // Labeled rows take more height than toggle rows, so the next y comes from nextLabeledRow
        // instead of nextRow.
        veinMultiplierBox = labeledDecimalBox(layout, y, Component.translatable("ore_veines.config.vein_size_multiplier"), workingConfig.global().veinSizeMultiplier());
        addRenderableWidget(veinMultiplierBox);

        y = nextLabeledRow(y);
        attemptMultiplierBox = labeledDecimalBox(layout, y, Component.translatable("ore_veines.config.attempt_multiplier"), workingConfig.global().attemptMultiplier());
        addRenderableWidget(attemptMultiplierBox);

        detailsNote = Component.translatable("ore_veines.config.global_notes");
        // The note is placed relative to this bottom edge by renderDetailNote.
        detailsContentBottomY = bottomOf(attemptMultiplierBox);
    }

    private void buildDiscoverySection(OreVeinesConfigLayout.LayoutMetrics layout) {
        int x = layout.rightInnerX();
        int y = layout.sectionStartY();
        // Every control in this section is a toggle that writes at once, which is why
        // captureVisibleEdits treats DISCOVERY as always valid.
        addRenderableWidget(CycleButton.onOffBuilder(workingConfig.global().autoDiscoverModdedOres())
            .create(
                x,
                y,
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.auto_discover"),
                (button, value) -> workingConfig.global().setAutoDiscoverModdedOres(value)
            ));

        y = nextRow(y);
        addRenderableWidget(CycleButton.onOffBuilder(workingConfig.global().autoEnableDiscoveredModdedOres())
            .create(
                x,
                y,
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.auto_enable"),
                (button, value) -> workingConfig.global().setAutoEnableDiscoveredModdedOres(value)
            ));

        y = nextRow(y);
        addRenderableWidget(CycleButton.onOffBuilder(workingConfig.global().debugLogging())
            .create(
                x,
                y,
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.debug_logging"),
                (button, value) -> workingConfig.global().setDebugLogging(value)
            ));

        detailsNote = Component.translatable("ore_veines.config.discovery_notes");
        // Rendering positions the note from detailsContentBottomY rather than this value.
        detailsNoteY = layout.rightNoteY(nextRow(y));
    }

    private void buildOreBasicsSection(OreVeinesConfigLayout.LayoutMetrics layout) {
        // With no ore selected (an empty override map) only the note is set and no widgets are
        // added, and the capture methods then return true.
        OreVeinesConfig.OreVeinOverride selectedOverride = selectedOverride();
        if (selectedOverride == null) {
            detailsNote = Component.translatable("ore_veines.config.no_ore_selected");
            detailsNoteY = layout.rightNoteY(layout.sectionStartY());
            return;
        }

        int x = layout.rightInnerX();
        int y = layout.sectionStartY();
        // Null or TRUE shows as on, matching the list label, and toggling stores a definite
        // Boolean.
        addRenderableWidget(CycleButton.onOffBuilder(!Boolean.FALSE.equals(selectedOverride.enabled()))
            .create(
                x,
                y,
                layout.rightInnerWidth(),
                20,
                Component.translatable("ore_veines.config.ore_enabled"),
                (button, value) -> selectedOverride.setEnabled(value)
            ));

        y = nextRow(y);
        // Resetting replaces the whole override entry, including the placement fields that are not
        // shown in this section.
        Button resetOreButton = Button.builder(Component.translatable("ore_veines.config.reset_selected"), button -> resetSelectedOre())
            .pos(x, y)
            .size(layout.rightInnerWidth(), 20)
            .build();
        resetOreButton.setTooltip(Tooltip.create(Component.translatable("ore_veines.config.reset_selected.tooltip")));
        addRenderableWidget(resetOreButton);

        y = nextRow(y);
        // A null value is displayed as 0, and a later capture writes that 0 back into the
        // override.
        veinSizeBox = labeledIntegerBox(layout, y, Component.translatable("ore_veines.config.vein_size"), selectedOverride.veinSize());
        addRenderableWidget(veinSizeBox);

        y = nextLabeledRow(y);
        attemptsBox = labeledIntegerBox(layout, y, Component.translatable("ore_veines.config.attempts"), selectedOverride.attempts());
        addRenderableWidget(attemptsBox);

        detailsNote = Component.translatable("ore_veines.config.ore_notes");
        detailsContentBottomY = bottomOf(attemptsBox);
    }

    private void buildOrePlacementSection(OreVeinesConfigLayout.LayoutMetrics layout) {
        OreVeinesConfig.OreVeinOverride selectedOverride = selectedOverride();
        if (selectedOverride == null) {
            detailsNote = Component.translatable("ore_veines.config.no_ore_selected");
            detailsNoteY = layout.rightNoteY(layout.sectionStartY());
            return;
        }

        int y = layout.sectionStartY();
        // minY and maxY are each checked only for parsing as an integer; their relative order is
        // not checked here.
        minYBox = labeledIntegerBox(layout, y, Component.translatable("ore_veines.config.min_y"), selectedOverride.minY());
        addRenderableWidget(minYBox);

        y = nextLabeledRow(y);
        maxYBox = labeledIntegerBox(layout, y, Component.translatable("ore_veines.config.max_y"), selectedOverride.maxY());
        addRenderableWidget(maxYBox);

        y = nextLabeledRow(y);
        dimensionBox = labeledTextBox(
            layout,
            y,
            Component.translatable("ore_veines.config.dimension"),
            selectedOverride.dimension(),
            Component.translatable("ore_veines.config.dimension_hint")
        );
        addRenderableWidget(dimensionBox);

        y = nextLabeledRow(y);
        // The biome list is shown as one comma-separated string and split back by
        // splitBiomeFilters on capture.
        biomeFilterBox = labeledTextBox(
            layout,
            y,
            Component.translatable("ore_veines.config.biome_filter"),
            joinBiomeFilter(selectedOverride.biomeFilter()),
            Component.translatable("ore_veines.config.biomes_hint")
        );
        addRenderableWidget(biomeFilterBox);

        detailsNote = Component.translatable("ore_veines.config.placement_notes");
        detailsContentBottomY = bottomOf(biomeFilterBox);
    }

    @Override
    public void onClose() {
        // Switches straight to the parent without capturing or saving, so Cancel drops all edits
        // made in workingConfig.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Layout is recomputed each frame from the current size, so drawing matches the widgets
        // built for that size.
        OreVeinesConfigLayout.LayoutMetrics layout = layout();
        // Both panels share the same top and bottom, so their heights are equal.
        int leftHeight = layout.contentBottom() - layout.topY();
        int rightHeight = layout.contentBottom() - layout.topY();

        graphics.fill(layout.leftX(), layout.topY(), layout.leftX() + layout.leftPanelWidth(), layout.contentBottom(), PANEL_BACKGROUND);
        graphics.fill(layout.leftX(), layout.topY(), layout.leftX() + layout.leftPanelWidth(), layout.topY() + 2, PANEL_ACCENT);
        graphics.outline(layout.leftX(), layout.topY(), layout.leftPanelWidth(), leftHeight, PANEL_BORDER);

        graphics.fill(layout.rightX(), layout.topY(), layout.rightX() + layout.rightPanelWidth(), layout.contentBottom(), PANEL_BACKGROUND);
        graphics.fill(layout.rightX(), layout.topY(), layout.rightX() + layout.rightPanelWidth(), layout.topY() + 2, PANEL_ACCENT);
        graphics.outline(layout.rightX(), layout.topY(), layout.rightPanelWidth(), rightHeight, PANEL_BORDER);

        graphics.centeredText(font, title, width / 2, 10, WHITE);
        graphics.textWithWordWrap(font, Component.translatable("ore_veines.config.subtitle"), OreVeinesConfigLayout.OUTER_MARGIN, 24, width - OreVeinesConfigLayout.OUTER_MARGIN * 2, TEXT_MUTED);

        graphics.text(font, Component.translatable("ore_veines.config.ores"), layout.leftInnerX(), layout.topY() + 8, WHITE);
        graphics.text(font, currentSection.title(), layout.rightInnerX(), layout.topY() + 8, WHITE);
        // The selected ore's short name is drawn beside the section title only in the two ore
        // sections, at a fixed 120-pixel offset.
        if (isOreSection() && selectedOreId != null) {
            graphics.text(font, Component.literal(oreLabel(selectedOreId)), layout.rightInnerX() + 120, layout.topY() + 8, PANEL_ACCENT);
        }

        renderInlineLabels(graphics);
        renderListFooter(graphics, layout);
        renderDetailNote(graphics, layout);

        Path configPath = OreVeinesConfigManager.displayConfigPath();
        graphics.text(font, Component.translatable("ore_veines.config.path", shortConfigPath(configPath)), OreVeinesConfigLayout.OUTER_MARGIN, height - FOOTER_TEXT_Y_OFFSET, TEXT_MUTED);
        // An empty status component means nothing has happened yet, so the line is skipped.
        if (!statusMessage.getString().isBlank()) {
            graphics.text(font, statusMessage, OreVeinesConfigLayout.OUTER_MARGIN, height - FOOTER_TEXT_Y_OFFSET + 12, statusColor);
        }

        // Called last so the widgets are layered over the panel fills and text drawn above.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderInlineLabels(GuiGraphicsExtractor graphics) {
        for (InlineLabel inlineLabel : inlineLabels) {
            graphics.text(font, inlineLabel.text(), inlineLabel.x(), inlineLabel.y(), TEXT_MUTED);
        }
    }

    private void renderListFooter(GuiGraphicsExtractor graphics, OreVeinesConfigLayout.LayoutMetrics layout) {
        List<String> ores = filteredOreIds();
        Component countLabel = Component.translatable("ore_veines.config.ore_count", ores.size());
        // Shows a 1-based page number; with 19 matches on 8-per-page the first page would read "1
        // / 3" if pageCount rounds up.
        Component pageLabel = Component.literal((orePage + 1) + " / " + layout.pageCount(ores.size()));
        int infoY = layout.buttonRowY() - 12;

        graphics.text(font, countLabel, layout.leftInnerX(), infoY, TEXT_MUTED);
        graphics.text(font, pageLabel, layout.leftInnerX() + layout.leftInnerWidth() - font.width(pageLabel), infoY, TEXT_MUTED);
    }

    private void renderDetailNote(GuiGraphicsExtractor graphics, OreVeinesConfigLayout.LayoutMetrics layout) {
        if (detailsNote.getString().isBlank()) {
            return;
        }

        // The note wraps to the right panel's inner width, and the line count decides how much
        // room detailNoteY must find.
        List<FormattedCharSequence> wrappedLines = font.split(detailsNote, layout.rightInnerWidth());
        int noteY = layout.detailNoteY(detailsContentBottomY, wrappedLines.size(), font.lineHeight);
        // A negative y from the layout means the note does not fit, so it is left out entirely.
        if (noteY < 0) {
            return;
        }

        for (int index = 0; index < wrappedLines.size(); index++) {
            graphics.text(
                font,
                wrappedLines.get(index),
                layout.rightInnerX(),
                noteY + index * font.lineHeight,
                TEXT_MUTED
            );
        }
    }

    /**
     * Shortens a path to "parent/file" for display; "run/config/veins.toml" becomes
     * "config/veins.toml", a path with no parent shows just its file name, and the full string is
     * the last resort when there is no file name.
     */
    private static String shortConfigPath(Path configPath) {
        Path parent = configPath.getParent();
        if (parent == null) {
            return configPath.getFileName() != null ? configPath.getFileName().toString() : configPath.toString();
        }

        Path lastParent = parent.getFileName();
        Path fileName = configPath.getFileName();
        if (lastParent != null && fileName != null) {
            return lastParent + "/" + fileName;
        }
        return fileName != null ? fileName.toString() : configPath.toString();
    }

    /**
     * The label is drawn at y and the box one text line plus LABEL_TO_FIELD_GAP lower. The
     * responder only recolours the box on each keystroke (showErrors false), so typing never sets
     * the status line.
     */
    private EditBox labeledDecimalBox(OreVeinesConfigLayout.LayoutMetrics layout, int y, Component label, double value) {
        EditBox box = new EditBox(font, layout.rightInnerX(), fieldY(y), layout.rightInnerWidth(), OreVeinesConfigLayout.FIELD_HEIGHT, Component.empty());
        box.setValue(Double.toString(value));
        box.setResponder(text -> validateTextBox(box, parseDouble(box, false) != null, false));
        inlineLabels.add(new InlineLabel(layout.rightInnerX(), y, label));
        return box;
    }

    private EditBox labeledIntegerBox(OreVeinesConfigLayout.LayoutMetrics layout, int y, Component label, Integer value) {
        EditBox box = new EditBox(font, layout.rightInnerX(), fieldY(y), layout.rightInnerWidth(), OreVeinesConfigLayout.FIELD_HEIGHT, Component.empty());
        // An unset value appears as 0 in the box.
        box.setValue(Integer.toString(value != null ? value : 0));
        box.setResponder(text -> validateTextBox(box, parseInteger(box, false) != null, false));
        inlineLabels.add(new InlineLabel(layout.rightInnerX(), y, label));
        return box;
    }

    private EditBox labeledTextBox(
        OreVeinesConfigLayout.LayoutMetrics layout,
        int y,
        Component label,
        String value,
        Component hint
    ) {
        // Free-text boxes have no responder; the dimension box is checked only when captured.
        EditBox box = new EditBox(font, layout.rightInnerX(), fieldY(y), layout.rightInnerWidth(), OreVeinesConfigLayout.FIELD_HEIGHT, Component.empty());
        box.setValue(value != null ? value : "");
        box.setHint(hint);
        inlineLabels.add(new InlineLabel(layout.rightInnerX(), y, label));
        return box;
    }

    private void saveAndClose() {
        // If a box does not parse, validateTextBox has already set the failure status, and the
        // screen stays open.
        if (!captureVisibleEdits(true)) {
            return;
        }

        // The working config is stored only if saveFromUi reports success; on failure the screen
        // stays open with an error status so nothing is lost.
        if (OreVeinesConfigManager.saveFromUi(workingConfig)) {
            OreVeinesConfigManager.logCurrentConfigSummary("config screen save");
            setStatus(Component.translatable("ore_veines.config.saved"), TEXT_SUCCESS);
            onClose();
            return;
        }

        setStatus(Component.translatable("ore_veines.config.save_failed"), TEXT_ERROR);
    }

    private void reloadFromDisk() {
        // Unsaved changes in workingConfig are discarded. The search text and current section are
        // kept, but the page goes back to the first.
        workingConfig = OreVeinesConfigManager.load().copy();
        // The selected ore may be missing from the reloaded overrides, so the selection is checked
        // again.
        ensureValidSelection();
        orePage = 0;
        setStatus(Component.translatable("ore_veines.config.reloaded"), TEXT_SUCCESS);
        rebuildScreen();
    }

    private void resetSelectedOre() {
        if (selectedOreId == null) {
            return;
        }

        // The built-in default for this id is used when there is one; otherwise a generic override
        // made from fixed values takes its place.
        OreVeinesConfig.OreVeinOverride defaults = OreVeinesConfig.defaults().overrides().get(selectedOreId);
        if (defaults != null) {
            workingConfig.overrides().put(selectedOreId, defaults.copy());
            setStatus(Component.translatable("ore_veines.config.reset_success"), TEXT_SUCCESS);
        } else {
            workingConfig.overrides().put(selectedOreId, OreVeinesConfig.OreVeinOverride.of(true, 24, 1, -16, 96, null, "overworld"));
            setStatus(Component.translatable("ore_veines.config.reset_generic"), TEXT_SUCCESS);
        }
        // Rebuilding is needed because the existing widgets still point at the replaced override
        // object and show its old values.
        rebuildScreen();
    }

    private boolean switchSection(DetailsSection targetSection) {
        // Picking the section already shown is accepted without capturing.
        if (currentSection == targetSection) {
            return true;
        }

        if (!captureVisibleEdits(true)) {
            return false;
        }

        currentSection = targetSection;
        rebuildScreen();
        return true;
    }

    /**
     * Only the boxes of the section on screen exist, so only those are parsed; a false result
     * blocks the navigation that asked for the capture.
     */
    private boolean captureVisibleEdits(boolean showErrors) {
        return switch (currentSection) {
            case GLOBAL -> captureGlobalEdits(showErrors);
            case DISCOVERY -> true;
            case ORE_BASICS -> captureOreBasicsEdits(showErrors);
            case ORE_PLACEMENT -> captureOrePlacementEdits(showErrors);
        };
    }

    private boolean captureGlobalEdits(boolean showErrors) {
        if (veinMultiplierBox == null || attemptMultiplierBox == null) {
            return true;
        }

        // Both boxes are parsed before the check so each one gets its colour updated. Values are
        // written only when both parse, so a half-valid pair changes nothing.
        Double veinMultiplier = parseDouble(veinMultiplierBox, showErrors);
        Double attemptMultiplier = parseDouble(attemptMultiplierBox, showErrors);
        boolean valid = veinMultiplier != null && attemptMultiplier != null;
        if (valid) {
            workingConfig.global().setVeinSizeMultiplier(veinMultiplier);
            workingConfig.global().setAttemptMultiplier(attemptMultiplier);
        }
        return valid;
    }

    private boolean captureOreBasicsEdits(boolean showErrors) {
        OreVeinesConfig.OreVeinOverride selectedOverride = selectedOverride();
        if (selectedOverride == null || veinSizeBox == null || attemptsBox == null) {
            return true;
        }

        Integer veinSize = parseInteger(veinSizeBox, showErrors);
        Integer attempts = parseInteger(attemptsBox, showErrors);
        boolean valid = veinSize != null && attempts != null;
        if (valid) {
            selectedOverride.setVeinSize(veinSize);
            selectedOverride.setAttempts(attempts);
        }
        return valid;
    }

    private boolean captureOrePlacementEdits(boolean showErrors) {
        OreVeinesConfig.OreVeinOverride selectedOverride = selectedOverride();
        // Any null box means this section was not built, so there is nothing to capture.
        if (selectedOverride == null || minYBox == null || maxYBox == null || dimensionBox == null || biomeFilterBox == null) {
            return true;
        }

        Integer minY = parseInteger(minYBox, showErrors);
        Integer maxY = parseInteger(maxYBox, showErrors);
        // The dimension must contain a non-space character; the biome filter may be blank.
        boolean dimensionValid = validateTextBox(dimensionBox, !dimensionBox.getValue().trim().isEmpty(), showErrors);
        boolean valid = minY != null && maxY != null && dimensionValid;
        if (valid) {
            selectedOverride.setMinY(minY);
            selectedOverride.setMaxY(maxY);
            selectedOverride.setDimension(dimensionBox.getValue().trim());
            List<String> biomeFilter = splitBiomeFilters(biomeFilterBox.getValue());
            // A blank filter is stored as null rather than an empty list.
            selectedOverride.setBiomeFilter(biomeFilter.isEmpty() ? null : biomeFilter);
        }
        return valid;
    }

    /**
     * Sorted in natural order, then matched case-insensitively as a substring of either the full
     * id or its short label; "IRON" matches "minecraft:iron_ore". A blank search keeps every id.
     */
    private List<String> filteredOreIds() {
        return workingConfig.overrides().keySet().stream()
            .sorted(Comparator.naturalOrder())
            .filter(id -> {
                if (oreSearch.isBlank()) {
                    return true;
                }
                String lowered = oreSearch.toLowerCase(Locale.ROOT);
                return id.toLowerCase(Locale.ROOT).contains(lowered)
                    || oreLabel(id).toLowerCase(Locale.ROOT).contains(lowered);
            })
            .collect(Collectors.toList());
    }

    private void ensureValidSelection() {
        if (selectedOreId != null && workingConfig.overrides().containsKey(selectedOreId)) {
            return;
        }
        // Falls back to the alphabetically first id, or null when there are no overrides.
        selectedOreId = firstOreId(workingConfig);
    }

    private OreVeinesConfig.OreVeinOverride selectedOverride() {
        return selectedOreId == null ? null : workingConfig.overrides().get(selectedOreId);
    }

    private boolean isOreSection() {
        return currentSection == DetailsSection.ORE_BASICS || currentSection == DetailsSection.ORE_PLACEMENT;
    }

    private void rebuildScreen() {
        buildWidgets();
    }

    private OreVeinesConfigLayout.LayoutMetrics layout() {
        return OreVeinesConfigLayout.calculate(width, height);
    }

    /**
     * Also clears the note and content bottom so a section that sets neither shows no stale text.
     */
    private void resetFieldReferences() {
        veinMultiplierBox = null;
        attemptMultiplierBox = null;
        veinSizeBox = null;
        attemptsBox = null;
        minYBox = null;
        maxYBox = null;
        dimensionBox = null;
        biomeFilterBox = null;
        detailsNote = Component.empty();
        detailsContentBottomY = 0;
    }

    /**
     * Row step for toggle rows: field height plus the row gap.
     */
    private static int nextRow(int y) {
        return y + OreVeinesConfigLayout.FIELD_HEIGHT + OreVeinesConfigLayout.ROW_GAP;
    }

    /**
     * Row step for labeled rows, which also includes the label line. With the 9-pixel font line
     * and, say, FIELD_HEIGHT 20 and ROW_GAP 4, the next label goes 35 pixels lower.
     */
    private int nextLabeledRow(int y) {
        return fieldY(y) + OreVeinesConfigLayout.FIELD_HEIGHT + OreVeinesConfigLayout.ROW_GAP;
    }

    private int fieldY(int labelY) {
        return labelY + font.lineHeight + LABEL_TO_FIELD_GAP;
    }

    private static int bottomOf(EditBox box) {
        return box.getY() + OreVeinesConfigLayout.FIELD_HEIGHT;
    }

    private static String firstOreId(OreVeinesConfig config) {
        // Uses the same natural ordering as filteredOreIds, so the fallback selection is the first
        // entry in the unfiltered list.
        return config.overrides().keySet().stream().sorted().findFirst().orElse(null);
    }

    /**
     * Only the "minecraft" namespace is dropped: "minecraft:coal_ore" becomes "coal_ore", while
     * "foo:tin_ore" and ids without a colon stay as they are.
     */
    private static String oreLabel(String oreId) {
        int separator = oreId.indexOf(':');
        if (separator < 0) {
            return oreId;
        }

        String namespace = oreId.substring(0, separator);
        String path = oreId.substring(separator + 1);
        return "minecraft".equals(namespace) ? path : namespace + ":" + path;
    }

    private static String joinBiomeFilter(List<String> biomeFilter) {
        if (biomeFilter == null || biomeFilter.isEmpty()) {
            return "";
        }
        // The inverse of splitBiomeFilters: ["a", "b"] becomes "a, b", which splits back to the
        // same list.
        return String.join(", ", biomeFilter);
    }

    private static List<String> splitBiomeFilters(String rawValue) {
        if (rawValue == null || rawValue.isBlank()) {
            return List.of();
        }

        // Blank pieces are dropped after trimming, so " a , ,b " yields ["a", "b"].
        String[] parts = rawValue.split(",");
        List<String> result = new ArrayList<>();
        for (String part : parts) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }

    /**
     * Trims first, so "12 " parses as 12. Input such as "1.5", "" or a value past the int range
     * makes parseInt throw; that is caught, the box is marked red and null is returned.
     */
    private Integer parseInteger(EditBox box, boolean showErrors) {
        try {
            int value = Integer.parseInt(box.getValue().trim());
            validateTextBox(box, true, showErrors);
            return value;
        } catch (RuntimeException exception) {
            validateTextBox(box, false, showErrors);
            return null;
        }
    }

    /**
     * Same as parseInteger but with Double.parseDouble, so "1e2" is accepted as 100.0.
     */
    private Double parseDouble(EditBox box, boolean showErrors) {
        try {
            double value = Double.parseDouble(box.getValue().trim());
            validateTextBox(box, true, showErrors);
            return value;
        } catch (RuntimeException exception) {
            validateTextBox(box, false, showErrors);
            return null;
        }
    }

    /**
     * Recolours the box on every call, but reports failure on the status line only when showErrors
     * is set. A later valid result does not clear an earlier error status.
     */
    private boolean validateTextBox(EditBox box, boolean valid, boolean showErrors) {
        if (box != null) {
            box.setTextColor(valid ? WHITE : TEXT_ERROR);
        }
        if (!valid && showErrors) {
            setStatus(Component.translatable("ore_veines.config.validation_failed"), TEXT_ERROR);
        }
        return valid;
    }

    /**
     * Stored only; the message appears on the next frame and stays until replaced.
     */
    private void setStatus(Component message, int color) {
        statusMessage = message;
        statusColor = color;
    }

    /**
     * The declaration order here is the order the section selector cycles through.
     */
    private enum DetailsSection {
        GLOBAL("ore_veines.config.section_global"),
        DISCOVERY("ore_veines.config.section_discovery"),
        ORE_BASICS("ore_veines.config.section_ore_basics"),
        ORE_PLACEMENT("ore_veines.config.section_ore_placement");

        private final String titleKey;

        DetailsSection(String titleKey) {
            this.titleKey = titleKey;
        }

        Component title() {
            return Component.translatable(titleKey);
        }
    }

    /**
     * A label's top-left position and text, captured at build time so the render pass needs no
     * layout work.
     */
    private record InlineLabel(int x, int y, Component text) {
    }
}
