package fr.zenberel.modules.common.pulltorefresh;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ResourceUtil;

public class PullToRefreshHelper {

    /**
     * Sets the pull listener and gives the spinner the theme's primary colour. A null layout is
     * ignored.
     */
    public static void configurePullToRefresh(@Nullable SwipeRefreshLayout swipeRefreshLayout, @NonNull SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(listener);
            swipeRefreshLayout.setColorSchemeColors(ResourceUtil.getColor(swipeRefreshLayout.getContext(), R.attr.zenberel_color_primary));
        }
    }
}
