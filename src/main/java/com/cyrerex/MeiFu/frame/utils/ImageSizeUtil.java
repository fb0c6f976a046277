/*
 * Computes pixel sizes for images from the window width. Each method subtracts its screen's
 * margins, converted from dp to px, and splits what is left among the columns. The examples below
 * assume a window 1080 px wide, where 1 dp is 3 px.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

/**
 * 图片显示尺寸
 * Sizes in pixels for the images of the post, moment and picker screens, worked out from the
 * screen width and the margins those screens use (all in dp):
 * <ul>
 * <li>post content: 15 left and right; thumbnails 3 (or 2) in a row, 5 to the right of each</li>
 * <li>moment content: starts 65 from the left (avatar column) and keeps 15 on the right;
 * thumbnails 3 in a row, 2 to the right of each; a single image is two thumbnails wide</li>
 * <li>comment images: indented like the moment content</li>
 * <li>write post: 4 in a row inside 15 padding, 10 to the right of each</li>
 * <li>image picker: 3 columns, 2 between columns</li>
 * </ul>
 */
public class ImageSizeUtil {

    private static final int POST_PADDING = 15;
    private static final int POST_IMAGE_GAP = 5;

    private static final int MOMENT_LEFT = 65;
    private static final int MOMENT_RIGHT = 15;
    private static final int MOMENT_IMAGE_GAP = 2;

    private static final int WRITE_POST_PADDING = 15;
    private static final int WRITE_POST_IMAGE_GAP = 10;
    private static final int WRITE_POST_COLUMNS = 4;

    private static final int CHOOSER_COLUMNS = 3;
    private static final int CHOOSER_SPACING = 2;

    /**
     * Article covers are shown full width at 16:9 minus the list padding.
     */
    private static final float ARTICLE_COVER_RATIO = 9f / 16f;

    private ImageSizeUtil() {
    }

    /**
     * Every size starts from WidgetHeightUtil's window width, so all of them follow that one
     * measure.
     */
    private static int screenWidth(Context context) {
        return WidgetHeightUtil.getWindowWidth(context);
    }

    /**
     * Margins are summed in dp and converted once, so 2 * 15 dp becomes 90 px.
     */
    private static int dp(Context context, float value) {
        return DensityUtil.dip2px(context, value);
    }

    /**
     * Width of one of three thumbnails of a post.
     */
    public static float getSmallPostImageWidth(Context context) {
        // Three gaps for three thumbnails, one to the right of each: (1080 - 90 - 45) / 3 = 315
        // px.
        float content = screenWidth(context) - dp(context, 2 * POST_PADDING);
        return (content - 3 * dp(context, POST_IMAGE_GAP)) / 3f;
    }

    /**
     * Width of one of two thumbnails of a post.
     */
    public static float getMiddlePostImageWidth(Context context) {
        // Two gaps for two thumbnails: (1080 - 90 - 30) / 2 = 480 px.
        float content = screenWidth(context) - dp(context, 2 * POST_PADDING);
        return (content - 2 * dp(context, POST_IMAGE_GAP)) / 2f;
    }

    /**
     * Height of a single post image shown at the full content width, keeping the image's own
     * proportions, e.g. a 600x400 image on a 1080 px screen (30 dp = 90 px) gives 990 * 400 / 600 =
     * 660 px.
     */
    public static float getPostFullViewImageHeight(Context context, int imageWidth, int imageHeight) {
        float content = screenWidth(context) - dp(context, 2 * POST_PADDING);
        return scaledHeight(content, imageWidth, imageHeight);
    }

    /**
     * Height of a comment image shown at the width of the indented comment content, keeping the
     * image's own proportions.
     */
    public static float getCommentFullViewImageHeight(Context context, int imageWidth, int imageHeight) {
        // The indented content is 1080 - 240 = 840 px wide, so a 400x400 image is shown 840 px
        // tall.
        float content = screenWidth(context) - dp(context, MOMENT_LEFT + MOMENT_RIGHT);
        return scaledHeight(content, imageWidth, imageHeight);
    }

    /**
     * Width of one of three thumbnails of a moment.
     */
    public static float getSmallImageWidth(Context context) {
        float content = screenWidth(context) - dp(context, MOMENT_LEFT + MOMENT_RIGHT);
        // (840 - 18) / 3 = 274 px.
        return (content - 3 * dp(context, MOMENT_IMAGE_GAP)) / 3f;
    }

    /**
     * Width (and height) of the single image of a moment: two thumbnails and the gap between them.
     */
    public static float getLargeImageWidth(Context context) {
        // Two thumbnails plus one gap: 274 * 2 + 6 = 554 px, so the image lines up with the first
        // two cells of a three-image row.
        return getSmallImageWidth(context) * 2 + dp(context, MOMENT_IMAGE_GAP);
    }

    /**
     * Side of the square picture cells of the write post screens.
     */
    public static float getWritePostImageWidth(Context context) {
        float content = screenWidth(context) - dp(context, 2 * WRITE_POST_PADDING);
        // (1080 - 90 - 120) / 4 = 217.5 px; a gap is counted after every cell, the last one
        // included.
        return (content - WRITE_POST_COLUMNS * dp(context, WRITE_POST_IMAGE_GAP)) / (float) WRITE_POST_COLUMNS;
    }

    /**
     * Side of the square cells of the image picker grid.
     */
    public static float getChooserImageWidth(Context context) {
        // No outer padding and only the two gaps between three columns: (1080 - 12) / 3 = 356 px.
        float spacing = (CHOOSER_COLUMNS - 1) * dp(context, CHOOSER_SPACING);
        return (screenWidth(context) - spacing) / (float) CHOOSER_COLUMNS;
    }

    /**
     * Height of an article cover shown at the full content width.
     */
    public static float getArticalCoverHeight(Context context) {
        float content = screenWidth(context) - dp(context, 2 * POST_PADDING);
        // 990 * 9 / 16 = 556.875 px.
        return content * ARTICLE_COVER_RATIO;
    }

    private static float scaledHeight(float shownWidth, int imageWidth, int imageHeight) {
        // A zero or negative image size gives a square box as wide as the shown width, rather than
        // a division by zero.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return shownWidth;
        }
        // shownWidth is a float, so the division keeps fractions: 840 * 300 / 700 = 360.
        return shownWidth * imageHeight / imageWidth;
    }
}
