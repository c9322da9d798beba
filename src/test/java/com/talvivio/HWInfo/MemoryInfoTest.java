/*
 * Checks only that MemoryInfo never reports more available internal storage, or more available SD
 * card space, than the total it reports for the same store.
 */
package com.talvivio.HWInfo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryInfoTest {
    @Test
    public void availableSizesStayWithinTotals() {
        MemoryInfo info = new MemoryInfo();
        assertTrue(info.getRomAvailableMemSize() <= info.getRomTotleMemSize());
        assertTrue(info.getSDAvailableMemSize() <= info.getSDTotleMemSize());
    }
}
