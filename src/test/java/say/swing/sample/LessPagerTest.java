package say.swing.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.text.AttributedString;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import say.swing.JPager;

/**
 * Drives a shown LessPager with key events sent to its text area the way the toolkit sends them.
 */
public class LessPagerTest {
    private static final int CTRL = InputEvent.CTRL_DOWN_MASK;
    private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;

    private String text;
    private JFrame frame;
    private LessPager pager;
    private JTextArea textArea;
    private JScrollBar bar;

    @Before
    public void showPager() throws Exception {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 200; i++) {
            buffer.append("line ").append(i).append(i == 150 ? " banana\n" : "\n");
        }
        text = buffer.toString();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pager = new LessPager();
                pager.setPreferredSize(new Dimension(600, 400));
                pager.setText(text);
                frame = new JFrame();
                frame.getContentPane().add(pager);
                frame.pack();
                frame.setVisible(true);
            }
        });
        textArea = pager.getTextArea();
        bar = pager.getScrollPane().getVerticalScrollBar();
        flush();
        // setText leaves the view at the end.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pager.goHead();
            }
        });
    }

    @After
    public void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    @Test
    public void lessKeysMoveTheView() throws Exception {
        int page = bar.getBlockIncrement(1);
        int middle = 2 * page;
        int line = bar.getUnitIncrement(1);
        int tail = bar.getMaximum() - bar.getVisibleAmount();

        assertMoves(middle + page, 0, KeyEvent.VK_F, 'f');
        assertMoves(middle + page, CTRL, KeyEvent.VK_F, '\u0006');
        assertMoves(middle + page, CTRL, KeyEvent.VK_V, '\u0016');
        assertMoves(middle + page, 0, KeyEvent.VK_SPACE, ' ');
        assertMoves(middle - page, 0, KeyEvent.VK_B, 'b');
        assertMoves(middle - page, CTRL, KeyEvent.VK_B, '\u0002');
        assertMoves(middle - page, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_V, 'v');
        assertMoves(middle + page / 2, 0, KeyEvent.VK_D, 'd');
        assertMoves(middle + page / 2, CTRL, KeyEvent.VK_D, '\u0004');
        assertMoves(middle - page / 2, 0, KeyEvent.VK_U, 'u');
        assertMoves(middle - page / 2, CTRL, KeyEvent.VK_U, '\u0015');
        assertMoves(middle + line, 0, KeyEvent.VK_E, 'e');
        assertMoves(middle + line, CTRL, KeyEvent.VK_E, '\u0005');
        assertMoves(middle + line, 0, KeyEvent.VK_J, 'j');
        assertMoves(middle + line, CTRL, KeyEvent.VK_N, '\u000e');
        assertMoves(middle + line, 0, KeyEvent.VK_ENTER, '\n');
        assertMoves(middle - line, 0, KeyEvent.VK_Y, 'y');
        assertMoves(middle - line, CTRL, KeyEvent.VK_Y, '\u0019');
        assertMoves(middle - line, 0, KeyEvent.VK_K, 'k');
        assertMoves(middle - line, CTRL, KeyEvent.VK_K, '\u000b');
        assertMoves(middle - line, CTRL, KeyEvent.VK_P, '\u0010');
        assertMoves(0, 0, KeyEvent.VK_G, 'g');
        assertMoves(0, SHIFT, KeyEvent.VK_COMMA, '<');
        assertMoves(tail, SHIFT, KeyEvent.VK_G, 'G');
        assertMoves(tail, SHIFT, KeyEvent.VK_PERIOD, '>');
    }

    @Test
    public void searchSelectsTheMatchesInTurnAndStartsAgainAfterAMiss() throws Exception {
        int first = text.indexOf("banana") + 1;
        press(0, KeyEvent.VK_SLASH, '/');
        assertEquals(JPager.SEARCH_TEXT_INPUT_MODE, pager.getMode());
        type("ana");
        assertEquals("ana", pager.getStatusBar().getText());

        press(0, KeyEvent.VK_ENTER, '\n');
        assertEquals(JPager.NORMAL_MODE, pager.getMode());
        assertSelected(first);
        assertTrue(textArea.getVisibleRect().contains(textArea.modelToView(first)));
        // The next match overlaps the first one.
        press(0, KeyEvent.VK_N, 'n');
        assertSelected(first + 2);
        // A miss keeps the selection; the search after it starts at the top.
        press(0, KeyEvent.VK_N, 'n');
        assertSelected(first + 2);
        press(0, KeyEvent.VK_N, 'n');
        assertSelected(first);
    }

    @Test
    public void backSpaceAndCtrlHDeleteOneCharacterOfTheSearchWord() throws Exception {
        press(CTRL, KeyEvent.VK_S, '\u0013');
        type("needlx");
        // ctrl J types the same line feed as ENTER; it must not join the word.
        press(CTRL, KeyEvent.VK_J, '\n');
        press(0, KeyEvent.VK_BACK_SPACE, '\b');
        assertSearchWord("needl");
        press(CTRL, KeyEvent.VK_H, '\b');
        assertSearchWord("need");
        for (int i = 0; i < 5; i++) {
            press(0, KeyEvent.VK_BACK_SPACE, '\b');
        }
        assertSearchWord("");
    }

    @Test
    public void inputMethodTextIsCommittedToTheWordAndComposedTextOnlyShown() throws Exception {
        press(0, KeyEvent.VK_SLASH, '/');
        type("a");
        inputMethodText("bcd", 1);
        assertEquals("ab", pager.getSearchWord());
        assertEquals("abcd", pager.getStatusBar().getText());
        inputMethodText("x", 0);
        assertEquals("ab", pager.getSearchWord());
        assertEquals("abx", pager.getStatusBar().getText());
    }

    private void assertMoves(int expected, int modifiers, int keyCode, char keyChar) throws Exception {
        bar.setValue(2 * bar.getBlockIncrement(1));
        press(modifiers, keyCode, keyChar);
        assertEquals(KeyEvent.getModifiersExText(modifiers) + " " + KeyEvent.getKeyText(keyCode),
                expected, bar.getValue());
    }

    private void assertSelected(int start) {
        assertEquals(start, textArea.getSelectionStart());
        assertEquals(start + 3, textArea.getSelectionEnd());
    }

    private void assertSearchWord(String word) {
        assertEquals(word, pager.getSearchWord());
        assertEquals(word, pager.getStatusBar().getText());
    }

    private void type(String word) throws Exception {
        for (int i = 0; i < word.length(); i++) {
            press(0, KeyEvent.getExtendedKeyCodeForChar(word.charAt(i)), word.charAt(i));
        }
    }

    /** Sends pressed, typed and released in one go, as the toolkit queues them. */
    private void press(final int modifiers, final int keyCode, final char keyChar) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                long when = System.currentTimeMillis();
                manager.redispatchEvent(textArea,
                        new KeyEvent(textArea, KeyEvent.KEY_PRESSED, when, modifiers, keyCode, keyChar));
                manager.redispatchEvent(textArea, new KeyEvent(textArea, KeyEvent.KEY_TYPED, when, modifiers,
                        KeyEvent.VK_UNDEFINED, keyChar));
                manager.redispatchEvent(textArea,
                        new KeyEvent(textArea, KeyEvent.KEY_RELEASED, when, modifiers, keyCode, keyChar));
            }
        });
        flush();
    }

    private void inputMethodText(final String text, final int committed) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                textArea.dispatchEvent(new InputMethodEvent(textArea, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                        new AttributedString(text).getIterator(), committed, null, null));
            }
        });
    }

    /** Runs what the last events left queued, such as the deferred switch to search mode. */
    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
