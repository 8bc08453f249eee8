/*
 * One friend row parsed from the friend-list reply: its idx, nickname, intro, image path, and
 * withdrawn and reported flags, where 1 means set. It also has a comparator that orders rows by
 * name using the default locale's Collator.
 */
package com.valrotra.waggle.friend;

import java.text.Collator;
import java.util.Comparator;

public class IngData {

    public int idx;
    public String name;
    public String intr;
    public String Image;
    public int with;
    public int sin;
    public final static Comparator<IngData> ALPAH_COMPARATOR = new Comparator<IngData>() {

        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(IngData object1, IngData object2) {
            return sCollator.compare(object1.name, object2.name);
        }
    };

}
