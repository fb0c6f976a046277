/*
 * Turns Chinese text into pinyin syllables joined by a separator and leaves every other character
 * unchanged. convertToPinyinString walks the string and asks toPinyin about each character.
 * toPinyin screens out characters outside a fixed range, gets the two-byte GB2312 code through
 * gb2312Code and splits it into row and column. A level-2 code is looked up directly as a
 * two-digit base-36 entry in LEVEL2, and a level-1 code by a binary search over CODES; both paths
 * end in SYLLABLES. All tables are static and never written, so calls need no order and share no
 * changing state.
 */
package com.cyrerex.MeiFu.frame.utils.hanzi2pinyin;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 汉字转拼音
 * Works on the GB2312 code of a character. The level-1 block (the 3755 common characters, codes
 * 0xB0A1 to 0xD7F9) is sorted by pinyin, so the syllable follows from the first code of each
 * syllable (CODES). The level-2 block (3008 characters, 0xD8A1 to 0xF7FE) is sorted by radical,
 * so it has one entry per character (LEVEL2). A character GB2312 does not have is kept as it is,
 * like any character that is not Chinese. A character with several readings gets one of them
 * (for level 1, the one GB2312 files it under).
 */
public class PinyinHelper {

    /**
     * The encoding must be known to the platform; if it is not, gb2312Code returns -1 for every
     * character and the whole text passes through unchanged.
     */
    private static final String CHARSET = "GB2312";
    /**
     * FIRST_CODE equals CODES[0], so a code that passes the level-1 range test always has a CODES
     * entry at or below it, and the search index in toPinyin never ends up as -1.
     */
    private static final int FIRST_CODE = 0xB0A1;
    /**
     * Codes between the last CODES entry and LAST_CODE fall in the last syllable's range; higher
     * codes outside the level-2 rows give null.
     */
    private static final int LAST_CODE = 0xD7F9;
    /**
     * The level-2 rows run from 0xD8 to 0xF7, which is 32 rows; at 94 columns each that makes 3008
     * entries, and so 6016 characters of LEVEL2.
     */
    private static final int LEVEL2_FIRST_ROW = 0xD8;
    private static final int LEVEL2_LAST_ROW = 0xF7;
    /**
     * 94 is the column count of a GB2312 row, 0xA1 to 0xFE inclusive.
     */
    private static final int ROW_SIZE = 94;

