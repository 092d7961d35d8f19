package fr.zenberel.modules.common.category;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.utils.UserPreferencesManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;

/**
 * Categories the user left out for each source, kept as a set of category ids under the key the
 * dynamic module reads. No stored set means every category.
 */
@EBean
public class CategoryUserPreferenceManager {

    private static final String KEY = "dynamic_preference_";

    private final UserPreferencesManager userPreferencesManager = new UserPreferencesManager();

    public boolean contains(long sourceId, @NonNull BaseCategory category) {
        return userPreferencesManager.contains(KEY + sourceId, category.getId());
    }

    public void removeAllCategories(long sourceId) {
        userPreferencesManager.remove(KEY + sourceId);
    }

    public void replaceAll(long sourceId, @NonNull ArrayList<BaseCategory> categories) {
        Set<String> ids = new HashSet<>();
        for (BaseCategory category : categories) {
            ids.add(category.getId());
        }
        userPreferencesManager.putIdsStringToUserPreferences(KEY + sourceId, ids);
    }
}
