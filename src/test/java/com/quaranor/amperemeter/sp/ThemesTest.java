/*
 * Opens the themes grid from the launcher and checks that it shows ten themes in two columns with
 * Theme 1 marked. It then checks that tapping a cell moves the mark and that the choice survives
 * reopening the screen.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    static RecyclerView openThemes() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.main_btn_themes).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Activity themes = Robolectric.buildActivity(ThemesActivity.class, intent).setup().visible().get();
        RecyclerView grid = themes.findViewById(R.id.rv_theme);
        // Exact 1000 by 4000 pixel bounds give the grid room to lay out all ten cells, so the
        // child loops cover every theme.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        return grid;
    }

    /**
     * Concatenates the names of laid-out cells whose selected mark is visible; one marked cell
     * gives just its name, none gives an empty string.
     */
    static String markedThemes(RecyclerView grid) {
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.row_theme_txt_selected).getVisibility() == View.VISIBLE) {
                marked.append(((TextView) cell.findViewById(R.id.row_theme_txt_name)).getText());
            }
        }
        return marked.toString();
    }

    @Test
    public void tappingThemeFourMarksItAndKeepsItMarked() {
        RecyclerView grid = openThemes();
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.getChildCount());
        assertEquals("Theme 1", markedThemes(grid));

        grid.getChildAt(3).performClick();
        // The click's effects are posted, so the looper is idled and the grid laid out again to
        // rebind cells before the marks are read.
        shadowOf(Looper.getMainLooper()).idle();
        grid.layout(0, 0, 1000, 4000);
        assertEquals("Theme 4", markedThemes(grid));

        // A newly opened screen still marks Theme 4, so the choice is stored beyond the activity.
        assertEquals("Theme 4", markedThemes(openThemes()));
    }
}
