/*
 * Differs from its parent only in the style name string it returns; newInstance builds it with no
 * arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "call_iphone10.png" style: SsNote4CallFragment's screen and behaviour.
 */
public class LayoutCallIphone10 extends SsNote4CallFragment {

    public static LayoutCallIphone10 newInstance() {
        return new LayoutCallIphone10();
    }

    @Override
    protected String styleName() {
        return "call_iphone10.png";
    }
}
