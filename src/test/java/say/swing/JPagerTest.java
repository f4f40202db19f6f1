/*
 * Checks that a JPager builds its actions from the bundle say.swing.JPagerMessages and registers
 * each one in its action map, and that setting a font also sets the text area's font and insets.
 * Each test works on its own new pager, so the two share no state.
 */
package say.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Font;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Action;

import org.junit.Test;

public class JPagerTest {
    @Test
    public void actionsTakeNameAndDescriptionsFromTheBundleAndKeepTheRawName() {
        ResourceBundle bundle = ResourceBundle.getBundle("say.swing.JPagerMessages");
        JPager pager = new JPager();
        Action[] actions = {pager.getNextPageAction(), pager.getPrevPageAction(),
                pager.getNextHalfPageAction(), pager.getPrevHalfPageAction(), pager.getNextLineAction(),
                pager.getPrevLineAction(), pager.getGoHeadAction(), pager.getGoTailAction(),
                pager.getEnterSearchTextInputModeAction(), pager.getSearchAction(),
                pager.getDeletePrevCharFromSearchWordAction()};
        // Kept in the same order as the actions array; each name is the expected DEFAULT value,
        // the action map key and the bundle key prefix for the ShortDescription and
        // LongDescription entries.
        String[] names = {"NextPage", "PrevPage", "NextHalfPage", "PrevHalfPage", "NextLine", "PrevLine",
                "GoHead", "GoTail", "SearchTextInputMode", "Search", "DeletePrevCharFromSearchWord"};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(names[i], actions[i].getValue(Action.DEFAULT));
            // assertSame requires the map to hold the very instance the getter returns, not an
            // equal copy.
            assertSame(actions[i], pager.getActionMap().get(names[i]));
            assertEquals(bundle.getString(names[i]), actions[i].getValue(Action.NAME));
            assertEquals(bundle.getString(names[i] + "ShortDescription"),
                    actions[i].getValue(Action.SHORT_DESCRIPTION));
            assertEquals(bundle.getString(names[i] + "LongDescription"),
                    actions[i].getValue(Action.LONG_DESCRIPTION));
        }
    }

    @Test
    public void setFontSetsTheTextFontAndABorderOfHalfTheSizeLeftAndTheSizeRight() {
        JPager pager = new JPager();
        Font font = new Font("Monospaced", Font.PLAIN, 20);
        pager.setFont(font);
        assertEquals(font, pager.getTextArea().getFont());
        // With a 20-point font the left inset is half the size, 10, the right inset is the full
        // 20, and top and bottom stay 0.
        assertEquals(new Insets(0, 10, 0, 20), pager.getTextArea().getInsets());
    }
}
