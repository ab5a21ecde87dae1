/*
 * Checks each linkage formula on distances 2 and 5 with cluster sizes 3 and 1, and that every
 * negative argument is rejected.
 */
package cz.muni.fi.mwcl.linkages.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MatrixUpdateFunctionsTest {

    @Test
    void eachLinkageComputesItsFormula() {
        assertEquals(2f, new MatrixUpdateMin().getUpdatedDistance(2, 5, 3, 1));
        assertEquals(5f, new MatrixUpdateMax().getUpdatedDistance(2, 5, 3, 1));
        // UPGMA weights each distance by its cluster size: (3·2 + 1·5) / 4 = 2.75. WPGMA below
        // takes the plain mean, (2 + 5) / 2 = 3.5.
        assertEquals(2.75f, new MatrixUpdateUPGMA().getUpdatedDistance(2, 5, 3, 1));
        assertEquals(3.5f, new MatrixUpdateWPGMA().getUpdatedDistance(2, 5, 3, 1));
    }

    @Test
    void negativeArgumentsAreRejected() {
        MatrixUpdateMin linkage = new MatrixUpdateMin();
        // Each of the four arguments is made negative in turn while the others stay valid.
        assertThrows(IllegalArgumentException.class, () -> linkage.getUpdatedDistance(-1, 5, 3, 1));
        assertThrows(IllegalArgumentException.class, () -> linkage.getUpdatedDistance(2, -1, 3, 1));
        assertThrows(IllegalArgumentException.class, () -> linkage.getUpdatedDistance(2, 5, -1, 1));
        assertThrows(IllegalArgumentException.class, () -> linkage.getUpdatedDistance(2, 5, 3, -1));
    }
}
