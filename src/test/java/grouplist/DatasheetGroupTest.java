package grouplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class DatasheetGroupTest {

    private static DatasheetGroup group(String title, String... items) {
        DatasheetGroup g = new DatasheetGroup(title);
        g.setItems(new ArrayList<>(Arrays.asList(items)));
        return g;
    }

    private static void assertAt(int group, int item, ListPosition p) {
        assertEquals(group, p.groupIndex);
        assertEquals(item, p.itemIndex);
    }

    @Test
    public void flatRowMapsToItsSectionAndItemAtEachBoundary() {
        ArrayList<DatasheetGroup> groups = new ArrayList<>(Arrays.asList(group("A", "a0", "a1", "a2"), group("B", "b0"), group("C", "c0", "c1")));
        assertAt(0, 0, DatasheetGroup.findPosition(groups, 0));
        assertAt(0, 2, DatasheetGroup.findPosition(groups, 2));
        assertAt(1, 0, DatasheetGroup.findPosition(groups, 3));
        assertAt(2, 0, DatasheetGroup.findPosition(groups, 4));
        assertAt(2, 1, DatasheetGroup.findPosition(groups, 5));
        assertNull(DatasheetGroup.findPosition(groups, 6));
    }
}
