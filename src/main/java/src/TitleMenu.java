/*
 * Runs the title screen: a frame-driven intro, then a main menu with rising particles, and it
 * hands off to the options, help and about screens by mode. The constructor parses menu.data and
 * loads images, then reads the save store to choose which menu entries exist and which one starts
 * selected. Each frame, render both draws and advances the intro stages and the animation
 * counters, while handleInput changes the selection or the mode. setMode keeps the previous mode
 * so the about screen can return to whichever mode opened it.
 */
package src;

import javax.microedition.lcdui.Image;

public final class TitleMenu implements GameScreen {
    private GameCanvas canvas;
    /**
     * Top-level screen that render and handleInput switch on: 0 intro, 1 main menu, 2 options, 3
     * help, 4 about.
     */
    byte mode;
    byte prevMode;
    /**
     * Record count of the save store; zero leaves out menu id 0 (resume from the saved slot) and
     * lets id 1 start a new game without a confirmation dialog.
     */
    private int hasSave;
    private byte[] menuIds;
    private byte loadedSlot;
    private byte menuCount;
    private String[] dialogLines;
    private boolean dialogOpen;
    private byte cursor;
    private Image[] images;
    private short[] frameTable;
    private short[][] spriteData;
    /**
     * Each row alternates a hold count and a sprite id: an even index gives how many frames to
     * hold, and the following odd index is the spriteData row to draw.
     */
    private short[][] animSequences;
    private byte animStep;
    private byte animTick;
    private boolean animDone;
    private byte[] menuImageIds;
    private int[][] pixelBuffers;
    private int[] bufferWidths;
    private int[] bufferHeights;
    private byte selectedIndex;
    /**
     * Intro stage, starting at -2 (wave wipe) and stepping through -1, 0, 1, 2 and 3 before mode 1
     * takes over.
     */
    private byte subState = -2;
    private byte subTick;
    private int[][] particles;
    private int swayOffset;
    private int swayDirection = 1;
    private int swayAmplitude = 0;
    private byte waveIndex;
    private byte[] waveHeights;

    public TitleMenu(GameCanvas canvas) {
        this.menuImageIds = new byte[]{0, 1, 2, 3, 4};
        this.waveHeights = new byte[13];
        this.canvas = canvas;
        this.loadResources();
        this.initWaves();

        // The store must be opened before recordCount and readRecord below are used.
        this.canvas.saveStore.openStore();
        this.hasSave = this.canvas.saveStore.recordCount();

        byte[] data;
        if (this.hasSave == 0) {
            this.menuIds = new byte[]{1, 8, 2, 3, 4, 5};
            this.menuCount = (byte)this.menuIds.length;
            this.selectedIndex = 0;
        } else {
            // Record 6 carries the saved slot in byte 0 and the hero level in byte 1.
            data = this.canvas.saveStore.readRecord(6);
            this.loadedSlot = data[0];
            this.canvas.hero.level = data[1];
            // With a save, id 0 sits at position 1 and is preselected.
            this.menuIds = new byte[]{1, 0, 8, 2, 3, 4, 5};
            this.menuCount = (byte)this.menuIds.length;
            this.selectedIndex = 1;
        }

        // Each row is x, y, x step, y step, frame variant and the y at which the particle
        // respawns; all start at zero, so on the first menu frame every particle has y 0 <= 0 and
        // respawns.
        this.particles = new int[15][6];
    }

    private void loadResources() {
        ResourceLoader.buffer = new byte[20000];
        // Resets the shared read cursor; the three reads below consume the file in sequence
        // through that cursor, so their order must match the file.
        ResourceLoader.offset[0] = 0;
        ResourceLoader.readFile(ResourceLoader.buffer, "/data/menu.data", 0);

        this.frameTable = ResourceLoader.readShorts(ResourceLoader.buffer, ResourceLoader.offset);
        this.spriteData = ResourceLoader.readShortTable(ResourceLoader.buffer, ResourceLoader.offset);
        this.animSequences = ResourceLoader.readShortTable(ResourceLoader.buffer, ResourceLoader.offset);

        // Five menu images plus two more at slots 5 and 6; the first short of each frameTable
        // entry indexes into this array.
        this.images = new Image[menuImageIds.length + 2];

        for(int i = 0; i < menuImageIds.length; ++i) {
            this.images[i] = ResourceLoader.loadImage("/menu/" + menuImageIds[i] + ".png");
        }

        this.images[5] = ResourceLoader.loadImage("/role/20.png");
        this.images[6] = ResourceLoader.loadImage("/menu/5.png");
        this.pixelBuffers = new int[2][];
        this.bufferWidths = new int[2];
        this.bufferHeights = new int[2];
        // Image 4 is copied into an ARGB int buffer, which the intro edits in place each frame to
        // fade the logo.
        this.pixelBuffers[0] = ResourceLoader.getPixels(this.images[4]);
        this.bufferWidths[0] = this.images[4].getWidth();
        this.bufferHeights[0] = this.images[4].getHeight();

        // Strip the alpha channel so the logo can be faded in afterwards
        for(int i = 0; i < this.pixelBuffers[0].length; ++i) {
            this.pixelBuffers[0][i] &= 16777215;
        }
        // Releases the shared parse buffer once every table has been extracted from it.
        ResourceLoader.buffer = null;
    }