    /**
     * The first GB2312 code of each level-1 syllable, ascending; SYLLABLES holds the syllable at
     * the same index.
     */
    private static final int[] CODES = {
            0xB0A1, 0xB0A3, 0xB0B0, 0xB0B9, 0xB0BC, 0xB0C5, 0xB0D7, 0xB0DF, 0xB0EE, 0xB0FA,
            0xB1AD, 0xB1BC, 0xB1C0, 0xB1C6, 0xB1DE, 0xB1EA, 0xB1EE, 0xB1F2, 0xB1F8, 0xB2A3,
            0xB2B6, 0xB2C1, 0xB2C2, 0xB2CD, 0xB2D4, 0xB2D9, 0xB2DE, 0xB2E3, 0xB2E5, 0xB2F0,
            0xB2F3, 0xB2FD, 0xB3AC, 0xB3B5, 0xB3BB, 0xB3C5, 0xB3D4, 0xB3E4, 0xB3E9, 0xB3F5,
            0xB4A7, 0xB4A8, 0xB4AF, 0xB4B5, 0xB4BA, 0xB4C1, 0xB4C3, 0xB4CF, 0xB4D5, 0xB4D6,
            0xB4DA, 0xB4DD, 0xB4E5, 0xB4E8, 0xB4EE, 0xB4F4, 0xB5A2, 0xB5B1, 0xB5B6, 0xB5C2,
            0xB5C5, 0xB5CC, 0xB5DF, 0xB5EF, 0xB5F8, 0xB6A1, 0xB6AA, 0xB6AB, 0xB6B5, 0xB6BD,
            0xB6CB, 0xB6D1, 0xB6D5, 0xB6DE, 0xB6EA, 0xB6F7, 0xB6F8, 0xB7A2, 0xB7AA, 0xB7BB,
            0xB7C6, 0xB7D2, 0xB7E1, 0xB7F0, 0xB7F1, 0xB7F2, 0xB8C1, 0xB8C3, 0xB8C9, 0xB8D4,
            0xB8DD, 0xB8E7, 0xB8F8, 0xB8F9, 0xB8FB, 0xB9A4, 0xB9B3, 0xB9BC, 0xB9CE, 0xB9D4,
            0xB9D7, 0xB9E2, 0xB9E5, 0xB9F5, 0xB9F8, 0xB9FE, 0xBAA1, 0xBAA8, 0xBABB, 0xBABE,
            0xBAC7, 0xBAD9, 0xBADB, 0xBADF, 0xBAE4, 0xBAED, 0xBAF4, 0xBBA8, 0xBBB1, 0xBBB6,
            0xBBC4, 0xBBD2, 0xBBE7, 0xBBED, 0xBBF7, 0xBCCE, 0xBCDF, 0xBDA9, 0xBDB6, 0xBDD2,
            0xBDED, 0xBEA3, 0xBEBC, 0xBEBE, 0xBECF, 0xBEE8, 0xBEEF, 0xBEF9, 0xBFA6, 0xBFAA,
            0xBFAF, 0xBFB5, 0xBFBC, 0xBFC0, 0xBFCF, 0xBFD3, 0xBFD5, 0xBFD9, 0xBFDD, 0xBFE4,
            0xBFE9, 0xBFED, 0xBFEF, 0xBFF7, 0xC0A4, 0xC0A8, 0xC0AC, 0xC0B3, 0xC0B6, 0xC0C5,
            0xC0CC, 0xC0D5, 0xC0D7, 0xC0E2, 0xC0E5, 0xC1A9, 0xC1AA, 0xC1B8, 0xC1C3, 0xC1D0,
            0xC1D5, 0xC1E1, 0xC1EF, 0xC1FA, 0xC2A5, 0xC2AB, 0xC2BF, 0xC2CD, 0xC2D3, 0xC2D5,
            0xC2DC, 0xC2E8, 0xC2F1, 0xC2F7, 0xC3A2, 0xC3A8, 0xC3B4, 0xC3B5, 0xC3C5, 0xC3C8,
            0xC3D0, 0xC3DE, 0xC3E7, 0xC3EF, 0xC3F1, 0xC3F7, 0xC3FD, 0xC3FE, 0xC4B1, 0xC4B4,
            0xC4C3, 0xC4CA, 0xC4CF, 0xC4D2, 0xC4D3, 0xC4D8, 0xC4D9, 0xC4DB, 0xC4DC, 0xC4DD,
            0xC4E8, 0xC4EF, 0xC4F1, 0xC4F3, 0xC4FA, 0xC4FB, 0xC5A3, 0xC5A7, 0xC5AB, 0xC5AE,
            0xC5AF, 0xC5B0, 0xC5B2, 0xC5B6, 0xC5B7, 0xC5BE, 0xC5C4, 0xC5CA, 0xC5D2, 0xC5D7,
            0xC5DE, 0xC5E7, 0xC5E9, 0xC5F7, 0xC6AA, 0xC6AE, 0xC6B2, 0xC6B4, 0xC6B9, 0xC6C2,
            0xC6CA, 0xC6CB, 0xC6DA, 0xC6FE, 0xC7A3, 0xC7B9, 0xC7C1, 0xC7D0, 0xC7D5, 0xC7E0,
            0xC7ED, 0xC7EF, 0xC7F7, 0xC8A6, 0xC8B1, 0xC8B9, 0xC8BB, 0xC8BF, 0xC8C4, 0xC8C7,
            0xC8C9, 0xC8D3, 0xC8D5, 0xC8D6, 0xC8E0, 0xC8E3, 0xC8ED, 0xC8EF, 0xC8F2, 0xC8F4,
            0xC8F6, 0xC8F9, 0xC8FD, 0xC9A3, 0xC9A6, 0xC9AA, 0xC9AD, 0xC9AE, 0xC9AF, 0xC9B8,
            0xC9BA, 0xC9CA, 0xC9D2, 0xC9DD, 0xC9E9, 0xC9F9, 0xCAA6, 0xCAD5, 0xCADF, 0xCBA2,
            0xCBA4, 0xCBA8, 0xCBAA, 0xCBAD, 0xCBB1, 0xCBB5, 0xCBB9, 0xCBC9, 0xCBD1, 0xCBD5,
            0xCBE1, 0xCBE4, 0xCBEF, 0xCBF2, 0xCBFA, 0xCCA5, 0xCCAE, 0xCCC0, 0xCCCD, 0xCCD8,
            0xCCD9, 0xCCDD, 0xCCEC, 0xCCF4, 0xCCF9, 0xCCFC, 0xCDA8, 0xCDB5, 0xCDB9, 0xCDC4,
            0xCDC6, 0xCDCC, 0xCDCF, 0xCDDA, 0xCDE1, 0xCDE3, 0xCDF4, 0xCDFE, 0xCEC1, 0xCECB,
            0xCECE, 0xCED7, 0xCEF4, 0xCFB9, 0xCFC6, 0xCFE0, 0xCFF4, 0xD0A8, 0xD0BD, 0xD0C7,
            0xD0D6, 0xD0DD, 0xD0E6, 0xD0F9, 0xD1A5, 0xD1AB, 0xD1B9, 0xD1C9, 0xD1EA, 0xD1FB,
            0xD2AC, 0xD2BB, 0xD2F0, 0xD3A2, 0xD3B4, 0xD3B5, 0xD3C4, 0xD3D8, 0xD4A7, 0xD4BB,
            0xD4C5, 0xD4D1, 0xD4D4, 0xD4DB, 0xD4DF, 0xD4E2, 0xD4F0, 0xD4F4, 0xD4F5, 0xD4F6,
            0xD4FA, 0xD5AA, 0xD5B0, 0xD5C1, 0xD5D0, 0xD5DA, 0xD5E4, 0xD5F4, 0xD6A5, 0xD6D0,
            0xD6DB, 0xD6E9, 0xD7A5, 0xD7A7, 0xD7A8, 0xD7AE, 0xD7B5, 0xD7BB, 0xD7BD, 0xD7C8,
            0xD7D7, 0xD7DE, 0xD7E2, 0xD7EA, 0xD7EC, 0xD7F0, 0xD7F2
    };

