/*======================================================================

    The camera class defines the viewing perspective.

======================================================================*/

public final class Camera {

    // sine and cosine tables
    int[] sinTable = MathUtil.sinTable;
    /**
     * Shared references to the MathUtil tables, indexed 0 to 255.
     */
    int[] cosTable = MathUtil.cosTable;

    static final int centerX = GolfGame.screenWidth / 2;
    static final int horizonY = (GolfGame.screenHeight / 2) - 25;
    static final int halfWidth = GolfGame.screenWidth / 2;

    // camera position
    int camX = 0;
    int camZ = 0;
    int camHeight = 0;

    /**
     * viewing direction
     */
    static int heading = 0;
    int tiltIndex = 0;

    /**
     * view field corner points
     */
    int leftFarX;
    int leftFarY;
    int rightFarX;
    int rightFarY;

    // camera position and view window corner vectors
    int[] position = new int[3];
    int[] leftFarPoint = new int[3];
    int[] rightFarPoint = new int[3];
    int tilt = 0;
    int tiltOffset = 0;

    // generic 3D vector
    int[] target = new int[3];
    int[] scratch = new int[3];
    int angleResult;

    // camera yaw angle and speed
    int yaw = 128;
    int yawSpeed = 0;
    int[] tempVector = new int[3];

    // viewing distance
    int viewDistance = 80;
    /**
     * Must stay above sampleOffset, because the renderer divides by their difference.
     */
    int sampleOffset = 0;
    int scale = 1;
    int speedScale = 256;
    int turnCounter = 0;
    int trackMode = 0;

    int defaultCamX = 0;
    int defaultCamHeight = 0;
    int defaultCamZ = 0;
    int defaultHeading = 0;
    int defaultTiltIndex = 0;
    int defaultTilt = 0;

    Camera() {
    }

    /**
     * The renderer argument is not used.
     */
    final void reset(TreeRenderer tree) {
        resetDefaults();
    }

    private void resetDefaults() {
        defaultCamX = 16384;
        defaultCamZ = 125952;
        defaultCamHeight = 120;
        defaultHeading = 192;
        defaultTiltIndex = 0;
        defaultTilt = 0;
        camX = defaultCamX;
        camHeight = defaultCamHeight;
        camZ = defaultCamZ;
        heading = defaultHeading;
        tiltIndex = defaultTiltIndex;
        tilt = defaultTilt;
        turnCounter = 0;
        trackMode = 0;
    }

    private void setPosition(int camX, int camHeight, int camZ) {
        this.camX = camX;
        this.camHeight = camHeight;
        this.camZ = camZ;
    }

    final void setTarget(int x, int y, int z) {
        target[0] = (x << 8);
        target[1] = (y << 8);
        target[2] = (z << 8);
    }

    final void setTrackMode(int value) {
        // A counter above 1 is cleared and the value ignored; otherwise the value is stored.
        if (trackMode > 1) {
            trackMode = 0;
        } else {
            trackMode = value;
        }
    }

    final void setTurn(int value) {
        if (turnCounter > 1) {
            turnCounter = 0;
        } else {
            turnCounter = value;
        }
    }

    final void pan(int mode, int speed) {
        if (mode < 0) {
            // Reset to default position
            camX = defaultCamX;
            camZ = defaultCamZ;
            return;
        }
        if (mode == 0)
            return;

        // Only one limit is corrected per call, X before Z, and the camera does not move in that
        // call.
        if (camX < 3500)
            camX = 3500;
        else if (camX > 31000)
            camX = 31000;
        else if (camZ < 8000)
            camZ = 8000;
        else if (camZ > 130000)
            camZ = 130000;
        else {
            int angle = 0;
            switch (mode) {
                case 1:
                    angle = heading;
                    break;
                case 2:
                    angle = heading + 64;
                    break;
                case 3:
                    angle = heading + 128;
                    break;
                case 4:
                    angle = heading + 192;
                    break;
            } // switch

            // Wraps to the table range. Modes 2, 3 and 4 add a quarter, half and three-quarter
            // turn.
            int index = angle & 0xff;

            // Apply movement using cosine/sine tables
            camX += (speedScale * cosTable[index] >> 8) * speed;
            // With speedScale 256 the shift cancels, so each axis moves by table value times
            // speed.
            camZ += (speedScale * sinTable[index] >> 8) * speed;
        } // else
    }

    final void track() {

        // offset of the camera position from the target
        MathUtil.subtract(position, target, scratch);
        angleResult = MathUtil.angleTo(MathUtil.unitX, scratch);

        // heading from the angle to the forward axis
        heading = (angleResult + 128) % 256;

        // Headings within 32 of 64 or 192 are kept; the others are recomputed against the side
        // axis.
        if ((heading >= 32) && (heading <= 96) || (heading >= 160) && (heading <= 224)) {
            return;
        }

        // heading from the angle to the side axis
        angleResult = MathUtil.angleTo(MathUtil.unitZ, scratch);
        heading = (angleResult + 192) % 256;
    }

