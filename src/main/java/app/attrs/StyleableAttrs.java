/*
 * Holds a fixed set of int id arrays as static final fields of one final class that declares no
 * methods, so readers reach each array by field name and index. Each array is built once when the
 * class initializes, and nothing in the class writes to it afterward. Every nonempty array lists
 * its ids in strictly ascending order, so any id below 0x7f000000 comes before all ids at or above
 * it, and exactly four arrays are empty. Several fields hold identical contents yet are separate
 * array objects. Many ids recur across arrays at different positions, so an index has meaning only
 * within its own array.
 */
package app.attrs;

// attribute id arrays for styled attributes
public final class StyleableAttrs {

    /**
     * Twenty-nine ids, indices 0 to 28, from 0x7f030041 up to 0x7f03040a. Because the order is
     * strictly ascending, a binary search such as java.util.Arrays.binarySearch works on it.
     * Looking up 0x7f030169 returns index 12. The absent 0x7f030170 falls between 0x7f030169 and
     * 0x7f0301c7, so its insertion point is 13 and the call returns -14. Putting a new id anywhere
     * but its sorted slot would make such a search miss entries. Any insertion also shifts the
     * index of every later id by one.
     */
    public static final int[] attrIds001 = new int[]{
        0x7f030041, 0x7f030048, 0x7f030049, 0x7f030106,
        0x7f030107, 0x7f030108, 0x7f030109, 0x7f03010a,
        0x7f03010b, 0x7f030131, 0x7f03014d, 0x7f03014e,
        0x7f030169, 0x7f0301c7, 0x7f0301ce, 0x7f0301d4,
        0x7f0301d5, 0x7f0301e4, 0x7f0301f0, 0x7f030204,
        0x7f030280, 0x7f0302df, 0x7f030314, 0x7f03033d,
        0x7f03033e, 0x7f03039a, 0x7f03039d, 0x7f030400,
        0x7f03040a
    };

    /**
     * A single id, so 0 is the only valid index and any other index throws
     * ArrayIndexOutOfBoundsException. The same value opens attrIds046 and attrIds084, but each of
     * those is its own array with its own length and later entries.
     */
    public static final int[] attrIds002 = new int[]{
        0x010100b3
    };

    /**
     * The one value here, 0x0101013f, also sits at index 0 of attrIds030. Each initializer creates
     * its own array, so writing an element of one of these fields leaves the other unchanged.
     */
    public static final int[] attrIds003 = new int[]{
        0x0101013f
    };

    /**
     * Empty: the length is 0, a for-each loop over it runs zero times, and reading index 0 throws
     * ArrayIndexOutOfBoundsException. It is still a non-null array object, so a null check does
     * not catch the empty case; only a length check does.
     */
    public static final int[] attrIds004 = new int[]{
    };

    /**
     * Six ids. Five of them, 0x7f030041, 0x7f030048, 0x7f0301c7, 0x7f03039d and 0x7f03040a, also
     * appear in attrIds001 at other positions. For example, 0x7f03039d is index 4 here but index
     * 26 there, so an index taken from one array cannot be reused on the other.
     */
    public static final int[] attrIds005 = new int[]{
        0x7f030041, 0x7f030048, 0x7f0300de, 0x7f0301c7,
        0x7f03039d, 0x7f03040a
    };

    public static final int[] attrIds006 = new int[]{
        0x7f030181, 0x7f0301f6
    };

    /**
     * The id 0x01010003 at index 0 also opens attrIds063, attrIds064 and attrIds116, and it is the
     * only element of attrIds049 and attrIds065. The id 0x7f030000 at index 1 is the smallest
     * value at or above 0x7f000000 in the class and also sits at index 1 of attrIds117.
     */
    public static final int[] attrIds007 = new int[]{
        0x01010003, 0x7f030000, 0x7f030134, 0x7f030135,
        0x7f0303c9
    };

    public static final int[] attrIds008 = new int[]{
        0x010100f2, 0x7f03007c, 0x7f03007d, 0x7f030272,
        0x7f030273, 0x7f0302da, 0x7f030370, 0x7f030373
    };

