package io.github.elbevex.materialcolors;

public final class R {
    public static final class array {
        public static final int dark_colors = 2131623947;

        public static final int primary_colors = 2131623953;
    }

    public static final class color {
        public static final int amber_100 = 2131689478;

        public static final int amber_200 = 2131689479;

        public static final int amber_300 = 2131689480;

        public static final int amber_400 = 2131689481;

        public static final int amber_50 = 2131689482;

        public static final int amber_500 = 2131689483;

        public static final int amber_600 = 2131689484;

        public static final int amber_700 = 2131689485;

        public static final int amber_800 = 2131689486;

        public static final int amber_900 = 2131689487;

        public static final int amber_A100 = 2131689488;

        public static final int amber_A200 = 2131689489;

        public static final int amber_A400 = 2131689490;

        public static final int amber_A700 = 2131689491;

        public static final int black = 2131689496;

        public static final int blue_100 = 2131689498;

        public static final int blue_200 = 2131689499;

        public static final int blue_300 = 2131689500;

        public static final int blue_400 = 2131689501;

        public static final int blue_50 = 2131689502;

        public static final int blue_500 = 2131689503;

        public static final int blue_600 = 2131689504;

        public static final int blue_700 = 2131689505;

        public static final int blue_800 = 2131689506;

        public static final int blue_900 = 2131689507;

        public static final int blue_A100 = 2131689508;

        public static final int blue_A200 = 2131689509;

        public static final int blue_A400 = 2131689510;

        public static final int blue_A700 = 2131689511;

        public static final int blue_grey_100 = 2131689512;

        public static final int blue_grey_200 = 2131689513;

        public static final int blue_grey_300 = 2131689514;

        public static final int blue_grey_400 = 2131689515;

        public static final int blue_grey_50 = 2131689516;

        public static final int blue_grey_500 = 2131689517;

        public static final int blue_grey_600 = 2131689518;

        public static final int blue_grey_700 = 2131689519;

        public static final int blue_grey_800 = 2131689520;

        public static final int blue_grey_900 = 2131689521;

        public static final int brown_100 = 2131689528;

        public static final int brown_200 = 2131689529;

        public static final int brown_300 = 2131689530;

        public static final int brown_400 = 2131689531;

        public static final int brown_50 = 2131689532;

        public static final int brown_500 = 2131689533;

        public static final int brown_600 = 2131689534;

        public static final int brown_700 = 2131689535;

        public static final int brown_800 = 2131689536;

        public static final int brown_900 = 2131689537;

        public static final int cyan_100 = 2131689582;

        public static final int cyan_200 = 2131689583;

        public static final int cyan_300 = 2131689584;

        public static final int cyan_400 = 2131689585;

        public static final int cyan_50 = 2131689586;

        public static final int cyan_500 = 2131689587;

        public static final int cyan_600 = 2131689588;

        public static final int cyan_700 = 2131689589;

        public static final int cyan_800 = 2131689590;

        public static final int cyan_900 = 2131689591;

        public static final int cyan_A100 = 2131689592;

        public static final int cyan_A200 = 2131689593;

        public static final int cyan_A400 = 2131689594;

        public static final int cyan_A700 = 2131689595;

        public static final int deep_orange_100 = 2131689596;

        public static final int deep_orange_200 = 2131689597;

        public static final int deep_orange_300 = 2131689598;

        public static final int deep_orange_400 = 2131689599;

        public static final int deep_orange_50 = 2131689600;

        public static final int deep_orange_500 = 2131689601;

        public static final int deep_orange_600 = 2131689602;

        public static final int deep_orange_700 = 2131689603;

        public static final int deep_orange_800 = 2131689604;

        public static final int deep_orange_900 = 2131689605;

        public static final int deep_orange_A100 = 2131689606;

        public static final int deep_orange_A200 = 2131689607;

        public static final int deep_orange_A400 = 2131689608;

        public static final int deep_orange_A700 = 2131689609;

        public static final int deep_purple_100 = 2131689610;

        public static final int deep_purple_200 = 2131689611;