    final void setYawSpeed(int yaw, int yawSpeed) {
        this.yaw = yaw;
        this.yawSpeed = yawSpeed;
    }

    final void lookAt(int[] pivot, int[] base, int pitch, int height) {

        // copy the base vector
        MathUtil.copy(tempVector, base);

        // rotate the vector by pitch
        MathUtil.rotatePitch(pitch, tempVector, tempVector);

        // rotate by yaw angle
        MathUtil.rotateYaw(tempVector, yaw, tempVector);

        // relocate to pivot
        MathUtil.add(tempVector, pivot, tempVector);

        // use the given height
        setPosition(tempVector[0], height, tempVector[2]);

        // change yaw angle
        yaw += yawSpeed;
        // Stays in 0 to 255 only while yaw and yawSpeed keep it non-negative.
        yaw %= 256;
    }

    final void updateView() {

        // camera position vector
        MathUtil.setVec(position, camX, 0, camZ);

        // Heading is recomputed from target only while trackMode is 1.
        if (trackMode == 1) {
            track();
        }

        // scale angle to 0...256
        heading %= 256;

        // Heading must be non-negative, because % keeps the sign and the tables are indexed
        // directly.
        int dist = viewDistance;
        // With scale 1 the half-width equals the depth, matching projectX, which puts x equal to
        // plus or minus depth on the screen edges.
        int depthSpan = scale * viewDistance;

        // forward vector
        int fwdX = dist * cosTable[heading];
        int fwdZ = dist * sinTable[heading];

        // side vector
        int sideX = depthSpan * sinTable[heading];
        int sideZ = depthSpan * cosTable[heading];

        // viewing window
        leftFarX = camX + fwdX + sideX;
        // Left and right corners of the far edge of the view, in camX units. The renderer walks
        // from them back toward the camera.
        leftFarY = camZ + fwdZ - sideZ;
        rightFarX = camX + fwdX - sideX;
        rightFarY = camZ + fwdZ + sideZ;

        // view window corner points and clip planes
        MathUtil.setVec(leftFarPoint, leftFarX, 0, leftFarY);
        MathUtil.setVec(rightFarPoint, rightFarX, 0, rightFarY);

        // Plane 0 runs through the camera and the left corner, 1 through the camera and the right
        // corner, and 2 through both corners. isInside tests these indices.
        MathUtil.setPlane(position, leftFarPoint, 0);
        MathUtil.setPlane(position, rightFarPoint, 1);
        MathUtil.setPlane(leftFarPoint, rightFarPoint, 2);

        // clip viewing direction
        if (tilt > 50) {
            tilt = 50;
        }
        if (tilt < -50) {
            tilt = -50;
        }

        // Negative tilt maps into the top of the table, so -10 becomes 246.
        tiltIndex = (tilt < 0) ? (256 + tilt) : tilt;

        // vertical offset from the tilt angle
        tiltOffset = (depthSpan * sinTable[tiltIndex]) >> 8;
    }

    /**
     * Tests whether a world-space point falls within the camera's view window.
     * <p>
     * The point is tested against the three clip planes
     * set up by the view update.
     *
     * @param point the 3-element vector (x, y, z) in world space
     * @return true if the point is visible, false if clipped
     */
    static boolean isInside(int[] point) {
        // inside all three clip planes
        if ((MathUtil.planeSide(point, 0) >= 0) && (MathUtil.planeSide(point, 1) <= 0) && (MathUtil.planeSide(point, 2) >= 0))
            return true;
        else
            return false;
    }

    /**
     * Transforms a world-space vector into camera space.
     * <p>
     * Subtracts the camera position, then rotates
     * the result to account for the current heading so that
     * camera-relative coordinates face the correct direction.
     *
     * @param src the source world-space vector (3 elements)
     * @param dst the destination camera-space vector (3 elements)
     */
    final void transform(int[] src, int[] dst) {
        // relative to camera origin
        MathUtil.subtract(src, position, dst);


        // rotate into the viewing direction
        MathUtil.rotateYaw(dst, (256 - heading + 192) % 256, dst);
    }

    static int projectX(int x, int depth) {
        if (depth <= 0)
            depth = 1;

        int factor = 0;
        // A point with x equal to its depth lands on the screen edge: x * (halfWidth * 256 /
        // depth) >> 8 = halfWidth.
        factor = (halfWidth << 8) / depth;
        return (centerX + (x * factor >> 8));
    }

    final int projectY(int height, int depth) {
        if (depth <= 0) {
            depth = 1;
        }

        int factor = 0;
        int screenY = 0;

        // Heights scale by 8 / depth, and depth above 2048 gives factor 0, placing everything on
        // the horizon. For example, 100 below base at depth 16 gives factor 128, which puts the
        // point 50 rows below horizonY.
        factor = 2048 / depth;
        int base = camHeight + 60;

        screenY = horizonY - ((height - base) * factor >> 8);

        // The tilt offset shifts every projected row equally.
        return screenY - tiltOffset;
    }
}
