/*
 * Drives MainActivity under Robolectric against the rule's API server. The categories list fills
 * from the first load. The loader service the activity starts is then run by hand to load the
 * other types. Next, the toolbar's filter action opens the drawer, and choosing a subject in the
 * menu narrows the list and sets its heading. A second test checks that a configuration at least
 * 600dp wide lays the list out as a grid. item creates and binds a view holder as the RecyclerView
 * would, so titles and counts can be read without a layout pass.
 */
package com.obsalia.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obsalia.ApiServerRule;
import com.obsalia.categories.BaseCategoriesAdapter;
import com.obsalia.categories.CategoriesLoaderService;
import com.video2brain.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule public ApiServerRule api = new ApiServerRule();

    /** The list's item at a position, bound. */
    private static BaseCategoriesAdapter.CategoriesViewHolder item(RecyclerView list, int i) {
        // Asks for the position's view type first, so the adapter builds the matching holder. The
        // cast expects every position to use CategoriesViewHolder.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return (BaseCategoriesAdapter.CategoriesViewHolder) holder;
    }

    /** The titles the list shows. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(item(list, i).title.getText().toString());
        }
        return titles;
    }

    @Test
    public void listsCategoriesAndTheFilterNarrowsThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.categories_list);
        // the subjects of the batch request, without the brand, the empty and the excluded one
        ApiServerRule.await(() -> list.getAdapter().getItemCount() > 0);
        // Ten rows remain. The first is "3D + Animation", whose count view reads 12 and is
        // visible.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("3D + Animation", titles(list).get(0));
        TextView count = item(list, 0).count;
        assertEquals("12", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        // Robolectric records the intent the activity passed to startService but does not run the
        // service itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the service loads the other types (Android would run the intent the activity started)
        CategoriesLoaderService service = Robolectric.buildService(CategoriesLoaderService.class, intent).create().startCommand(0, 1).get();
        // Waits until the service stops itself, so its load has finished before the filter menu is
        // read.
        ApiServerRule.await(() -> shadowOf(service).isStoppedBySelf());
        ExpandableListView menu = activity.findViewById(R.id.filter_menu);

        Menu bar = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(bar.findItem(R.id.action_filter).isVisible());
        bar.performIdentifierAction(R.id.action_filter, 0);
        // Moves the main looper's clock on by one second and runs whatever falls due in that time.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the drawer slides in when a frame is drawn after the animation time
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Runs the work the draw posted, after which the drawer reports itself open.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(menu));
        // the subjects group of the menu, from CategoriesDB; "Design" narrows the list to its children
        TextView first = menu.getExpandableListAdapter().getChildView(1, 0, false, null, menu).findViewById(R.id.title);
        assertEquals("3D", first.getText().toString());
        // Turns the packed position of group 1, child 3 into a flat position, which counts the
        // group headers and the children of expanded groups before it. performItemClick takes that
        // flat index.
        int design = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 3));
        menu.performItemClick(null, design, 0);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Design", ((TextView) activity.findViewById(R.id.categories_heading)).getText().toString());
        // The list now holds the six children of "Design", in name order.
        assertEquals(List.of("Designer", "Illustration", "SketchPad Pro", "TypeSetter", "Typography", "Web Design"), titles(list));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsShowAGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sw600dp qualifier selects the resources for screens at least 600dp wide, where the
        // list uses a GridLayoutManager.
        assertTrue(((RecyclerView) activity.findViewById(R.id.categories_list)).getLayoutManager() instanceof GridLayoutManager);
    }
}