        public static final int deep_purple_300 = 2131689612;

        public static final int deep_purple_400 = 2131689613;

        public static final int deep_purple_50 = 2131689614;

        public static final int deep_purple_500 = 2131689615;

        public static final int deep_purple_600 = 2131689616;

        public static final int deep_purple_700 = 2131689617;

        public static final int deep_purple_800 = 2131689618;

        public static final int deep_purple_900 = 2131689619;

        public static final int deep_purple_A100 = 2131689620;

        public static final int deep_purple_A200 = 2131689621;

        public static final int deep_purple_A400 = 2131689622;

        public static final int deep_purple_A700 = 2131689623;

        public static final int green_100 = 2131689640;

        public static final int green_200 = 2131689641;

        public static final int green_300 = 2131689642;

        public static final int green_400 = 2131689643;

        public static final int green_50 = 2131689644;

        public static final int green_500 = 2131689645;

        public static final int green_600 = 2131689646;

        public static final int green_700 = 2131689647;

        public static final int green_800 = 2131689648;

        public static final int green_900 = 2131689649;

        public static final int green_A100 = 2131689650;

        public static final int green_A200 = 2131689651;

        public static final int green_A400 = 2131689652;

        public static final int green_A700 = 2131689653;

        public static final int grey_100 = 2131689654;

        public static final int grey_200 = 2131689655;

        public static final int grey_300 = 2131689656;

        public static final int grey_400 = 2131689657;

        public static final int grey_50 = 2131689658;

        public static final int grey_500 = 2131689659;

        public static final int grey_600 = 2131689660;

        public static final int grey_700 = 2131689661;

        public static final int grey_800 = 2131689662;

        public static final int grey_900 = 2131689663;

        public static final int indigo_100 = 2131689668;

        public static final int indigo_200 = 2131689669;

        public static final int indigo_300 = 2131689670;

        public static final int indigo_400 = 2131689671;

        public static final int indigo_50 = 2131689672;

        public static final int indigo_500 = 2131689673;

        public static final int indigo_600 = 2131689674;

        public static final int indigo_700 = 2131689675;

        public static final int indigo_800 = 2131689676;

        public static final int indigo_900 = 2131689677;

        public static final int indigo_A100 = 2131689678;

        public static final int indigo_A200 = 2131689679;

        public static final int indigo_A400 = 2131689680;

        public static final int indigo_A700 = 2131689681;

        public static final int light_blue_100 = 2131689682;

        public static final int light_blue_200 = 2131689683;

        public static final int light_blue_300 = 2131689684;

        public static final int light_blue_400 = 2131689685;

        public static final int light_blue_50 = 2131689686;

        public static final int light_blue_500 = 2131689687;

        public static final int light_blue_600 = 2131689688;

        public static final int light_blue_700 = 2131689689;

        public static final int light_blue_800 = 2131689690;

        public static final int light_blue_900 = 2131689691;

        public static final int light_blue_A100 = 2131689692;

        public static final int light_blue_A200 = 2131689693;

        public static final int light_blue_A400 = 2131689694;

        public static final int light_blue_A700 = 2131689695;

        public static final int light_green_100 = 2131689696;

        public static final int light_green_200 = 2131689697;

        public static final int light_green_300 = 2131689698;

        public static final int light_green_400 = 2131689699;

        public static final int light_green_50 = 2131689700;

        public static final int light_green_500 = 2131689701;

        public static final int light_green_600 = 2131689702;

        public static final int light_green_700 = 2131689703;

        public static final int light_green_800 = 2131689704;

        public static final int light_green_900 = 2131689705;

        public static final int light_green_A100 = 2131689706;

        public static final int light_green_A200 = 2131689707;

        public static final int light_green_A400 = 2131689708;

        public static final int light_green_A700 = 2131689709;

        public static final int lime_100 = 2131689710;

        public static final int lime_200 = 2131689711;

        public static final int lime_300 = 2131689712;

        public static final int lime_400 = 2131689713;

        public static final int lime_50 = 2131689714;

        public static final int lime_500 = 2131689715;

