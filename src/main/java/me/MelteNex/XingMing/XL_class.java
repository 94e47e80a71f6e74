/*
 * Astronomical time and position helpers built on eph0's series. Thin wrappers give Earth and Moon
 * longitudes, and rough speed formulas give their rates of change. The *_t methods turn a
 * longitude back into a time: they start from a linear guess and apply correction steps t += (W −
 * f(t))/v, using more series terms at each step. The extremum and node finders snap the input time
 * onto a periodic grid, then refine it with three-point parabola fits or Newton steps. They write
 * their results into a caller-supplied array of at least two elements.
 */
package me.MelteNex.XingMing;

class XL_class {

    /**
     * int2 floors rather than truncates, so negative inputs round down: int2(-2.5) is -3, where a
     * plain (int) cast gives -2. The grid snapping below goes through int2.
     */
    static public int int2(double x)
    {
        return (int)Math.floor(x);
    }
    static public double sqrt(double x) {return Math.sqrt(x);}
    static public double floor(double x) {return Math.floor(x);}
    static public double fabs(double x) {return Math.abs(x);}
    static public double sin(double x) {return Math.sin(x);}
    static public double cos(double x) {return Math.cos(x);}
    static public double tan(double x) {return Math.tan(x);}
    static public double asin(double x) {return Math.asin(x);}
    static public double acos(double x) {return Math.acos(x);}
    static public double atan(double x) {return Math.atan(x);}
    static public double atan2(double y, double x) {return Math.atan2(y, x);}

    // 地球经度, n为计算项数
    double E_Lon(double t, int n)
    {
        return eph0.XL0_calc(0, 0, t, n);
    }

    // 月球经度, n为计算项数
    double M_Lon(double t, int n)
    {
        return eph0.XL1_calc(0, t, n);
    }

    // 地球速度
    double E_v(double t)
    {
        // Used as the rate v in E_Lon_t and S_aLon_t. f is computed once and reused in three sine
        // terms, and the t and t·t factors make the last two terms grow with t.
        double f = 628.307585 * t;
        return sin(1.527 + f) * 21.0 + 628.332 + sin(2.0 * f + 1.48) * 0.44 + sin(5.82 + f) * 0.129 * t
                + sin(f + 4.21) * 0.00055 * t * t;
    }

    // 月球速度
    double M_v(double t)
    {
        // Serves as the divisor in the later correction steps of M_Lon_t and MS_aLon_t. It is a
        // constant base minus a sum of sine terms, so the rate swings around 8399.71.
        return 8399.71 - sin(8328.691425 * t + 0.7848 + 0.0001523 * t * t) * 914.0 - (sin(15542.7543 * t + 2.543)
                * 179.0 + sin(7214.0629 * t + 0.1874) * 160.0 + sin(16657.3828 * t + 3.14) * 62.0
                + sin(16866.9323 * t + 4.827) * 34.0 + sin(23871.4457 * t + 4.9) * 22.0
                + sin(14914.4523 * t + 2.59) * 12.0 + sin(6585.7609 * t + 0.23) * 7.0 + sin(25195.624 * t + 0.9) * 5.0
                + sin(2.32 - 7700.3895 * t) * 5.0 + sin(8956.9934 * t + 3.88) * 5.0 + sin(t * 7771.3771 + 0.49) * 5.0);
    }

    // 月日视黄经差
    double MS_aLon(double t, int Mn, int Sn)
    {
        // Takes the Moon's longitude minus the Sun's, each with its own gxc correction. The Sun
        // side adds 3.14159265 (π to eight decimals) to E_Lon, as S_aLon does. Mn and Sn are
        // passed through as the term counts for the Moon and Earth series.
        return M_Lon(t, Mn) + eph0.gxc_moonLon(t) - (E_Lon(t, Sn) + eph0.gxc_sunLon(t) + 3.14159265);
    }

