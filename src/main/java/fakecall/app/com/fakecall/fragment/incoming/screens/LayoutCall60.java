/*
 * Differs from its parent only in the style name it returns; newInstance builds it with no
 * arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_60.png" style: MotoGCallFragment's screen and behaviour.
 */
public class LayoutCall60 extends MotoGCallFragment {

    public static LayoutCall60 newInstance() {
        return new LayoutCall60();
    }

    @Override
    protected String styleName() {
        return "coming_call_60.png";
    }
}
