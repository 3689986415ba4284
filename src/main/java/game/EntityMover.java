/*
 * Moves a 240 x 320 scrolling view whose state sits in rows of a short[][] table, then works out
 * which tile range came into view and must be redrawn; it also checks moves against a list of
 * movement nodes, applies hits and fills free slots in sprite pools. initPositions fills the table
 * with -1 and places the view; moveEntity then saves the old negated scroll, moves the scroll by
 * one of several modes, and derives the visible tiles and the redraw range from it. chooseTarget
 * scans the nodes for overlap in the moving direction and returns the allowed step, and for some
 * target types it calls attack or dealDamage; attack reports numbers through spawnEffect and
 * spawnParticle. The single instance holds pathMode and pathTimer, which are shared by
 * chooseTarget, resetPathMode, tickPathTimer and moveEntity.
 */
package game;

public final class EntityMover {
	/**
	 * Created on the first getInstance call, so pathMode and pathTimer are shared by every caller.
	 */
	private static EntityMover instance = null;
	
	/**
	 * 1 makes moveEntity's scroll modes 0 and 3 nudge the view ahead of an idle actor;
	 * chooseTarget sets 0, which switches that to a small back-and-forth drift; resetPathMode sets
	 * it back to 1.
	 */
	private int pathMode = 1;
	
	/**
	 * moveEntity sets it to 4 when it reaches 0 in pathMode 0, and tickPathTimer counts it down;
	 * its parity picks the drift direction.
	 */
	private int pathTimer = 0;

	/**
	 * Door ids given to the most recent initPositions call, as {doorId, doorDestId}.
	 */
	public static int[] lastCoords = new int[] {0, 0};

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public static synchronized EntityMover getInstance() {
		if (instance == null) {
			instance = new EntityMover();
		}

		return instance;
	}
	
