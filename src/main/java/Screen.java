import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders every game screen into the Graphics that FullScreen.paint stores in graphics for the
 * length of one drawFrame call; the drawing methods use it without checking for null. drawFrame
 * picks a painter from GameState.screenState and then overlays a fade made of two grey bars sized
 * from fadeLevel. Map rendering turns the player's tile position and in-progress move into a pixel
 * camera held in cameraX and cameraY, and drawActors reuses that camera to place creatures, so
 * drawMap must set it first. Menus draw a base image, then redraw one strip of a highlight image
 * under a clip chosen by cursor.
 */
class Screen {
    /**
     * Pixel size of the drawable area; every layout below is computed from these two values.
     */
    static int screenWidth;
    static int screenHeight;
    static Graphics graphics;

    /**
     * Equal to Graphics.TOP|LEFT (16+4); the two constants below are TOP|HCENTER (16+1) and
     * TOP|RIGHT (16+8).
     */
    static final int anchorTopLeft = 20;
    static final int anchorTopCenter = 17;
    static final int anchorTopRight = 24;

    /**
     * Map-space pixel coordinates of the screen's top-left corner, written by drawMap and read by
     * drawActors in the same frame.
     */
    static int cameraX;
    static int cameraY;

    /**
     * A null image returns before the clear, so nothing is drawn except the fade overlay.
     */
    private static void drawCenteredImage(Image image) {
        if (image == null) {
            return;
        }

        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(image, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Clears to black and anchors the image's bottom-left corner at the screen's bottom-left
     * corner.
     */
    private static void drawBottomLeftImage(Image image) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(image, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
    }

    /**
     * Draws nothing while menuImage is unloaded; once it is loaded, stateImage and menuHighlight
     * are drawn as well.
     */
    private static void drawMainMenu() {
        if (TileImages.menuImage == null) {
            return;
        }

        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(TileImages.stateImage, 1, screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);

        // Centres the 62-pixel menu and then shifts it 14 pixels right; on a 128x128 screen this
        // gives x = 33 + 14 = 47 and y = 33.
        int x = ((screenWidth - 62) >> 1) + 14;
        int y = (screenHeight - 62) >> 1;
        // Each group of four is left, top, right, bottom in menu-image pixels, with one group per
        // menu entry.
        int[] clipRects = new int[]{
                0, 0, 62, 12,
                0, 13, 62, 27,
                0, 28, 62, 47,
                0, 48, 62, 62
        };

        graphics.drawImage(TileImages.menuImage, x, y, Graphics.TOP | Graphics.LEFT);
        // highlight the selected entry by redrawing only its strip from the second image
        int index = (GameState.cursor & 0x03) << 2;
        int left = clipRects[index + 0];
        int top = clipRects[index + 1];
        int right = clipRects[index + 2];
        int bottom = clipRects[index + 3];
        // setClip takes a width and height, so the rectangle's right and bottom edges are
        // converted by subtraction.
        graphics.setClip(x + left, y + top, right - left, bottom - top);
        graphics.drawImage(TileImages.menuHighlight, x, y, Graphics.TOP | Graphics.LEFT);
        // Restores the full-screen clip so that later drawing, including the fade bars, is not cut
        // to the strip.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws three right-aligned rows from the bottom up, 19 pixels apart: the score, then the
     * diamond count beside tile 1, then the lives beside tile 30. offset insets the block from the
     * right and bottom edges, so the score's right edge sits at screenWidth - offset.
     */
    private static void drawStatus(int offset) {
        int x = screenWidth - 19 - offset;
        int y = screenHeight - offset - Engine.fontHeight;

        graphics.setColor(0xc0c0c0);
        graphics.drawString("score:" + Integer.toString(GameState.score), x + 19, y, Graphics.TOP | Graphics.RIGHT);
        y -= 19;

        graphics.drawImage(TileImages.tiles[1], x + 2, y, Graphics.TOP | Graphics.LEFT);
        // Counts above 6 are shown as the word plenty instead of a number.
        graphics.drawString(GameState.diamondsLeft > 6 ? "plenty" : Integer.toString(GameState.diamondsLeft), x, y, Graphics.TOP | Graphics.RIGHT);
        y -= 19;

        graphics.drawImage(TileImages.tiles[30], x + 2, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(Integer.toString(GameState.lives), x, y, Graphics.TOP | Graphics.RIGHT);
        y -= 19;
    }

    private static void drawStatusMenu() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // Centres the 94-pixel-wide layout horizontally and reuses the same inset as the top
        // margin; width 128 gives x = y = 17, and drawStatus receives 17 as well.
        int x = (screenWidth - 94) >> 1;
        int y = x;
        int[] clipRects = new int[]{
                0, 0, 43, 12,
                0, 13, 43, 24,
                0, 25, 43, 40,
                0, 41, 43, 51
        };

        graphics.drawImage(TileImages.menuImage, x, y, Graphics.TOP | Graphics.LEFT);
        // Cursors outside 0 to 3 fall back to the first entry: cursor 5 gives index 20, which is
        // above 12 and is reset to 0.
        int index = GameState.cursor << 2;
        if (index > clipRects.length - 4) {
            index = 0;
        }
        if (index < 0) {
            index = 0;
        }
        int left = clipRects[index + 0];
        int top = clipRects[index + 1];
        int right = clipRects[index + 2];
        int bottom = clipRects[index + 3];
        graphics.setClip(x + left, y + top, right - left, bottom - top);
        graphics.drawImage(TileImages.menuHighlight, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        drawStatus(x);
    }

    /**
     * Grows as timeTicks times 4 up to 750 and then mirrors down as 1500 minus that value, capped
     * at 160. The bar therefore widens over ticks 0 to 40, stays full until 335, shrinks to zero
     * at 375 and is not drawn after that. The level name appears only while the bar is at full
     * width.
     */
    static void drawProgressBar() {
        int width = GameState.timeTicks << 2;
        if (width >= 750) {
            width = 1500 - width;
        }
        if (width >= 0) {
            if (width > 160) {
                width = 160;
            }

            graphics.setColor(0x000000);
            graphics.fillRect((screenWidth - width) >> 1, 16, width, Engine.fontHeight + 4);
            graphics.setColor(0xe0e0e0);
            if (width >= 160) {
                graphics.drawString(LevelLoader.levelName, screenWidth >> 1, 18, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private static void drawMap() {
        if (TileImages.tiles == null) {
            return;
        }

        // Tiles are 16 pixels, so the camera starts at the player's tile corner and is then
        // shifted by moveStep: directions 1 and 2 move it up and down, 3 and 4 left and right.
        cameraX = GameState.playerX << 4;
        cameraY = GameState.playerY << 4;
        switch (GameState.moveDirection) {
            case 1:
                cameraY -= GameState.moveStep;
                break;
            case 2:
                cameraY += GameState.moveStep;
                break;
            case 3:
                cameraX -= GameState.moveStep;
                break;
            case 4:
                cameraX += GameState.moveStep;
                break;
            default:
                break;
        }
        // Adding half a tile and subtracting half the screen centres the player's tile; for
        // playerX 10 with no move on a 128-wide screen, cameraX = 160 + 8 - 64 = 104.
        cameraX += 8;
        cameraY += 8;
        cameraX -= screenWidth >> 1;
        cameraY -= screenHeight >> 1;

        int tileX = 0;
        int tileY = 0;
        // The arithmetic shift floors negative cameras, so cameraX -5 gives column -1 and startX
        // -11, keeping the first tile partly off screen.
        int startCol = cameraX >> 4;
        int startRow = cameraY >> 4;
        int rowOffset = startRow * LevelLoader.mapWidth;
        int startX = startCol * 16 - cameraX;
        int startY = startRow * 16 - cameraY;
        int width = screenWidth;
        int height = screenHeight;

        for (int y = startY, row = startRow; y < height; y += 16, row++, rowOffset += LevelLoader.mapWidth) {
            // Rows and columns outside the map are still drawn, using edgeCell, so the view stays
            // filled at the map edges.
            boolean inRow = (row >= 0) && (row < LevelLoader.mapHeight);
            for (int x = startX, col = startCol; x < width; x += 16, col++) {
                // Cells outside the map are drawn as edgeCell.
                byte tile = LevelLoader.edgeCell;
                if (inRow) {
                    if ((col >= 0) && (col < LevelLoader.mapWidth)) {
                        tile = LevelLoader.cells[rowOffset + col];
                    }
                }

                // Only the low 6 bits select the image; cell value 30 is drawn with image 6.
                int frame = tile & 0x3f;
                if (frame == 30) {
                    frame = 6;
                }
                graphics.drawImage(TileImages.tiles[frame], x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        int centerX = (screenWidth - 16) >> 1;
        int centerY = (screenHeight - 16) >> 1;
        // The player is always drawn at the screen centre, because the camera already carries the
        // moveStep offset.
        graphics.drawImage(TileImages.tiles[GameState.playerFrame], centerX, centerY, Graphics.TOP | Graphics.LEFT);

        drawActors();
        drawProgressBar();
    }

    /**
     * Depends on cameraX and cameraY from drawMap. A creature is drawn only when active is 32 or
     * more, at its start tile times 16, shifted by age pixels in dir using the same direction
     * codes as the player.
     */
    static void drawActors() {
        for (int i = 0; i < 4; i++) {
            Creature creature = GameState.actors[i];
            if (creature.active >= 32) {
                int x = creature.startX << 4;
                int y = creature.startY << 4;
                switch (creature.dir) {
                    case 1:
                        y -= creature.age;
                        break;
                    case 2:
                        y += creature.age;
                        break;
                    case 3:
                        x -= creature.age;
                        break;
                    case 4:
                        x += creature.age;
                        break;
                    default:
                        break;
                }

                int screenX = x - cameraX;
                int screenY = y - cameraY;
                graphics.drawImage(TileImages.tiles[creature.frame], screenX, screenY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * The overview uses 6 pixels per cell and a 12-pixel margin. A map narrower than the screen is
     * centred; otherwise the view centre is kept between half a view and the map size minus half a
     * view. For a 40-cell-wide map on a 128-pixel screen, viewX stays within 58 to 182.
     */
    private static void clampCamera() {
        int width = LevelLoader.mapWidth * 6;
        int height = LevelLoader.mapHeight * 6;

        int halfWidth = (screenWidth - 12) >> 1;
        if (width < screenWidth - 12) {
            GameState.viewX = width >> 1;
        } else {
            if (GameState.viewX > width - halfWidth) {
                GameState.viewX = width - halfWidth;
            }
            if (GameState.viewX < halfWidth) {
                GameState.viewX = halfWidth;
            }
        }

        int halfHeight = (screenHeight - 12) >> 1;
        if (height < screenHeight - 12) {
            GameState.viewY = height >> 1;
        } else {
            if (GameState.viewY > height - halfHeight) {
                GameState.viewY = height - halfHeight;
            }
            if (GameState.viewY < halfHeight) {
                GameState.viewY = halfHeight;
            }
        }
    }

    /**
     * Returns at once while overviewDrawn is set, so the map is drawn once and each later call
     * does nothing until the flag is cleared.
     */
    private static void drawOverviewMap() {
        if (GameState.overviewDrawn) {
            return;
        }

        clampCamera();

        int left = GameState.viewX - (screenWidth >> 1);
        int top = GameState.viewY - (screenHeight >> 1);
        // round towards negative infinity for cells left of / above the map
        int startCol;
        if (left >= 0) {
            startCol = left / 6;
        } else {
            // For left -1 this computes -6 / 6 = -1, so startX = -6 + 1 = -5; plain truncating
            // division would have given column 0.
            startCol = (left - 5) / 6;
        }

        int startRow;
        if (top >= 0) {
            startRow = top / 6;
        } else {
            startRow = (top - 5) / 6;
        }

        int rowOffset = startRow * LevelLoader.mapWidth;
        int startX = startCol * 6 - left;
        int startY = startRow * 6 - top;
        int width = screenWidth;
        int height = screenHeight;

        for (int y = startY; y < height; y += 6, rowOffset += LevelLoader.mapWidth) {
            // A row is read only when its whole run of mapWidth cells lies between 0 and
            // cellCount; any other row is filled with edgeCell.
            boolean inside = (rowOffset >= 0) && (rowOffset <= (LevelLoader.cellCount - LevelLoader.mapWidth));
            for (int x = startX, col = startCol; x < width; x += 6, col++) {
                byte tile = LevelLoader.edgeCell;
                if (inside) {
                    if ((col >= 0) && (col < LevelLoader.mapWidth)) {
                        tile = LevelLoader.cells[rowOffset + col];
                    }
                }

                // Uses the small mapTiles images, indexed by the same low 6 bits, without the
                // value-30 substitution that drawMap applies.
                graphics.drawImage(TileImages.mapTiles[tile & 0x3f], x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        int centerX = screenWidth >> 1;
        int labelY = 1;
        // The name is drawn twice, with a dark blue copy one pixel down and right beneath the
        // white one to act as a shadow.
        if (LevelLoader.levelName != null) {
            graphics.setColor(0x000040);
            graphics.drawString(LevelLoader.levelName, centerX + 1, labelY + 1, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(0xffffff);
            graphics.drawString(LevelLoader.levelName, centerX, labelY, Graphics.TOP | Graphics.HCENTER);
        }

        GameState.overviewDrawn = true;
    }

    private static void drawPracticeMenu() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // Centres the 77-pixel image and then moves it left by a sixteenth of the width beyond 64;
        // width 128 gives 25 - 4 = 21.
        int x = ((screenWidth - 77) >> 1) - ((screenWidth - 64) >> 4);
        int y = (screenHeight - 62) >> 1;
        // Five entries, all starting at image column 12, so the highlight never covers the image's
        // left 12 pixels.
        int[] clipRects = new int[]{
                12, 0, 77, 13,
                12, 13, 77, 26,
                12, 26, 77, 36,
                12, 37, 77, 49,
                12, 50, 77, 62
        };

        graphics.drawImage(TileImages.menuImage, x, y, Graphics.TOP | Graphics.LEFT);
        // Entries run from 0 to 4; index values above 16 or below 0 fall back to the first entry.
        int index = GameState.cursor << 2;
        if (index > clipRects.length - 4) {
            index = 0;
        }
        if (index < 0) {
            index = 0;
        }
        int left = clipRects[index];
        int top = clipRects[index + 1];
        int right = clipRects[index + 2];
        int bottom = clipRects[index + 3];
        graphics.setClip(x + left, y + top, right - left, bottom - top);
        graphics.drawImage(TileImages.menuHighlight, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private static void drawTimeDisplay() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // timeTicks counts hundredths of a second, so 1234 gives 12 seconds and 3 tenths, shown as
        // 12.3s.
        int seconds = GameState.timeTicks / 100;
        int tenths = (GameState.timeTicks / 10) % 10;
        // Screens narrower than 120 pixels put the image on the left with short text at a fixed
        // position; wider screens centre both and add the time: prefix.
        if (screenWidth < 120) {
            graphics.drawImage(TileImages.stateImage, 2, screenHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
            graphics.setColor(0xffff00);
            String text = seconds + "." + tenths + "s";
            graphics.drawString(text, 56, 10, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(TileImages.stateImage, screenWidth >> 1, (screenHeight >> 1) - 24, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setColor(0xffff00);
            String text = "time: " + seconds + "." + tenths + "s";
            graphics.drawString(text, screenWidth >> 1, (screenHeight >> 1) + (screenHeight >> 2), Graphics.HCENTER | Graphics.TOP);
        }
    }

    private static void drawLevelList() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // The list shows levelNames from index 4 onward, so the first four names are left out and
        // the count is reduced to match.
        int count = LevelLoader.levelNames.length - 4;
        // entries slide in from alternating sides
        int offsetX = 200 - (GameState.animTick << 2);
        if (offsetX < 0) {
            offsetX = 0;
        }
        // Row y is 18 + 12*(index - cursor), so the selected entry always lands at y = 18 and the
        // list scrolls around it.
        int y = 18 - GameState.cursor * 12;

        int index = 0;
        while (index < count) {
            int color = 0x808080;
            // Rows off screen are skipped but still advance y and flip offsetX, so each entry
            // keeps its side.
            if ((y > -14) && (y < screenHeight)) {
                // Grey marks locked levels and white unlocked ones; the selected entry turns
                // yellow, overriding both.
                if (index <= GameState.unlockedLevels) {
                    color = 0xffffff;
                }
                if (GameState.cursor == index) {
                    color = 0xfff000;
                }

                graphics.setColor(color);
                graphics.drawString(LevelLoader.levelNames[4 + index], screenWidth - 20 + offsetX, y, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(0xe0e0e0);
                // Labels entry 0 as A, entry 1 as B and so on, drawn just right of the name.
                String letter = "" + (char) (65 + index);
                graphics.drawString(letter, screenWidth - 16 + offsetX, y, Graphics.TOP | Graphics.LEFT);
            }

            offsetX = -offsetX;
            index++;
            y += 12;
        }
    }

    private static void drawLifeLost() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // Uses a quarter of the spare width rather than half; width 128 gives an inset of 9.
        int statusX = (screenWidth - 90) >> 2;
        graphics.drawImage(TileImages.stateImage, 3, 3, Graphics.TOP | Graphics.LEFT);
        if (screenWidth > 120) {
            graphics.setColor(0xffffff);
            // The message is drawn only on screens wider than 120 pixels.
            graphics.drawString("Lost a life!", 24, 40, Graphics.TOP | Graphics.LEFT);
        }
        drawStatus(statusX);
    }

    private static void drawScoreScreen() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        graphics.drawImage(TileImages.stateImage, 3, 3, Graphics.TOP | Graphics.LEFT);
        int y = 40;
        graphics.setColor(0xffff00);
        graphics.drawString("score: " + GameState.score, 40, y, Graphics.TOP | Graphics.LEFT);
        y += Engine.fontHeight;
        // State 11 adds the hi-score line; state 10 shows the score alone.
        if (GameState.screenState == 11) {
            graphics.setColor(0xffffff);
            graphics.drawString("New Hi-score!", 40, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * cursor scrolls the page one line at a time, kept between 0 and the 7-line height minus the
     * screen height; level -4 to -1 picks the text, and any other value leaves only the black
     * background.
     */
    private static void drawHelp() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        int lineHeight = Engine.fontHeight;
        int centerX = screenWidth >> 1;
        int top = GameState.cursor * lineHeight;
        // With a line height of 12 and a screen height of 80, maxTop is 84 - 80 = 4, so any cursor
        // of 1 or more clamps top to 4.
        int maxTop = 7 * lineHeight - screenHeight;
        if (maxTop < 0) {
            maxTop = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (top > maxTop) {
            top = maxTop;
        }

        if (GameState.level == -4) {
            graphics.setColor(0xc0c0c0);
            graphics.drawString("Collect every", centerX, top, Graphics.TOP | Graphics.HCENTER);
            int y = top + lineHeight;
            graphics.drawString("diamond.", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("Some are hidden", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("inside Safes", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("which the Key", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("opens.", centerX, y, Graphics.TOP | Graphics.HCENTER);
            top = y + lineHeight;
        }

        if (GameState.level == -3) {
            graphics.setColor(0xc0c0c0);
            graphics.drawString("Rocks are round", centerX, top, Graphics.TOP | Graphics.HCENTER);
            int y = top + lineHeight;
            graphics.drawString("and fall off", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("curved surfaces.", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("Repton can push", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("Rocks but dies", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("if they crush him", centerX, y, Graphics.TOP | Graphics.HCENTER);
            top = y + lineHeight;
        }

        if (GameState.level == -2) {
            graphics.setColor(0xc0c0c0);
            graphics.drawString("Eggs hatch into", centerX, top, Graphics.TOP | Graphics.HCENTER);
            int y = top + lineHeight;
            graphics.drawString("Monsters when", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("dropped. Monsters", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("kill on contact", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("- but die under", centerX, y, Graphics.TOP | Graphics.HCENTER);
            top = y + lineHeight;
            graphics.drawString("falling Rocks.", centerX, top, Graphics.TOP | Graphics.HCENTER);
        }

        if (GameState.level == -1) {
            graphics.setColor(0xc0c0c0);
            graphics.drawString("If Repton has a", centerX, top, Graphics.TOP | Graphics.HCENTER);
            int y = top + lineHeight;
            graphics.drawString("rock resting on his", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("head, by quickly", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("moving sideways", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("then back he can", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
            graphics.drawString("push it sideways.", centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
        }
    }

    private static void drawCredits() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        int lineHeight = Engine.fontHeight;
        // 29 counts the lines drawn below, blank gaps included, so the maximum scroll brings the
        // last line to the bottom edge; on a 160-pixel screen with 12-pixel lines it is 188.
        int maxScroll = 29 * lineHeight - screenHeight;
        // The scroll position is stored in GameState.viewY. When the screen is taller than 29
        // lines, maxScroll is negative, and the second clamp leaves viewY negative, which moves
        // the text down.
        if (GameState.viewY < 0) {
            GameState.viewY = 0;
        }
        if (GameState.viewY > maxScroll) {
            GameState.viewY = maxScroll;
        }

        int centerX = screenWidth >> 1;
        int y = -GameState.viewY;
        graphics.setColor(0xffffff);
        graphics.drawString("Northwind", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Code:", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Alex Morgan", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Graphics:", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Sam Carter", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("www.northwind.example", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("has Repton", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("hints & news.", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight + lineHeight;
        graphics.drawString("Level design:", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Chris Bell,", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Pat Lowe,", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Jordan Reed,", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Sam Carter", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight + lineHeight;
        graphics.drawString("Larkspur Media", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Originally released", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("as Repton in 1985", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Created by:", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Chris Bell", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight + lineHeight;
        graphics.drawString("Repton", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("(c) 1985-2002", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("Larkspur Labs", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight + lineHeight;
        graphics.drawString("Mobile Repton", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
        graphics.drawString("(c) 2002 Northwind", centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight + lineHeight;
        graphics.setColor(0x00ff00);
        // The version line is drawn in green as the final, 29th line.
        graphics.drawString("ver. " + Engine.version, centerX, y, Graphics.TOP | Graphics.HCENTER);
        y += lineHeight;
    }

    private static void drawEndScreen() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // The outer tile-2 columns move at half speed through a 32-pixel cycle; rows start at -32
        // so the top edge never shows a gap. At animTick 40 this phase is 20, while the inner
        // phase below is 8.
        int phase = (GameState.animTick >> 1) & 31;
        for (int i = -32; i < screenHeight; i += 32) {
            int rowY = phase + i;
            graphics.drawImage(TileImages.tiles[2], 32, rowY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(TileImages.tiles[2], screenWidth - 32, rowY, Graphics.TOP | Graphics.HCENTER);
        }

        // The inner tile-1 columns, 12 pixels from each edge, move at full speed.
        phase = GameState.animTick & 31;
        for (int i = -32; i < screenHeight; i += 32) {
            int rowY = phase + i;
            graphics.drawImage(TileImages.tiles[1], 12, rowY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(TileImages.tiles[1], screenWidth - 12, rowY, Graphics.TOP | Graphics.HCENTER);
        }

        int fontHeight = Engine.fontHeight;
        int centerX = screenWidth >> 1;
        int textY = (screenHeight >> 1) - (fontHeight << 1);
        graphics.setColor(0xffffff);
        // A file whose last level is below 6 shows the shorter message; otherwise the completion
        // text and an animated figure follow.
        if (GameState.lastLevel < 6) {
            graphics.drawString("WELL DONE!", centerX, textY, Graphics.TOP | Graphics.HCENTER);
            textY += fontHeight;
            graphics.drawString("Get the full", centerX, textY, Graphics.TOP | Graphics.HCENTER);
            textY += fontHeight;
            graphics.drawString("game from", centerX, textY, Graphics.TOP | Graphics.HCENTER);
            textY += fontHeight;
            graphics.drawString("wap.northwind.example", centerX, textY, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawString("GAME", centerX, textY, Graphics.TOP | Graphics.HCENTER);
            textY += fontHeight;
            graphics.drawString("COMPLETE", centerX, textY, Graphics.TOP | Graphics.HCENTER);
            textY += fontHeight;
            graphics.drawString("Well Done!", centerX, textY, Graphics.TOP | Graphics.HCENTER);
            textY += fontHeight + 16;
            byte[] frames = new byte[]{30, 45, 30, 46};
            // Changes every 16 ticks and cycles through tiles 30, 45, 30, 46.
            byte frameIndex = frames[(GameState.animTick >> 4) & 0x03];
            graphics.drawImage(TileImages.tiles[frameIndex], screenWidth >> 1, textY, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Sets the font first so that layouts based on Engine.fontHeight match the drawn text. State 3
     * and any unlisted state draw nothing before the fade overlay.
     */
    static void drawFrame() {
        graphics.setFont(Engine.font);
        switch (GameState.screenState) {
            case 0:
                drawMainMenu();
                break;
            case 1:
                drawStatusMenu();
                break;
            case 2:
                drawTimeDisplay();
                break;
            case 4:
                drawMap();
                break;
            case 5:
                drawOverviewMap();
                break;
            case 6:
                drawLevelList();
                break;
            case 7:
                drawPracticeMenu();
                break;
            case 8:
                drawCenteredImage(TileImages.stateImage);
                break;
            case 9:
                drawLifeLost();
                break;
            case 10:
            case 11:
                drawScoreScreen();
                break;
            case 12:
                drawHelp();
                break;
            case 13:
                drawCredits();
                break;
            case 14:
                drawEndScreen();
                break;
            default:
                break;
        }

        // fade transition: bars closing in from top and bottom
        int fade = GameState.fadeLevel;
        // A fadeLevel above 256 draws no bars. Values of 16 or below count as 0, and each bar then
        // covers half the screen; at 128 on a 160-pixel screen, each bar is 160*128>>9 = 40 pixels
        // tall.
        if (fade <= 256) {
            if (fade <= 16) {
                fade = 0;
            }

            int bar = (screenHeight * (256 - fade)) >> 9;
            graphics.setColor(0x202020);
            graphics.fillRect(0, 0, screenWidth, bar);
            graphics.fillRect(0, screenHeight - bar, screenWidth, bar);
        }
    }
}
