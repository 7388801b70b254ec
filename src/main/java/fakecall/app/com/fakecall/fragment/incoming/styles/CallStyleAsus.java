package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the Asus style: CallStyle60's screen.
 */
public class CallStyleAsus extends CallStyle60 {

    public static CallStyleAsus newInstance() {
        return new CallStyleAsus();
    }
}
