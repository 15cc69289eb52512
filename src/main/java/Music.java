/*
 * Character sprite animator. setOutfit loads seven character images, recoloring them for any
 * outfit other than 0, and play starts a game timer for one frame sequence. Each drawIcon call
 * reads that timer's count as frameIndex, looks up the frame number and draws its image shifted by
 * that frame's offsets. Where it draws depends on the shared GolfGame flags inBunker, ballInHole
 * and ballStopped, and the static visible flag hides the sprite for every instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The character sprite; plays frame sequences driven by a game timer.
public final class Music {

    /**
     * Indexed by frame number and subtracted from the draw point: frame 0 drawn at (100, 150) puts
     * the image's top-left corner at (93, 115).
     */
    public int[][] offsets;

    /**
     * The row is chosen by play's first argument. Each entry is a frame number used to index both
     * images and offsets, except 100, a blank frame that draws nothing.
     */
    private byte frameSequences[][] = {
        {0, 1, 2, 2, 2, 3, 4, 5, 6, 6},
        {100, 100, 0, 1, 2, 3, 4, 5, 100, 100},
        {0},
        {7, 8, 9, 10},
        {0},
        {7},
        {0, 0, 1, 1, 1, 3, 3, 4},
        {100, 100, 3, 4}
    };

    int sequence;   // active frame sequence
    int frameIndex; // position within the sequence
    int delay;      // timer delay of the sequence
    int timerId;    // timer driving the sequence
    boolean playing;
    boolean loop;
    static boolean visible;

    Image images[] = null;
    /**
     * -1000 means nothing is loaded yet. setOutfit then always loads, even when the requested id
     * would match.
     */
    int loadedOutfit = -1000;
    /**
     * Current frame number, also reused as the loop counter inside setOutfit.
     */
    int frame;

    Music() {
        offsets = (new int[][]{
            {
                7, 35
            }, {
                8, 39
            }, {
                10, 41
            }, {
                9, 35
            }, {
                21, 43
            }, {
                10, 39
            }, {
                8, 40
            }, {
                -16, -43
            }, {
                -14, -44
            }, {
                7, -40
            }, {
                -13, -17
            }, {
                -10, -43
            }, {
                -5, 43
            }
        });
        frameIndex = 0;
        sequence = 0;
        playing = false;
        loop = false;
        visible = true;
        loadedOutfit = -1000;
        setOutfit(0);
    }

    // Load the sprite graphics for the character
    final void setOutfit(int outfit) {
        // The requested id is stored on the game before the early-return check, so outfitIndex changes even
        // when no reload happens.
        Assets.game.outfitIndex = (byte) outfit;
        // Reloads unless the id matches the loaded one and something is already loaded.
        boolean alreadyLoaded = false;
        if (outfit == loadedOutfit) {
            alreadyLoaded = true;
        }
        if (loadedOutfit == -1000) {
            alreadyLoaded = false;
        }
        if (alreadyLoaded) {
            return;
        }
        if (outfit != 0) {
            frame = 0;
            if (images != null) {
                images = null;
            }
            images = new Image[7];
            // The four color pairs map row 0 of outfitColors to the chosen outfit's row, and all
            // seven images load while these pairs are set, before resetCrcTable runs.
            Assets.game.initCrc(8);
            for (frame = 0; frame < 4; frame++) {
                Assets.game.addPalette(Assets.game.outfitColors[0][frame], Assets.game.outfitColors[outfit][frame]);
            }

            for (frame = 0; frame < 7; frame++) {
                images[frame] = Assets.game.loadMgdImage((byte) frame, "character");
            }

            Assets.game.resetCrcTable();
        } else {
            if (images != null) {
                images = null;
            }
            images = Assets.game.loadImages(images, "character");
        }
        // Read back from outfitIndex, which the top of this method set to the requested id.
        loadedOutfit = Assets.game.outfitIndex;
    }

    final boolean drawIcon(Graphics g, int x, int y) {
        if (!visible) {
            return false;
        }
        if (playing) {
            int length = frameSequences[sequence].length;
            // Worked through sequence 3 {7, 8, 9, 10}: timer counts 0 to 2 draw frames 7, 8 and 9.
            // At count 3, looping restarts the timer and draws frame 10, while non-looping clamps
            // to index 3, stops the timer and keeps drawing frame 10. A count of 4 or more calls
            // stop, which falls back to frame 0 of sequence 0.
            frameIndex = Assets.game.getTimerCount(timerId);
            if (frameIndex >= frameSequences[sequence].length) {
                stop();
            } else if (frameIndex >= length - 1) {
                if (loop) {
                    play(sequence, timerId, delay, true);
                } else {
                    frameIndex = length - 1;
                    playing = false;
                    Assets.game.stopTimer(timerId);
                }
            }
        }
        frame = frameSequences[sequence][frameIndex];
        // A blank frame draws nothing but still reports whether the animation is running.
        if (frame == 100) {
            return playing;
        }
        if (!GolfGame.inBunker || !visible) {
            // For its first nine calls with the ball in the hole, this draws the close-up panel
            // and the sprite at a fixed point from the screen's half size. On the tenth call it
            // hides the sprite and clears both flags.
            if (GolfGame.ballInHole) {
                Assets.game.ballTimer++;
                if (Assets.game.ballTimer > 9) {
                    GolfGame.ballInHole = false;
                    setEnabled(false);
                    GolfGame.inBunker = false;
                    GolfGame.ballInHole = false;
                } else {
                    MainRenderer.drawCloseUpPanel();
                    g.drawImage(images[frame], GolfGame.halfWidth - 5 - offsets[frame][0], GolfGame.halfHeight + 24 - offsets[frame][1], 20);
                }
            } else {
                g.drawImage(images[frame], x - offsets[frame][0], y - offsets[frame][1], 20);
            }
        } else {
            // In a bunker the sprite appears at the fixed close-up point only once the ball has
            // stopped, and the hole counter is reset to 0 each call.
            if (GolfGame.ballStopped) {
                g.drawImage(images[frame], GolfGame.halfWidth - 5 - offsets[frame][0], GolfGame.halfHeight + 24 - offsets[frame][1], 20);
            }
            Assets.game.ballTimer = 0;
        }
        return playing;
    }

    /**
     * frameIndex is not reset here; the next drawIcon takes it from this timer's count.
     */
    final void play(int sequence, int timerId, int delay, boolean loop) {
        this.sequence = sequence;
        this.timerId = timerId;
        playing = true;
        this.loop = loop;
        this.delay = delay;
        Assets.game.startTimer(timerId, delay);
    }

    final void stop() {
        sequence = 0;
        frameIndex = 0;
        playing = false;
        Assets.game.stopTimer(timerId);
    }

    final boolean isFrame(int frameId) {
        boolean result = false;
        // Uses the index from the last drawIcon or stop, not the live timer count.
        if (frameSequences[sequence][frameIndex] == frameId) {
            result = true;
        }
        return result;
    }

    /**
     * visible is static, so this affects every instance; while it is false, drawIcon returns false
     * without drawing.
     */
    static void setEnabled(boolean enabled) {
        visible = enabled;
    }
}
