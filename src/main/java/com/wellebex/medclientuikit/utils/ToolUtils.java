package com.wellebex.medclientuikit.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ToolUtils {
    /** The value rounded half up to the given number of decimals, as text ("12.50"). */
    public static String keepDecimal(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