    /**
     * The first CODES.length entries belong to CODES; the ones after them occur only in level 2.
     */
    private static final String[] SYLLABLES = {
            "a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben",
            "beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu", "ca", "cai", "can",
            "cang", "cao", "ce", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng",
            "chi", "chong", "chou", "chu", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong",
            "cou", "cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan", "dang", "dao", "de",
            "deng", "di", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui",
            "dun", "duo", "e", "en", "er", "fa", "fan", "fang", "fei", "fen", "feng", "fo",
            "fou", "fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong",
            "gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo", "ha", "hai", "han",
            "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan",
            "huang", "hui", "hun", "huo", "ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing",
            "jiong", "jiu", "ju", "juan", "jue", "jun", "ka", "kai", "kan", "kang", "kao", "ke",
            "ken", "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo",
            "la", "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang",
            "liao", "lie", "lin", "ling", "liu", "long", "lou", "lu", "lv", "luan", "lve", "lun",
            "luo", "ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian",
            "miao", "mie", "min", "ming", "miu", "mo", "mou", "mu", "na", "nai", "nan", "nang",
            "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning",
            "niu", "nong", "nu", "nv", "nuan", "nve", "nuo", "o", "ou", "pa", "pai", "pan",
            "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po",
            "pou", "pu", "qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu",
            "qu", "quan", "que", "qun", "ran", "rang", "rao", "re", "ren", "reng", "ri", "rong",
            "rou", "ru", "ruan", "rui", "run", "ruo", "sa", "sai", "san", "sang", "sao", "se",
            "sen", "seng", "sha", "shai", "shan", "shang", "shao", "she", "shen", "sheng", "shi", "shou",
            "shu", "shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su",
            "suan", "sui", "sun", "suo", "ta", "tai", "tan", "tang", "tao", "te", "teng", "ti",
            "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo", "wa",
            "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang",
            "xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan",
            "yang", "yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue",
            "yun", "za", "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai",
            "zhan", "zhang", "zhao", "zhe", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai",
            "zhuan", "zhuang", "zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun",
            "zuo", "cen", "ei", "n", "nou"
    };