    // 太阳视黄经
    double S_aLon(double t, int n)
    {
        // Adds the same π shift as MS_aLon, plus nutationLon2, which MS_aLon does not include.
        return E_Lon(t, n) + eph0.nutationLon2(t) + eph0.gxc_sunLon(t) + 3.14159265;
    }

    // 已知地球经度求时间
    double E_Lon_t(double W)
    {
        // Starts from the linear guess t = (W − 1.75347)/v. It then applies two steps t += (W −
        // E_Lon(t))/v, the first with 10 terms and the second with -1 as the term count. v is
        // refreshed from E_v before each step.
        double t, v = 628.3319653318;
        t = (W - 1.75347) / v;
        v = E_v(t);
        t += (W - E_Lon(t, 10)) / v;
        v = E_v(t);
        t += (W - E_Lon(t, -1)) / v;
        return t;
    }

    // 已知月球经度求时间
    double M_Lon_t(double W)
    {
        // Same scheme as E_Lon_t, but the first correction (3 terms) still divides by the constant
        // v. v is refreshed from M_v only once, and the 20-term and -1 steps both use that value.
        double t, v = 8399.70911033384;
        t = (W - 3.81034) / v;
        t += (W - M_Lon(t, 3)) / v;
        v = M_v(t);
        t += (W - M_Lon(t, 20)) / v;
        t += (W - M_Lon(t, -1)) / v;
        return t;
    }

    // 已知月日视黄经差求时间
    double MS_aLon_t(double W)
    {
        // Inverts MS_aLon. The linear model here is W = v·t − 1.08472, hence the added 1.08472.
        // After the first step, v becomes M_v − E_v, the rate of the Moon–Sun difference.
        double t, v = 7771.37714500204;
        t = (1.08472 + W) / v;
        t += (W - MS_aLon(t, 3, 3)) / v;
        v = M_v(t) - E_v(t);
        t += (W - MS_aLon(t, 20, 10)) / v;
        t += (W - MS_aLon(t, -1, 60)) / v;
        return t;
    }

    // 已知太阳视黄经求时间
    double S_aLon_t(double W)
    {
        // Like E_Lon_t but targets S_aLon. The extra 3.14159265 in the first guess cancels the π
        // that S_aLon adds to E_Lon.
        double t, v = 628.3319653318;
        t = (W - 1.75347 - 3.14159265) / v;
        v = E_v(t);
        t += (W - S_aLon(t, 10)) / v;
        v = E_v(t);
        t += (W - S_aLon(t, -1)) / v;
        return t;
    }

    // 已知月日视黄经差求时间(快速计算)
    double MS_aLon_t2(double W)
    {
        // Quicker variant of MS_aLon_t. It first subtracts a closed-form cosine correction from
        // the linear guess. It then takes one step using M_Lon with 20 terms and an inline cosine
        // series for the Sun side instead of E_Lon. The divisor is an inline rate: 7771.38 minus
        // the three largest sine terms of M_v.
        double t, v = 7771.37714500204;
        t = (W + 1.08472) / v;
        double L, t2 = t * t;
        t -= (-3.309e-05 * t2 + cos(8328.6914246 * t + 0.784758 + 0.000152292 * t2) * 0.10976
                + cos(7214.0628654 * t + 0.1874 - t2 * 0.00021848) * 0.02224
                - cos(t * 628.307585 + 4.669257) * 0.03342) / v;
        L = M_Lon(t, 20);
        double f = 628.307585 * t;
        return t + (W - (L - (628.3319653318 * t + 4.8950632 + 5.297e-06 * t * t + cos(4.669257 + f) * 0.0334166
                + cos(f + 2.67823) * 0.0002061 * t + cos(1256.61517 * t + 4.6261) * 0.000349 - 9.93868045138889e-05)))
                / (7771.38 - sin(8328.691425 * t + 0.7848 + 0.0001523 * t * t) * 914.0
                - sin(15542.7543 * t + 2.543) * 179.0 - sin(7214.0629 * t + 0.1874) * 160.0);
    }

