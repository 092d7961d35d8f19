package fr.zenberel.modules.common.widget.model;

/**
 * Vertical alignment of a text in its view (TextViewCfg "vGravity").
 */
public enum VerticalGravity {
    TOP,
    BOTTOM,
    CENTER
}