    /**
     * Holds the same six ids in the same order as attrIds156. The two fields are still distinct
     * arrays: == between them is false while java.util.Arrays.equals returns true. Code that
     * compares these arrays by reference therefore treats them as different.
     */
    public static final int[] attrIds009 = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };

    public static final int[] attrIds010 = new int[]{
        0x010100d0, 0x01010199
    };

    public static final int[] attrIds011 = new int[]{
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };

    public static final int[] attrIds012 = new int[]{
        0x010100d4, 0x0101048f, 0x01010540, 0x7f030169,
        0x7f030182, 0x7f030265, 0x7f030266, 0x7f030393
    };

    public static final int[] attrIds013 = new int[]{
        0x7f03038d, 0x7f03038e, 0x7f030390, 0x7f030391
    };

    public static final int[] attrIds014 = new int[]{
        0x7f030263, 0x7f030264
    };

    public static final int[] attrIds015 = new int[]{
        0x01010119, 0x7f030383, 0x7f0303fd, 0x7f0303fe
    };

    public static final int[] attrIds016 = new int[]{
        0x01010142, 0x7f0303f9, 0x7f0303fa, 0x7f0303fb
    };

    public static final int[] attrIds017 = new int[]{
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
        0x01010170, 0x01010392, 0x01010393
    };

    /**
     * Twenty-one ids: 0x01010034 at index 0, then twenty ids from 0x7f03003b to 0x7f0303e9. Its
     * entries 0x7f0301b3, 0x7f0301bb, 0x7f0303cd and 0x7f0303e9 sit at indices 15, 16, 19 and 20
     * here. The same four ids are the last four entries of attrIds165, at indices 12 to 15 there.
     */
    public static final int[] attrIds018 = new int[]{
        0x01010034, 0x7f03003b, 0x7f03003c, 0x7f03003d,
        0x7f03003e, 0x7f03003f, 0x7f030156, 0x7f030157,
        0x7f030158, 0x7f030159, 0x7f03015b, 0x7f03015c,
        0x7f03015d, 0x7f03015e, 0x7f03019d, 0x7f0301b3,
        0x7f0301bb, 0x7f03021b, 0x7f030268, 0x7f0303cd,
        0x7f0303e9
    };

    /**
     * The longest array in the class, with 125 ids from 0x01010057 to 0x7f030441. The run from
     * 0x7f030001 to 0x7f03001f skips only 0x7f03000e, which appears in attrIds106. So index 2
     * holds 0x7f030001 and index 14 holds 0x7f03000d. After the gap, index 15 holds 0x7f03000f and
     * index 31 holds 0x7f03001f.
     */
    public static final int[] attrIds019 = new int[]{
        0x01010057, 0x010100ae, 0x7f030001, 0x7f030002,
        0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006,
        0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a,
        0x7f03000b, 0x7f03000c, 0x7f03000d, 0x7f03000f,
        0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013,
        0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017,
        0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b,
        0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f,
        0x7f030023, 0x7f030025, 0x7f030026, 0x7f030027,
        0x7f030028, 0x7f03003a, 0x7f030062, 0x7f030075,
        0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079,
        0x7f03007e, 0x7f03007f, 0x7f0300b2, 0x7f0300bb,
        0x7f0300e6, 0x7f0300e7, 0x7f0300e8, 0x7f0300e9,
        0x7f0300ea, 0x7f0300eb, 0x7f0300ec, 0x7f0300f3,
        0x7f0300f4, 0x7f0300fa, 0x7f030115, 0x7f030144,
        0x7f030149, 0x7f03014a, 0x7f03014f, 0x7f030151,
        0x7f030161, 0x7f030162, 0x7f030165, 0x7f030166,
        0x7f030168, 0x7f0301d4, 0x7f0301ee, 0x7f03026d,
        0x7f03026e, 0x7f03026f, 0x7f030270, 0x7f030274,
        0x7f030276, 0x7f030277, 0x7f030278, 0x7f030279,
        0x7f03027a, 0x7f03027b, 0x7f03027c, 0x7f03027d,
        0x7f0302f9, 0x7f0302fa, 0x7f0302fb, 0x7f030313,
        0x7f030315, 0x7f030341, 0x7f030343, 0x7f030344,
        0x7f030345, 0x7f030358, 0x7f03035b, 0x7f03035d,
        0x7f03035e, 0x7f030380, 0x7f030381, 0x7f0303a9,
        0x7f0303d8, 0x7f0303da, 0x7f0303db, 0x7f0303dc,
        0x7f0303de, 0x7f0303df, 0x7f0303e0, 0x7f0303e1,
        0x7f0303e4, 0x7f0303e5, 0x7f03040c, 0x7f03040d,
        0x7f03040e, 0x7f03040f, 0x7f03042e, 0x7f030438,
        0x7f030439, 0x7f03043a, 0x7f03043b, 0x7f03043c,
        0x7f03043d, 0x7f03043e, 0x7f03043f, 0x7f030440,
        0x7f030441
    };

    public static final int[] attrIds020 = new int[]{
        0x7f030324, 0x7f030325, 0x7f030326
    };

    public static final int[] attrIds021 = new int[]{
        0x0101030e, 0x7f03035d
    };

    public static final int[] attrIds022 = new int[]{
        0x7f030042, 0x7f03004c, 0x7f03004e, 0x7f0301d6,
        0x7f0302bc, 0x7f0302e5, 0x7f03042d
    };

    public static final int[] attrIds023 = new int[]{
        0x01010139, 0x7f0301cc, 0x7f0301f1, 0x7f0302c7,
        0x7f030367, 0x7f030369, 0x7f030416, 0x7f030419,
        0x7f03041b
    };

    public static final int[] attrIds024 = new int[]{
        0x7f03005e, 0x7f03005f, 0x7f030060
    };

    public static final int[] attrIds025 = new int[]{
        0x7f03004a, 0x7f030169, 0x7f03018d, 0x7f03018e,
        0x7f03018f, 0x7f030190, 0x7f030191, 0x7f0301cf,
        0x7f0302f3, 0x7f0302f5, 0x7f0302f6
    };

    public static final int[] attrIds026 = new int[]{
        0x7f03004a, 0x7f030169, 0x7f0301fc, 0x7f0301ff,
        0x7f030201, 0x7f030202, 0x7f030205, 0x7f030211,
        0x7f030212, 0x7f030213, 0x7f03021a, 0x7f0302c3
    };

    public static final int[] attrIds027 = new int[]{
        0x01010440, 0x7f03004a, 0x7f030055, 0x7f030056,
        0x7f030057, 0x7f030058, 0x7f030059, 0x7f03005b,
        0x7f03005c, 0x7f03005d, 0x7f0301c1, 0x7f030361,
        0x7f030364
    };

    public static final int[] attrIds028 = new int[]{
        0x7f030067, 0x7f030068
    };

    public static final int[] attrIds029 = new int[]{
        0x7f03002d
    };

    public static final int[] attrIds030 = new int[]{
        0x0101013f, 0x01010140, 0x7f030082, 0x7f030083,
        0x7f030084, 0x7f030086, 0x7f030087, 0x7f030088,
        0x7f03010c, 0x7f03010d, 0x7f03010f, 0x7f030110,
        0x7f030112
    };

    public static final int[] attrIds031 = new int[]{
        0x010101ef, 0x010101f0, 0x010101f1, 0x7f03014c,
        0x7f0303a3, 0x7f0303a4
    };

    public static final int[] attrIds032 = new int[]{
        0x01010034, 0x01010095, 0x01010098, 0x010100ab,
        0x0101011f, 0x0101014f, 0x010101e5, 0x7f0300b5,
        0x7f0300b6, 0x7f0300b9, 0x7f0300ba, 0x7f0300bc,
        0x7f0300bd, 0x7f0300be, 0x7f0300c0, 0x7f0300c1,
        0x7f0300c2, 0x7f0300c3, 0x7f0300c4, 0x7f0300c5,
        0x7f0300c6, 0x7f0300cb, 0x7f0300cc, 0x7f0300cd,
        0x7f0300cf, 0x7f0300d7, 0x7f0300d8, 0x7f0300d9,
        0x7f0300da, 0x7f0300db, 0x7f0300dc, 0x7f0300dd,
        0x7f030175, 0x7f0301cd, 0x7f0301e5, 0x7f0301ea,
        0x7f03034d, 0x7f030361, 0x7f030364, 0x7f03036b,
        0x7f0303e6, 0x7f0303ea
    };

    public static final int[] attrIds033 = new int[]{
        0x7f0300b4, 0x7f0300c7, 0x7f0300c8, 0x7f0300c9,
        0x7f03035f, 0x7f030374, 0x7f030376
    };

    public static final int[] attrIds034 = new int[]{
        0x7f0301f2, 0x7f0301f4, 0x7f0301f5
    };

    public static final int[] attrIds035 = new int[]{
        0x7f0300d3, 0x7f0300d6
    };

    public static final int[] attrIds036 = new int[]{
        0x7f0300d4, 0x7f0302a9, 0x7f030360
    };

    public static final int[] attrIds037 = new int[]{
        0x7f0300e2, 0x7f0300e3, 0x7f030113, 0x7f030184,
        0x7f030185, 0x7f030186, 0x7f030187, 0x7f030188,
        0x7f030189, 0x7f03018a, 0x7f0302bf, 0x7f030353,
        0x7f030355, 0x7f030394, 0x7f030400, 0x7f030401,
        0x7f03040b
    };

    public static final int[] attrIds038 = new int[]{
        0x7f030224, 0x7f030225
    };

    public static final int[] attrIds039 = new int[]{
        0x010101a5, 0x0101031f, 0x7f03002e
    };

    public static final int[] attrIds040 = new int[]{
        0x01010107, 0x7f03007a, 0x7f030080, 0x7f030081
    };

    /**
     * 110 ids: the first 27 run from 0x010100c4 to 0x01010440, and the remaining 83 run from
     * 0x7f030031 to 0x7f03042f. attrIds044 holds almost the same ids but adds 0x010101b5,
     * 0x010101b6 and 0x7f030142 and lacks 0x7f03042f. As a result, shared ids sit at different
     * indices in the two arrays: 0x7f030031 is index 27 here but index 29 there.
     */
    public static final int[] attrIds041 = new int[]{
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x0101031f, 0x01010320, 0x01010321,
        0x01010322, 0x01010323, 0x01010324, 0x01010325,
        0x01010326, 0x01010327, 0x01010328, 0x010103b5,
        0x010103b6, 0x010103fa, 0x01010440, 0x7f030031,
        0x7f030050, 0x7f030051, 0x7f030052, 0x7f0300b0,
        0x7f030101, 0x7f030102, 0x7f030155, 0x7f03019f,
        0x7f0301a0, 0x7f0301a1, 0x7f0301a2, 0x7f0301a3,
        0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301a7,
        0x7f0301a8, 0x7f0301a9, 0x7f0301aa, 0x7f0301ab,
        0x7f0301ad, 0x7f0301ae, 0x7f0301af, 0x7f0301b0,
        0x7f0301b1, 0x7f030229, 0x7f03022a, 0x7f03022b,
        0x7f03022c, 0x7f03022d, 0x7f03022e, 0x7f03022f,
        0x7f030230, 0x7f030231, 0x7f030232, 0x7f030233,
        0x7f030234, 0x7f030235, 0x7f030236, 0x7f030237,
        0x7f030238, 0x7f030239, 0x7f03023a, 0x7f03023b,
        0x7f03023c, 0x7f03023d, 0x7f03023e, 0x7f03023f,
        0x7f030240, 0x7f030241, 0x7f030242, 0x7f030243,
        0x7f030244, 0x7f030245, 0x7f030246, 0x7f030247,
        0x7f030248, 0x7f030249, 0x7f03024a, 0x7f03024b,
        0x7f03024c, 0x7f03024d, 0x7f03024e, 0x7f03024f,
        0x7f030250, 0x7f030251, 0x7f030252, 0x7f030254,
        0x7f030255, 0x7f030256, 0x7f030257, 0x7f030258,
        0x7f030259, 0x7f03025a, 0x7f03025b, 0x7f0302d4,
        0x7f0302d5, 0x7f030301, 0x7f030309, 0x7f03041f,
        0x7f030421, 0x7f03042f
    };

    /**
     * 91 ids, 14 of them below 0x7f000000. Unlike attrIds041 and attrIds044, it contains
     * 0x010100d5 to 0x010100d9, 0x7f0300fe, 0x7f03021e and 0x7f03025f. Its position for any shared
     * id therefore differs from theirs.
     */
    public static final int[] attrIds042 = new int[]{
        0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7,
        0x010100d8, 0x010100d9, 0x010100dc, 0x0101011f,
        0x01010120, 0x0101013f, 0x01010140, 0x010103b3,
        0x010103b4, 0x01010440, 0x7f030050, 0x7f030051,
        0x7f030052, 0x7f0300b0, 0x7f0300fe, 0x7f030101,
        0x7f030102, 0x7f03019f, 0x7f0301a0, 0x7f0301a1,
        0x7f0301a2, 0x7f0301a3, 0x7f0301a4, 0x7f0301a5,
        0x7f0301a6, 0x7f0301a7, 0x7f0301a8, 0x7f0301a9,
        0x7f0301aa, 0x7f0301ab, 0x7f0301ad, 0x7f0301ae,
        0x7f0301af, 0x7f0301b0, 0x7f0301b1, 0x7f03021e,
        0x7f030229, 0x7f03022a, 0x7f03022b, 0x7f03022c,
        0x7f03022d, 0x7f03022e, 0x7f03022f, 0x7f030230,
        0x7f030231, 0x7f030232, 0x7f030233, 0x7f030234,
        0x7f030235, 0x7f030236, 0x7f030237, 0x7f030238,
        0x7f030239, 0x7f03023a, 0x7f03023b, 0x7f03023c,
        0x7f03023d, 0x7f03023e, 0x7f03023f, 0x7f030240,
        0x7f030241, 0x7f030242, 0x7f030243, 0x7f030244,
        0x7f030245, 0x7f030246, 0x7f030247, 0x7f030248,
        0x7f030249, 0x7f03024a, 0x7f03024b, 0x7f03024c,
        0x7f03024d, 0x7f03024e, 0x7f03024f, 0x7f030250,
        0x7f030251, 0x7f030252, 0x7f030254, 0x7f030255,
        0x7f030256, 0x7f030257, 0x7f030258, 0x7f030259,
        0x7f03025a, 0x7f03025b, 0x7f03025f
    };

    public static final int[] attrIds043 = new int[]{
        0x7f030104, 0x7f03030d
    };

    /**
     * 112 ids in 28 full rows, ending with 0x7f030421 at index 111. Its relationship to attrIds041
     * is described at that field. The two extra ids near the start, 0x010101b5 and 0x010101b6,
     * push every later shared entry two places further along.
     */
    public static final int[] attrIds044 = new int[]{
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x010101b5, 0x010101b6, 0x0101031f,
        0x01010320, 0x01010321, 0x01010322, 0x01010323,
        0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
        0x01010440, 0x7f030031, 0x7f030050, 0x7f030051,
        0x7f030052, 0x7f0300b0, 0x7f030101, 0x7f030102,
        0x7f030142, 0x7f030155, 0x7f03019f, 0x7f0301a0,
        0x7f0301a1, 0x7f0301a2, 0x7f0301a3, 0x7f0301a4,
        0x7f0301a5, 0x7f0301a6, 0x7f0301a7, 0x7f0301a8,
        0x7f0301a9, 0x7f0301aa, 0x7f0301ab, 0x7f0301ad,
        0x7f0301ae, 0x7f0301af, 0x7f0301b0, 0x7f0301b1,
        0x7f030229, 0x7f03022a, 0x7f03022b, 0x7f03022c,
        0x7f03022d, 0x7f03022e, 0x7f03022f, 0x7f030230,
        0x7f030231, 0x7f030232, 0x7f030233, 0x7f030234,
        0x7f030235, 0x7f030236, 0x7f030237, 0x7f030238,
        0x7f030239, 0x7f03023a, 0x7f03023b, 0x7f03023c,
        0x7f03023d, 0x7f03023e, 0x7f03023f, 0x7f030240,
        0x7f030241, 0x7f030242, 0x7f030243, 0x7f030244,
        0x7f030245, 0x7f030246, 0x7f030247, 0x7f030248,
        0x7f030249, 0x7f03024a, 0x7f03024b, 0x7f03024c,
        0x7f03024d, 0x7f03024e, 0x7f03024f, 0x7f030250,
        0x7f030251, 0x7f030252, 0x7f030254, 0x7f030255,
        0x7f030256, 0x7f030257, 0x7f030258, 0x7f030259,
        0x7f03025a, 0x7f03025b, 0x7f0302d4, 0x7f0302d5,
        0x7f030301, 0x7f030309, 0x7f03041f, 0x7f030421
    };

    public static final int[] attrIds045 = new int[]{
        0x7f030217, 0x7f030392
    };

    public static final int[] attrIds046 = new int[]{
        0x010100b3, 0x7f030221, 0x7f030222, 0x7f030223,
        0x7f030253, 0x7f03025d, 0x7f03025e
    };

    /**
     * Thirty-eight consecutive ids with no gaps, so index i holds 0x7f03008a + i. Index 0 is
     * 0x7f03008a, and index 37 is 0x7f03008a + 0x25 = 0x7f0300af. The arithmetic holds only while
     * the run stays unbroken; removing or inserting an id breaks it from that point onward.
     */
    public static final int[] attrIds047 = new int[]{
        0x7f03008a, 0x7f03008b, 0x7f03008c, 0x7f03008d,
        0x7f03008e, 0x7f03008f, 0x7f030090, 0x7f030091,
        0x7f030092, 0x7f030093, 0x7f030094, 0x7f030095,
        0x7f030096, 0x7f030097, 0x7f030098, 0x7f030099,
        0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f03009d,
        0x7f03009e, 0x7f03009f, 0x7f0300a0, 0x7f0300a1,
        0x7f0300a2, 0x7f0300a3, 0x7f0300a4, 0x7f0300a5,
        0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0300a9,
        0x7f0300aa, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad,
        0x7f0300ae, 0x7f0300af
    };

    public static final int[] attrIds048 = new int[]{
        0x7f030039, 0x7f03012b, 0x7f03012c, 0x7f03012d,
        0x7f03012e, 0x7f03012f, 0x7f030130, 0x7f030132,
        0x7f030133
    };

    /**
     * Same single id as attrIds065 and the first entry of attrIds007. As separate arrays, the two
     * one-element fields are never == to each other.
     */
    public static final int[] attrIds049 = new int[]{
        0x01010003
    };

    public static final int[] attrIds050 = new int[]{
        0x010101f2, 0x010101f3, 0x010101f4, 0x010101f5,
        0x010101f6, 0x010101f7, 0x7f030145, 0x7f030146,
        0x7f030147, 0x7f03014b, 0x7f0302e1, 0x7f030316
    };

    public static final int[] attrIds051 = new int[]{
        0x7f030037, 0x7f030038, 0x7f03004f, 0x7f0300e5,
        0x7f03015a, 0x7f0301c0, 0x7f03037f, 0x7f0303ed
    };

    public static final int[] attrIds052 = new int[]{
        0x7f030169
    };

    public static final int[] attrIds053 = new int[]{
        0x7f03026b, 0x7f03026c
    };

    public static final int[] attrIds054 = new int[]{
        0x7f0300e1, 0x7f030169, 0x7f03018b, 0x7f0301cd,
        0x7f03036b, 0x7f030371
    };

    public static final int[] attrIds055 = new int[]{
        0x7f030053, 0x7f030054
    };

    public static final int[] attrIds056 = new int[]{
        0x0101000e, 0x7f03004a, 0x7f03004b, 0x7f030061,
        0x7f030169, 0x7f030175, 0x7f030192, 0x7f030193,
        0x7f0301cd, 0x7f0301d7, 0x7f0302be, 0x7f03033c,
        0x7f03034d, 0x7f030361, 0x7f030364, 0x7f03036b,
        0x7f030428
    };

    public static final int[] attrIds057 = new int[]{
        0x7f030053
    };

    public static final int[] attrIds058 = new int[]{
        0x7f03020d, 0x7f030269
    };

    public static final int[] attrIds059 = new int[]{
        0x7f0301b4, 0x7f0301b5, 0x7f0301b6, 0x7f0301b7,
        0x7f0301b8, 0x7f0301b9
    };

    public static final int[] attrIds060 = new int[]{
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
        0x01010570, 0x7f0301b2, 0x7f0301ba, 0x7f0301bb,
        0x7f0301bc, 0x7f030426
    };

    /**
     * Differs from attrIds062 only in its last element: 0x7f03031d here against 0x7f0301bd there.
     * The first two ids line up at indices 0 and 1 in both.
     */
    public static final int[] attrIds061 = new int[]{
        0x01010109, 0x01010200, 0x7f03031d
    };

    public static final int[] attrIds062 = new int[]{
        0x01010109, 0x01010200, 0x7f0301bd
    };

    public static final int[] attrIds063 = new int[]{
        0x01010003, 0x010100d0, 0x010100d1
    };

    public static final int[] attrIds064 = new int[]{
        0x01010003, 0x010100d1
    };

    public static final int[] attrIds065 = new int[]{
        0x01010003
    };

    public static final int[] attrIds066 = new int[]{
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
        0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
        0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static final int[] attrIds067 = new int[]{
        0x010101a5, 0x01010514
    };

    public static final int[] attrIds068 = new int[]{
        0x7f030029, 0x7f0300fb, 0x7f0300fc, 0x7f0302ef,
        0x7f030350, 0x7f030351, 0x7f030429
    };

    public static final int[] attrIds069 = new int[]{
        0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7,
        0x010100f8, 0x010100f9, 0x010100fa, 0x7f030226,
        0x7f030227, 0x7f030228, 0x7f03025c, 0x7f030260,
        0x7f030261, 0x7f030262
    };

    public static final int[] attrIds070 = new int[]{
        0x7f030271, 0x7f030275, 0x7f03027e, 0x7f03027f,
        0x7f03036e, 0x7f030397, 0x7f0303ff, 0x7f03042a
    };

    /**
     * Twelve consecutive ids, so index i holds 0x7f0301d8 + i; index 11 gives 0x7f0301d8 + 11 =
     * 0x7f0301e3.
     */
    public static final int[] attrIds071 = new int[]{
        0x7f0301d8, 0x7f0301d9, 0x7f0301da, 0x7f0301db,
        0x7f0301dc, 0x7f0301dd, 0x7f0301de, 0x7f0301df,
        0x7f0301e0, 0x7f0301e1, 0x7f0301e2, 0x7f0301e3
    };

    public static final int[] attrIds072 = new int[]{
        0x7f030030, 0x7f030074, 0x7f030114, 0x7f030128,
        0x7f0302f1, 0x7f03034e, 0x7f03034f, 0x7f030352,
        0x7f030431
    };

    /**
     * These three ids are also the last three entries of attrIds025, at indices 8 to 10 there and
     * 0 to 2 here.
     */
    public static final int[] attrIds073 = new int[]{
        0x7f0302f3, 0x7f0302f5, 0x7f0302f6
    };

    /**
     * Eighteen ids: 0x0101031f through 0x01010328, then 0x010103fa and 0x01010440, then six ids
     * from 0x7f03012a to 0x7f030421. Indices 1 to 11 here hold exactly the eleven ids of
     * attrIds172, so index k there matches index k + 1 here.
     */
    public static final int[] attrIds074 = new int[]{
        0x0101031f, 0x01010320, 0x01010321, 0x01010322,
        0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103fa, 0x01010440,
        0x7f03012a, 0x7f0301bf, 0x7f0302d4, 0x7f0302d6,
        0x7f03041f, 0x7f030421
    };

    /**
     * Twenty ids that share their first sixteen entries, in the same order, with attrIds080. The
     * only difference is the tail: here indices 16 to 19 are 0x7f030433 to 0x7f030436, while
     * attrIds080 has 0x7f030432 to 0x7f030435.
     */
    public static final int[] attrIds075 = new int[]{
        0x0101031f, 0x01010322, 0x01010323, 0x01010324,
        0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103fa, 0x01010440, 0x7f03012a, 0x7f0301bf,
        0x7f0302d4, 0x7f0302d6, 0x7f03041f, 0x7f030421,
        0x7f030433, 0x7f030434, 0x7f030435, 0x7f030436
    };

    /**
     * Empty, like attrIds004, attrIds077 and attrIds078: length 0, so any index access throws.
     * Each is still a separate non-null object.
     */
    public static final int[] attrIds076 = new int[]{
    };

    public static final int[] attrIds077 = new int[]{
    };

    public static final int[] attrIds078 = new int[]{
    };

    public static final int[] attrIds079 = new int[]{
        0x7f03012a, 0x7f030155, 0x7f0301bf, 0x7f030215,
        0x7f0302d6, 0x7f030301, 0x7f030303, 0x7f030304,
        0x7f030305, 0x7f030306, 0x7f030379, 0x7f03041f
    };

    public static final int[] attrIds080 = new int[]{
        0x0101031f, 0x01010322, 0x01010323, 0x01010324,
        0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103fa, 0x01010440, 0x7f03012a, 0x7f0301bf,
        0x7f0302d4, 0x7f0302d6, 0x7f03041f, 0x7f030421,
        0x7f030432, 0x7f030433, 0x7f030434, 0x7f030435
    };

    public static final int[] attrIds081 = new int[]{
        0x7f0301bf, 0x7f0302d6, 0x7f0302d7, 0x7f0302d8,
        0x7f0302e7, 0x7f0302e9, 0x7f0302ea, 0x7f030423,
        0x7f030424, 0x7f030425
    };

    /**
     * 68 ids. Its run from 0x7f030229 to 0x7f03025b skips both 0x7f030248 and 0x7f030253, while
     * attrIds041 skips only 0x7f030253. Here index i from 15 to 45 holds 0x7f030229 + (i - 15), so
     * index 45 is 0x7f030247, and index 46 jumps straight to 0x7f030249.
     */
    public static final int[] attrIds082 = new int[]{
        0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7,
        0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5,
        0x010103b6, 0x7f030050, 0x7f030051, 0x7f030052,
        0x7f0300b0, 0x7f030101, 0x7f030102, 0x7f030229,
        0x7f03022a, 0x7f03022b, 0x7f03022c, 0x7f03022d,
        0x7f03022e, 0x7f03022f, 0x7f030230, 0x7f030231,
        0x7f030232, 0x7f030233, 0x7f030234, 0x7f030235,
        0x7f030236, 0x7f030237, 0x7f030238, 0x7f030239,
        0x7f03023a, 0x7f03023b, 0x7f03023c, 0x7f03023d,
        0x7f03023e, 0x7f03023f, 0x7f030240, 0x7f030241,
        0x7f030242, 0x7f030243, 0x7f030244, 0x7f030245,
        0x7f030246, 0x7f030247, 0x7f030249, 0x7f03024a,
        0x7f03024b, 0x7f03024c, 0x7f03024d, 0x7f03024e,
        0x7f03024f, 0x7f030250, 0x7f030251, 0x7f030252,
        0x7f030254, 0x7f030255, 0x7f030256, 0x7f030257,
        0x7f030258, 0x7f030259, 0x7f03025a, 0x7f03025b,
        0x7f0302bd, 0x7f0302c1, 0x7f0302c6, 0x7f0302ca
    };

    public static final int[] attrIds083 = new int[]{
        0x010100af, 0x010100c4, 0x01010126, 0x01010127,
        0x01010128, 0x7f03014e, 0x7f030150, 0x7f0302c2,
        0x7f03036a
    };

    public static final int[] attrIds084 = new int[]{
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };

    public static final int[] attrIds085 = new int[]{
        0x7f0301ef, 0x7f0301f3
    };

    public static final int[] attrIds086 = new int[]{
        0x010102ac, 0x010102ad
    };

    /**
     * Identical in content and order to attrIds114. Two different fields thus yield equal but not
     * == arrays.
     */
    public static final int[] attrIds087 = new int[]{
        0x010100b2, 0x010101f8, 0x7f030177, 0x7f030178
    };

    /**
     * Sixteen consecutive ids, so index i holds 0x7f030282 + i and index 15 gives 0x7f030291.
     */
    public static final int[] attrIds088 = new int[]{
        0x7f030282, 0x7f030283, 0x7f030284, 0x7f030285,
        0x7f030286, 0x7f030287, 0x7f030288, 0x7f030289,
        0x7f03028a, 0x7f03028b, 0x7f03028c, 0x7f03028d,
        0x7f03028e, 0x7f03028f, 0x7f030290, 0x7f030291
    };

    public static final int[] attrIds089 = new int[]{
        0x7f030043, 0x7f030044, 0x7f030045, 0x7f030046
    };

    public static final int[] attrIds090 = new int[]{
        0x7f030292, 0x7f030293, 0x7f030294, 0x7f030295,
        0x7f030296
    };

    public static final int[] attrIds091 = new int[]{
        0x01010220
    };

    public static final int[] attrIds092 = new int[]{
        0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9,
        0x010101ba, 0x010101e5, 0x7f03004a, 0x7f03004b,
        0x7f03011c, 0x7f030169, 0x7f0301e4, 0x7f0301e6,
        0x7f0301e7, 0x7f0301e8, 0x7f0301eb, 0x7f0301ec,
        0x7f03034d, 0x7f030361, 0x7f030364, 0x7f030395,
        0x7f030396
    };

    public static final int[] attrIds093 = new int[]{
        0x7f0300b3, 0x7f03035f, 0x7f030376
    };

    public static final int[] attrIds094 = new int[]{
        0x0101020d, 0x7f030136, 0x7f030137, 0x7f030138,
        0x7f030139, 0x7f0302e3, 0x7f030342, 0x7f030442,
        0x7f030443, 0x7f030444
    };

    public static final int[] attrIds095 = new int[]{
        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba,
        0x7f0301fd, 0x7f030206, 0x7f030207, 0x7f03020e,
        0x7f03020f, 0x7f030213
    };

    public static final int[] attrIds096 = new int[]{
        0x010101e5, 0x7f030085, 0x7f0300b5, 0x7f0300b7,
        0x7f0300b8, 0x7f0300b9, 0x7f03034d, 0x7f030361,
        0x7f030364, 0x7f03038f, 0x7f030395, 0x7f030396
    };

    /**
     * Identical to attrIds099. Its last element, 0x7f03042b at index 1, is also the only element
     * of attrIds160.
     */
    public static final int[] attrIds097 = new int[]{
        0x7f030080, 0x7f03042b
    };

    public static final int[] attrIds098 = new int[]{
        0x7f0302ae, 0x7f0302af, 0x7f0302b0, 0x7f0302b1,
        0x7f0302b2, 0x7f0302b3, 0x7f0302b4, 0x7f0302b5,
        0x7f0302b6, 0x7f0302b7, 0x7f0302b8
    };

    public static final int[] attrIds099 = new int[]{
        0x7f030080, 0x7f03042b
    };

    /**
     * This pair, 0x7f030361 followed by 0x7f030364, also appears back to back inside attrIds027,
     * attrIds032, attrIds056, attrIds092, attrIds096, attrIds122, attrIds148 and attrIds167. It
     * sits at a different index in each; in attrIds167, for example, it falls at indices 53 and
     * 54.
     */
    public static final int[] attrIds100 = new int[]{
        0x7f030361, 0x7f030364
    };

    /**
     * Differs from attrIds102 only at index 0: 0x010104b6 here against 0x01010034 there. Indices 1
     * and 2 match in both.
     */
    public static final int[] attrIds101 = new int[]{
        0x010104b6, 0x0101057f, 0x7f030268
    };

    public static final int[] attrIds102 = new int[]{
        0x01010034, 0x0101057f, 0x7f030268
    };

    public static final int[] attrIds103 = new int[]{
        0x7f0300d5, 0x7f030216
    };

    public static final int[] attrIds104 = new int[]{
        0x7f0302de
    };

    public static final int[] attrIds105 = new int[]{
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
        0x010101df, 0x010101e0
    };

    /**
     * Twenty-three ids, the first 13 below 0x7f000000. It includes 0x7f03000e at index 13, the one
     * id that attrIds019 skips in its otherwise unbroken run from 0x7f030001.
     */
    public static final int[] attrIds106 = new int[]{
        0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
        0x01010194, 0x010101de, 0x010101df, 0x010101e1,
        0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
        0x0101026f, 0x7f03000e, 0x7f030020, 0x7f030022,
        0x7f03002f, 0x7f030105, 0x7f0301eb, 0x7f0301ec,
        0x7f0302e6, 0x7f030368, 0x7f030411
    };

    public static final int[] attrIds107 = new int[]{
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
        0x0101012f, 0x01010130, 0x01010131, 0x7f03033b,
        0x7f030398
    };

    public static final int[] attrIds108 = new int[]{
        0x7f0302cb, 0x7f0302cc, 0x7f0302cd, 0x7f0302ce,
        0x7f0302cf, 0x7f0302d0
    };

    public static final int[] attrIds109 = new int[]{
        0x7f030031, 0x7f030155, 0x7f0302d3, 0x7f0302d5,
        0x7f030301, 0x7f03041f
    };

    public static final int[] attrIds110 = new int[]{
        0x7f0302e8, 0x7f0302eb
    };

    public static final int[] attrIds111 = new int[]{
        0x7f030034, 0x7f030129, 0x7f03021e, 0x7f0302d1,
        0x7f0302d4, 0x7f03036c
    };

    public static final int[] attrIds112 = new int[]{
        0x7f03013a, 0x7f03021f
    };

    public static final int[] attrIds113 = new int[]{
        0x7f0303ca, 0x7f0303cb, 0x7f0303cc
    };

    public static final int[] attrIds114 = new int[]{
        0x010100b2, 0x010101f8, 0x7f030177, 0x7f030178
    };

    public static final int[] attrIds115 = new int[]{
        0x010100d0, 0x7f030143, 0x7f030176, 0x7f030180,
        0x7f03021c, 0x7f03030e, 0x7f03030f, 0x7f030310,
        0x7f030311
    };

    public static final int[] attrIds116 = new int[]{
        0x01010003, 0x010101ed, 0x7f030036, 0x7f0302e4
    };

    public static final int[] attrIds117 = new int[]{
        0x010104ee, 0x7f030000, 0x7f0302c4, 0x7f030427
    };

    public static final int[] attrIds118 = new int[]{
        0x7f030386
    };

    public static final int[] attrIds119 = new int[]{
        0x7f0302db
    };

    public static final int[] attrIds120 = new int[]{
        0x7f03013b
    };

    public static final int[] attrIds121 = new int[]{
        0x7f0301c3
    };

    public static final int[] attrIds122 = new int[]{
        0x010100d4, 0x010100dd, 0x0101011f, 0x7f030169,
        0x7f0301c6, 0x7f0301fc, 0x7f0301fe, 0x7f030200,
        0x7f030201, 0x7f030202, 0x7f030203, 0x7f030206,
        0x7f030207, 0x7f030208, 0x7f030209, 0x7f03020a,
        0x7f03020b, 0x7f03020c, 0x7f030210, 0x7f030213,
        0x7f0302c3, 0x7f030361, 0x7f030364
    };

    public static final int[] attrIds123 = new int[]{
        0x01010001, 0x010100d0
    };

    public static final int[] attrIds124 = new int[]{
        0x7f0300d2, 0x7f0303c8
    };

    public static final int[] attrIds125 = new int[]{
        0x7f030152, 0x7f030153, 0x7f030154, 0x7f030267,
        0x7f0302b9, 0x7f0302c0, 0x7f0302d9, 0x7f0302e2,
        0x7f0302ec, 0x7f030412, 0x7f030413, 0x7f030414
    };

    public static final int[] attrIds126 = new int[]{
        0x01010176, 0x010102c9, 0x7f0302f0
    };

    public static final int[] attrIds127 = new int[]{
        0x7f03038c
    };

    /**
     * Thirty-five ids: 16 below 0x7f000000, from 0x01010002 to 0x01010561, then 19 from 0x7f03002a
     * to 0x7f030437.
     */
    public static final int[] attrIds128 = new int[]{
        0x01010002, 0x0101000d, 0x0101000e, 0x010100f2,
        0x010101e1, 0x010101e6, 0x010101e8, 0x010101e9,
        0x010101ea, 0x010101eb, 0x010101ec, 0x010101ed,
        0x010101ee, 0x010102e3, 0x0101055c, 0x01010561,
        0x7f03002a, 0x7f03002c, 0x7f03013e, 0x7f030141,
        0x7f03016c, 0x7f0301be, 0x7f0301e4, 0x7f0301e9,
        0x7f0301fb, 0x7f030214, 0x7f03021d, 0x7f0302ed,
        0x7f030308, 0x7f03035c, 0x7f030366, 0x7f030375,
        0x7f0303a2, 0x7f030400, 0x7f030437
    };

    public static final int[] attrIds129 = new int[]{
        0x7f030317
    };

    public static final int[] attrIds130 = new int[]{
        0x7f03032a, 0x7f03032b
    };

    /**
     * Identical to attrIds132. Both keep 0x7f03002b as their last entry, at index 3.
     */
    public static final int[] attrIds131 = new int[]{
        0x010100f2, 0x01010129, 0x0101012a, 0x7f03002b
    };

    public static final int[] attrIds132 = new int[]{
        0x010100f2, 0x01010129, 0x0101012a, 0x7f03002b
    };

    public static final int[] attrIds133 = new int[]{
        0x010101e7, 0x7f0301f7, 0x7f0302ee
    };

    public static final int[] attrIds134 = new int[]{
        0x0101011f, 0x01010120, 0x7f0302bd, 0x7f0302c1
    };

    public static final int[] attrIds135 = new int[]{
        0x7f0300b1, 0x7f030148, 0x7f030163, 0x7f030167,
        0x7f030328, 0x7f030329, 0x7f03032c, 0x7f03032d,
        0x7f03032e, 0x7f03032f, 0x7f030330, 0x7f030331,
        0x7f030332, 0x7f030333, 0x7f030334, 0x7f030335,
        0x7f030336, 0x7f030337, 0x7f03034c, 0x7f03035a,
        0x7f0303a7, 0x7f0303a8, 0x7f030445
    };

    public static final int[] attrIds136 = new int[]{
        0x010100dc, 0x0101031f, 0x7f030248, 0x7f0302d4,
        0x7f03042f
    };

    public static final int[] attrIds137 = new int[]{
        0x7f0302a9
    };

    public static final int[] attrIds138 = new int[]{
        0x7f0302c8, 0x7f03042c
    };

    public static final int[] attrIds139 = new int[]{
        0x7f0302f2, 0x7f0302f8
    };

    public static final int[] attrIds140 = new int[]{
        0x010100c4, 0x010100eb, 0x010100f1, 0x7f030194,
        0x7f030195, 0x7f030196, 0x7f030197, 0x7f030198,
        0x7f030220, 0x7f03034b, 0x7f03037e, 0x7f030384
    };

    public static final int[] attrIds141 = new int[]{
        0x7f0301f8
    };

    public static final int[] attrIds142 = new int[]{
        0x7f030377
    };

    public static final int[] attrIds143 = new int[]{
        0x7f030378
    };

    public static final int[] attrIds144 = new int[]{
        0x7f03005a
    };

    public static final int[] attrIds145 = new int[]{
        0x010100da, 0x0101011f, 0x01010220, 0x01010264,
        0x7f0300d7, 0x7f0300fd, 0x7f03013c, 0x7f0301c2,
        0x7f0301ed, 0x7f03021d, 0x7f03033f, 0x7f030340,
        0x7f030356, 0x7f030357, 0x7f030399, 0x7f0303a1,
        0x7f030430
    };

    public static final int[] attrIds146 = new int[]{
        0x010100f2, 0x01010136, 0x7f030024, 0x7f0302c5,
        0x7f030359, 0x7f03036d
    };

    public static final int[] attrIds147 = new int[]{
        0x7f030117, 0x7f030118, 0x7f030119, 0x7f03011a,
        0x7f03011b, 0x7f03011d, 0x7f03011e, 0x7f03011f,
        0x7f030120, 0x7f030121
    };

    public static final int[] attrIds148 = new int[]{
        0x7f03010c, 0x7f03010d, 0x7f03010e, 0x7f03010f,
        0x7f030110, 0x7f030111, 0x7f030112, 0x7f030361,
        0x7f030364, 0x7f030395, 0x7f030396
    };

    public static final int[] attrIds149 = new int[]{
        0x7f030318, 0x7f030319, 0x7f03031a, 0x7f03031b,
        0x7f03031c, 0x7f03031e, 0x7f03031f, 0x7f030320,
        0x7f030321, 0x7f030322, 0x7f030327
    };

    public static final int[] attrIds150 = new int[]{
        0x7f030323
    };

    public static final int[] attrIds151 = new int[]{
        0x0101000e, 0x01010024, 0x01010146, 0x010102de,
        0x010102df, 0x7f0301c4, 0x7f0301c5, 0x7f030218,
        0x7f030219, 0x7f0303ee, 0x7f0303ef, 0x7f0303f0,
        0x7f0303f1, 0x7f0303f2, 0x7f0303f6, 0x7f0303f7,
        0x7f0303f8, 0x7f0303fc, 0x7f030416, 0x7f030417,
        0x7f030418, 0x7f03041a
    };

    public static final int[] attrIds152 = new int[]{
        0x7f03037b, 0x7f03037c, 0x7f03037d
    };

    public static final int[] attrIds153 = new int[]{
        0x0101011f, 0x7f030021, 0x7f030032, 0x7f030047,
        0x7f03004a, 0x7f03004b, 0x7f030169, 0x7f0302ba
    };

    public static final int[] attrIds154 = new int[]{
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
        0x7f030314
    };

    public static final int[] attrIds155 = new int[]{
        0x010100d0, 0x7f030103
    };

    public static final int[] attrIds156 = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };

    /**
     * Its only id, 0x01010199, is at index 0 here but index 1 in attrIds010, again showing that an
     * id's position depends on the array.
     */
    public static final int[] attrIds157 = new int[]{
        0x01010199
    };

    public static final int[] attrIds158 = new int[]{
        0x7f03013d
    };

    public static final int[] attrIds159 = new int[]{
        0x01010124, 0x01010125, 0x01010142, 0x7f03036f,
        0x7f030382, 0x7f0303a5, 0x7f0303a6, 0x7f0303aa,
        0x7f0303f3, 0x7f0303f4, 0x7f0303f5, 0x7f030415,
        0x7f03041c, 0x7f03041d
    };

    public static final int[] attrIds160 = new int[]{
        0x7f03042b
    };

    /**
     * Identical to attrIds162. It holds all six ids of attrIds031 plus four more interleaved among
     * them, which shifts positions: 0x7f03014c is index 3 in attrIds031 but index 5 here.
     */
    public static final int[] attrIds161 = new int[]{
        0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b,
        0x0101036c, 0x7f03014c, 0x7f0303a3, 0x7f0303a4,
        0x7f0303ab, 0x7f0303ac
    };

    public static final int[] attrIds162 = new int[]{
        0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b,
        0x0101036c, 0x7f03014c, 0x7f0303a3, 0x7f0303a4,
        0x7f0303ab, 0x7f0303ac
    };

    public static final int[] attrIds163 = new int[]{
        0x01010002, 0x010100f2, 0x0101014f
    };

    /**
     * Twenty-six ids that run consecutively from 0x7f0303ad to 0x7f0303c3 and then skip
     * 0x7f0303c4. Index i holds 0x7f0303ad + i for i up to 22. From index 23 on it holds
     * 0x7f0303ad + i + 1, so index 23 is 0x7f0303c5 and index 25 is 0x7f0303c7.
     */
    public static final int[] attrIds164 = new int[]{
        0x7f0303ad, 0x7f0303ae, 0x7f0303af, 0x7f0303b0,
        0x7f0303b1, 0x7f0303b2, 0x7f0303b3, 0x7f0303b4,
        0x7f0303b5, 0x7f0303b6, 0x7f0303b7, 0x7f0303b8,
        0x7f0303b9, 0x7f0303ba, 0x7f0303bb, 0x7f0303bc,
        0x7f0303bd, 0x7f0303be, 0x7f0303bf, 0x7f0303c0,
        0x7f0303c1, 0x7f0303c2, 0x7f0303c3, 0x7f0303c5,
        0x7f0303c6, 0x7f0303c7
    };

    public static final int[] attrIds165 = new int[]{
        0x01010095, 0x01010096, 0x01010097, 0x01010098,
        0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103ac, 0x01010585,
        0x7f0301b3, 0x7f0301bb, 0x7f0303cd, 0x7f0303e9
    };

    public static final int[] attrIds166 = new int[]{
        0x7f0303e7
    };

    /**
     * Sixty-three ids: three below 0x7f000000 at indices 0 to 2, then sixty from 0x7f030069 to
     * 0x7f0303a0. Most of them come in short consecutive runs, such as 0x7f030069 to 0x7f030073 at
     * indices 3 to 13.
     */
    public static final int[] attrIds167 = new int[]{
        0x0101000e, 0x0101009a, 0x01010150, 0x7f030069,
        0x7f03006a, 0x7f03006b, 0x7f03006c, 0x7f03006d,
        0x7f03006e, 0x7f03006f, 0x7f030070, 0x7f030071,
        0x7f030072, 0x7f030073, 0x7f030122, 0x7f030123,
        0x7f030124, 0x7f030125, 0x7f030126, 0x7f030127,
        0x7f03016d, 0x7f03016e, 0x7f03016f, 0x7f030170,
        0x7f030171, 0x7f030172, 0x7f030179, 0x7f03017a,
        0x7f03017b, 0x7f03017c, 0x7f03017d, 0x7f03017e,
        0x7f03017f, 0x7f030183, 0x7f0301c8, 0x7f0301c9,
        0x7f0301ca, 0x7f0301cb, 0x7f0301d0, 0x7f0301d1,
        0x7f0301d2, 0x7f0301d3, 0x7f0302fc, 0x7f0302fd,
        0x7f0302fe, 0x7f0302ff, 0x7f030300, 0x7f03030a,
        0x7f03030b, 0x7f03030c, 0x7f030338, 0x7f030339,
        0x7f03033a, 0x7f030361, 0x7f030364, 0x7f030387,
        0x7f030388, 0x7f030389, 0x7f03038a, 0x7f03038b,
        0x7f03039e, 0x7f03039f, 0x7f0303a0
    };

    public static final int[] attrIds168 = new int[]{
        0x7f030372
    };

    public static final int[] attrIds169 = new int[]{
        0x01010034, 0x7f030173, 0x7f030174
    };

    /**
     * Thirty ids. The run 0x7f030106 to 0x7f03010b occupies indices 5 to 10 here but indices 3 to
     * 8 in attrIds001.
     */
    public static final int[] attrIds170 = new int[]{
        0x010100af, 0x01010140, 0x7f03007b, 0x7f0300df,
        0x7f0300e0, 0x7f030106, 0x7f030107, 0x7f030108,
        0x7f030109, 0x7f03010a, 0x7f03010b, 0x7f030280,
        0x7f030281, 0x7f0302bb, 0x7f0302c3, 0x7f0302dc,
        0x7f0302dd, 0x7f030314, 0x7f03039a, 0x7f03039b,
        0x7f03039c, 0x7f030400, 0x7f030402, 0x7f030403,
        0x7f030404, 0x7f030405, 0x7f030406, 0x7f030407,
        0x7f030408, 0x7f030409
    };

    public static final int[] attrIds171 = new int[]{
        0x01010034, 0x010100d5, 0x010100f6, 0x0101013f,
        0x01010140, 0x0101014f, 0x7f03004a
    };

    /**
     * Eleven ids that equal indices 1 to 11 of attrIds074. It starts at 0x01010320, without the
     * 0x0101031f that opens that array.
     */
    public static final int[] attrIds172 = new int[]{
        0x01010320, 0x01010321, 0x01010322, 0x01010323,
        0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103fa, 0x01010440
    };

    public static final int[] attrIds173 = new int[]{
        0x010100d0, 0x7f030040, 0x7f0300ff, 0x7f030100,
        0x7f030164, 0x7f03021f, 0x7f0302d2, 0x7f030301,
        0x7f030385, 0x7f03041e, 0x7f030420
    };

    public static final int[] attrIds174 = new int[]{
        0x7f030103, 0x7f030347, 0x7f030348, 0x7f030349,
        0x7f03034a
    };

    public static final int[] attrIds175 = new int[]{
        0x01010000, 0x010100da, 0x7f0302f4, 0x7f0302f7,
        0x7f0303eb
    };

    public static final int[] attrIds176 = new int[]{
        0x010100d4, 0x7f03004a, 0x7f03004b
    };

    public static final int[] attrIds177 = new int[]{
        0x010100c4
    };

    public static final int[] attrIds178 = new int[]{
        0x010100d0, 0x010100f2, 0x010100f3
    };

    /**
     * Last field of the class: three consecutive ids, so index i holds 0x7f030199 + i and index 2
     * is 0x7f03019b.
     */
    public static final int[] attrIds179 = new int[]{
        0x7f030199, 0x7f03019a, 0x7f03019b
    };
}
