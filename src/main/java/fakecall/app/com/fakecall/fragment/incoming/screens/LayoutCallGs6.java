/*
 * Keeps all of its parent's behaviour and returns its own style name; newInstance builds it with
 * no arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_gs6.png" style: SamsungS4CallFragment's screen and behaviour.
 */
public class LayoutCallGs6 extends SamsungS4CallFragment {

    public static LayoutCallGs6 newInstance() {
        return new LayoutCallGs6();
    }

    @Override
    protected String styleName() {
        return "coming_call_gs6.png";
    }
}