    private void drawFrame(int frameId, int x, int y, int anchor, int transform) {
        // Each frame takes five shorts in frameTable, and the first selects the image; the table
        // and id are passed on so the canvas can read the rest.
        this.canvas.drawImageFrame(this.images[this.frameTable[frameId * 5]], x, y, anchor, 0, this.frameTable, frameId);
    }

    public final void drawSprite(short spriteId) {
        // Sprite rows are groups of four shorts: part frame id, x, y, and an index into
        // TRANSFORMS; anchor 20 is TOP plus LEFT in MIDP Graphics.
        for(int i = 0; i < this.spriteData[spriteId].length; i += 4) {
            short partId = this.spriteData[spriteId][i];
            this.canvas.drawImageFrameAt(this.images[this.frameTable[partId * 5]], this.spriteData[spriteId][i + 1], this.spriteData[spriteId][i + 2], 20, TRANSFORMS[this.spriteData[spriteId][i + 3]], 120, 160, this.frameTable, partId);
        }

    }

    private void drawSequence(byte sequenceId) {
        // animStep points at the hold count of the current pair, so +1 gives its sprite id.
        short spriteId = this.animSequences[sequenceId][this.animStep + 1];

        int i;
        for(i = 0; i < this.spriteData[spriteId].length; i += 4) {
            short partId = this.spriteData[spriteId][i];
            this.canvas.drawImageFrameAt(this.images[this.frameTable[partId * 5]], this.spriteData[spriteId][i + 1], this.spriteData[spriteId][i + 2], 20, TRANSFORMS[this.spriteData[spriteId][i + 3]], 120, 160, this.frameTable, partId);
        }

        // Each draw also counts one tick, so the animation advances only while it is being drawn.
        this.advanceAnimation(sequenceId);
    }

    private void drawLowerSequence(byte sequenceIndex, int offsetX, int offsetY) {
        // Always takes its sprite from sequence 2 and draws it around 120, 265, sharing animStep
        // and animTick with drawSequence.
        short spriteIndex = this.animSequences[2][this.animStep + 1];
        int partIndex = 0;

        while (partIndex < this.spriteData[spriteIndex].length) {
            short partId = this.spriteData[spriteIndex][partIndex];
            short posX = this.spriteData[spriteIndex][partIndex + 1];
            short posY = this.spriteData[spriteIndex][partIndex + 2];
            short flip = this.spriteData[spriteIndex][partIndex + 3];

            Image spriteImage = this.images[this.frameTable[partId * 5]];
            this.canvas.drawImageFrameAt(spriteImage, posX, posY, 20, TRANSFORMS[flip], 120, 265, this.frameTable, partId);

            partIndex += 4;
        }

        this.advanceAnimation((byte)2);
    }

    /**
     * Example: for a row {3, 10, 2, 11}, sprite 10 shows for three calls, then animStep moves to 2
     * and sprite 11 shows for two calls.
     */
    private void advanceAnimation(byte sequenceId) {
        ++this.animTick;
        if (this.animTick == this.animSequences[sequenceId][this.animStep]) {
            this.animTick = 0;
            this.animStep += 2;
            // Reaching the end of the row wraps back to the first pair and sets animDone, which
            // stays true until a caller clears it.
            if (this.animStep == this.animSequences[sequenceId].length) {
                this.animStep = 0;
                this.animDone = true;
            }
        }

    }

    private void drawTitle(int unused, int offsetY) {
        this.canvas.drawText("$0（星游）", 170, offsetY + 80, 0, this.canvas.titleStyle);
    }

