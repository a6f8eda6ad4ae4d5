/*
 * Holds the ad slot ids as string constants. As interface fields they are implicitly public,
 * static and final. The numbers in the names follow declaration order, not the order of the
 * values.
 */
package ad.click;

public interface AdSlotIds {

    /**
     * Ids are compared as text, so use equals or TextUtils.equals. They range from five to seven
     * digits and are kept exactly as written.
     */
    String AdSlotId01 = "113203";
    String AdSlotId02 = "113204";
    String AdSlotId03 = "113205";
    String AdSlotId04 = "113206";
    String AdSlotId05 = "115201";
    String AdSlotId06 = "111201";
    String AdSlotId07 = "111202";
    String AdSlotId08 = "111102";
    String AdSlotId09 = "800120";
    String AdSlotId10 = "800012";
    String AdSlotId11 = "800035";
    String AdSlotId12 = "800045";
    String AdSlotId13 = "800037";
    String AdSlotId14 = "800039";
    String AdSlotId15 = "411092";
    String AdSlotId16 = "800105";
    String AdSlotId17 = "1112213";
    String AdSlotId18 = "1112220";
    String AdSlotId19 = "1112216";
    String AdSlotId20 = "1112218";
    String AdSlotId21 = "1113262";
    String AdSlotId22 = "1113263";
    String AdSlotId23 = "2081201";
    String AdSlotId24 = "2081202";
    String AdSlotId25 = "2081203";
    String AdSlotId26 = "2081204";
    /**
     * Same value as the posid literal that AdClickHandler checks before handling a splash H5 link
     * again.
     */
    String AdSlotId27 = "800001";
    String AdSlotId28 = "2081205";
    String AdSlotId29 = "1012270";
    String AdSlotId30 = "2081206";
    String AdSlotId31 = "803001";

    String AdSlotId32 = "219101";
    String AdSlotId33 = "804007";
    String AdSlotId34 = "219102";
    String AdSlotId35 = "804009";
    String AdSlotId36 = "219103";
    String AdSlotId37 = "804011";
    String AdSlotId38 = "230012";
    String AdSlotId39 = "804013";
    String AdSlotId40 = "212001";
    String AdSlotId41 = "804015";
    /**
     * The only five-digit id in the set.
     */
    String AdSlotId42 = "23465";

    String AdSlotId43 = "804017";

    String AdSlotId44 = "234341";

    String AdSlotId45 = "109501";
    String AdSlotId46 = "1112272";

    String AdSlotId47 = "103301";
    String AdSlotId48 = "1114298";

    String AdSlotId49 = "109301";
    String AdSlotId50 = "1114300";

    String AdSlotId51 = "110301";
    String AdSlotId52 = "800103";
    String AdSlotId53 = "110501";
    String AdSlotId54 = "800101";

    /**
     * From here the ids mostly alternate between a six-digit value starting with 800 and a
     * seven-digit value.
     */
    String AdSlotId55 = "800008";
    String AdSlotId56 = "1052274";
    String AdSlotId57 = "800009";
    String AdSlotId58 = "1052276";
    String AdSlotId59 = "800010";
    String AdSlotId60 = "1052278";
    String AdSlotId61 = "800044";
    String AdSlotId62 = "1052280";
    String AdSlotId63 = "800031";
    String AdSlotId64 = "1052281";
    String AdSlotId65 = "800011";
    String AdSlotId66 = "1053282";
    String AdSlotId67 = "800047";
    String AdSlotId68 = "800107";
    String AdSlotId69 = "800049";
    String AdSlotId70 = "800050";
    String AdSlotId71 = "113201";
    String AdSlotId72 = "113202";

}
