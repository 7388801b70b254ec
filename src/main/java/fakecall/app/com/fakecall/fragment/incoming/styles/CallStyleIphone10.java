package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Iphone10 style: CallStyle60's screen.
 */
public class CallStyleIphone10 extends CallStyle60 {

    public static CallStyleIphone10 newInstance() {
        return new CallStyleIphone10();
    }
}
