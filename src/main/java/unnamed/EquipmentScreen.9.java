package unnamed;

public class EquipmentScreen extends Screen {
    /**
     * Twelve x,y pairs. The first eight form two rows of four, 49 px apart at y 370 and 430.
     */
    public static final int[][] buttonPositions2 = { { 64, 370 }, { 113, 370 }, { 162, 370 }, { 211, 370 }, { 64, 430 },
            { 113, 430 }, { 162, 430 }, { 211, 430 }, { 287, 365 }, { 20, 365 }, { 280, 570 }, { 20, 570 } };

    public int pageIndex = 0;

    int buttonY;

    int iconSize3;
    int columnLeft;
    int widthOffset;

    int rowSpacing;
    int columnGap;

    private short[][] frameSprites;

    int contentTop = 103;
    int baseY = 100;
    int buttonHeight2;
    int hoverState;
    int pressState;
    private byte titleY;

    // 绘制灵器页面属性信息
    @Override
    public void drawArtifactSkills() {
        int headerY = this.drawTitle("灵器属性");
        this.drawSidePanel(10, headerBottom, Game.viewWidth - 10 - 10);
        int bannerY = headerY + 10;
        this.drawCenteredIcon(30, bannerY);
        this.drawItemIcon(30, bannerY, 1, Game.data.iconIds[0], ItemUtil.toFrame(Game.data.iconFrames[0]), false);
        this.drawLabel(Game.data.names[0], 70, bannerY + 5, 20, textColor);
        int sectionTitleY = bannerY + 40;
        this.drawString("技能", 30, sectionTitleY, 20, textColor);

        int skillsStartY = sectionTitleY + (Game.fontHeight + 10);
        int spacing = this.iconSize + 23;
        // 绘制7个技能图标，每行3个
        for (byte skillIndex = 0; skillIndex < 7; skillIndex++) {
            // There are three icons per row: column = index % 3 and row = index / 3. Index 4 sits
            // at column 1, row 1, so x = spacing + 27 and y = skillsStartY + spacing.
            this.drawCenteredIcon(skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY);
            // Skill 0 is always drawn. The others are drawn only when their icon id is positive,
            // masked when it is negative, and left as an empty frame when it is 0.
            if (skillIndex == 0) {
                this.drawItemIcon(skillIndex % 3 * spacing + 27, skillsStartY + skillIndex / 3 * spacing, 1,
                        Game.data.iconIds[skillIndex], Game.data.iconFrames[skillIndex], false);
            } else if (Game.data.iconIds[skillIndex] > 0) {
                this.drawItemIcon(skillIndex % 3 * spacing + 27, skillsStartY + skillIndex / 3 * spacing, 1,
                        Game.data.iconIds[skillIndex], Game.data.iconFrames[skillIndex], false);
            } else if (Game.data.iconIds[skillIndex] < 0) {
                // 小于0时绘制灰色遮罩
                Game.data.drawMask(Game.graphics, skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY,
                        this.iconSize + 6, this.iconSize + 6, 12303291);
            }
            if (selection.index == skillIndex) {
                this.drawCornerButton(skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY);
            }
            // The first tap on a skill selects it. A tap on the skill already selected sends
            // 262144, the same code the menu button carries.
            if (!Game.menuOpen && Game.isTapped(skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY,
                    this.iconSize3, this.iconSize3)) {
                if (selection.index == skillIndex) {
                    Game.pendingAction = 262144;
                } else {
                    selection.index = skillIndex;
                }
            }
        }
        this.drawString("剩余点数: " + Game.data.numbers[0], Game.viewWidth * 3 / 4, 60, 17, textColor);

        // The tooltip is shown only when the selected index has a text entry, and it sits 25 px
        // above that skill's icon.
        if (selection.index < Game.data.texts.length) {
            this.drawTooltip(selection.index % 3 * spacing + 27, selection.index / 3 * spacing + skillsStartY - 25,
                    Game.data.texts[selection.index], 20);
        }

        int chartY = skillsStartY + 20;
        int statIndex = 0;
        // Copies numbers[1..4] into the four displayed stat values. The cast to short wraps any
        // number outside the short range.
        while (statIndex < 4) {
            selection.values[statIndex] = (short) Game.data.numbers[statIndex + 1];
            statIndex++;
        }
        this.drawRows(Game.viewWidth / 2 - 30 - this.widthOffset / 6, 85, selection.labels, selection.values, 7, 55);

        this.drawButton("菜单", 100, bottomY - 60, false, 262144, 100);
        if (Game.menuOpen) {
            this.drawMenu(titleY);
        }
    }

