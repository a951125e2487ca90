/*
 * Runs the shop screen. drawMenu paints six entries with the current highlight and an optional
 * message overlay. handleInput moves the highlight, raises or dismisses messages and leaves the
 * shop. loadData restores purchase flags from the canvas's record store. The selection, the
 * message flag and its countdown are shared between input handling and drawing, so a message
 * raised in handleInput appears on the next draw. Saved state is an eleven-byte record that is
 * written and read in the same field order.
 */
package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ShopMenu implements GameScreen {
    
    // fields
    GameCanvas canvas;
    private ShopHelper shopHelper;
    private byte[] itemStatus = {2, 2, 2, 2, 2, 0, 0, 0};
    private byte[] itemStatusBackup = {2, 2, 2, 2, 2, 0, 0, 0};
    private byte[] savedBytes = new byte[8];
    private int[] itemPrices = {0, 0, 0, 0, 0, 20000, 40000, 60000};
    private String[] itemNames = {
        "正版验证",
        "购买金钱",
        "收矿管家",
        "购买等级",
        "原地复活",
        "购物礼包",
        "精美礼包",
        "丰盛礼包",};
    private String[] menuLabels;
    /**
     * Row index 0..5 into menuLabels and menuActions; handleInput wraps it at both ends.
     */
    byte selectedIndex;
    private byte saveHeader;
    byte minerBought;
    private byte saveTrailer;
    byte giftOneClaimed;
    byte giftTwoClaimed;
    byte giftThreeClaimed;
    private boolean showingMessage;
    /**
     * Set to 30 by showMessage and decremented once per handleInput call; the message hides when
     * it reaches 0.
     */
    private byte messageTimer;
    private byte[] menuActions;
    private String[] messageLines;

    // constructor
    public ShopMenu(GameCanvas game) {
        String[] body = {
            "$1菲特烈究竟是生是死？在新的和平下又蕴含着怎样的灾难？星际的命运将由将你来掌控！只需信息费 2 元，需发送1条短信，2 元/条(不含通信费)，是否发送？",
            "$1你是否囊中羞涩无法买到自己想要的物品？发送短信立即获得 10000 金钱。只需信息费 2 元，需发送 1 条短信，2 元/条(不含通信费)，是否发送？", 
            "$1矿场帮你开采金钱，但你是否厌倦了一次又一次的奔波，雇佣矿场管家，可自动帮你拾取金钱与材料，只需信息费 2 元，需发送 1 条短信，2 元/条(不含通信费)，是否发送？", 
            "$1因等级的差距被异星人践踏？快速连升 5 级（等级上限为 50 级）去复仇吧，并额外附赠 5 个技能点数，只需信息费 2 元，需发送 1 条短信，2 元/条(不含通信费)，是否发送？", 
            "$1你甘心自己竟是落得这般下场？发送短信立即原地满血满魔复活，并且 100 秒内处于无敌状态，快去复仇吧！只需信息费 2 元，需发送 1 条短信，2 元/条(不含通信费)，是否发送？", 
            "$1消费 8 元即可免费领取：20000 金钱与 10 个技能点数，感谢您对本游戏的支持。", 
            "$1消费 12 元即可免费领取：40000 金钱与 15 个技能点数，感谢您对本游戏的支持。", 
            "$1消费 16 元即可免费领取：60000 金钱与 20 个技能点数，感谢您对本游戏的支持。",};
        
        menuLabels = new String[] {"购买金钱", "收矿管家", "购买等级", 
        "免费领取 8 元礼包", "免费领取 12 元礼包", "免费领取 16 元礼包"};
        
        // Parallel to menuLabels: row i runs action menuActions[i], so reordering one array
        // requires reordering the other.
        menuActions = new byte[] {1, 2, 3, 5, 6, 7};
        
        canvas = game;
        shopHelper = new ShopHelper(game);
    }
    
    public final void drawMenu() {
        canvas.ui.drawSprite((short) 0);
        canvas.ui.drawSprite((short) 69);
        
        canvas.drawText("已消费 " + canvas.hero.gold + " 元", 155, 30,
                33, 16777215, 0);

        // Rows are 42 pixels apart: row i's frame sits at y = 60 + 42*i and its label 7 pixels
        // lower, e.g. row 3 at 186 and 193.
        for (int i = 0; i < 6; i++) {
            if (i == this.selectedIndex) {
                canvas.ui.drawSpriteAt((short) 38,
                        120, 60 + this.selectedIndex * 42);
                canvas.drawText(menuLabels[i], 120, 67 + this.selectedIndex * 42, 17, 15597319, 0);
            } else {
                canvas.ui.drawSpriteAt((short) 37, 120, 60 + i * 42);
                
                // Rows 3 to 5 get an outlined label: four copies offset by one pixel, then the
                // label again with a "$2" prefix on top; continue skips the plain draw below.
                if (i > 2) {
                    String label = this.menuLabels[i];
                    int y = 67 + i * 42;
                    
                    // shadow begin:
                    canvas.drawText(label, 120, y - 1, 17, canvas.textColor, 0);
                    canvas.drawText(label, 120, y + 1, 17, canvas.textColor, 0);
                    canvas.drawText(label, 119, y, 17, canvas.textColor, 0);
                    canvas.drawText(label, 121, y, 17, canvas.textColor, 0);
                    // shadow end.

                    canvas.drawText("$2" + label, 120, y, 17, canvas.textColor);
                    continue;
                }
                canvas.drawText(this.menuLabels[i], 120, 67 + i * 42, 17, 10333123, 0);
            }
        }
        if (showingMessage) {
            canvas.ui.beginLayer();
            canvas.ui.drawSprite((short) 26);

            if (this.messageLines != null) {
                int y = 110
                        + (this.messageLines.length > 1
                                ? 0 - (this.messageLines.length - 1)
                                * (16 / this.messageLines.length) : 0);
                canvas.drawTextLines(this.messageLines, 120, y,
                        17, 0, this.messageLines.length, 0);
            }
        } else {
            canvas.ui.drawSpriteAt((short) 16, 0, 320);
        }
        this.canvas.ui.endLayer();
    }

    public final void handleInput() {
        // Because of the pre-decrement, a timer of 30 hides the message on the thirtieth call. Up
        // and down are checked before confirm, so they still move the selection while a message is
        // open.
        if (showingMessage && this.messageTimer > 0 && --this.messageTimer <= 0) {
            this.hideMessage();
        }
        
        // 4100 moves the selection up, 8448 moves it down
        if (KeyInput.isPressed(4100)
                || KeyInput.isRepeated(4100, 10)) {
            // Pre-decrement, then wrap: moving up from 0 gives -1, which becomes 5; moving down
            // from 5 gives 6, which becomes 0.
            selectedIndex = --selectedIndex < 0 ? (byte) 5 : selectedIndex;
        } else if (KeyInput.isPressed(8448)
                || KeyInput.isRepeated(8448, 10)) {
            selectedIndex = ++selectedIndex > 5 ? (byte) 0 : selectedIndex;
        } else if (KeyInput.isPressed(327712)) {
            // While a message is open, confirm only dismisses it, so the selected action is not
            // run in the same press.
            if (showingMessage) {
                this.hideMessage();
                return;
            }
            // The branch is chosen by the selected row's action code, not by the row index. Each
            // check that fails raises a timed message through showMessage and fills its text
            // through showToast.
            switch (menuActions[selectedIndex]) {
                case 1:
                    return;
                case 2:
                    if (minerBought == 1) {
                        this.showMessage();
                        showToast("已购买收矿管家。");
                    }
                    return;
                case 3:
                    if (canvas.hero.level >= 50) {
                        this.showMessage();
                        showToast("等级已满，无需购买。");
                        return;
                    }
                    break;
                case 5:
                    if (giftOneClaimed == 1) {
                        this.showMessage();
                        showToast("已领取该礼包。");
                    }
                    return;
                case 6:
                    if (giftTwoClaimed == 1) {
                        this.showMessage();
                        showToast("已领取该礼包。");
                    }
                    return;
                case 7:
                    if (giftThreeClaimed == 1) {
                        this.showMessage();
                        showToast("已领取该礼包。");
                    }
                    break;
                default:
                    break;
            }
        } else if (KeyInput.isPressed(131072)) {
            // The back key likewise closes an open message first. Otherwise it drops any pending
            // helper request, sets canvas.menuState to 0 and starts a screen transition.
            if (showingMessage) {
                this.hideMessage();
                return;
            }
            shopHelper.pending = null;
            canvas.menuState = 0;
            canvas.ui.prepareTransition();
        }
    }
        
    private void showToast(String body) {
        // Wraps the text to a width of 200 for the overlay. The lines stay set after hideMessage
        // but are drawn only while showingMessage is true.
        messageLines = canvas.wrapText(body, 200, 0);
    }
    
    private void hideMessage() {
        showingMessage = false;
        messageTimer = 0;
    }
    
    private void showMessage() {
        showingMessage = true;
        canvas.ui.prepareTransition();
        messageTimer = 30;
    }
    
    public final void loadData() {
        // The store is opened here and closed after both branches. saveData writes through it and
        // is only called from this method while the store is open.
        canvas.store.openStore();
        if (canvas.store.recordCount() == 0) {
            // A fresh store gets a one-byte placeholder record; saveData then writes the full
            // state to record 1.
            byte[] initial = {0};
            canvas.store.addRecord(initial);
            saveData();
        } else {
            byte[] record = canvas.store.readRecord(1);
            ByteArrayInputStream input = new ByteArrayInputStream(record);
            DataInputStream dataIn = new DataInputStream(input);
            try {
                // Fields must be read in the order saveData writes them: header, miner flag,
                // trailer, then the eight savedBytes. A shorter record makes readByte throw, which
                // is caught and leaves the remaining fields at their current values.
                this.saveHeader = dataIn.readByte();
                this.minerBought = dataIn.readByte();
                this.saveTrailer = dataIn.readByte();
                for (int index = 0; index < this.savedBytes.length; index++) {
                    this.savedBytes[index] = dataIn.readByte();
                }
                dataIn.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        canvas.store.closeStore();
    }
    
    private void saveData() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(buffer);

            dataOut.writeByte(saveHeader);
            dataOut.writeByte(minerBought);
            dataOut.writeByte(saveTrailer);
            for (int i = 0; i < savedBytes.length; i++) {
                dataOut.writeByte(savedBytes[i]);
            }

            // Overwrites record 1 with the 3 + 8 = 11 bytes just written.
            canvas.store.writeRecord(1, buffer.toByteArray());

            dataOut.close();
            buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
