/*
 * Gives JPager less-style key bindings and nothing else. The constructor takes each paging, line,
 * jump and search action of the pager and reads its Action.DEFAULT value as a binding name. It
 * then maps several keystrokes to that name in the normal-mode input map, while the search-mode
 * map binds only Enter.
 */
package say.swing.sample;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import say.swing.JPager;

/**
 * ページャLessに似せたキー操作のLessPagerです。
 * JPagerとやってることはかわんないよ。
 * InputMapにLess風のキーを割り当てるだけです。
 */
public class LessPager extends JPager {

    public LessPager() {
        // 普通のモードのコマンドバインド
        InputMap inputMap = getNormalModeInputMap();
        String actionName;

        // An input map stores names rather than actions, so each keystroke below is tied to
        // whatever action answers to the name read from Action.DEFAULT.
        actionName = (String)getNextPageAction().getValue(Action.DEFAULT);
        // A key name without modifiers parses as an unmodified key press, so "G" and "shift G"
        // below are distinct strokes bound to different actions.
        inputMap.put(KeyStroke.getKeyStroke("F"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl F"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl V"), actionName);
        // "none" hides the text area's own paste binding, which would take ctrl V first.
        getTextArea().getInputMap().put(KeyStroke.getKeyStroke("ctrl V"), "none");
        inputMap.put(KeyStroke.getKeyStroke("SPACE"), actionName);

        actionName = (String)getPrevPageAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("B"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl B"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("alt V"), actionName);

        actionName = (String)getNextHalfPageAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("D"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl D"), actionName);

        actionName = (String)getPrevHalfPageAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("U"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl U"), actionName);

        actionName = (String)getNextLineAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("E"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl E"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("J"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl N"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), actionName);

        actionName = (String)getPrevLineAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("Y"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl Y"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("K"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl K"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl P"), actionName);

        actionName = (String)getGoHeadAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("G"), actionName);
        // On a US keyboard layout shift COMMA and shift PERIOD are the < and > keys, pairing with
        // G and shift G for head and tail.
        inputMap.put(KeyStroke.getKeyStroke("shift COMMA"), actionName);

        actionName = (String)getGoTailAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("shift G"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("shift PERIOD"), actionName);

        actionName = (String)getEnterSearchTextInputModeAction().getValue(Action.DEFAULT);
        inputMap.put(KeyStroke.getKeyStroke("SLASH"), actionName);
        inputMap.put(KeyStroke.getKeyStroke("ctrl S"), actionName);

        actionName = (String)getSearchAction().getValue(Action.DEFAULT);
        // N reruns the same search action that Enter triggers in search mode.
        inputMap.put(KeyStroke.getKeyStroke("N"), actionName);


        // 検索モードのコマンドバインド
        inputMap = getSearchModeInputMap();
        actionName = (String)getSearchAction().getValue(Action.DEFAULT);
        // This Enter binding lives only in the search-mode map, so in normal mode Enter still
        // moves one line forward.
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), actionName);
    }
}
