/*
 * Keeps the filter as state in filterTypeIds, filterParentId and filterName, and makes
 * reloadCategories the single path that turns it into screen content. That method queries
 * CategoriesDB, fills the list and heading, and rebuilds the drawer menu so the selection marks
 * follow the filter. The filter changes only in onFilterChosen. Reloads come from onResume, the
 * loadingComplete broadcast and the category status callbacks, which also set fetchFailed for the
 * empty text. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obsalia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obsalia.categories.BaseCategoriesAdapter;
import com.obsalia.filter.FilterMenuAdapter;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.app.list.adapter.ExpandableArrayListAdapter;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.model.IntSet;
import com.obsalia.infra.model.ListItem;
import com.obsalia.infra.model.MenuEntry;
import com.video2brain.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * The MAIN screen: the stored categories (a grid on tablets) and a filter menu in a drawer. The
 * menu has a group of category types and a group of subjects; a type shows the categories of that
 * type, a subject the categories under it. The list is read again whenever categories are loaded.
 */
public class MainActivity extends BaseActivity implements BaseActivity.OnCategoriesStatusChangedListener {

    /** Category type ids with their names, in menu order. */
    private static final int[] CATEGORY_TYPES = {1, 2, 3, 4, 5, 6};
    /**
     * Parallel to CATEGORY_TYPES: index i names type CATEGORY_TYPES[i], so both arrays must keep
     * the same length and order.
     */
    private static final int[] CATEGORY_TYPE_NAMES = {R.string.category_type_subjects,
            R.string.category_type_topics, R.string.category_type_roles, R.string.category_type_software,
            R.string.category_type_levels, R.string.category_type_vendors};

    private DrawerLayout drawerLayout;
    private ExpandableListView filterView;
    private FilterMenuAdapter filterAdapter;
    private BaseCategoriesAdapter adapter;
    private TextView headingView;
    private TextView emptyView;

    /**
     * The current filter: category type ids (null: any) and parent id (-1: any). By default the
     * subjects.
     */
    private IntSet filterTypeIds = new IntSet(1);
    /**
     * -1 means no parent restriction; choosing a subject entry sets it to that subject's ID.
     */
    private int filterParentId = -1;
    /**
     * Heading text; it starts as the subjects type name to match the default filter.
     */
    private CharSequence filterName;
    /**
     * Set by onCategoriesFetchFailed and cleared by onCategoriesDbUpdated; it only decides which
     * empty-list text is shown.
     */
    private boolean fetchFailed;

    private BroadcastReceiver loadingCompleteReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ensureAppStarted has sent the user to the start screen.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        // Registers this screen for BaseActivity's category status callbacks implemented below.
        categoriesListener = this;
        filterName = getString(R.string.category_type_subjects);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        headingView = (TextView) findViewById(R.id.categories_heading);
        emptyView = (TextView) findViewById(R.id.categories_empty);