    /**
     * One GB2312 row (0xD8 to 0xF7) per line, 94 characters each; every character is the index
     * into SYLLABLES as two base-36 digits.
     */
    private static final String LEVEL2 =
              "133g972f5u7i6h2l0z2j5o222v9x6k0d8y9p9pai1p9e9s499x2i8kal3g5l5d3g6q5a0a7n2pa67v1h9n3s889q9n276n2u490ea62q9w1m9r943n442u3v4c3g7s91466j3s6u3f9r3o92781tad4h7i2j5j789x6h9m8z970v0o3xal5z3u9w9r2o"
            + "8s8y5t3h3g249w453wal9r8p0t3k615i129n4k6z4k9x6m9v6q2a6s7h6aas8050960d8n2s423q299n9d3g93au4u8j0h6610983n3i3k3p8s9j1k8s8x7v6saw9z1e1p989l362w0u49096p362d2d8b888t9n0j2v559d4x6o0i9t504i0i384p9a"
            + "895aaj5f9n3l367s683q5p2p321pae709r484i2q3g3d7w2o71ah3e9i6u2i48b2avas939x7w0u8d0y3i9k9q229x9j021pat6i5h1l8b7y5aaf3ia86u3s9nac0y3l3m2d976s3n071qb00a9f2fai5xav176h933c49982z6y485497270i6h0a9q"
            + "1p8h3haial466v3ba04k9t2i982d6h8i9n3r9n9sad6n7sav4r2a133b52707u322j599i9d8a9d3s9s6s1l0v880e0b6z0b2225803g9v3293972jag486h9r4k6q072g4t1q4v0x108y5t5j049m1s1v3v7s7t5o2f9s0z7y2w9l4p9yai029r6h5u"
            + "6g8u7m1j441s9s4j372j9y539v4n109e6h9r0p3k5l1x6s3g916y6q9b2d9na0283g4k223q6hai7f9a0v1b6w976s6q7s0eal439r5h2g6k4t055j3q746x102d4r5w9s559t6y5e7u6s8n760d1a3q8s3dal8r6u2d789f713d9l5f3g3k113j509f"
            + "9l2l3m528e36ak3w0d7y969w22579w4k8u9a2d8d9w1p7w2s4f9t183n6q98893m5l6q05800v8q9x3b0d2d8u1k1f9n3q1l3i919t2p2z6r2a789b930u3v6q49982209698r4u6a9j3hag7y7d5h230a95313g4k083i874f9t9x8b591w984m1d4q"
            + "70439i4o3d9l3s7fay3g59266q369d36939r958a0d318h7d9l9a2i4k3f7035265x5a2n9r484m1i9r98a46d9w4o2e2g7z588v0y2d6b043l3ka19r4w3t8o9q015k3g2r063q6o4p6s2s1saa9m6w9x029j0i499y8023143i87ac667l509tai2z"
            + "af9d4vaz1e2g3b6h9fas3fax5n9r8l1j7y0k103g431m4haa9m9p2d2d9r1j4k220d0a2w6w9sa13u2e2p4r1v5z215o9w88483g7w3d1i4p9r9c0d1a2t3d9h9r6a46213g5d5aaa612l5i51104g2m97aa8fa598b03g2aa6665c4qaoae8k381f7q"
            + "9u1k0j1t4f4k81141s1i5m4k493l9v493p8a9s103l4u44673d6w048b1x3z5x320y8f2j00b3311s01018f2y8s106e4i0p6j6q9t0c8a1p5a6g3s4o6p143k676w4v0r1o313m3s9r7j6h7d0l3f5n933i5m4z384r9w9x6x9x3b93ai6e8j12a62w"
            + "939653ad2d263g6q6s6q709m9a04b14e05383z1v3h9h1j2o555e9r1v3k9lah4g4d899n2p9c2w423s7b9p90a2939x1h4uat577x893gad4q1o0h9r1q10271d9l9o374d980v3c9pai3k707s716z022t5160a0996d287b467z8e0d3r4k9x9a9s"
            + "8c9r2w505t7v1d5a380s9393575oad3n3s4o9d9l3b153f8e9sai7y8j8x98789x109r9b0j9x3e0s8a5h9h3m7kao5n6h972u6d9h9b8y029x0d2m043m0u9d4q9t9e1m1g0u97ai6811973v0v16890e6038136g1i9ob05t2d0w9r9r8s9n0q3v9l"
            + "3za00a896s494a9r8n716v9f280v9212381fa049224jaq6u0d8b6s9v3n6u11134q598o3d839n93365e3x8g4w4a3p4f9x0v98943e227072328o722z6t6b6t856q880s2a9y5j5b205a2p0e9430934h2g804t4v9o888y4r55509j6b8y365e3n"
            + "3b934p3hag9s3dal3g9i3d8k9l3j4s389l7d8b974d93as3rb10898573bal6q98891xas6h5b2g281b7w2s4v839d9n5b3k8a3c9i6f3i9j96579n6w3z7v549t6p4k7d8g3e0d9h2d8j6c5f3c9t9c4e0p38503b4mal9r4v9j2g80887s7u8s0u4d"
            + "8d4k1k0u4m7d6p0d31as2z9d9t9z2931055b2u1l5a9w0y5z6s6s974o6s3b3i3i199m973oa69r243h3n1j376c0k4k6z9c8n7349933b4v153c6z99042o8g4s9a4q3q9d5c8d4c3g3d8vai3yai3g220n983q0u3n625a2d0d9x0x87289n979x0d"
            + "3mat2u609x881iak7s6v9m76804x3k6l0s4k6m8z9a8f1p93223n0f3l0v0d0u62049y8r972o5h6h016l104k9n6t6j0v4iad987s0d5w51842e2e2d62at3l3s09a4882dav9r621j9c396i4k6q3zaq0nai97044s7s0f1b0u3g9b889xak2j9148"
            + "a06h802g9d2dak2d131j44303j2m9c8n4r6q287t2v217z4s7191at3z9b8n5c3d880e2oaq5e3mag7d2i4k9r3i0h6j534i5i7m9d4oa93j6s6u3bax9p3g15a29v1t3g930h943s3z4t1q1j6n5e3h242n9i9m309p50983d4m6q9t6q384a9n1b91"
            + "0y3q559x9y995o018j3m3c9t1f1b9jad6p0n704v0da39493a08k970f6q0s514k6h5c9p7f3i130z1b9c2769al5laiaf4t3p6m4v999c9wai8yai4r2o1p4k210z3y4g9m76aiag2t6q8r2q3p39352u3l4x3r029i262p2d3sat8f4r13291x6sae"
            + "50174n2w3i1p3qav7w5maa4m4e3g6l3q6z1y170y4w0s3q9j579tag288g8e9d2i1f2i870h7bal9d3m6t6q138jal382g9z6x8y3s6u6w4vaz983q9y4i9n4q0j0s9w045h1d7t8oa04m6j1k3g0h9r78222p3z4vai9rag384k9p7yai714vaf5u92"
            + "19at1c4v4q933i6t3h3g3g3w1o2f3ia4684r0k0ca96h6p2e4c2g318i2ia69ea03o32a3559x0v5t6q0z9q0w9n3d0k2z2u9j49015f8x9l9p985n0b7y489raiat2f3mag4d6z3g1k2d0u3g981p9x2o3m703i3j6l552p972p3g3q3i6i3y6v7i06"
            + "2j06555j1f3i7k800v4v6p706k1m9a151v9m9s3za06p103k1x1s9w9y2w9z967b3c3n7e8h2nar5k9p6s4t1v3u4v3h7wakb02qag70ai3n2t1v9n467i2y6iag5a8x501h6d915w3n9n289xau1t3i1c5m5b8z22800z9t2j4w0h8mai142p597m7s"
            + "4m4q9x989r7q9e7v0f7i3q8a0f0f802o2p38283g4e9x6e55ac3n5t4s9r9o93206t7y38al9j8h9q9o972z580w9n389x931y099j0e8w4s537ta09r9x268d9a3s1e0f1m9i984k383o38287y889aai70382db05aai1aag8p6q0u98as98758l8i"
            + "1z3h3d635r9oat726s5e8l6q1z55582h9x9x1i9k5c3g2g1l3f0x209mas0e2a25014k4taa8s1p4c8y2d9f54996uab1v5o2j966q1z0a1t0y1x3l1p9j0eaf2v7l6x70201o3j0l590j3wai2d2d9i5b43205c1k7x9y9r8dat105i4d3i1p8f9m5t"
            + "8d6h7f8a49553z5f6j0z3w4q2p8r0d718o26ag7v918v2d2h2p4k9n6h4e4k3ga9322s3r3m2e9r6nae4o8u157s580t630k8h3q076s273x8t3f059xah2p3z6n0k0j9z5j8i1q877y9j8g0d5t6h213y4g249w0z3h5o9q1l1r9s3val1t1u39712x"
            + "7q1rah7n118j027d4g4d8l41a94k2i221h4y4s3v3i4f6w3q006t660b1n3z4a2p3f6e3r8iat6v3v88220s8a3b014u6t28575h2j3r5k4s9r3h0h0f8j53509vaw9j1p0u3s6p4v1z4e6p1e6t1o3fas9r0s0faj7w1hai0dat5h804w3g2d4f3z78"
            + "ag3g7n5u2d752u3k31986n1s389v3p9y09ag2p1v4v70108824ai2q9h4x0j4k2p9x9a8n975c020a1838221a57979p3i9taf4s4o3k3p9x384v2s5p1t3l4k7s4k9w2g3z1kaa6dal9j3h9m9rai4g971h9a7qal282p939x9x1k4c9r370t4u3h7m"
            + "105h073g3c0f509tab4t9s12074d9r1q6h1q709r89986yar0e9p8p1w3z9x9l3q9x9r0s5k783m576b1l6r2j404m0z4m3i0f138n0d3q211i0a094w0e4e10af6t7d6b6h9i3t1g3m4iat0w883f4g8j684u3jb45h1s1t1k4r5z2q49048i2z6q30"
            + "3l329t3z2z22ao5x537l317d6l386s6z3g0t3d2j592d6h7f9a313l2n1w9s102z2p324k9w74aa6z4r0z9w6y3h5oai88708r4b6q3k9o5i7waf7u974k132d6t6x6q989x282w2w9r6h8p71914f59187b5m2d493z2d8a9x9w4u6z0e556w045354"
            + "519y98108j6c7y3c0p6j8j989bajad82556g3d6b7s3f590u4m5d4k1x702c9t6x997yal9x3g1x3g3iaeat386y6n1i7xa62o4k888p3h0e10430d9a9n71aha07y2h697u9c6xa66val7h6s8y0d1k429y9cag493c372o284k0d108b5d1w4v1y2u"
            + "1qa31o0j4dak9x9x11985x63157s9r0daj07272j4vala6987u93597z0p11596w5w3h6z7q0d1p6t8f3l8j989a5a054k8p98at0n4qau7k37a31a9i7c6z3j2l3g9r4r98al283i6i329r5aai6q6q9p1m2d703p3q4pata35maf3j7y1t2gak9r2p"
            + "1d8y9a5fai9n7r0z8u4i4a6e388n9i2y8j4g0k3k983q4k9l7y1h206y9k1d0g098g3i2d6tai2d7s4k8y3h0j8h496u0d9a9a3g3k4n3g193a10ai1q0jai3i1s14aj3q211h6i7c5x536q133s6p261dal4q0u4pax9dai1r5h9h5h6h383s7t2pat"
            + "2n8baiat6x3n9x4k948r3g6e287q9s019a520y3q098pat409x19965b9y8yaq8e3r3q5070126y4x97a35i044s0a9e9w27056m5u4v8b2d378h2u3l93243g3k9b9l2m4k4m3i7y8p2v7q3b3g6x4rav284a0v2p5t5u1r7yat291s226z2d3c0e7m"
            + "046q8g2s9p4h0f9k535e9v2u7saz4k1i9o1i6u533i3q7c2o0a3l8t442p1p372j3z0d4u6r470h1x57059n4n9c92109b9n8q8k9v0f4a55748p3gat9h713p0h3b4p5h3d5a3g3tal5a6q047v4q1j139w999r701x4k6x0n02299w979n986z2zaa";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private PinyinHelper() {
    }

