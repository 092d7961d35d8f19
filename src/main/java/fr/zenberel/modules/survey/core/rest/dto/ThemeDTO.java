/*
 * Carries a survey's visual theme as sent by the server, with colors as strings, and converts it
 * to the Theme model. buildModel is the only place the fields are read together. It copies the id,
 * the URLs and the enable flags as they are, and runs each color string through
 * ColorUtils.parseColor.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.graphics.Color;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.survey.core.model.Theme;

public class ThemeDTO {

	private long id;

	@Nullable
	private String backgroundColor;

	/**
	 * The matching URL is copied whatever this flag says, so the flag and the URL travel together
	 * to the model.
	 */
	private boolean backgroundImageEnabled;

	@Nullable
	private String backgroundImageUrl;

	@Nullable
	private String navigationBackgroundcolor;

	private boolean navigationBackgroundImageEnabled;

	@Nullable
	private String navigationBackgroundImageUrl;

	@Nullable
	private String navigationTextColor;

	@Nullable
	private String progressBarColor;

	@Nullable
	private String textColor;


	public ThemeDTO() {}


	@Nullable
	public String getBackgroundColor() {
		return backgroundColor;
	}


	public boolean isBackgroundImageEnabled() {
		return backgroundImageEnabled;
	}


	@Nullable
	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}


	public long getId() {
		return id;
	}


	@Nullable
	public String getNavigationBackgroundcolor() {
		return navigationBackgroundcolor;
	}


	public boolean isNavigationBackgroundImageEnabled() {
		return navigationBackgroundImageEnabled;
	}


	@Nullable
	public String getNavigationBackgroundImageUrl() {
		return navigationBackgroundImageUrl;
	}


	@Nullable
	public String getNavigationTextColor() {
		return navigationTextColor;
	}


	@Nullable
	public String getProgressBarColor() {
		return progressBarColor;
	}


	@Nullable
	public String getTextColor() {
		return textColor;
	}


	public Theme buildModel() {
		Theme theme = new Theme();
		theme.setId(id);
		theme.setBackgroundColor(ColorUtils.parseColor(backgroundColor));
		theme.setBackgroundImageUrl(backgroundImageUrl);
		theme.setBackgroundImageEnabled(backgroundImageEnabled);
		// Both text colors pass Color.BLACK as a second argument to parseColor, while the
		// background, navigation background and progress bar colors use the one-argument form.
		theme.setTextColor(ColorUtils.parseColor(textColor, Color.BLACK));
		theme.setNavigationBackgroundColor(ColorUtils.parseColor(navigationBackgroundcolor));
		theme.setNavigationBackgroundImageUrl(navigationBackgroundImageUrl);
		theme.setNavigationBackgroundImageEnabled(navigationBackgroundImageEnabled);
		theme.setNavigationTextColor(ColorUtils.parseColor(navigationTextColor, Color.BLACK));
		theme.setProgressBarColor(ColorUtils.parseColor(progressBarColor));
		return theme;
	}
}
