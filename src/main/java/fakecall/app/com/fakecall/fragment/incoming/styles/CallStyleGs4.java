package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Gs4 style: CallStyle60's screen.
 */
public class CallStyleGs4 extends CallStyle60 {

    public static CallStyleGs4 newInstance() {
        return new CallStyleGs4();
    }
}
