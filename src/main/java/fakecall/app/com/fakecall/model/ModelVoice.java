/*
 * A plain holder; every field is a string except the selection flag.
 */
package fakecall.app.com.fakecall.model;

/**
 * An audio file of the device that can be played during a call.
 */
public class ModelVoice {
    public String name;
    public String size;
    public String time;
    public String path;
    public boolean selected;
}