    @Override
    public void drawRefinePage() {
        int headerY = this.drawTitle(Resources.refineTexts[0]);
        Game.data.drawSlot(0, "", 15, headerY + 1, 50, textColor, "");

        int rowHeight = Game.fontHeight + 13;
        byte rowIndex = 0;
        int rowY = headerY + (rowHeight + 20);
        while (rowIndex < 4) {
            // A tap only changes the selection on a row that is not already selected. Tapping the
            // highlighted row does nothing.
            if (selection.index == rowIndex) {
                this.fillHighlight(10, rowY + 10, 270, rowHeight, 1674917);
            } else if (Game.isTapped(10, rowY - 2, 270, rowHeight)) {
                selection.index = rowIndex;
            }
            this.drawString(Resources.refineTexts[rowIndex + 1], 21, rowY + 1, 20, textColor);
            this.drawString("" + Game.data.values[rowIndex + 1], 165, rowY + 1, 17, textColor);
            ++rowIndex;
            rowY += rowHeight;
        }

        // The cost comes from values[6..9] and the success text from texts[6..9], both chosen by
        // the selected row (0..3).
        this.drawString("消耗银两: " + Game.data.values[selection.index + 6], 21, rowY, 20, textColor);
        rowY += rowHeight;
        this.drawString("成功率：" + Game.data.texts[selection.index + 6], 21, rowY, 20, textColor);
        rowY += rowHeight;
        this.drawHint(Resources.refineTexts[5] + Game.data.texts[selection.index + 1] + "./n" + Resources.refineTexts[6], false);

        this.drawSoftKeys("提升", null);
    }

    @Override
    public void drawTrainPage() {
        this.drawTitle(Resources.trainTexts[0]);

        // With viewWidth 240 and widthOffset 0, this width is 240 / 2 - 30 = 90.
        int buttonWidth = Game.viewWidth / 2 - 30 + this.widthOffset / 3;
        int itemHeight = this.iconSize + 10;

        int y = headerBottom;

        Game.data.drawSlot(0, "", 15, y + 1, 45, textColor, "");
        y += itemHeight;

        Game.data.drawSlot(1, "", 15, y + 1, 45, textColor, (int) Game.data.primaryCount + "/1");
        y += itemHeight;

        // Only one of the two rows is highlighted, the one matching selection.index (0 or 1).
        this.fillHighlight(10, (y + 15) + selection.index * itemHeight, buttonWidth, this.iconSize, 1674917);
        for (int index = 0; index < 2; ++index) {
            // The first tap on a row selects it, and a second tap on the same row sends 262144.
            if (Game.isTapped(10, (y + 15) + index * itemHeight, buttonWidth, this.iconSize)) {
                if (selection.index != index) {
                    selection.index = index;
                } else {
                    Game.pendingAction = 262144;
                }
            }
        }

        if (Game.data.itemAdded) {
            Game.data.drawSlot(2, "", 15, y + 1, 45, textColor, (int) Game.data.secondaryCount + "/1");
        } else {
            this.drawCenteredIcon(15, y);
            this.drawRichText(Resources.trainTexts[1] + Game.data.texts[2], 60, y, textColor);
        }

        y += itemHeight;
        this.drawImage(Game.getImage(84), 15, y, 0, 0);

        this.drawString("成功率：" + (int) Game.data.successRate + "%", 85, y + 10, 20, textColor);
        y += itemHeight - 10;
        this.drawString("消耗银两: " + Game.data.silverCost, 85, y, 20, textColor);
        y += Game.fontHeight + 5;
        this.drawString("资质:" + Game.data.detailText, 85, y, 20, textColor);
        y += Game.fontHeight + 5;
        // The bonus range is shown only while values[0] is positive; otherwise the effect line
        // stays empty.
        if (Game.data.values[0] > 0)
            this.drawString("效果:提升" + (int) Game.data.bonusMin + "-" + (int) Game.data.bonusMax + "点", 85, y, 20, textColor);
        else
            this.drawString("效果:", 85, y, 20, textColor);
        y += itemHeight;

        this.drawHint(selection.index == 0 ? Resources.trainTexts[2] + Game.data.texts[2] + Resources.trainTexts[3]
                : Resources.trainTexts[4] + (int) Game.data.bonusMin + "-" + (int) Game.data.bonusMax + Resources.trainTexts[5]
                + (int) Game.data.extraMin + "-" + (int) Game.data.extraMax + Resources.trainTexts[6], false);
        // Row 0's left key follows itemAdded, toggling between adding and cancelling the item.
        this.drawSoftKeys(selection.index == 0 ? (Game.data.itemAdded ? "取消" : "添加") : "确定", "返回");

        if (Game.isTappedArea(80, y, pageWidth - 170 + 10, 40, false)) {
            if (selection.index != 1) {
                selection.index = 1;
                // Clears any key action set earlier in this frame, so the first tap here only
                // moves the selection to row 1.
                Game.pendingAction = 0;
            } else {
                Game.pendingAction = 131072;
            }
        }
    }

