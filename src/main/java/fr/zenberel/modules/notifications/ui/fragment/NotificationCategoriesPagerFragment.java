package fr.zenberel.modules.notifications.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.ui.adapter.NotificationMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Notification centre: one page per category, the "all" category first, each listing the cached
 * messages. The cache is shown at once and shown again once the server data is merged in, on
 * opening and on each pull to refresh.
 */
@EFragment(R.layout.lp_notification_categories_pager_fragment)
@OptionsMenu(R.menu.lp_notification_menu)
public class NotificationCategoriesPagerFragment extends AbstractModuleFragment implements NotificationManager.NotificationCallback, SwipeRefreshLayout.OnRefreshListener {

    @Bean
    NotificationManager notificationManager;

    @ViewById
    TabLayout tabLayout;

    @ViewById
    ViewPager pager;

    @ViewById
    SwipeRefreshLayout swipe;

    private final CategoriesAdapter adapter = new CategoriesAdapter();

    @AfterViews
    void afterViews() {
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        PullToRefreshHelper.configurePullToRefresh(swipe, this);
        refresh();

        setLoadingState(true);
        notificationManager.updateDataAsync(this);
    }

    @Override
    public void onRefresh() {
        notificationManager.updateDataAsync(this);
    }

    /**
     * Called on the background thread of updateDataAsync.
     */
    @Override
    public void onPushDataUpdated(long nbUnreadMessages) {
        setLoadingState(false);
        refresh();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refresh() {
        swipe.setRefreshing(false);
        adapter.setCategories(notificationManager.loadAllCategories());
        // Only the "all" category: no tabs.
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @OptionsItem(R.id.markAllAsRead)
    void markAllAsRead() {
        notificationManager.markAllMessagesAsRead();
        refresh();
    }

    private void openMessage(@NonNull NotificationMessage message) {
        notificationManager.markAsRead(message.getId());
        refresh();
        BaseItem data = message.getData();
        if (data != null) {
            redirectDataModel(data);
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_notification_title);
    }

    /**
     * Pages are plain views rebuilt on every refresh, so each one shows the current cache.
     */
    private class CategoriesAdapter extends PagerAdapter implements ArrayListRecyclerAdapter.OnClickListener<NotificationMessage> {
        private final List<NotificationCategory> categories = new ArrayList<>();

        void setCategories(@NonNull List<NotificationCategory> newCategories) {
            categories.clear();
            categories.addAll(newCategories);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName(pager.getContext());
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.lp_notification_page, container, false);
            RecyclerView recyclerView = page.findViewById(R.id.recyclerView);
            TextView empty = page.findViewById(R.id.empty);

            NotificationCategory category = categories.get(position);
            List<NotificationMessage> messages = category.equals(NotificationCategory.DEFAULT_CATEGORY)
                    ? notificationManager.loadMessages()
                    : notificationManager.loadMessages(category.getId());

            NotificationMessageAdapter messageAdapter = new NotificationMessageAdapter();
            messageAdapter.replaceAll(messages);
            messageAdapter.setOnClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
            recyclerView.setAdapter(messageAdapter);
            UiUtils.addGrayDivider(recyclerView);
            empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onItemClick(int adapterPosition, NotificationMessage item) {
            openMessage(item);
        }
    }
}