	// Each row: [0..1] scroll position, [2..3] negated scroll position, [4..7] first and last visible tile column and row,
	// [8..9] previous negated scroll position, [10..13] tile range that has to be redrawn.
	public final void moveEntity(int index, Actor element, byte mapWidth, byte mapHeight, short[][] positionData, int frameCount, int moveSpeed, byte doorXPos, byte doorYPos, int scrollMode, int[] scrollDelta, byte[] visibleTiles, short[] scrollTarget, byte[] levelAssets)
    {
        // Keeps the negated scroll from before this frame's move; the redraw step at the end
        // compares it with the new value to find the exposed strip. This works because [2] and [3]
        // are rebuilt from [0] and [1] only after the switch.
        positionData[index][8] = positionData[index][2];
        positionData[index][9] = positionData[index][3];
        
        // Any mode not listed leaves the scroll unchanged, but the tile bounds and redraw range
        // below are still recomputed.
        switch (scrollMode) {
            case 1: {
                int h = 0;
                int v = 0;
                // Eases the view centre (scroll + 120, scroll + 160) toward the point in
                // scrollTarget[0..1] over the frames left in scrollTarget[2]. Example: target x
                // 600, scroll x 300, 3 frames left gives h = (600 - 420) / 3 = 60; then (600 -
                // 480) / 2 = 60 and (600 - 540) / 1 = 60, so the centre lands on 600. Once the
                // count is 0, h and v stay 0 and the view stops.
                if (scrollTarget[2] != 0) {
                    h = (scrollTarget[0] - (positionData[index][0] + 120)) / scrollTarget[2];
                    v = (scrollTarget[1] - (positionData[index][1] + 160)) / scrollTarget[2];
                    scrollTarget[2]--;
                }
                // The scroll is clamped to 0 .. mapWidth * 24 - 240, so with mapWidth 20 the
                // largest x is 240.
                if (!(GameState.lockHorizontal)) {
                    positionData[index][0] += h;
                    if (positionData[index][0] < 0) {
                        positionData[index][0] = 0;
                    } else if (positionData[index][0] + 240 > mapWidth * 24) {
                        positionData[index][0] = (short) (mapWidth * 24 - 240);
                    }
                }
                if (!(GameState.lockVertical)) {
                    positionData[index][1] += v;
                    if (positionData[index][1] < 0) {
                        positionData[index][1] = 0;
                    } else if (positionData[index][1] + 320 > mapHeight * 24) {
                        positionData[index][1] = (short) (mapHeight * 24 - 320);
                    }
                }
                break;
            }

            case 2: {
                // The view moves by moveSpeed in the actor's facing only while the actor, after
                // that step, is more than margin + 160 (vertical) or margin + 120 (horizontal)
                // pixels from the trailing edge of the view.
                int margin = element.stepSize + 4;
                // The view follows the actor's facing (0 up, 1 down, 2 left, 3 right) by moveSpeed.
                byte[] scrollStep = {0, (byte) element.direction, (byte) moveSpeed};
                if (scrollStep[1] == 0) {
                    // Compares the gap between the actor's position after the step and the bottom
                    // of the view; if it is larger than the threshold, the actor is in the upper
                    // part and the view scrolls up, stopping at 0.
                    if (positionData[index][1] + 320 - (element.tileY * 24 + element.offsetY - scrollStep[2]) > margin + 160) {
                        if (positionData[index][1] - scrollStep[2] > 0) {
                            positionData[index][1] -= scrollStep[2];
                        } else {
                            positionData[index][1] = 0;
                        }
                    }
                } else if (scrollStep[1] == 1 && element.tileY * 24 + element.offsetY + scrollStep[2] - positionData[index][1] > margin + 160) {
                    if (positionData[index][1] + 320 + scrollStep[2] < mapHeight * 24) {
                        positionData[index][1] += scrollStep[2];
                    } else {
                        positionData[index][1] += mapHeight * 24 - (positionData[index][1] + 320);
                    }
                }

                if (scrollStep[1] == 2) {
                    // Same tests on the x axis with a 240-wide view and a 120-pixel threshold.
                    if (positionData[index][0] + 240 - (element.tileX * 24 + element.offsetX - scrollStep[2]) > margin + 120) {
                        if (positionData[index][0] - scrollStep[2] > 0) {
                            positionData[index][0] -= scrollStep[2];
                        } else {
                            positionData[index][0] = 0;
                        }
                    }
                } else if (scrollStep[1] == 3 && element.tileX * 24 + element.offsetX + scrollStep[2] - positionData[index][0] > margin + 120) {
                    if (positionData[index][0] + 240 + scrollStep[2] < mapWidth * 24) {
                        positionData[index][0] += scrollStep[2];
                    } else {
                        positionData[index][0] += mapWidth * 24 - (positionData[index][0] + 240);
                    }
                }
                break;
            }

            case 0:
            case 3: {
                // In these modes scrollDelta holds per-direction amounts: [0] up, [1] down, [2]
                // left, [3] right. Mode 3 enlarges the dead zone by stepSize + 80, so the actor
                // can move further before the view follows.
                int extraMargin = 0;
                if (scrollMode == 3) {
                    extraMargin = element.stepSize + 80;
                }

                // The divisor sets how far the actor can go toward the leading edge: 320 / 3 = 106
                // or 240 / 3 = 80 pixels, or 160 and 120 when viewMode is 1 or 2.
                int divisor = 3;
                if (GameState.viewMode == 1 || GameState.viewMode == 2) {
                    divisor = 2;
                }

                if (!(GameState.lockVertical)) {
                    int ahead;
                    // ahead is how far the gap from the actor, after moving up by scrollDelta[0],
                    // to the bottom of the view exceeds the dead zone. Example: scroll 100, actor
                    // y 200, delta 4, divisor 3, no extra margin: 100 + 320 - 196 - 106 = 118, so
                    // the view scrolls up.
                    if (((ahead = positionData[index][1] + 320 - (element.tileY * 24 + element.offsetY - scrollDelta[0]) - (320 / divisor + extraMargin)) > 0) && (scrollDelta[0] >= 0)) {
                        if (positionData[index][1] - scrollDelta[0] > 0) {
                            // Catch-up rule: when the actor is more than twice the delta past the
                            // dead zone, the view moves 1.5 times the delta. In the example above
                            // 118 > 8, so the scroll drops by 4 * 3 / 2 = 6.
                            if (ahead > scrollDelta[0] << 1) {
                                positionData[index][1] -= scrollDelta[0] * 3 / 2;
                            } else {
                                positionData[index][1] -= scrollDelta[0];
                            }
                        } else {
                            positionData[index][1] = 0;
                        }
                    }

                    int behind;
                    // The downward test measures from the top of the view and uses a fixed 160
                    // plus extraMargin, whatever the divisor.
                    if (((behind = element.getPixelY() + scrollDelta[1] - positionData[index][1] - (extraMargin + 160)) > 0) && (scrollDelta[1] >= 0)) {
                        if (positionData[index][1] + 320 + scrollDelta[1] < mapHeight * 24) {
                            if (behind > scrollDelta[1] << 1) {
                                positionData[index][1] += scrollDelta[1] * 3 / 2;
                            } else {
                                positionData[index][1] += scrollDelta[1];
                            }
                        } else {
                            // Near the map bottom the view takes only the remaining pixels, so its
                            // bottom lines up with mapHeight * 24.
                            positionData[index][1] += mapHeight * 24 - (positionData[index][1] + 320);
                        }
                    }
                }

                if (!(GameState.lockHorizontal)) {
                    int ahead;
                    if (((ahead = positionData[index][0] + 240 - (element.tileX * 24 + element.offsetX - scrollDelta[2]) - (240 / divisor + extraMargin)) > 0) && (scrollDelta[2] >= 0)) {
                        if (positionData[index][0] - scrollDelta[2] > 0) {
                            if (ahead > scrollDelta[2] << 1) {
                                positionData[index][0] -= scrollDelta[2] * 3 / 2;
                            } else {
                                positionData[index][0] -= scrollDelta[2];
                            }
                        } else {
                            positionData[index][0] = 0;
                        }
                    }

                    int behind;
                    // The rightward test measures the actor's position, after the step, from the
                    // left edge of the view against 240 / divisor plus extraMargin.
                    if (((behind = element.tileX * 24 + element.offsetX + scrollDelta[3] - positionData[index][0] - (240 / divisor + extraMargin)) > 0) && (scrollDelta[3] >= 0)) {
                        if (positionData[index][0] + 240 + scrollDelta[3] < mapWidth * 24) {
                            if (behind > scrollDelta[3] << 1) {
                                positionData[index][0] += scrollDelta[3] * 3 / 2;
                            } else {
                                positionData[index][0] += scrollDelta[3];
                            }
                        } else {
                            positionData[index][0] += mapWidth * 24 - (positionData[index][0] + 240);
                        }
                    }

                }

                // Runs only when every scrollDelta entry is 0 and the actor has a facing, that is,
                // when nothing pushed the view this frame.
                if ((pathMode == 1) && (element.direction != -1) && (scrollDelta[0] == 0) && (scrollDelta[1] == 0) && (scrollDelta[2] == 0) && (scrollDelta[3] == 0)) {
                    // Rows are indexed by facing (0 up, 1 down, 2 left, 3 right) and shift the
                    // view 10 pixels that way.
                    int[][] nudge = new int[][]{{0, -10}, {0, 10}, {-10, 0}, {10, 0}};

                    // The nudge is applied only if the new scroll stays strictly inside 0 ..
                    // mapWidth * 24 - 240 and the actor's tile stays at least 48 pixels inside
                    // both edges of the view.
                    if (((positionData[index][0] + nudge[element.direction][0]) > 0) && (positionData[index][0] + nudge[element.direction][0] < mapWidth * 24 - 240) && (positionData[index][0] < element.tileX * 24 + element.offsetX - 48) && (positionData[index][0] > (element.tileX + 1) * 24 + element.offsetX - 240 + 48) && !GameState.lockHorizontal) {
                        positionData[index][0] += nudge[element.direction][0];
                    }

                    if (((positionData[index][1] + nudge[element.direction][1]) > 0) && (positionData[index][1] + nudge[element.direction][1] < mapHeight * 24 - 320) && (positionData[index][1] < element.tileY * 24 + element.offsetY - 48) && (positionData[index][1] > (element.tileY + 1) * 24 + element.offsetY - 320 + 48) && !GameState.lockVertical) {
                        positionData[index][1] += nudge[element.direction][1];
                    }

                } else if ((pathMode == 0) && (element.direction != -1) && (scrollDelta[0] == 0) && (scrollDelta[1] == 0) && (scrollDelta[2] == 0) && (scrollDelta[3] == 0)) {
                    // The first idle frame only arms the timer at 4; the next frames, while
                    // tickPathTimer counts it down, move the scroll in row 0 by one pixel.
                    if (pathTimer == 0) {
                        pathTimer = 4;
                    } else {
                        int direction = element.direction;
                        int timer = pathTimer;
                        int[][] drift = new int[][]{{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
                        int driftIndex;

                        // alternate the drift direction on every timer step
                        if (timer % 2 == 0) {
                            if (direction <= 1) {
                                driftIndex = 0;
                            } else {
                                driftIndex = 2;
                            }
                        } else if (direction <= 1) {
                            driftIndex = 1;
                        } else {
                            driftIndex = 3;
                        }

                        positionData[0][0] += drift[driftIndex][0];
                        positionData[0][1] += drift[driftIndex][1];
                    }
                }
                break;
            }

            // scrollTarget[0] is a direction (0 up, 1 down, 2 left, 3 right), [1] a per-frame
            // speed and [2] the frames left. Example: {3, 8, 5} scrolls right 8 pixels a frame for
            // 5 frames, 40 in all. Unlike mode 1 it ignores the axis locks, but it still clamps
            // both axes to the map.
            case 4: {
                int h = 0;
                int v = 0;
                if (scrollTarget[2] != 0) {
                    switch (scrollTarget[0]) {
                        case 0:
                            v = -scrollTarget[1];
                            break;
                        case 1:
                            v = scrollTarget[1];
                            break;
                        case 2:
                            h = -scrollTarget[1];
                            break;
                        case 3:
                            h = scrollTarget[1];
                            break;
                        default:
                            break;
                    }
                    scrollTarget[2]--;
                }
                positionData[index][0] += h;
                positionData[index][1] += v;
                if (positionData[index][0] < 0) {
                    positionData[index][0] = 0;
                } else if (positionData[index][0] + 240 > mapWidth * 24) {
                    positionData[index][0] = (short) (mapWidth * 24 - 240);
                }
                if (positionData[index][1] < 0) {
                    positionData[index][1] = 0;
                } else if (positionData[index][1] + 320 > mapHeight * 24) {
                    positionData[index][1] = (short) (mapHeight * 24 - 320);
                }
                break;
            }

            default:
                break;
        }

        short[] previousTiles = new short[4];
        previousTiles[0] = positionData[index][4];
        previousTiles[1] = positionData[index][5];
        previousTiles[2] = positionData[index][6];
        previousTiles[3] = positionData[index][7];

        // Every mode above changes only [0] and [1]; the negated copies used for drawing are
        // always rebuilt here from them.
        positionData[index][2] = (short) -positionData[index][0];
        positionData[index][3] = (short) -positionData[index][1];
        // First visible column and row are the scroll divided by the 24-pixel tile size, floored
        // at 0.
        positionData[index][4] = (short) (positionData[index][0] / 24 < 0 ? 0 : positionData[index][0] / 24);
        positionData[index][5] = (short) (positionData[index][1] / 24 < 0 ? 0 : positionData[index][1] / 24);
        // End column, one past the last visible column: the full tiles, plus one for a partly
        // shown left tile, plus the tiles that fill the rest of the 240 width, plus one for a
        // partial right tile. Example: scroll 30 gives 1 + 1 + (240 - 18) / 24 = 9 + 1 = 12,
        // covering columns 1 to 11 (pixels 30 to 269); scroll 0 gives 10. The result is capped at
        // visibleTiles[0].
        positionData[index][6] = (short) (positionData[index][0] / 24 + (positionData[index][0] % 24 == 0 ? 0 : 1)
                + (240 - (positionData[index][0] % 24 == 0 ? 0 : 24 - positionData[index][0] % 24)) / 24
                + ((240 - (positionData[index][0] % 24 == 0 ? 0 : 24 - positionData[index][0] % 24)) % 24 == 0 ? 0 : 1));
        positionData[index][6] = (short) (positionData[index][6] > visibleTiles[0] ? visibleTiles[0] : (int) positionData[index][6]);
        // Same for rows with the 320 height: scroll 0 gives 13 + 1 = 14, covering rows 0 to 13;
        // capped at visibleTiles[1].
        positionData[index][7] = (short) (positionData[index][1] / 24 + (positionData[index][1] % 24 == 0 ? 0 : 1)
                + (320 - (positionData[index][1] % 24 == 0 ? 0 : 24 - positionData[index][1] % 24)) / 24
                + ((320 - (positionData[index][1] % 24 == 0 ? 0 : 24 - positionData[index][1] % 24)) % 24 == 0 ? 0 : 1));
        positionData[index][7] = (short) (positionData[index][7] > visibleTiles[1] ? visibleTiles[1] : (int) positionData[index][7]);

        // The whole visible range is redrawn when the redraw fields are still -1 from
        // initPositions, or when the view moved on both axes at once.
        if ((positionData[index][10] == -1 && positionData[index][11] == -1 && positionData[index][12] == -1 && positionData[index][13] == -1)
                | (positionData[index][2] != positionData[index][8] && positionData[index][3] != positionData[index][9])) {
            positionData[index][10] = positionData[index][4];
            positionData[index][11] = positionData[index][5];
            positionData[index][12] = positionData[index][6];
            positionData[index][13] = positionData[index][7];
            return;
        }

        // When only one axis moved, just the strip that came into view is redrawn; the other axis
        // keeps its full visible range.
        if ((positionData[index][2] != positionData[index][8]) | (positionData[index][3] != positionData[index][9])) {
            if (positionData[index][2] != positionData[index][8]) {
                // A larger negated x means the view moved left, so the columns run from the new
                // first column to the old first column rounded up. Example: scroll 48 to 40 gives
                // columns 1 to 2 (end exclusive), i.e. column 1, which holds the new pixels 40 to
                // 47.
                if (positionData[index][2] > positionData[index][8]) {
                    positionData[index][10] = positionData[index][4];
                    positionData[index][12] = (short) GameUtil.min(-positionData[index][8] % 24 == 0 ? -positionData[index][8] / 24 : -positionData[index][8] / 24 + 1, positionData[index][6]);
                } else {
                    // Moving right exposes columns from the old right edge onward. Example: scroll
                    // 40 to 48 starts at (40 + 240) / 24 = 11 and ends at 12, i.e. column 11,
                    // which holds the new pixels 280 to 287.
                    positionData[index][10] = (short) GameUtil.max((-positionData[index][8] + 240) / 24, positionData[index][4]);
                    positionData[index][12] = positionData[index][6];
                }
                positionData[index][11] = positionData[index][5];
                positionData[index][13] = positionData[index][7];
                return;
            }

            if (positionData[index][3] != positionData[index][9]) {
                // Rows follow the same rules with the 320 height: up exposes rows from the new
                // first row to the old one rounded up, down exposes rows from (old scroll + 320) /
                // 24.
                if (positionData[index][3] > positionData[index][9]) {
                    positionData[index][11] = positionData[index][5];
                    positionData[index][13] = (short) GameUtil.min(-positionData[index][9] % 24 == 0 ? -positionData[index][9] / 24 : -positionData[index][9] / 24 + 1, positionData[index][7]);
                } else {
                    positionData[index][11] = (short) GameUtil.max((-positionData[index][9] + 320) / 24, positionData[index][5]);
                    positionData[index][13] = positionData[index][7];
                }
                positionData[index][10] = positionData[index][4];
                positionData[index][12] = positionData[index][6];
                return;
            }
        } else {
            // No movement leaves an all-zero range; zero is not -1, so the next frame does not
            // fall into the full-redraw case.
            positionData[index][13] = 0;
            positionData[index][12] = 0;
            positionData[index][11] = 0;
            positionData[index][10] = 0;
        }

    }
	
	/**
	 * Counts pathTimer down by one and never below 0, which moveEntity's drift uses both as its
	 * step parity and as its rearm signal.
	 */
	public final void tickPathTimer() {
        if (pathTimer > 0) {
            pathTimer--;

        } else {
            pathTimer = 0;
        }
    }
	
	
	/**
	 * An even level pushes row 0's y up by offsets[level / 2] and x down by 3; an odd level does
	 * the opposite. Example: level 5 gives step 2, so y -= 5 and x += 3. Level 0 or below does
	 * nothing, and the level must stay at most 11 so that step indexes offsets.
	 */
	public static void applyKnockback(int knockbackLevel, short[][] target) {
        int[] offsets = new int[]{0, 3, 5, 7, 9, 11};
        int step = knockbackLevel / 2;
        if ((knockbackLevel) > 0) {
            if (knockbackLevel % 2 == 0) {
                target[0][1] += offsets[step];
                target[0][0] -= 3;

            } else {
                target[0][1] -= offsets[step];
                target[0][0] += 3;
            }

        }

    }

    /**
     * Every field becomes -1, which moveEntity takes as a request to redraw the whole visible
     * range, then the scroll is placed for the starting actor. For door 5 the view is centred on
     * the actor's pixel position, using half its boundRight, and floored at 0 only.
     */
    public static void initPositions(int sceneID, int doorId, int doorDestId, Actor startingElement, short[][] positionData, byte[] mapSize, short[] startingPosition)
    {
        lastCoords[0] = doorId;
        lastCoords[1] = doorDestId;

        //initialize all to -1
        for (int row = 0; row < positionData.length; row++) {
            for (int column = 0; column < positionData[row].length; column++) {
                positionData[row][column] = -1;
            }
        }

        if (doorId == 5) {
            positionData[0][0] = (short)(startingElement.getPixelX() + startingElement.boundRight / 2 - 120);
            positionData[0][1] = (short)(startingElement.getPixelY() - 160);
            positionData[0][0] = positionData[0][0] < 0 ? 0 : positionData[0][0];
            positionData[0][1] = positionData[0][1] < 0 ? 0 : positionData[0][1];
            
            positionData[0][2] = (short) -positionData[0][0];
            positionData[0][3] = (short) -positionData[0][1];
            return;
        }
           
        // When the actor has a negative pixel position, the view is centred on the middle of the
        // map in GameState.mapSize (12 is half of a 24-pixel tile).
        if (startingElement.getPixelX() < 0 || startingElement.getPixelY() < 0) {
            positionData[0][0] = (short) (GameState.mapSize[0] * 12 - 120);
            positionData[0][1] = (short) (GameState.mapSize[1] * 12 - 160);
            positionData[0][2] = (short) -positionData[0][0];
            positionData[0][3] = (short) -positionData[0][1];

            return;
        }

        // Otherwise the actor's tile is placed at the view centre (120, 160) before the locks and
        // edge clamps below.
        positionData[0][0] = (short) (startingElement.tileX * 24 - 120);
        positionData[0][1] = (short) (startingElement.tileY * 24 - 160);
        positionData[0][2] = (short) -positionData[0][0];
        positionData[0][3] = (short) -positionData[0][1];

        // A vertical lock fixes the view at three fifths of the scroll range; example: 30 rows
        // gives (720 - 320) / 5 * 3 = 240. Without the lock the view is pinned to the top when the
        // actor is within 160 pixels of it.
        if (GameState.lockVertical) {
            positionData[0][1] = (short) ((GameState.mapSize[1] * 24 - 320) / 5 * 3);
            positionData[0][3] = (short) -positionData[0][1];

        } else {
            if ((startingElement.tileY * 24 < 160)) {
                positionData[0][1] = 0;
                positionData[0][3] = 0;
            }

            // When the actor is within 160 pixels of the map bottom, the view bottom is pinned to
            // the map bottom; this test uses the mapSize parameter, not GameState.mapSize.
            if (mapSize[1] * 24 - startingElement.tileY * 24 < 160) {
                positionData[0][1] = (short) (mapSize[1] * 24 - 320);
                positionData[0][3] = (short) -positionData[0][1];
            }

        }
        
        // A horizontal lock centres the view across the map width; otherwise the same top and
        // bottom style pinning applies to the left and right edges with 120 pixels.
        if (GameState.lockHorizontal) {
            positionData[0][0] = (short) ((GameState.mapSize[0] * 24 - 240) / 2);
            positionData[0][2] = (short) -positionData[0][0];

        } else {
            if ((startingElement.tileX * 24 < 120)) {
                positionData[0][0] = 0;
                positionData[0][2] = 0;
            }
            
            if ((mapSize[0] * 24 - startingElement.tileX * 24 < 120)) {
                positionData[0][0] = (short) (mapSize[0] * 24 - 240);
                positionData[0][2] = (short) -positionData[0][0];
            }
        }
        

    }


    /**
     * Returns the allowed movement in result[direction] (the other three entries stay 0) and a
     * blocked flag in result[4]: 1 when a node stopped the move, 0 when the full step is allowed.
     */
    public final int[] chooseTarget(Actor[] actor, int actorId, int targetType, int step, int direction, int[][] movementNode, Hero[] heroData, Flyer[] enemyData, Boss[] bossData, AnimatedSprite[] obstructionData, AnimatedSprite[] overheadData, short[][] positionData, byte[][] mapHeader, byte[] mapSize, Sprite[] numberData)
    {
        int[] result = new int[]{0, 0, 0, 0, 1};

        // An actor with no width and height, or target type 26, skips all checks and gets the full
        // step unblocked.
        if (actor[actorId].boundLeft == 0 && actor[actorId].boundTop == 0 || targetType == 26) {
            result[direction] = step;
            result[4] = 0;
            return result;
        }

        // Maps a node's kind, movementNode[node][0], to the type code compared with targetType and
        // a shot's ownerType; kind 0 is 4, 1 is 23, 2 is 3, 3 is 9, 4 is 2, 5 is 5, 6 is 26 and 7
        // is 6.
        int[] nodeTypes = new int[]{4, 23, 3, 9, 2, 5, 26, 6};

        boolean attacking = false;
        short targetWidth = 0;
        short targetHeight = 0;
        int yAdjust = 0;
        // Only the absolute values are used, to stretch the test box along the moving axis.
        int[][] offsets = new int[][]{{0, -step}, {0, step}, {-step, 0}, {step, 0}};
        // Only gaps below 100 pixels and not below -12 (a small overlap) can be chosen; the
        // smallest gap wins.
        int bestDistance = 100;
        int bestIndex = -1;

        if (targetType == 2) {
            attacking = true;
        }

        for (int node = 0; node < movementNode.length; node++) {
            // For a shot (targetType 2) a node is skipped when it is on the shooter's side (owners
            // 4 and 23 ignore types 4, 23 and 26; owner 3 ignores 3; owner 5 ignores 5), when a
            // hero, enemy or boss has flags[20] set, when it is type 2, or when it is the shooter
            // itself. Other movers skip types 2, 9 and 26 and themselves.
            if (attacking
                    ? (((Bullet2) actor[actorId]).ownerType != 4 || nodeTypes[movementNode[node][0]] != 4 && nodeTypes[movementNode[node][0]] != 23 && nodeTypes[movementNode[node][0]] != 26)
                    && (((Bullet2) actor[actorId]).ownerType != 23 || nodeTypes[movementNode[node][0]] != 4 && nodeTypes[movementNode[node][0]] != 23 && nodeTypes[movementNode[node][0]] != 26)
                    && (((Bullet2) actor[actorId]).ownerType != 3 || nodeTypes[movementNode[node][0]] != 3)
                    && (((Bullet2) actor[actorId]).ownerType != 5 || nodeTypes[movementNode[node][0]] != 5)
                    && (nodeTypes[movementNode[node][0]] != 4 || heroData[movementNode[node][1]].flags[20] == 0)
                    && (nodeTypes[movementNode[node][0]] != 3 || enemyData[movementNode[node][1]].flags[20] == 0)
                    && (nodeTypes[movementNode[node][0]] != 5 || bossData[movementNode[node][1]].flags[20] == 0)
                    && nodeTypes[movementNode[node][0]] != 2
                    && (targetType != nodeTypes[movementNode[node][0]] || actorId != movementNode[node][1])
                    : nodeTypes[movementNode[node][0]] != 2 && nodeTypes[movementNode[node][0]] != 9 && nodeTypes[movementNode[node][0]] != 26
                    && (targetType != nodeTypes[movementNode[node][0]] || targetType == nodeTypes[movementNode[node][0]] && actorId != movementNode[node][1])) {

                // Only kind 5 keeps an offset, and only the shot branch sets it, to -50, which
                // lifts a boss's box 50 pixels.
                if (movementNode[node][0] != 5) {
                    yAdjust = 0;
                }

                // Shots use boundRight and boundBottom for heroes and enemies and a 24 x 48 box
                // for kind 1; other movers use boundLeft and boundTop and a 24 x 24 box.
                if (targetType == 2) {
                    switch (movementNode[node][0]) {
                        case 0:
                            targetWidth = heroData[movementNode[node][1]].boundRight;
                            targetHeight = heroData[movementNode[node][1]].boundBottom;
                            break;
                        case 1:
                            targetWidth = 24;
                            targetHeight = 48;
                            break;
                        case 2:
                            targetWidth = enemyData[movementNode[node][1]].boundRight;
                            targetHeight = enemyData[movementNode[node][1]].boundBottom;
                            break;
                        case 3:
                            targetWidth = obstructionData[movementNode[node][1]].boundLeft;
                            targetHeight = obstructionData[movementNode[node][1]].boundTop;
                            break;
                        case 5:
                            targetWidth = bossData[movementNode[node][1]].boundLeft;
                            targetHeight = bossData[movementNode[node][1]].boundTop;
                            yAdjust = -50;
                            break;
                        case 7:
                            targetWidth = overheadData[movementNode[node][1]].boundLeft;
                            targetHeight = overheadData[movementNode[node][1]].boundTop;
                            break;
                        default:
                            break;
                    }

                } else {
                    switch (movementNode[node][0]) {
                        case 0:
                            targetWidth = heroData[movementNode[node][1]].boundLeft;
                            targetHeight = heroData[movementNode[node][1]].boundTop;
                            break;
                        case 1:
                            targetWidth = 24;
                            targetHeight = 24;
                            break;
                        case 2:
                            targetWidth = enemyData[movementNode[node][1]].boundLeft;
                            targetHeight = enemyData[movementNode[node][1]].boundTop;
                            break;
                        case 3:
                            targetWidth = obstructionData[movementNode[node][1]].boundLeft;
                            targetHeight = obstructionData[movementNode[node][1]].boundTop;
                            break;
                        case 5:
                            targetWidth = bossData[movementNode[node][1]].boundLeft;
                            targetHeight = bossData[movementNode[node][1]].boundTop;
                            break;
                        case 7:
                            targetWidth = overheadData[movementNode[node][1]].boundLeft;
                            targetHeight = overheadData[movementNode[node][1]].boundTop;
                            break;
                        default:
                            break;
                    }
                }

                int checkX = 0;
                int checkY = 0;

                // The test box top is the pixel y minus boundTop plus 24; moving up or left it
                // starts step pixels earlier, and in every direction it is step pixels longer on
                // the moving axis. Example: left with step 4 starts at x - 4 with width boundLeft
                // + 4.
                switch (direction) {
                    case 0:
                        checkX = actor[actorId].getPixelX();
                        checkY = actor[actorId].getPixelY() - actor[actorId].boundTop - GameUtil.abs(offsets[direction][1]) + 24;
                        break;
                    case 1:
                        checkX = actor[actorId].getPixelX();
                        checkY = actor[actorId].getPixelY() - actor[actorId].boundTop + 24;
                        break;
                    case 2:
                        checkX = actor[actorId].getPixelX() - GameUtil.abs(offsets[direction][0]);
                        checkY = actor[actorId].getPixelY() - actor[actorId].boundTop + 24;
                        break;
                    case 3:
                        checkX = actor[actorId].getPixelX();
                        checkY = actor[actorId].getPixelY() - actor[actorId].boundTop + 24;
                        break;
                    default:
                        break;
                }

                // The node box has its bottom edge at movementNode[node][3] + yAdjust and its left
                // edge at movementNode[node][2].
                if (GameUtil.rectsIntersect(checkX, checkY, actor[actorId].boundLeft + GameUtil.abs(offsets[direction][0]), actor[actorId].boundTop + GameUtil.abs(offsets[direction][1]), movementNode[node][2], movementNode[node][3] + yAdjust - targetHeight, targetWidth, targetHeight)) {
                    // A shot stops at any overlapping node with gap 0, and when several overlap,
                    // the last one in the list is used.
                    if (targetType == 2) {
                        bestDistance = 0;
                        bestIndex = node;
                    } else {
                        switch (direction) {
                            case 0: {
                                // Each gap is measured from the mover's leading edge to the node's
                                // near edge in the moving direction.
                                int distance = actor[actorId].getPixelY() - actor[actorId].boundTop + 24 - (movementNode[node][3] + yAdjust);
                                if (distance < bestDistance && distance >= -12) {
                                    bestDistance = distance;
                                    bestIndex = node;
                                }
                                break;
                            }
                            case 1: {
                                int distance = movementNode[node][3] + yAdjust - targetHeight - (actor[actorId].getPixelY() + 24);
                                if (distance < bestDistance && distance >= -12) {
                                    bestDistance = distance;
                                    bestIndex = node;
                                }
                                break;
                            }
                            case 2: {
                                int distance = actor[actorId].getPixelX() - (movementNode[node][2] + targetWidth);
                                if (distance < bestDistance && distance >= -12) {
                                    bestDistance = distance;
                                    bestIndex = node;
                                }
                                break;
                            }
                            case 3: {
                                int distance = movementNode[node][2] - (actor[actorId].getPixelX() + actor[actorId].boundLeft);
                                if (distance < bestDistance && distance >= -12) {
                                    bestDistance = distance;
                                    bestIndex = node;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }

        if (bestIndex != -1) {
            result[direction] = bestDistance;
            if (targetType == 2) {
                // A shot with ammo left reports its sprite size as the movement instead of the
                // gap.
                if (((Bullet2) actor[actorId]).ammo != 0) {
                    result[direction] = ((Bullet2) actor[actorId]).stepSize;
                }

                // Heroes are hit as category 4, enemies as 3 and bosses as 5, with the shot's
                // clipX as power and heroData[0].facing as push direction; kind 7 objects go to
                // dealDamage.
                switch (movementNode[bestIndex][0]) {
                    case 0:
                        attack(numberData, heroData[movementNode[bestIndex][1]], heroData[0].facing, obstructionData, ((Bullet2) actor[actorId]).clipX, (byte) 4, ((Bullet2) actor[actorId]).type, actor[actorId].getPixelX(), actor[actorId].getPixelY());
                        break;
                    case 2:
                        attack(numberData, enemyData[movementNode[bestIndex][1]], heroData[0].facing, obstructionData, ((Bullet2) actor[actorId]).clipX, (byte) 3, ((Bullet2) actor[actorId]).type, actor[actorId].getPixelX(), actor[actorId].getPixelY());
                        break;
                    case 5:
                        attack(numberData, bossData[movementNode[bestIndex][1]], heroData[0].facing, obstructionData, ((Bullet2) actor[actorId]).clipX, (byte) 5, ((Bullet2) actor[actorId]).type, actor[actorId].getPixelX(), actor[actorId].getPixelY());
                        break;
                    case 7:
                        dealDamage(actor, actorId, overheadData, movementNode[bestIndex][1]);
                        break;
                    default:
                        break;
                }

            } else if (targetType == 4) {
                if (movementNode[bestIndex][0] == 2) {
                    pathMode = 0;
                }
            } else if (targetType != 23 && targetType != 3 && targetType == 5 && movementNode[bestIndex][0] == 0) {
                attack(numberData, heroData[movementNode[bestIndex][1]], heroData[0].facing, obstructionData, 100, (byte) 4, -2, heroData[movementNode[bestIndex][1]].getPixelX(), heroData[movementNode[bestIndex][1]].getPixelY());
            }

        } else {
            // Nothing in range: the full step is returned and result[4] is cleared.
            result[direction] = step;
            result[4] = 0;
        }

        return result;

    }
	
	/**
	 * The argument is not read; any call switches moveEntity back to the 10-pixel nudge path.
	 */
	public final void resetPathMode(int targetActorId) {
        pathMode = 1;

    }

    public final void attack(Sprite[] numberData, Actor target, int pushDirection, AnimatedSprite[] obstructionData, int power, byte category, int hitType, int xInPixels, int yInPixels)
    {
        // Heroes take a hit only when flags[7] equals flags[17] and timer is -1. Damage is power
        // minus getDefenseTotal, or 10 when that is 0 or less; example: power 50 against defence
        // 60 gives 10.
        if (category == 4) {
            if ((target.flags[7] == target.flags[17]) && (target.timer == -1)) {
                int damage = power - ((Hero) target).getDefenseTotal();
                if (damage <= 0) {
                    damage = 10;
                }

                target.hitPoints -= damage;
                
                spawnEffect(numberData, 4, damage, false, xInPixels, yInPixels);
                
                // Zeroing flags[7] makes the gate above fail on later hits until flags[7] again
                // equals flags[17], unless flags[17] is 0.
                target.flags[6] = 0;
                target.flags[7] = 0;
                return;
            }

        } else {
            // Enemies: hit type -2 passes a critChance of 0, and other hit types pass 2; hit types
            // 0, 1 and 3 also set flags[7] to 3, 8 or 5 below flags[17].
            if (category == 3) {
                int critChance;
                if (hitType != -1) {
                    if (hitType == -2) {
                        critChance = 0;
                    } else {
                        if (hitType == 0) {
                            target.flags[7] = (short) (target.flags[17] - 3);
                        } else if (hitType == 1) {
                            target.flags[7] = (short) (target.flags[17] - 8);
                        } else if (hitType == 3) {
                            target.flags[7] = (short) (target.flags[17] - 5);
                        }

                        critChance = 2;
                    }
                } else {
                    critChance = 2;
                }

                // Damage is reduced to 1 only when kind is 1 or 7 and flags[5] is set.
                if (target.kind != 1 && target.kind != 7 || target.flags[5] == 0) {
                    // The target's clipY is taken from the power here, as a defence value; a
                    // result of 0 or less becomes 10.
                    int baseDamage = power - target.clipY;
                    if (baseDamage <= 0) {
                        baseDamage = 10;
                    }

                    // This adds 10% to the base and then subtracts
                    // GameUtil.randomInt(hitPoints, base / 5). For example, a base of 100 gives
                    // 110 minus that draw.
                    int damage = baseDamage + baseDamage / 10 - GameUtil.randomInt(target.hitPoints, baseDamage / 5);

                    // a critical hit doubles the damage
                    if (GameUtil.randomInt(target.hitPoints, critChance) == 0) {
                        damage <<= 1;
                        spawnEffect(numberData, 3, damage, true, xInPixels, yInPixels);
                    } else {
                        spawnEffect(numberData, 3, damage, false, xInPixels, yInPixels);
                    }

                    target.hitPoints -= damage;
                } else {
                    // The reduced branch takes exactly one hit point and shows 1, with the
                    // critical flag still drawn from randomInt.
                    target.hitPoints--;
                    if (GameUtil.randomInt(target.hitPoints, critChance) == 0) {
                        spawnEffect(numberData, 3, 1, true, xInPixels, yInPixels);
                    } else {
                        spawnEffect(numberData, 3, 1, false, xInPixels, yInPixels);
                    }
                }

                // Hit type -3 skips both the flags[6] reset and the push. When goalX is 3, only
                // hit types 1 and -1 clear flags[6].
                if (hitType != -3) {
                    if (target.goalX == 3) {
                        if ((hitType == 1) || (hitType == -1)) {
                            target.flags[6] = 0;
                        }
                    } else {
                        target.flags[6] = 0;
                    }

                    // Mode 1 tests only pushDirection, so the target is pushed 4 pixels only when
                    // the tile that way is open, and its tile position is then resynced.
                    int freeDirection = findFreeDirection(target, pushDirection, 1);
                    if (freeDirection != -1) {
                        if (pushDirection == 0) {
                            target.offsetY -= 4;
                        } else if (pushDirection == 1) {
                            target.offsetY += 4;
                        } else if (pushDirection == 2) {
                            target.offsetX -= 4;
                        } else if (pushDirection == 3) {
                            target.offsetX += 4;
                        }

                        target.syncTileFromPixel((byte) 24, (byte) 24);
                    }
                }

                // chooseTarget skips enemies with flags[20] set, so further shots pass through
                // this one until that flag is cleared.
                target.flags[20] = 3;
                return;
            }

            // Bosses use the same flags[7] == flags[17] gate as heroes; hit types -2 and -3, or a
            // running hurtTimer, pass a critChance of 0 and leave flags[7] one below flags[17].
            if (category == 5 && target.flags[7] == target.flags[17]) {
                target.flags[6] = 0;
                target.flags[7] = 0;

                int critChance;
                if ((hitType != -1) && ((hitType == -2) || (hitType == -3))) {
                    critChance = 0;
                    target.flags[7] = (short) (target.flags[17] - 1);
                } else {
                    critChance = 2;
                }

                if (((Boss) target).hurtTimer > 0) {
                    critChance = 0;
                    target.flags[7] = (short) (target.flags[17] - 1);
                }

                int baseDamage = power - target.clipY;
                if (baseDamage <= 0) {
                    baseDamage = 10;
                }
                int damage = baseDamage + baseDamage / 10 - GameUtil.randomInt(target.hitPoints, baseDamage / 5);

                if (GameUtil.randomInt(target.hitPoints, critChance) == 0) {
                    damage <<= 1;
                }

                // For kind 1, hits of the wrong type for the stance in flags[5] deal one third of
                // the damage. Matching hits lose flags[15] / 100 but never fall below 200. The
                // damage is accumulated into flags[15] while it is non-negative.
                if (target.kind == 1) {
                    if (target.flags[5] == 0) {
                        if (hitType != 0 && hitType != 1 && hitType != -3) {
                            damage /= 3;
                        } else if ((damage -= target.flags[15] / 100) < 200) {
                            damage = 200;
                        }
                    } else if (target.flags[5] == 1) {
                        if (hitType != 3 && hitType != -2) {
                            damage /= 3;
                        } else if ((damage -= target.flags[15] / 100) < 200) {
                            damage = 200;
                        }
                    }

                    if (target.flags[15] >= 0) {
                        target.flags[15] += damage;
                    }
                }

                if (GameUtil.randomInt(target.hitPoints, critChance) == 0) {
                    spawnEffect(numberData, 5, damage, true, xInPixels, yInPixels);
                } else {
                    spawnEffect(numberData, 5, damage, false, xInPixels, yInPixels);
                }

                target.hitPoints -= damage;
            }
        }

    }
	
	/**
	 * Mode 0 tests the two directions across the facing (up and down when facing left or right,
	 * else left and right), mode 1 only direction, mode 2 only the facing, and any other mode all
	 * four. The first direction whose tile is open is returned, or -1.
	 */
	public static int findFreeDirection(Actor playerData, int direction, int pathMode)
    {
        int[][] steps = new int[][]{{0, -1}, {0, 1}, {-1, 0}, {1, 0}};

        int found = -1;

        for (int dir = 0; dir < 4; ++dir) {
            if (pathMode == 0 ? playerData.facing >= 2 ? dir < 2 : dir >= 2 : pathMode == 1 ? direction == dir : pathMode != 2 || playerData.facing == dir) {
                int stepX = steps[dir][0];
                int stepY = steps[dir][1];

                // An actor 12 or more pixels into its tile checks two tiles ahead on that axis.
                // Example: tileX 5, offsetX 14, moving right tests tile 7.
                if (playerData.offsetX >= 12) {
                    stepX = steps[dir][0] << 1;
                }

                if (playerData.offsetY >= 12) {
                    stepY = steps[dir][1] << 1;
                }

                int tileX = playerData.tileX + stepX;
                int tileY = playerData.tileY + stepY;

                // A tile counts as open when it lies within columns 1 .. mapSize[0] - 1 and rows 3
                // .. mapSize[1] - 1 and GameState.tiles holds 0 there.
                if ((tileX >= 1) && (tileX <= GameState.mapSize[0] - 1) && (tileY >= 3) && (tileY <= GameState.mapSize[1] - 1) && (GameState.tiles[tileY][tileX] == 0)) {
                    return dir;
                }
            }

        }

        return found;
    }
	
	private void spawnEffect(Sprite[] numberData, int entityCode, int amount, boolean critical, int xInPixels, int yInPixels) {
        // Negative amounts are shown as 0, so the digit split in spawnParticle gets a non-negative
        // value.
        if (amount < 0) {
            amount = 0;
        }

        // Critical and normal numbers differ only in the action passed, 10 against 0; both start
        // with velocity (-6, 6).
        if (!critical) {
            spawnParticle(numberData, 0, 0, xInPixels, yInPixels, 0, 0, 1, 0, 1, 0, -6, 6, amount, entityCode);
            return;
        }

        spawnParticle(numberData, 0, 0, xInPixels, yInPixels, 0, 0, 1, 10, 1, 0, -6, 6, amount, entityCode);

    }
	
	// Stores the value split into its decimal digits for display.
	public static void spawnParticle(Sprite[] numberData, int tileX, int tileY, int xInPixels, int yInPixels, int width, int height, int frameRate, int action, int frameStep, int doGravity, int velX, int velY, int value, int kind) {
        // Takes the first slot whose mode is -1; when every slot is busy, nothing is spawned.
        for (int slot = 0; slot < numberData.length; ++slot) {
            if (numberData[slot].mode == -1) {
            	Sprite particle = numberData[slot];
            	particle.mode = 1;

                // The tile fields are zeroed before the pixel position goes into the offsets, and
                // syncTileFromPixel is then called with 24, 24, as after a knockback push.
                particle.tileX = 0;
                particle.tileY = 0;
                particle.offsetX = (short) xInPixels;
                particle.offsetY = (short) yInPixels;
                
                particle.syncTileFromPixel((byte) 24, (byte) 24);
                particle.animMode = 1;
                particle.action = (short) action;
                particle.animLength = 0;
                
                particle.animCountdown = 0;

                particle.animMode = 2;

                particle.drawOffsetX = 0;
                particle.drawOffsetY = 0;
                
                particle.elapsed = 0;
                particle.velX = (short) velX;
                particle.velY = (short) velY;

                particle.kind = kind;

                particle.digits = new byte[new Integer(value).toString().length()];
                
                int remaining = value;

                // Each digit is the remainder divided by 10 raised to the places left. Example:
                // 305 gives divisor 100, digit 3, remainder 5; divisor 10, digit 0, remainder 5;
                // divisor 1, digit 5.
                for (int digit = 0; digit < particle.digits.length; ++digit) {
                    int divisor = 1;

                    for (int power = 0; power < particle.digits.length - digit - 1; ++power) {
                        divisor *= 10;
                    }

                    particle.digits[digit] = (byte) (remaining / divisor);

                    remaining = value % divisor;
                }
            	
            	return;
            }
        }

    }
	
	/**
	 * Used for kind 7 nodes hit by a shot; the shot's clipX is the damage, the same field attack
	 * receives as power.
	 */
	public static void dealDamage(Actor[] actors, int actorId, Actor[] targets, int targetId) {
        ((Bullet2) actors[actorId]).ammo = 0;

        // The shot's ammo is always cleared, but only categories 26, 27 and 10 take damage.
        if (((AnimatedSprite) targets[targetId]).category == 26 || ((AnimatedSprite) targets[targetId]).category == 27 || ((AnimatedSprite) targets[targetId]).category == 10) {
            ((AnimatedSprite) targets[targetId]).hitPoints -= ((Bullet2) actors[actorId]).clipX;
        }
    }
	
	/**
	 * Copies the given values into the first slot whose mode is -1; when none is free, the missile
	 * is dropped.
	 */
	public static void spawnMissile(Effect2[] effectData, int tileX, int tileY, int xInPixels, int yInPixels, int drawOffsetX, int drawOffsetY, int facing, int stepSize, int variant,
			int action, int animMode, int category, int velX, int velY, int kind) {
		for (int slot = 0; slot < effectData.length; ++slot) {
			if (effectData[slot].mode == -1) {
				effectData[slot].mode = 1;
				effectData[slot].tileX = (short) tileX;
				effectData[slot].tileY = (short) tileY;
				effectData[slot].offsetX = (short) xInPixels;
				effectData[slot].offsetY = (short) yInPixels;
				effectData[slot].animMode = (short) animMode;
				effectData[slot].action = (short) action;
				
				effectData[slot].animLength = 0;
				effectData[slot].animCountdown = 0;
				
				effectData[slot].drawOffsetX = (short) drawOffsetX;
				effectData[slot].drawOffsetY = (short) drawOffsetY;
				effectData[slot].facing = (short) facing;
				effectData[slot].stepSize = (short) stepSize;
				effectData[slot].variant = (short) variant;
				
				effectData[slot].category = (short) category;
				effectData[slot].velX = (short) velX;
				effectData[slot].velY = (short) velY;
				effectData[slot].kind = kind;
				return;
			}
		}
	}
	
	/**
	 * Places the pickup on a tile with zero offsets, animMode 1 and drawOffsetY 24, in the first
	 * free slot, or nowhere when every slot is busy.
	 */
	public static void spawnPickup(Pickup[] pickupData, int tileX, int tileY, int width, int height,
			int facing, int stepSize, int action, int animMode, int kind, int itemType, int itemValue) {
		for (int slot = 0; slot < pickupData.length; ++slot) {
			if (pickupData[slot].mode == -1) {
				pickupData[slot].mode = 1;
				pickupData[slot].tileX = (short) tileX;
				pickupData[slot].tileY = (short) tileY;
				pickupData[slot].offsetX = 0;
				pickupData[slot].offsetY = 0;

				pickupData[slot].animMode = 1;
				pickupData[slot].action = (short) action;
				pickupData[slot].animCountdown = 0;
				pickupData[slot].animLength = 0;
				pickupData[slot].drawOffsetX = 0;
				pickupData[slot].drawOffsetY = 24;
				pickupData[slot].kind = kind;
				pickupData[slot].itemKind = itemType;
				pickupData[slot].itemValue = itemValue;
				pickupData[slot].elapsed = 0;
				return;
			}
		}
	}
	
	/**
	 * The node starts centred in the 240 x 320 view (120, 160), idle, with the given action and
	 * animation mode. The other parameters are not read.
	 */
	public static void initNode(IntroScreen data, int var1, int var2, int var3, int var4, int var5, int var6, int action, int animMode) {
        data.mode = 1;

        data.tileX = 0;
        data.tileY = 0;
        data.offsetX = 120;

        data.offsetY = 160;

        data.animMode = (short) animMode;

        data.action = (short) action;

        data.animCountdown = 0;

        data.animLength = 0;
        
        data.drawOffsetX = 0;

    }
	
	/**
	 * Gives the direction from actor1 toward actor2 (0 up, 1 down, 2 left, 3 right), comparing box
	 * centres, or -1 when either actor has mode -1 or neither axis lines up.
	 */
	public static int getRelativeDirection(Actor actor1, Actor actor2, int whatDirection) {
        int direction = -1;

        if ((actor1.mode != -1) && (actor2.mode != -1)) {
            int centerX1 = actor1.getPixelX() + (actor1.boundLeft >> 1);
            int centerY1 = actor1.getPixelY() + (actor1.boundTop >> 1);
            int centerX2 = actor2.getPixelX() + (actor2.boundLeft >> 1);
            int centerY2 = actor2.getPixelY() + (actor2.boundTop >> 1);

            // Vertical is chosen when the centres are within half of actor2's width on x. Example:
            // centres (100, 200) and (110, 100) with actor2 width 24: |-10| <= 12 and 200 > 100,
            // so 0.
            if (GameUtil.abs(centerX1 - centerX2) <= actor2.boundLeft / 2) {
                if (centerY1 > centerY2) {
                    direction = 0;
                } else {
                    direction = 1;
                }
            } else {
                // Otherwise horizontal is chosen only when the centres are within half of actor2's
                // height on y; diagonal positions stay -1.
                if (GameUtil.abs(centerY1 - centerY2) <= actor2.boundTop / 2) {
                    if (centerX1 > centerX2) {
                        direction = 2;
                    } else {
                        direction = 3;
                    }
                }

            }
        } else {
            direction = -1;
        }

        return direction;
    }
	
	/**
	 * Builds a square of side 2 * radius around (x, y); its left and top are floored at 0 while
	 * the size stays the same.
	 */
	public static int[] checkCollisionDirs(int[] unused, int x, int y, int targetX, int targetY, int targetWidth, int targetHeight, int radius) {
        int[] result = new int[]{-1, -1};

        int left = x - radius;
        int top = y - radius;

        if (x - radius <= 0) {
            left = 0;
        }

        if (y - radius <= 0) {
            top = 0;
        }

        // The target box has its bottom edge at targetY. On overlap result[0] is 0 when y is below
        // targetY, else 1, and result[1] is 2 when x is right of targetX, else 3; without overlap
        // both stay -1.
        if (GameUtil.rectsIntersect(left, top, radius << 1, radius << 1, targetX, targetY - targetHeight, targetWidth, targetHeight)) {
            if (y > targetY) {
                result[0] = 0;

            } else {
                result[0] = 1;

            }

            if (x > targetX) {
                result[1] = 2;

            } else {
                result[1] = 3;

            }
        }

        return result;
    }

}
