/*
 * A fake message's number, text, folder and image. Its type string lacks "type_alarm_call", so
 * readers choose this class for it.
 */
package fakecall.app.com.fakecall.model;

public class ModelFakeMessage extends ModelFake {

    public String number;
    public String content;
    /**
     * Index into MessageSender.FOLDERS.
     */
    public int posFolder;
    /**
     * Path of the attached image file; none when empty.
     */
    public String image;

    public ModelFakeMessage() {
        type = "type_alarm_message";
    }

    public static ModelFakeMessage fromJson(String json) {
        return GSON.fromJson(json, ModelFakeMessage.class);
    }
}