    @Override
    public void drawLotteryPage() {
        int headerY = this.drawTitle("抽奖");
        Game.data.lotteryTab = this.drawTabs(Resources.lotteryTabs, Game.data.lotteryTab, headerY);

        // The category wraps around within 0..4, so stepping past either end lands on the other
        // end.
        if (Game.data.lotteryCategory < 0) {
            Game.data.lotteryCategory = 4;
        } else if (Game.data.lotteryCategory > 4) {
            Game.data.lotteryCategory = 0;
        }

        // Category 3 allows indices 0..2 and every other category allows 0..5. A negative index
        // wraps to the last one and an index past the end wraps to 0.
        int maxIndex = Game.data.lotteryCategory == 3 ? 2 : 5;
        if (Game.data.lotteryIndex < 0) {
            Game.data.lotteryIndex = (byte) maxIndex;
        }
        if (Game.data.lotteryIndex > maxIndex) {
            Game.data.lotteryIndex = 0;
        }

        int titleY2 = headerY + 28;
        this.drawString(Resources.lotteryTabs[Game.data.lotteryTab] + "奖品库", 10, titleY2 - 3, 20, textColor);
        titleY2 += Game.fontHeight;
        this.drawPanel(6, titleY2, Game.viewWidth - 12, 100, true);

        int gridTop = titleY2 + 8;
        int columnStep = 35;
        int rowStep = 30;
        int row = 0;
        while (row < 3) {
            int column = 0;
            while (column < 6) {
                this.drawCenteredIcon(column * columnStep + 22, row * rowStep + gridTop);
                ++column;
            }
            ++row;
        }

        titleY2 = gridTop + 100;
        this.drawString("抽奖费用:1000", Game.displayWidth - 25, titleY2 - 3, 24, textColor);
        this.drawIcon(Game.displayWidth - 20, titleY2 + 3, 0, 10, 20);
        this.layer = 0;
        titleY2 += 56;
        this.layer = 1;
        Game.data.drawNotice(Game.displayHeight - 50, false);

        this.drawSoftKeys((String) null, "返回");
    }

