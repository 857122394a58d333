/*
 * Computes pixel positions and sizes for the configuration screen from the window size. The screen
 * has a left panel listing ores, kept within a fixed width range, and a right settings panel that
 * fills the remaining width. calculate derives every stored value once into LayoutMetrics, and the
 * record's helper methods derive further positions from those values on demand.
 */
package com.quavovik.oreveines.client.screen;

final class OreVeinesConfigLayout {
    static final int OUTER_MARGIN = 16;
    static final int TOP_Y = 42;
    static final int PANEL_PADDING = 14;
    static final int PANEL_GAP = 12;
    static final int FIELD_HEIGHT = 20;
    static final int ROW_GAP = 6;
    static final int DETAIL_NOTE_SAFE_MARGIN = 52;

    private static final int CONTENT_BOTTOM_OFFSET = 52;
    private static final int FOOTER_Y_OFFSET = 28;
    private static final int LEFT_PANEL_MIN_WIDTH = 176;
    private static final int LEFT_PANEL_MAX_WIDTH = 238;
    private static final int RIGHT_PANEL_MIN_INNER_WIDTH = 240;
    private static final int SETTINGS_SINGLE_COLUMN_THRESHOLD = 540;

    private OreVeinesConfigLayout() {
    }

    static LayoutMetrics calculate(int screenWidth, int screenHeight) {
        int leftX = OUTER_MARGIN;
        int topY = TOP_Y;
        // The content area keeps a minimum height, with its bottom never above topY + 180 = 222,
        // so on very short windows it can extend past the screen edge.
        int contentBottom = Math.max(topY + 180, screenHeight - CONTENT_BOTTOM_OFFSET);

        int leftPanelWidth = clamp(screenWidth / 4, LEFT_PANEL_MIN_WIDTH, LEFT_PANEL_MAX_WIDTH);
        int maxLeftPanelWidth = screenWidth - (OUTER_MARGIN * 2) - PANEL_GAP - (RIGHT_PANEL_MIN_INNER_WIDTH + PANEL_PADDING * 2);
        // The left panel width is a quarter of the screen, clamped to 176..238, then capped so the
        // right panel keeps 268 pixels (240 inner plus padding); the cap is width - 312 but never
        // below 176. At width 480 the cap of 168 is raised to 176, so rightX = 204, and the 268
        // minimum ends the right panel at 472, 8 pixels into the right margin.
        leftPanelWidth = Math.min(leftPanelWidth, Math.max(LEFT_PANEL_MIN_WIDTH, maxLeftPanelWidth));

        int rightX = leftX + leftPanelWidth + PANEL_GAP;
        int rightPanelWidth = Math.max(RIGHT_PANEL_MIN_INNER_WIDTH + PANEL_PADDING * 2, screenWidth - rightX - OUTER_MARGIN);
        int rightInnerWidth = Math.max(RIGHT_PANEL_MIN_INNER_WIDTH, rightPanelWidth - PANEL_PADDING * 2);

        int oreListStartY = topY + 54;
        int footerY = screenHeight - FOOTER_Y_OFFSET;
        int oreListBottomY = contentBottom - 28 - PANEL_GAP;
        // Each ore row takes 24 pixels, and the list stops above the button row and a gap. Example
        // at height 480: contentBottom = 428, list bottom = 428 - 28 - 12 = 388, start = 96, (388
        // - 96) / 24 = 12 rows per page.
        int oresPerPage = Math.max(1, (oreListBottomY - oreListStartY) / 24);

        return new LayoutMetrics(
                leftX,
                topY,
                contentBottom,
                footerY,
                leftPanelWidth,
                rightX,
                rightPanelWidth,
                rightInnerWidth,
                oreListStartY,
                oreListBottomY,
                oresPerPage,
                rightInnerWidth < SETTINGS_SINGLE_COLUMN_THRESHOLD
        );
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    record LayoutMetrics(
            int leftX,
            int topY,
            int contentBottom,
            int footerY,
            int leftPanelWidth,
            int rightX,
            int rightPanelWidth,
            int rightInnerWidth,
            int oreListStartY,
            int oreListBottomY,
            int oresPerPage,
            boolean singleColumnSettings
    ) {
        int leftInnerX() {
            return leftX + PANEL_PADDING;
        }

        int leftInnerWidth() {
            return leftPanelWidth - PANEL_PADDING * 2;
        }

        int rightInnerX() {
            return rightX + PANEL_PADDING;
        }

        int headerTabY() {
            return topY + 22;
        }

        int sectionStartY() {
            return topY + 54;
        }

        int buttonRowY() {
            return contentBottom - 28;
        }

        int halfFieldWidth() {
            // Two fields share the width with one 8-pixel gap, and each is floored at 100 even if
            // the fields then overflow.
            return Math.max(100, (rightInnerWidth - 8) / 2);
        }

        /**
         * Three fields share two 8-pixel gaps, and each is floored at 72.
         */
        int thirdFieldWidth() {
            return Math.max(72, (rightInnerWidth - 16) / 3);
        }

        /**
         * Notes follow the current row but are capped 34 pixels above the content bottom, so they
         * never go below that line.
         */
        int rightNoteY(int currentY) {
            return Math.min(contentBottom - 34, currentY + 8);
        }

        int pageCount(int totalEntries) {
            // Zero entries still report one page; for example, 25 entries at 12 per page give
            // ceil(2.08) = 3 pages.
            return Math.max(1, (int) Math.ceil((double) totalEntries / oresPerPage));
        }

        /**
         * Places the note 52 pixels above the footer, with at least one line of height. It returns
         * -1 when the note would come closer than 6 pixels to the content above, and callers must
         * treat -1 as "do not draw". Example: footerY 452 with 3 lines of 10 pixels gives 370.
         */
        int detailNoteY(int contentBottomY, int lineCount, int lineHeight) {
            int noteHeight = Math.max(1, lineCount) * lineHeight;
            int candidateY = footerY - DETAIL_NOTE_SAFE_MARGIN - noteHeight;
            return candidateY >= contentBottomY + 6 ? candidateY : -1;
        }
    }
}
