/*
 * Draws every screen of the game onto a 240 by 320 canvas and runs the loop that drives it. run
 * calls battleScreen.update about every 100 ms and then forces a synchronous repaint. paint only
 * captures the first Graphics it receives and builds the Renderer around it; the draw methods then
 * paint through that stored Graphics, and several return early until it exists. Sprites go through
 * drawActor or drawAnimated, which pick a timed frame and blit its pieces from image atlases via
 * drawRegionSprite. Animation timing lives either in each Actor or in small byte arrays kept here,
 * and it only advances while battleScreen.commandQueue allows it. Key and visibility events are
 * handed straight to battleScreen.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Renderer;
import unnamed.Screen;

public final class GameCanvas extends Screen implements Runnable {
    /**
     * 游戏帧渲染门面，负责统一渲染入口与绘制流程调度。
     */

    private static GameCanvas instance            = null;            // 当前类的单例实例
    private GameMidlet        gameMidlet          = null;            // 游戏 MIDlet 单例
    private BattleScreen      battleScreen        = null;            // 游戏逻辑
    private Graphics           g                   = null;            // 当前画面 Graphics
    private Renderer           renderer            = null;            // 渲染器实例
    private Font               font                = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 当前绘制使用的字体
    /**
     * Checked at the start of every pass of run and in paint; once true the loop ends after its
     * current pass and paint stops touching the stored Graphics.
     */
    boolean                    stopped             = false;           // 停机标志位
    private boolean            initialized         = false;
    /**
     * These four arrays are drawAnimated's timing state: countdown, ticks used, total length and
     * mode. The loading array starts in mode 2, which holds the last frame; the others start in
     * mode 1 and loop.
     */
    private byte[]             selectorAnim        = { 0, 0, 0, 1 }; // 选择箭头动画状态
    private byte[]             footIconAnim        = { 0, 0, 0, 1 }; // 主角脚下图标动画状态
    private byte[]             loadingAnim         = { 0, 0, 0, 2 }; // 加载动画状态
    private byte[]             markerAnim          = { 0, 0, 0, 1 }; // 标记动画状态
    private int                tipIndex            = 0;               // 当前提示索引
    /**
     * Filled from GameMidlet in the constructor; only one slot exists.
     */
    public String[]            gameUrls            = new String[1];    // 链接 URL
    private String             waitingMessage      = "";
    /**
     * Advanced by drawCarousel until it reaches tipDisplayLifetime, then reset to 0 when the page
     * turns.
     */
    public int                 tipDisplayTimeout   = 0;               // 提示显示计数
    private int                tipDisplayLifetime  = 90;              // 提示显示最大时长
    private int                tipBarWidth         = 108;             // 提示条宽度
    private int                animationFrame      = 0;               // 动画帧计数
    private String             promptText          = "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！";                                      // 提示文本

    public GameCanvas() {
        // The static instance is set before BattleScreen is built, so it already refers to this
        // canvas when the new BattleScreen receives it.
        instance = this;
        gameMidlet = GameMidlet.getInstance();
        battleScreen = new BattleScreen(instance);
        // Only the first URL is copied, sharing the same string as GameMidlet's array.
        gameUrls[0] = gameMidlet.gameUrls[0];
    }

    /** 启动游戏主循环线程。 */
    public final void startThread() {
        // The loop runs on its own thread with this canvas as the Runnable; each call starts a
        // further thread running run, so two calls run two loops over the same state.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 初始化当前帧使用的 Graphics 与渲染组件。
     */
    protected final void paint(Graphics g) {
        if (!stopped) {
            // Only the first Graphics received is kept, and the Renderer is built around it once;
            // the draw methods in this class paint through this.g rather than through a per-call
            // Graphics.
            if (this.g == null) {
                this.g = g;
                renderer = new Renderer(this.g);
            }
            // The small system font is reapplied on every paint, so text drawn later uses it even
            // if something changed the font in between.
            this.g.setFont(font);
        }
    }

    /**
     * 游戏主循环：调用引擎逻辑与重绘直到停机。
     */
    public final void run() {
        // Each pass updates the game, repaints, then sleeps out whatever is left of a 100 ms
        // budget.
        while (!stopped) {
            long currentTime = System.currentTimeMillis();
            battleScreen.update();
            long updateEnd = System.currentTimeMillis();
            repaint();
            // serviceRepaints blocks until the queued paint has run, so the next update does not
            // start while a paint is pending.
            serviceRepaints();
            // Only the update time is measured, not the repaint. Example: an update of 30 ms leads
            // to a 70 ms sleep; an update of 120 ms skips the sleep.
            if ((updateEnd - currentTime) < 100L) {
                try {
                    Thread.sleep(100L - (updateEnd - currentTime));
                } catch (Exception e) {
                }
            }
        }
        // When stopped turns true the loop exits and the MIDlet is destroyed with the
        // unconditional flag set.
        gameMidlet.destroyApp(true);
    }

    /**
     * 绘制单位当前动作。
     */
    public final void drawUnitAction(Image[] images, int[][] maps, Sprite[] sprites, int index, short[][] scroll, int map) {
        // Kind 4 sprites are drawn as text instead of glyphs: a minus sign followed by each digit
        // value, outlined and centred on the sprite's pixel position minus the scroll offset.
        if (sprites[index].kind == 4) {
            String str = "-";
            for (int i = 0; i < sprites[index].digits.length; i++) {
                str = str + sprites[index].digits[i];
            }
            drawOutlinedText(g, str, sprites[index].getPixelX() - scroll[0][0], sprites[index].getPixelY() - scroll[0][1], 13808176, 13303813, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        // map filters by action and sets the gap between digit glyphs: map 0 draws only actions
        // below 10 at 10 px, map 1 only actions of 10 and up at a phase-dependent gap, and any
        // other value, such as the -1 from drawUnits, draws every action with a gap of 0.
        int spacing = 0;
        if (map == 0) {
            if (sprites[index].action >= 10) {
                return;
            }
            spacing = 10;
        } else if (map == 1) {
            if (sprites[index].action < 10) {
                return;
            }
            // Phase 0 or less and phase 2 give 13 px, phase 1 gives 15 and phase 3 gives 10; a
            // phase above 3 leaves the gap at 0.
            if (sprites[index].phase <= 0) {
                spacing = 13;
            } else if (sprites[index].phase <= 1) {
                spacing = 15;
            } else if (sprites[index].phase == 2) {
                spacing = 13;
            } else if (sprites[index].phase == 3) {
                spacing = 10;
            }
        }
        int scrollX = 0;
        int scrollY = 0;
        // A null scroll draws in screen space with no offset.
        if (scroll != null) {
            scrollX = scroll[0][0];
            scrollY = scroll[0][1];
        }
        // The frame is timed from the sprite's base action and reused for every digit, so each
        // digit's action needs at least that many frames.
        int frame = selectFrame(BaseScreen.digitCats, sprites[index].action, true, sprites[index]);
        // Digits are centred on the sprite. Example: three digits at a 10 px gap give a span of
        // 30, so glyph k starts at x - 15 + 10k, that is at -15, -5 and 5.
        int span = sprites[index].digits.length * spacing;
        for (int k = 0; k < sprites[index].digits.length; k++) {
            // Digit glyphs are consecutive actions: a digit with value d uses the base action plus
            // d.
            int action = sprites[index].action + sprites[index].digits[k];
            // Each frame is a list of pieces: column 0 is the clip index, columns 1 and 2 the x
            // and y offsets, and column 3 an index into GameUtil.pieceTransforms.
            for (int l = 0; l < BaseScreen.digitTypes[BaseScreen.digitCats[action][frame][1]].length; l++) {
                drawRegionSprite(images, maps[20], BaseScreen.digitFrames, BaseScreen.digitTypes[BaseScreen.digitCats[action][frame][1]][l][0], GameUtil.pieceTransforms[BaseScreen.digitTypes[BaseScreen.digitCats[action][frame][1]][l][3]], 
                        sprites[index].getPixelX() + (k * spacing) - span / 2 + BaseScreen.digitTypes[BaseScreen.digitCats[action][frame][1]][l][1] - scrollX + sprites[index].offsetX, sprites[index].getPixelY() + BaseScreen.digitTypes[BaseScreen.digitCats[action][frame][1]][l][2] - scrollY + sprites[index].offsetY, Graphics.TOP | Graphics.LEFT, g);
            }
        }
    }

    /** 绘制面板或 HUD。 */
    public final void drawOverlay(unnamed.GuiPanel guiPanel) {
        // A null panel draws nothing; otherwise the panel draws itself at the origin.
        if (guiPanel == null) {
            return;
        }
        guiPanel.draw(g, 0, 0);
    }

    /** 绘制一组单位实体。 */
    public final void drawUnits(Image[] images, int[][] maps, Sprite[] sprites) {
        // Every sprite whose mode is not -1 is drawn through drawUnitAction with no scroll and map
        // -1, so all actions show with a zero digit gap.
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].mode != -1) {
                drawUnitAction(images, maps, sprites, i, null, -1);
            }
        }
    }

    /** 按照渲染列表依次绘制实体。 */
    public final void drawEntities(Image[] images, int[][] maps, Hero[] heroes, Npc[] npcs, Flyer[] enemies, AnimatedSprite[] sprites, AnimatedSprite[] overhead, Bullet2[] shots, ExtendedActor[] markers, int[][] rendered, short[][] scroll) {
        // Each row of rendered is a {kind, index} pair, and rows draw in list order, so later rows
        // appear on top. Kind 0 is heroes, 1 npcs, 2 enemies, 3 scene sprites, 4 shots, 6 markers
        // and 7 overhead sprites; kind 5 and any other value draw nothing.
        if (rendered != null) {
            for (int i = 0; i < rendered.length; i++) {
                switch (rendered[i][0]) {
                    case 0:
                        drawPlayerUnit(images, maps, BaseScreen.monsterFrames, rendered[i][1], heroes, scroll, BaseScreen.monsterTypes, BaseScreen.monsterCats, false);
                        break;
                    case 1:
                        drawPlayerUnit(images, maps, BaseScreen.monsterFrames, rendered[i][1], npcs, scroll, BaseScreen.monsterTypes, BaseScreen.monsterCats, false);
                        break;
                    case 2:
                        drawFlyerUnit(images, maps, BaseScreen.itemFrames, rendered[i][1], enemies, scroll, BaseScreen.itemTypes, BaseScreen.itemCats);
                        break;
                    case 3:
                        // A negative category uses the NPC tables and any other the effect tables;
                        // drawSceneSprite branches on category again, so a category of 20 or more
                        // ends up on the hero tables instead.
                        if (sprites[rendered[i][1]].category < 0) {
                            drawSceneSprite(images, maps, BaseScreen.npcFrames, rendered[i][1], sprites, scroll, BaseScreen.npcTypes, BaseScreen.npcCats);
                        } else {
                            drawSceneSprite(images, maps, BaseScreen.effectFrames, rendered[i][1], sprites, scroll, BaseScreen.effectTypes, BaseScreen.effectCats);
                        }
                        break;
                    case 4: {
                        // Shots are skipped until paint has stored the Graphics and built the
                        // Renderer.
                        if (null != g && null != renderer) {
                            drawActor(images, maps[14], BaseScreen.shotFrames, BaseScreen.shotTypes, BaseScreen.shotCats, shots[rendered[i][1]], scroll, true, g);
                        }
                        break;
                    }
                    case 6:
                        // In mode 1 the marker is drawn as an effect actor with its label 36 px
                        // right of its x; otherwise it is drawn like an enemy with the label 24 px
                        // right. Either way the label sits on the actor's top bound.
                        if (GameState.mode == 1) {
                            drawActor(images, maps[28], BaseScreen.effectFrames, BaseScreen.effectTypes, BaseScreen.effectCats, markers[rendered[i][1]], scroll, true, g);
                            drawOutlinedText(g, "护送目标", markers[rendered[i][1]].getPixelX() + 36 - scroll[0][0], markers[rendered[i][1]].getPixelY() - markers[rendered[i][1]].boundTop - scroll[0][1], 4009483, 16627469, Graphics.BOTTOM | Graphics.HCENTER);
                        } else {
                            drawFlyerUnit(images, maps, BaseScreen.itemFrames, rendered[i][1], markers, scroll, BaseScreen.itemTypes, BaseScreen.itemCats);
                            drawOutlinedText(g, "护送目标", markers[rendered[i][1]].getPixelX() + 24 - scroll[0][0], markers[rendered[i][1]].getPixelY() - markers[rendered[i][1]].boundTop - scroll[0][1], 4009483, 16627469, Graphics.BOTTOM | Graphics.HCENTER);
                        }
                        break;
                    case 7:
                        // Overhead sprites are hidden whenever the first hero's flag 15 is
                        // nonzero.
                        if (heroes[0].flags[15] == 0) {
                            drawActor(images, maps[32], BaseScreen.animFrames, BaseScreen.animTypes, BaseScreen.animCats, overhead[rendered[i][1]], scroll, true, g);
                        }
                        break;
                }
            }
        }
    }

    /** 显示闪烁的纯色屏幕与消息。 */
    public final void showMessageScreen(int color, int interval, String message) {
        // color acts as a counter here: the screen is white on multiples of interval and black
        // otherwise. Example: an interval of 2 alternates on every step. interval must not be
        // zero.
        if (color % interval == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(0);
        }
        // The whole screen is filled before the message is drawn in white 20 px from the top,
        // centred.
        g.fillRect(0, 0, 240, 320);
        g.setColor(16777215);
        g.drawString(message, 120, 20, Graphics.TOP | Graphics.HCENTER);
    }

    /** 根据类型绘制物体。 */
    public final void drawObjectByType(Image[] images, int[][] maps, int i, Effect2[] effects, short[][] scroll) {
        // Each kind selects an image mapping and a set of sprite tables; kinds not listed below
        // return without drawing.
        if (null == g || null == renderer) {
            return;
        }
        if (effects[i].kind == 7) {
            drawActor(images, maps[13], BaseScreen.bubbleFrames, BaseScreen.bubbleTypes, BaseScreen.bubbleCats, effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 4) {
            // Kind 4 reuses entry 3 of the monster tables, and kinds 50 and 51 reuse entries 6 and
            // 7 of the item tables.
            drawActor(images, maps[0], BaseScreen.monsterFrames[3], BaseScreen.monsterTypes[3], BaseScreen.monsterCats[3], effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 21) {
            drawActor(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 51) {
            drawActor(images, maps[8], BaseScreen.itemFrames[7], BaseScreen.itemTypes[7], BaseScreen.itemCats[7], effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 50) {
            drawActor(images, maps[7], BaseScreen.itemFrames[6], BaseScreen.itemTypes[6], BaseScreen.itemCats[6], effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 18) {
            drawActor(images, maps[18], BaseScreen.fxFrames, BaseScreen.fxTypes, BaseScreen.fxCats, effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 28) {
            // Kind 28 needs a scroll; without one nothing is drawn, not even the sprite.
            if (scroll == null) {
                return;
            }
            // 阶段 10~17 时按方向绘制白色框
            if (effects[i].phase > 9 && effects[i].phase < 18) {
                // 每个方向 4 个值：X、Y 偏移，宽，高
                short[] trackRange = { -18 , -452, 36, 352, 
                                       -18 , 0,    36, 352, 
                                       -320, -76,  252, 36,
                                       90  , -76,  252, 36 
                                     };
                // trackShift holds an x,y pair for each value of arrowKeys[3], read at 2n and 2n +
                // 1, and trackLift one y lift for each value, so arrowKeys[3] must lie between 0
                // and 4.
                short[] trackShift = { 6, 6, 20, 15, 15,12,12,12, 0, 0 };
                short[] trackLift = { 2, 2, 4, 0, 1  };
                short shiftX = 0;
                short shiftY = 0;
                // action picks the direction: 0 and 1 move the box vertically, 2 and 3 move it
                // horizontally with a small lift. Example: action 2 with arrowKeys[3] of 1 gives
                // shiftX 20 and shiftY 2, so the box is 252 by 36 at x - 300, y - 74 before
                // scrolling. Actions 1 and 3 negate the shift.
                switch (effects[i].action) {
                case 0:
                    shiftY = trackShift[(battleScreen.arrowKeys[3] * 2) + 1];
                    break;
                case 1:
                    shiftY = (short) -trackShift[(battleScreen.arrowKeys[3] * 2) + 1];
                    break;
                case 2:
                    shiftX = trackShift[battleScreen.arrowKeys[3] * 2];
                    shiftY = trackLift[battleScreen.arrowKeys[3]];
                    break;
                case 3:
                    shiftX = (short) -trackShift[battleScreen.arrowKeys[3] * 2];
                    shiftY = trackLift[battleScreen.arrowKeys[3]];
                    break;
                }
                g.setColor(16777215);
                // action picks a row of four values in trackRange, so only actions 0 to 3 are
                // valid.
                g.fillRect(effects[i].getPixelX() + (trackRange[effects[i].action * 4] + shiftX) - scroll[0][0], 
                        effects[i].getPixelY() + (trackRange[(effects[i].action * 4) + 1] + shiftY) - scroll[0][1],
                        trackRange[(effects[i].action * 4) + 2],
                        trackRange[(effects[i].action * 4) + 3]);
            }
            // The target sprite is drawn after the box, so it sits on top of it.
            drawActor(images, maps[31], BaseScreen.targetFrames, BaseScreen.targetTypes, BaseScreen.targetCats, effects[i], scroll, true, g);
            return;
        } else if (effects[i].kind == 5) {
            drawActor(images, maps[15], BaseScreen.pickupFrames, BaseScreen.pickupTypes, BaseScreen.pickupCats, effects[i], scroll, true, g);
            return;
        } else {
            return;
        }
    }

    /** 绘制区块精灵。 */
    public final void drawHazard(Image[] images, int[][] maps, short[][] scroll, int i, Block[] regionSprites, short[][] clip, short[][][] frameInfo, short[][][] actions) {
        // Entries with mode -1 are skipped.
        if (regionSprites[i].mode == -1) {
            return;
        }
        // The arguments reach drawActor in its own order: the array named scroll fills the
        // clip-table slot, and the array named clip supplies the scroll offset.
        drawActor(images, maps[27], scroll, frameInfo, actions, regionSprites[i], clip, true, g);
    }

    /** 在指定坐标绘制标记精灵。 */
    public final void drawMarkerAt(Image[] images, int[][] maps, int x, int y, short[][] scroll) {
        // The marker is drawn 12 px right and 24 px down from the given point with action 36, and
        // its timing is kept in markerAnim.
        drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, x + 12, y + 24, 36, scroll, g, markerAnim);
    }

    /** 绘制纯色背景。 */
    public final void drawBackground() {
        // Does nothing before paint has stored a Graphics; otherwise the screen is cleared to
        // white.
        if (g != null) {
            fillScreen(16777215, g);
        }
    }

    public final void drawExitConfirm() {
        // The screen is cleared to black, and the question and both soft-key labels are drawn in
        // white, the labels anchored to the bottom corners.
        fillScreen(0, g);
        g.setColor(16777215);
        g.drawString("确定退出？", 120, 160, Graphics.TOP | Graphics.HCENTER);
        g.drawString("确定", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** 绘制物品精灵列表。 */
    public final void drawItems(Image[] images, int[][] maps, Item[] items, short[][] scroll) {
        g.setColor(255);
        for (int i = 0; i < items.length; i++) {
            // Items with mode -1 are skipped; the rest share the marker tables on mapping 24.
            if (items[i].mode != -1) {
                drawActor(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, items[i], scroll, true, g);
            }
        }
    }

    /** 绘制指定节点的路径点。 */
    public final void drawPaths(Image[] images, int[][] maps, int i, Node[] nodes, short[][] scroll) {
        g.setColor(16711680);
        for (int j = 0; j < nodes[i].pathIds.length; j++) {
            // A path point is drawn only when both its id and its target are set. The target
            // doubles as the marker action, and because no timing state is passed, frame 0 is
            // shown.
            if (nodes[i].pathIds[j] != -1 && nodes[i].pathTargets[j] != -1) {
                drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, nodes[i].pathPoints[j][0], nodes[i].pathPoints[j][1], nodes[i].pathTargets[j], scroll, g, null);
            }
        }
    }

    /** 绘制地图导航箭头等标记。 */
    public final void drawMarkers(Image[] images, int[][] maps, short[][] exits, short[][] scroll) {
        // Up to four exit groups, taken from column 3, are remembered in drawn. Kinds are drawn
        // from 2 down to 0, and kinds 1 and 2 record their group, so a group already drawn by a
        // higher kind hides lower-kind exits of the same group.
        int[] drawn = { -1, -1, -1, -1 };
        for (int i = 2; i >= 0; i--) {
label1:
            for (int j = 0; j < exits.length; j++) {
                // Only exits on the current level whose kind, in column 5, equals the pass value
                // are considered.
                if (exits[j][0] == GameState.level && exits[j][5] == i) {
                    for (int k = 0; k < drawn.length; k++) {
                        if (drawn[k] == exits[j][3]) {
                            continue label1;
                        }
                    }
                    // Each kind has its own marker action: 0 uses 10, 1 uses 12 and 2 uses 11. All
                    // are drawn 6 px right of and 36 px above the exit's position.
                    switch (exits[j][5]) {
                        case 0:
                            drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, exits[j][1] + 6, exits[j][2] - 36, 10, scroll, g, null);
                            break;
                        case 1:
                            drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, exits[j][1] + 6, exits[j][2] - 36, 12, scroll, g, null);
                            // The group goes into the first free slot; once all four slots are
                            // full, further groups are still drawn but no longer recorded.
                            for (int k = 0; k < drawn.length; k++) {
                                if (drawn[k] == -1) {
                                    drawn[k] = exits[j][3];
                                    continue label1;
                                }
                            }
                            break;
                        case 2:
                            drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, exits[j][1] + 6, exits[j][2] - 36, 11, scroll, g, null);
                            for (int k = 0; k < drawn.length; k++) {
                                if (drawn[k] == -1) {
                                    drawn[k] = exits[j][3];
                                    continue label1;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /** 绘制关卡名与提示。 */
    public final void drawMissionHint(int counter, int[] hint) {
        // Nothing is drawn while counter is 0 or less. The place name is drawn twice: a black copy
        // 1 px down and right as a shadow, then the coloured copy.
        if (counter > 0) {
            g.setColor(0);
            g.drawString(BaseScreen.placeNames[GameState.level], 241, 31, Graphics.BOTTOM | Graphics.RIGHT);
            g.setColor(65280);
            g.drawString(BaseScreen.placeNames[GameState.level], 240, 30, Graphics.BOTTOM | Graphics.RIGHT);
            // A bounty notice takes priority over the minimap hint. The hint appears only once
            // counter passes 20, below level 44 and outside mode 1.
            if (hint[3] != -1) {
                g.setColor(0);
                g.drawString("获得了悬赏任务，请查看", 121, 319, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(16711680);
                g.drawString("获得了悬赏任务，请查看", 120, 319, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (counter > 20 && GameState.level < 44 && GameState.mode != 1) {
                drawOutlinedText(g, "0键小地图", 120, 319, 4009483, 16627469, Graphics.BOTTOM | Graphics.HCENTER);
            }
            // Levels 44 to 47 show the saved notice once counter passes 40.
            if (counter > 40 && GameState.level >= 44 && GameState.level <= 47) {
                drawOutlinedText(g, "游戏已保存", 120, 160, 4009483, 16627469, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /** 绘制移动选择箭头。 */
    public final void drawSelector(Image[] images, int[][] maps, int counter, Hero[] heroes, byte[] hint, short[][] scroll) {
        // hint[1] picks one of four directions, up (0,-2), down (0,1), left and right, and each
        // step is 24 px.
        if (hint[0] == -1 || hint[1] == -1) {
            return;
        }
        byte[][] directions = { { 0, -2 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };
        // The arrow is placed from the hero's top bound plus 48. Example: direction 0 keeps x and
        // gives y = pixelY - boundTop - 48 + 48, the top bound itself; direction 1 lands 72 px
        // below it. The direction also serves as the marker action.
        drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, heroes[counter].getPixelX() + (directions[hint[1]][0] * 24), heroes[counter].getPixelY() - heroes[counter].boundTop + (directions[hint[1]][1] * 24) + 48, hint[1], scroll, g, selectorAnim);
    }

    /** 绘制计量条与角框。 */
    public final void drawPartGauge(Image[] images, int[][] maps, int kind, int index, int total, int filled, int capacity, int rect) {
        // By default the bar is 60 by 60 at (140,100); kind places the corner brackets and
        // overrides the bar's size and position where needed.
        int barX = 140;
        int barY = 100;
        int barWidth = 60;
        int barHeight = 60;
        int bracketX = 0;
        int bracketY = 0;
        switch (kind) {
            case 0:
                bracketX = 88;
                bracketY = 128;
                barX = 170;
                barWidth = 45;
                break;
            case 1:
                bracketX = 72;
                bracketY = 96;
                barWidth = 80;
                break;
            case 2:
                bracketX = 56;
                bracketY = 128;
                barX = 165;
                barY = 110;
                barWidth = 45;
                barHeight = 30;
                break;
            case 3:
                bracketX = 250;
                bracketY = 64;
                barX = 150;
                barY = 90;
                barHeight = 30;
                // Within kind 3, index 5 and above switch to a smaller bar, which matches the
                // index-5 threshold in drawBadge.
                if (index > 4) {
                    barX = 152;
                    barY = 110;
                    barWidth = 40;
                    barHeight = 30;
                }
                break;
        }
        // Width scales as (barWidth / capacity) * filled, with the division done first. The left
        // edge keeps the bar centred on barX + barWidth / 2. Example: barWidth 60, capacity 4 and
        // filled 2 give a width of 30 and barLeft = 140 + 30 - 15 = 155. capacity must be nonzero.
        int barLeft = (barX + (barWidth / 2)) - (((barWidth / capacity) * filled) / 2);
        barWidth = (barWidth / capacity) * filled;
        // The clip confines both the bar and the badge drawn next to the bar's rectangle.
        g.setClip(barLeft, barY, barWidth, barHeight);
        g.setColor(1178621);
        g.fillRect(barLeft, barY, barWidth, barHeight);
        g.setColor(1468830);
        // A 1 px border is left in the darker colour, and divider lines then run every 5 px inside
        // it.
        g.fillRect(barLeft + 1, barY + 1, barWidth - 2, barHeight - 2);
        g.setColor(2717609);
        for (int i = barLeft + 5; i < barLeft + barWidth; i += 5) {
            g.drawLine(i, barY + 1, i, (barY + barHeight) - 2);
        }
        // The badge is drawn only once the bar sprite tables exist. It gets a new int[10], so
        // every nudge is 0.
        if (BaseScreen.barFrames != null) {
            drawBadge(images, maps, kind, index, 180, 150, new int[10]);
        }
        // The full-screen clip is restored before the brackets, so they are not cut off by the bar
        // clip.
        g.setClip(0, 0, 240, 320);
        g.setColor(1178621);
        // 四个角的折线
        g.drawLine(bracketX, bracketY, bracketX + 6, bracketY);
        g.drawLine(bracketX, bracketY, bracketX, bracketY + 6);
        g.drawLine(bracketX + 12, bracketY, bracketX + 20, bracketY);
        g.drawLine(bracketX + 20, bracketY, bracketX + 20, bracketY + 6);
        g.drawLine(bracketX, bracketY + 12, bracketX, bracketY + 20);
        g.drawLine(bracketX, bracketY + 20, bracketX + 6, bracketY + 20);
        g.drawLine(bracketX + 12, bracketY + 20, bracketX + 20, bracketY + 20);
        g.drawLine(bracketX + 20, bracketY + 12, bracketX + 20, bracketY + 20);
    }

    /** 绘制计量条上的图标。 */
    public final void drawBadge(Image[] images, int[][] maps, int kind, int index, int x, int y, int[] rect) {
        // kind picks a slot, a base offset and an image mapping, and kind 3 splits again at index
        // 5. Kinds outside 0 to 3 keep slot 0, zero offsets and mapping 0.
        int offsetX = 0;
        int offsetY = 0;
        int slot = 0;
        int mapIndex = 0;
        if (kind == 0) {
            offsetX = 15;
            offsetY = 10;
            slot = 0;
            mapIndex = 0;
        } else if (kind == 1) {
            offsetX = -10;
            offsetY = 28;
            slot = 1;
            mapIndex = 0;
        } else if (kind == 2) {
            offsetX = 40;
            offsetY = 5;
            slot = 2;
            mapIndex = 30;
        } else if (kind == 3) {
            if (index >= 5) {
                offsetX = 0;
                offsetY = -20;
                slot = 3;
                mapIndex = 27;
            } else {
                offsetX = 25;
                offsetY = 10;
                slot = 4;
                mapIndex = 31;
            }
        }
        // `rect` holds an {x, y} nudge pair per badge slot. The slot uses entries 2 * slot and
        // 2 * slot + 1, so `rect` needs at least 10 entries.
        offsetX += rect[slot << 1];
        offsetY += rect[(slot << 1) + 1];
        // Action 2 is drawn with no timing state and no scroll, so the badge always shows its
        // first frame in screen space.
        drawAnimated(images, maps[mapIndex], BaseScreen.barFrames, BaseScreen.barTypes, BaseScreen.barCats, x + offsetX, y + offsetY, 2, null, g, null);
    }

    /** 绘制玩家及同伴单位。 */
    public final void drawPlayerUnit(Image[] images, int[][] maps, short[][][] clips, int index, Hero[] heroes, short[][] scroll, short[][][][] frames, short[][][][] actions, boolean isTeammate) {
        // Nothing is drawn until paint has stored the Graphics and built the Renderer.
        if (null == g || null == renderer) {
            return;
        }
        // In mode 1, non-teammates use the single hero sprite set. Otherwise up to three layers
        // share one actor: layer 0 on mapping 30, only while action is 15 or less; layer 1 on
        // mapping 0; and layer 2 on mapping 0 when arrowKeys[1] is not -1.
        if (GameState.mode == 1 && !isTeammate) {
            drawActor(images, maps[29], BaseScreen.heroFrames, BaseScreen.heroTypes, BaseScreen.heroCats, heroes[index], scroll, true, g);
        } else if (heroes[index].facing == 1 || heroes[index].facing == 2 || heroes[index].facing == 3) {
            if (battleScreen.arrowKeys[1] == -1) {
                // Only the first layer drawn passes loop as true, so the actor's countdown
                // advances once per call and the later layers reuse the same timing.
                drawActor(images, maps[0], clips[1], frames[1], actions[1], heroes[index], scroll, true, g);
                if (heroes[index].action <= 15) {
                    drawActor(images, maps[30], clips[0], frames[0], actions[0], heroes[index], scroll, false, g);
                }
            } else {
                drawActor(images, maps[0], clips[2], frames[2], actions[2], heroes[index], scroll, true, g);
                drawActor(images, maps[0], clips[1], frames[1], actions[1], heroes[index], scroll, false, g);
                if (heroes[index].action <= 15) {
                    drawActor(images, maps[30], clips[0], frames[0], actions[0], heroes[index], scroll, false, g);
                }
            }
        } else if (heroes[index].action <= 15) {
            drawActor(images, maps[30], clips[0], frames[0], actions[0], heroes[index], scroll, true, g);
            drawActor(images, maps[0], clips[1], frames[1], actions[1], heroes[index], scroll, false, g);
            if (battleScreen.arrowKeys[1] != -1) {
                drawActor(images, maps[0], clips[2], frames[2], actions[2], heroes[index], scroll, false, g);
            }
        } else {
            drawActor(images, maps[0], clips[1], frames[1], actions[1], heroes[index], scroll, true, g);
            if (battleScreen.arrowKeys[1] != -1) {
                drawActor(images, maps[0], clips[2], frames[2], actions[2], heroes[index], scroll, false, g);
            }
        }
        // While stunned, a red label is drawn 24 px above the hero's top bound, offset by the
        // scroll.
        if (heroes[index].stun > 0) {
            g.setColor(16711680);
            g.drawString("晕眩", heroes[index].getPixelX() - scroll[0][0], heroes[index].getPixelY() - heroes[index].boundTop - scroll[0][1] - 24, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** 绘制当前任务目标文字。 */
    public final void drawMapTargetsText(byte[] hint, Actor2[] quests) {
        // No text is shown when hint[3] is -1 or the quest's minLevel is -1. A completed quest
        // shows the completed notice instead of its progress.
        if (hint[3] == -1 || quests[hint[3]].minLevel == -1) {
            return;
        }
        g.setColor(16627469);
        if (quests[hint[3]].isComplete() || quests[hint[3]].complete) {
            drawOutlinedText(g, "任务已完成", 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
            return;
        }
        // taskType picks the text. requiredCounts and currentCounts hold targets and progress, and
        // required column 2 is a place index for travel and escort quests. Example: type 4 with
        // required 60 and current 15 shows 45 seconds left.
        switch (quests[hint[3]].taskType) {
            case 0:
                drawOutlinedText(g, "前往" + BaseScreen.placeNames[quests[hint[3]].requiredCounts[2]], 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                return;
            case 1:
                // A required[0] of -1 counts any enemy; any other value switches the wording to a
                // special target.
                if (quests[hint[3]].requiredCounts[0] == -1) {
                    drawOutlinedText(g, "消灭敌人" + quests[hint[3]].currentCounts[1] + "/" + quests[hint[3]].requiredCounts[1], 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                    return;
                } else {
                    drawOutlinedText(g, "消灭特殊目标" + quests[hint[3]].currentCounts[1] + "/" + quests[hint[3]].requiredCounts[1], 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                }
                return;
            case 2:
                // Collection quests name the item from required[0] and show current[1] out of
                // required[1].
                drawOutlinedText(g, "收集" + BaseScreen.itemNames[quests[hint[3]].requiredCounts[0]] + "：" + quests[hint[3]].currentCounts[1] + "/" + quests[hint[3]].requiredCounts[1], 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                return;
            case 3:
                drawOutlinedText(g, "" + BaseScreen.placeNames[quests[hint[3]].targetType] + "打探情报", 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                return;
            case 4:
                drawOutlinedText(g, "剩余时间" + (quests[hint[3]].requiredCounts[0] - quests[hint[3]].currentCounts[0]) + "秒", 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                return;
            case 5:
                drawOutlinedText(g, "护送目标前往" + BaseScreen.placeNames[quests[hint[3]].requiredCounts[2]], 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
                return;
            case 6:
                drawOutlinedText(g, "消灭" + BaseScreen.placeNames[quests[hint[3]].targetType] + "内的敌人" + quests[hint[3]].currentCounts[1] + "/" + quests[hint[3]].requiredCounts[1], 240, 50, 4009483, 16627469, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void drawFlyerUnit(Image[] images, int[][] maps, short[][][] clips, int index, Flyer[] enemies, short[][] scroll, short[][][][] frames, short[][][][] actions) {
        if (null == g || null == renderer) {
            return;
        }
        // Inactive enemies are skipped. type selects the sprite tables, and the image mapping is
        // the one after it, maps[type + 1].
        if (enemies[index].mode == -1) {
            return;
        }
        int type = enemies[index].type;
        drawActor(images, maps[type + 1], clips[type], frames[type], actions[type], enemies[index], scroll, true, g);
    }

    public final void drawBoss(Image[] images, int[][] maps, short[][] clips, int index, Boss[] bosses, short[][] scroll, short[][][] frames, short[][][] actions) {
        if (null == g || null == renderer) {
            return;
        }
        // Only bosses[0] is drawn, on mapping 15.
        drawActor(images, maps[15], clips, frames, actions, bosses[0], scroll, true, g);
    }

    /** 按深度顺序绘制可见的 AA 精灵。 */
    public final void drawSpritesByDepth(Image[] images, int[][] maps, short[][] scroll, AnimatedSprite[] sprites, short[][] clip, short[][][] frameInfo, short[][][] animation) {
        // Indexes are gathered layer by layer, depth 0 first, then 1 and so on, keeping array
        // order within a layer. Example: depths {1,0,1} give the order {1,0,2}. The loop ends only
        // once every sprite is placed, so all depths must be non-negative; an empty array ends
        // after one pass.
        int[] order = new int[sprites.length];
        int layerIndex = 0;
        int layer = 0;
        do {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i].depth == layer) {
                    order[layerIndex] = i;
                    layerIndex++;
                }
            }
            layer++;
        } while (layerIndex != sprites.length);
        for (int i = 0; i < order.length; i++) {
            // Sprites that fail isInRange against clip are skipped. As in drawHazard, scroll fills
            // drawActor's clip-table slot and clip the scroll offset.
            if (sprites[order[i]].isInRange(clip, 0, 5, 1)) {
                drawActor(images, maps[12], scroll, frameInfo, animation, sprites[order[i]], clip, true, g);
            }
        }
    }

    public final void drawSpritesByRow(Image[] images, int[][] maps, short[][] scroll, AnimatedSprite[] sprites, short[][] clip, short[][][] frameInfo, short[][][] animation) {
        // Nothing is drawn until paint has stored the Graphics and built the Renderer.
        if (null == g || null == renderer) {
            return;
        }
        // Rows are walked from top to bottom, so sprites on lower tile rows are drawn later and
        // overlap the ones above.
        for (int i = 0; i < GameState.mapSize[1]; i++) {
            for (int j = 0; j < sprites.length; j++) {
                // Only sprites with stepCount -1 are drawn, and a sprite whose tileY lies outside
                // 0 to mapSize[1] - 1 is never reached.
                if (sprites[j].stepCount == -1 && sprites[j].tileY == i) {
                    drawActor(images, maps[32], scroll, frameInfo, animation, sprites[j], clip, true, g);
                }
            }
        }
    }

    /** 绘制单位脚下的图标。 */
    public final void drawFootIcons(Image[] images, int[][] maps, Hero[] heroes, Flyer[] enemies, short[][] scroll) {
        // Mode 1 shows no foot icons.
        if (GameState.mode == 1) {
            return;
        }
        int offset = 0;
        if (heroes[0].mode != -1) {
            // The hero's icon uses action 1 when both direction and targetDirection are -1, and
            // action 0 otherwise. Its timing is kept in footIconAnim.
            if (heroes[0].direction == -1 && heroes[0].targetDirection == -1) {
                offset = 1;
            }
            drawAnimated(images, maps[23], BaseScreen.iconFrames, BaseScreen.iconTypes, BaseScreen.iconCats, heroes[0].getPixelX(), heroes[0].getPixelY() + 24, offset, scroll, g, footIconAnim);
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].mode != -1) {
                int index = 0;
                // Enemy type 6 uses icon 2, type 7 uses icon 3 and every other type icon 0. Enemy
                // icons are drawn 6 px right of and 6 px below the hero-style placement, with no
                // timing state.
                if (enemies[i].type == 6) {
                    index = 2;
                } else if (enemies[i].type == 7) {
                    index = 3;
                }
                drawAnimated(images, maps[23], BaseScreen.iconFrames, BaseScreen.iconTypes, BaseScreen.iconCats, enemies[i].getPixelX() + 6, enemies[i].getPixelY() + 24 + 6, index, scroll, g, null);
            }
        }
    }

    /** 绘制 NPC 的 AA 动画。 */
    private void drawSceneSprite(Image[] images, int[][] maps, short[][] clips, int i, AnimatedSprite[] sprites, short[][] scroll, short[][][] frames, short[][][] actions) {
        if (null == g || null == renderer) {
            return;
        }
        // A negative category uses the passed tables on mapping 12, category 20 and up the hero
        // tables on mapping 29, and 0 to 19 the passed tables on mapping 28 plus the labels below.
        if (sprites[i].category < 0) {
            drawActor(images, maps[12], clips, frames, actions, sprites[i], scroll, true, g);
            return;
        } else if (sprites[i].category >= 20) {
            drawActor(images, maps[29], BaseScreen.heroFrames, BaseScreen.heroTypes, BaseScreen.heroCats, sprites[i], scroll, true, g);
            return;
        }
        drawActor(images, maps[28], clips, frames, actions, sprites[i], scroll, true, g);
        // Levels 44 to 47 map to rows 0 to 3 of groupIds. A sprite whose id appears in that row
        // gets the name at the same position, the first four names in one colour pair and the rest
        // in another.
        int storeLevel = GameState.level - 44;
        if (storeLevel >= 0 && storeLevel <= 3) {
            // storeNames has seven entries, so a match must fall within the first seven ids of the
            // row.
            String[] storeNames = { "武器商", "材料商", "修理商", "强化商", "老白", "雄哥", "雷哥" };
            for (int j = 0; j < BaseScreen.groupIds[storeLevel].length; j++) {
                if (sprites[i].spriteId == BaseScreen.groupIds[storeLevel][j]) {
                    if (j < 4) {
                        drawOutlinedText(g, storeNames[j], sprites[i].getPixelX() + 12 - scroll[0][0], sprites[i].getPixelY() - 48 - scroll[0][1], 1865562, 1630891, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawOutlinedText(g, storeNames[j], sprites[i].getPixelX() + 12 - scroll[0][0], sprites[i].getPixelY() - 48 - scroll[0][1], 7554327, 16771590, Graphics.TOP | Graphics.HCENTER);
                    }
                    return;
                }
            }
            // A sprite without a name but with questFlag 1 gets the quest marker, action 13, above
            // its head.
            if (sprites[i].questFlag == 1) {
                drawAnimated(images, maps[24], BaseScreen.markerFrames, BaseScreen.markerTypes, BaseScreen.markerCats, sprites[i].getPixelX() + 7, sprites[i].getPixelY() - 48 + 10, 13, scroll, g, null);
                return;
            }
        }
    }

    private static void drawOutlinedText(Graphics g, String text, int x, int y, int outline, int fill, int anchor) {
        // The outline is the text drawn four times, 1 px left, right, up and down; the fill copy
        // is drawn last, over them.
        int[][] offsets = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
        g.setColor(outline);
        for (int i = 0; i < 4; i++) {
            g.drawString(text, x + offsets[i][0], y + offsets[i][1], anchor);
        }
        g.setColor(fill);
        g.drawString(text, x, y, anchor);
    }

    /** 绘制拾取物精灵。 */
    public final void drawPickup(Image[] images, int[][] maps, int i, Pickup[] pickups, short[][] scroll) {
        // Pickups reuse the flyer tables on mapping 22.
        drawActor(images, maps[22], BaseScreen.flyerFrames, BaseScreen.flyerTypes, BaseScreen.flyerCats, pickups[i], scroll, true, g);
    }

    public final void drawMinimap(Image[] images, int[] visited, int[] current, int[] clip) {
        // All drawing is clipped to the 208 by 152 map window at (16,32), and the clip is reset to
        // the full screen at the end.
        g.setClip(16, 32, 208, 152);
        fillScreen(664116, g);
        g.setColor(865616);
        // Grid lines run every 7 px across the window in both directions.
        for (int j = 23; j < 224; j += 7) {
            g.fillRect(j, 32, 1, 152);
        }
        for (int j = 39; j < 184; j += 7) {
            g.fillRect(16, j, 208, 1);
        }
        int selX = 0;
        int selY = 0;
        // A node whose column 0 is -1 is skipped. Columns 1 to 4 hold neighbour indexes, -1 for
        // none; columns 5 and 6 hold the position and 7 and 8 the size.
        for (int j = 0; j < BaseScreen.nodeLinks.length; j++) {
            if (BaseScreen.nodeLinks[j][0] == -1) {
                continue;
            }
            // Node centres are scaled by 20/24. Example: x 240 and width 48 give 200 + 20 = 220.
            int sx = BaseScreen.nodeLinks[j][5] * 20 / 24 + BaseScreen.nodeLinks[j][7] * 20 / 24 / 2;
            int sy = BaseScreen.nodeLinks[j][6] * 20 / 24 + BaseScreen.nodeLinks[j][8] * 20 / 24 / 2;
            // Nodes more than 60 px outside the view rectangle in clip[0..3] are skipped, along
            // with their links.
            if (sx < clip[0] - 60 || sx > clip[0] + clip[2] + 60 || sy < clip[1] - 60 || sy > clip[1] + clip[3] + 60) {
                continue;
            }
            for (int k = 1; k < 5; k++) {
                // A link is drawn only toward a neighbour with an equal or higher index, so each
                // pair is drawn once, from its lower-index end.
                if (BaseScreen.nodeLinks[j][k] != -1 && BaseScreen.nodeLinks[j][k] >= j) {
                    int ex = BaseScreen.nodeLinks[BaseScreen.nodeLinks[j][k]][5] * 20 / 24 + BaseScreen.nodeLinks[BaseScreen.nodeLinks[j][k]][7] * 20 / 24 / 2;
                    int ey = BaseScreen.nodeLinks[BaseScreen.nodeLinks[j][k]][6] * 20 / 24 + BaseScreen.nodeLinks[BaseScreen.nodeLinks[j][k]][8] * 20 / 24 / 2;
                    g.setColor(5338250);
                    int sx2 = sx - clip[0];
                    int sy2 = sy - clip[1];
                    int ex2 = ex - clip[0];
                    int ey2 = ey - clip[1];
                    // 两节点之间画 L 形连线
                    if (ex2 <= sx2 && ey2 <= sy2) {
                        g.fillRect(ex2, ey2 - 7, sx2 - ex2, 15);
                        g.fillRect(sx2 - 7, ey2 - 7, 15, sy2 - ey2 + 7);
                    } else if (ex2 >= sx2 && ey2 <= sy2) {
                        g.fillRect(sx2, sy2 - 7, ex2 - sx2, 15);
                        g.fillRect(ex2 - 7, ey2, 15, sy2 - ey2 + 7);
                    } else if (ex2 >= sx2 && ey2 >= sy2) {
                        g.fillRect(sx2 - 7, sy2, 15, ey2 - sy2);
                        g.fillRect(sx2 - 7, ey2 - 7, ex2 - sx2 + 7, 15);
                    } else if (ex2 <= sx2 && ey2 >= sy2) {
                        g.fillRect(ex2 - 7, sy2 - 7, sx2 - ex2 + 7, 15);
                        g.fillRect(ex2 - 7, sy2 - 7, 15, ey2 - sy2 + 7);
                    }
                }
            }
            // `visited` is a bit set with 32 levels per int. Example: level 40 tests bit 8 of
            // visited[1]. Green means set, red means not set.
            if ((visited[GameState.level / 32] & (1 << GameState.level % 32)) != 0) {
                g.setColor(65280);
            } else {
                g.setColor(16711680);
            }
            // The icon comes from the node's index range and its width plus height: 110 or more
            // picks the largest of three images and 90 or more the middle one. Example: node 20
            // with a sum of 100 uses image 12. Nodes 44 to 47 use image 0, nodes 36 and 55 image
            // 1, and the remaining nodes image 5.
            int type;
            if (j >= 0 && j <= 15) {
                if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 110) {
                    type = 10;
                } else if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 90) {
                    type = 9;
                } else {
                    type = 8;
                }
            } else if ((j >= 16 && j <= 28) || j == 54) {
                if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 110) {
                    type = 13;
                } else if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 90) {
                    type = 12;
                } else {
                    type = 11;
                }
            } else if (j >= 29 && j <= 35) {
                if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 110) {
                    type = 4;
                } else if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 90) {
                    type = 3;
                } else {
                    type = 2;
                }
            } else if (j > 36 && j <= 43) {
                if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 110) {
                    type = 7;
                } else if ((BaseScreen.nodeLinks[j][7] + BaseScreen.nodeLinks[j][8]) >= 90) {
                    type = 6;
                } else {
                    type = 5;
                }
            } else if (j != 36 && j != 55) {
                if (j >= 44 && j <= 47) {
                    type = 0;
                } else {
                    type = 5;
                }
            } else {
                type = 1;
            }
            int width = images[type].getWidth();
            int height = images[type].getHeight();
            g.setColor(6987704);
            // A box 8 px wider and 4 px taller than the icon is filled behind it.
            g.fillRect(sx - width / 2 - 4 - clip[0], sy - height / 2 - 2 - clip[1], width + 8, height + 4);
            g.drawImage(images[type], sx - clip[0], sy - clip[1], Graphics.HCENTER | Graphics.VCENTER);
            // The node matching current[0] gets a white outline, and its centre is kept for the
            // crosshair; with no match the crosshair stays at 0,0 in map space.
            if (current[0] == j) {
                selX = sx;
                selY = sy;
                g.setColor(16777215);
                g.drawRect(selX - width / 2 - 4 - clip[0], selY - height / 2 - 2 - clip[1], width + 8, height + 4);
            }
        }
        // Three crosshairs are layered: 3 px bars with an 11 px box, then 1 px bars with a 9 px
        // box, then a 7 px box with no bars, which together give an outlined cross.
        drawCrosshair(340509, selX - clip[0], selY - clip[1], 3, 11);
        drawCrosshair(851941, selX - clip[0], selY - clip[1], 1, 9);
        drawCrosshair(340509, selX - clip[0], selY - clip[1], 0, 7);
        g.setClip(0, 0, 240, 320);
    }

    private void drawCrosshair(int color, int x, int y, int size, int thickness) {
        // A square with sides of thickness is centred on (x,y). With size above 0, four bars size
        // px wide run from the square's edges to the screen edges; a size of 0 draws only the
        // square. Example: x 100 and thickness 11 put the square's left edge at 95.
        g.setColor(color);
        g.drawRect(x - (thickness / 2), y - (thickness / 2), thickness, thickness);
        if (size > 0) {
            g.fillRect(x - (size / 2), 0, size, y - (thickness / 2));
            g.fillRect(x - (size / 2), y - (thickness / 2) + thickness, size, 320);
            g.fillRect(0, y - (size / 2), x - (thickness / 2), size);
            g.fillRect(x - (thickness / 2) + thickness, y - (size / 2), 240, size);
        }
    }

    public final void drawLoadingA(Image[] images) {
        // The loading pictures are centred on a white screen: drawLoadingA uses images[0] and
        // drawLoadingB uses images[1].
        if (null == g) {
            return;
        }
        fillScreen(16777215, g);
        g.drawImage(images[0], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void drawLoadingB(Image[] images) {
        if (null == g) {
            return;
        }
        fillScreen(16777215, g);
        g.drawImage(images[1], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** 显示文字加载提示。 */
    public final void drawLoadingText() {
        // Needs both the stored Graphics and the Renderer.
        if (null == g || null == renderer) {
            return;
        }
        fillScreen(0, g);
        g.drawString("游戏装载中", 120, 160, Graphics.TOP | Graphics.HCENTER);
    }

    /** 绘制五格进度，点亮前 i 格。 */
    public final void drawProgressSlots(int i) {
        // Five outlined slots, 15 px apart, start at x 90, and the first i are filled. Example: an
        // i of 2 fills the slots at 90 and 105.
        g.setColor(11328763);
        for (int j = 0; j < 5; j++) {
            g.drawRect(90 + j * 15, 120 + j * 0, 10, 16);
        }
        for (int j = 0; j < i; j++) {
            g.fillRect(90 + j * 15, 120 + j * 0, 10, 16);
        }
    }

    public final void drawHud(Hero[] heroes, int[] experience, Image image, Boss[] bosses, short[][] scroll, int destroyedTicks) {
        // The health bar is five 1 px rows, each shifted one pixel right and down, which slants
        // it. Each row gets a backdrop, then a fill 76 * hitPoints / max wide, multiplied first.
        // Example: 50 of 200 gives 19 px.
        for (int i = 0; i < 5; i++) {
            g.setColor(410117);
            g.fillRect(i + 18, i + 10, 76, 1);
            if (i == 0) {
                g.setColor(65412);
            } else if (i == 4) {
                g.setColor(879884);
            } else {
                g.setColor(2863144);
            }
            g.fillRect(i + 18, i + 10, 76 * heroes[0].hitPoints / heroes[0].getMaxHealth(), 1);
        }
        g.setColor(9072140);
        g.fillRect(39, 20, 57, 3);
        g.setColor(16764190);
        // The energy and experience bars scale the same way over 57 and 64 px; getMaxArmor and
        // experience[1] must be nonzero.
        g.fillRect(39, 20, 57 * heroes[0].energy / heroes[0].getMaxArmor(), 3);
        g.setColor(9072140);
        g.fillRect(33, 26, 64, 1);
        g.setColor(15590576);
        g.fillRect(33, 26, 64 * experience[0] / experience[1], 1);
        // The HUD frame image is drawn over the bars.
        g.drawImage(image, 0, 8, Graphics.TOP | Graphics.LEFT);
        if (destroyedTicks > 0) {
            drawOutlinedText(g, "机甲已损毁！", 120, 160, 4009483, 16715008, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // Pickup notices appear only when a scroll is passed. An itemType of 12 with a negative
        // amount reports the cap instead of a gain.
        if (Pickup.tipBarLength > 0 && scroll != null) {
            if (Pickup.amount < 0 && Pickup.itemType == 12) {
                drawOutlinedText(g, BaseScreen.itemNames[Pickup.itemType] + "已达上限", 240, 320, 4009483, 16751231, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                drawOutlinedText(g, BaseScreen.itemNames[Pickup.itemType] + "+" + Pickup.amount, 240, 320, 4009483, 16751231, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        // A negative xpAmount reports the level cap instead of a gain.
        if (Pickup.xpCount > 0 && scroll != null) {
            if (Pickup.xpAmount < 0) {
                drawOutlinedText(g, "等级达到上限", 240, 300, 4009483, 11468733, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                drawOutlinedText(g, "经验+" + Pickup.xpAmount, 240, 300, 4009483, 11468733, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        if (bosses != null) {
            // The weakness bar fills 96 * hurtTimer / 50 px, so a hurtTimer of 50 fills it. Its
            // label is drawn three times, at -1, 0 and +1 px, with the black copy last.
            if (bosses[0].mode != -1 && bosses[0].hurtTimer > 0) {
                g.setColor(0);
                g.fillRect(bosses[0].getPixelX() + bosses[0].clipX / 2 - 48 - scroll[0][0], bosses[0].getPixelY() - scroll[0][1], 96, 10);
                g.setColor(8046052);
                g.fillRect(bosses[0].getPixelX() + bosses[0].clipX / 2 - 48 - scroll[0][0], bosses[0].getPixelY() + 1 - scroll[0][1], 96 * bosses[0].hurtTimer / 50, 8);
                g.setColor(16777215);
                g.drawString("虚弱", bosses[0].getPixelX() + bosses[0].clipX / 2 - 1 - scroll[0][0], bosses[0].getPixelY() + 20 - 1 - scroll[0][1], Graphics.TOP | Graphics.HCENTER);
                g.setColor(8046052);
                g.drawString("虚弱", bosses[0].getPixelX() + bosses[0].clipX / 2 - scroll[0][0], bosses[0].getPixelY() + 20 - scroll[0][1], Graphics.TOP | Graphics.HCENTER);
                g.setColor(0);
                g.drawString("虚弱", bosses[0].getPixelX() + bosses[0].clipX / 2 + 1 - scroll[0][0], bosses[0].getPixelY() + 20 + 1 - scroll[0][1], Graphics.TOP | Graphics.HCENTER);
            }
            // Boss kind 1 adds a stance bar filled by flags[15] against a fifth of frameOffsetY.
            // Example: frameOffsetY 500 and flags[15] 50 give 60 * 50 / 100 = 30 px. A flags[5] of
            // 0 or 1 picks the weapon hint.
            if (bosses[0].kind == 1) {
                int[] stanceColors = {4009483, 16776960 };
                g.setColor(16777215);
                g.fillRect(89, 289, 62, 7);
                g.setColor(stanceColors[0]);
                g.fillRect(90, 290, 60, 5);
                g.setColor(stanceColors[1]);
                g.fillRect(90, 290, 60 * bosses[0].flags[15] / (bosses[0].frameOffsetY / 5), 5);
                if (bosses[0].flags[5] == 0) {
                    drawOutlinedText(g, "推荐：散弹枪", 120, 288, 4009483, 16627469, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (bosses[0].flags[5] == 1) {
                    drawOutlinedText(g, "推荐：加农炮", 120, 288, 4009483, 8046052, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
            int[] barArray = {5, 305};
            int[] barSize = {220, 6};
            int[] colorArray = {14163968, 15784211 };
            g.setColor(0);
            g.fillRoundRect(barArray[0] - 1, barArray[1] - 1, barSize[0] + 2, barSize[1] + 2, 5, 10);

            g.setColor(colorArray[0]);
            g.fillRoundRect(barArray[0], barArray[1], barSize[0], barSize[1], 5, 10);

            g.setColor(colorArray[1]);
            // The boss health bar scales hitPoints, clamped at 0, against frameOffsetY over 220
            // px.
            int width = barSize[0] * (bosses[0].hitPoints < 0 ? 0 : bosses[0].hitPoints) / bosses[0].frameOffsetY;
            g.fillRoundRect(barArray[0], barArray[1], width, barSize[1], 5, 10);
            // For a partial bar at least 6 px wide and at least 10 px short of full, a plain
            // rectangle squares off its right end; a nearly full bar keeps the rounded end.
            if (barSize[0] - width >= 10 && width > 5) {
                g.fillRect(barArray[0] + 10, barArray[1], width - 10, barSize[1]);
            }
            // 血条刻度
            g.setColor(0);
            // Nine ticks every 22 px split the 220 px bar into tenths.
            for (int i = 1; i < 10; i++) {
                g.drawLine(barArray[0] + i * 22, barArray[1], barArray[0] + i * 22, barArray[1] + 3);
            }
        }
    }

    /** 显示带图片的文字页面。 */
    public final void drawPauseScreen(String text, int time, int transDuration, Image image) {
        // Until time reaches transDuration only the wipe is drawn; the page itself appears on the
        // call where the two are equal.
        if (time != transDuration) {
            drawWipe(time, transDuration, 2);
            return;
        }
        fillScreen(0, g);
        if (image != null) {
            g.drawImage(image, 120, 10, Graphics.TOP | Graphics.HCENTER);
        }
        // The text is wrapped at 12 characters and centred vertically in white.
        drawWrappedText(text, 12, 120, 0, 16777215, true);
        g.setColor(16777215);
        g.drawString("0键继续", 120, 320, Graphics.BOTTOM | Graphics.HCENTER);
    }

    private void drawWrappedText(String text, int wrapLength, int x, int y, int color, boolean centerVertical) {
        // The line count is the length divided by wrapLength, rounded up. Example: 25 characters
        // at 12 give 3 lines of 12, 12 and 1 characters. wrapLength must be above 0, and empty
        // text gives no lines.
        String[] stringArray = new String[text.length() % wrapLength == 0 ? 
                text.length() / wrapLength : text.length() / wrapLength + 1];
        int index = 0;
        for (int k = 0; k < stringArray.length; k++) {
            // The last line takes whatever characters remain.
            if (wrapLength > text.length() - index) {
                stringArray[k] = text.substring(index, text.length());
            } else {
                stringArray[k] = text.substring(index, index + wrapLength);
            }
            index += wrapLength;
        }
        if (centerVertical) {
            // Centring allows 20 px per line, and the lines are then spaced 19 px apart. Example:
            // 3 lines give y = (320 - 60) / 2 = 130.
            y = (320 - (stringArray.length * 20)) / 2;
        }
        for (int k = 0; k < stringArray.length; k++) {
            g.setColor(color);
            g.drawString(stringArray[k], 120, y + k * 19, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * 过渡页
     */
    public final void drawTransition(Image[] images, int[][] maps, int flash, IntroScreen intro, int time, int transDuration) {
        // Nothing is drawn until paint has stored the Graphics and built the Renderer.
        if (null == g || null == renderer) {
            return;
        }
        // During the wipe the loading animation's countdown, ticks and total are zeroed, so the
        // next timed draw reloads the countdown and restarts it from its full length.
        if (time != transDuration) {
            drawWipe(time, transDuration, 2);
            loadingAnim[0] = 0;
            loadingAnim[1] = 0;
            loadingAnim[2] = 0;
            return;
        }
        fillScreen(0, g);
        // The intro actor is drawn in screen space without scroll; a flash value of 1 then covers
        // it in white.
        drawActor(images, maps[25], BaseScreen.mapFrames, BaseScreen.mapTypes, BaseScreen.mapCats, intro, null, true, g);
        g.setColor(16777215);
        if (flash == 1) {
            g.fillRect(0, 0, 240, 320);
        }
    }

    public final void drawMenu(Image[] images, int[][] maps, byte[] menu, int transition, int step, IntroScreen intro, Image[] linkImages) {
        // Nothing is drawn until paint has stored the Graphics and built the Renderer.
        if (null == g || null == renderer) {
            return;
        }
        fillScreen(0, g);
        // The intro actor is the background for every menu state.
        drawActor(images, maps[25], BaseScreen.mapFrames, BaseScreen.mapTypes, BaseScreen.mapCats, intro, null, true, g);
        // A transition of -1 shows the menu itself; any other value draws the transition overlay
        // and the continue prompt.
        if (transition == -1) {
            // Nothing beyond the background is drawn unless menu[4] is 1. A menu[2] of 0 shows the
            // main list and 1 the new-game confirmation.
            if (menu[4] == 1) {
                switch (menu[2]) {
                    case 0:
                        int[] menuPos = {120, 295};
                        String[] menus = { "新游戏", "继续游戏", "帮　　助", "设　　定", "关　　于", "QQ游戏中心", "退出游戏" };
                        // Shows a window of menu[6] entries starting at entry menu[5] - 1. Indices
                        // wrap modulo the menu length, and entry menu[0] - 1 is highlighted.
                        for (int entry = menu[5] - 1; entry < menu[5] - 1 + menu[6]; entry++) {
                            // Example: with menu[5] at 6 and menu[6] at 3, entries 5, 6 and 7 are
                            // listed, and 7 wraps to entry 0. Each later row is drawn 18 px lower.
                            if (entry % menus.length == menu[0] - 1) {
                                g.setColor(16777215);
                            } else {
                                g.setColor(65448);
                            }
                            g.drawString(menus[entry % menus.length], menuPos[0], menuPos[1] + (entry - (menu[5] - 1)) * 18, Graphics.BOTTOM | Graphics.HCENTER);
                        }
                        // The corner image alternates with battleScreen.blinkCounter: images[0]
                        // while it is 5 or less and images[1] above that.
                        if (battleScreen.blinkCounter <= 5) {
                            g.drawImage(linkImages[0], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
                        } else {
                            g.drawImage(linkImages[1], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
                        }
                        return;

                    case 1:
                        fillScreen(0, g);
                        g.setColor(16777215);
                        g.drawString("清除存档并开始？", 120, 160, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("开始", 3, 306, 0);
                        g.drawString("返回", 207, 303, 0);
                        break;
                }
                return;
            }
        } else {
            g.setColor(16777215);
            // A transition of 1 whites out the screen, and 3 draws two closing bars. Example: a
            // step of 2 gives two bars 72 px wide at x 0 and x 168.
            if (transition == 1) {
                g.fillRect(0, 0, 240, 320);
            } else if (transition == 3) {
                // Two white bars that narrow as step grows. A step of 5 leaves them empty.
                g.fillRect(0, 0, 24 * (5 - step), 320);
                g.fillRect(120 + step * 24, 0, 24 * (5 - step), 320);
            }
            g.drawString("0键继续", 120, 305, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public final void drawSaveScreen(int time, int transDuration, int frame, int total, Image[] images, int[][] maps, boolean hasHero) {
        // During the wipe the loading animation is reset with mode 2, so after playing once it
        // holds its last frame; on the final call the progress page is drawn.
        if (time != transDuration) {
            drawWipe(time, transDuration, 2);
            loadingAnim[0] = 0;
            loadingAnim[1] = 0;
            loadingAnim[2] = 0;
            loadingAnim[3] = 2;
            return;
        }
        drawLoadingProgress(images, maps, frame, total, hasHero);
    }

    /** 渐入遮罩动画。 */
    private void drawWipe(int step, int alpha, int transDuration) {
        // Nothing is drawn before paint has stored a Graphics.
        if (g == null) {
            return;
        }
        g.setColor(0);
        // Strips 0 to step, at most 11, are filled black, 30 px apart and (step + 1) * 3 px wide.
        // Example: step 2 gives three 9 px strips; at step 9 the strips are 30 px wide and cover
        // the screen.
        for (int k = 0; k < 11; k++) {
            if (k <= step) {
                g.fillRect(k * 30, 0, (step + 1) * 3, 320);
            }
        }
    }

    /** 加载界面：展示提示与进度。 */
    public final void drawLoadingProgress(Image[] images, int[][] maps, int done, int total, boolean hasHero) {
        // Nothing is drawn before paint has stored a Graphics.
        if (g == null) {
            return;
        }
        fillScreen(0, g);
        g.setColor(16627469);
        // Percentage example: 3 out of 12 shows 25%. total must be nonzero.
        g.drawString("加载数据" + (done * 100) / total + "%", 234, 320, Graphics.BOTTOM | Graphics.RIGHT);
        // The hero animation runs on loadingAnim, whose mode drawSaveScreen sets to 2.
        if (hasHero) {
            drawAnimated(images, maps[21], BaseScreen.loadFrames, BaseScreen.loadTypes, BaseScreen.loadCats, 6, 300, 0, null, g, loadingAnim);
        }
        String[] tips = new String[7];
        tips[0] = "9键能使用威力强大的加农炮或者自动巡航的浮游炮。";
        tips[1] = "双击方向键能进入冲锋状态，但是会缓慢消耗弹药量。";
        tips[2] = "冲锋可击破敌人的防御。";
        tips[3] = "切换地图时，游戏将自动保存。";
        tips[4] = "在装备界面下按0键可以查看装备详细数值。";
        tips[5] = "打不过关主可以返回主菜单，强化装备后继续挑战！";
        tips[6] = "战神甲是强化出来的。";
        // The tip moves on by one on every call made with done at 0, and wraps after the seventh
        // tip.
        if (done == 0) {
            tipIndex = (tipIndex + 1 >= tips.length) ? 0 : tipIndex + 1;
        }
        // The tip is wrapped at 13 characters and centred vertically in white.
        drawWrappedText(tips[tipIndex], 13, 120, 0, 0xffffff, true);
    }

    /** 背景平铺纹理的绘制。 */
    public final void drawTiledBackground(Image image, int offsetY, short[][] scroll) {
        // One strip per image height covers the map height plus 5 tiles. Example: 20 rows of 24 px
        // with a 48 px tall image give (25 * 24) / 48 = 12 strips.
        int width = image.getWidth();
        int height = image.getHeight();
        int[][] rows = new int[((GameState.mapSize[1] + 5) * 24) / height][3];
        for (int m = 0; m < rows.length; m++) {
            // Each strip uses drawTiles' whole-row form: 0 in column 0, the step between copies in
            // column 1 and the strip's y in column 2.
            rows[m][0] = 0;
            rows[m][1] = width;
            rows[m][2] = 0 + (m * height);
        }
        for (int m = 0; m < rows.length; m++) {
            // All strips move up by `offsetY` pixels for the vertical scroll offset.
            rows[m][2] = rows[m][2] - offsetY;
        }
        if (image != null) {
            short scrollX = scroll[0][0];
            short scrollY = scroll[0][1];
            for (int m = 0; m < rows.length; m++) {
                // Tiles are tested against a 120 by 160 radius around scroll + (120,160), the
                // screen's centre in map coordinates.
                drawTiles(image, scroll, g, rows[m], scrollX, scrollY, 120, 160);
            }
        }
    }

    /** 只绘制落在以视口中心为圆心的范围内的平铺图块。 */
    private static void drawTiles(Image image, short[][] scroll, Graphics g, int[] row, int originX, int originY, int radiusX, int radiusY) {
        // A tile is drawn when the distance from its centre to (originX + radiusX, originY +
        // radiusY) is within the combined half-sizes, a circular test that keeps only tiles near
        // the viewport. Example: copy 2 of a 48 px wide tile has its centre x at 2 * 48 + 24 =
        // 120.
        int halfW = image.getWidth() >> 1;
        int halfH = image.getHeight() >> 1;
        // In the whole-row form column 0 is 0, row[1] is the x step and row[2] the y, and copies
        // run across the map width plus one.
        if (row[0] == 0) {
            // Example: a 40-tile wide map with a 96 px image gives 960 / 96 + 1 = 11, and the loop
            // draws 12 copies, indexes 0 to 11.
            int count = GameState.mapSize[0] * 24 / image.getWidth() + 1;
            for (int i = 0; i <= count; i++) {
                int dx = i * row[1] + halfW - (originX + radiusX);
                int dy = row[2] + halfH - (originY + radiusY);
                if (dx * dx + dy * dy <= (halfW + radiusX) * (halfW + radiusX) + (halfH + radiusY) * (halfH + radiusY)) {
                    g.drawImage(image, i * row[1] - scroll[0][0], row[2] - scroll[0][1], Graphics.TOP | Graphics.LEFT);
                }
            }
            return;
        }
        // In the other form, row lists x,y pairs after column 0, one pair per tile, and row.length
        // / 2 pairs are read.
        for (int i = 0; i < row.length / 2; i++) {
            int dx = row[1 + (i << 1)] + halfW - (originX + radiusX);
            int dy = row[1 + (i << 1) + 1] + halfH - (originY + radiusY);
            if (dx * dx + dy * dy <= (halfW + radiusX) * (halfW + radiusX) + (halfH + radiusY) * (halfH + radiusY)) {
                g.drawImage(image, row[1 + (i << 1)] - scroll[0][0], row[1 + (i << 1) + 1] - scroll[0][1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private static void fillScreen(int color, Graphics g) {
        // The whole 240 by 320 screen is cleared to one colour, and that colour stays set
        // afterwards.
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    public final void drawMap(Image[] images, int[][] maps, short[][] mapInfo, short[][] screenInfo, byte[][] tileInfo, byte[][] moveTiles, byte[][] nearTiles, ByteChunks rememberedTiles, Image[] tiles, int[][] dynamicInfo) {
        // Nothing is drawn before paint has stored a Graphics.
        if (null == g) {
            return;
        }
        // The sub-tile remainder of the scroll. Example: a scroll x of 50 gives originX = -2, so
        // columns start 2 px left of the screen edge.
        int originX = 0 - screenInfo[0][0] % 24;
        int originY = 0 - screenInfo[0][1] % 24;

        // The screen is cleared to a backdrop colour before any tiles are drawn.
        g.setColor(2367520);
        g.fillRect(0, 0, 240, 320);

        if (tiles != null) {
            // screenInfo[0][4..7] give the visible tile range. Converted to pixels it becomes the
            // clip for the layered tile images, one for each dynamicInfo row.
            int tMinX = screenInfo[0][4] * 24 - screenInfo[0][0];
            int tMinY = screenInfo[0][5] * 24 - screenInfo[0][1];
            int tMaxX = screenInfo[0][6] * 24 - screenInfo[0][0];
            int tMaxY = screenInfo[0][7] * 24 - screenInfo[0][1]; 

            g.setClip(tMinX, tMinY, tMaxX - tMinX, tMaxY - tMinY);
            for (int i = 0; i < tiles.length; i++) {
                // The origin is passed back in map coordinates with half the visible area as the
                // radius, so drawTiles centres its test on the middle of the visible tiles.
                drawTiles(tiles[i], screenInfo, g, dynamicInfo[i],
                        tMinX + screenInfo[0][0],
                        tMinY + screenInfo[0][1], tMaxX - tMinX >> 1,
                        tMaxY - tMinY >> 1);
            }
            g.setClip(0, 0, 240, 320);
        }
        // Layer 0 is drawn first and layer 1 over it. tileInfo[l] holds the layer's origin column
        // and row, its width and height, and the tile pixel size. nearTiles is indexed row by row
        // from that origin, and -1 means no tile.
        for (int l = 0; l < 2; l++) {
            for (int column = screenInfo[0][4]; column < screenInfo[0][6]; column++) {
                for (int row = screenInfo[0][5]; row < screenInfo[0][7]; row++) {
                    if ((column >= tileInfo[l][0]) && (row >= tileInfo[l][1])
                            && (column < (tileInfo[l][2] + tileInfo[l][0]))
                            && (row < (tileInfo[l][3] + tileInfo[l][1]))
                            && nearTiles[l][tileInfo[l][2] * (row - tileInfo[l][1]) + (column - tileInfo[l][0])] != -1) {
                        // moveTiles stores 4 bytes per tile: byte 2 is the clip index and byte 3
                        // the transform. A transform of 0 uses tileTransforms[0] directly.
                        if (moveTiles[l][(nearTiles[l][tileInfo[l][2]
                                * (row - tileInfo[l][1]) + (column - tileInfo[l][0])] << 2) + 3] == 0) {
                            // Example of the placement: a scroll x of 50, column 3 and 24 px tiles
                            // give -2 + (3 - 2) * 24 = 22.
                            drawRegionSprite(images, maps[11], mapInfo, moveTiles[l][(nearTiles[l][tileInfo[l][2] * (row - tileInfo[l][1]) + (column - tileInfo[l][0])] << 2) + 2], GameUtil.tileTransforms[0],
                                    originX + (column - screenInfo[0][0] / 24)
                                            * tileInfo[l][4],
                                    originY + (row - screenInfo[0][1] / 24)
                                            * tileInfo[l][5], Graphics.TOP | Graphics.LEFT, g);
                        } else {
                            drawRegionSprite(images, maps[11], mapInfo, moveTiles[l][(nearTiles[l][tileInfo[l][2] * (row - tileInfo[l][1]) + (column - tileInfo[l][0])] << 2) + 2], GameUtil.tileTransforms[moveTiles[l][(nearTiles[l][tileInfo[l][2] * (row - tileInfo[l][1]) + (column - tileInfo[l][0])] << 2) + 3]],
                                    originX + (column - screenInfo[0][0] / 24)
                                            * tileInfo[l][4],
                                    originY + (row - screenInfo[0][1] / 24)
                                            * tileInfo[l][5], Graphics.TOP | Graphics.LEFT, g);
                        }
                    }
                }
            }
        }
        // 重绘记录下的图块，并从记录中移除
        if (rememberedTiles.rowCount != 0) {
            for (int i = 0; i < rememberedTiles.rowCount; i++) {
                // Each remembered entry is a cell index in layer 1's grid. Example: width 10 and
                // origin 0,0 turn index 23 into column 3, row 2. The tile redrawn there comes from
                // layer 0 at a fixed 24 px size.
                int column = GameUtil.readInt(rememberedTiles.rows[i]) % tileInfo[1][2] + tileInfo[1][0];
                int row = GameUtil.readInt(rememberedTiles.rows[i]) / tileInfo[1][2] + tileInfo[1][1];
                // A cell with no layer-0 tile is still removed from the record, but nothing is
                // drawn.
                if (nearTiles[0][tileInfo[0][2] * (row - tileInfo[0][1]) + (column - tileInfo[0][0])] != -1) {
                    drawRegionSprite(images, maps[11], mapInfo, moveTiles[0][(nearTiles[0][tileInfo[0][2] * (row - tileInfo[0][1]) + (column - tileInfo[0][0])] << 2) + 2], GameUtil.tileTransforms[moveTiles[0][(nearTiles[0][tileInfo[0][2] * (row - tileInfo[0][1]) + (column - tileInfo[0][0])] << 2) + 3]],
                            originX + (column - screenInfo[0][0] / 24) * 24,
                            originY + (row - screenInfo[0][1] / 24) * 24, Graphics.TOP | Graphics.LEFT, g);
                }
                // The entry is removed by shifting the rest of the array down one slot and
                // decrementing the count; i steps back so the entry shifted into slot i is drawn.
                System.arraycopy(rememberedTiles.rows, i + 1, rememberedTiles.rows, i, rememberedTiles.rowCount - 1 - i);
                rememberedTiles.rowCount--;
                i--;
            }
        }
    }

    /** 从图集中绘制一个区域。 */
    private static void drawRegionSprite(Image[] images, int[] maps, short[][] rows, int index, int transform, int x, int y, int anchor, Graphics g) {
        // A maps[0] of -1 means a single atlas image, maps[1], with clip rows of {x, y, w, h}.
        // Otherwise clip column 0 picks the entry of maps that names the image, and the region
        // follows in columns 1 to 4.
        if (maps[0] == -1) {
            g.drawRegion(images[maps[1]], rows[index][0], rows[index][1], rows[index][2], rows[index][3], transform, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(images[(maps[rows[index][0]])], rows[index][1], rows[index][2], rows[index][3], rows[index][4], transform, x, y, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Works out which frame of an action to show and moves the actor's countdown on by one. Column
     * 0 of each entry is that frame's duration in ticks. `animCountdown` counts down from the
     * total, and `animTicks` stores the ticks already used. Example: durations {2,3} give a total
     * of 5. With a countdown of 5, 0 ticks are used, so frame 0 shows. With 3, 2 ticks are used
     * and the running sum first exceeds 2 at frame 1.
     */
    private int selectFrame(short[][][] frameCounts, int index, boolean loop, Actor actor) {
        int length = 0;
        try {
            // If the action index is out of range, the error is printed and length stays 0, so no
            // frame time is summed.
            length = frameCounts[index].length;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("action no : " + index);
            System.out.println("action length : " + frameCounts.length);
        }
        int total = 0;
        for (int i = 0; i < length; i++) {
            total += frameCounts[index][i][0];
        }
        // The total duration is cached in `animLength`, so the hold test below can compare
        // against total - 1.
        actor.animLength = (short) total;
        // When `animMode` is 2 and the used ticks have reached total - 1, the countdown is frozen
        // so the last frame stays on screen. Every other case loops.
        if (actor.animMode != 2 || actor.animTicks != actor.animLength - 1) {
            // With loop false the countdown is left alone. drawPlayerUnit relies on this for
            // layers that share timing the first layer has already advanced.
            if (loop) {
                // A countdown above the total is clamped to it, and one that hits 0 or starts at 0
                // or below is reloaded with the total, so it cycles from total down to 1.
                if (actor.animCountdown > total) {
                    actor.animCountdown = (byte) total;
                }
                if (actor.animCountdown > 0) {
                    // The countdown only moves while commandQueue[0] is 0, 12 or 20, or
                    // commandQueue[1] is 0; otherwise the actor stays on its current frame.
                    if (battleScreen.commandQueue[0] == 0 || battleScreen.commandQueue[1] == 0 || battleScreen.commandQueue[0] == 20 || battleScreen.commandQueue[0] == 12) {
                        actor.animCountdown--;
                    }
                    if (actor.animCountdown == 0) {
                        actor.animCountdown = (byte) total;
                    }
                } else {
                    actor.animCountdown = (byte) total;
                }
            }
        } else if (actor.animTicks == 0) {
            // A held actor with 0 used ticks is set to a countdown of 1. That makes the used ticks total -
            // 1, so it shows the last frame.
            actor.animCountdown = 1;
        }
        // ticksUsed is how far the countdown sits below the total. Example: a total of 5 and a
        // countdown of 3 give 2.
        int ticksUsed = GameUtil.abs(actor.animCountdown - total);
        actor.animTicks = (short) ticksUsed;
        int j = 0;
        // The first frame whose running sum of durations reaches ticksUsed + 1 is returned.
        for (int k = 0; k < length; k++) {
            j += frameCounts[index][k][0];
            if (ticksUsed + 1 <= j) {
                ticksUsed = k;
                break;
            }
        }
        return ticksUsed;
    }

    /** 通用精灵系统绘制。 */
    private void drawActor(Image[] images, int[] maps, short[][] clips, short[][][] frames, short[][][] actions, Actor actor, short[][] scroll, boolean loop, Graphics g) {
        // Inactive actors with mode -1 draw nothing, and their timing does not advance.
        if (actor.mode == -1) {
            return;
        }
        int scrollX = 0;
        int scrollY = 0;
        if (scroll == null) {
            scrollX = 0;
            scrollY = 0;
        } else {
            scrollX = scroll[0][0];
            scrollY = scroll[0][1];
        }
        // actions[action][frame][1] names a frame in frames. Each piece of that frame has a clip
        // index, x and y offsets and a pieceTransforms index.
        int frame = selectFrame(actions, actor.action, loop, actor);
        for (int piece = 0; piece < frames[actions[actor.action][frame][1]].length; piece++) {
            // The position is the tile times 24 plus the actor's draw offset, the piece offset and
            // offsetX or offsetY, minus the scroll. Example: tileX 3, drawOffsetX 4, piece x -10,
            // scroll 50 and offset 0 give 72 + 4 - 10 - 50 = 16.
            drawRegionSprite(images, maps, clips, frames[actions[actor.action][frame][1]][piece][0], GameUtil.pieceTransforms[frames[actions[actor.action][frame][1]][piece][3]],
                    actor.tileX * 24
                            + actor.drawOffsetX + frames[actions[actor.action][frame][1]][piece][1] - scrollX + actor.offsetX,
                    actor.tileY * 24
                            + actor.drawOffsetY + frames[actions[actor.action][frame][1]][piece][2] - scrollY + actor.offsetY, Graphics.TOP | Graphics.LEFT, g);
        }
    }

    /**
     * Same frame-timing scheme as selectFrame, but the state lives in `animState`. Its slots are:
     * [0] countdown, [1] ticks used, [2] total, [3] mode, where 2 holds the last frame. With
     * `animState` null, frame 0 is always drawn and no state changes.
     */
    private void drawAnimated(Image[] images, int[] maps, short[][] clips, short[][][] frames, short[][][] actions, int x, int y, int index, short[][] scroll, Graphics g, byte[] animState) {
        int frame = 0;
        int scrollX = 0;
        int scrollY = 0;
        if (scroll == null) {
            scrollX = 0;
            scrollY = 0;
        } else {
            scrollX = scroll[0][0];
            scrollY = scroll[0][1];
        }
        // The timing below follows selectFrame with animState in place of the actor's fields, and
        // the same commandQueue rule gates the countdown.
        if (animState != null) {
            int count = actions[index].length;
            int total = 0;
            for (int o = 0; o < count; o++) {
                total += actions[index][o][0];
            }
            animState[2] = (byte) total;
            // The hold test compares against animState[2] - 1, so animState[2] must be set first, as
            // the line above does.
            if (animState[3] != 2 || animState[1] != animState[2] - 1) {
                if (animState[0] > total) {
                    animState[0] = (byte) total;
                }
                if (animState[0] > 0) {
                    if (battleScreen.commandQueue[0] == 0 || battleScreen.commandQueue[1] == 0 || battleScreen.commandQueue[0] == 20 || battleScreen.commandQueue[0] == 12) {
                        animState[0]--;
                    }
                    if (animState[0] == 0) {
                        animState[0] = (byte) total;
                    }
                } else {
                    animState[0] = (byte) total;
                }
            } else if (animState[1] == 0) {
                animState[0] = 1;
            }
            int ticksUsed = GameUtil.abs(animState[0] - total);
            animState[1] = (byte) ticksUsed;
            int i = 0;
            for (int k = 0; k < count; ++k) {
                i += actions[index][k][0];
                if (ticksUsed + 1 <= i) {
                    ticksUsed = k;
                    break;
                }
            }
            frame = ticksUsed;
        }
        // Pieces are placed at x and y plus their own offsets, minus the scroll.
        for (int j = 0; j < frames[actions[index][frame][1]].length; j++) {
            drawRegionSprite(images, maps, clips, frames[actions[index][frame][1]][j][0], GameUtil.pieceTransforms[frames[actions[index][frame][1]][j][3]], x + frames[actions[index][frame][1]][j][1] - scrollX, y + frames[actions[index][frame][1]][j][2] - scrollY, Graphics.TOP | Graphics.LEFT, g);
        }
    }

    public final void drawReturnPrompt(boolean b) {
        // The prompt is drawn only when b is true.
        if (b) {
            fillScreen(0, g);
            g.setColor(16777215);
            g.drawString("返回游戏", 120, 160, Graphics.TOP | Graphics.HCENTER);
            g.drawString("返回", 209, 303, 0);
        }
    }

    /** 按键事件。 */
    public final void keyPressed(int key) {
        // Key presses and releases are passed unchanged to battleScreen.
        battleScreen.onKeyPressed(key);
    }

    public final void keyReleased(int key) {
        battleScreen.onKeyReleased(key);
    }

    public final void hideNotify() {
        // Hiding the canvas calls battleScreen.tick, and showing it again calls clearSelection.
        battleScreen.tick();
    }

    public final void showNotify() {
        battleScreen.clearSelection();
    }

    public final void drawPurchaseDialog(int state, int arr[], int sendTip, int needSendTip, unnamed.GuiPanel guiPanel) {
        // The panel is drawn first, and the texts are layered over it.
        fillScreen(0, g);
        guiPanel.draw(g, 0, 0);
        // The table is built on every call and divides by needSendTip in each row, so needSendTip
        // must be nonzero even for state 5. The price per message uses integer division. Example:
        // 6 over 3 messages gives 2 per message.
        String[][] texts = {
                { "主角等级已达上限",
                        "永久性开启主角等级上限，最高等级为50！赠送10000金钱！",
                        "资费2元，需发送" + needSendTip + "条短信。",
                        2 / needSendTip + "元/条，不含通信费" },
                { "正版验证。",
                        "沈云龙与吴程程的命运会有什么交集？他能否手刃杀父仇人？永久开启所有游戏后续剧情，关卡，任务。赠送10000金钱！",
                        "资费2元，需发送" + needSendTip + "条短信。",
                        2 / needSendTip + "元/条，不含通信费" },
                { "购买金钱。",
                        "立刻获得100000金钱！",
                        "资费2元，需发送" + needSendTip + "条短信。",
                        2 / needSendTip + "元/条，不含通信费" },
                { "最强装备",
                        "享受战神下凡，天下无敌的快感！立刻获得顶级战神甲，无限期使用，同时解除所有装备的等级限制！",
                        "资费6元，需发送" + needSendTip + "条短信。",
                        6 / needSendTip + "元/条，不含通信费" },
                { "您的机甲已被摧毁。",
                        "原地复活，在两分钟内可以无限使用超级武器！轻松消灭所有难缠的敌人！更能获得10000金钱！",
                        "资费2元，需发送" + needSendTip + "条短信。",
                        2 / needSendTip + "元/条，不含通信费" },
                { "",
                        "确定上传？",
                        "本条短信免费，不含通信费",
                        "需发送1条短信。" }, };
        int sentLine[] = { 20, 222 };
        g.setColor(16777215);
        // State 5 uses a fixed layout. Other states draw only while arr[2] is 0, and the
        // sent-count line also needs arr[3] to equal it, that is, to be 0 as well.
        if (state == 5) {
            drawWrappedText(texts[state][0], 13, 120, 80, 0xffffff, false);
            drawWrappedText(texts[state][1], 13, 120, 160, 0xffffff, false);
            drawWrappedText(texts[state][2], 13, 120, 200, 0xffffff, false);
            drawWrappedText(texts[state][3], 13, 120, 220, 0xffffff, false);
        } else {
            if (arr[2] == 0) {
                drawWrappedText(texts[state][0], 13, 120, 26, 0xffffff, false);
                drawWrappedText(texts[state][1], 13, 120, 50, 0xffffff, false);
                drawWrappedText(texts[state][2], 13, 120, 190, 15316276, false);
                drawWrappedText(texts[state][3], 13, 120, 224, 15316276, false);
                if (arr[2] == arr[3]) {
                    // The sent-count line sits 19 px below sentLine[1], at y 241.
                    g.drawString("已发送" + sendTip + "/" + needSendTip + "条短信。", 120, sentLine[1] + 14 + 5, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        g.setColor(16777215);
        g.drawString("确定", 3, 304, 0);
        g.drawString("返回", 206, 304, 0);
    }

    public final void drawResultDialog(unnamed.GuiPanel guiPanel, int scoreOrBuy) {
        fillScreen(0, g);
        guiPanel.draw(g, 0, 0);
        g.setColor(16777215);
        // A value of 5 shows the score-upload result; any other value shows the purchase result
        // and the auto-save note.
        if (scoreOrBuy == 5) {
            g.drawString("积分上传成功", 120, 140, Graphics.TOP | Graphics.HCENTER);
            g.drawString("返回", 209, 304, 0);
        } else {
            g.drawString("购买成功", 120, 140, Graphics.TOP | Graphics.HCENTER);
            g.drawString("游戏已自动保存！", 120, 160, Graphics.TOP | Graphics.HCENTER);
            g.drawString("返回", 209, 304, 0);
        }
    }

    public final void drawFailDialog(int sendTip, int needSendTip, unnamed.GuiPanel guiPanel) {
        // Shows the number of messages sent against the number needed.
        fillScreen(0, g);
        guiPanel.draw(g, 0, 0);
        g.setColor(16777215);
        g.drawString("购买失败", 120, 140, Graphics.TOP | Graphics.HCENTER);
        g.drawString("已发送" + sendTip + "条短信。", 120, 180, Graphics.TOP | Graphics.HCENTER);
        g.drawString("需发送" + needSendTip + "条短信。", 120, 200, Graphics.TOP | Graphics.HCENTER);
        g.drawString("返回", 207, 304, 0);
    }

    public final void drawSendingDialog(unnamed.GuiPanel guiPanel) {
        fillScreen(0, g);
        guiPanel.draw(g, 0, 0);
        g.setColor(16777215);
        g.drawString("发送中", 120, 160, Graphics.TOP | Graphics.HCENTER);
    }

    public final void openUrl(String url) {
        try {
            // A null url is ignored, and a failing platform request is printed and swallowed.
            if (url != null) {
                gameMidlet.platformRequest(url);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public final void drawCarousel(Image[] tip, int size, int[] arr) {
        int tipY[] = { 0, 250 };
        // animationFrame cycles 0 to 3. The two arrow images move 2 px further apart on frames 2
        // and 3.
        animationFrame++;
        if (animationFrame >= 4) {
            animationFrame = 0;
        }
        // arr[1] is a counter owned by the caller that cycles from 0 to 80.
        arr[1] += 1;
        if (arr[1] > 80) {
            arr[1] = 0;
        }
        // 提示条计时，满后切换到下一页
        if (tipDisplayTimeout < tipDisplayLifetime) {
            // The timer grows by size - 1 per call. Example: a size of 4 adds 3, so the timer
            // reaches 90 after 30 calls and the next call turns the page. A size of 1 never turns
            // it.
            tipDisplayTimeout += size - 1;
        } else if (tipDisplayTimeout >= tipDisplayLifetime) {
            // codeIndex steps through 0 to size - 1, wraps to 0, and the timer then restarts.
            if (battleScreen.codeIndex < (size - 1)) {
                battleScreen.codeIndex++;
            } else if (battleScreen.codeIndex >= (size - 1)) {
                battleScreen.codeIndex = 0;
            }
            tipDisplayTimeout = 0;
        }
        g.setColor(0x00); // 黑色背景
        g.setClip(0, 0, 240, 320);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.setFont(font);
        g.drawImage(tip[battleScreen.codeIndex], (240 - tip[battleScreen.codeIndex].getWidth()) >> 1, 4, 0);
        // Pages 0 to 2 have three caption lines each, 16 px apart, below the page image; any other
        // page gets no caption.
        switch (battleScreen.codeIndex) {
            case 0:
                String g_text[] = { "反恐特警3", "看尽警匪恩怨", "激享火爆枪战" };
                for (int i = 0; i < (g_text.length); i++) {
                    g.drawString(g_text[i], 120, tip[0].getHeight() + 5 + i * 16, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 1:
                String d_text[] = { "神秘的人性宠物", "获得途径各不同", "全新宠物震撼出场！" };
                for (int i = 0; i < (d_text.length); i++) {
                    g.drawString(d_text[i], 120, tip[1].getHeight() + 5 + i * 16, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 2:
                String e_text[] = { "斩妖伏魔录2", "巅峰动作游戏！", "体验无尽爽快！" };
                for (int i = 0; i < (e_text.length); i++) {
                    g.drawString(e_text[i], 120, tip[2].getHeight() + 5 + i * 16, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            default:
                break;
        }
        if (animationFrame < 2) {
            g.drawImage(tip[3], ((240 - battleScreen.headerImage.getWidth()) >> 1) - 27, tipY[1], 0);
            g.drawImage(tip[4], 166, tipY[1], 0);
        } else {
            g.drawImage(tip[3], ((240 - battleScreen.headerImage.getWidth()) >> 1) - 27 - 2, tipY[1], 0);
            g.drawImage(tip[4], 168, tipY[1], 0);
        }
        // Three page dots use gridImages[i][1], and the current page's dot is then drawn over with
        // gridImages[codeIndex][0].
        for (int i = 0; i < 3; i++) {
            g.drawImage(battleScreen.gridImages[i][1], 62 + i * 35, tipY[1] - 5, 0);
        }
        g.drawImage(battleScreen.gridImages[battleScreen.codeIndex][0], 62 + (battleScreen.codeIndex) * 35, tipY[1] - 5, 0);
        g.setColor(14614564); // 进度栏
        // The progress line grows to 108 px as the timer reaches 90. Example: a timer of 45 gives
        // 54 px.
        g.fillRect(67, tipY[1] + 28, tipDisplayTimeout * tipBarWidth / tipDisplayLifetime, 3);
        // The shift binds more loosely than the minus, so this is (240 - width) >> 1, which
        // centres the header.
        g.drawImage((battleScreen.headerImage), 240 - battleScreen.headerImage.getWidth() >> 1, tipY[1] + 25, 0);
        g.setColor(0xffffff);
        // The prompt is wrapped at 12 characters starting at y 150.
        drawWrappedText(promptText, 12, 120, 150, 0xffffff, false);
        g.setFont(font);
        g.setClip(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawString("免费下载", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("退出", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final boolean hasSound() {
        // The sound setting is read from GameMidlet on each call.
        return gameMidlet.getSound();
    }
}
