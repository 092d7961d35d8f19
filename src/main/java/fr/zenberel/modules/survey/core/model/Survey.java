package fr.zenberel.modules.survey.core.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A survey and its screens. The type is the one it was requested with, sent back with the answers.
 */
public class Survey {

    private long id;

    @Nullable
    private String type;

    @Nullable
    private String title;

    private long startDate;

    private long endDate;

    @Nullable
    private Theme theme;

    @Nullable
    private List<Screen> screens;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Nullable
    public Theme getTheme() {
        return theme;
    }

    public void setTheme(@Nullable Theme theme) {
        this.theme = theme;
    }

    @Nullable
    public List<Screen> getScreens() {
        return screens;
    }

    public void setScreens(@Nullable List<Screen> screens) {
        this.screens = screens;
    }
}
