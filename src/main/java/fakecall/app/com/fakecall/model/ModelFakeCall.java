/*
 * A fake call's caller, picture, ringtone, vibration and screen choice; the constructor sets the
 * type string that marks a call's JSON, and fromJson reads one back with Gson.
 */
package fakecall.app.com.fakecall.model;

public class ModelFakeCall extends ModelFake {

    public String name;
    public String number;
    /**
     * A content or resource Uri, or a file path.
     */
    public String avatar;
    /**
     * The ringtone's Uri; the default ringtone when empty.
     */
    public String ring;
    public boolean vibrate;
    /**
     * Index into CallHelper.interfaceImages: the screen that the call shows.
     */
    public int posInterface;

    public ModelFakeCall() {
        type = "type_alarm_call";
    }

    public static ModelFakeCall fromJson(String json) {
        return GSON.fromJson(json, ModelFakeCall.class);
    }
}
