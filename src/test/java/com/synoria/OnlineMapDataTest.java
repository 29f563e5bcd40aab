package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.CommonApplication;
import com.common.jnibean.GridData;
import com.dorlanor.OnlineMapDbUtilDao;
import com.dorlanor.OnlineMapJniMethods;
import com.dorlanor.OnlineMapOperDb;
import com.dorlanor.tablebean.Onlinemap;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The online map data the engine asks for. Tiles are Web-Mercator tiles at zoom 12; the
 * stand-in server has data (grid version 4, data update 3) around Paris and London, none at sea.
 */
public class OnlineMapDataTest extends AppTestBase {

    private static final int Z = 12;
    /** The tile holding the centre of Paris. */
    private static final int PARIS_X = 2074, PARIS_Y = 1409;
    /** The tile holding the centre of London. */
    private static final int LONDON_X = 2046, LONDON_Y = 1362;
    /** A tile in the Pacific (0 N, 150 W). */
    private static final int SEA_X = 341, SEA_Y = 2048;

    @Before
    public void forgetEngineCallbacks() {
        EngineNatives.lastGridX = 0;
        EngineNatives.lastGridY = 0;
        EngineNatives.lastLandmarkPath = null;
    }

    private static Onlinemap storedTile(int x, int y) {
        try {
            return OnlineMapDbUtilDao.getDb(CommonApplication.getContext()).findFirst(
                    Selector.from(Onlinemap.class).where("x", "=", x).and("y", "=", y).and("z", "=", Z));
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newGridIsFetchedStoredAndThenServedFromTheTable() {
        assertNull(OnlineMapJniMethods.GetDataFlow(PARIS_X, PARIS_Y, Z, 0));
        // z and version are written on the map thread after x and y, so they are waited for too.
        waitFor(() -> EngineNatives.lastGridX == PARIS_X && EngineNatives.lastGridY == PARIS_Y
                && EngineNatives.lastGridZ == Z && EngineNatives.lastGridVersion == 4);

        GridData grid = OnlineMapJniMethods.GetDataFlow(PARIS_X, PARIS_Y, Z, 0);
        assertEquals(4, grid.version);
        assertEquals(grid.data.length, grid.length);
        String header = "grid z=" + Z + " x=" + PARIS_X + " y=" + PARIS_Y + " v=4\n";
        assertEquals(header, new String(grid.data, 0, header.length(), StandardCharsets.US_ASCII));
    }

    @Test
    public void noDataStoresOnlyTheUpdateAndCurrentDataGetsItsUpdateVersionModified() {
        OnlineMapJniMethods.GetDataFlow(SEA_X, SEA_Y, Z, 0);
        waitFor(() -> storedTile(SEA_X, SEA_Y) != null);
        Onlinemap sea = storedTile(SEA_X, SEA_Y);
        assertEquals(0, sea.getV());
        assertNull(sea.getMapData());
        assertEquals(3, sea.getUpdateVersion());
        assertEquals(0, EngineNatives.lastGridX);

        // London's tile in its current version, stored under an older data update.
        Onlinemap london = new Onlinemap();
        london.setX(LONDON_X);
        london.setY(LONDON_Y);
        london.setZ(String.valueOf(Z));
        london.setV(4);
        london.setUpdateVersion(1);
        london.setMapData(new byte[]{1, 2, 3});
        OnlineMapOperDb.getInstance().saveOrUpdate(CommonApplication.getContext(), london);
        OnlineMapOperDb.getInstance().saveOrUpdateUpdateVersion(CommonApplication.getContext(), 3);

        assertEquals(4, OnlineMapJniMethods.GetDataFlow(LONDON_X, LONDON_Y, Z, 0).version);
        waitFor(() -> storedTile(LONDON_X, LONDON_Y).getUpdateVersion() == 3);
        assertEquals(4, storedTile(LONDON_X, LONDON_Y).getV());
        assertEquals(3, storedTile(LONDON_X, LONDON_Y).getMapData().length);
        assertEquals(0, EngineNatives.lastGridX);
    }

    @Test
    public void twoTilesWhoseNumbersReadAlikeAreBothFetched() {
        // x=1, y=23 and x=12, y=3: the same digits one after the other.
        OnlineMapJniMethods.GetDataFlow(1, 23, Z, 0);
        OnlineMapJniMethods.GetDataFlow(12, 3, Z, 0);
        waitFor(() -> storedTile(1, 23) != null && storedTile(12, 3) != null);
    }

    @Test
    public void landmarkFileIsDownloadedUnzippedAndThenServedFromTheTable() {
        assertNull(OnlineMapJniMethods.GetLandMarkFile(1, 101, "eiffel_tower"));
        waitFor(() -> EngineNatives.lastLandmarkPath != null);
        assertEquals(101, EngineNatives.lastLandmarkAdminId);
        assertEquals("eiffel_tower", EngineNatives.lastLandmarkObjName);
        assertTrue(new File(EngineNatives.lastLandmarkPath, "eiffel_tower.json").isFile());

        assertEquals(EngineNatives.lastLandmarkPath, OnlineMapJniMethods.GetLandMarkFile(1, 101, "eiffel_tower"));
    }
}