    @Override
    public void drawInlayPage() {
        this.drawTitle("装备镶嵌");

        int y = Screen.headerBottom;

        int columnStep = this.iconSize + 30;
        int rowStep = this.iconSize + 20;

        int addY = y + 10;
        Game.data.drawSlot(0, Resources.enhanceTexts[0][0], 15, addY, columnStep, textColor, "");
        if (Game.isTapped(15, addY, this.iconSize, this.iconSize) && !Game.menuOpen) {
            if (Game.data.selectedSlot != 0) {
                Game.data.selectedSlot = 0;
            } else {
                Game.pendingAction = 262144;
            }
        }

        y = addY + rowStep;
        int slotCount = 1;
        int index = 0;
        // 装备镶嵌界面绘制宝石信息
        while (index < 6) {
            // Each of the six gem slots uses values[index + 1]. A value of -1 is masked and gets
            // the 打孔 action, 0 is empty, and a positive value holds a gem.
            if (Game.data.values[index + 1] > 0) {
                ++slotCount;
            }
            int slotX = 15 + index % 3 * columnStep;
            int slotY = y + index / 3 * rowStep;

            this.drawCenteredIcon(slotX, slotY);
            if (Game.data.values[index + 1] == -1) {
                Game.data.drawMask(Game.graphics, slotX, slotY, this.iconSize + 5, this.iconSize + 5, 12303291);
            }
            // The colored slot background is drawn only once texts[0] is non-empty, and never on a
            // -1 slot.
            if (Game.data.texts[0] != null && !Game.data.texts[0].equals("") && Game.data.values[index + 1] >= 0) {
                this.drawSlotImage(Game.graphics, slotX + 1, slotY + 2, this.iconSize - 3, this.iconSize - 3,
                        ItemUtil.colorOf(Game.data.texts[7]), -1);
            }
            if (Game.data.values[index + 1] > 0) {
                this.drawItemIcon(slotX, slotY, Game.data.itemIcons[index + 1], Game.data.itemFrames[index + 1], -1, false);
            }

            // The first tap selects a gem slot and sends 512. A tap on the slot already selected
            // sends 262144.
            if (!Game.menuOpen && Game.isTapped(slotX, slotY, this.iconSize, this.iconSize)) {
                if (Game.data.selectedSlot != index + 1) {
                    Game.data.selectedSlot = (short) (byte) (index + 1);
                    Game.pendingAction = 512;
                } else {
                    Game.pendingAction = 262144;
                }
            }
            if (Game.data.selectedSlot == index + 1) {
                this.drawCornerButton(slotX, slotY);
            }

            ++index;
        }

        y += rowStep * 2;
        String rateText = Resources.inlayTexts[0] + "0%";
        String costText = Resources.inlayTexts[1] + "0";
        String actionText = null;

        // Slot 0 is the equipment slot and slots 1..6 are gems. If no branch below matches, the
        // rate and cost keep their 0 defaults and actionText stays null.
        switch (Game.data.selectedSlot) {
            case 0:
                Game.data.hintText = Resources.inlayTexts[2];
                actionText = "添加";
                break;
            default:
                // The occupied-slot check comes first and breaks out, so removal takes priority
                // over the other actions.
                if (Game.data.values[Game.data.selectedSlot] > 0) {
                    actionText = "拆除";
                    Game.data.hintText = Game.data.descriptions[Game.data.selectedSlot];
                    rateText = Resources.inlayTexts[0] + "100%";
                    costText = Resources.inlayTexts[1] + Game.data.numbers[1];
                    break;
                }
                if (Game.data.values[0] > 0 && Game.data.values[Game.data.selectedSlot] == 0) {
                    actionText = "镶嵌";
                    Game.data.hintText = "请添加您想要镶嵌宝石的装备，宝石将提升装备的战斗属性，镶嵌的概率随着宝石数的增加而降低，镶嵌的费用则相应提高!"
                            + Resources.inlayTexts[3] + Game.data.texts[8] + Resources.inlayTexts[4];
                    if (Game.data.numbers != null) {
                        rateText = Resources.inlayTexts[0] + (int) Game.data.itemFrames[Game.data.selectedSlot] + "%";
                        costText = Resources.inlayTexts[1] + Game.data.numbers[Game.data.selectedSlot];
                    }
                } else if (Game.data.values[Game.data.selectedSlot] == -1) {
                    actionText = "打孔";
                    Game.data.hintText = Game.data.descriptions[Game.data.selectedSlot];
                    rateText = Resources.inlayTexts[0] + "100%";
                    costText = Resources.inlayTexts[1] + Game.data.numbers[Game.data.selectedSlot];
                }
                break;
        }

        this.drawString(rateText, 15, y, 20, textColor);
        y += Game.fontHeight + 3;
        this.drawString(costText, 15, y, 20, textColor);

        // While the menu is open the hint is not drawn, and the left key label is replaced with
        // 菜单.
        if (!Game.menuOpen) {
            this.drawHint(Game.data.hintText, false);
        }
        if (Game.menuOpen) {
            this.drawMenu(titleY);
            actionText = "菜单";
        }

        this.drawSoftKeys(actionText, null);
    }

