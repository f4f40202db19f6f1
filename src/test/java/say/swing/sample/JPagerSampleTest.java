/*
 * Runs JPagerSample.main as a command line would and inspects the frames it leaves behind. The
 * three cases are a Shift_JIS file shown decoded, a missing file that opens no visible window, and
 * no argument, which shows the bundled sample.txt. shownPager waits for queued event-thread work,
 * then returns the first component of the showing frame titled with JPager's class name.
 * disposeFrames closes every frame after each test, so a later test cannot find an earlier test's
 * window.
 */
package say.swing.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import say.swing.JPager;

/**
 * Starts the program as a user does and looks at the window it opens.
 */
public class JPagerSampleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void disposeFrames() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++) frames[i].dispose();
            }
        });
    }

    @Test
    public void showsTheFileReadWithJapaneseEncodingDetection() throws Exception {
        // Non-ASCII characters followed by an ASCII line, so the assertion on the text area only
        // holds if the bytes are decoded as Shift_JIS.
        String text = "\u30da\u30fc\u30b8\u30e3\nneedle\n";
        File file = folder.newFile("text.txt");
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("Shift_JIS"));
        out.close();

        JPagerSample.main(new String[] {file.getPath()});
        JPager pager = shownPager();
        assertEquals(text, pager.getTextArea().getText());
        // The sample is expected to size the pager to 600 by 400.
        assertEquals(new Dimension(600, 400), pager.getSize());
    }

    @Test
    public void aMissingFileOpensNoWindow() throws Exception {
        JPagerSample.main(new String[] {new File(folder.getRoot(), "missing.txt").getPath()});
        // Lets any window that main queued appear before the frames are checked.
        flush();
        Frame[] frames = Frame.getFrames();
        // Frames may exist but must be hidden; only a showing frame fails the test.
        for (int i = 0; i < frames.length; i++) assertFalse(frames[i].isShowing());
    }

    @Test
    public void withoutArgumentShowsTheBundledSampleText() throws Exception {
        // Reads the resource as US-ASCII, one char at a time, to build the exact text the pager
        // should show.
        Reader in = new InputStreamReader(
                JPagerSample.class.getResourceAsStream("/say/swing/sample/sample.txt"), "US-ASCII");
        StringBuffer sample = new StringBuffer();
        for (int c = in.read(); c >= 0; c = in.read()) sample.append((char) c);
        in.close();

        JPagerSample.main(new String[0]);
        assertEquals(sample.toString(), shownPager().getTextArea().getText());
    }

    private static JPager shownPager() throws Exception {
        flush();
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isShowing() && JPager.class.getName().equals(frames[i].getTitle())) {
                // Assumes the pager is component 0 of the frame's content pane.
                return (JPager) ((JFrame) frames[i]).getContentPane().getComponent(0);
            }
        }
        // fail throws, so the return below is never reached.
        fail("no frame titled " + JPager.class.getName());
        return null;
    }

    private static void flush() throws Exception {
        // invokeAndWait returns only after every event queued before this empty task has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
