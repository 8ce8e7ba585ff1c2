/*
 * Defines fixed integer tables for reading styled attributes: each int array lists attribute ids,
 * and each INDEX_OF constant after it holds the zero-based position of one id inside the array
 * whose name it extends. The class has no methods and no state that changes; the int constants are
 * compile-time constants and the arrays are built once when the class initializes, so there is no
 * call order to keep. Each array name gives its first and last id, as ATTRS_first_TO_last, or only
 * ATTRS_id for a single id. Within every array the ids run in ascending order, so the smaller ids
 * always come before the larger ones.
 */
package app.resources;

/**
 * Attribute id arrays for reading styled attributes. Each array is followed by the
 * positions of its attributes within that array.
 */
public final class ResourceIds {

    /**
     * Eight ids at positions 0 to 7 in ascending order. Adding an id means inserting it at its
     * sorted place and raising by one the INDEX_OF value of every id after it; otherwise those
     * constants would point one slot early.
     */
    public static final int[] ATTRS_16842964_TO_2130969679 = {
        16842964, 16843919, 16844096, 2130968939, 2130968962, 2130969255, 2130969256, 2130969679
    };
    /**
     * Each INDEX_OF value must equal its id's position in this array:
     * ATTRS_16842964_TO_2130969679[0] is 16842964. Because these are static final ints set from
     * literals, the Java compiler copies their values into the classes that use them, so after
     * changing one those classes must be recompiled to see it.
     */
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_16842964 = 0;
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_16843919 = 1;
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_16844096 = 2;
    /**
     * Position 3 holds the first large id. The same id, 2130968939, sits at 4, 9, 3 and 6 in other
     * arrays below, so an index is only valid with the array that prefixes its name.
     */
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_2130968939 = 3;
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_2130968962 = 4;
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_2130969255 = 5;
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_2130969256 = 6;
    public static final int ATTRS_16842964_TO_2130969679_INDEX_OF_2130969679 = 7;

    /**
     * The final modifier keeps each array field bound to the same array, but its elements can
     * still be assigned, and such a write would be seen by every reader of the field.
     */
    public static final int[] ATTRS_2130969251_TO_2130969252 = {
        2130969251, 2130969252
    };
    public static final int ATTRS_2130969251_TO_2130969252_INDEX_OF_2130969251 = 0;
    public static final int ATTRS_2130969251_TO_2130969252_INDEX_OF_2130969252 = 1;

    /**
     * TO joins only the first and last ids; it does not mean every id between them is present.
     * This array spans 2130968646 to 2130969914 yet holds seven ids, so index 3 is 2130969112 and
     * index 6 is 2130969914.
     */
    public static final int[] ATTRS_2130968646_TO_2130969914 = {
        2130968646, 2130968657, 2130968659, 2130969112, 2130969329, 2130969499, 2130969914
    };
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130968646 = 0;
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130968657 = 1;
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130968659 = 2;
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130969112 = 3;
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130969329 = 4;
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130969499 = 5;
    public static final int ATTRS_2130968646_TO_2130969914_INDEX_OF_2130969914 = 6;

    /**
     * Sixteen ids: 16843840 at position 0 is the only small id, and the other fifteen are large
     * ids in ascending order, from 2130968655 at 1 up to 2130969638 at 15.
     */
    public static final int[] ATTRS_16843840_TO_2130969638 = {
        16843840, 2130968655, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968683,
        2130968684, 2130968685, 2130969088, 2130969520, 2130969522, 2130969523, 2130969635, 2130969638
    };
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_16843840 = 0;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968655 = 1;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968677 = 2;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968678 = 3;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968679 = 4;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968680 = 5;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968681 = 6;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968683 = 7;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968684 = 8;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130968685 = 9;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130969088 = 10;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130969520 = 11;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130969522 = 12;
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130969523 = 13;
    /**
     * Position 14 holds 2130969635; the array has length 16, so 15, which holds 2130969638, is the
     * last valid position.
     */
    public static final int ATTRS_16843840_TO_2130969638_INDEX_OF_2130969635 = 14;

