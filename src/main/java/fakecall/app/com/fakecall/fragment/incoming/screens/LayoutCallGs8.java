/*
 * Returns its own style name and otherwise behaves exactly like the parent; newInstance builds it
 * with no arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_gs8.png" style: SamsungS4CallFragment's screen and behaviour.
 */
public class LayoutCallGs8 extends SamsungS4CallFragment {

    public static LayoutCallGs8 newInstance() {
        return new LayoutCallGs8();
    }

    @Override
    protected String styleName() {
        return "coming_call_gs8.png";
    }
}