        public static final int lime_600 = 2131689716;

        public static final int lime_700 = 2131689717;

        public static final int lime_800 = 2131689718;

        public static final int lime_900 = 2131689719;

        public static final int lime_A100 = 2131689720;

        public static final int lime_A200 = 2131689721;

        public static final int lime_A400 = 2131689722;

        public static final int lime_A700 = 2131689723;

        public static final int orange_100 = 2131689736;

        public static final int orange_200 = 2131689737;

        public static final int orange_300 = 2131689738;

        public static final int orange_400 = 2131689739;

        public static final int orange_50 = 2131689740;

        public static final int orange_500 = 2131689741;

        public static final int orange_600 = 2131689742;

        public static final int orange_700 = 2131689743;

        public static final int orange_800 = 2131689744;

        public static final int orange_900 = 2131689745;

        public static final int orange_A100 = 2131689746;

        public static final int orange_A200 = 2131689747;

        public static final int orange_A400 = 2131689748;

        public static final int orange_A700 = 2131689749;

        public static final int pink_100 = 2131689750;

        public static final int pink_200 = 2131689751;

        public static final int pink_300 = 2131689752;

        public static final int pink_400 = 2131689753;

        public static final int pink_50 = 2131689754;

        public static final int pink_500 = 2131689755;

        public static final int pink_600 = 2131689756;

        public static final int pink_700 = 2131689757;

        public static final int pink_800 = 2131689758;

        public static final int pink_900 = 2131689759;

        public static final int pink_A100 = 2131689760;

        public static final int pink_A200 = 2131689761;

        public static final int pink_A400 = 2131689762;

        public static final int pink_A700 = 2131689763;

        public static final int purple_100 = 2131689774;

        public static final int purple_200 = 2131689775;

        public static final int purple_300 = 2131689776;

        public static final int purple_400 = 2131689777;

        public static final int purple_50 = 2131689778;

        public static final int purple_500 = 2131689779;

        public static final int purple_600 = 2131689780;

        public static final int purple_700 = 2131689781;

        public static final int purple_800 = 2131689782;

        public static final int purple_900 = 2131689783;

        public static final int purple_A100 = 2131689784;

        public static final int purple_A200 = 2131689785;

        public static final int purple_A400 = 2131689786;

        public static final int purple_A700 = 2131689787;

        public static final int red_500 = 2131689788;

        public static final int red_600 = 2131689789;

        public static final int red_700 = 2131689790;

        public static final int red_800 = 2131689791;

        public static final int red_900 = 2131689792;

        public static final int red_A100 = 2131689793;

        public static final int red_A200 = 2131689794;

        public static final int red_A400 = 2131689795;

        public static final int red_A700 = 2131689796;

        public static final int teal_100 = 2131689808;

        public static final int teal_200 = 2131689809;

        public static final int teal_300 = 2131689810;

        public static final int teal_400 = 2131689811;

        public static final int teal_50 = 2131689812;

        public static final int teal_500 = 2131689813;

        public static final int teal_600 = 2131689814;

        public static final int teal_700 = 2131689815;

        public static final int teal_800 = 2131689816;

        public static final int teal_900 = 2131689817;

        public static final int teal_A100 = 2131689818;

        public static final int teal_A200 = 2131689819;

        public static final int teal_A400 = 2131689820;

        public static final int teal_A700 = 2131689821;

        public static final int white = 2131689822;

        public static final int yellow_100 = 2131689823;

        public static final int yellow_200 = 2131689824;

        public static final int yellow_300 = 2131689825;

        public static final int yellow_400 = 2131689826;

        public static final int yellow_50 = 2131689827;

        public static final int yellow_500 = 2131689828;

        public static final int yellow_600 = 2131689829;

        public static final int yellow_700 = 2131689830;

        public static final int yellow_800 = 2131689831;

        public static final int yellow_900 = 2131689832;

        public static final int yellow_A100 = 2131689833;

        public static final int yellow_A200 = 2131689834;

        public static final int yellow_A400 = 2131689835;

        public static final int yellow_A700 = 2131689836;
    }
}
