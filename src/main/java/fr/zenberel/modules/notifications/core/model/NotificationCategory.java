/*
 * Models a notification category read from JSON, where "title" maps to the name and "picture" to
 * the picture URL. Equality, hashing and ordering all depend only on the numeric id. The shared
 * DEFAULT_CATEGORY has id -1 and no name, so getName(Context) shows the R.string.notification_all
 * text for it.
 */
package fr.zenberel.modules.notifications.core.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.notifications.R;

import java.io.Serializable;

public class NotificationCategory implements Serializable, Comparable
{
    /**
     * Its id of -1 sorts before any non-negative category id in compareTo. Its null name makes
     * getName(Context) return the localized string.
     */
    public static final NotificationCategory DEFAULT_CATEGORY = new NotificationCategory(-1);
    private long id;

    @JsonProperty("title")
    private String name;
    @JsonProperty("picture")
    private String pictureUrl;

    private NotificationCategory(long id)
    {
        this.id = id;
    }

    public NotificationCategory() {}

    public long getId()
    {
        return this.id;
    }

    public String getName(Context context)
    {
        if (this.name == null) {
            return context.getString(R.string.notification_all);
        }
        return this.name;
    }

    @Nullable
    public String getName()
    {
        return this.name;
    }

    @Nullable
    public String getPictureUrl()
    {
        return this.pictureUrl;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        return this.id == ((NotificationCategory)o).id;
    }

    public int hashCode()
    {
        // Folds the 64-bit id into an int. For example, id -1 gives 0xFFFFFFFFFFFFFFFF ^
        // 0x00000000FFFFFFFF, which truncates to 0.
        return (int)(this.id ^ (this.id >>> 32));
    }

    /**
     * Uses the raw Comparable, so it takes Object and throws ClassCastException for anything that
     * is not a NotificationCategory. The order is ascending by id only.
     */
    public int compareTo(Object o)
    {
        if (!(o instanceof NotificationCategory))
            throw new ClassCastException();
        NotificationCategory category = (NotificationCategory)o;
        if (getId() < category.getId()) {
            return -1;
        }
        if (getId() == category.getId()) {
            return 0;
        }
        return 1;
    }
}
