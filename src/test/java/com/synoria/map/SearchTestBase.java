package com.synoria.map;

import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.utils.MathLib;

import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Area C's tests: the map centre in Paris, with or without the Paris map package installed. */
public abstract class SearchTestBase extends AppTestBase {

    protected static final MPoint PARIS = MathLib.LatLon2Mercat(48.8566, 2.3522);

    /** Installs the Paris package (101) at its real centre, or not, and moves the map there. */
    protected static void inParis(boolean installed) throws IOException {
        if (installed) {
            File folder = new File(app().getExternalFilesDir(null), "map/101");
            folder.mkdirs();
            Files.write(new File(folder, "package.json").toPath(),
                    "{\"id\":101,\"name\":\"Paris\",\"version\":60,\"lat\":48.8566,\"lon\":2.3522}".getBytes(StandardCharsets.UTF_8));
        }
        CTopWnd.SetPosition(PARIS.x, PARIS.y);
    }

    /** The engine stand-in's map as a new process finds it. */
    @Before
    public void newMap() {
        CTopWnd.level = 0;
        CTopWnd.angle = 0;
    }
}
