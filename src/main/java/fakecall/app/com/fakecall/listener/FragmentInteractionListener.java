/*
 * A single callback whose only argument is the style name string, such as "coming_call_60.png".
 */
package fakecall.app.com.fakecall.listener;

/**
 * Implemented by the activity that hosts an incoming-call screen. Answering hands over the style
 * name of the screen, which picks the in-call screen that follows.
 */
public interface FragmentInteractionListener {
    void onCallTypeSelected(String styleName);
}
