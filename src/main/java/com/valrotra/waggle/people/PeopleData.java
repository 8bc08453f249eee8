/*
 * Holds one person's list data as public fields, mostly strings. Two objects are equal whenever
 * their idx values match, whatever the other fields hold. ALPAH_COMPARATOR orders people by name
 * using the default locale's Collator, so names sort by language rules rather than by raw
 * character codes.
 */
package com.valrotra.waggle.people;

import java.text.Collator;
import java.util.Comparator;

public class PeopleData {
    public String name;
    public String time;
    public String age;
    public String gpstime;
    public String latitude;
    public String longitude;
    public String lastOnlIne;
    public String Image;
    public String intr;
    public boolean heart;
    public String gender;

    /**
     * The key for equals, and the value the adapter and dialog send to the server for this person.
     */
    public int idx;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PeopleData)) return false;
        final PeopleData other = (PeopleData) obj;
        if (idx != other.idx) return false;
        return true;
    }

    public static final Comparator<PeopleData> ALPAH_COMPARATOR = new Comparator<PeopleData>() {
        public final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(PeopleData nameOne, PeopleData nameTwo) {
            return sCollator.compare(nameOne.name, nameTwo.name);
        }
    };
}
