/*
 * A read-only text viewer panel that pages, scrolls and searches text under keyboard actions, with
 * a status bar below the text. Its getters create the text area, scroll pane, status bar and each
 * action lazily, and the constructor wires them together and ends in normal mode. Switching modes
 * swaps three things together: the window-level input map, the text area keymap and an input
 * method listener. In search-text-input mode, typed characters and committed input-method text
 * build up in searchWordBuffer, and pending composition text is kept in changingTextBuffer; both
 * are echoed in the status bar. The search action then looks for the word from searchFromIndex and
 * returns to normal mode.
 */
package say.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.io.IOException;
import java.io.Reader;
import java.text.AttributedCharacterIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class JPager extends JPanel {
    /**
     * These are values for the mode field: enterNormalMode stores NORMAL_MODE and
     * enterSearchTextInputMode stores SEARCH_TEXT_INPUT_MODE.
     */
    public static final String ORIGINAL_MODE = "original";
    public static final String NORMAL_MODE = "normal";
    public static final String SEARCH_TEXT_INPUT_MODE = "search-text-input";

    protected final static Font DEFAULT_FONT = new Font("Monospaced", Font.PLAIN, 12);
    private static Logger logger = Logger.getLogger("pager");
    /**
     * Loaded on the first call to __. If loading fails, it stays null, so every later call tries
     * again.
     */
    private static ResourceBundle messageCatalog;

    /**
     * Looks up key in the bundle named after this class plus "Messages". If the bundle or the key
     * is missing, it logs the exception and returns the key itself, so __("NextPage") yields
     * "NextPage" when there is no entry.
     */
    protected static String __(String key) {
        String value = key;
        try {
            if (messageCatalog == null) messageCatalog = ResourceBundle.getBundle(JPager.class.getName() + "Messages");
            value = messageCatalog.getString(key);
        } catch (MissingResourceException e) {
            logger.info(e.toString());
        }
        return value;
    }

    private JTextArea textArea = null;
    private JScrollPane scrollPane = null;
    /**
     * Each action stores its raw resource name under Action.DEFAULT, and the constructor uses that
     * name as the action's ActionMap key.
     */
    private Action nextPageAction,
            prevPageAction,
            nextHalfPageAction,
            prevHalfPageAction,
            nextLineAction,
            prevLineAction,
            goHeadAction,
            goTailAction,
            enterSearchTextInputModeAction,
            searchAction,
            deletePrevCharFromSearchWordAction;
    private Keymap originalKeymap, normalModeKeymap, searchTextInputModeKeymap;
    private InputMap originalInputMap, normalModeInputMap, searchTextInputModeInputMap;
    private InputMethodListener searchTextInputModeListener;
    /**
     * Stays null until the constructor calls enterNormalMode; both mode-entry methods test for
     * null so that this first switch always runs.
     */
    protected String mode = null;
    /**
     * Holds only the input method's uncommitted composition text. It is replaced on every input
     * method event, shown after the search word, and never searched for.
     */
    protected StringBuffer changingTextBuffer = new StringBuffer();
    protected StringBuffer searchWordBuffer = new StringBuffer();
    /**
     * The offset where the next search starts. A match moves it one past the match start, so
     * repeated searches step forward. A miss resets it to 0, so the next search starts again from
     * the top.
     */
    protected int searchFromIndex = 0;
    private JTextField statusBar;

    /**
     * The status bar refuses focus requests, so keyboard focus stays with the text area, whose
     * keymap handles the keys.
     */
    public JTextField getStatusBar() {
        if (statusBar == null) {
            statusBar = new JTextField();
            statusBar.setEditable(false);
            statusBar.setRequestFocusEnabled(false);
            statusBar.setFont(new Font("monospaced", Font.PLAIN, 10));
        }
        return statusBar;
    }

    /**
     * The overridden setFont runs first and builds the text area and scroll pane through their
     * getters before they are added.
     */
    public JPager() {
        setFont(DEFAULT_FONT);
        setLayout(new BorderLayout());
        add(getScrollPane(), BorderLayout.CENTER);
        add(getStatusBar(), BorderLayout.SOUTH);

        ActionMap actionMap = new ActionMap();
        // Chaining to the panel's existing map keeps earlier action bindings resolvable beneath
        // the new entries.
        actionMap.setParent(getActionMap());
        actionMap.put(getNextPageAction().getValue(Action.DEFAULT), getNextPageAction());
        actionMap.put(getPrevPageAction().getValue(Action.DEFAULT), getPrevPageAction());
        actionMap.put(getNextHalfPageAction().getValue(Action.DEFAULT), getNextHalfPageAction());
        actionMap.put(getPrevHalfPageAction().getValue(Action.DEFAULT), getPrevHalfPageAction());
        actionMap.put(getNextLineAction().getValue(Action.DEFAULT), getNextLineAction());
        actionMap.put(getPrevLineAction().getValue(Action.DEFAULT), getPrevLineAction());
        actionMap.put(getGoHeadAction().getValue(Action.DEFAULT), getGoHeadAction());
        actionMap.put(getGoTailAction().getValue(Action.DEFAULT), getGoTailAction());
        actionMap.put(getEnterSearchTextInputModeAction().getValue(Action.DEFAULT),
                getEnterSearchTextInputModeAction());
        actionMap.put(getSearchAction().getValue(Action.DEFAULT), getSearchAction());
        actionMap.put(getDeletePrevCharFromSearchWordAction().getValue(Action.DEFAULT),
                getDeletePrevCharFromSearchWordAction());

        setActionMap(actionMap);

        // keymap
        originalKeymap = getTextArea().getKeymap();
        // The normal keymap is a child of the text area's own keymap, so the area's default
        // bindings still apply in normal mode.
        normalModeKeymap = JTextComponent.addKeymap(NORMAL_MODE, originalKeymap);
        // This keymap has no parent, so no text-area keymap bindings apply in search mode. Every
        // typed key but the backspace goes to the default action, which appends it to the search
        // word unless it is a control character, such as the one ENTER or ESCAPE types.
        searchTextInputModeKeymap = JTextComponent.addKeymap(SEARCH_TEXT_INPUT_MODE, null);
        // The default action fires for typed keys that have no binding. Typing "a" appends "a",
        // while ENTER's newline is a control character: it changes nothing and only redraws the
        // status bar.
        searchTextInputModeKeymap.setDefaultAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!Character.isISOControl(e.getActionCommand().charAt(0)))
                    searchWordBuffer.append(e.getActionCommand());
                // The redraw shows the search word followed by any pending composition text.
                getStatusBar().setText(getSearchWord() + changingTextBuffer.toString());
            }
        });

        // InputMap
        originalInputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        // This input map has no parent, so in search mode only the keys that subclasses bind here
        // act at window level.
        searchTextInputModeInputMap = new ComponentInputMap(this);

        // BackSpace and ctrl H both send a typed backspace character, which reaches this keymap
        // before any window-level binding, so the keymap maps it to deletion.
        searchTextInputModeKeymap.addActionForKeyStroke(KeyStroke.getKeyStroke("typed \b"),
                getDeletePrevCharFromSearchWordAction());

        // The normal map inherits every binding from the original window map; subclasses add pager
        // keys to it through getNormalModeInputMap.
        normalModeInputMap = new ComponentInputMap(this);
        normalModeInputMap.setParent(originalInputMap);

        // This listener is attached only in search-text-input mode; it feeds input-method text
        // into the search word.
        searchTextInputModeListener = new InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent e) {
            }

            public void inputMethodTextChanged(InputMethodEvent e) {
                AttributedCharacterIterator iterator = e.getText();
                if (iterator != null) {
                    // The first count characters, indexed from 0, are committed text; the rest up
                    // to the end index is still being composed. For text "abc" with count 1, "a"
                    // is appended to the word and "bc" becomes the changing text.
                    int count = e.getCommittedCharacterCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            searchWordBuffer.append(iterator.setIndex(i));
                        }
                    }
                    int changingTextCount = iterator.getEndIndex() - count;
                    // A fresh buffer on each event means composition text vanishes once it is
                    // committed or cancelled.
                    changingTextBuffer = new StringBuffer();
                    if (changingTextCount > 0) {
                        for (int i = count; i < iterator.getEndIndex(); i++) {
                            changingTextBuffer.append(iterator.setIndex(i));
                        }
                    }
                    getStatusBar().setText(searchWordBuffer.toString() + changingTextBuffer.toString());
                }
            }
        };
        // This moves mode from null to NORMAL_MODE and installs the normal maps.
        enterNormalMode();
    }

    public String getSearchWord() {
        return searchWordBuffer.toString();
    }

    public void setSearchWord(String searchWord) {
        // The search word is replaced, but searchFromIndex is kept, so the next search still
        // starts where the last one stopped.
        searchWordBuffer = new StringBuffer(searchWord);
        getStatusBar().setText(getSearchWord() + changingTextBuffer.toString());
    }

    public String getMode() {
        return mode;
    }

    /**
     * Calling this while already in normal mode does nothing. On the first call, the listener it
     * removes was never added.
     */
    public void enterNormalMode() {
        if (mode == null || ! mode.equals(NORMAL_MODE)) {
            setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, normalModeInputMap);
            getTextArea().setKeymap(normalModeKeymap);
            getTextArea().removeInputMethodListener(searchTextInputModeListener);
            mode = NORMAL_MODE;
        }
    }

    /**
     * Installs the parentless search maps, so pager bindings from the normal maps stop acting
     * until enterNormalMode runs.
     */
    public void enterSearchTextInputMode() {
        if (mode == null || !mode.equals(SEARCH_TEXT_INPUT_MODE)) {
            setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, searchTextInputModeInputMap);
            getTextArea().setKeymap(searchTextInputModeKeymap);
            getTextArea().addInputMethodListener(searchTextInputModeListener);
            mode = SEARCH_TEXT_INPUT_MODE;
        }
    }

    public InputMap getNormalModeInputMap() {
        return normalModeInputMap;
    }

    public InputMap getSearchModeInputMap() {
        return searchTextInputModeInputMap;
    }

    /**
     * Also sets the text area's inner padding from the font size: a 12-point font gives 6 pixels
     * on the left and 12 on the right. A null font throws NullPointerException at getSize.
     */
    public void setFont(Font font) {
        int fontSize = font.getSize();
        super.setFont(font);
        getScrollPane().setFont(font);
        getTextArea().setFont(font);
        getTextArea().setBorder(BorderFactory.createEmptyBorder(0, fontSize / 2, 0, fontSize));
    }

    /**
     * Horizontal scrolling is turned off because the text area wraps its lines to the viewport
     * width.
     */
    public JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getTextArea());
            scrollPane.setBackground(Color.white);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return scrollPane;
    }

    /**
     * The 80 columns give the preferred width. The area is read-only, so its content changes only
     * through setText or read.
     */
    public JTextArea getTextArea() {
        if (textArea == null) {
            textArea = new JTextArea();
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setColumns(80);
        }
        return textArea;
    }

    public void setText(String text) {
        getTextArea().setText(text);
    }

    /**
     * Replaces the whole content with what the reader supplies; desc is handed on to
     * JTextArea.read as the stream description.
     */
    public void read(Reader in, Object desc) throws IOException {
        getTextArea().read(in, desc);
    }

    /**
     * For a scroll pane's bar, the block increment comes from the text area, which returns the
     * visible height. setValue clamps to the bar's range, so paging past the end stops at the last
     * screen.
     */
    public void nextPage() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(bar.getValue() + bar.getBlockIncrement(1));
        repaint();
    }

    public void prevPage() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(bar.getValue() - bar.getBlockIncrement(-1));
        repaint();
    }

    /**
     * Integer halving of the block increment: a visible height of 401 moves 200 pixels.
     */
    public void nextHalfPage() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(bar.getValue() + (bar.getBlockIncrement(1) / 2));
        repaint();
    }

    public void prevHalfPage() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(bar.getValue() - (bar.getBlockIncrement(-1) / 2));
        repaint();
    }

    /**
     * The unit increment comes from the text area as one line's height, so this scrolls by one
     * line.
     */
    public void nextLine() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(bar.getValue() + bar.getUnitIncrement(1));
        repaint();
    }

    public void prevLine() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(bar.getValue() - bar.getUnitIncrement(-1));
        repaint();
    }

    public void goHead() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        bar.setValue(0);
        repaint();
    }

    public void goTail() {
        JScrollBar bar = getScrollPane().getVerticalScrollBar();
        // The value is clamped to the maximum minus the visible extent, which shows the last
        // screen of text.
        bar.setValue(bar.getMaximum());
        repaint();
    }

    public Action getNextPageAction() {
        if (nextPageAction == null) nextPageAction = new ResourceAction("NextPage") {
            public void actionPerformed(ActionEvent e) {
                nextPage();
            }
        };
        return nextPageAction;
    }

    public Action getPrevPageAction() {
        if (prevPageAction == null) prevPageAction = new ResourceAction("PrevPage") {
            public void actionPerformed(ActionEvent e) {
                prevPage();
            }
        };
        return prevPageAction;
    }

    public Action getNextHalfPageAction() {
        if (nextHalfPageAction == null) nextHalfPageAction = new ResourceAction("NextHalfPage") {
            public void actionPerformed(ActionEvent e) {
                nextHalfPage();
            }
        };
        return nextHalfPageAction;
    }

    public Action getPrevHalfPageAction() {
        if (prevHalfPageAction == null) prevHalfPageAction = new ResourceAction("PrevHalfPage") {
            public void actionPerformed(ActionEvent e) {
                prevHalfPage();
            }
        };
        return prevHalfPageAction;
    }

    public Action getNextLineAction() {
        if (nextLineAction == null) nextLineAction = new ResourceAction("NextLine") {
            public void actionPerformed(ActionEvent e) {
                nextLine();
            }
        };
        return nextLineAction;
    }

    public Action getPrevLineAction() {
        if (prevLineAction == null) prevLineAction = new ResourceAction("PrevLine") {
            public void actionPerformed(ActionEvent e) {
                prevLine();
            }
        };
        return prevLineAction;
    }

    public Action getGoHeadAction() {
        if (goHeadAction == null) goHeadAction = new ResourceAction("GoHead") {
            public void actionPerformed(ActionEvent e) {
                goHead();
            }
        };
        return goHeadAction;
    }

    public Action getGoTailAction() {
        if (goTailAction == null) goTailAction = new ResourceAction("GoTail") {
            public void actionPerformed(ActionEvent e) {
                goTail();
            }
        };
        return goTailAction;
    }

    public Action getEnterSearchTextInputModeAction() {
        if (enterSearchTextInputModeAction == null)
            enterSearchTextInputModeAction = new ResourceAction("SearchTextInputMode") {
                public void actionPerformed(ActionEvent e) {
                    Runnable modeChanger = new Runnable() {
                        public void run() {
                            enterSearchTextInputMode();
                        }
                    };
                    SwingUtilities.invokeLater(modeChanger);
                    searchWordBuffer = new StringBuffer();
                    getStatusBar().setText(searchWordBuffer.toString() + changingTextBuffer.toString());
                    getTextArea().requestFocus();
                }
            };
        return enterSearchTextInputModeAction;
    }

    /**
     * Removes the last char of the search word, so "abc" becomes "ab". An empty word is left as it
     * is, and the status bar is then not redrawn.
     */
    public Action getDeletePrevCharFromSearchWordAction() {
        if (deletePrevCharFromSearchWordAction == null)
            deletePrevCharFromSearchWordAction = new ResourceAction("DeletePrevCharFromSearchWord") {
                public void actionPerformed(ActionEvent e) {
                    if (searchWordBuffer.length() > 0) {
                        searchWordBuffer.delete(searchWordBuffer.length() - 1, searchWordBuffer.length());
                        getStatusBar().setText(searchWordBuffer.toString() + changingTextBuffer.toString());
                    }
                }
            };
        return deletePrevCharFromSearchWordAction;
    }

    /**
     * Searches plain text case-sensitively. With contents "abab" and word "ab", the first call
     * selects 0 to 2 and sets the start to 1. The next call selects 2 to 4 and sets the start to
     * 3. A third call finds nothing, keeps the selection and resets the start to 0. An empty word
     * matches at the start offset itself.
     */
    public void search() {
        String contents = getTextArea().getText();
        String searchWord = getSearchWord();
        logger.fine("searchWord : " + searchWord);
        int index = contents.indexOf(searchWord, searchFromIndex);
        logger.fine("index : " + index);
        if (index >= 0) {
            getTextArea().select(index, index + searchWord.length());
            searchFromIndex = index + 1;
        } else {
            searchFromIndex = 0;
        }
    }

    public Action getSearchAction() {
        // After searching, the action always switches back to normal mode, so each new search word
        // needs search-text-input mode again.
        if (searchAction == null) searchAction = new ResourceAction("Search") {
            public void actionPerformed(ActionEvent e) {
                search();
                enterNormalMode();
            }
        };
        return searchAction;
    }

    /**
     * This is an inner class, so it calls the outer __ for lookups; subclasses supply
     * actionPerformed. The descriptions use suffixed keys, such as "NextPageShortDescription",
     * which fall back to the key text when missing.
     */
    abstract class ResourceAction extends AbstractAction {
        protected final static String SHORT_DESCRIPTION = "ShortDescription";
        protected final static String LONG_DESCRIPTION = "LongDescription";

        public ResourceAction(String actionName) {
            putValue(Action.DEFAULT, actionName);
            putValue(Action.NAME, __(actionName));
            putValue(Action.SHORT_DESCRIPTION, __(actionName + SHORT_DESCRIPTION));
            putValue(Action.LONG_DESCRIPTION, __(actionName + LONG_DESCRIPTION));
        }
    }
}