    @Override
    public void drawEnhancePage() {
        this.drawTitle("装备强化");
        int rowStep = this.iconSize + 10;
        int rowY = headerBottom;
        int rowWidth = Game.viewWidth / 2 - 30 + this.widthOffset / 3;
        // Slot 2 is never highlighted. Slot s highlights one row below its index: with rowStep 40,
        // slot 1 is drawn at rowY + 94.
        if (Game.data.selectedSlot != 2) {
            this.fillHighlight(10, rowY + rowStep + 14 + Game.data.selectedSlot * rowStep, rowWidth, this.iconSize, 1674917);
        }

        // The tap target for slot 2 lies three rows down. The first tap selects it and a second
        // tap sends 131072.
        if (Game.isTapped(10, rowStep * 3 + rowY, rowWidth, 40)) {
            if (Game.data.selectedSlot != 2) {
                Game.data.selectedSlot = 2;
            } else {
                Game.pendingAction = 131072;
            }
        }

        this.drawCenteredIcon(15, rowY);
        if (Game.data.values[0] > 0) {
            this.drawItemIcon(15, rowY, Game.data.itemIcons[1], Game.data.itemFrames[1], ItemUtil.colorOf(Game.data.texts[1]), false);
            // Concatenating with "" turns a null name into the text "null" instead of failing.
            String itemName = "" + Game.data.texts[1];
            // When primaryCount is 0, the name's first three characters are replaced by the
            // prefix. This needs a name of at least 3 characters, or substring throws.
            this.drawRichText((Game.data.primaryCount == 0 ? this.getTextPrefix(1) + itemName.substring(3) : itemName)
                    + (int) Game.data.primaryCount + "/1", 15 + rowStep, rowY, textColor);
        } else {
            this.drawString(Resources.enhanceTexts[0][1], 15 + rowStep, rowY, 20, textColor);
        }

        rowY += rowStep;
        this.drawCenteredIcon(15, rowY);
        if (Game.isTapped(15, rowY, rowWidth, this.iconSize)) {
            if (Game.data.selectedSlot != 0) {
                Game.data.selectedSlot = 0;
            } else {
                Game.pendingAction = 262144;
            }
        }

        if (Game.data.values[0] > 0) {
            this.drawItemIcon(15, rowY, Game.data.itemIcons[0], Game.data.itemFrames[0], ItemUtil.colorOf(Game.data.texts[0]), false);
            this.drawRichText(Game.data.texts[0], 15 + rowStep, rowY, textColor);
        } else {
            this.drawString(Resources.enhanceTexts[0][0], 15 + rowStep, rowY, 20, textColor);
        }

        rowY += rowStep;
        this.drawCenteredIcon(15, rowY);
        if (Game.isTapped(15, rowY, rowWidth, this.iconSize)) {
            if (Game.data.selectedSlot != 1) {
                Game.data.selectedSlot = 1;
            } else {
                Game.pendingAction = 262144;
            }
        }

        if (Game.data.values[2] > 0) {
            this.drawItemIcon(15, rowY, Game.data.itemIcons[2], Game.data.itemFrames[2], ItemUtil.colorOf(Game.data.texts[2]), false);
            this.drawRichText(Game.data.texts[2] + " " + (int) Game.data.secondaryCount + "/1", 15 + rowStep, rowY, textColor);
        } else {
            this.drawString(Resources.enhanceTexts[0][2], 15 + rowStep, rowY, 20, textColor);
        }

        rowY += rowStep;
        this.drawImage(Game.getImage(84), 20, rowY, 0, 0);
        String rateText = Resources.inlayTexts[0] + " ";
        this.drawString(Game.data.values[0] > 0 ? rateText + (int) Game.data.successRate + "%" : rateText, 80, rowY + 9, 20, textColor);

        rowY += rowStep;
        this.drawString(Resources.inlayTexts[1] + " " + Game.data.silverCost, 11, rowY, 20, textColor);
        rowY += Game.fontHeight + 2;
        if (Game.data.values[0] > 0)
            this.drawString("效果:" + Game.data.detailText, 11, rowY, 20, textColor);
        else
            this.drawString("效果:", 11, rowY, 20, textColor);

        rowY += Game.fontHeight + 2;
        if (Game.menuOpen) {
            this.drawMenu(52);
        } else {
            this.drawHint(Game.data.selectedSlot == 2 && Game.data.values[0] > 0 ? Game.data.hintText
                    : Resources.enhanceTexts[1][Game.data.selectedSlot], false);
            // With the second item slot selected and already filled, the left key offers a reset
            // instead of adding.
            if (Game.data.selectedSlot == 1 && Game.data.values[2] > 0) {
                this.drawSoftKeys("重置", "返回");
            } else {
                this.drawSoftKeys(Game.data.selectedSlot == 2 ? "强化" : "添加", "返回");
            }
        }
    }

