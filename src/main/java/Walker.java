/**
 * Moves one point across the course in 8.8 fixed point, from an origin and along a heading over an
 * elapsed distance, with wind and curve offsets added. Callers set the origin with setOrigin or
 * placeAtSpawn, fix heading, range and speed with startMove, and then call arm. tick runs a frame
 * only while state is 1 and stage is non-zero. Each frame samples Course for the ground height and
 * sets drawY either from a parabolic arc or, once the range is used up, from bounce frames chosen
 * by the terrain. When stage reaches 999, the end point becomes the new origin and state and stage
 * return to 0.
 */
final class Walker {
    TreeRenderer owner = null;

    /**
     * The origin in map pixels, with groundY as the sampled height there. Each run measures from
     * here.
     */
    int baseX, groundY, baseY;
    int landingX, landingY;
    /**
     * posX and posY are the current map position. drawY is the height shown (ground plus arc or
     * bounce), and floorY is the ground height under posX and posY.
     */
    int posX;
    int drawY;
    int posY;
    int floorY;

    int pinX, pinY;
    int arcHeight;

    int stepIndex;
    int bounceFrame;
    int stepSpan;
    int phase;
    boolean bouncing;

    int heading;
    int range;
    int speedUnit;
    int elapsed;
    /**
     * These are the elapsed values where the stage moves on: half, three quarters and all of the
     * range.
     */
    int threshold1, threshold2, threshold3;

    /**
     * Each vector holds x, height and y in 8.8 fixed point, filled by MathUtil.setVec.
     */
    int[] startPos = new int[3];
    int[] landingPos = new int[3];
    int[] sightPos = new int[3];
    int[] pinPos   = new int[3];
    int[] angleBuf = new int[3];
    int[] spareBuf = new int[3];

    int ballScreenX, ballScreenY, shadowScreenY, ballDepth;
    int hold, landingScreenX, landingScreenY, landingDepth;
    int pinScreenX, pinScreenY, pinDepth;
    int ready;

    int state;
    int stage;

    int windDrift;
    boolean windActive = false;
    int curveDrift = 0;

    Walker() {
        reset();
    }

    final void reset() {
        // groundY stays 0 until setOrigin samples Course.
        baseX = 64;
        groundY = 0;
        baseY = 462;
        heading = 196;
        range = 0;
        speedUnit = 0;
        threshold3 = 0;
        elapsed = 0;
        bouncing = false;
        threshold1 = 0;
        threshold2 = 0;
        hold = 0;
        state = 0;
        stage = 0;
    }

    final void setOrigin(int newX, int newY) {
        baseX = newX;
        baseY = newY;
        // Course is positioned before sampleHeight() is read, so the height belongs to the new
        // origin. The sampler takes whole map pixels, so no << 8 here.
        Course.sample(baseX, baseY);
        groundY = Course.sampleHeight();
        MathUtil.setVec(startPos, baseX << 8, groundY << 8, baseY << 8);
        floorY = groundY;
        drawY = groundY;
        posX = baseX;
        posY = baseY;
        MathUtil.setVec(sightPos, posX << 8, drawY << 8, posY << 8);
    }

    final void startMove(int newHeading, int newRange, int newSpeed) {
        stepIndex = 0;
        bounceFrame = 0;
        heading = newHeading;
        range = newRange;
        // Turns the heading back by 64 of the 256 steps, then wraps it into 0 to 255. For example,
        // 32 becomes 224.
        heading -= 64;
        heading += 256;
        heading %= 256;
        speedUnit = newSpeed;
        // For example, range 80 gives thresholds of 40, 60 and 80.
        threshold1 = range / 2;
        threshold2 = threshold1 + range / 4;
        threshold3 = range;
        // Throws ArithmeticException when newSpeed is 0. For example, range 60 with speed 2
        // gives 10.
        stepSpan = (1 * range) / speedUnit / 3;
        // Table entries carry 8 fractional bits, which >> 8 removes to leave whole map pixels.
        landingX = baseX + (range * MathUtil.cosTable[heading] >> 8);
        landingY = baseY + (range * MathUtil.sinTable[heading] >> 8);
        MathUtil.setVec(landingPos, landingX << 8, 0, landingY << 8);
        MathUtil.rotateYaw(MathUtil.trailVector, heading, angleBuf);
    }

    public final void loadPin() {
        pinX = Course.pinX;
        pinY = Course.pinY;
        MathUtil.setVec(pinPos, pinX << 8, 0, pinY << 8);
    }

    public final void placeAtSpawn() {
        if (GolfGame.teeIndex != 0) {
            // When teeIndex is non-zero, columns 1 and 2 of the row levelInfo[2] - 1 replace
            // Course's start point before the origin is set.
            Course.startX = (short)GolfGame.backTeeStarts[GolfGame.levelInfo[2] - 1][1];
            Course.startY = (short)GolfGame.backTeeStarts[GolfGame.levelInfo[2] - 1][2];
        }
        setOrigin(Course.startX, Course.startY);
    }

    final void arm() {
        // Only the stage is set, so tick still waits for state to be 1.
        stage = 110;
    }

    private void clearRun() {
        // The end point becomes the new origin, so the next startMove measures from it. Zero state
        // and stage stop tick.
        baseX = posX;
        groundY = this.drawY;
        baseY = posY;
        heading = 0;
        range = 0;
        speedUnit = 0;
        threshold3 = 0;
        elapsed = 0;
        threshold1 = 0;
        threshold2 = 0;
        hold = 0;
        state = 0;
        stage = 0;
    }

    final void tick() {
        if (state == 0) return;
        if (stage == 0) {
            return;
        }
        switch (state) {
            case 1: {
                stepFrame();
                break;
            }
        }
        // A run that ended this frame is cleared at once, before the next tick.
        if (stage == 999) {
            clearRun();
        }
    }

