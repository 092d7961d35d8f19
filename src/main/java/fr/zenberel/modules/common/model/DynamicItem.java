package fr.zenberel.modules.common.model;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.model.item.article.Params;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Item of a generic category (/generic/{sourceId}/category/{categoryId}/data): a title, a position,
 * some live values and what a tap opens (web link, then android app, then data).
 */
public class DynamicItem implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable {

    private String id;
    private String title;
    private String description;
    private String icon;
    private double latitude;
    private double longitude;
    private Params params;
    private String backgroundURL;
    private List<DynamicData> dynamicDatas;
    @ColorInt
    private int dataTextColor;
    @ColorInt
    private int dataBackgroundColor;
    private boolean refreshEnabled;
    /**
     * In milliseconds.
     */
    private int delayUntilEstimatedRefreshTime;
    private String webLink;
    private String androidAppLink;
    private BaseItem data;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * The title, for alphabetical sorting.
     */
    @Override
    public String getName() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public Params getParams() {
        return params;
    }

    @Nullable
    public String getBackgroundURL() {
        return backgroundURL;
    }

    @Nullable
    public List<DynamicData> getDynamicDatas() {
        return dynamicDatas;
    }

    /**
     * 0 when not set.
     */
    @ColorInt
    public int getDataTextColor() {
        return dataTextColor;
    }

    public void setDataTextColor(@Nullable String hexadecimalColor) {
        dataTextColor = ColorUtils.parseColor(hexadecimalColor, 0);
    }

    /**
     * 0 when not set.
     */
    @ColorInt
    public int getDataBackgroundColor() {
        return dataBackgroundColor;
    }

    public void setDataBackgroundColor(@Nullable String hexadecimalColor) {
        dataBackgroundColor = ColorUtils.parseColor(hexadecimalColor, 0);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public int getDelayUntilEstimatedRefreshTime() {
        return delayUntilEstimatedRefreshTime;
    }

    @Nullable
    public String getWebLink() {
        return webLink;
    }

    @Nullable
    public String getAndroidAppLink() {
        return androidAppLink;
    }

    @Nullable
    public BaseItem getData() {
        return data;
    }

    /**
     * Items whose title or description contains the search string.
     */
    public static Predicate<DynamicItem> getPredicateContains(@NonNull final String search) {
        return new Predicate<DynamicItem>() {
            @Override
            public boolean apply(@Nullable DynamicItem input) {
                return input != null && (StringUtils.contains(input.title, search) || StringUtils.contains(input.description, search));
            }
        };
    }
}
