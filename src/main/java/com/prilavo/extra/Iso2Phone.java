package com.prilavo.extra;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialling prefix of the device's country, e.g. "+44". The country comes from the SIM, then the
 * network, then the default Locale. Returns null when the country is unknown.
 */
public class Iso2Phone {
    /** ISO 3166 alpha-2 code followed by its calling code, for every country. */
    private static final String CODES = "AC247AD376AE971AF93AG1AI1AL355AM374AO244AR54AS1AT43AU61AW297AX358AZ994BA387BB1BD880BE32BF2"
            + "26BG359BH973BI257BJ229BL590BM1BN673BO591BQ599BR55BS1BT975BW267BY375BZ501CA1CC61CD243CF236C"
            + "G242CH41CI225CK682CL56CM237CN86CO57CR506CU53CV238CW599CX61CY357CZ420DE49DJ253DK45DM1DO1DZ2"
            + "13EC593EE372EG20EH212ER291ES34ET251FI358FJ679FK500FM691FO298FR33GA241GB44GD1GE995GF594GG44"
            + "GH233GI350GL299GM220GN224GP590GQ240GR30GT502GU1GW245GY592HK852HN504HR385HT509HU36ID62IE353"
            + "IL972IM44IN91IO246IQ964IR98IS354IT39JE44JM1JO962JP81KE254KG996KH855KI686KM269KN1KP850KR82K"
            + "W965KY1KZ7LA856LB961LC1LI423LK94LR231LS266LT370LU352LV371LY218MA212MC377MD373ME382MF590MG2"
            + "61MH692MK389ML223MM95MN976MO853MP1MQ596MR222MS1MT356MU230MV960MW265MX52MY60MZ258NA264NC687"
            + "NE227NF672NG234NI505NL31NO47NP977NR674NU683NZ64OM968PA507PE51PF689PG675PH63PK92PL48PM508PR"
            + "1PS970PT351PW680PY595QA974RE262RO40RS381RU7RW250SA966SB677SC248SD249SE46SG65SH290SI386SJ47"
            + "SK421SL232SM378SN221SO252SR597SS211ST239SV503SX1SY963SZ268TA290TC1TD235TG228TH66TJ992TK690"
            + "TL670TM993TN216TO676TR90TT1TV688TW886TZ255UA380UG256US1UY598UZ998VA39VC1VE58VG1VI1VN84VU67"
            + "8WF681WS685XK383YE967YT262ZA27ZM260ZW263";

    public static String getPhone(Context context) {
        String iso = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (iso == null || iso.length() != 2)
                iso = tm.getNetworkCountryIso();
        }
        if (iso == null || iso.length() != 2)
            iso = Locale.getDefault().getCountry();
        if (iso == null || iso.length() != 2)
            return null;
        Matcher m = Pattern.compile(iso.toUpperCase(Locale.ENGLISH) + "(\\d+)").matcher(CODES);
        return m.find() ? "+" + m.group(1) : null;
    }
}
