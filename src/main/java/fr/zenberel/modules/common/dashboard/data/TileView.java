package fr.zenberel.modules.common.dashboard.data;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.widget.model.LayoutCfg;

import java.io.Serializable;

/**
 * Representation of a tile view layout item.
 * It stores every property of the layout that can be customized.
 */
public class TileView implements Serializable {

    /**
     * Tile type for static one.
     */
    public static final String TILE_TYPE_STATIC = "STATIC";

    /**
     * Tile type for dynamic one.
     */
    public static final String TILE_TYPE_DYNAMIC = "DYNAMIC";

    /**
     * The ID of the widget.
     */
    private int id;

    /**
     * The label type.
     */
    private LabelType labelType;

    /**
     * The config type that define where this layout should be usable.
     * see  {@link #TILE_TYPE_STATIC} and {@link #TILE_TYPE_DYNAMIC}
     */
    private String configType;

    /**
     * The widget background color.
     */
    @ColorInt
    private int backgroundColor;

    /**
     * The ImageConfig to the background image.
     */
    private ImageConfig backgroundImage;

    /**
     * The ImageConfig to the icon.
     */
    private ImageConfig icon;

    /**
     * The width of the widget, in grid columns.
     */
    private int width = 6;

    /**
     * The height of the widget, in grid units.
     */
    private int height = 6;

    /**
     * The text color.
     */
    @ColorInt
    private int textColor = Color.WHITE;

    /**
     * Is this widget removable from dashboard.
     */
    private boolean removable;

    /**
     * The top left border radius.
     */
    private int topLeftRadius;

    /**
     * The top right border radius.
     */
    private int topRightRadius;

    /**
     * The bottom left border radius.
     */
    private int bottomLeftRadius;

    /**
     * The bottom right border radius.
     */
    private int bottomRightRadius;


    /**
     * Initialize the widget layout item.
     */
    public TileView() {

    }

    /**
     * Initialize the widget layout item.
     * @param id the ID.
     * @param labelType the label type.
     * @param configType the config type.
     * @param backgroundColor the background color.
     * @param backgroundImage the ImageConfig to the background image.
     * @param icon the ImageConfig to the icon.
     * @param width the width.
     * @param height the height.
     * @param textColor the text color.
     * @param removable is this widget removable from dashboard.
     * @param topLeftRadius the top left border radius.
     * @param topRightRadius the top right border radius.
     * @param bottomLeftRadius the bottom left border radius.
     * @param bottomRightRadius the bottom right border radius.
     */
    public TileView(final int id,
                    final LabelType labelType,
                    final String configType,
                    final int backgroundColor,
                    final ImageConfig backgroundImage,
                    final ImageConfig icon,
                    final int width,
                    final int height,
                    final int textColor,
                    final boolean removable,
                    final int topLeftRadius,
                    final int topRightRadius,
                    final int bottomLeftRadius,
                    final int bottomRightRadius) {
        // Every field is taken as given here. The 6×6 size and white text defaults only apply
        // through the no-arg constructor.
        this.id = id;
        this.labelType = labelType;
        this.configType = configType;
        this.backgroundColor = backgroundColor;
        this.backgroundImage = backgroundImage;
        this.icon = icon;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.removable = removable;
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    /**
     * @return the ID.
     */
    public int getId() {
        return this.id;
    }

    /**
     * @return the labelType.
     */
    @NonNull
    public LabelType getLabelType() {
        // A missing label type reads as NONE, so getLayoutId and callers never receive null.
        return this.labelType == null ? LabelType.NONE : this.labelType;
    }

    /**
     * @return the configType.
     */
    @Nullable
    public String getConfigType() {
        return this.configType;
    }

    /**
     * @return the background color.
     */
    @ColorInt
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Define the background of the view.
     * @param color the hex representation (starting with a #) of the background color.
     */
    public void setBackgroundColor(final String color) {
        // There is no fallback colour here, unlike setTextColor, which falls back to white.
        this.backgroundColor = ColorUtils.parseColor(color);
    }

    /**
     * @return the ImageConfig to the background image.
     */
    @Nullable
    public ImageConfig getBackgroundImage() {
        return this.backgroundImage;
    }

    /**
     * @return the ImageConfig to the icon.
     */
    @Nullable
    public ImageConfig getIcon() {
        return this.icon;
    }


    /**
     * Set the background image from its URL.
     * @param backgroundImageURL the backgroundImage of the dashboard item.
     */
    public void setBackgroundImageURL(final String backgroundImageURL) {
        // A new ImageConfig is always created, so getBackgroundImage is non-null afterwards, even
        // for a null URL.
        this.backgroundImage = new ImageConfig(backgroundImageURL);
    }

    /**
     * Set the icon from its URL.
     * @param iconURL the iconUrl of the dashboard item.
     */
    public void setIconURL(final String iconURL) {
        // As with the background, getIcon is non-null after this call whatever the URL.
        this.icon = new ImageConfig(iconURL);
    }

    /**
     * @return the width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * @return the height. this will help determine the height of the widget.
     * The whole height take into account the number of tile per column and the width of the view.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * @return the text color.
     */
    @ColorInt
    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Set the color of the text used in the view.
     * @param color the hex representation (starting with a #) of the color.
     */
    public void setTextColor(final String color) {
        // Unparseable input falls back to white, the same as the field default.
        this.textColor = ColorUtils.parseColor(color, Color.WHITE);
    }

    /**
     * @return the Layout ID associated.
     */
    public int getLayoutId() {
        // The layout is looked up by label type name; for example, TEXTBOX looks up "TEXTBOX". The
        // result is 0 when the configuration has no such layout. StaticTileAdapter uses this value
        // as the view type.
        final LayoutCfg layout = Config.getInstance().getUiLayouts().getLayout(this.getLabelType().name());
        return layout != null ? layout.getLayoutId() : 0;
    }


    /**
     * @return is this widget removable from dashboard.
     */
    public boolean isRemovable() {
        return this.removable;
    }

    /**
     * @return the top left border radius.
     */
    public int getTopLeftRadius() {
        // StaticTileAdapter reads each radius as a percentage of the screen width, or of half the
        // width in landscape.
        return this.topLeftRadius;
    }

    /**
     * @return the top right border radius.
     */
    public int getTopRightRadius() {
        return this.topRightRadius;
    }

    /**
     * @return the bottom left border radius.
     */
    public int getBottomLeftRadius() {
        return this.bottomLeftRadius;
    }

    /**
     * @return the bottom right border radius.
     */
    public int getBottomRightRadius() {
        return this.bottomRightRadius;
    }

    /**
     * Represent the possible widget type available for {@link TileView}.
     */
    public enum LabelType {

        /**
         * No label at all.
         */
        NONE(0),

        /**
         * The label is inside the image.
         */
        TEXTBOX(1),

        /**
         * Show the label as a line of text.
         */
        NAME(2);

        /**
         * The id of the widget.
         */
        public final int id;

        /**
         * Constructor.
         * @param id the id of the widget.
         */
        LabelType(final int id) {
            this.id = id;
        }

        /**
         * @param name the name of the LabelType.
         * @return the associated labelType associated with the name.
         */
        public static LabelType get(final String name) {
            // Matching is exact and case-sensitive on the constant name. Null or unknown names
            // return NONE instead of throwing.
            for (final LabelType labelType : LabelType.values()) {
                if (labelType.name().equals(name)) {
                    return labelType;
                }
            }
            return NONE;
        }

        @Override
        public String toString() {
            // toString returns name(), so the text of a value passed back to get finds the same
            // constant.
            return this.name();
        }
    }
}
