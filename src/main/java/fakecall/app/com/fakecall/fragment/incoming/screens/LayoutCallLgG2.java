/*
 * Returns a distinct style name and inherits everything else from the parent; newInstance builds
 * it with no arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_lg_g2.png" style: SsNote4CallFragment's screen and behaviour.
 */
public class LayoutCallLgG2 extends SsNote4CallFragment {

    public static LayoutCallLgG2 newInstance() {
        return new LayoutCallLgG2();
    }

    @Override
    protected String styleName() {
        return "coming_call_lg_g2.png";
    }
}
