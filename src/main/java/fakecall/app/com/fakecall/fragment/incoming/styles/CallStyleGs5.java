package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Gs5 style: CallStyle60's screen.
 */
public class CallStyleGs5 extends CallStyle60 {

    public static CallStyleGs5 newInstance() {
        return new CallStyleGs5();
    }
}
