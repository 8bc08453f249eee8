/*
 * Holds one sent-request row as public fields filled in SendActivity.setConn, where deny, ifread,
 * with and sin are compared with 1, plus a comparator ordering rows by name with the default
 * locale's Collator.
 */
package com.valrotra.waggle.friend;

import java.text.Collator;
import java.util.Comparator;

public class SendData {

     public int idx;
    public String name;
    public String intr;
    public String Image;
    public int deny;
    public int ifread;
    public int with;
    public int sin;

    public static final Comparator<SendData> ALPAH_COMPARATOR = new Comparator<SendData>() {
        public final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(SendData ia1, SendData ia2) {
            // order alphabetically by name
            return sCollator.compare(ia1.name, ia2.name);
        }
    };

}