    private void stepFrame() {
        // Stages advance once elapsed passes each threshold. curveDrift grows every frame while the
        // accuracy tier qualifies.
        elapsed += speedUnit;
        switch (stage) {
            case 110: {
                if (MainRenderer.accuracyTier == 3 || MainRenderer.accuracyTier == 2) {
                    curveDrift++;
                }
                if (elapsed > threshold1) {
                    stage = 120;
                }
                break;
            }
            case 120: {
                if (MainRenderer.accuracyTier == 3) {
                    curveDrift++;
                }
                if (windActive && windDrift < GolfGame.getWindSpeed()) {
                    windDrift++;
                }
                if (elapsed > threshold2) {
                    stage = 130;
                }
                break;
            }
            case 130: {
                if (MainRenderer.accuracyTier == 3) {
                    curveDrift++;
                }
                // The first pass toggles bouncing on and applyPhase lengthens threshold3, so the
                // run keeps going. The next pass toggles it off and ends the run.
                if (elapsed > threshold3) {
                    choosePhase();
                    toggleBounce();
                    applyPhase();
                    if (!bouncing) {
                        stage = 999;
                        bouncing = false;
                        phase = 0;
                    }
                } else if (arcHeight <= 0) {
                    // Once the arc is down, terrain type 4 ends the run early. Setting threshold3
                    // below elapsed keeps the later threshold check true.
                    int tile = Course.terrainAt(posX, posY);
                    if (tile == 4) {
                        stage = 999;
                        threshold3 = elapsed - 1;
                        bouncing = false;
                        phase = 0;
                    }
                }
                break;
            }
        }
        // Position in 8.8 fixed point: travel along the heading plus the windDrift and curveDrift
        int curve = GolfGame.curveHeading(heading);
        // Each term is a distance multiplied by a table entry: elapsed along the heading,
        // windDrift along the wind angle, and curveDrift along the curved heading.
        posX = (baseX << 8) + (elapsed * MathUtil.cosTable[heading] + windDrift * MathUtil.cosTable[GolfGame.getWindAngle()] + curveDrift * MathUtil.cosTable[curve]);
        posY = (baseY << 8) + (elapsed * MathUtil.sinTable[heading] + windDrift * MathUtil.sinTable[GolfGame.getWindAngle()] + curveDrift * MathUtil.sinTable[curve]);
        // sightPos keeps the 8.8 values, with height 0, before they are reduced to whole pixels.
        MathUtil.setVec(sightPos, posX, 0, posY);
        posX = posX >> 8;
        posY = posY >> 8;
        Course.sample(posX, posY);
        floorY = Course.sampleHeight();
        // The arc is used while not bouncing. While bouncing, drawY comes from bounceHeights until
        // bounceFrame runs past its end.
        if (!bouncing) {
            // After the run ends without bouncing, drawY keeps its last value.
            if (stage != 999) {
                arcHeight = easedOffset(stepSpan, stepIndex++);
                drawY = arcHeight + groundY;
                return;
            }
        } else if (bounceFrame < GolfGame.bounceHeights.length) {
            drawY = GolfGame.bounceHeights[bounceFrame] + floorY;
            // A zero height counts as a touchdown, where the terrain picks a new phase and may
            // move bounceFrame forward.
            if (GolfGame.bounceHeights[bounceFrame] == 0) {
                choosePhase();
                applyPhase();
            }
            bounceFrame++;
        }
    }

    // Parabolic height for the given step, clamped at zero
    private static int easedOffset(int peak, int tick) {
        // Example: peak 10 gives 27 at tick 3, 0 again at tick 30 (3 × peak), and -10 at tick 31,
        // which is clamped. Since stepSpan is range / speedUnit / 3, the arc returns to zero
        // about when elapsed reaches threshold3.
        int v = peak * tick - 1 * tick * tick / 3;
        if (v < 0) {
            v = 0;
        }
        return v;
    }

    private void toggleBounce() {
        if (bouncing) {
            bouncing = false;
        } else {
            bouncing = true;
        }
    }

    private void applyPhase() {
        switch (phase) {
            case 0: {
                bounceFrame = 12;
                break;
            }
            case 1: {
                // A phase only raises bounceFrame and never rewinds it. Later start frames leave
                // fewer bounceHeights frames and add less to threshold3 (11: +4, 7: +10, 0: +17).
                if (bounceFrame < 11) {
                    bounceFrame = 11;
                    threshold3 += 4;
                    range = threshold3;
                    speedUnit = 1;
                }
                break;
            }
            case 2: {
                if (bounceFrame < 7) {
                    bounceFrame = 7;
                    threshold3 += 10;
                    range = threshold3;
                    speedUnit = 1;
                }
                break;
            }
            case 3: {
                // Applies only when no bounce frame has been used yet, which adds the largest
                // extension.
                if (bounceFrame == 0) {
                    bounceFrame = 0;
                    threshold3 += 17;
                    range = threshold3;
                    speedUnit = 1;
                }
                break;
            }
            default: {
                bounceFrame = 12;
            }
        }
    }

    /**
     * Maps the terrain code under the current position to a phase: 0 and 4 give 0, 1 and 3 give 2,
     * 2 gives 3, and any other code gives 1.
     */
    private void choosePhase() {
        switch (Course.terrainAt(posX, posY)) {
            case 0: {
                phase = 0;
                break;
            }
            case 1: {
                phase = 2;
                break;
            }
            case 2: {
                phase = 3;
                break;
            }
            case 3: {
                phase = 2;
                break;
            }
            case 4: {
                phase = 0;
                break;
            }
            default: {
                phase = 1;
                break;
            }
        }
    }
}
