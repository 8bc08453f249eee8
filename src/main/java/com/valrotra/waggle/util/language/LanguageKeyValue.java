/*
 * Builds a pair of lookup tables between the labels the app's string resources give in the current
 * language and a set of fixed literals. The literals cover nations, their regions, gender, age
 * ranges, the connect_ strings and weekdays. keyValue turns a label into its fixed literal, and
 * valueKey turns a fixed literal back into the label for the same resource id, so a value can move
 * between the two forms in either direction. getInstance keeps one shared instance in a static
 * field and builds a fresh one whenever the recorded display language differs from the default
 * locale's. Both tables are filled only in the private constructor, and no method of the class
 * changes them afterwards.
 */
package com.valrotra.waggle.util.language;

import android.content.Context;

import com.valrotra.waggle.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Instances can only come from getInstance, because the constructor is private; every caller
 * between two language changes therefore shares the same two maps.
 */
public class LanguageKeyValue {
    /**
     * Replaced by a new object, not updated in place, when the language changes. A map a caller
     * got from an older instance keeps the labels of the language it was built in.
     */
    private static LanguageKeyValue ourInstance;
    /**
     * Keys are resource text resolved through the context passed at construction; values are the
     * fixed literals. Because HashMap.put replaces, two resources that resolve to the same text in
     * one language keep only the later literal under that text.
     */
    HashMap<String, String> keyValue = new HashMap<>();
    /**
     * The inverse of keyValue: keys are the fixed literals, values are the current labels. It is
     * filled by its own puts rather than derived from keyValue, so each pair must appear in both
     * halves of the constructor with the same id and literal.
     */
    HashMap<String, String> valueKey = new HashMap<>();
    /**
     * Static and shared with getInstance, which compares it against the current default locale; it
     * starts empty, but the null check on ourInstance forces the first build anyway.
     */
    static String lang = "";

