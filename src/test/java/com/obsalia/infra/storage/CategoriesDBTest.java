/*
 * Saves a fixed set of categories through the app's CategoriesDB and checks each query. These are
 * by type with an optional parent, the popular topics and software of a parent, its full software
 * list, and lookup by ID. It then checks that clearing the database empties them all. The category
 * helper builds rows whose ParentIds come from its varargs. names renders a row as TitleName, a
 * bar and Name when a title is set, otherwise as Name alone.
 */
package com.obsalia.infra.storage;

import com.obsalia.App;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.model.IntSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoriesDBTest {

    private final CategoriesDB db = App.get(RuntimeEnvironment.getApplication()).component.categoriesDB();

    private static Category category(int id, int type, String name, int courses, Integer... parents) {
        Category c = new Category();
        c.ID = id;
        c.CategoryTypeID = type;
        c.Name = name;
        c.CourseCount = courses;
        // Copies the varargs into a mutable list; with no parents given, the list is empty, not
        // null.
        c.ParentIds = new ArrayList<>(Arrays.asList(parents));
        return c;
    }

    private static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category c : categories) {
            names.add(c.TitleName != null ? c.TitleName + "|" + c.Name : c.Name);
        }
        return names;
    }

    @Test
    public void storesAndFiltersCategories() {
        Category web = category(1, 1, "Web", 5);
        web.PopularTopics = new ArrayList<>(Arrays.asList(10));
        web.PopularSoftware = new ArrayList<>(Arrays.asList(20, 21, 22));
        web.AllSoftware = new ArrayList<>(Arrays.asList(20, 21, 22));
        Category single = category(22, 4, "Mid Tool", 3);
        single.ParentID = 1;
        db.saveCategories(Arrays.asList(web, category(2, 1, "3D + Animation", 3), category(3, 1, "VIDEO2BRAIN", 9),
                category(4, 1, "Empty", 0), category(999, 1, "Other", 2), category(10, 2, "Typography", 4, 1, 2),
                category(20, 4, "Zeta Paint", 2, 1), category(21, 4, "alpha Code", 6, 1), single));

        // Type 1 with parent -1 returns two of the five type-1 rows: IDs 3, 4 and 999 are left
        // out. The kept "3D + Animation" row carries the title "3D", and name order puts it before
        // "Web".
        assertEquals(Arrays.asList("3D|3D + Animation", "Web"), names(db.getCategories(new IntSet(1), -1, "Name", "ASC")));
        // Types 2 and 4 under parent 1 come back sorted by name without regard to case, so "alpha
        // Code" is first and "Zeta Paint" last. "Mid Tool" is matched through its ParentID alone,
        // since its ParentIds is empty.
        assertEquals(Arrays.asList("alpha Code", "Mid Tool", "Typography", "Zeta Paint"),
                names(db.getCategories(new IntSet(2, 4), 1, "Name", "ASC")));
        assertEquals(Arrays.asList("Typography"), names(db.getCategories(null, 2, "Name", "ASC")));
        // Parent 1's popular topics are its PopularTopics list, ID 10, which is "Typography".
        assertEquals(Arrays.asList("Typography"), names(db.getPopularCategories(1, 2, 0)));
        // With 2 as the last argument, two of the three PopularSoftware IDs (20, 21 and 22) come
        // back.
        assertEquals(Arrays.asList("alpha Code", "Mid Tool"), names(db.getPopularCategories(1, 4, 2)));
        assertEquals(Arrays.asList("alpha Code", "Mid Tool", "Zeta Paint"), names(db.getAllSoftware(1)));
        assertEquals("Zeta Paint", db.getCategory(20).Name);
        assertNull(db.getCategory(77));

        // clearAll is static and takes the database handle. After it returns true, the queries
        // give empty lists and getCategory gives null.
        assertTrue(CategoriesDB.clearAll(db.database));
        assertTrue(db.getCategories(null, -1, "Name", "ASC").isEmpty());
        assertTrue(db.getPopularCategories(1, 2, 0).isEmpty());
        assertNull(db.getCategory(20));
    }
}
