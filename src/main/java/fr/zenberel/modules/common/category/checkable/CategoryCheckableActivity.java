package fr.zenberel.modules.common.category.checkable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

/**
 * Screen listing categories as check boxes, with a short and a long description. The validate
 * menu calls save() and closes the screen; Back closes it without saving.
 */
@EActivity
public abstract class CategoryCheckableActivity extends BaseCustomizableActivity {

    private CheckableAdapter adapter;

    @NonNull
    protected abstract String getDefaultTitle();

    @Nullable
    protected abstract String getShortDescription();

    @Nullable
    protected abstract String getLongDescription();

    /**
     * Starts loading the categories; the result is given to publishData.
     */
    protected abstract void load();

    /**
     * Stores the checked categories and sets the activity result.
     */
    protected abstract void save();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_common_category_checkable_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar).init(this, StringUtils.hasLength(overidedTitle) ? overidedTitle : getDefaultTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setDescription((TextView) findViewById(R.id.short_description), getShortDescription());
        setDescription((TextView) findViewById(R.id.long_description), getLongDescription());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CheckableAdapter();
        adapter.setOnClickListener(new ArrayListRecyclerAdapter.OnClickListener<CategoryCheckable>() {
            @Override
            public void onItemClick(int adapterPosition, CategoryCheckable item) {
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(adapterPosition);
            }
        });
        recyclerView.setAdapter(adapter);

        setLoadingState(true);
        load();
    }

    private static void setDescription(TextView textView, @Nullable String text) {
        if (StringUtils.hasLength(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected List<CategoryCheckable> getItems() {
        return adapter.getItems();
    }

    protected void publishData(@NonNull ArrayList<CategoryCheckable> items) {
        adapter.replaceAll(items);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lp_common_validate, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.validate);
        if (menuItem != null) {
            ToolbarDelegate.applyToolBarMenuItemDefaultColor(this, menuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.validate) {
            save();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class CheckableAdapter extends ArrayListRecyclerAdapter<CategoryCheckable, CheckableViewHolder> {

        @NonNull
        @Override
        public CheckableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_category_checkable_item, parent, false);
            final CheckableViewHolder holder = new CheckableViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CheckableViewHolder holder, int position) {
            CategoryCheckable item = getItem(position);
            holder.name.setText(item.getName());
            holder.checkBox.setChecked(item.isSelected());
            if (StringUtils.hasLength(item.getIcon())) {
                holder.icon.setVisibility(View.VISIBLE);
                Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.icon.getContext(), item.getIcon()))
                        .into(holder.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }
    }

    private static class CheckableViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView name;
        final CheckBox checkBox;

        CheckableViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
