/*
 * Adds nothing to its parent except the style name it returns; newInstance builds it with no
 * arguments.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

/**
 * Incoming-call screen of the "coming_call_asus.png" style: SsNote4CallFragment's screen and behaviour.
 */
public class LayoutCallAsus extends SsNote4CallFragment {

    public static LayoutCallAsus newInstance() {
        return new LayoutCallAsus();
    }

    @Override
    protected String styleName() {
        return "coming_call_asus.png";
    }
}
