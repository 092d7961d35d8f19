package fr.zenberel.modules.common.category.picker;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryPickerTest extends CmsTestCase {

    @Test
    public void thePickerListsTheSourceCategoriesAllCheckedAndKeepsTheUsersChoice() throws Exception {
        TestConfig.load();
        CategoryPickerActivity_ picker = open();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertEquals("Markets", name(list, 0));
        assertEquals("Sights", name(list, 2));
        assertTrue(checked(list, 0) && checked(list, 1) && checked(list, 2));

        TestScreen.row(list, 0).performClick();
        shadowOf(picker).clickMenuItem(R.id.validate);
        assertEquals(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, shadowOf(picker).getResultCode());
        assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("responseWidgetIdArg", 0));

        RecyclerView again = open().findViewById(R.id.recycler_view);
        assertFalse("Markets unchecked", checked(again, 0));
        assertTrue(checked(again, 1) && checked(again, 2));
    }

    private static CategoryPickerActivity_ open() {
        CategoryPickerActivity_ picker = Robolectric.buildActivity(CategoryPickerActivity_.class,
                CategoryPickerActivity_.intent(RuntimeEnvironment.getApplication()).sourceId(109).widgetId(3).get()).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        TestScreen.until("the categories", () -> list.getAdapter().getItemCount() == 3);
        return picker;
    }

    private static String name(RecyclerView list, int position) {
        return ((android.widget.TextView) TestScreen.row(list, position).findViewById(R.id.name)).getText().toString();
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) TestScreen.row(list, position).findViewById(R.id.checkbox)).isChecked();
    }
}
