/*
 * Tests that EquipmentTable's sortValues orders its values ascending, and that each item's stats
 * row holds, in columns 6 and 7, the group and variant that follow from the item's index.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class EquipmentTableTest {

    @Test
    public void sortValuesSortsAscendingWithRepeats() {
        EquipmentTable table = new EquipmentTable();
        for (int i = 0; i < table.values.length; i++) {
            // The values cycle through -2, 0, 2, -1, 1, so negatives and repeats are sorted.
            table.values[i] = (i * 7) % 5 - 2;
        }
        int[] expected = table.values.clone();
        Arrays.sort(expected);

        table.sortValues();

        assertArrayEquals(expected, table.values);
    }

    @Test
    public void everyItemNameHasTheStatsRowOfItsGroupAndVariant() {
        EquipmentTable table = new EquipmentTable();
        assertEquals(table.itemNames.length, table.itemStats.length);
        // Index 0 is skipped.
        for (int i = 1; i < table.itemNames.length; i++) {
            int[] row = table.itemStats[i];
            assertEquals(table.itemNames[i], (i - 1) / 15, row[6]);
            // Items 1 to 60 come 15 per group and 5 per variant: item 23 is group 22/15 = 1,
            // variant 22%15/5 = 1. Later items change variant every three.
            assertEquals(table.itemNames[i], i <= 60 ? (i - 1) % 15 / 5 : (i - 61) / 3, row[7]);
        }
    }
}
