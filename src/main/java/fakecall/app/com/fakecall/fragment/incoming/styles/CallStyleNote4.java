package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Note4 style: CallStyle60's screen.
 */
public class CallStyleNote4 extends CallStyle60 {

    public static CallStyleNote4 newInstance() {
        return new CallStyleNote4();
    }
}
