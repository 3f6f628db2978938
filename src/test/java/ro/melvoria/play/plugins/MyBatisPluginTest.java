/*
 * Boots Play once on a throwaway application directory, then checks the plug-in through Play's
 * plugin collection. It checks that Play holds the one instance and further construction is
 * refused. New XML files make change detection throw, but only while a callback is set. A class
 * reload invokes the callback.
 */
package ro.melvoria.play.plugins;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import play.Play;

public class MyBatisPluginTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File app;
    /**
     * Static so the lambda in classChangeReachesCallback can assign it, which a local variable
     * would not allow.
     */
    private static boolean notified;

    @BeforeClass
    public static void startPlay() throws Exception {
        // Play.init needs a root containing conf/application.conf; the app directory is where the
        // change tests create files.
        File root = folder.getRoot();
        new File(root, "conf").mkdir();
        new File(root, "conf/application.conf").createNewFile();
        app = new File(root, "app");
        app.mkdir();
        Play.init(root, "test");
    }

    @Test
    public void playHoldsTheOnlyInstance() {
        assertSame(MyBatisPlugin.getInstance(), Play.pluginCollection.getPluginInstance(MyBatisPlugin.class));
        try {
            new MyBatisPlugin();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void xmlChangeThrowsOnlyWithCallback() throws Exception {
        MyBatisPlugin.getInstance().setCallback(() -> {});
        Play.pluginCollection.detectChange();
        // A non-XML file must not make detectChange throw.
        new File(app, "notes.txt").createNewFile();
        Play.pluginCollection.detectChange();
        new File(app, "Mapper.xml").createNewFile();
        try {
            Play.pluginCollection.detectChange();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Change detected", e.getMessage());
        }
        // With the callback cleared, a new XML file passes detectChange silently.
        MyBatisPlugin.getInstance().setCallback(null);
        new File(app, "Other.xml").createNewFile();
        Play.pluginCollection.detectChange();
    }

    @Test
    public void classChangeReachesCallback() {
        MyBatisPlugin.getInstance().setCallback(() -> notified = true);
        // An empty list of changed classes still reaches the callback.
        Play.pluginCollection.onClassesChange(new ArrayList<>());
        assertTrue(notified);
    }
}