    /**
     * Fills keyValue completely, then valueKey, with one getString call per entry on the given
     * context's resources. A round trip label → keyValue → literal → valueKey → label returns the
     * starting label only when both halves hold the same id and literal. If an entry is added to
     * one half and not the other, the missing lookup yields null from HashMap.get.
     */
    private LanguageKeyValue(Context context) {
        // Records the display language name before any map is filled. getDisplayLanguage names
        // only the language, so en_US and en_GB both give the same name and switching between them
        // does not trigger a rebuild. The name comes from the JVM default locale, while the labels
        // below come from the context's resources; getInstance watches only the former.
        lang = Locale.getDefault().getDisplayLanguage();

        // Placed first and in its own group; its literal pairs with the first valueKey entry.
        keyValue.put(context.getResources().getString(R.string.no_select), "선택안함");

        // Twenty-nine nation entries in total, nation_all included. nation_all is the one nation
        // whose literal is the English word global; the rest are Korean-language literals.
        // Example: if the current language gives nation_japan the text L, keyValue.get(L) returns
        // the literal on the next-but-one entry, and valueKey.get of that literal returns L again.
        keyValue.put(context.getResources().getString(R.string.nation_all), "global");
        keyValue.put(context.getResources().getString(R.string.nation_korea), "대한민국");
        keyValue.put(context.getResources().getString(R.string.nation_japan), "일본");
        keyValue.put(context.getResources().getString(R.string.nation_us), "미국");
        keyValue.put(context.getResources().getString(R.string.nation_aust), "호주");
        keyValue.put(context.getResources().getString(R.string.nation_canada), "캐나다");
        keyValue.put(context.getResources().getString(R.string.nation_china), "중국");
        keyValue.put(context.getResources().getString(R.string.nation_india), "인도");
        keyValue.put(context.getResources().getString(R.string.nation_taipan), "대만");
        keyValue.put(context.getResources().getString(R.string.nation_british), "영국");
        keyValue.put(context.getResources().getString(R.string.nation_russia), "러시아");
        keyValue.put(context.getResources().getString(R.string.nation_germany), "독일");
        keyValue.put(context.getResources().getString(R.string.nation_frence), "프랑스");
        keyValue.put(context.getResources().getString(R.string.nation_spain), "스페인");
        keyValue.put(context.getResources().getString(R.string.nation_italy), "이탈리아");
        keyValue.put(context.getResources().getString(R.string.nation_uzbek), "우즈베키스탄");
        keyValue.put(context.getResources().getString(R.string.nation_turki), "터키");
        keyValue.put(context.getResources().getString(R.string.nation_swiss), "스위스");
        keyValue.put(context.getResources().getString(R.string.nation_sweden), "스웨덴");
        keyValue.put(context.getResources().getString(R.string.nation_mexico), "멕시코");
        keyValue.put(context.getResources().getString(R.string.nation_brazil), "브라질");
        keyValue.put(context.getResources().getString(R.string.nation_argentina), "아르헨티나");
        keyValue.put(context.getResources().getString(R.string.nation_indonesia), "인도네시아");
        keyValue.put(context.getResources().getString(R.string.nation_thailand), "태국");
        keyValue.put(context.getResources().getString(R.string.nation_vietnamese), "베트남");
        keyValue.put(context.getResources().getString(R.string.nation_philippines), "필리핀");
        keyValue.put(context.getResources().getString(R.string.nation_saudiarabia), "사우디아라비아");
        keyValue.put(context.getResources().getString(R.string.nation_southafrica), "남아프리카 공화국");
        keyValue.put(context.getResources().getString(R.string.nation_portugal), "포르투갈");

        // The city_N_k groups follow the nation order above: group 1 holds regions of the first
        // nation after nation_all, and so on up to group 9 for nation_british. Nations listed
        // after nation_british have no region group in these tables. This group holds sixteen
        // entries, city_1_1 to city_1_16.
        keyValue.put(context.getResources().getString(R.string.city_1_1), "서울");
        keyValue.put(context.getResources().getString(R.string.city_1_2), "부산");
        keyValue.put(context.getResources().getString(R.string.city_1_3), "대구");
        keyValue.put(context.getResources().getString(R.string.city_1_4), "인천");
        keyValue.put(context.getResources().getString(R.string.city_1_5), "광주");
        keyValue.put(context.getResources().getString(R.string.city_1_6), "대전");
        keyValue.put(context.getResources().getString(R.string.city_1_7), "울산");
        keyValue.put(context.getResources().getString(R.string.city_1_8), "경기");
        keyValue.put(context.getResources().getString(R.string.city_1_9), "강원");
        keyValue.put(context.getResources().getString(R.string.city_1_10), "충북");
        keyValue.put(context.getResources().getString(R.string.city_1_11), "충남");
        keyValue.put(context.getResources().getString(R.string.city_1_12), "전북");
        keyValue.put(context.getResources().getString(R.string.city_1_13), "전남");
        keyValue.put(context.getResources().getString(R.string.city_1_14), "경북");
        keyValue.put(context.getResources().getString(R.string.city_1_15), "경남");
        keyValue.put(context.getResources().getString(R.string.city_1_16), "제주");

        // Thirty-six entries, city_2_1 to city_2_36, with Korean-language literals ending in the
        // prefecture suffix used throughout the group.
        keyValue.put(context.getResources().getString(R.string.city_2_1), "훗카이도");
        keyValue.put(context.getResources().getString(R.string.city_2_2), "아오모리 현");
        keyValue.put(context.getResources().getString(R.string.city_2_3), "이와테 현");
        keyValue.put(context.getResources().getString(R.string.city_2_4), "미야기 현");
        keyValue.put(context.getResources().getString(R.string.city_2_5), "아키타 현");
        keyValue.put(context.getResources().getString(R.string.city_2_6), "야미가타 현");
        keyValue.put(context.getResources().getString(R.string.city_2_7), "후쿠시마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_8), "아비라키 현");
        keyValue.put(context.getResources().getString(R.string.city_2_9), "도치기 현");
        keyValue.put(context.getResources().getString(R.string.city_2_10), "군마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_11), "사이타마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_12), "지바 현");
        keyValue.put(context.getResources().getString(R.string.city_2_13), "도쿄 현");
        keyValue.put(context.getResources().getString(R.string.city_2_14), "가나가와 현");
        keyValue.put(context.getResources().getString(R.string.city_2_15), "니가타 현");
        keyValue.put(context.getResources().getString(R.string.city_2_16), "도야마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_17), "이시카와 현");
        keyValue.put(context.getResources().getString(R.string.city_2_18), "후쿠이 현");
        keyValue.put(context.getResources().getString(R.string.city_2_19), "야마나시 현");
        keyValue.put(context.getResources().getString(R.string.city_2_20), "나가노 현");
        keyValue.put(context.getResources().getString(R.string.city_2_21), "기후 현");
        keyValue.put(context.getResources().getString(R.string.city_2_22), "시즈오카 현");
        keyValue.put(context.getResources().getString(R.string.city_2_23), "아이치 현");
        keyValue.put(context.getResources().getString(R.string.city_2_24), "미에 현");
        keyValue.put(context.getResources().getString(R.string.city_2_25), "시가 현");
        keyValue.put(context.getResources().getString(R.string.city_2_26), "교토 부");
        keyValue.put(context.getResources().getString(R.string.city_2_27), "오사카 부");
        keyValue.put(context.getResources().getString(R.string.city_2_28), "효고 현");
        keyValue.put(context.getResources().getString(R.string.city_2_29), "나라 현");
        keyValue.put(context.getResources().getString(R.string.city_2_30), "와카야마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_31), "히로시마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_32), "야마구치 현");
        keyValue.put(context.getResources().getString(R.string.city_2_33), "도쿠시마 현");
        keyValue.put(context.getResources().getString(R.string.city_2_34), "가가와 현");
        keyValue.put(context.getResources().getString(R.string.city_2_35), "에히메 현");
        keyValue.put(context.getResources().getString(R.string.city_2_36), "고치 현");

        // Fifty entries with English literals. In a language whose resource text equals the
        // literal, the entry maps a string to itself; lookups still work in both directions.
        keyValue.put(context.getResources().getString(R.string.city_3_1), "Alabama");
        keyValue.put(context.getResources().getString(R.string.city_3_2), "Alaska");
        keyValue.put(context.getResources().getString(R.string.city_3_3), "Arizona");
        keyValue.put(context.getResources().getString(R.string.city_3_4), "Arkansas");
        keyValue.put(context.getResources().getString(R.string.city_3_5), "California");
        keyValue.put(context.getResources().getString(R.string.city_3_6), "Colorado");
        keyValue.put(context.getResources().getString(R.string.city_3_7), "Connecticut");
        keyValue.put(context.getResources().getString(R.string.city_3_8), "Delaware");
        keyValue.put(context.getResources().getString(R.string.city_3_9), "Florida");
        keyValue.put(context.getResources().getString(R.string.city_3_10), "Georgia");
        keyValue.put(context.getResources().getString(R.string.city_3_11), "Hawaii");
        keyValue.put(context.getResources().getString(R.string.city_3_12), "Idaho");
        keyValue.put(context.getResources().getString(R.string.city_3_13), "Illinois");
        keyValue.put(context.getResources().getString(R.string.city_3_14), "Indiana");
        keyValue.put(context.getResources().getString(R.string.city_3_15), "Iowa");
        keyValue.put(context.getResources().getString(R.string.city_3_16), "Kansas");
        keyValue.put(context.getResources().getString(R.string.city_3_17), "Kentucky");
        keyValue.put(context.getResources().getString(R.string.city_3_18), "Louisiana");
        keyValue.put(context.getResources().getString(R.string.city_3_19), "Maine");
        keyValue.put(context.getResources().getString(R.string.city_3_20), "Maryland");
        keyValue.put(context.getResources().getString(R.string.city_3_21), "Massachusetts");
        keyValue.put(context.getResources().getString(R.string.city_3_22), "Michigan");
        keyValue.put(context.getResources().getString(R.string.city_3_23), "Minnesota");
        keyValue.put(context.getResources().getString(R.string.city_3_24), "Mississippi");
        keyValue.put(context.getResources().getString(R.string.city_3_25), "Missouri");
        keyValue.put(context.getResources().getString(R.string.city_3_26), "Montana");
        keyValue.put(context.getResources().getString(R.string.city_3_27), "Nebraska");
        keyValue.put(context.getResources().getString(R.string.city_3_28), "Nevada");
        keyValue.put(context.getResources().getString(R.string.city_3_29), "New Hampshire");
        keyValue.put(context.getResources().getString(R.string.city_3_30), "New Jersey");
        keyValue.put(context.getResources().getString(R.string.city_3_31), "New Mexico");
        keyValue.put(context.getResources().getString(R.string.city_3_32), "New York");
        keyValue.put(context.getResources().getString(R.string.city_3_33), "North Carolina");
        keyValue.put(context.getResources().getString(R.string.city_3_34), "North Dakota");
        keyValue.put(context.getResources().getString(R.string.city_3_35), "Ohio");
        keyValue.put(context.getResources().getString(R.string.city_3_36), "Oklahoma");
        keyValue.put(context.getResources().getString(R.string.city_3_37), "Oregon");
        keyValue.put(context.getResources().getString(R.string.city_3_38), "Pennsylvania");
        keyValue.put(context.getResources().getString(R.string.city_3_39), "Rhode Island");
        keyValue.put(context.getResources().getString(R.string.city_3_40), "South Carolina");
        keyValue.put(context.getResources().getString(R.string.city_3_41), "South Dakota");
        keyValue.put(context.getResources().getString(R.string.city_3_42), "Tennessee");
        keyValue.put(context.getResources().getString(R.string.city_3_43), "Texas");
        keyValue.put(context.getResources().getString(R.string.city_3_44), "Utah");
        keyValue.put(context.getResources().getString(R.string.city_3_45), "Vermont");
        keyValue.put(context.getResources().getString(R.string.city_3_46), "Virginia");
        keyValue.put(context.getResources().getString(R.string.city_3_47), "Washington");
        keyValue.put(context.getResources().getString(R.string.city_3_48), "West Virginia");
        keyValue.put(context.getResources().getString(R.string.city_3_49), "Wisconsin");
        keyValue.put(context.getResources().getString(R.string.city_3_50), "Wyoming");

        // Nine entries, city_4_1 to city_4_9, with English literals like the group before.
        keyValue.put(context.getResources().getString(R.string.city_4_1), "Australian Capital Territory");
        keyValue.put(context.getResources().getString(R.string.city_4_2), "Heard Island and McDonald Islands");
        keyValue.put(context.getResources().getString(R.string.city_4_3), "New South Wales");
        keyValue.put(context.getResources().getString(R.string.city_4_4), "Northern Territory");
        keyValue.put(context.getResources().getString(R.string.city_4_5), "Queensland");
        keyValue.put(context.getResources().getString(R.string.city_4_6), "South Australia");
        keyValue.put(context.getResources().getString(R.string.city_4_7), "Tasmania");
        keyValue.put(context.getResources().getString(R.string.city_4_8), "Victoria");
        keyValue.put(context.getResources().getString(R.string.city_4_9), "Western Australia");

        // Ten entries, city_5_1 to city_5_10. The literals are matched exactly, spelling included,
        // against the mirror entries in valueKey.
        keyValue.put(context.getResources().getString(R.string.city_5_1), "Alberta");
        keyValue.put(context.getResources().getString(R.string.city_5_2), "British Columbia");
        keyValue.put(context.getResources().getString(R.string.city_5_3), "Manitoba");
        keyValue.put(context.getResources().getString(R.string.city_5_4), "Newfoundland");
        keyValue.put(context.getResources().getString(R.string.city_5_5), "Nuvavut");
        keyValue.put(context.getResources().getString(R.string.city_5_6), "Nova Scotia");
        keyValue.put(context.getResources().getString(R.string.city_5_7), "Ontario");
        keyValue.put(context.getResources().getString(R.string.city_5_8), "Quebec");
        keyValue.put(context.getResources().getString(R.string.city_5_9), "Saskatchewan");
        keyValue.put(context.getResources().getString(R.string.city_5_10), "Yukon");

        // Twenty-three entries, city_6_1 to city_6_23, with Korean-language literals ending in the
        // province suffix.
        keyValue.put(context.getResources().getString(R.string.city_6_1), "안후이 성");
        keyValue.put(context.getResources().getString(R.string.city_6_2), "푸젠 성");
        keyValue.put(context.getResources().getString(R.string.city_6_3), "간쑤 성");
        keyValue.put(context.getResources().getString(R.string.city_6_4), "광둥 성");
        keyValue.put(context.getResources().getString(R.string.city_6_5), "구이저우 성");
        keyValue.put(context.getResources().getString(R.string.city_6_6), "하이난 성");
        keyValue.put(context.getResources().getString(R.string.city_6_7), "허베이 성");
        keyValue.put(context.getResources().getString(R.string.city_6_8), "헤이룽장 성");
        keyValue.put(context.getResources().getString(R.string.city_6_9), "허난 성");
        keyValue.put(context.getResources().getString(R.string.city_6_10), "후베이 성");
        keyValue.put(context.getResources().getString(R.string.city_6_11), "후난 성");
        keyValue.put(context.getResources().getString(R.string.city_6_12), "장쑤 성");
        keyValue.put(context.getResources().getString(R.string.city_6_13), "장시 성");
        keyValue.put(context.getResources().getString(R.string.city_6_14), "지린 성");
        keyValue.put(context.getResources().getString(R.string.city_6_15), "랴오닝 성");
        keyValue.put(context.getResources().getString(R.string.city_6_16), "칭하이 성");
        // This literal must stay identical to the one given for city_6_17 in valueKey, and
        // distinct from the city_6_19 literal two entries below; otherwise the two resources would
        // share one literal and the inverse lookup could return only one of their labels.
        keyValue.put(context.getResources().getString(R.string.city_6_17), "섬서 성");
        keyValue.put(context.getResources().getString(R.string.city_6_18), "산둥 성");
        keyValue.put(context.getResources().getString(R.string.city_6_19), "산시 성");
        keyValue.put(context.getResources().getString(R.string.city_6_20), "쓰촨 성");
        keyValue.put(context.getResources().getString(R.string.city_6_21), "윈난 성");
        keyValue.put(context.getResources().getString(R.string.city_6_22), "저장 성");
        keyValue.put(context.getResources().getString(R.string.city_6_23), "타이완 성");

        // Twenty-nine entries, city_7_1 to city_7_29, with Korean-language literals ending in the
        // state suffix.
        keyValue.put(context.getResources().getString(R.string.city_7_1), "안드라프라데시 주");
        keyValue.put(context.getResources().getString(R.string.city_7_2), "아루나찰프라데시 주");
        keyValue.put(context.getResources().getString(R.string.city_7_3), "아삼 주");
        keyValue.put(context.getResources().getString(R.string.city_7_4), "비하르 주");
        keyValue.put(context.getResources().getString(R.string.city_7_5), "차티스가르 주");
        keyValue.put(context.getResources().getString(R.string.city_7_6), "고아 주");
        keyValue.put(context.getResources().getString(R.string.city_7_7), "구자라트 주");
        keyValue.put(context.getResources().getString(R.string.city_7_8), "하리아나 주");
        keyValue.put(context.getResources().getString(R.string.city_7_9), "히마찰프라데시 주");
        keyValue.put(context.getResources().getString(R.string.city_7_10), "잠무 카슈미르 주");
        keyValue.put(context.getResources().getString(R.string.city_7_11), "자르칸드 주");
        keyValue.put(context.getResources().getString(R.string.city_7_12), "카르나타카 주");
        keyValue.put(context.getResources().getString(R.string.city_7_13), "케랄라 주");
        keyValue.put(context.getResources().getString(R.string.city_7_14), "마디아프라데시 주");
        keyValue.put(context.getResources().getString(R.string.city_7_15), "마하라슈트라 주");
        keyValue.put(context.getResources().getString(R.string.city_7_16), "마니푸르 주");
        keyValue.put(context.getResources().getString(R.string.city_7_17), "메갈라야 주");
        keyValue.put(context.getResources().getString(R.string.city_7_18), "미조람 주");
        keyValue.put(context.getResources().getString(R.string.city_7_19), "나갈랜드 주");
        keyValue.put(context.getResources().getString(R.string.city_7_20), "오디샤 주");
        keyValue.put(context.getResources().getString(R.string.city_7_21), "펀자브 주");
        keyValue.put(context.getResources().getString(R.string.city_7_22), "라자스탄 주");
        keyValue.put(context.getResources().getString(R.string.city_7_23), "시킴 주");
        keyValue.put(context.getResources().getString(R.string.city_7_24), "타밀나두 주");
        keyValue.put(context.getResources().getString(R.string.city_7_25), "트리푸라 주");
        keyValue.put(context.getResources().getString(R.string.city_7_26), "우타르프라데시 주");
        keyValue.put(context.getResources().getString(R.string.city_7_27), "우타라칸드 주");
        keyValue.put(context.getResources().getString(R.string.city_7_28), "서벵골 주");
        keyValue.put(context.getResources().getString(R.string.city_7_29), "텔랑가나 주");

        // Nine entries, city_8_1 to city_8_9. Unlike the groups before it, these literals carry no
        // administrative suffix.
        keyValue.put(context.getResources().getString(R.string.city_8_1), "타이베이");
        keyValue.put(context.getResources().getString(R.string.city_8_2), "신 타이베이");
        keyValue.put(context.getResources().getString(R.string.city_8_3), "카오슝");
        keyValue.put(context.getResources().getString(R.string.city_8_4), "타이중");
        keyValue.put(context.getResources().getString(R.string.city_8_5), "기륭");
        keyValue.put(context.getResources().getString(R.string.city_8_6), "신주");
        keyValue.put(context.getResources().getString(R.string.city_8_7), "타이난");
        keyValue.put(context.getResources().getString(R.string.city_8_8), "자이");
        keyValue.put(context.getResources().getString(R.string.city_8_9), "화련");

        // Five entries, city_9_1 to city_9_5, with English literals; the last region group in the
        // tables.
        keyValue.put(context.getResources().getString(R.string.city_9_1), "England");
        keyValue.put(context.getResources().getString(R.string.city_9_2), "Estuaire Province");
        keyValue.put(context.getResources().getString(R.string.city_9_3), "N Ireland");
        keyValue.put(context.getResources().getString(R.string.city_9_4), "Scotland");
        keyValue.put(context.getResources().getString(R.string.city_9_5), "Wales");

        // Two entries for the man and woman resources.
        keyValue.put(context.getResources().getString(R.string.man), "남자");
        keyValue.put(context.getResources().getString(R.string.woman), "여자");

        // Twenty-one entries covering seven decades, each split into three parts (early, middle,
        // late). For age_range_arr_n the decade is 10 × ((n − 1) / 3 + 1) and the part is (n − 1)
        // % 3. For example, n = 11 gives 10 / 3 = 3, so the forties, and 10 % 3 = 1, so the middle
        // part, which matches the literal for age_range_arr_11.
        keyValue.put(context.getResources().getString(R.string.age_range_arr_1), "10대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_2), "10대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_3), "10대 후반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_4), "20대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_5), "20대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_6), "20대 후반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_7), "30대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_8), "30대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_9), "30대 후반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_10), "40대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_11), "40대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_12), "40대 후반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_13), "50대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_14), "50대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_15), "50대 후반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_16), "60대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_17), "60대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_18), "60대 후반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_19), "70대 초반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_20), "70대 중반");
        keyValue.put(context.getResources().getString(R.string.age_range_arr_21), "70대 후반");

        // Five entries, connect_1 to connect_5, each mapping one resource text to a short fixed
        // literal; the same five literals are mirrored in valueKey.
        keyValue.put(context.getResources().getString(R.string.connect_1), "방금 전");
        keyValue.put(context.getResources().getString(R.string.connect_2), "초전");
        keyValue.put(context.getResources().getString(R.string.connect_3), "분전");
        keyValue.put(context.getResources().getString(R.string.connect_4), "시간전");
        keyValue.put(context.getResources().getString(R.string.connect_5), "일전");

        // Seven entries indexed from day_0 to day_6, with day_0 paired with the Sunday literal and
        // day_6 with the Saturday literal.
        keyValue.put(context.getResources().getString(R.string.day_0), "일요일");
        keyValue.put(context.getResources().getString(R.string.day_1), "월요일");
        keyValue.put(context.getResources().getString(R.string.day_2), "화요일");
        keyValue.put(context.getResources().getString(R.string.day_3), "수요일");
        keyValue.put(context.getResources().getString(R.string.day_4), "목요일");
        keyValue.put(context.getResources().getString(R.string.day_5), "금요일");
        keyValue.put(context.getResources().getString(R.string.day_6), "토요일");

        // Makes an empty label convert to an empty literal instead of null, since HashMap.get
        // returns null for an absent key.
        keyValue.put("", "");

        // Start of the inverse table. Its groups repeat the keyValue groups in the same order with
        // key and value swapped. Any edit to a pair above needs the same edit here.
        valueKey.put("선택안함", context.getResources().getString(R.string.no_select));

        // The same twenty-nine nation pairs as in keyValue, with each literal now the key and the
        // current label the value.
        valueKey.put("global", context.getResources().getString(R.string.nation_all));
        valueKey.put("대한민국", context.getResources().getString(R.string.nation_korea));
        valueKey.put("일본", context.getResources().getString(R.string.nation_japan));
        valueKey.put("미국", context.getResources().getString(R.string.nation_us));
        valueKey.put("호주", context.getResources().getString(R.string.nation_aust));
        valueKey.put("캐나다", context.getResources().getString(R.string.nation_canada));
        valueKey.put("중국", context.getResources().getString(R.string.nation_china));
        valueKey.put("인도", context.getResources().getString(R.string.nation_india));
        valueKey.put("대만", context.getResources().getString(R.string.nation_taipan));
        valueKey.put("영국", context.getResources().getString(R.string.nation_british));
        valueKey.put("러시아", context.getResources().getString(R.string.nation_russia));
        valueKey.put("독일", context.getResources().getString(R.string.nation_germany));
        valueKey.put("프랑스", context.getResources().getString(R.string.nation_frence));
        valueKey.put("스페인", context.getResources().getString(R.string.nation_spain));
        valueKey.put("이탈리아", context.getResources().getString(R.string.nation_italy));
        valueKey.put("우즈베키스탄", context.getResources().getString(R.string.nation_uzbek));
        valueKey.put("터키", context.getResources().getString(R.string.nation_turki));
        valueKey.put("스위스", context.getResources().getString(R.string.nation_swiss));
        valueKey.put("스웨덴", context.getResources().getString(R.string.nation_sweden));
        valueKey.put("멕시코", context.getResources().getString(R.string.nation_mexico));
        valueKey.put("브라질", context.getResources().getString(R.string.nation_brazil));
        valueKey.put("아르헨티나", context.getResources().getString(R.string.nation_argentina));
        valueKey.put("인도네시아", context.getResources().getString(R.string.nation_indonesia));
        valueKey.put("태국", context.getResources().getString(R.string.nation_thailand));
        valueKey.put("베트남", context.getResources().getString(R.string.nation_vietnamese));
        valueKey.put("필리핀", context.getResources().getString(R.string.nation_philippines));
        valueKey.put("사우디아라비아", context.getResources().getString(R.string.nation_saudiarabia));
        valueKey.put("남아프리카 공화국", context.getResources().getString(R.string.nation_southafrica));
        valueKey.put("포르투갈", context.getResources().getString(R.string.nation_portugal));

        // Sixteen pairs for group 1. Because the values are resolved again through getString, they
        // equal the keys of the matching keyValue entries.
        valueKey.put("서울", context.getResources().getString(R.string.city_1_1));
        valueKey.put("부산", context.getResources().getString(R.string.city_1_2));
        valueKey.put("대구", context.getResources().getString(R.string.city_1_3));
        valueKey.put("인천", context.getResources().getString(R.string.city_1_4));
        valueKey.put("광주", context.getResources().getString(R.string.city_1_5));
        valueKey.put("대전", context.getResources().getString(R.string.city_1_6));
        valueKey.put("울산", context.getResources().getString(R.string.city_1_7));
        valueKey.put("경기", context.getResources().getString(R.string.city_1_8));
        valueKey.put("강원", context.getResources().getString(R.string.city_1_9));
        valueKey.put("충북", context.getResources().getString(R.string.city_1_10));
        valueKey.put("충남", context.getResources().getString(R.string.city_1_11));
        valueKey.put("전북", context.getResources().getString(R.string.city_1_12));
        valueKey.put("전남", context.getResources().getString(R.string.city_1_13));
        valueKey.put("경북", context.getResources().getString(R.string.city_1_14));
        valueKey.put("경남", context.getResources().getString(R.string.city_1_15));
        valueKey.put("제주", context.getResources().getString(R.string.city_1_16));

        // Thirty-six pairs for group 2, in the same order as the keyValue side.
        valueKey.put("훗카이도", context.getResources().getString(R.string.city_2_1));
        valueKey.put("아오모리 현", context.getResources().getString(R.string.city_2_2));
        valueKey.put("이와테 현", context.getResources().getString(R.string.city_2_3));
        valueKey.put("미야기 현", context.getResources().getString(R.string.city_2_4));
        valueKey.put("아키타 현", context.getResources().getString(R.string.city_2_5));
        valueKey.put("야미가타 현", context.getResources().getString(R.string.city_2_6));
        valueKey.put("후쿠시마 현", context.getResources().getString(R.string.city_2_7));
        valueKey.put("아비라키 현", context.getResources().getString(R.string.city_2_8));
        valueKey.put("도치기 현", context.getResources().getString(R.string.city_2_9));
        valueKey.put("군마 현", context.getResources().getString(R.string.city_2_10));
        valueKey.put("사이타마 현", context.getResources().getString(R.string.city_2_11));
        valueKey.put("지바 현", context.getResources().getString(R.string.city_2_12));
        valueKey.put("도쿄 현", context.getResources().getString(R.string.city_2_13));
        valueKey.put("가나가와 현", context.getResources().getString(R.string.city_2_14));
        valueKey.put("니가타 현", context.getResources().getString(R.string.city_2_15));
        valueKey.put("도야마 현", context.getResources().getString(R.string.city_2_16));
        valueKey.put("이시카와 현", context.getResources().getString(R.string.city_2_17));
        valueKey.put("후쿠이 현", context.getResources().getString(R.string.city_2_18));
        valueKey.put("야마나시 현", context.getResources().getString(R.string.city_2_19));
        valueKey.put("나가노 현", context.getResources().getString(R.string.city_2_20));
        valueKey.put("기후 현", context.getResources().getString(R.string.city_2_21));
        valueKey.put("시즈오카 현", context.getResources().getString(R.string.city_2_22));
        valueKey.put("아이치 현", context.getResources().getString(R.string.city_2_23));
        valueKey.put("미에 현", context.getResources().getString(R.string.city_2_24));
        valueKey.put("시가 현", context.getResources().getString(R.string.city_2_25));
        valueKey.put("교토 부", context.getResources().getString(R.string.city_2_26));
        valueKey.put("오사카 부", context.getResources().getString(R.string.city_2_27));
        valueKey.put("효고 현", context.getResources().getString(R.string.city_2_28));
        valueKey.put("나라 현", context.getResources().getString(R.string.city_2_29));
        valueKey.put("와카야마 현", context.getResources().getString(R.string.city_2_30));
        valueKey.put("히로시마 현", context.getResources().getString(R.string.city_2_31));
        valueKey.put("야마구치 현", context.getResources().getString(R.string.city_2_32));
        valueKey.put("도쿠시마 현", context.getResources().getString(R.string.city_2_33));
        valueKey.put("가가와 현", context.getResources().getString(R.string.city_2_34));
        valueKey.put("에히메 현", context.getResources().getString(R.string.city_2_35));
        valueKey.put("고치 현", context.getResources().getString(R.string.city_2_36));

        // Fifty pairs for group 3. Each English literal returns whatever text the current language
        // gives its resource.
        valueKey.put("Alabama", context.getResources().getString(R.string.city_3_1));
        valueKey.put("Alaska", context.getResources().getString(R.string.city_3_2));
        valueKey.put("Arizona", context.getResources().getString(R.string.city_3_3));
        valueKey.put("Arkansas", context.getResources().getString(R.string.city_3_4));
        valueKey.put("California", context.getResources().getString(R.string.city_3_5));
        valueKey.put("Colorado", context.getResources().getString(R.string.city_3_6));
        valueKey.put("Connecticut", context.getResources().getString(R.string.city_3_7));
        valueKey.put("Delaware", context.getResources().getString(R.string.city_3_8));
        valueKey.put("Florida", context.getResources().getString(R.string.city_3_9));
        valueKey.put("Georgia", context.getResources().getString(R.string.city_3_10));
        valueKey.put("Hawaii", context.getResources().getString(R.string.city_3_11));
        valueKey.put("Idaho", context.getResources().getString(R.string.city_3_12));
        valueKey.put("Illinois", context.getResources().getString(R.string.city_3_13));
        valueKey.put("Indiana", context.getResources().getString(R.string.city_3_14));
        valueKey.put("Iowa", context.getResources().getString(R.string.city_3_15));
        valueKey.put("Kansas", context.getResources().getString(R.string.city_3_16));
        valueKey.put("Kentucky", context.getResources().getString(R.string.city_3_17));
        valueKey.put("Louisiana", context.getResources().getString(R.string.city_3_18));
        valueKey.put("Maine", context.getResources().getString(R.string.city_3_19));
        valueKey.put("Maryland", context.getResources().getString(R.string.city_3_20));
        valueKey.put("Massachusetts", context.getResources().getString(R.string.city_3_21));
        valueKey.put("Michigan", context.getResources().getString(R.string.city_3_22));
        valueKey.put("Minnesota", context.getResources().getString(R.string.city_3_23));
        valueKey.put("Mississippi", context.getResources().getString(R.string.city_3_24));
        valueKey.put("Missouri", context.getResources().getString(R.string.city_3_25));
        valueKey.put("Montana", context.getResources().getString(R.string.city_3_26));
        valueKey.put("Nebraska", context.getResources().getString(R.string.city_3_27));
        valueKey.put("Nevada", context.getResources().getString(R.string.city_3_28));
        valueKey.put("New Hampshire", context.getResources().getString(R.string.city_3_29));
        valueKey.put("New Jersey", context.getResources().getString(R.string.city_3_30));
        valueKey.put("New Mexico", context.getResources().getString(R.string.city_3_31));
        valueKey.put("New York", context.getResources().getString(R.string.city_3_32));
        valueKey.put("North Carolina", context.getResources().getString(R.string.city_3_33));
        valueKey.put("North Dakota", context.getResources().getString(R.string.city_3_34));
        valueKey.put("Ohio", context.getResources().getString(R.string.city_3_35));
        valueKey.put("Oklahoma", context.getResources().getString(R.string.city_3_36));
        valueKey.put("Oregon", context.getResources().getString(R.string.city_3_37));
        valueKey.put("Pennsylvania", context.getResources().getString(R.string.city_3_38));
        valueKey.put("Rhode Island", context.getResources().getString(R.string.city_3_39));
        valueKey.put("South Carolina", context.getResources().getString(R.string.city_3_40));
        valueKey.put("South Dakota", context.getResources().getString(R.string.city_3_41));
        valueKey.put("Tennessee", context.getResources().getString(R.string.city_3_42));
        valueKey.put("Texas", context.getResources().getString(R.string.city_3_43));
        valueKey.put("Utah", context.getResources().getString(R.string.city_3_44));
        valueKey.put("Vermont", context.getResources().getString(R.string.city_3_45));
        valueKey.put("Virginia", context.getResources().getString(R.string.city_3_46));
        valueKey.put("Washington", context.getResources().getString(R.string.city_3_47));
        valueKey.put("West Virginia", context.getResources().getString(R.string.city_3_48));
        valueKey.put("Wisconsin", context.getResources().getString(R.string.city_3_49));
        valueKey.put("Wyoming", context.getResources().getString(R.string.city_3_50));

        // Nine pairs for group 4.
        valueKey.put("Australian Capital Territory", context.getResources().getString(R.string.city_4_1));
        valueKey.put("Heard Island and McDonald Islands", context.getResources().getString(R.string.city_4_2));
        valueKey.put("New South Wales", context.getResources().getString(R.string.city_4_3));
        valueKey.put("Northern Territory", context.getResources().getString(R.string.city_4_4));
        valueKey.put("Queensland", context.getResources().getString(R.string.city_4_5));
        valueKey.put("South Australia", context.getResources().getString(R.string.city_4_6));
        valueKey.put("Tasmania", context.getResources().getString(R.string.city_4_7));
        valueKey.put("Victoria", context.getResources().getString(R.string.city_4_8));
        valueKey.put("Western Australia", context.getResources().getString(R.string.city_4_9));

        // Ten pairs for group 5; the literal keys must match the keyValue literals character for
        // character, or the inverse lookup returns null.
        valueKey.put("Alberta", context.getResources().getString(R.string.city_5_1));
        valueKey.put("British Columbia", context.getResources().getString(R.string.city_5_2));
        valueKey.put("Manitoba", context.getResources().getString(R.string.city_5_3));
        valueKey.put("Newfoundland", context.getResources().getString(R.string.city_5_4));
        valueKey.put("Nuvavut", context.getResources().getString(R.string.city_5_5));
        valueKey.put("Nova Scotia", context.getResources().getString(R.string.city_5_6));
        valueKey.put("Ontario", context.getResources().getString(R.string.city_5_7));
        valueKey.put("Quebec", context.getResources().getString(R.string.city_5_8));
        valueKey.put("Saskatchewan", context.getResources().getString(R.string.city_5_9));
        valueKey.put("Yukon", context.getResources().getString(R.string.city_5_10));

        // Twenty-three pairs for group 6, including the two split literals explained below.
        valueKey.put("안후이 성", context.getResources().getString(R.string.city_6_1));
        valueKey.put("푸젠 성", context.getResources().getString(R.string.city_6_2));
        valueKey.put("간쑤 성", context.getResources().getString(R.string.city_6_3));
        valueKey.put("광둥 성", context.getResources().getString(R.string.city_6_4));
        valueKey.put("구이저우 성", context.getResources().getString(R.string.city_6_5));
        valueKey.put("하이난 성", context.getResources().getString(R.string.city_6_6));
        valueKey.put("허베이 성", context.getResources().getString(R.string.city_6_7));
        valueKey.put("헤이룽장 성", context.getResources().getString(R.string.city_6_8));
        valueKey.put("허난 성", context.getResources().getString(R.string.city_6_9));
        valueKey.put("후베이 성", context.getResources().getString(R.string.city_6_10));
        valueKey.put("후난 성", context.getResources().getString(R.string.city_6_11));
        valueKey.put("장쑤 성", context.getResources().getString(R.string.city_6_12));
        valueKey.put("장시 성", context.getResources().getString(R.string.city_6_13));
        valueKey.put("지린 성", context.getResources().getString(R.string.city_6_14));
        valueKey.put("랴오닝 성", context.getResources().getString(R.string.city_6_15));
        valueKey.put("칭하이 성", context.getResources().getString(R.string.city_6_16));
        // Shaanxi and Shanxi are both "산시 성" in Korean, so Shaanxi is stored by its other
        // Korean name and each converts back to its own label.
        valueKey.put("섬서 성", context.getResources().getString(R.string.city_6_17));
        valueKey.put("산둥 성", context.getResources().getString(R.string.city_6_18));
        // Paired with city_6_19 only; the similar-looking city_6_17 entry uses the other literal
        // so neither overwrites the other in this map.
        valueKey.put("산시 성", context.getResources().getString(R.string.city_6_19));
        valueKey.put("쓰촨 성", context.getResources().getString(R.string.city_6_20));
        valueKey.put("윈난 성", context.getResources().getString(R.string.city_6_21));
        valueKey.put("저장 성", context.getResources().getString(R.string.city_6_22));
        valueKey.put("타이완 성", context.getResources().getString(R.string.city_6_23));

        // Twenty-nine pairs for group 7.
        valueKey.put("안드라프라데시 주", context.getResources().getString(R.string.city_7_1));
        valueKey.put("아루나찰프라데시 주", context.getResources().getString(R.string.city_7_2));
        valueKey.put("아삼 주", context.getResources().getString(R.string.city_7_3));
        valueKey.put("비하르 주", context.getResources().getString(R.string.city_7_4));
        valueKey.put("차티스가르 주", context.getResources().getString(R.string.city_7_5));
        valueKey.put("고아 주", context.getResources().getString(R.string.city_7_6));
        valueKey.put("구자라트 주", context.getResources().getString(R.string.city_7_7));
        valueKey.put("하리아나 주", context.getResources().getString(R.string.city_7_8));
        valueKey.put("히마찰프라데시 주", context.getResources().getString(R.string.city_7_9));
        valueKey.put("잠무 카슈미르 주", context.getResources().getString(R.string.city_7_10));
        valueKey.put("자르칸드 주", context.getResources().getString(R.string.city_7_11));
        valueKey.put("카르나타카 주", context.getResources().getString(R.string.city_7_12));
        valueKey.put("케랄라 주", context.getResources().getString(R.string.city_7_13));
        valueKey.put("마디아프라데시 주", context.getResources().getString(R.string.city_7_14));
        valueKey.put("마하라슈트라 주", context.getResources().getString(R.string.city_7_15));
        valueKey.put("마니푸르 주", context.getResources().getString(R.string.city_7_16));
        valueKey.put("메갈라야 주", context.getResources().getString(R.string.city_7_17));
        valueKey.put("미조람 주", context.getResources().getString(R.string.city_7_18));
        valueKey.put("나갈랜드 주", context.getResources().getString(R.string.city_7_19));
        valueKey.put("오디샤 주", context.getResources().getString(R.string.city_7_20));
        valueKey.put("펀자브 주", context.getResources().getString(R.string.city_7_21));
        valueKey.put("라자스탄 주", context.getResources().getString(R.string.city_7_22));
        valueKey.put("시킴 주", context.getResources().getString(R.string.city_7_23));
        valueKey.put("타밀나두 주", context.getResources().getString(R.string.city_7_24));
        valueKey.put("트리푸라 주", context.getResources().getString(R.string.city_7_25));
        valueKey.put("우타르프라데시 주", context.getResources().getString(R.string.city_7_26));
        valueKey.put("우타라칸드 주", context.getResources().getString(R.string.city_7_27));
        valueKey.put("서벵골 주", context.getResources().getString(R.string.city_7_28));
        valueKey.put("텔랑가나 주", context.getResources().getString(R.string.city_7_29));

        // Nine pairs for group 8.
        valueKey.put("타이베이", context.getResources().getString(R.string.city_8_1));
        valueKey.put("신 타이베이", context.getResources().getString(R.string.city_8_2));
        valueKey.put("카오슝", context.getResources().getString(R.string.city_8_3));
        valueKey.put("타이중", context.getResources().getString(R.string.city_8_4));
        valueKey.put("기륭", context.getResources().getString(R.string.city_8_5));
        valueKey.put("신주", context.getResources().getString(R.string.city_8_6));
        valueKey.put("타이난", context.getResources().getString(R.string.city_8_7));
        valueKey.put("자이", context.getResources().getString(R.string.city_8_8));
        valueKey.put("화련", context.getResources().getString(R.string.city_8_9));

        // Five pairs for group 9, the last region group.
        valueKey.put("England", context.getResources().getString(R.string.city_9_1));
        valueKey.put("Estuaire Province", context.getResources().getString(R.string.city_9_2));
        valueKey.put("N Ireland", context.getResources().getString(R.string.city_9_3));
        valueKey.put("Scotland", context.getResources().getString(R.string.city_9_4));
        valueKey.put("Wales", context.getResources().getString(R.string.city_9_5));

        // The two gender pairs.
        valueKey.put("남자", context.getResources().getString(R.string.man));
        valueKey.put("여자", context.getResources().getString(R.string.woman));

        // Twenty-one age pairs; the same index formula as on the keyValue side maps each literal
        // back to age_range_arr_n.
        valueKey.put("10대 초반", context.getResources().getString(R.string.age_range_arr_1));
        valueKey.put("10대 중반", context.getResources().getString(R.string.age_range_arr_2));
        valueKey.put("10대 후반", context.getResources().getString(R.string.age_range_arr_3));
        valueKey.put("20대 초반", context.getResources().getString(R.string.age_range_arr_4));
        valueKey.put("20대 중반", context.getResources().getString(R.string.age_range_arr_5));
        valueKey.put("20대 후반", context.getResources().getString(R.string.age_range_arr_6));
        valueKey.put("30대 초반", context.getResources().getString(R.string.age_range_arr_7));
        valueKey.put("30대 중반", context.getResources().getString(R.string.age_range_arr_8));
        valueKey.put("30대 후반", context.getResources().getString(R.string.age_range_arr_9));
        valueKey.put("40대 초반", context.getResources().getString(R.string.age_range_arr_10));
        valueKey.put("40대 중반", context.getResources().getString(R.string.age_range_arr_11));
        valueKey.put("40대 후반", context.getResources().getString(R.string.age_range_arr_12));
        valueKey.put("50대 초반", context.getResources().getString(R.string.age_range_arr_13));
        valueKey.put("50대 중반", context.getResources().getString(R.string.age_range_arr_14));
        valueKey.put("50대 후반", context.getResources().getString(R.string.age_range_arr_15));
        valueKey.put("60대 초반", context.getResources().getString(R.string.age_range_arr_16));
        valueKey.put("60대 중반", context.getResources().getString(R.string.age_range_arr_17));
        valueKey.put("60대 후반", context.getResources().getString(R.string.age_range_arr_18));
        valueKey.put("70대 초반", context.getResources().getString(R.string.age_range_arr_19));
        valueKey.put("70대 중반", context.getResources().getString(R.string.age_range_arr_20));
        valueKey.put("70대 후반", context.getResources().getString(R.string.age_range_arr_21));

        // Five pairs for the connect_ resources.
        valueKey.put("방금 전", context.getResources().getString(R.string.connect_1));
        valueKey.put("초전", context.getResources().getString(R.string.connect_2));
        valueKey.put("분전", context.getResources().getString(R.string.connect_3));
        valueKey.put("시간전", context.getResources().getString(R.string.connect_4));
        valueKey.put("일전", context.getResources().getString(R.string.connect_5));

        // Seven weekday pairs, Sunday literal to day_0 through Saturday literal to day_6.
        valueKey.put("일요일", context.getResources().getString(R.string.day_0));
        valueKey.put("월요일", context.getResources().getString(R.string.day_1));
        valueKey.put("화요일", context.getResources().getString(R.string.day_2));
        valueKey.put("수요일", context.getResources().getString(R.string.day_3));
        valueKey.put("목요일", context.getResources().getString(R.string.day_4));
        valueKey.put("금요일", context.getResources().getString(R.string.day_5));
        valueKey.put("토요일", context.getResources().getString(R.string.day_6));

        // Lets an empty literal convert back to an empty label rather than null.
        valueKey.put("", "");
    }

    /**
     * Returns the shared instance, building one when none exists yet or when the language recorded
     * at the last build differs from the default locale's current display language. When no
     * rebuild happens the context argument is not used, so labels stay those resolved from the
     * context given at the last build. Example: a first call while the device is in English
     * records that language name; after the device switches to another language the next call
     * finds a mismatch, constructs a new instance, and the constructor overwrites lang.
     */
    public static LanguageKeyValue getInstance(Context context) {
        // Rebuild the tables when the device language changes
        if (ourInstance == null || !lang.equals(Locale.getDefault().getDisplayLanguage()))
            ourInstance = new LanguageKeyValue(context);

        // Callers that hold an instance or map from before a rebuild keep the old one; only later
        // calls to getInstance see the new tables.
        return ourInstance;
    }

    /**
     * Returns the instance's own map, not a copy, so a put or remove through it is seen by every
     * caller sharing this instance. A label with no entry gives null from get.
     */
    public HashMap<String, String> getKeyValue() {
        return keyValue;
    }

    /**
     * Also the live map. Passing a literal obtained from getKeyValue gives back the label it came
     * from, provided the pair is mirrored in both halves of the constructor.
     */
    public HashMap<String, String> getValueKey() {
        return valueKey;
    }
}
