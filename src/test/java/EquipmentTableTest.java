import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class EquipmentTableTest {

    @Test
    public void sortValuesSortsAscendingWithRepeats() {
        EquipmentTable table = new EquipmentTable();
        for (int i = 0; i < table.values.length; i++) {
            table.values[i] = (i * 7) % 5 - 2;
        }
        int[] expected = table.values.clone();
        Arrays.sort(expected);

        table.sortValues();

        assertArrayEquals(expected, table.values);
    }
}