    /**
     * Converts every character and puts the separator between characters, e.g.
     * ("雅诗兰黛 Estee", ",", WITHOUT_TONE) gives "ya,shi,lan,dai, ,E,s,t,e,e".
     */
    public static String convertToPinyinString(String str, String separator, PinyinFormat pinyinFormat) {
        // str must not be null, because its length is read right away; an empty str gives an empty
        // result and the separator is never used.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String pinyin = toPinyin(c);
            // A null from toPinyin means the character is kept as it is, so Latin letters, digits,
            // spaces and punctuation each become their own item.
            builder.append(pinyin != null ? pinyin : String.valueOf(c));
            // The separator goes only between items and never after the last one; for example "ab"
            // with "-" gives "a-b".
            if (i < str.length() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * The syllable of one Chinese character, or null when it has none here.
     */
    private static String toPinyin(char c) {
        // Characters outside 0x4E00 to 0x9FA5 return null at once, without being encoded.
        if (c < 0x4E00 || c > 0x9FA5) {
            return null;
        }
        // A failed encoding gives -1. Then -1 >> 8 is -1 and -1 & 0xFF is 0xFF, so the level-2
        // test fails, the level-1 range test fails too, and null is returned.
        int code = gb2312Code(c);
        // row is the high byte and column the low byte; for example 0xD9A3 gives row 0xD9 and
        // column 0xA3.
        int row = code >> 8;
        int column = code & 0xFF;
        // This test has to run before the level-1 range test, because every level-2 code lies
        // above LAST_CODE and would be rejected there.
        if (row >= LEVEL2_FIRST_ROW && row <= LEVEL2_LAST_ROW && column >= 0xA1 && column <= 0xFE) {
            // Entries run row by row from the first level-2 row. For example, 0xD9A3 is row 1,
            // column 2, so its entry is 1 * 94 + 2 = 96.
            int entry = (row - LEVEL2_FIRST_ROW) * ROW_SIZE + (column - 0xA1);
            // Each entry takes two characters, so entry 96 reads LEVEL2 characters 192 and 193.
            // Parsed in radix 36 they give a number from 0 to 1295, used as the SYLLABLES index;
            // it may point past CODES.length into the syllables that occur only in level 2.
            return SYLLABLES[Integer.parseInt(LEVEL2.substring(entry * 2, entry * 2 + 2), 36)];
        }
        // Any code that is neither in a level-2 cell nor inside the level-1 block stops here.
        if (code < FIRST_CODE || code > LAST_CODE) {
            return null;
        }
        // binarySearch needs CODES in ascending order; an exact hit is the first code of a
        // syllable, and that index is the answer.
        int index = Arrays.binarySearch(CODES, code);
        // not a first code: the syllable is the one whose range the code falls in
        if (index < 0) {
            // On a miss, binarySearch returns -(insertion point) - 1, where the insertion point is
            // the first larger entry; the range start is one before it, hence -index - 2. For
            // example, -5 means insertion point 4, so the syllable of CODES[3].
            index = -index - 2;
        }
        // Here index is always between 0 and CODES.length - 1, so only the level-1 part of
        // SYLLABLES is reached on this path.
        return SYLLABLES[index];
    }

    /**
     * Returns the two GB2312 bytes as one int, high byte first, or -1 when the character does not
     * encode to exactly two bytes.
     */
    private static int gb2312Code(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes(CHARSET);
            // Anything other than exactly two bytes cannot be a GB2312 hanzi code, so it is
            // reported as -1 and the character is kept unchanged.
            if (bytes.length != 2) {
                return -1;
            }
            // The masks undo Java's signed bytes: 0xB0 reads as -80, and without & 0xFF the shift
            // and OR would give a negative code. Bytes 0xB0 and 0xA1 give 0xB0A1.
            return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        } catch (UnsupportedEncodingException e) {
            // This exception is thrown only when the platform has no such charset; the -1 makes
            // the caller keep the character.
            return -1;
        }
    }
}
