/*
 * The parent does all the work; this class only returns a different style name, and newInstance
 * builds it without arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_gs7.png" style: SamsungS4CallFragment's screen and behaviour.
 */
public class LayoutCallGs7 extends SamsungS4CallFragment {

    public static LayoutCallGs7 newInstance() {
        return new LayoutCallGs7();
    }

    @Override
    protected String styleName() {
        return "coming_call_gs7.png";
    }
}