    public final void render() {
        // Clears the whole 240x320 screen before each frame is drawn.
        this.canvas.fillRect(0, 0, 0, 240, 320);
        this.swayAmplitude = 1;
        int i;
        switch(this.mode) {
            case 0:
                switch(this.subState) {
                    case -2:
                        this.drawSprite((short)0);
                        for(i = 0; i < this.waveHeights.length; ++i) {
                            // Band i is centred on y 24i+12 with height 2h; at h 12 the bands are
                            // 0-24, 24-48 and so on, meeting edge to edge over 312 rows, and as h
                            // shrinks gaps open over the sprite.
                            this.canvas.fillRect(0, 0, (i * 12 << 1) + 12 - this.waveHeights[i], 240, this.waveHeights[i] << 1);
                        }
                        break;
                    case -1:
                        this.drawSprite((short)0);
                        break;
                    case 0:
                        this.drawSprite((short)0);
                        // processAlpha is true, so the alpha values written into the logo buffer
                        // control how strongly it shows at y 85.
                        this.canvas.graphics.drawRGB(this.pixelBuffers[0], 0, this.bufferWidths[0], 1, 85, this.bufferWidths[0], this.bufferHeights[0], true);
                        break;
                    case 1:
                        this.drawSprite((short)1);
                        break;
                    case 2:
                        this.drawSequence((byte)0);
                        break;
                    case 3:
                        this.drawSprite((short)4);
                        this.drawLowerSequence((byte)2, 120, 265);
                        // From pair 3 of sequence 2 (animStep 6) the selected menu labels appear;
                        // anchor 17 is HCENTER plus TOP.
                        if (this.animStep / 2 >= 3) {
                            this.drawFrame(this.menuIds[this.selectedIndex], 120, 254, 17, 0);
                            // The second label line uses the frame id offset by 9 from the first.
                            this.drawFrame(this.menuIds[this.selectedIndex] + 9, 120, 281, 17, 0);
                        }
                        break;
                    default:
                        break;
                }

                switch(this.subState) {
                    case -2:
                        ++this.waveIndex;
                        this.waveIndex = this.waveIndex > this.waveHeights.length - 1 ? 0 : this.waveIndex;
                        // The check comes before the decrement, so heights go 12, 9, 6, 3, 0 and
                        // the stage ends on the fifth frame.
                        if (this.waveHeights[0] == 0) {
                            this.subState = -1;
                        }

                        for(i = 0; i < this.waveHeights.length; ++i) {
                            this.waveHeights[i] = (byte)(this.waveHeights[i] - 3);
                            this.waveHeights[i] = (byte)(this.waveHeights[i] < 0 ? 0 : this.waveHeights[i]);
                        }
                        break;
                    case -1:
                        ++this.subTick;
                        // Holds for two frames before the logo fade starts.
                        if (this.subTick > 1) {
                            this.subTick = 0;
                            this.subState = 0;
                        }
                        break;
                    case 0:
                        // Raise the alpha of every visible logo pixel to fade it in
                        for(i = 0; i < this.pixelBuffers[0].length; ++i) {
                            // Pixels whose RGB is pure black or pure white are never raised, so
                            // they stay fully transparent.
                            if (this.pixelBuffers[0][i] != 0 && this.pixelBuffers[0][i] != 16777215) {
                                // Adds a fixed step to the alpha byte on each of the 8 frames this
                                // stage lasts.
                                this.pixelBuffers[0][i] += 570425344;
                            }
                        }

                        ++this.subTick;
                        if (this.subTick > 7) {
                            this.subTick = 0;
                            this.subState = 1;
                        }
                        break;
                    case 1:
                        ++this.subTick;
                        if (this.subTick > 1) {
                            this.subTick = 0;
                            this.subState = 2;
                        }
                        break;
                    case 2:
                        // Waits for sequence 0 to wrap once before moving on.
                        if (this.animDone) {
                            this.subTick = 0;
                            this.subState = 3;
                            // Clearing the flag keeps a stale completion from carrying into later
                            // stages.
                            this.animDone = false;
                        }
                        break;
                    case 3:
                        // At pair 6 the intro ends; animStep is reset so sequence 1 in the menu
                        // starts from its first pair.
                        if (this.animStep / 2 >= 6) {
                            this.animStep = 0;
                            this.animDone = false;
                            this.setMode((byte)1);
                        }
                }

                // The title appears from pair 4 of sequence 0 onward and stays for every later
                // stage.
                if (this.subState == 2 && this.animStep >= 8 || this.subState > 2) {
                    int titleOffset = -this.swayAmplitude;
                    if (this.subState == 2 && this.animStep >= 8 && this.animStep <= 16) {
                        // Shake example: animStep 10 gives pair 5 (odd), so +1; animStep 12 gives
                        // pair 6, so -1.
                        titleOffset = this.animStep / 2 % 2 == 1 ? this.swayAmplitude : -this.swayAmplitude;
                    }

                    this.drawTitle(0, titleOffset);
                }
            break;
            case 1:
                this.drawSequence((byte)1);
                this.drawTitle(0, -this.swayAmplitude);

                // Particles are drawn before they move, using frame 47 plus their variant, with
                // anchor 3 (HCENTER plus VCENTER).
                for(i = 0; i < this.particles.length; ++i) {
                    this.drawFrame(47 + this.particles[i][4], this.particles[i][0], this.particles[i][1], 3, 0);
                }

                for(i = 0; i < this.particles.length; ++i) {
                    if (this.particles[i][1] <= this.particles[i][5]) {
                        this.particles[i][0] = (short)(ResourceLoader.random(340) - 50);
                        this.particles[i][1] = (short)(320 + ResourceLoader.random(50));
                        this.particles[i][2] = (short)ResourceLoader.randomSigned(5);
                        // The y step is the negation of random(2)+2, so particles climb while that
                        // sum is positive until y reaches the stop row.
                        this.particles[i][3] = (short)(-(ResourceLoader.random(2) + 2));
                        this.particles[i][4] = (short)ResourceLoader.random(2);
                        this.particles[i][5] = (short)(320 - (ResourceLoader.random(200) + 130));
                    } else {
                        // Otherwise the particle moves by its step each frame.
                        this.particles[i][0] += this.particles[i][2];
                        this.particles[i][1] += this.particles[i][3];
                    }
                }

                this.drawFrame(this.menuIds[this.selectedIndex], 120, 254, 17, 0);
                this.drawFrame(this.menuIds[this.selectedIndex] + 9, 120, 281, 17, 0);
                // swayOffset counts 0, 1 and then the direction flips, so the product cycles 0, 1,
                // 0, -1 and the two frames move in opposite directions.
                this.canvas.ui.drawFrame(178, 53 - this.swayOffset * this.swayDirection, 258, 24, 0);
                this.canvas.ui.drawFrame(178, 187 + this.swayOffset * this.swayDirection, 258, 20, 3);
                ++this.swayOffset;
                if (this.swayOffset == 2) {
                    this.swayOffset = 0;
                    this.swayDirection = -this.swayDirection;
                }

                if (this.dialogOpen) {
                    // The same 240-int overlay row is drawn once per screen row, so overlayBuffer
                    // must hold at least 240 values.
                    for(i = 0; i < 320; ++i) {
                        this.canvas.graphics.drawRGB(this.canvas.overlayBuffer, 0, 240, 0, i, 240, 1, true);
                    }

                    this.canvas.ui.drawSprite((short)19);
                    int lineOffset = 0;
                    if (this.dialogLines.length > 1) {
                        // Shifts a multi-line dialog up to centre it; for example, 3 lines give
                        // 2*(16/3) = 10, so the text starts at y 100.
                        lineOffset = (this.dialogLines.length - 1) * (16 / this.dialogLines.length);
                    }

                    this.canvas.drawTextLines(this.dialogLines, 120, 110 - lineOffset, 17, 0, this.dialogLines.length, 0);
                }
                break;
            case 2:
                this.canvas.renderOptions();
                break;
            case 3:
                this.canvas.renderHelp();
                break;
            case 4:
                {
                    GameCanvas game = this.canvas;
                    game.menu.drawSprite((short)1);
                    game.ui.drawBackground();
                    game.ui.drawSprite((short)6);
                    game.ui.drawFrame(122, ScreenLayout.anchors[0][0], 31, 36, 0);
                    game.ui.drawSpriteAt((short)28, 0, 320);
                    // Shows a 12-line window from aboutScroll, indented to x 30 when the scroll
                    // bar is present.
                    game.drawTextLines(game.aboutLines, game.aboutLineCount > 12 ? 30 : 20, 50, 20, game.aboutScroll, 12, 0);
                    if (game.aboutLineCount > 12) {
                        game.ui.drawSprite((short)41);
                        game.ui.drawScrollBar(7, 69, 8, 189, game.aboutScroll, game.aboutLineCount, (byte)12);
                    }
                    break;
                }
            default:
                break;
        }

    }

