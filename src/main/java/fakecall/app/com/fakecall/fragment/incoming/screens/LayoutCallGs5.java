/*
 * Only the returned style name differs from the parent, which supplies everything else;
 * newInstance builds it with no arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_gs5.png" style: SamsungS4CallFragment's screen and behaviour.
 */
public class LayoutCallGs5 extends SamsungS4CallFragment {

    public static LayoutCallGs5 newInstance() {
        return new LayoutCallGs5();
    }

    @Override
    protected String styleName() {
        return "coming_call_gs5.png";
    }
}
