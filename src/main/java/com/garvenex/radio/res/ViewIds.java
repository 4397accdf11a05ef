package com.garvenex.radio.res;

/**
 * Every field is a compile-time constant inlined into callers, so a changed value reaches them
 * only after they are recompiled. No two fields in this class share a value.
 */
public final class ViewIds {
    /**
     * Upper ids run from A to Z and each has one Alt. Lower ids run from A to Z and each has an
     * Alt and an Alt2.
     */
    public static final int upperResIdA = 0x7f09006b;
    public static final int upperResIdAAlt = 0x7f0900ab;
    public static final int upperResIdB = 0x7f09006c;
    public static final int upperResIdBAlt = 0x7f0900ac;
    public static final int upperResIdC = 0x7f09006d;
    public static final int upperResIdCAlt = 0x7f0900b0;
    public static final int upperResIdD = 0x7f09006e;
    public static final int upperResIdDAlt = 0x7f0900b1;
    public static final int upperResIdE = 0x7f09006f;
    public static final int upperResIdEAlt = 0x7f0900b2;
    public static final int upperResIdF = 0x7f090070;
    public static final int upperResIdFAlt = 0x7f0900b6;
    public static final int upperResIdG = 0x7f090071;
    public static final int upperResIdGAlt = 0x7f0900b7;
    public static final int upperResIdH = 0x7f090072;
    public static final int upperResIdHAlt = 0x7f0900b8;
    public static final int upperResIdI = 0x7f090073;
    public static final int upperResIdIAlt = 0x7f0900ba;
    public static final int upperResIdJ = 0x7f090075;
    public static final int upperResIdJAlt = 0x7f0900bc;
    public static final int upperResIdK = 0x7f090076;
    public static final int upperResIdKAlt = 0x7f0900bd;
    public static final int upperResIdL = 0x7f090077;
    public static final int upperResIdLAlt = 0x7f0900be;
    public static final int upperResIdM = 0x7f090079;
    public static final int upperResIdMAlt = 0x7f0900bf;
    public static final int upperResIdN = 0x7f09007a;
    public static final int upperResIdNAlt = 0x7f0900c0;
    public static final int upperResIdO = 0x7f09007b;
    public static final int upperResIdOAlt = 0x7f0900c1;
    public static final int upperResIdP = 0x7f09007c;
    public static final int upperResIdPAlt = 0x7f0900c2;
    public static final int upperResIdQ = 0x7f09007d;
    public static final int upperResIdQAlt = 0x7f0900c3;
    public static final int upperResIdR = 0x7f09007e;
    public static final int upperResIdRAlt = 0x7f0900c4;
    public static final int upperResIdS = 0x7f09007f;
    public static final int upperResIdSAlt = 0x7f0900c5;
    public static final int upperResIdT = 0x7f090080;
    /**
     * The Alt values are not evenly spaced either: S Alt is 0x7f0900c5, but T Alt jumps to
     * 0x7f09015b.
     */
    public static final int upperResIdTAlt = 0x7f09015b;
    public static final int upperResIdU = 0x7f090081;
    public static final int upperResIdUAlt = 0x7f0901d5;
    public static final int upperResIdV = 0x7f090082;
    public static final int upperResIdVAlt = 0x7f090218;
    public static final int upperResIdW = 0x7f090083;
    public static final int upperResIdWAlt = 0x7f090219;
    public static final int upperResIdX = 0x7f090084;
    public static final int upperResIdXAlt = 0x7f09021a;
    public static final int upperResIdY = 0x7f090085;
    public static final int upperResIdYAlt = 0x7f09021c;
    public static final int upperResIdZ = 0x7f090086;
    public static final int upperResIdZAlt = 0x7f09021d;
    /**
     * The lower base ids sit directly below the upper ones. Lower Z is 0x7f09006a and upper A is
     * 0x7f09006b.
     */
    public static final int lowerResIdA = 0x7f09004d;
    public static final int lowerResIdAAlt = 0x7f090087;
    public static final int lowerResIdAAlt2 = 0x7f09021e;
    public static final int lowerResIdB = 0x7f09004e;
    public static final int lowerResIdBAlt = 0x7f090088;
    public static final int lowerResIdBAlt2 = 0x7f09021f;
    public static final int lowerResIdC = 0x7f09004f;
    public static final int lowerResIdCAlt = 0x7f090089;
    public static final int lowerResIdCAlt2 = 0x7f090220;
    public static final int lowerResIdD = 0x7f090050;
    public static final int lowerResIdDAlt = 0x7f09008a;
    public static final int lowerResIdDAlt2 = 0x7f090227;
    public static final int lowerResIdE = 0x7f090051;
    public static final int lowerResIdEAlt = 0x7f09008c;
    public static final int lowerResIdEAlt2 = 0x7f09024a;
    public static final int lowerResIdF = 0x7f090052;
    public static final int lowerResIdFAlt = 0x7f09008d;
    public static final int lowerResIdFAlt2 = 0x7f09025d;
    public static final int lowerResIdG = 0x7f090053;
    public static final int lowerResIdGAlt = 0x7f090090;
    public static final int lowerResIdGAlt2 = 0x7f090266;
    public static final int lowerResIdH = 0x7f090055;
    public static final int lowerResIdHAlt = 0x7f090092;
    public static final int lowerResIdHAlt2 = 0x7f090267;
    public static final int lowerResIdI = 0x7f090056;
    public static final int lowerResIdIAlt = 0x7f090093;
    public static final int lowerResIdIAlt2 = 0x7f090268;
    public static final int lowerResIdJ = 0x7f090057;
    public static final int lowerResIdJAlt = 0x7f090094;
    public static final int lowerResIdJAlt2 = 0x7f090269;
    public static final int lowerResIdK = 0x7f090058;
    public static final int lowerResIdKAlt = 0x7f090095;
    public static final int lowerResIdKAlt2 = 0x7f09026a;
    public static final int lowerResIdL = 0x7f090059;
    public static final int lowerResIdLAlt = 0x7f090096;
    public static final int lowerResIdLAlt2 = 0x7f09026b;
    public static final int lowerResIdM = 0x7f09005a;
    public static final int lowerResIdMAlt = 0x7f090097;
    public static final int lowerResIdMAlt2 = 0x7f09026c;
    public static final int lowerResIdN = 0x7f09005b;
    public static final int lowerResIdNAlt = 0x7f09009a;
    public static final int lowerResIdNAlt2 = 0x7f09026d;
    public static final int lowerResIdO = 0x7f09005c;
    public static final int lowerResIdOAlt = 0x7f09009b;
    public static final int lowerResIdOAlt2 = 0x7f09026e;
    public static final int lowerResIdP = 0x7f09005d;
    public static final int lowerResIdPAlt = 0x7f09009c;
    public static final int lowerResIdPAlt2 = 0x7f090272;
    public static final int lowerResIdQ = 0x7f09005e;
    public static final int lowerResIdQAlt = 0x7f09009d;
    public static final int lowerResIdQAlt2 = 0x7f090275;
    public static final int lowerResIdR = 0x7f09005f;
    public static final int lowerResIdRAlt = 0x7f09009e;
    public static final int lowerResIdRAlt2 = 0x7f090276;
    public static final int lowerResIdS = 0x7f090060;
    public static final int lowerResIdSAlt = 0x7f09009f;
    public static final int lowerResIdSAlt2 = 0x7f090277;
    public static final int lowerResIdT = 0x7f090062;
    public static final int lowerResIdTAlt = 0x7f0900a0;
    public static final int lowerResIdTAlt2 = 0x7f090278;
    public static final int lowerResIdU = 0x7f090063;
    public static final int lowerResIdUAlt = 0x7f0900a1;
    public static final int lowerResIdUAlt2 = 0x7f090279;
    public static final int lowerResIdV = 0x7f090064;
    public static final int lowerResIdVAlt = 0x7f0900a3;
    public static final int lowerResIdVAlt2 = 0x7f09027a;
    public static final int lowerResIdW = 0x7f090065;
    public static final int lowerResIdWAlt = 0x7f0900a4;
    public static final int lowerResIdWAlt2 = 0x7f09027b;
    /**
     * The values here also have gaps: W is 0x7f090065 and X is 0x7f090068, so letter order does
     * not give a fixed step.
     */
    public static final int lowerResIdX = 0x7f090068;
    public static final int lowerResIdXAlt = 0x7f0900a6;
    public static final int lowerResIdXAlt2 = 0x7f09027c;
    public static final int lowerResIdY = 0x7f090069;
    public static final int lowerResIdYAlt = 0x7f0900a7;
    public static final int lowerResIdYAlt2 = 0x7f090280;
    public static final int lowerResIdZ = 0x7f09006a;
    public static final int lowerResIdZAlt = 0x7f0900a8;
    public static final int lowerResIdZAlt2 = 0x7f090281;
}