    public final void handleInput() {
        switch(this.mode) {
            case 0:
                // Jumps straight to the menu from any intro stage.
                if (KeyInput.isPressed(262176)) {
                    this.setMode((byte)1);
                }
                break;
            case 1:
                if (KeyInput.isPressed(16400)) {
                    if (!this.dialogOpen) {
                        // Wraps around: moving up from index 0 selects menuCount-1, and moving
                        // down from the last index returns to 0.
                        this.selectedIndex = (byte)(--this.selectedIndex < 0 ? this.menuCount - 1 : this.selectedIndex);
                    }
                } else if (KeyInput.isPressed(32832)) {
                    if (!this.dialogOpen) {
                        this.selectedIndex = (byte)(++this.selectedIndex > this.menuCount - 1 ? 0 : this.selectedIndex);
                    }
                } else if (KeyInput.isPressed(327712)) {
                    if (this.dialogOpen) {
                        // Confirming the dialog starts a new game in the same way as the no-save
                        // path below.
                        this.canvas.enterScene(10, 1, (byte)0);
                        this.canvas.hero.level = 0;
                    } else {
                        switch(this.menuIds[this.selectedIndex]) {
                            case 0:
                                // Only saved slots 4 and 5 map to a scene; any other value does
                                // nothing.
                                switch(this.loadedSlot) {
                                    case 4:
                                        this.canvas.enterScene(4, 11, (byte)0);
                                        break;
                                    case 5:
                                        this.canvas.enterScene(5, 10, (byte)0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                if (this.hasSave == 0) {
                                    this.canvas.enterScene(10, 1, (byte)0);
                                    this.canvas.hero.level = 0;
                                } else {
                                    this.dialogOpen = true;

                                    // Fills the overlay with one ARGB value that render draws
                                    // behind the dialog.
                                    for(int i = 0; i < this.canvas.overlayBuffer.length; ++i) {
                                        this.canvas.overlayBuffer[i] = -939524096;
                                    }

                                    this.cursor = 0;
                                    // The confirmation prompt is wrapped to a width of 200 for
                                    // drawTextLines.
                                    this.dialogLines = this.canvas.wrapText("重新开始游戏会清除存档，是否重新开始游戏？", 200, 0);
                                }
                                break;
                            case 2:
                                // prepareTransition runs before each switch to the options, help
                                // or about screen.
                                this.canvas.ui.prepareTransition();
                                this.setMode((byte)2);
                                break;
                            case 3:
                                this.canvas.ui.prepareTransition();
                                this.canvas.helpPage = 0;
                                this.canvas.helpScroll = 0;
                                this.setMode((byte)3);
                                break;
                            case 4:
                                this.canvas.ui.prepareTransition();
                                this.canvas.initAbout();
                                this.setMode((byte)4);
                                break;
                            case 5:
                                this.canvas.stopSound();
                                // Sound is stopped before the canvas moves to state 52.
                                this.canvas.setState(52);
                                break;
                            case 8:
                                this.canvas.openUrl("http://wap.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
                                break;
                            default:
                                break;
                        }
                    }
                } else if (KeyInput.isPressed(131072) && this.dialogOpen) {
                    this.dialogOpen = false;
                }

                // return has the same effect here as break, since nothing follows the switch.
                return;
            case 2:
                this.canvas.handleOptionsInput();
                break;
            case 3:
                this.canvas.handleHelpInput();
                break;
            case 4:
                {
                    GameCanvas game = this.canvas;
                    // A key press or a repeat at rate 10 scrolls, so holding the key keeps
                    // scrolling.
                    if (!KeyInput.isPressed(4100) && !KeyInput.isRepeated(4100, 10)) {
                        if (!KeyInput.isPressed(8448) && !KeyInput.isRepeated(8448, 10)) {
                            if (KeyInput.isPressed(65536)) {
                                // Both keys go back to the mode that was active before the about
                                // screen.
                                game.menu.setMode(game.menu.prevMode);
                            } else if (KeyInput.isPressed(131072)) {
                                game.menu.setMode(game.menu.prevMode);
                            }
                        } else {
                            // Example: 20 lines give a maximum scroll of 8; fewer than 12 lines
                            // clamp it to 0.
                            byte lastStart = (byte)(game.aboutLines.length - 12);
                            byte maxScroll = lastStart < 0 ? (byte)0 : lastStart;
                            ++game.aboutScroll;
                            game.aboutScroll = game.aboutScroll > maxScroll ? maxScroll : game.aboutScroll;
                        }
                    } else {
                        --game.aboutScroll;
                        game.aboutScroll = game.aboutScroll < 0 ? 0 : game.aboutScroll;
                    }
                    break;
                }
            default:
                break;
        }

    }

    public final void setMode(byte newMode) {
        // Records the outgoing mode so the about screen can return to it.
        this.prevMode = this.mode;
        this.mode = newMode;
    }

    final void initWaves() {
        this.waveIndex = 0;

        for(int i = 0; i < this.waveHeights.length; ++i) {
            // A height of 12 makes the 13 bands meet edge to edge, fully covering the sprite when
            // the wipe starts.
            this.waveHeights[i] = 12;
        }

    }
}
