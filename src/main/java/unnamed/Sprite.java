/*
 * Holds one animated sprite: the image and the part rectangles, frames and frame sequences loaded
 * with it, plus the playback state. A frame is drawn by copying each of its parts from the image
 * at its own offset and transform; a whole-sprite transform can move the offsets and be combined
 * with each part's transform. selectSequence sets the sequence and current frame, and
 * updateAnimation or advanceFrameTimed step frameIndex, which clampFrame wraps to loopStart.
 * drawWidgets paints the MenuItem list attached to the current frame, one case per item kind. The
 * animation methods read sequences and ticksPerFrame unchecked, so loadSprites must have run with
 * data first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    /**
     * Set to a widget's sequence number by drawWidgets, case 5, on the sprite that widget loads.
     */
    int cursor;
    int baseX;
    int baseY;
    /**
     * Position within the current sequence; the frame number stored at this position is copied
     * into currentFrame.
     */
    int frameIndex;
    Image image;
    /**
     * Ticks since the last frame step; it is reset to 0 when frameIndex advances. Being a byte, it
     * would wrap after 127 without a reset.
     */
    private byte tickCounter = 2;
    /**
     * Index that clampFrame jumps back to once frameIndex runs past the end: 0 loops the whole
     * sequence, the last index holds the final frame.
     */
    int loopStart;
    int lastY;
    /**
     * Each holder's values list frame numbers in play order; sequence 3 is also played by
     * drawCycleFrame.
     */
    IntArrayHolder[] sequences;
    int speedY;
    int targetX;
    /**
     * startAction does nothing while this is null.
     */
    String[] actionNames;
    int boundsWidth;
    int speedX;
    int lastX;
    byte actionId;
    /**
     * When non-zero, it replaces the transform argument of drawFrame for every part and also
     * chooses the bounding-box shift applied there.
     */
    int overrideMode;
    /**
     * Last position given to drawFrame for a frame in range.
     */
    int posX;
    int posY;
    /**
     * -1 means no pin; any other value is copied into frameIndex on selectSequence and after every
     * animation step.
     */
    int forcedFrame = -1;
    int actionTicks;
    int actionCounter;

    /**
     * These three arrays are copied from the loaded SpriteData by loadSprites and indexed by the
     * frame and part data.
     */
    byte[] rawData;
    Frame[] frames;
    Rect[] rects;
    private SpriteData data;
    /**
     * Every frame step takes tickCounter modulo this value, so it must be non-zero before
     * updateAnimation or advanceFrameTimed runs; loadSprites sets it to 1.
     */
    private byte ticksPerFrame;
    byte originX;
    byte originY;
    int actionStep;
    int actionDuration;
    /**
     * Number of step points advanceFrameTimed lets pass before it moves frameIndex again.
     */
    int frameDelay;
    int boundsHeight;
    int layer;
    int targetY;
    /**
     * Index into frames of the frame shown now; drawCurrentFrame and drawWidgets use it.
     */
    int currentFrame;
    int currentSequence;
    int sequenceLength;
    // Resulting transform when a whole-sprite transform (row) is applied to a part transform (column)
    private static byte[][] transformTable = new byte[][]{{0, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 3, 2, 6, 7, 4, 5}, {2, 3, 0, 1, 5, 4, 7, 6}, {3, 2, 1, 0, 7, 6, 5, 4}, {4, 5, 6, 7, 0, 1, 2, 3}, {5, 4, 7, 6, 2, 3, 0, 1}, {6, 7, 4, 5, 1, 0, 3, 2}, {7, 6, 5, 4, 3, 2, 1, 0}};
    int actionLimit;
    int actionTarget;
    int actionValue;
    int actionMode;
    /**
     * Non-zero mirrors the rectangles returned by getFrameBounds and getCurrentBounds about x = 0.
     */
    byte mirrorMode;
    /**
     * Only advanceFrameTimed checks this flag; updateAnimation ignores it.
     */
    boolean paused;
    /**
     * Position within sequence 3 for drawCycleFrame, kept apart from frameIndex so both can run at
     * once.
     */
    private int cycleIndex;

    /**
     * Leaves image, data and ticksPerFrame unset, so loadSprites must be called before drawing or
     * animating.
     */
    public Sprite() {}

    public Sprite(String imageName, String dataName, int resourceId) {
            this.loadSprites(imageName, dataName, resourceId);
    }

    /**
     * Paths are built by putting "/sprite" straight in front of each name with no separator, so
     * the name "a.png" becomes "/spritea.png". If no SpriteData comes back, rawData, rects, frames
     * and sequences keep their earlier values. ticksPerFrame is set to 1 on every call, which
     * makes each animation tick a frame step.
     */
    public final void loadSprites(String imageName, String dataName, int resourceId) {
            String imagePath = "/sprite" + imageName;
            String dataPath = "/sprite" + dataName;
            this.image = Gfx.loadImage(imagePath, resourceId);
            this.data = Gfx.loadSpriteData(dataPath, resourceId);
            if (this.data != null) {
                    this.rawData = this.data.rawData;
                    this.rects = this.data.rects;
                    this.frames = this.data.frames;
                    this.sequences = this.data.sequences;
            }

            this.ticksPerFrame = 1;
    }

    /**
     * overrideMode is stored after the sequence is chosen; it takes effect on the next drawFrame
     * call.
     */
    public final void setSequenceAndMode(int sequence, int mode) {
            this.selectSequence(sequence);
            this.overrideMode = mode;
    }

    /**
     * An out-of-range sequence number falls back to sequence 0. frameIndex is not reset, so a
     * sequence switch keeps the old position when it still fits: with frameIndex 2, a new sequence
     * of 3 frames starts at its third frame, while one of 2 frames starts at 0. Does nothing while
     * sequences is null.
     */
    public final void selectSequence(int sequence) {
            if (this.sequences != null) {
                    if (sequence < 0 || sequence >= this.sequences.length) {
                            sequence = 0;
                    }

                    this.currentSequence = sequence;
                    // A pinned frame overrides the carried-over position before the range check
                    // below.
                    if (this.forcedFrame != -1) {
                            this.frameIndex = this.forcedFrame;
                    }

                    if (this.frameIndex >= this.sequences[this.currentSequence].values.length) {
                            this.frameIndex = 0;
                    }

                    this.currentFrame = this.sequences[this.currentSequence].values[this.frameIndex];
                    // currentFrame and sequenceLength are refreshed here, so a frame picked by
                    // advanceFrameTimed becomes visible once this method runs again.
                    this.sequenceLength = this.sequences[this.currentSequence].values.length;
            }
    }

    /**
     * Returns 0 when there are no sequences or the number is too large.
     */
    public final int getFrameCount(int sequence) {
            return this.sequences != null && sequence < this.sequences.length ? this.sequences[sequence].values.length : 0;
    }

    /**
     * Out-of-range input yields 0, which is also a valid frame number, so callers cannot tell a
     * miss from frame 0.
     */
    public final int getFrameAt(int sequence, int index) {
            if (this.sequences != null && sequence < this.sequences.length) {
                    return index >= this.sequences[sequence].values.length ? 0 : this.sequences[sequence].values[index];
            } else {
                    return 0;
            }
    }

    /**
     * Draws the frame at cycleIndex in sequence 3 without a transform, then moves cycleIndex one
     * step and wraps it to 0. The frame thus changes once per call rather than by tick timing.
     * Nothing happens if there are fewer than four sequences.
     */
    public final void drawCycleFrame(Graphics g, int x, int y, int layer, int flags) {
            if (this.sequences != null && 3 < this.sequences.length) {
                    this.drawFrame(g, x, y, this.getFrameAt(3, this.cycleIndex), this.image, 0);
                    ++this.cycleIndex;
                    if (this.cycleIndex >= this.sequences[3].values.length) {
                            this.cycleIndex = 0;
                    }

            }
    }

    /**
     * Draws every part of the given frame and returns the frame number, or 0 if the frame is out
     * of range or img is null. Each entry of parts holds a rect index, an x offset, a y offset and
     * a part transform. A positive transform, or a non-zero overrideMode in its place, moves each
     * offset about the sprite origin, shifts it by the frame's bounding box and combines it with
     * the part's own transform through transformTable.
     */
    public final int drawFrame(Graphics g, int x, int y, int frame, Image img, int transform) {
            if (frame >= 0 && frame < this.frames.length && img != null) {
                    this.posX = x;
                    this.posY = y;
                    int partCount = this.frames[frame].parts.length;

                    for (int p = 0; p < partCount; ++p) {
                            int rectIndex = this.frames[frame].parts[p][0];
                            int dx = this.frames[frame].parts[p][1];
                            int dy = this.frames[frame].parts[p][2];
                            int partTransform = this.frames[frame].parts[p][3];
                            // drawWidth and drawHeight are only used for the on-screen test below;
                            // they start swapped and are put back in stored order when
                            // Gfx.isUnrotated accepts the part transform.
                            short drawWidth = this.rects[rectIndex].height;
                            short drawHeight = this.rects[rectIndex].width;
                            if (Gfx.isUnrotated(partTransform)) {
                                    drawWidth = this.rects[rectIndex].width;
                                    drawHeight = this.rects[rectIndex].height;
                            }

                            // overrideMode wins over the caller's transform for each part of the
                            // frame.
                            if (this.overrideMode != 0) {
                                    transform = this.overrideMode;
                            }

                            if (transform > 0) {
                                    Rect part = this.rects[rectIndex];
                                    int offsetX = dx;
                                    int offsetY = dy;
                                    int oldX;
                                    int oldY;
                                    switch (transform) {
                                    // Vertical flip: the part's span is mirrored about y = 0. With
                                    // dy 4 and height 10 the part covered 4..14 and now covers
                                    // -14..-4. The size used is the width when the part is stored
                                    // rotated.
                                    case 1:
                                            if (Gfx.isUnrotated(partTransform)) {
                                                    offsetY = -offsetY - part.height;
                                                    break;
                                            }

                                            offsetY = -offsetY - part.width;
                                            break;
                                    // Horizontal flip, using the same rule on x: dx 4 and width 10
                                    // become -14.
                                    case 2:
                                            if (Gfx.isUnrotated(partTransform)) {
                                                    offsetX = -offsetX - part.width;
                                                    break;
                                            }

                                            offsetX = -offsetX - part.height;
                                            break;
                                    // Both axes are flipped, so the part is mirrored through the
                                    // origin.
                                    case 3:
                                            if (Gfx.isUnrotated(partTransform)) {
                                                    offsetX = -offsetX - part.width;
                                                    offsetY = -offsetY - part.height;
                                                    break;
                                            }

                                            offsetX = -offsetX - part.height;
                                            offsetY = -offsetY - part.width;
                                            break;
                                    // The axes are swapped: an offset of (3, 8) becomes (8, 3),
                                    // and no size term is needed.
                                    case 4:
                                            oldX = offsetX;
                                            oldY = offsetY;
                                            offsetX = oldY;
                                            offsetY = oldX;
                                            break;
                                    // The axes are swapped and the new x is mirrored: (3, 8) with
                                    // height 10 becomes (-18, 3).
                                    case 5:
                                            oldX = offsetX;
                                            oldY = offsetY;
                                            if (Gfx.isUnrotated(partTransform)) {
                                                    offsetX = -oldY - part.height;
                                            } else {
                                                    offsetX = -oldY - part.width;
                                            }
                                            offsetY = oldX;
                                            break;
                                    // The axes are swapped and the new y is mirrored: (3, 8) with
                                    // width 10 becomes (8, -13).
                                    case 6:
                                            oldX = offsetX;
                                            oldY = offsetY;
                                            if (Gfx.isUnrotated(partTransform)) {
                                                    offsetY = -oldX - part.width;
                                            } else {
                                                    offsetY = -oldX - part.height;
                                            }
                                            offsetX = oldY;
                                            break;
                                    // The axes are swapped and both are mirrored, so (3, 8) with
                                    // height 10 and width 10 becomes (-18, -13).
                                    case 7:
                                            oldX = offsetX;
                                            oldY = offsetY;
                                            if (Gfx.isUnrotated(partTransform)) {
                                                    offsetX = -oldY - part.height;
                                                    offsetY = -oldX - part.width;
                                                    break;
                                            }

                                            offsetX = -oldY - part.width;
                                            offsetY = -oldX - part.height;
                                            break;
                                    default:
                                            break;
                                    }

                                    dx = offsetX;
                                    dy = offsetY;
                                    // The first test always holds inside this branch; only
                                    // transform 2 skips the bounding-box shift.
                                    if (transform > 0 && transform != 2) {
                                            // Bounding box of all parts of the frame
                                            int partTotal = this.frames[frame].parts.length;
                                            // minX and minY start at 0, so the box always includes
                                            // the origin. maxX and maxY start at -9999 so the
                                            // first part sets them. The box uses stored widths and
                                            // heights whatever the part's rotation, and it is
                                            // rebuilt for each part with the same result.
                                            int minX = 0;
                                            int minY = 0;
                                            int maxX = -9999;
                                            int maxY = -9999;

                                            for (int k = 0; k < partTotal; ++k) {
                                                    int boxRect = this.frames[frame].parts[k][0];
                                                    int boxX = this.frames[frame].parts[k][1];
                                                    int boxY = this.frames[frame].parts[k][2];
                                                    minX = Gfx.min(boxX, minX);
                                                    minY = Gfx.min(boxY, minY);
                                                    maxX = Gfx.max(boxX + this.rects[boxRect].width, maxX);
                                                    maxY = Gfx.max(boxY + this.rects[boxRect].height, maxY);
                                            }

                                            Rect bounds = new Rect(x + minX, y + minY, maxX - minX, maxY - minY);
                                            Point shift = new Point();
                                            // The shift is chosen by overrideMode, not by
                                            // transform, so a transform passed in while
                                            // overrideMode is 0 gets no shift. Only the box height
                                            // is used: with height 40, overrideMode 4 shifts the
                                            // part by (20, -20) and overrideMode 1 by (0, -40).
                                            switch (this.overrideMode) {
                                            case 1:
                                            case 3:
                                                    shift.y = -bounds.height;
                                                    break;
                                            case 4:
                                            case 6:
                                                    shift.x = bounds.height / 2;
                                                    shift.y = -(bounds.height / 2);
                                                    break;
                                            case 5:
                                            case 7:
                                                    shift.x = -(bounds.height / 2);
                                                    shift.y = -(bounds.height / 2);
                                                    break;
                                            default:
                                                    break;
                                            }

                                            dx = offsetX + shift.x;
                                            dy = offsetY + shift.y;
                                    }

                                    // Part transform 0 takes the whole-sprite transform as it is;
                                    // any other value is combined through the table with the
                                    // sprite transform as row, so transform 2 on a part with
                                    // transform 2 gives transformTable[2][2] = 0.
                                    partTransform = partTransform == 0 ? transform : transformTable[transform][partTransform];
                            }

                            // Parts that lie wholly off screen are skipped; the test uses the
                            // sizes worked out from the part's own transform before it was
                            // combined.
                            if (Gfx.intersects(x + dx, y + dy, drawWidth, drawHeight, 0, 0, Screen.width, Screen.height)) {
                                    Gfx.drawRegion(g, img, this.rects[rectIndex].x, this.rects[rectIndex].y, this.rects[rectIndex].width, this.rects[rectIndex].height, x + dx, y + dy, partTransform, true);
                            }
                    }

                    return frame;
            } else {
                    return 0;
            }
    }

    /**
     * Returns at once when frames is missing, currentFrame is out of range or the frame has no
     * widgets. An item is hidden when Gfx.conditionIndex finds its name and Gfx.checkCondition is
     * true for "000" followed by that name. After each item the clip is reset to the full screen,
     * except where a case leaves with continue.
     */
    public final void drawWidgets(Graphics g, int x, int y, Scene scene) {
            if (this.frames == null || this.currentFrame < 0 || this.currentFrame >= this.frames.length) {
                    return;
            }

            if (this.frames[this.currentFrame].widgets == null) {
                    return;
            }

            for (int w = 0; w < this.frames[this.currentFrame].widgets.size(); ++w) {
                    MenuItem item = (MenuItem) this.frames[this.currentFrame].widgets.elementAt(w);
                    boolean shown = true;
                    if (Gfx.conditionIndex(item.name) != -1) {
                            if (Gfx.checkCondition("000" + item.name, scene)) {
                                    shown = false;
                            }
                    }

                    if (shown) {
                            short left = item.layout.x;
                            short top = item.layout.y;
                            short width = item.layout.width;
                            short height = item.layout.height;
                            int drawX = x + left;
                            int drawY = y + top;
                            // White (0xFFFFFF) is the default colour before each kind draws.
                            g.setColor(16777215);
                            switch (item.kind) {
                            case 1:
                                    // The data is read as a hex RGB value, so "FF0000" fills in
                                    // 16711680. Empty or unparsable data fills white, and so does
                                    // the text "-1", because it parses to the -1 marker.
                                    if (item.data.length() > 0) {
                                            int color = -1;

                                            try {
                                                    color = Integer.parseInt(item.data, 16);
                                            } catch (Exception ex) {
                                            }

                                            if (color != -1) {
                                                    g.setColor(color);
                                            } else {
                                                    g.setColor(16777215);
                                            }
                                    } else {
                                            g.setColor(16777215);
                                    }

                                    g.fillRect(drawX, drawY, width, height);
                                    break;
                            case 2: {
                                    // For this form the value is unpacked as three bytes: 0x010203
                                    // is drawn as "1:2:3", with no zero padding.
                                    if (item.data.length() >= 8 && item.data.substring(1, 7).equals("saveN4")) {
                                            int packed = item.getValue(scene);
                                            int hours = packed >> 16 & 255;
                                            Gfx.drawString(g, (new StringBuffer()).append(hours).append(":").append(packed >> 8 & 255).append(":").append(packed & 255).toString(), drawX, drawY, 0);
                                            break;
                                    }

                                    int comma;
                                    int style;
                                    // When item.tryAcquire() is true and the data holds a comma,
                                    // the number after it becomes item.style, unless Gfx.parseInt
                                    // returns 9898998. The value itself is then drawn in that
                                    // style.
                                    if (item.tryAcquire() && (comma = item.data.indexOf(",")) != -1
                                                    && (style = Gfx.parseInt(item.data.substring(comma + 1, item.data.length()))) != 9898998) {
                                            item.style = style;
                                    }

                                    Gfx.drawStyledString(g, String.valueOf(item.getValue(scene)), drawX, drawY, item.style);
                                    break;
                            }
                            case 3:
                                    // The ScrollText is built from data only once, so later
                                    // changes to data are not shown.
                                    if (item.text == null) {
                                            item.text = new ScrollText(item.data);
                                    }

                                    if (item.text != null) {
                                            // The text is centred in the layout box: width 100
                                            // with maxWidth 60 puts it 20 pixels in, and the
                                            // height uses Screen.fontHeight.
                                            item.text.draw(g, drawX + (item.layout.width - item.text.maxWidth) / 2, drawY + (item.layout.height - Screen.fontHeight) / 2);
                                    }
                                    break;
                            case 4:
                                    // The data holds mode, index list, value key and sprite name.
                                    // The '+'-separated index list is parsed into indexMap once
                                    // and kept after that.
                                    if (item.params == null) {
                                            item.params = Gfx.split(item.data, ',');
                                    }

                                    if (item.params != null && item.params.length >= 4) {
                                            int mode = Gfx.parseInt(item.params[0]);
                                            if (item.indexTokens == null) {
                                                    item.indexTokens = Gfx.split(item.params[1], '+');
                                                    item.indexMap = new int[item.indexTokens.length];

                                                    for (int k = 0; k < item.indexTokens.length; ++k) {
                                                            item.indexMap[k] = Gfx.parseInt(item.indexTokens[k]);
                                                    }
                                            }

                                            String valueKey = item.params[2];
                                            String spriteName = item.params[3];
                                            int index;
                                            // A resolved value that falls inside indexMap is
                                            // looked up there, so with the list "5+7+9" the value
                                            // 1 becomes 7. Any other value is used as it is.
                                            if (!Gfx.outOfRange(index = MenuItem.resolveValue(valueKey, scene), item.indexMap)) {
                                                    index = item.indexMap[index];
                                            }

                                            item.loadImage(spriteName);
                                            if (item.image != null && item.image.sequences != null) {
                                                    // Mode 0 draws one image rectangle, mode 1 draws a
                                                    // whole frame, and mode 2 plays the value as a
                                                    // sequence and advances it on each paint.
                                                    switch (mode) {
                                                    case 0:
                                                            item.image.drawAt(g, drawX, drawY, index, 0);
                                                            break;
                                                    case 1:
                                                            item.image.drawFrame(g, drawX, drawY, index, item.image.image, 0);
                                                            break;
                                                    case 2:
                                                            item.image.selectSequence(index);
                                                            item.image.drawCurrentFrame(g, drawX, drawY);
                                                            item.image.advanceFrameTimed();
                                                            break;
                                                    default:
                                                            break;
                                                    }
                                            }
                                    }
                                    break;
                            case 5: {
                                    String[] parts;
                                    // The data holds sprite name, sequence and mirror, and is
                                    // parsed only while no image is loaded, so a failed load is
                                    // tried again on the next paint.
                                    if (item.image == null && (parts = Gfx.split(item.data, ',')) != null && parts.length >= 3) {
                                            String spriteName = parts[0];
                                            item.sequence = Gfx.parseInt(parts[1]);
                                            item.mirror = Gfx.parseInt(parts[2]);
                                            item.loadImage(spriteName);
                                    }

                                    if (item.image != null && item.image.sequences != null) {
                                            // Sequence and mirror are applied again on every paint
                                            // before drawing. This lets selectSequence pick up the
                                            // frameIndex moved by the previous advanceFrameTimed.
                                            item.image.cursor = item.sequence;
                                            item.image.selectSequence(item.sequence);
                                            item.image.mirrorMode = (byte) item.mirror;
                                            // The sprite is anchored at the middle of the box's
                                            // bottom edge. Any non-zero mirror value draws with
                                            // transform 2, which moves the part offsets but skips
                                            // the bounding-box shift.
                                            if (item.mirror == 0) {
                                                    item.image.drawCurrentFrame(g, drawX + item.layout.width / 2, drawY + item.layout.height);
                                            } else {
                                                    item.image.drawFrame(g, drawX + item.layout.width / 2, drawY + item.layout.height, item.image.currentFrame, item.image.image, 2);
                                            }

                                            item.image.advanceFrameTimed();
                                    }
                                    break;
                            }
                            case 6: {
                                    String[] parts;
                                    // The data format is rowCount,columns,cellWidth,cellHeight,kind,visibleRows.
                                    // The menu is built once and keeps the draw position it had at
                                    // that time.
                                    if (item.owner == null && (parts = Gfx.split(item.data, ',')) != null && parts.length >= 6) {
                                            int rowCount = Gfx.parseInt(parts[0]);
                                            int columns = Gfx.parseInt(parts[1]);
                                            int cellWidth = Gfx.parseInt(parts[2]);
                                            int cellHeight = Gfx.parseInt(parts[3]);
                                            String kind = parts[4];
                                            int visibleRows = Gfx.parseInt(parts[5]);
                                            if (kind.equals("arm")) {
                                                    item.owner = new MenuView(rowCount, columns, Gfx.inventory, cellWidth, cellHeight);
                                            }

                                            if (kind.equals("buy")) {
                                                    item.owner = new MenuView(rowCount, columns, Gfx.tempItems, cellWidth, cellHeight);
                                            }

                                            item.owner.visibleRows = (byte) visibleRows;
                                            item.owner.x = drawX;
                                            item.owner.y = drawY;
                                            item.owner.showScript(kind);
                                    }

                                    if (item.owner != null) {
                                            item.owner.paint(g);
                                    }
                                    break;
                            }
                            case 7: {
                                    int itemIndex;
                                    // The data is an index into Gfx.equipped. An empty or
                                    // out-of-range slot draws nothing.
                                    if (!Gfx.outOfRange(itemIndex = Gfx.parseInt(item.data), Gfx.equipped) && Gfx.equipped[itemIndex] != null) {
                                            Gfx.drawIcon(g, 0, Gfx.equipped[itemIndex].grade, drawX, drawY);
                                            break;
                                    }
                                    // skips the clip reset below
                                    continue;
                            }
                            case 8: {
                                    // Icon set 1 is drawn for the skill number, with its name from
                                    // Gfx.skillNames written over it.
                                    int skillId = Gfx.parseInt(item.data);
                                    Gfx.drawIcon(g, 1, skillId, drawX, drawY);
                                    Gfx.drawStyledString(g, String.valueOf(Gfx.skillNames[skillId]), drawX, drawY, 0);
                                    // Side effect: MenuView.skillId is taken from the data of
                                    // the scene's currently selected widget. If the selection is
                                    // out of range, the clip reset is skipped.
                                    if (!Gfx.outOfRange(scene.owner.pendingIndex, scene.frames[scene.currentFrame].widgets)) {
                                            MenuItem selected;
                                            if ((selected = (MenuItem) scene.frames[scene.currentFrame].widgets.elementAt(scene.owner.pendingIndex)) != null && selected.layout != null) {
                                                    MenuView.skillId = Gfx.parseInt(selected.data);
                                            }

                                            break;
                                    }
                                    continue;
                            }
                            case 9:
                                    // Badge.draw gets the number parsed from data.
                                    Badge.draw(g, Gfx.parseInt(item.data), drawX, drawY);
                                    break;
                            case 10: {
                                    String[] parts;
                                    // The data holds a '+'-separated entry list, a row count and,
                                    // at position 3, the script name passed to showScript. The
                                    // view is built once, and its row count falls back to the
                                    // entry count when it is 0 or too large and there is more than
                                    // one entry: "a+b+c" with 0 gives 3.
                                    if ((parts = Gfx.split(item.data, ',')) != null && parts.length >= 4) {
                                            if (item.owner == null) {
                                                    String[] entries = Gfx.split(parts[0], '+');
                                                    int rows = Gfx.parseInt(parts[1]);
                                                    String name = parts[3];
                                                    if ((rows == 0 || rows >= entries.length) && entries.length > 1) {
                                                            rows = entries.length;
                                                    }

                                                    // For the item with this fixed name, an empty task
                                                    // list skips the item before the view is built, and
                                                    // also skips the clip reset. Building is tried again
                                                    // on the next paint.
                                                    if (item.name.equals("\u4efb\u52a1\u83dc\u5355") && (entries = MenuData.getTaskNames()).length == 0) {
                                                            continue;
                                                    }

                                                    item.owner = new MenuView(drawX, drawY, null, entries, rows);
                                                    item.owner.showScript(name);
                                                    item.owner.itemH = 21;
                                                    item.owner.w = width;
                                                    item.owner.h = height;
                                                    item.owner.x = drawX;
                                                    item.owner.y = drawY;
                                                    item.owner.showFrame = false;
                                            }

                                            if (item.owner != null) {
                                                    // On every paint the items are replaced by
                                                    // MenuData.getTaskNames(), so the entries from data
                                                    // only matter while the view is built. The visible
                                                    // rows follow the list size but are capped at 4.
                                                    String[] entries = MenuData.getTaskNames();
                                                    item.owner.setItems(entries);
                                                    item.owner.visibleRows = (byte) entries.length;
                                                    if (item.owner.visibleRows > 4) {
                                                            item.owner.visibleRows = 4;
                                                    }

                                                    item.owner.paint(g);
                                            }
                                    }
                                    break;
                            }
                            case 11: {
                                    int textWidth = Gfx.stringWidth(item.data);
                                    // The clip keeps the moving text inside the box; the reset
                                    // after this switch is what removes it.
                                    g.setClip(drawX, drawY, width, height);
                                    Gfx.drawString(g, item.data, drawX + (item.layout.width - textWidth) / 2 - item.scrollOffset, drawY + item.layout.height / 2, 0);
                                    // The text slides one pixel left on each paint. With box width
                                    // 100 and text width 60 it first starts at drawX + 20, and
                                    // once the offset passes 80 it is set to -80, which puts the
                                    // text's left edge at drawX + 100, the box's right edge.
                                    ++item.scrollOffset;
                                    if (item.scrollOffset > textWidth + (item.layout.width - textWidth) / 2) {
                                            item.scrollOffset = -item.layout.width + (item.layout.width - textWidth) / 2;
                                    }
                                    break;
                            }
                            case 12: {
                                    int textWidth = Gfx.stringWidth(item.data);
                                    // Centred horizontally; the y value given is the middle of the
                                    // box.
                                    Gfx.drawString(g, item.data, drawX + item.layout.width / 2 - textWidth / 2, drawY + item.layout.height / 2, 0);
                                    break;
                            }
                            case 13:
                                    if (item.tryAcquire()) {
                                            // The bar data holds the image part to draw, the key
                                            // for the current value and the key for the maximum,
                                            // each looked up with MenuItem.resolveValue.
                                            item.barParams = Gfx.split(item.data, ',');
                                    }

                                    if (item.barParams != null && item.barParams.length >= 3) {
                                            int part = Gfx.parseInt(item.barParams[0]);
                                            int current = MenuItem.resolveValue(item.barParams[1], scene);
                                            int maximum = MenuItem.resolveValue(item.barParams[2], scene);
                                            if (scene != null && scene.sequences != null && maximum != 0) {
                                                    int barWidth;
                                                    // The bar grows in proportion to current/maximum and
                                                    // is capped at the area width: 30 of 60 in an
                                                    // 80-wide area gives 40. With maximum 0 no bar is drawn.
                                                    if ((barWidth = current * item.layout.width / maximum) > item.layout.width) {
                                                            barWidth = item.layout.width;
                                                    }

                                                    // The scene sprite's rectangle part is drawn clipped
                                                    // to the bar rectangle, so only its left barWidth
                                                    // pixels show.
                                                    scene.drawPartClipped(g, drawX, drawY, part, 0, new Rect(drawX, drawY, barWidth, item.layout.height));
                                            }
                                    }
                                    break;
                            case 14:
                                    // The box is kept 3 pixels inside each screen edge, which
                                    // leaves room for the 3-pixel panel border drawn around it. On
                                    // a 240-wide screen a 100-wide box at x 200 moves to 137. The
                                    // right and bottom checks run last, so a box wider than the
                                    // screen ends up with a negative x.
                                    if (item.enabled) {
                                            int boxX = drawX;
                                            int boxY = drawY;
                                            if (boxX < 0) {
                                                    boxX = 3;
                                            }

                                            if (boxY < 0) {
                                                    boxY = 3;
                                            }

                                            if (width + boxX > Screen.width - 3) {
                                                    boxX = Screen.width - width - 3;
                                            }

                                            if (height + boxY > Screen.height - 3) {
                                                    boxY = Screen.height - height - 3;
                                            }

                                            // Nothing is drawn unless item.text was set elsewhere;
                                            // this case never builds it.
                                            if (item.text != null) {
                                                    Gfx.drawPanel(g, boxX - 3, boxY - 3, width + 6, height + 6);
                                                    item.text.draw(g, boxX, boxY);
                                            }
                                    }
                                    break;
                            default:
                                    break;
                            }
                    }

                    // This reset undoes clips narrowed by case 11 or by the drawing calls before
                    // the next item draws.
                    g.setClip(0, 0, Screen.width, Screen.height);
            }
    }

    /**
     * Draws currentFrame with no transform of its own; a non-zero overrideMode still applies.
     */
    public final int drawCurrentFrame(Graphics g, int x, int y) {
            return this.drawFrame(g, x, y, this.currentFrame, this.image, 0);
    }

    /**
     * Draws one image rectangle by part index, not a frame, and passes null for the clip.
     */
    public final void drawAt(Graphics g, int x, int y, int part, int transform) {
            this.drawPartClipped(g, x, y, part, transform, null);
    }

    /**
     * Nothing is drawn when the part index is out of range or there is no image.
     */
    public final void drawPartClipped(Graphics g, int x, int y, int part, int transform, Rect clip) {
            if (part >= 0 && part < this.rects.length && this.image != null) {
                    Gfx.drawRegionClipped(g, this.image, this.rects[part].x, this.rects[part].y, this.rects[part].width, this.rects[part].height, x, y, transform, clip);
            }
    }

    /**
     * Does nothing while Gfx.animationsPaused is set or Gfx.freezeTicks is positive. currentFrame
     * is read from frameIndex before the step, so it lags one step behind: with ticksPerFrame 1
     * and frameIndex 0, currentFrame becomes values[0] and frameIndex becomes 1. clampFrame then
     * wraps, and a pinned frame is put back.
     */
    public final void updateAnimation() {
            if (!Gfx.animationsPaused && Gfx.freezeTicks <= 0) {
                    this.sequenceLength = this.sequences[this.currentSequence].values.length;
                    if (this.frameIndex < this.sequenceLength) {
                            this.currentFrame = this.sequences[this.currentSequence].values[this.frameIndex];
                    }

                    ++this.tickCounter;
                    if (this.tickCounter % this.ticksPerFrame == 0) {
                            ++this.frameIndex;
                            this.tickCounter = 0;
                    }

                    this.clampFrame();
                    if (this.forcedFrame != -1) {
                            this.frameIndex = this.forcedFrame;
                    }

            }
    }

    /**
     * Moves only frameIndex, not currentFrame; drawWidgets calls selectSequence before drawing so
     * the new position shows. While frameDelay is positive, each step point uses up one unit of
     * delay instead of stepping, and tickCounter is not reset. With ticksPerFrame 1 and frameDelay
     * 3, the frame holds for three more ticks. It checks paused, not the global flags.
     */
    public final void advanceFrameTimed() {
            if (!this.paused) {
                    ++this.tickCounter;
                    if (this.tickCounter % this.ticksPerFrame == 0) {
                            if (this.frameDelay > 0) {
                                    --this.frameDelay;
                            } else {
                                    ++this.frameIndex;
                                    this.tickCounter = 0;
                            }
                    }

                    this.clampFrame();
                    if (this.forcedFrame != -1) {
                            this.frameIndex = this.forcedFrame;
                    }

            }
    }

    /**
     * Once frameIndex passes the end it jumps to loopStart. loopStart itself is lowered to the
     * last index if it is too large, which makes the sequence hold its final frame. With 4 frames,
     * loopStart 0 loops and loopStart 9 becomes 3. An empty sequence sets both to -1.
     */
    public void clampFrame() {
            if (this.frameIndex >= this.sequences[this.currentSequence].values.length) {
                    if (this.loopStart >= this.sequences[this.currentSequence].values.length) {
                            this.loopStart = this.sequences[this.currentSequence].values.length - 1;
                    }

                    this.frameIndex = this.loopStart;
            }

    }

    /**
     * The box comes from the current frame's first part only, using its offset and its stored,
     * unrotated size. The mode argument does not change the result. Returns null when frames is
     * missing or currentFrame is out of range.
     */
    public final Rect getHitBox(int mode) {
            int frame = this.currentFrame;
            if (this.frames != null && frame >= 0 && frame < this.frames.length) {
                    int left = this.frames[frame].parts[0][1];
                    int top = this.frames[frame].parts[0][2];
                    int rectIndex = this.frames[frame].parts[0][0];
                    short width = this.rects[rectIndex].width;
                    short height = this.rects[rectIndex].height;
                    return new Rect(left, top, width, height);
            } else {
                    return null;
            }
    }

    /**
     * Stored bounds whose four values add up to 0 count as absent and give null. That includes
     * all-zero bounds and also, for example, x -5 with width 5 and y and height 0. Without
     * mirroring, the frame's own Rect object is returned, so changing it changes the frame data.
     * Mirrored bounds are a new Rect with x = -x - width: x 4 and width 10 give -14.
     */
    public final Rect getFrameBounds(int frame) {
            if (this.frames != null && frame >= 0 && frame < this.frames.length && this.frames[frame].bounds.x + this.frames[frame].bounds.y + this.frames[frame].bounds.width + this.frames[frame].bounds.height != 0) {
                    if (this.mirrorMode == 0) {
                            return this.frames[frame].bounds;
                    }

                    short left = this.frames[frame].bounds.x;
                    short top = this.frames[frame].bounds.y;
                    short width = this.frames[frame].bounds.width;
                    short height = this.frames[frame].bounds.height;
                    return new Rect(-left - width, top, width, height);
            }

            return null;
    }

    /**
     * Uses the same rules as getFrameBounds, but reads altBounds of currentFrame.
     */
    public final Rect getCurrentBounds() {
            int frame = this.currentFrame;
            if (this.frames != null && frame >= 0 && frame < this.frames.length && this.frames[frame].altBounds.x + this.frames[frame].altBounds.y + this.frames[frame].altBounds.width + this.frames[frame].altBounds.height != 0) {
                    if (this.mirrorMode == 0) {
                            return this.frames[frame].altBounds;
                    }

                    short left = this.frames[frame].altBounds.x;
                    short top = this.frames[frame].altBounds.y;
                    short width = this.frames[frame].altBounds.width;
                    short height = this.frames[frame].altBounds.height;
                    return new Rect(-left - width, top, width, height);
            } else {
                    return null;
            }
    }

    public final Rect getCurrentFrameBounds() {
            return this.getFrameBounds(this.currentFrame);
    }

    /**
     * Only advanceFrameTimed checks this flag, and nothing in this class clears it again.
     */
    public final void pause() {
            this.paused = true;
    }

    public final void incrementActionCounter() {
            ++this.actionCounter;
    }

    public final void setAction(int action) {
            this.startAction(action, false);
    }

    /**
     * The action number is stored as a byte. restart true always resets actionMode to 1 and both
     * counters. With restart false they are reset only when actionMode is not already 1, so
     * calling setAction again during a running action changes actionId but keeps the counts.
     */
    public final void startAction(int action, boolean restart) {
            if (this.actionNames != null) {
                    this.actionId = (byte) action;
                    if (restart) {
                            this.actionMode = 1;
                            this.actionCounter = 0;
                            this.actionTicks = 0;
                    } else {
                            if (this.actionMode != 1) {
                                    this.actionMode = 1;
                                    this.actionCounter = 0;
                                    this.actionTicks = 0;
                            }

                    }
            }
    }
}
