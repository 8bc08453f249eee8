package com.valrotra.waggle.friend;

import java.text.Collator;
import java.util.Comparator;

/**
 * One received request row; with, ifread and sin hold the withdrawal, ifread and singo flags, where
 * 1 means set and 0 in ifread means unread.
 */
public class ReceiveData {

    public int idx;
    public String name;
    public String intr;
    public String Image;

    public int with;
    public int ifread;
    public int sin;


    public static final Comparator<ReceiveData> ALPAH_COMPARATOR = new Comparator<ReceiveData>()
    {
        public final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(ReceiveData o1, ReceiveData o2)
        {
            return sCollator.compare(o1.name, o2.name);
        }
    };
}
