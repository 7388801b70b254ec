/*
 * The parent supplies all behaviour; the only change here is the returned style name, and
 * newInstance builds it without arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_xiaomi_60.png" style: MotoGCallFragment's screen and behaviour.
 */
public class LayoutCallXiaomi60 extends MotoGCallFragment {

    public static LayoutCallXiaomi60 newInstance() {
        return new LayoutCallXiaomi60();
    }

    @Override
    protected String styleName() {
        return "coming_call_xiaomi_60.png";
    }
}
