package fr.zenberel.modules.common.widget.model;

/**
 * Horizontal alignment of a text in its view (TextViewCfg "hGravity").
 */
public enum HorizontalGravity {
    LEFT,
    RIGHT,
    CENTER
}
