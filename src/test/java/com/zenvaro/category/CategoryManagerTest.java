/*
 * Checks CategoryManager's name validation on a Robolectric application. setUp builds the manager
 * through its generated factory with a ProfileHandler and loads one custom category from an
 * account's JSON. Each test then compares isValidCategory results with the manager's constants or
 * with the code expected for rejected names.
 */
package com.zenvaro.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.profile.ProfileHandler;

import com.zenvaro.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a new category name must pass (CategoryFragmentAdd trims the name first). */
@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {
    private CategoryManager categories;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is built fresh for every test, so the loaded custom list never carries over
        // from one test to the next.
        categories = CategoryManager_Factory.newInstance(app, new ProfileHandler(app));
        Account account = new Account();
        // A one-entry custom list holding "Pets", which is why "PETS" in the first test clashes
        // with a custom name and not with a default one.
        account.custom_categories = "[{\"n\":\"Pets\",\"id\":101,\"t\":2}]";
        categories.loadCustomCategory(account);
    }

    @Test
    public void newNamesAreValidAndTakenNamesAreReported() {
        assertEquals(CategoryManager.VALID_CATEGORY, categories.isValidCategory("Garden"));
        // names clash whatever their letter case
        assertEquals(CategoryManager.DEFAULT_CATEGORY_EXISTS, categories.isValidCategory("groceries"));
        assertEquals(CategoryManager.CUSTOM_CATEGORY_EXISTS, categories.isValidCategory("PETS"));
    }

    @Test
    public void emptyNamesAndReservedCharactersAreRejected() {
        String[] rejected = {"", "Bills [old", "old] bills", "a:b", "x|y", "Null", "\u201cQuoted\u201d"};
        for (String name : rejected) {
            // Every rejected name must return the same literal 3. Passing the name as the
            // assertion message shows which input failed.
            assertEquals(name, 3, categories.isValidCategory(name));
        }
    }
}