        adapter = new BaseCategoriesAdapter(this);
        RecyclerView listView = (RecyclerView) findViewById(R.id.categories_list);
        // Three columns when the adapter asks for a grid, else a single-column list.
        listView.setLayoutManager(adapter.isUseGridLayout()
                ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        filterAdapter = new FilterMenuAdapter(this);
        filterView = (ExpandableListView) findViewById(R.id.filter_menu);
        filterView.setAdapter(filterAdapter);
        filterView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                onFilterChosen((FilterEntry) filterAdapter.getChild(groupPosition, childPosition));
                // Returning true marks the click as handled here.
                return true;
            }
        });

        // The loader service broadcasts "loadingComplete" after storing categories.
        loadingCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Timber.d("categories loaded, reload list");
                reloadCategories();
            }
        };
        IntentFilter filter = new IntentFilter("loadingComplete");
        // The registerReceiver overload with flags exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loadingCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loadingCompleteReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in onCreate, a finishing screen has no views to fill.
        if (isFinishing()) {
            return;
        }
        // reloadCategories runs either way, so stored categories show while a load runs; a
        // finished load triggers another reload through the broadcast or the callbacks.
        if (needsCategoryRefresh(false)) {
            loadCategories();
        }
        reloadCategories();
    }

    /** singleTop: this screen's search view submits here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Null when onCreate stopped early for a finishing screen, in which case nothing was
        // registered.
        if (loadingCompleteReceiver != null) {
            unregisterReceiver(loadingCompleteReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void updateMenuVisibility(@NonNull Menu menu) {
        super.updateMenuVisibility(menu);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        if (filterItem != null) {
            filterItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            if (drawerLayout.isDrawerOpen(filterView)) {
                drawerLayout.closeDrawer(filterView);
            } else {
                drawerLayout.openDrawer(filterView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // drawerLayout is null when onCreate stopped early; Back then goes straight to the default
        // handling.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(filterView)) {
            drawerLayout.closeDrawer(filterView);
        } else {
            super.onBackPressed();
        }
    }

    /** An entry of the types group filters by type, one of the subjects group by parent. */
    private void onFilterChosen(@NonNull FilterEntry entry) {
        // Type entries carry parentId -1 and subject entries carry typeId -1. Choosing subject 42
        // therefore gives filterTypeIds null and filterParentId 42, meaning any type under that
        // parent.
        filterTypeIds = entry.typeId >= 0 ? new IntSet(entry.typeId) : null;
        filterParentId = entry.parentId;
        filterName = entry.name;
        analyticsTracker.trackEvent("filter", "choose", filterName.toString());
        drawerLayout.closeDrawer(filterView);
        reloadCategories();
    }

    /**
     * Reads the list and the filter menu from CategoriesDB. A category with several parents is
     * listed once.
     */
    private void reloadCategories() {
        // Null until onCreate has built the views, for example when it stopped early.
        if (adapter == null) {
            return;
        }
        // Sorted by Name ascending; the filter values are passed as they are, including null and
        // -1.
        List<Category> categories = getCategoriesDB().getCategories(filterTypeIds, filterParentId, "Name", "ASC");
        List<ListItem> items = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        for (Category category : categories) {
            // HashSet.add returns false for an ID already seen, so only the first row of each
            // category in name order is kept.
            if (ids.add(category.ID)) {
                items.add(new ListItem(0, category));
            }
        }
        adapter.setItems(items);
        headingView.setText(filterName);
        // The empty text tells a failed fetch apart from a filter with no match; the view shows
        // only when no items remain.
        emptyView.setText(fetchFailed ? R.string.categories_load_failed : R.string.categories_empty);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // The menu is rebuilt on each reload so subjects follow the database and the selection
        // mark follows the current filter.
        buildFilterMenu();
    }

    private void buildFilterMenu() {
        List<ExpandableArrayListAdapter.Group<MenuEntry>> groups = new ArrayList<>();

        List<MenuEntry> types = new ArrayList<>();
        for (int i = 0; i < CATEGORY_TYPES.length; i++) {
            // Type entries have typeId set and parentId -1.
            types.add(filterEntry(getString(CATEGORY_TYPE_NAMES[i]), CATEGORY_TYPES[i], -1));
        }
        groups.add(new ExpandableArrayListAdapter.Group<>(header(R.string.filter_by_type), types));

        List<MenuEntry> subjects = new ArrayList<>();
        // The subjects group lists categories of type 1 under any parent, each offered as a parent
        // filter.
        for (Category subject : getCategoriesDB().getCategories(new IntSet(1), -1, "Name", "ASC")) {
            // Uses TitleName when present, else Name.
            String name = subject.TitleName != null ? subject.TitleName : subject.Name;
            subjects.add(filterEntry(name, -1, subject.ID));
        }
        groups.add(new ExpandableArrayListAdapter.Group<>(header(R.string.filter_by_subject), subjects));

        filterAdapter.setGroups(groups);
        // Every group is expanded after each rebuild, so the menu always opens fully.
        for (int i = 0; i < groups.size(); i++) {
            filterView.expandGroup(i);
        }
    }

    /** The entry of the current filter is marked selected. */
    private MenuEntry filterEntry(@NonNull CharSequence name, int typeId, int parentId) {
        FilterEntry entry = new FilterEntry(name, typeId, parentId);
        // Example: the default filter {1} with parent -1 marks only the entry with typeId 1. After
        // choosing subject 42, filterTypeIds is null and only the entry (-1, 42) matches.
        entry.isSelected = parentId == filterParentId
                && (filterTypeIds == null ? typeId < 0 : typeId == filterTypeIds.getFirst());
        return entry;
    }

    private MenuEntry header(int nameRes) {
        MenuEntry entry = new MenuEntry();
        // TYPE_HEADER keeps BaseMenuAdapter from recolouring this group's title when the group
        // expands.
        entry.entryType = MenuEntry.EntryType.TYPE_HEADER;
        entry.name = getString(nameRes);
        return entry;
    }

    // OnCategoriesStatusChangedListener

    @Override
    public void onCategoriesDbUpdated() {
        // New data in the database clears an earlier failure before the list is read.
        fetchFailed = false;
        reloadCategories();
    }

    /**
     * Nothing changes when a fetch starts; the list keeps its current content.
     */
    @Override
    public void onCategoriesFetchStarted() {
    }

    @Override
    public void onCategoriesFetchFailed() {
        // Kept until the next onCategoriesDbUpdated; the reload shows what is stored, with the
        // failure text if nothing is.
        fetchFailed = true;
        reloadCategories();
    }

    @Override
    public void onCategoriesFetchCompleted() {
        // fetchFailed is left unchanged here.
        reloadCategories();
    }

    /** A filter menu entry: a category type id (-1: any) and a parent id (-1: any). */
    static class FilterEntry extends MenuEntry {
        /**
         * -1 for a subject entry.
         */
        final int typeId;
        /**
         * -1 for a type entry.
         */
        final int parentId;

        FilterEntry(@NonNull CharSequence name, int typeId, int parentId) {
            this.name = name;
            this.typeId = typeId;
            this.parentId = parentId;
        }
    }
}
