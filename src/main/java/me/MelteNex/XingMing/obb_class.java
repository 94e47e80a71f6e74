/*
 * Holds lookup and astronomy helpers. getNH scans the first Jnb_len entries of m_adapter, each a
 * "*"-separated record with start, count, base year and four text fields. For every record whose
 * range contains the given number, it adds a formatted entry to the result. The accurate methods
 * pass the XL result through eph0.dt_T, and the 2 variants first round a day value down to a whole
 * step and turn it into an angle.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.widget.ArrayAdapter;

class obb_class
{
    private static ArrayAdapter m_adapter;
    private final static int Jnb_len = 529;
    public XL_class XL = new XL_class();

    public String getNH(int P_nh)
    {
        String v_res = "", x_str;
        int x_NHIdx, x_ipos;

        int iYear, iStart, iCount;
        String sNGan, sNZhi, sZhengQi, sJieQi;
        for (x_NHIdx = 0; x_NHIdx < Jnb_len; x_NHIdx++)
        {
            // 每条记录由"*"分隔: 起始数*数量*起始年*四个文本字段
            x_str = (String) m_adapter.getItem(x_NHIdx);

            // Each entry needs a "*" after all seven fields, including the last; otherwise
            // substring throws, and a non-numeric field makes parseInt throw.
            x_ipos = x_str.indexOf("*");
            iStart = Integer.parseInt(x_str.substring(0, x_ipos));
            x_str = x_str.substring(x_ipos + 1, x_str.length());
            x_ipos = x_str.indexOf("*");

            iCount = Integer.parseInt(x_str.substring(0, x_ipos));
            x_str = x_str.substring(x_ipos + 1, x_str.length());
            x_ipos = x_str.indexOf("*");

            iYear = Integer.parseInt(x_str.substring(0, x_ipos));
            x_str = x_str.substring(x_ipos + 1, x_str.length());
            x_ipos = x_str.indexOf("*");

            sNGan = x_str.substring(0, x_ipos);
            if (sNGan.compareTo(" ") == 0) sNGan = "";
            x_str = x_str.substring(x_ipos + 1, x_str.length());
            x_ipos = x_str.indexOf("*");

            sNZhi = x_str.substring(0, x_ipos);
            if (sNZhi.compareTo(" ") == 0) sNZhi = "";
            x_str = x_str.substring(x_ipos + 1, x_str.length());
            x_ipos = x_str.indexOf("*");

            sZhengQi = x_str.substring(0, x_ipos);
            if (sZhengQi.compareTo(" ") == 0) sZhengQi = "";
            x_str = x_str.substring(x_ipos + 1, x_str.length());

            sJieQi = x_str.substring(0, x_str.indexOf("*"));
            if (sJieQi.compareTo(" ") == 0) sJieQi = "";

            // A match needs iStart <= P_nh < iStart+iCount; for example start 10, count 5, year 2
            // and P_nh 12 gives 12-10+1+2 = 5, written as sJieQi followed by 5年.
            if (P_nh >= iStart && P_nh < (iCount + iStart))
            {
                x_str = String.format("%s%d年", sJieQi, P_nh - iStart + 1 + iYear);
                if (v_res.length() > 0)
                    v_res = v_res + String.format("*[%s] %s %s ", sNGan, sNZhi, sZhengQi);
                else
                    v_res = v_res + String.format("[%s] %s %s ", sNGan, sNZhi, sZhengQi);
                v_res = v_res + x_str;
            }
        }
        // The result always ends with "*", and entries after the first start with "*".
        v_res = v_res + "*";

        return v_res;
    }

    public obb_class(Activity P_activity)
    {
    }

    public double qi_accurate(double jd)
    {
        // Multiplies the XL result by 36525, subtracts eph0.dt_T of that value and adds a third of
        // a day.
        jd = XL.S_aLon_t(jd) * 36525.0;
        return jd - eph0.dt_T(jd) + 0.3333333333333333;
    }

    public double so_accurate(double jd)
    {
        jd = XL.MS_aLon_t(jd) * 36525.0;
        return jd - eph0.dt_T(jd) + 0.3333333333333333;
    }

    public double qi_accurate2(double jd)
    {
        // Example: jd 0 gives 293/365.2422*24 = 19.25, floored to 19, times pi/12 = 4.974.
        return qi_accurate(Math.floor((jd + 293.0) / 365.2422 * 24.0) * 3.14159265 / 12.0);
    }

    public double so_accurate2(double jd)
    {
        // Example: jd 30 gives 38/29.5306 = 1.29, floored to 1, times 2pi = 6.283; jd 0 gives 0.
        return so_accurate(Math.floor((jd + 8.0) / 29.5306) * 3.14159265 * 2.0);
    }


}
