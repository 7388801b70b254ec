package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Gs8 style: CallStyle60's screen.
 */
public class CallStyleGs8 extends CallStyle60 {

    public static CallStyleGs8 newInstance() {
        return new CallStyleGs8();
    }
}
