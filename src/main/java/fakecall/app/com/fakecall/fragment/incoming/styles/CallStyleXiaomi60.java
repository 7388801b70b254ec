package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Xiaomi60 style: CallStyle60's screen.
 */
public class CallStyleXiaomi60 extends CallStyle60 {

    public static CallStyleXiaomi60 newInstance() {
        return new CallStyleXiaomi60();
    }
}
