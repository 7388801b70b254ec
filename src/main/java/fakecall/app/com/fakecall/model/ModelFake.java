/*
 * The base of the call and message models. Gson writes every field that is not transient, so
 * selected never reaches the stored JSON, and the type string set by each subclass decides which
 * class reads an item back.
 */
package fakecall.app.com.fakecall.model;

import com.google.gson.Gson;

/**
 * A scheduled fake call or message, kept in the history and handed to its alarm as JSON.
 * A call's JSON contains "type_alarm_call" (its type); a message's does not.
 */
public class ModelFake {

    /**
     * Extra that carries an item's JSON to HandlerKillAppReceiver.
     */
    public static final String KEY_JSON_FAKE = "key_json_fake";

    /**
     * One Gson instance serves toJson and both subclasses' fromJson.
     */
    protected static final Gson GSON = new Gson();

    public String type;

    /**
     * Set when the item is first saved; tells its alarm apart from the others' and stays on edit.
     */
    public long id;

    /**
     * When the call rings or the message arrives, in milliseconds.
     */
    public long time;

    /**
     * Selection in the history list; not stored.
     */
    public transient boolean selected;

    public String toJson() {
        return GSON.toJson(this);
    }
}
