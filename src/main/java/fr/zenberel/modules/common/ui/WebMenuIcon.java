/*
 * Serializable menu entry with a title, an icon string and a linked item; it has no setters, so
 * each getter may return null.
 */
package fr.zenberel.modules.common.ui;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;

public class WebMenuIcon implements Serializable {

	private String title;
	private String icon;
	private BaseItem data;
	
	@Nullable
	public String getTitle() {
		return title;
	}
	@Nullable
	public String getIcon() {
		return icon;
	}
	
	@Nullable
	public BaseItem getData() {
		return data;
	}

}
