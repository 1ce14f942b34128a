/*
 * Maps legacy integer box ids to the string keys used for boxes in Firebase. Known ids run from
 * 44440 to 44461, each with its own key. Id 44453 and any id outside that range resolve to
 * Config.DEFAULT_BOX, so callers always receive a non-null key as long as that constant is set.
 */
package com.Solrovik.crossfitfeeds.utils;

import com.Solrovik.crossfitfeeds.Config;

public class UtilsBoxIdConverter {

    /**
     * A pure lookup with no side effects. A negative, zero or unknown id falls through to the
     * default box rather than failing, so callers cannot tell an unknown id from the default box
     * by the return value alone.
     */
    public static String getFirebaseBoxIdForOldBoxId(int oldBoxId) {
        switch (oldBoxId) {
            case 44440:
                return "-JrSigTZw4oxDWhcFLvB";
            case 44441:
                return "-JrSigTUs3cHfibXP1js";
            case 44442:
                return "-JrSigT_8ZthF9VFLNnk";
            case 44443:
                return "-JrSigT_8ZthF9VFLNnl";
            case 44444:
                return "-JrSigTaG_pQsuV8JeQl";
            case 44445:
                return "-JrSigTaG_pQsuV8JeQm";
            case 44446:
                return "-JrSigTbLHcxsFEe3pHf";
            case 44447:
                return "-JrSigTcUTgn7seJ9Dn4";
            case 44448:
                return "-JrSigTcUTgn7seJ9Dn5";
            case 44449:
                return "-JrSigTdqUanfnEGlobt";
            case 44450:
                return "-JrSigTecq-RNGU3124b";
            case 44451:
                return "-JrSigTg1kloIObOiSA-";
            case 44452:
                return "-JrSigTik1dxmRWZ8zdO";
            case 44453:
                return Config.DEFAULT_BOX;
            case 44454:
                return "-JrSigTkvA-xuEqh6BeG";
            case 44455:
                return "-JrSigTlZ3bx_G1QLTXd";
            case 44456:
                return "-JrSigTmQpE2plxumYg5";
            case 44457:
                return "-JrSigTnACMusN2Xydgq";
            case 44458:
                return "-JrSigToMJB-5EHflo96";
            case 44459:
                return "-JrSigTprOeq1EhNuWI9";
            case 44460:
                return "-JrSigTqsjneX45KPqMv";
            case 44461:
                return "-JrSigTrmZ2brljioLMZ";
            default:
                return Config.DEFAULT_BOX;
        }
    }

}