    // 已知太阳视黄经求时间(快速计算)
    double S_aLon_t2(double W)
    {
        // Applies one inline cosine correction, then one step with 8 Earth terms. That step also
        // adds the small offset (17.2·sin(...) + 20.5)/206264.80648278826.
        double t, v = 628.3319653318;
        t = (W - 1.75347 - 3.14159265) / v;
        double f = 628.307585 * t;
        t -= (5.297e-06 * t * t + cos(4.669257 + f) * 0.0334166 + cos(f + 2.67823) * 0.0002061 * t) / v;
        t += (W - E_Lon(t, 8) - 3.14159265 + (sin(2.1824 - 33.75705 * t) * 17.2 + 20.5) / 206264.80648278826) / v;
        return t;
    }

    // 月亮被照亮部分的比例
    double moonIll(double t)
    {
        // Returns (cos φ + 1)/2, so the result lies in [0, 1]: φ = π gives 0 and φ = 0 gives 1.
        // The polynomials in t are in degrees and are multiplied by rad (π/180) into radians. The
        // same conversion is applied to corr and the sine adjustments before they are added to π −
        // D.
        double t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        double rad = 0.017453292500000002;
        double D = (445267.1115168 * t + 297.8502042 - 0.00163 * t2 + t3 / 545868.0 - t4 / 1.13065E08) * rad;
        double Mp = (477198.8676313 * t + 134.9634114 + t2 * 0.008997 + t3 / 69699.0 - t4 / 1.4712E07) * rad;
        double corr = sin(Mp) * -6.289
                + sin((35999.0502909 * t + 357.5291092 - 0.0001536 * t2 + t3 / 2.449E07) * rad) * 2.1;
        double D2 = D * 2.0;
        return (cos(3.14159265 - D + (corr - sin(D2 - Mp) * 1.274 - sin(D2) * 0.658 - sin(Mp * 2.0) * 0.214
                - sin(D) * 0.11) * rad) + 1.0) / 2.0;
    }

    // 月亮视半径, r为地月距离, h为高度角
    double moonRad(double r, double h)
    {
        // Divides a fixed constant by r and scales it by (1 + sin(h)·6378.1366/r). The result
        // grows as r shrinks, and h = 0 leaves the factor at 1. For example, h = π/2 and r =
        // 637813.66 give a factor of 1.01.
        return 3.585082319609789E08 / r * (sin(h) * 6378.1366 / r + 1.0);
    }

    // 月地距离极值的时刻与距离, re[0]为时间, re[1]为距离
    void moonMinR(double t, int min, double[] re)
    {
        // min picks one of two grid offsets b, and t is snapped to the nearest point b + k·a. For
        // example, with a = 1, b = 0 and t = 2.6, int2(3.1) = 3 gives t = 3.
        double a = 0.0007544024607802875;
        double b;
        if (min != 0) {
            b = -0.00028282546201232033;
        } else {
            b = 9.437645448323066e-05;
        }
        t = b + int2((t - b) / a + 0.5) * a;
        double r1, r2, r3, dt;
        dt = 5.4757015742642024e-05;
        // Each pass samples XL1_calc index 2 at t − dt, t and t + dt, then moves t to the vertex
        // of the parabola through those points. The vertex lies at offset x·dt/2, where x = (r1 −
        // r3)/(r1 + r3 − 2·r2). dt shrinks and the term count changes (10, 20, then -1) from pass
        // to pass. Equal r1 and r3 give x = 0.
        r1 = eph0.XL1_calc(2, t - dt, 10);
        r2 = eph0.XL1_calc(2, t, 10);
        r3 = eph0.XL1_calc(2, t + dt, 10);
        t += (r1 - r3) / (r1 + r3 - r2 * 2.0) * dt / 2.0;
        dt = 1.3689253935660506e-05;
        r1 = eph0.XL1_calc(2, t - dt, 20);
        r2 = eph0.XL1_calc(2, t, 20);
        r3 = eph0.XL1_calc(2, t + dt, 20);
        t += (r1 - r3) / (r1 + r3 - r2 * 2.0) * dt / 2.0;
        dt = 3.802570537683474e-07;
        r1 = eph0.XL1_calc(2, t - dt, -1);
        r2 = eph0.XL1_calc(2, t, -1);
        r3 = eph0.XL1_calc(2, t + dt, -1);
        // For r1 = 3, r2 = 1, r3 = 1, x = 1. The time becomes t + dt/2 and the value 1 + 1·(−2)/8
        // = 0.75, the minimum of the parabola through those three points.
        double x = (r1 - r3) / (r1 + r3 - r2 * 2.0);
        re[0] = t + dt * x / 2.0;
        re[1] = r2 + x * (r3 - r1) / 8.0;
    }

