package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the LgG2 style: CallStyle60's screen.
 */
public class CallStyleLgG2 extends CallStyle60 {

    public static CallStyleLgG2 newInstance() {
        return new CallStyleLgG2();
    }
}
