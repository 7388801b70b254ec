package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Gs6 style: CallStyle60's screen.
 */
public class CallStyleGs6 extends CallStyle60 {

    public static CallStyleGs6 newInstance() {
        return new CallStyleGs6();
    }
}
