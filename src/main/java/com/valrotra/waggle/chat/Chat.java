package com.valrotra.waggle.chat;

/**
 * One stored chat message. The database maps it field by field, so it keeps a no-argument
 * constructor and public fields.
 */
public class Chat {

    /** "<image path or empty>/BacWr123/<text>"; a date divider carries its year string as text. */
    public String message;
    /** The sender's member idx. */
    public String idx;
    public String img_you;
    public String fr_idx;
    /** "yyyy-MM-dd HH:mm" */
    public String time;
    /** The weekday, as LanguageKeyValue stores it. */
    public String today;
    /** "AM" or "PM" */
    public String pmam;
    /** Set on date divider rows only. */
    public String year;
    /** The image path of a photo message. */
    public String uuu;
    /** The database key, set after reading. */
    public String firebaseKey;

    public Chat() {
    }
}
