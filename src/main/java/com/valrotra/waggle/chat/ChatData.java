/*
 * Plain holder for one chat room row shown by ChatAdapter.
 */
package com.valrotra.waggle.chat;

public class ChatData {

    public String room_idx;
    public String email;
    public String photo;
    public String fr_isx;
    public int reaadread;

    public String last_chat;
}
