// Stand-in for the ephemeris module eph0 that XL_class and obb_class call (outside code). It hands
// on to served packages: cn.6tail:lunar's ShouXingUtil for the Sun/Earth and Moon longitude series,
// aberration, nutation and delta T; org.javastro:jsofa for the planets Mercury..Neptune, the
// Earth, the Moon's latitude and distance and the ecliptic of date. Pluto, which neither serves,
// comes from its mean orbital elements. Times t are Julian centuries (TT) from J2000, angles
// radians, dt_T days.
package me.MelteNex.XingMing;

import com.nlf.calendar.util.ShouXingUtil;

import org.jastronomy.jsofa.JSOFA;

class eph0 {
	static final double J2000 = 2451545.0;

	// xt 0 = Earth; zn 0 longitude, 1 latitude, 2 distance (au); n terms (-1 all)
	static double XL0_calc(int xt, int zn, double t, int n) {
		if (zn == 0) return ShouXingUtil.eLon(t, n);
		double[][] pvh = new double[2][3], pvb = new double[2][3];
		JSOFA.jauEpv00(J2000, t * 36525.0, pvh, pvb);
		return Ecliptic(pvh[0], t)[zn];
	}

	// Moon: zn 0 longitude, 1 latitude, 2 distance (km)
	static double XL1_calc(int zn, double t, int n) {
		if (zn == 0) return ShouXingUtil.mLon(t, n);
		double[] r = Ecliptic(JSOFA.jauMoon98(J2000, t * 36525.0)[0], t);
		return zn == 1 ? r[1] : r[2] * 149597870.7;
	}

	static double gxc_sunLon(double t) {
		return ShouXingUtil.gxcSunLon(t);
	}

	// the Moon's aberration, about -0.70"
	static double gxc_moonLon(double t) {
		return -3.4e-6;
	}

	static double nutationLon2(double t) {
		return ShouXingUtil.nutationLon2(t);
	}

	static double dt_T(double t) {
		return ShouXingUtil.dtT(t);
	}

	// Geocentric ecliptic longitude, latitude (radians, ecliptic and equinox of date) and distance
	// (au) of a planet: 1 Mercury .. 8 Neptune (Earth excluded), 9 Pluto. t as above.
	static double[] Planet(int np, double t) {
		double[][] pvh = new double[2][3], pvb = new double[2][3];
		JSOFA.jauEpv00(J2000, t * 36525.0, pvh, pvb);
		double[] p = new double[3];
		double lt = 0;
		for (int k = 0; k < 2; k++) { // light time, one pass
			double[] h = np == 9 ? Pluto(t - lt / 36525.0) : Plan94(np, t - lt / 36525.0);
			for (int i = 0; i < 3; i++) p[i] = h[i] - pvh[0][i];
			lt = Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]) * 0.0057755183;
		}
		return Ecliptic(p, t);
	}

	private static double[] Plan94(int np, double t) {
		try {
			return JSOFA.jauPlan94(J2000, t * 36525.0, np)[0];
		} catch (Exception e) {
			return new double[3];
		}
	}

	// Heliocentric position of Pluto (ICRS-aligned, au) from its mean elements of J2000 and rates
	// per century.
	private static double[] Pluto(double t) {
		double d = Math.PI / 180;
		double a = 39.48211675 - 0.00031596 * t, e = 0.2488273 + 0.0000517 * t;
		double inc = (17.14001206 + 0.00004818 * t) * d, L = (238.92903833 + 145.20780515 * t) * d;
		double w = (224.06891629 - 0.04062942 * t) * d, node = (110.30393684 - 0.01183482 * t) * d;
		double M = L - w, E = M;
		for (int i = 0; i < 8; i++) E = E - (E - e * Math.sin(E) - M) / (1 - e * Math.cos(E));
		double xv = a * (Math.cos(E) - e), yv = a * Math.sqrt(1 - e * e) * Math.sin(E);
		double v = Math.atan2(yv, xv), r = Math.hypot(xv, yv), u = v + w - node;
		double x = r * (Math.cos(node) * Math.cos(u) - Math.sin(node) * Math.sin(u) * Math.cos(inc));
		double y = r * (Math.sin(node) * Math.cos(u) + Math.cos(node) * Math.sin(u) * Math.cos(inc));
		double z = r * Math.sin(u) * Math.sin(inc);
		double eps = 23.43928 * d; // J2000 ecliptic to equator
		return new double[] { x, y * Math.cos(eps) - z * Math.sin(eps), y * Math.sin(eps) + z * Math.cos(eps) };
	}

	// ICRS-aligned cartesian to ecliptic of date: longitude, latitude, distance
	private static double[] Ecliptic(double[] p, double t) {
		double[] q = JSOFA.jauRxp(JSOFA.jauEcm06(J2000, t * 36525.0), p);
		double r = Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2]);
		double lon = Math.atan2(q[1], q[0]);
		if (lon < 0) lon += 2 * Math.PI;
		return new double[] { lon, Math.asin(q[2] / r), r };
	}
}