    @Override
    public void drawDialog() {

        if (Game.dialogOpen) {
            int titleY = this.drawHeader(Game.data.dialogTitle, false);
            this.drawDialogFrame(8, titleY, Game.viewWidth - 16);
            // Text clipping is turned off only for the 查看信息 dialog and turned back on right after
            // the content. The two calls must stay paired.
            if (Game.data.dialogTitle.equals("查看信息")) {
                Game.setTextClip(false);
            }

            int contentY = titleY + 10;
            if (!Game.textHidden) {
                // The returned scroll limit bounds dialogScroll. While the text is hidden it is
                // not recomputed and keeps its last value.
                Game.data.dialogScrollLimit = this.drawScrollText(20, contentY, Game.viewWidth - 70, bottomY - contentY - 20,
                        Game.data.dialogContent, Game.data.dialogScroll, textColor);
            }
            if (Game.data.dialogTitle.equals("查看信息")) {
                Game.setTextClip(true);
            }

            this.drawDialogControls();
        }
    }

    @Override
    public void drawTradePage() {
        this.scrollBarVisible = false;
        this.drawHeader("交易", false);

        for (int side = 0; side < 2; ++side) {
            this.drawTradeColumn(side);
        }

        int buttonX = Game.viewWidth / 2;

        int buttonRowY = bottomY - 55;
        this.drawCaption(buttonX, this.titleY, this.caption, false);
        buttonX -= 10;

        this.drawButton("菜单", buttonX + 160, buttonRowY, false, 262144, 80);
        String lockLabel;
        // The units digit of tradeLockState is this side's lock flag: 1 means locked, and the
        // button then offers to unlock.
        lockLabel = Game.data.tradeLockState % 10 == 1 ? "解锁" : "锁定";

        this.drawButton(lockLabel, buttonX, buttonRowY, false, 0, 80);
        if (Game.isTapped(buttonX, buttonRowY, 80, this.buttonHeight2)) {
            // Set before the request is sent, so the pending flag is already up while the lock
            // message is in flight.
            Game.requestPending = true;
            // 个位为1表示已锁定，点击后切换锁定状态
            boolean lock;
            // Toggling only moves the units digit between 0 and 1, so the tens digit is left
            // alone. For example, 10 becomes 11 on lock and goes back to 10 on unlock.
            if (Game.data.tradeLockState % 10 != 1) {
                lock = true;
            } else {
                lock = false;
            }

            if (lock) {
                ++Game.data.tradeLockState;
            } else {
                --Game.data.tradeLockState;
            }

            Game.network.sendTradeLock(lock);
        }

        this.drawButton("交易", buttonX + 80, buttonRowY, false, 0, 80);
        if (Game.isTapped(buttonX + 80, buttonRowY, 80, this.buttonHeight2)) {
            // Trading needs the whole value to equal 11, so both digits must be 1; a value of 1 or
            // 10 shows the message instead.
            if (Game.data.tradeLockState != 11) {
                Game.data.showMessage("只要交易双方都锁定后,才可以进行 '交易' 操作!", true);
                // Returning here skips drawNotice for this frame.
                return;
            }

            Game.requestPending = true;
            Game.network.sendTradeAction((byte) 1);
        }

        Game.data.drawNotice(bottomY - 15, false);
    }

}
