package fakecall.app.com.fakecall.fragment.incoming.styles;

/**
 * In-call screen of the MotoG style: CallStyle60's screen.
 */
public class CallStyleMotoG extends CallStyle60 {

    public static CallStyleMotoG newInstance() {
        return new CallStyleMotoG();
    }
}
