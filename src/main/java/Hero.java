/*
 * Runs a side-scrolling player character as a state machine that advances once per tick.
 * handleInput turns action codes into state changes. update then advances the timer and moves the
 * hero along the jump arc or adjusts speed. Along the way it probes the TileMap through
 * checkCollision, snaps viewport.scrollX back after a front hit, starts a fall when canMoveTo
 * finds no floor, and finally sweeps tiles for items. render picks a frame of a vertical image
 * strip from state, phase and the game loop's frame counter. update reads level, which the
 * constructor leaves null, so reset must be given a map before the first tick.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero {

    private GameLoop gameLoop;

    private Assets sprites;
 
    /**
     * Each image is a vertical strip of frames. render chooses a frame by drawing the strip
     * shifted up by a multiple of the frame height, inside a clip the size of one frame.
     */
    private Image motionImage, starImage, smokeImage;

    /**
     * Holds one STATE_* value. The meaning of phase depends on it: a step of the arc in
     * STATE_JUMPING, a tick counter in STATE_STUNNED, and otherwise left at -1 by the transitions
     * shown.
     */
    private int state;

    public static final int STATE_JUMPING = 0, STATE_SPEEDING = 1, STATE_SLOWING = 2, STATE_RIDING = 3, STATE_STUNNED = 4, STATE_SQUATTING = 5;

    public long time;

    /**
     * Stays zero or negative after each update, because collectItems only lowers it and update
     * moves any positive overshoot into time.
     */
    public long frozenTime;

    /**
     * speed stays between 0 and 9. Besides setting the scroll rate, it is the look-ahead added to
     * every probe x, so faster movement probes farther ahead.
     */
    public int bananas, peaches, speed;

    private int phase;

    /**
     * Screen coordinates of the hero's frame box. position[0] is not changed after reset, so the
     * hero's map x is always scrollX + position[0]. position[1] moves in steps of 10 during rises
     * and falls.
     */
    public int[] position;

    private TileMap level;

    private GameCanvas viewport;

    /**
     * The last checkCollision result, shared by the cases of update. The descent step reads
     * hits[2] from the probe made on the same tick.
     */
    private boolean[] hits;

    /**
     * Takes the shared loop and assets from MainApp's static fields and loads the three strips
     * once. reset(null) sets the starting state but leaves no level to collide with.
     */
    public Hero(GameCanvas canvas) {
        viewport = canvas;
        gameLoop = MainApp.gameLoop;
        sprites = MainApp.assets;
        motionImage = sprites.loadImage(Assets.imageMotion);
        smokeImage = sprites.loadImage(Assets.imageSmoke);
        starImage = sprites.loadImage(Assets.imageStar);
        reset(null);
    }

    /**
     * Builds a new position array on every call, so an array obtained before reset no longer
     * follows the hero.
     */
    public void reset(TileMap map) {
        state = STATE_RIDING;
        time = 0;
        frozenTime = 0;
        bananas = peaches = speed = phase = 0;
        position = new int[2];
        position[0] = sprites.rangeSize[0];
        position[1] = sprites.rangeSize[1];
        level = map;
    }

    /**
     * Maps action codes 0 to 5 to state changes. Unknown codes do nothing, and no action changes
     * speed or position directly; update applies the consequences on the next tick.
     */
    public void handleInput(int action) {
        switch (action) {
        case 0:
            // Action 0 starts the STATE_JUMPING arc at phase -1. It is ignored while already in the
            // arc, squatting or stunned.
            if (state == STATE_JUMPING || state == STATE_SQUATTING || state == STATE_STUNNED) break;
            state = STATE_JUMPING;
            phase = -1;
            break;
        // Actions 1 and 2 only work from STATE_RIDING, so they cannot interrupt a jump or a squat,
        // nor switch straight from speeding to slowing.
        case 1:
            if (state == STATE_RIDING) state = STATE_SPEEDING;
            break;
        case 2:
            if (state == STATE_RIDING) state = STATE_SLOWING;
            break;
        case 3:
            // Unlike actions 0 and 5, this also applies while speeding or slowing, so with a clear
            // head it drops those states back to STATE_RIDING.
            if (state == STATE_JUMPING || state == STATE_STUNNED) break;
            // Probes the head: a blocked top gives STATE_SQUATTING, otherwise the hero returns to
            // STATE_RIDING.
            int x = viewport.scrollX + speed + position[0];
            // y is the top of a panelSize-high box whose bottom lines up with the bottom of the
            // hero's frame, so the probe covers the lower part of the body.
            int y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
            boolean[] collision = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
            if (collision[1]) {
                state = STATE_SQUATTING;
            } else {
                state = STATE_RIDING;
            }
            break;
        case 4:
            state = STATE_STUNNED;
            break;
        case 5:
            if (state == STATE_JUMPING || state == STATE_SQUATTING || state == STATE_STUNNED) break;
            state = STATE_SQUATTING;
            break;
        default:
            break;
        }
    }

    /**
     * Runs four steps in a fixed order: timer, movement by state, fall check, item sweep. Movement
     * must come first so that the fall check and the sweep see this tick's state, speed and
     * scroll.
     */
    public void update() {
        // Time grows by 100 ms per tick only while frozenTime is zero. A pickup makes frozenTime
        // negative, and it climbs back by 100 per tick while the normal gain is withheld, so 1000
        // takes 10 ticks. Any overshoot past zero is moved into time.
        if (frozenTime == 0) time += 100;
        else if (frozenTime < 0) {
            frozenTime += 100;
            if (frozenTime > 0) {
                time += frozenTime;
                frozenTime = 0;
            }
        }
        // Every case except STATE_STUNNED probes one tick ahead at x = scrollX + speed +
        // position[0]. A front hit takes the same snap-and-stun path in each case.
        switch (state) {
        case STATE_JUMPING:
            // STATE_JUMPING walks a fixed arc, one phase per tick. Phases -1 and 0 check ahead,
            // phases 1 to 3 rise 10 px each, and phases 4 and 5 hold. Phase 6 starts the fall,
            // phase 7 drops 10 px per tick until the feet are blocked, and phase 8 hands back to
            // STATE_RIDING. A blocked head at phase 0 aborts into STATE_SQUATTING.
            switch (phase) {
            case -1:
                phase++;
                int x = viewport.scrollX + speed + position[0];
                int y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    // Pulls the scroll back so the front edge x + panelSize[0] ends one pixel
                    // short of the tile boundary the probe reached. For example, scrollX 95, speed
                    // 2, position[0] 20 and width 8 give 125 % 10 = 5, so scrollX becomes 95 + 2 -
                    // 5 - 1 = 91 and the edge sits at 119. A hit with speed above 2 stuns. Java's %
                    // keeps the sign of the sum, so this assumes the sum is not negative. Every
                    // collision branch below repeats the same snap.
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                }
                break;
            case 0:
                phase = 1;
                x = viewport.scrollX + speed + position[0];
                y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                } else if (hits[1]) {
                    state = STATE_SQUATTING;
                    phase = -1;
                }
                break;
            // In phases 1 and 2, a blocked head still lets this 10 px step happen, then skips the
            // rest of the rise by jumping to the hold at phase 4.
            case 1:
                phase = 2;
                x = viewport.scrollX + speed + position[0];
                y = position[1] - 10 + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                } else if (hits[1]) {
                    phase = 4;
                    position[1] -= 10;
                } else {
                    position[1] -= 10;
                }
                break;
            case 2:
                phase = 3;
                x = viewport.scrollX + speed + position[0];
                y = position[1] - 10 + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                } else if (hits[1]) {
                    phase = 4;
                    position[1] -= 10;
                } else {
                    position[1] -= 10;
                }
                break;
            // Phase 3 acts only on a front hit; its rise always happens. From here on speed climbs
            // back toward 2 after a snap has zeroed it.
            case 3:
                phase = 4;
                if (speed < 2) speed++;
                x = viewport.scrollX + speed + position[0];
                y = position[1] - 10 + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                } else {
                    position[1] -= 10;
                }
                break;
            // Phases 4 and 5 share this code: phase++ moves 4 to 5 and 5 to 6, and both probe at
            // the current height without moving vertically.
            case 4:
            case 5:
                phase++;
                if (speed < 2) speed++;
                x = viewport.scrollX + speed + position[0];
                y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                }
                break;
            // Setting phase 7 and falling through makes the first 10 px drop happen on the same
            // tick as phase 6.
            case 6:
                phase = 7;
                // falls through to the descent step
            case 7:
                if (speed < 2) speed++;
                x = viewport.scrollX + speed + position[0];
                y = position[1] + 10 + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                // During the fall, a slow front hit only snaps the scroll and zeroes speed, and
                // the descent below goes on. Only a hit at speed above 2 ends the fall with a
                // stun.
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    if (speed > 2) {
                        state = STATE_STUNNED;
                        speed = 0;
                        phase = -1;
                        break;
                    }
                    speed = 0;
                }
                // Descent stops once the bottom edge is blocked; phase 8 then returns to
                // STATE_RIDING on the next tick.
                if (hits[2]) {
                    phase = 8;
                } else {
                    position[1] += 10;
                }
                break;
            // Phase 8 only makes a last front check at the landing height before the hero leaves
            // STATE_JUMPING.
            case 8:
                x = viewport.scrollX + speed + position[0];
                y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
                hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
                if (hits[0]) {
                    viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                    state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                    speed = 0;
                    phase = -1;
                } else {
                    state = STATE_RIDING;
                    phase = -1;
                }
                break;
            }
            break;
        // The state stays STATE_SPEEDING until a stun, a fall or a handleInput action changes it.
        // With speed starting at 0, the third tick reaches 3, and any front hit from then on
        // stuns.
        case STATE_SPEEDING:
            // Each tick in this state adds one to speed, capped at 9. speed is also the look-ahead
            // added to every probe x.
            speed++;
            if (speed > 9) {
                speed = 9;
            }
            int x = viewport.scrollX + speed + position[0];
            int y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
            hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
            if (hits[0]) {
                viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                speed = 0;
            }
            break;
        // Nothing in update ends STATE_SLOWING except a stun or the fall check. After speed
        // reaches 0 the hero stands still until handleInput changes the state.
        case STATE_SLOWING:
            // Slows speed by one per tick down to 0. A slow hit stays in STATE_SLOWING.
            if (speed >= 1) speed -= 1;
            else speed = 0;
            x = viewport.scrollX + speed + position[0];
            y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
            hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
            if (hits[0]) {
                viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                state = speed > 2 ? STATE_STUNNED : STATE_SLOWING;
                speed = 0;
            }
            break;
        case STATE_RIDING:
            // Raises speed toward 2 but keeps a higher value carried over from STATE_SPEEDING.
            if (speed < 2) speed++;
            x = viewport.scrollX + speed + position[0];
            y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
            hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
            if (hits[0]) {
                viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                state = speed > 2 ? STATE_STUNNED : STATE_RIDING;
                speed = 0;
            }
            break;
        // Moves speed one step toward 2 from either side: 5 gives 4, 3, then 2; 0 gives 1, then 2.
        // At 2 neither branch fires.
        case STATE_SQUATTING:
            if (speed < 2) speed++;
            if (speed > 2) {
                speed -= 1;
            }
            x = viewport.scrollX + speed + position[0];
            y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
            hits = checkCollision(x, y, sprites.panelSize[0], sprites.panelSize[1]);
            if (hits[0]) {
                viewport.scrollX += speed - ((viewport.scrollX + speed + position[0] + sprites.panelSize[0]) % 10) - 1;
                state = speed > 2 ? STATE_STUNNED : STATE_SQUATTING;
                speed = 0;
            }
            break;
        case STATE_STUNNED:
            // Counts ticks while stunned. Entered with phase -1, the hero recovers to STATE_RIDING
            // after 7 ticks.
            phase++;
            if (phase >= 6) {
                phase = -1;
                state = STATE_RIDING;
            }
            break;
        default:
            break;
        }
        // Only the four ground states are checked, so a hero mid-jump or stunned never starts a
        // fall here. Phase 7 enters the descent directly and skips the rise.
        switch (state) {
        case STATE_SPEEDING:
        case STATE_SLOWING:
        case STATE_RIDING:
        case STATE_SQUATTING:
            int x = viewport.scrollX + speed + position[0];
            // y here is the frame top and the height passed is viewSize[1], so canMoveTo tests the
            // tile row just below the feet. For example, y 100 and height 20 give row (100 + 20 +
            // 9) / 10 = 12, which covers 120 to 129.
            int y = position[1];
            // nothing solid below: start falling
            if (canMoveTo(x, y, sprites.viewSize[0], sprites.viewSize[1])) {
                state = STATE_JUMPING;
                phase = 7;
            }
            break;
        default:
            break;
        }
        // Items are collected after movement, so the sweep uses this tick's position. STATE_JUMPING
        // phases 0, 4, 5, 6 and 8 sweep the boxSize area and then, through the passthrough, the
        // panelSize area too. STATE_SQUATTING sweeps only the box.
        switch (state) {
        case STATE_JUMPING:
            switch (phase) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 8:
                int boxX = viewport.scrollX + speed + position[0];
                int boxY = position[1] + sprites.viewSize[1] - sprites.boxSize[1];
                collectItems(boxX, boxY, sprites.boxSize[0], sprites.boxSize[1]);
            }
            // intentional passthrough
        case STATE_SPEEDING:
        case STATE_SLOWING:
        case STATE_RIDING:
        case STATE_STUNNED:
            int x = viewport.scrollX + speed + position[0];
            int y = position[1] + sprites.viewSize[1] - sprites.panelSize[1];
            collectItems(x, y, sprites.panelSize[0], sprites.panelSize[1]);
            break;
        case STATE_SQUATTING:
            x = viewport.scrollX + speed + position[0];
            y = position[1] + sprites.viewSize[1] - sprites.boxSize[1];
            collectItems(x, y, sprites.boxSize[0], sprites.boxSize[1]);
            break;
        default:
            break;
        }
    }

    /**
     * Nothing is drawn once the hero has fallen below the screen height. Each frame is clipped to
     * the hero's view box. Anchor 20 is Graphics.TOP | Graphics.LEFT, so each strip is placed by
     * its top-left corner.
     */
    public void render(Graphics g) {
        if (position[1] > sprites.screenSize[1]) return;
        g.setClip(position[0], position[1], sprites.viewSize[0], sprites.viewSize[1]);
        switch (state) {
        case STATE_JUMPING:
            // Jump frames by phase: 0 and 4 to 6 use frame 3, 1 to 3 use frame 2, 7 uses frame 4,
            // and 8 uses frame 3.
            switch (phase) {
            case 0:
                g.drawImage(motionImage, position[0], position[1] - 3 * sprites.viewSize[1], 20);
                break;
            case 1:
                g.drawImage(motionImage, position[0], position[1] - 2 * sprites.viewSize[1], 20);
                break;
            case 2:
                g.drawImage(motionImage, position[0], position[1] - 2 * sprites.viewSize[1], 20);
                break;
            case 3:
                g.drawImage(motionImage, position[0], position[1] - 2 * sprites.viewSize[1], 20);
                break;
            case 4:
                g.drawImage(motionImage, position[0], position[1] - 3 * sprites.viewSize[1], 20);
                break;
            case 5:
                g.drawImage(motionImage, position[0], position[1] - 3 * sprites.viewSize[1], 20);
                break;
            case 6:
                g.drawImage(motionImage, position[0], position[1] - 3 * sprites.viewSize[1], 20);
                break;
            case 7:
                g.drawImage(motionImage, position[0], position[1] - 4 * sprites.viewSize[1], 20);
                break;
            case 8:
                g.drawImage(motionImage, position[0], position[1] - 3 * sprites.viewSize[1], 20);
                break;
            default:
                break;
            }
            break;
        case STATE_SPEEDING:
            // (gameLoop.frame / 2) % 2 switches between frames 7 and 8 every two game frames:
            // frames 0 and 1 show 7, frames 2 and 3 show 8.
            g.drawImage(motionImage, position[0], position[1] - (7 + (gameLoop.frame / 2) % 2) * sprites.viewSize[1], 20);
            {
                // The smoke is clipped to one cell just behind the hero's feet. Anchor 40 is
                // BOTTOM | RIGHT, and odd game frames move the strip down one cell so a different
                // cell falls inside the clip.
                int clipX = position[0] - sprites.cellSize[0];
                int clipY = position[1] + sprites.viewSize[1] - sprites.cellSize[1];
                g.setClip(clipX, clipY, sprites.cellSize[0], sprites.cellSize[1]);
                g.drawImage(smokeImage, position[0], position[1] + sprites.viewSize[1] + (gameLoop.frame % 2) * sprites.cellSize[1], 40);
            }
            break;
        case STATE_SLOWING:
            g.drawImage(motionImage, position[0], position[1] - 5 * sprites.viewSize[1], 20);
            // The smoke is drawn only while speed is still above zero, so it stops once slowing
            // has brought the hero to rest.
            if (speed > 0) {
                int clipX = position[0] - sprites.cellSize[0];
                int clipY = position[1] + sprites.viewSize[1] - sprites.cellSize[1];
                g.setClip(clipX, clipY, sprites.cellSize[0], sprites.cellSize[1]);
                g.drawImage(smokeImage, position[0], position[1] + sprites.viewSize[1] + (gameLoop.frame % 2) * sprites.cellSize[1], 40);
            }
            break;
        case STATE_RIDING:
            // Riding switches between frames 0 and 1 on every game frame.
            g.drawImage(motionImage, position[0], position[1] - (gameLoop.frame % 2) * sprites.viewSize[1], 20);
            break;
        case STATE_STUNNED:
            g.drawImage(motionImage, position[0], position[1] - 6 * sprites.viewSize[1], 20);
            // Anchor 36 is BOTTOM | LEFT, so the star sits on the frame's top edge and moves down
            // one icon height on odd game frames, still inside the frame clip.
            g.drawImage(starImage, position[0], position[1] + (gameLoop.frame % 2) * sprites.iconSize[1], 36);
            break;
        case STATE_SQUATTING:
            g.drawImage(motionImage, position[0], position[1] - 3 * sprites.viewSize[1], 20);
            break;
        default:
            break;
        }
        // Puts the clip back to the full screen so that later drawing is not confined to the
        // hero's box.
        g.setClip(0, 0, sprites.screenSize[0], sprites.screenSize[1]);
    }

    // results: [0] front edge blocked, [1] top edge blocked, [2] bottom edge blocked
    private boolean[] checkCollision(int x, int y, int w, int h) {
        boolean[] results = new boolean[ 3];
        int i;
        byte[][] r = level.getRegion(x, y, w, h);
        int j = r.length;
        int k = r[0].length;
        for (i = 1; i < j - 1; i++) {
            if (isSolid(r[i][0])) results[1] = true;
        }
        for (i = 1; i < j - 1; i++) {
            if (isSolid(r[i][k - 1])) results[2] = true;
        }
        for (i = 1; i < k - 1; i++) {
            if (isSolid(r[j - 1][i])) results[0] = true;
        }
        // Corner tiles are left out of the edge loops and decided here. The top-front corner
        // counts as the head while rising (STATE_JUMPING phases 1 to 3) or in STATE_SQUATTING, and as a
        // wall in front otherwise.
        if (!results[0] && !results[1] && isSolid(r[j - 1][0])) {
            if (state == STATE_JUMPING && (phase == 1 || phase == 2 || (phase == 3))) results[1] = true;
            else if (state == STATE_SQUATTING) results[1] = true;
            else results[0] = true;
        }
        // The bottom-front corner counts as floor only during the descent at phase 7. In every
        // other case it counts as a wall ahead.
        if (!results[0] && !results[2] && isSolid(r[j - 1][k - 1])) {
            if (state == STATE_JUMPING && phase == 7) results[2] = true;
            else results[0] = true;
        }
        return results;
    }

    /**
     * Seven tile codes block movement. Any other value, including item tiles and the 0 left behind
     * by a pickup, can be passed through.
     */
    private boolean isSolid(byte b) {
        switch (b) {
        case Assets.tileStone:
        case Assets.tileFloor1:
        case Assets.tileFloor2:
        case Assets.tileGround1:
        case Assets.tileGround2:
        case Assets.tileGround3:
        case Assets.tileGround4:
            return true;
        default:
            return false;
        }
    }

    /**
     * Tests one tile row under three columns, i - 2 to i, ending at the front edge. For example, x
     * 120 and w 20 give columns 12, 13 and 14. A row outside 0 to rows - 1 counts as open, so the
     * hero keeps falling past the map's bottom. The columns are not bounds-checked, so i - 2 to i
     * must be valid indexes.
     */
    private boolean canMoveTo(int x, int y, int w, int h) {
        int i = (x + w) / 10;
        int j = (y + h + 10 - 1) / 10;
        if (j >= 0 && j < level.rows) {
            if (isSolid(level.tiles[i][j]) || isSolid(level.tiles[i - 1][j]) || isSolid(level.tiles[i - 2][j])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Covers every tile the box touches: columns run from x / 10 up to the tile holding the right
     * edge. For example, x 23 and w 8 give i = 2 and k = (23 + 8 + 9) / 10 - 2 = 2, so columns 2
     * and 3. Cells outside the map are skipped, and each collected tile is set to 0 so it cannot
     * be picked up twice.
     */
    private void collectItems(int x, int y, int w, int h) {
        int pickedUp = 0;
        int i = x / 10;
        int j = y / 10;
        int k = (x + w + 10 - 1) / 10 - i;
        int l = (y + h + 10 - 1) / 10 - j;
        for (int m = 0; m < k; m++) {
            for (int n = 0; n < l; n++) {
                if (0 <= i + m && i + m < level.columns && 0 <= j + n && j + n < level.rows) {
                    switch (level.tiles[i + m][j + n]) {
                    // continue inside the switch moves on to the next row of the inner loop, so
                    // tiles that are not items are left unchanged.
                    default:
                        continue;
                    case Assets.tilePeach:
                        peaches++;
                        level.tiles[i + m][j + n] = 0;
                        pickedUp = 1;
                        continue;
                    case Assets.tileBanana:
                        bananas++;
                        level.tiles[i + m][j + n] = 0;
                        pickedUp = 1;
                        continue;
                    case Assets.tileClock1:
                        // Clock tiles don't add to time directly; they push frozenTime down,
                        // and update pays it back 100 per tick.
                        frozenTime -= 1000;
                        level.tiles[i + m][j + n] = 0;
                        pickedUp = 1;
                        continue;
                    case Assets.tileClock2:
                        frozenTime -= 2000;
                        level.tiles[i + m][j + n] = 0;
                        pickedUp = 1;
                        continue;
                    case Assets.tileClock3:
                        frozenTime -= 3000;
                        level.tiles[i + m][j + n] = 0;
                        pickedUp = 1;
                        break;
                    }
                }
            }
        }
        // One tone per call, however many items were taken. A jump tick that runs both the box and
        // panel sweeps can sound twice.
        if (pickedUp != 0) sprites.playTone(0, 1);
    }
}