    /**
     * Forty-two ids at positions 0 to 41: seven small ids fill 0 to 6, then 35 large ids follow in
     * ascending order.
     */
    public static final int[] ATTRS_16842804_TO_2130969810 = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968745,
        2130968746, 2130968749, 2130968750, 2130968752, 2130968753, 2130968754, 2130968756, 2130968757,
        2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968767, 2130968768, 2130968769,
        2130968771, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791,
        2130968952, 2130969100, 2130969115, 2130969119, 2130969604, 2130969635, 2130969638, 2130969644,
        2130969805, 2130969810
    };
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16842804 = 0;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16842901 = 1;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16842904 = 2;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16842923 = 3;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16843039 = 4;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16843087 = 5;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_16843237 = 6;
    /**
     * From here the large ids begin: 2130968745 at position 7 is above every small id in the
     * array.
     */
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968745 = 7;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968746 = 8;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968749 = 9;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968750 = 10;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968752 = 11;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968753 = 12;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968754 = 13;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968756 = 14;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968757 = 15;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968758 = 16;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968759 = 17;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968760 = 18;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968761 = 19;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968762 = 20;
    /**
     * Close ids do not mean far-apart slots: 2130968762 is at 20 and 2130968767 at 21, because no
     * id between them is an entry of this array.
     */
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968767 = 21;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968768 = 22;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968769 = 23;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968771 = 24;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968785 = 25;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968786 = 26;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968787 = 27;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968788 = 28;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968789 = 29;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968790 = 30;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968791 = 31;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130968952 = 32;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969100 = 33;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969115 = 34;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969119 = 35;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969604 = 36;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969635 = 37;
    /**
     * 39 rather than 38: 2130969635 is at 37 and 2130969638 at 38, and 2130969644 comes after
     * both.
     */
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969644 = 39;
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969805 = 40;
    /**
     * 41 is the last valid position, since the array has 42 entries.
     */
    public static final int ATTRS_16842804_TO_2130969810_INDEX_OF_2130969810 = 41;

    /**
     * Shares its last ids with ATTRS_2130968743_TO_2130969652 below, but at other positions:
     * 2130969633 is at 4 here and 1 there, and 2130969652 is at 6 here and 2 there.
     */
    public static final int[] ATTRS_2130968744_TO_2130969652 = {
        2130968744, 2130968763, 2130968764, 2130968765, 2130969633, 2130969651, 2130969652
    };
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130968744 = 0;
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130968763 = 1;
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130968764 = 2;
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130968765 = 3;
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130969633 = 4;
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130969651 = 5;
    public static final int ATTRS_2130968744_TO_2130969652_INDEX_OF_2130969652 = 6;

    /**
     * Only two ids, although the name spans 2130968781 to 2130968784; the values between are not
     * entries, so 2130968784 sits at position 1, not 3.
     */
    public static final int[] ATTRS_2130968781_TO_2130968784 = {
        2130968781, 2130968784
    };
    public static final int ATTRS_2130968781_TO_2130968784_INDEX_OF_2130968781 = 0;
    public static final int ATTRS_2130968781_TO_2130968784_INDEX_OF_2130968784 = 1;

    public static final int[] ATTRS_2130968782_TO_2130969634 = {
        2130968782, 2130969321, 2130969634
    };
    public static final int ATTRS_2130968782_TO_2130969634_INDEX_OF_2130968782 = 0;
    public static final int ATTRS_2130968782_TO_2130969634_INDEX_OF_2130969321 = 1;
    public static final int ATTRS_2130968782_TO_2130969634_INDEX_OF_2130969634 = 2;

    /**
     * 2130968675 is also the only id of ATTRS_2130968675 further down; both keep it at position 0,
     * but they are separate array objects of lengths two and one.
     */
    public static final int[] ATTRS_2130968675_TO_2130968676 = {
        2130968675, 2130968676
    };
    public static final int ATTRS_2130968675_TO_2130968676_INDEX_OF_2130968675 = 0;
    public static final int ATTRS_2130968675_TO_2130968676_INDEX_OF_2130968676 = 1;

    /**
     * Thirty-seven ids at positions 0 to 36, including a run of twenty consecutive ids, 2130968985
     * through 2130969004, that fills positions 8 to 27.
     */
    public static final int[] ATTRS_16842766_TO_2130969909 = {
        16842766, 2130968655, 2130968656, 2130968686, 2130968939, 2130968952, 2130968983, 2130968984,
        2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
        2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000,
        2130969001, 2130969002, 2130969003, 2130969004, 2130969100, 2130969113, 2130969332, 2130969572,
        2130969604, 2130969635, 2130969638, 2130969644, 2130969909
    };
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_16842766 = 0;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968655 = 1;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968656 = 2;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968686 = 3;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968939 = 4;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968952 = 5;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968983 = 6;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130968984 = 7;
    /**
     * 28 because the run of twenty ids from 2130968985 to 2130969004 fills positions 8 to 27,
     * between 2130968984 at 7 and this id.
     */
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969100 = 28;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969113 = 29;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969332 = 30;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969572 = 31;
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969604 = 32;
    /**
     * 35: positions 33 and 34 hold 2130969635 and 2130969638, so 2130969644 lands two slots after
     * 2130969604 at 32.
     */
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969644 = 35;
    /**
     * 36 is the final position of this 37-entry array.
     */
    public static final int ATTRS_16842766_TO_2130969909_INDEX_OF_2130969909 = 36;

    /**
     * A single id uses the shorter name form ATTRS_id, and such an array's one constant is 0.
     */
    public static final int[] ATTRS_2130968675 = {
        2130968675
    };
    public static final int ATTRS_2130968675_INDEX_OF_2130968675 = 0;

    public static final int[] ATTRS_2130969170_TO_2130969259 = {
        2130969170, 2130969259
    };
    public static final int ATTRS_2130969170_TO_2130969259_INDEX_OF_2130969170 = 0;
    public static final int ATTRS_2130969170_TO_2130969259_INDEX_OF_2130969259 = 1;

    /**
     * The two small ids come before the large one, keeping the ascending order: 16843017 at 0,
     * 16843264 at 1, 2130969079 at 2.
     */
    public static final int[] ATTRS_16843017_TO_2130969079 = {
        16843017, 16843264, 2130969079
    };
    public static final int ATTRS_16843017_TO_2130969079_INDEX_OF_16843017 = 0;
    public static final int ATTRS_16843017_TO_2130969079_INDEX_OF_16843264 = 1;
    public static final int ATTRS_16843017_TO_2130969079_INDEX_OF_2130969079 = 2;

    public static final int[] ATTRS_16843296 = {
        16843296
    };
    public static final int ATTRS_16843296_INDEX_OF_16843296 = 0;

    /**
     * Twenty-one ids: six small ids fill positions 0 to 5 and the large ids run from 6 to 20.
     */
    public static final int[] ATTRS_16842964_TO_2130969712 = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656,
        2130968867, 2130968939, 2130969114, 2130969116, 2130969117, 2130969118, 2130969120, 2130969121,
        2130969604, 2130969635, 2130969638, 2130969711, 2130969712
    };
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_16842964 = 0;
    /**
     * The consecutive ids 16843191 to 16843194 sit at 1 to 4 here and at 0 to 3 in
     * ATTRS_16843191_TO_2130969176, one slot lower because that array does not start with
     * 16842964.
     */
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_16843191 = 1;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_16843192 = 2;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_16843193 = 3;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_16843194 = 4;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_16843237 = 5;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130968655 = 6;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130968656 = 7;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130968867 = 8;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130968939 = 9;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969114 = 10;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969116 = 11;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969117 = 12;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969118 = 13;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969120 = 14;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969121 = 15;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969604 = 16;
    /**
     * 19 because 2130969635 and 2130969638 take 17 and 18 after 2130969604 at 16.
     */
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969711 = 19;
    public static final int ATTRS_16842964_TO_2130969712_INDEX_OF_2130969712 = 20;

    public static final int[] ATTRS_2130968743_TO_2130969652 = {
        2130968743, 2130969633, 2130969652
    };
    public static final int ATTRS_2130968743_TO_2130969652_INDEX_OF_2130968743 = 0;
    public static final int ATTRS_2130968743_TO_2130969652_INDEX_OF_2130969633 = 1;
    public static final int ATTRS_2130968743_TO_2130969652_INDEX_OF_2130969652 = 2;

    /**
     * Ten entries: 16843277 at 0, the run 2130968892 to 2130968895 at 1 to 4, 2130969479 at 5,
     * 2130969583 at 6, and 2130969936 to 2130969938 at 7 to 9.
     */
    public static final int[] ATTRS_16843277_TO_2130969938 = {
        16843277, 2130968892, 2130968893, 2130968894, 2130968895, 2130969479, 2130969583, 2130969936,
        2130969937, 2130969938
    };
    /**
     * Position 1 comes right after 16843277 at 0; the four ids 2130968892 to 2130968895 fill 1 to
     * 4 in order.
     */
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130968892 = 1;
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130968893 = 2;
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130968894 = 3;
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130968895 = 4;
    /**
     * 6, not 5: 2130969479 lies between 2130968895 at 4 and this id and takes position 5.
     */
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130969583 = 6;
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130969936 = 7;
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130969937 = 8;
    public static final int ATTRS_16843277_TO_2130969938_INDEX_OF_2130969938 = 9;

    /**
     * The large ids from position 4 recur elsewhere at other slots: 2130969163 and 2130969164 are
     * at 5 and 6 here but at 11 and 12 in ATTRS_16842964_TO_2130969638, and 2130969176 is at 9
     * here but 19 there.
     */
    public static final int[] ATTRS_16843191_TO_2130969176 = {
        16843191, 16843192, 16843193, 16843194, 2130969154, 2130969163, 2130969164, 2130969171,
        2130969172, 2130969176
    };
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_16843191 = 0;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_16843192 = 1;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_16843193 = 2;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_16843194 = 3;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_2130969154 = 4;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_2130969163 = 5;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_2130969164 = 6;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_2130969171 = 7;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_2130969172 = 8;
    public static final int ATTRS_16843191_TO_2130969176_INDEX_OF_2130969176 = 9;

    /**
     * Its contents equal ATTRS_2130968722_TO_2130969910_ALT; 2130969910 also forms the single-id
     * array ATTRS_2130969910 further down.
     */
    public static final int[] ATTRS_2130968722_TO_2130969910 = {
        2130968722, 2130969910
    };
    public static final int ATTRS_2130968722_TO_2130969910_INDEX_OF_2130968722 = 0;
    public static final int ATTRS_2130968722_TO_2130969910_INDEX_OF_2130969910 = 1;

    // Same attributes as the array above, kept as a separate set.
    public static final int[] ATTRS_2130968722_TO_2130969910_ALT = {
        2130968722, 2130969910
    };
    /**
     * With matching values but a distinct array object, a reference comparison with the array
     * above gives false while Arrays.equals gives true, and each INDEX_OF value, 0 or 1, gives the
     * same id in both.
     */
    public static final int ATTRS_2130968722_TO_2130969910_ALT_INDEX_OF_2130968722 = 0;
    public static final int ATTRS_2130968722_TO_2130969910_ALT_INDEX_OF_2130969910 = 1;

    /**
     * This pair also appears together in larger arrays, at 14 and 15, 37 and 38, 33 and 34, 17 and
     * 18, 21 and 22, and 53 and 54; here it sits at 0 and 1.
     */
    public static final int[] ATTRS_2130969635_TO_2130969638 = {
        2130969635, 2130969638
    };
    public static final int ATTRS_2130969635_TO_2130969638_INDEX_OF_2130969635 = 0;
    public static final int ATTRS_2130969635_TO_2130969638_INDEX_OF_2130969638 = 1;

    /**
     * Shares 16844159 and 2130969258 at positions 1 and 2 with ATTRS_16842804_TO_2130969258 below;
     * only the id at position 0 differs.
     */
    public static final int[] ATTRS_16843958_TO_2130969258 = {
        16843958, 16844159, 2130969258
    };
    public static final int ATTRS_16843958_TO_2130969258_INDEX_OF_16843958 = 0;
    public static final int ATTRS_16843958_TO_2130969258_INDEX_OF_16844159 = 1;
    public static final int ATTRS_16843958_TO_2130969258_INDEX_OF_2130969258 = 2;

    /**
     * 16842804 also leads ATTRS_16842804_TO_2130969810 and ATTRS_16842804_TO_2130968951, always at
     * 0 as the smallest id in each.
     */
    public static final int[] ATTRS_16842804_TO_2130969258 = {
        16842804, 16844159, 2130969258
    };
    public static final int ATTRS_16842804_TO_2130969258_INDEX_OF_16842804 = 0;
    public static final int ATTRS_16842804_TO_2130969258_INDEX_OF_16844159 = 1;
    public static final int ATTRS_16842804_TO_2130969258_INDEX_OF_2130969258 = 2;

    public static final int[] ATTRS_2130969474 = {
        2130969474
    };
    public static final int ATTRS_2130969474_INDEX_OF_2130969474 = 0;

    /**
     * Twenty-three ids at positions 0 to 22: three small ids at 0 to 2, then the large ids from 3
     * onward.
     */
    public static final int[] ATTRS_16842964_TO_2130969638 = {
        16842964, 16842973, 16843039, 2130968939, 2130969093, 2130969153, 2130969155, 2130969157,
        2130969158, 2130969159, 2130969160, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
        2130969168, 2130969169, 2130969173, 2130969176, 2130969366, 2130969635, 2130969638
    };
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_16842964 = 0;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_16842973 = 1;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_16843039 = 2;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130968939 = 3;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969093 = 4;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969153 = 5;
    /**
     * A gap in id value leaves no empty slot: 2130969153 is at 5 and 2130969155 at 6, because
     * 2130969154, which ATTRS_16843191_TO_2130969176 holds at 4, is not an entry here.
     */
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969155 = 6;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969157 = 7;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969158 = 8;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969159 = 9;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969160 = 10;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969163 = 11;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969164 = 12;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969165 = 13;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969166 = 14;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969167 = 15;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969168 = 16;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969169 = 17;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969173 = 18;
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969176 = 19;
    /**
     * 20 is the position of 2130969366; the two slots after it, 21 and 22, hold 2130969635 and
     * 2130969638, giving a length of 23.
     */
    public static final int ATTRS_16842964_TO_2130969638_INDEX_OF_2130969366 = 20;

    public static final int[] ATTRS_2130969321 = {
        2130969321
    };
    public static final int ATTRS_2130969321_INDEX_OF_2130969321 = 0;

    public static final int[] ATTRS_2130969137 = {
        2130969137
    };
    /**
     * Each single-id array has length 1, so 0 is its only valid index; any other index throws
     * ArrayIndexOutOfBoundsException when used on it.
     */
    public static final int ATTRS_2130969137_INDEX_OF_2130969137 = 0;

    public static final int[] ATTRS_2130968682 = {
        2130968682
    };
    public static final int ATTRS_2130968682_INDEX_OF_2130968682 = 0;

    /**
     * Ten ids drawn from eleven consecutive values; the run passes over 2130968867, which
     * ATTRS_16842964_TO_2130969712 holds at position 8.
     */
    public static final int[] ATTRS_2130968862_TO_2130968872 = {
        2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968868, 2130968869, 2130968870,
        2130968871, 2130968872
    };
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968862 = 0;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968863 = 1;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968864 = 2;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968865 = 3;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968866 = 4;
    /**
     * 5, one less than the id difference of 6 from 2130968862, because 2130968867 is not an entry;
     * every later position here is shifted the same way.
     */
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968868 = 5;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968869 = 6;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968870 = 7;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968871 = 8;
    public static final int ATTRS_2130968862_TO_2130968872_INDEX_OF_2130968872 = 9;

    /**
     * Eight ids; 16843039 at 0 also sits at 4 in ATTRS_16842804_TO_2130969810 and at 2 in
     * ATTRS_16842964_TO_2130969638.
     */
    public static final int[] ATTRS_16843039_TO_2130969327 = {
        16843039, 2130968608, 2130968629, 2130968652, 2130968655, 2130968656, 2130968939, 2130969327
    };
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_16843039 = 0;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130968608 = 1;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130968629 = 2;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130968652 = 3;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130968655 = 4;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130968656 = 5;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130968939 = 6;
    public static final int ATTRS_16843039_TO_2130969327_INDEX_OF_2130969327 = 7;

    public static final int[] ATTRS_2130969910 = {
        2130969910
    };
    public static final int ATTRS_2130969910_INDEX_OF_2130969910 = 0;

    /**
     * Twenty-six ids from the 27 consecutive values 2130969745 to 2130969771, passing over only
     * 2130969768, so positions 0 to 22 equal the id minus 2130969745 and positions from 23 on are
     * one less.
     */
    public static final int[] ATTRS_2130969745_TO_2130969771 = {
        2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752,
        2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760,
        2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969769,
        2130969770, 2130969771
    };
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969745 = 0;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969746 = 1;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969747 = 2;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969748 = 3;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969749 = 4;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969750 = 5;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969751 = 6;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969752 = 7;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969753 = 8;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969754 = 9;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969755 = 10;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969756 = 11;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969757 = 12;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969758 = 13;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969759 = 14;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969760 = 15;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969761 = 16;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969762 = 17;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969763 = 18;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969764 = 19;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969765 = 20;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969766 = 21;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969767 = 22;
    /**
     * 23: the id minus 2130969745 would give 24, but since 2130969768 is not an entry, every id
     * above it sits one slot lower.
     */
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969769 = 23;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969770 = 24;
    public static final int ATTRS_2130969745_TO_2130969771_INDEX_OF_2130969771 = 25;

    /**
     * Sixteen ids: twelve small ids at 0 to 11 and four large ids at 12 to 15.
     */
    public static final int[] ATTRS_16842901_TO_2130969808 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130969068, 2130969077, 2130969780, 2130969808
    };
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16842901 = 0;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16842902 = 1;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16842903 = 2;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16842904 = 3;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16842906 = 4;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16842907 = 5;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16843105 = 6;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16843106 = 7;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16843107 = 8;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16843108 = 9;
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_16843692 = 10;
    /**
     * 12, because 16844165 sits at 11, between 16843692 at 10 and this first large id.
     */
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_2130969068 = 12;
    /**
     * 14, two past 2130969068: 2130969077 is at 13, and 2130969808, the id that ends the name, is
     * at 15.
     */
    public static final int ATTRS_16842901_TO_2130969808_INDEX_OF_2130969780 = 14;

    public static final int[] ATTRS_2130969806 = {
        2130969806
    };
    public static final int ATTRS_2130969806_INDEX_OF_2130969806 = 0;

    /**
     * The largest table here, 63 entries at positions 0 to 62: three small ids, then large ids in
     * short consecutive runs, such as 2130968693 to 2130968703 at 3 to 13 and 2130969530 to
     * 2130969534 at 42 to 46.
     */
    public static final int[] ATTRS_16842766_TO_2130969738 = {
        16842766, 16842906, 16843088, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
        2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968873, 2130968874,
        2130968875, 2130968876, 2130968877, 2130968878, 2130968944, 2130968945, 2130968946, 2130968947,
        2130968948, 2130968949, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
        2130968959, 2130968963, 2130969095, 2130969096, 2130969097, 2130969098, 2130969105, 2130969106,
        2130969108, 2130969109, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969545,
        2130969546, 2130969547, 2130969567, 2130969568, 2130969569, 2130969635, 2130969638, 2130969667,
        2130969668, 2130969669, 2130969670, 2130969671, 2130969736, 2130969737, 2130969738
    };
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_16842766 = 0;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_16842906 = 1;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_16843088 = 2;
    /**
     * The eleven consecutive ids 2130968693 to 2130968703 fill 3 to 13, so inside this run the
     * position equals the id minus 2130968690.
     */
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968693 = 3;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968694 = 4;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968695 = 5;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968696 = 6;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968697 = 7;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968698 = 8;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968699 = 9;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968700 = 10;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968701 = 11;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968702 = 12;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968703 = 13;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968873 = 14;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968874 = 15;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968875 = 16;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968876 = 17;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968877 = 18;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968878 = 19;
    /**
     * 20, right after 2130968878 at 19; the run 2130968944 to 2130968949 fills 20 to 25, and
     * 2130968953 starts a new run at 26.
     */
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968944 = 20;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968945 = 21;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968946 = 22;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968947 = 23;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968948 = 24;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968949 = 25;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968953 = 26;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968954 = 27;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968955 = 28;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968956 = 29;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968957 = 30;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968958 = 31;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968959 = 32;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130968963 = 33;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969095 = 34;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969096 = 35;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969097 = 36;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969098 = 37;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969105 = 38;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969106 = 39;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969108 = 40;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969109 = 41;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969530 = 42;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969531 = 43;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969532 = 44;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969533 = 45;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969534 = 46;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969545 = 47;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969546 = 48;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969547 = 49;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969567 = 50;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969568 = 51;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969569 = 52;
    /**
     * 55: 2130969635 and 2130969638 take 53 and 54 after 2130969569 at 52, putting 2130969667 two
     * slots later.
     */
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969667 = 55;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969668 = 56;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969669 = 57;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969670 = 58;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969671 = 59;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969736 = 60;
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969737 = 61;
    /**
     * 62 is the final position of the 63-entry array.
     */
    public static final int ATTRS_16842766_TO_2130969738_INDEX_OF_2130969738 = 62;

    /**
     * Three ids: 16842804 at 0 and the consecutive pair 2130968950 and 2130968951 at 1 and 2, a
     * pair that falls in value between 2130968949 and 2130968953 of the array above.
     */
    public static final int[] ATTRS_16842804_TO_2130968951 = {
        16842804, 2130968950, 2130968951
    };
    public static final int ATTRS_16842804_TO_2130968951_INDEX_OF_16842804 = 0;
    public static final int ATTRS_16842804_TO_2130968951_INDEX_OF_2130968950 = 1;
    public static final int ATTRS_16842804_TO_2130968951_INDEX_OF_2130968951 = 2;

}
