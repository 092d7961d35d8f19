package fr.zenberel.modules.survey.core.model;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * Colours (already parsed) and images of a survey or of one of its screens.
 */
public class Theme {

    private long id;

    @ColorInt
    private int backgroundColor;

    private boolean backgroundImageEnabled;

    @Nullable
    private String backgroundImageUrl;

    @ColorInt
    private int navigationBackgroundColor;

    private boolean navigationBackgroundImageEnabled;

    @Nullable
    private String navigationBackgroundImageUrl;

    @ColorInt
    private int navigationTextColor;

    @ColorInt
    private int progressBarColor;

    @ColorInt
    private int textColor;

    public void setId(long id) {
        this.id = id;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isBackgroundImageEnabled() {
        return backgroundImageEnabled;
    }

    public void setBackgroundImageEnabled(boolean backgroundImageEnabled) {
        this.backgroundImageEnabled = backgroundImageEnabled;
    }

    @Nullable
    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(@Nullable String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    @ColorInt
    public int getNavigationBackgroundColor() {
        return navigationBackgroundColor;
    }

    public void setNavigationBackgroundColor(@ColorInt int navigationBackgroundColor) {
        this.navigationBackgroundColor = navigationBackgroundColor;
    }

    public boolean isNavigationBackgroundImageEnabled() {
        return navigationBackgroundImageEnabled;
    }

    public void setNavigationBackgroundImageEnabled(boolean navigationBackgroundImageEnabled) {
        this.navigationBackgroundImageEnabled = navigationBackgroundImageEnabled;
    }

    @Nullable
    public String getNavigationBackgroundImageUrl() {
        return navigationBackgroundImageUrl;
    }

    public void setNavigationBackgroundImageUrl(@Nullable String navigationBackgroundImageUrl) {
        this.navigationBackgroundImageUrl = navigationBackgroundImageUrl;
    }

    @ColorInt
    public int getNavigationTextColor() {
        return navigationTextColor;
    }

    public void setNavigationTextColor(@ColorInt int navigationTextColor) {
        this.navigationTextColor = navigationTextColor;
    }

    @ColorInt
    public int getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(@ColorInt int progressBarColor) {
        this.progressBarColor = progressBarColor;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }
}