    // 月亮交点的时刻与经度, re[0]为时间, re[1]为经度
    void moonNode(double t, int asc, double[] re)
    {
        // asc picks the grid offset, which is snapped as in moonMinR. Newton steps then drive
        // XL1_calc index 1 toward zero, using a forward-difference slope v. The final -1 step
        // reuses the slope from the 40-term pass instead of computing a new one.
        double a = 0.0007450300019164955;
        double b;
        if (asc != 0) {
            b = 0.0005475701574264203;
        } else {
            b = 0.0009308692676249145;
        }
        t = b + int2((t - b) / a + 0.5) * a;
        double w, v, dt = 1.3689253935660506e-05;
        w = eph0.XL1_calc(1, t, 10);
        v = (eph0.XL1_calc(1, t + dt, 10) - w) / dt;
        t -= w / v;
        dt = 1.3689253935660508e-06;
        w = eph0.XL1_calc(1, t, 40);
        v = (eph0.XL1_calc(1, t + dt, 40) - w) / dt;
        t -= w / v;
        w = eph0.XL1_calc(1, t, -1);
        t -= w / v;
        re[0] = t;
        // re[1] is XL1_calc index 0 at the found time with -1 terms, the same call that M_Lon
        // makes.
        re[1] = eph0.XL1_calc(0, t, -1);
    }

    // 日地距离极值的时刻与距离, re[0]为时间, re[1]为距离
    void earthMinR(double t, int min, double[] re)
    {
        // Uses the same snapping and three-pass parabola fit as moonMinR, applied to XL0_calc(0,
        // 2, ...). The term counts are 10, 80 and then -1, and the grid step a and first dt are
        // larger.
        double a = 0.010000263815468856;
        double b;
        if (min != 0) {
            b = 4.654346338124572e-05;
        } else {
            b = 0.005051334702258727;
        }
        t = b + int2((t - b) / a + 0.5) * a;
        double r1, r2, r3, dt;
        dt = 0.0002737850787132101;
        r1 = eph0.XL0_calc(0, 2, t - dt, 10);
        r2 = eph0.XL0_calc(0, 2, t, 10);
        r3 = eph0.XL0_calc(0, 2, t + dt, 10);
        t += (r1 - r3) / (r1 + r3 - r2 * 2.0) * dt / 2.0;
        dt = 5.475701574264203e-06;
        r1 = eph0.XL0_calc(0, 2, t - dt, 80);
        r2 = eph0.XL0_calc(0, 2, t, 80);
        r3 = eph0.XL0_calc(0, 2, t + dt, 80);
        t += (r1 - r3) / (r1 + r3 - r2 * 2.0) * dt / 2.0;
        dt = 2.737850787132101e-07;
        r1 = eph0.XL0_calc(0, 2, t - dt, -1);
        r2 = eph0.XL0_calc(0, 2, t, -1);
        r3 = eph0.XL0_calc(0, 2, t + dt, -1);
        double x = (r1 - r3) / (r1 + r3 - r2 * 2.0);
        re[0] = t + dt * x / 2.0;
        re[1] = r2 + x * (r3 - r1) / 8.0;
    }
}
