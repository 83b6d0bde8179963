/*
 * Defines the fixed 52-card deck as Card objects that pair a string id with a drawable resource.
 * The cards come in four 13-card suit blocks in the order c, h, s, d, with ranks 1 to 13 in each
 * block. HomeActivity indexes this array by suit times 13 plus position and writes the chosen id
 * into mangPata. GameBoardActivity copies the deck into a shuffled list and compares each dealt id
 * against mangPata.
 */
package com.valvanor.mobile.gen.next.mangpata;

public class Card {

    /**
     * Suit letter, underscore and rank, such as h_5; this is the form compared against mangPata,
     * ignoring case.
     */
    public String id;
    public int res_id;
    /**
     * Id of the card the player picked, shared by both activities through this static field; it
     * stays null until HomeActivity.onClick sets it.
     */
    public static String mangPata;

    public Card(String id, int res_id) {
        this.id = id;
        this.res_id = res_id;
    }

    /**
     * Position follows suit block, then rank: h_5 sits at 1 * 13 + 4 = 17. This order must stay in
     * step with the colors array in HomeActivity.
     */
    public static Card[] deck = {
            new Card("c_1", R.drawable.c1c),
            new Card("c_2", R.drawable.c2c),
            new Card("c_3", R.drawable.c3c),
            new Card("c_4", R.drawable.c4c),
            new Card("c_5", R.drawable.c5c),
            new Card("c_6", R.drawable.c6c),
            new Card("c_7", R.drawable.c7c),
            new Card("c_8", R.drawable.c8c),
            new Card("c_9", R.drawable.c9c),
            new Card("c_10", R.drawable.c10c),
            new Card("c_11", R.drawable.c11c),
            new Card("c_12", R.drawable.c12c),
            new Card("c_13", R.drawable.c13c),
            new Card("h_1", R.drawable.h1h),
            new Card("h_2", R.drawable.h2h),
            new Card("h_3", R.drawable.h3h),
            new Card("h_4", R.drawable.h4h),
            new Card("h_5", R.drawable.h5h),
            new Card("h_6", R.drawable.h6h),
            new Card("h_7", R.drawable.h7h),
            new Card("h_8", R.drawable.h8h),
            new Card("h_9", R.drawable.h9h),
            new Card("h_10", R.drawable.h10h),
            new Card("h_11", R.drawable.h11h),
            new Card("h_12", R.drawable.h12h),
            new Card("h_13", R.drawable.h13h),
            new Card("s_1", R.drawable.s1s),
            new Card("s_2", R.drawable.s2s),
            new Card("s_3", R.drawable.s3s),
            new Card("s_4", R.drawable.s4s),
            new Card("s_5", R.drawable.s5s),
            new Card("s_6", R.drawable.s6s),
            new Card("s_7", R.drawable.s7s),
            new Card("s_8", R.drawable.s8s),
            new Card("s_9", R.drawable.s9s),
            new Card("s_10", R.drawable.s10s),
            new Card("s_11", R.drawable.s11s),
            new Card("s_12", R.drawable.s12s),
            new Card("s_13", R.drawable.s13s),
            new Card("d_1", R.drawable.d1d),
            new Card("d_2", R.drawable.d2d),
            new Card("d_3", R.drawable.d3d),
            new Card("d_4", R.drawable.d4d),
            new Card("d_5", R.drawable.d5d),
            new Card("d_6", R.drawable.d6d),
            new Card("d_7", R.drawable.d7d),
            new Card("d_8", R.drawable.d8d),
            new Card("d_9", R.drawable.d9d),
            new Card("d_10", R.drawable.d10d),
            new Card("d_11", R.drawable.d11d),
            new Card("d_12", R.drawable.d12d),
            new Card("d_13", R.drawable.d13d)
    };

}
