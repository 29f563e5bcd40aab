/*
 * Converts between latitude/longitude and ellipsoidal Mercator coordinates on the WGS84 ellipsoid,
 * and measures distances. LatLon2Mercat and Mercat2LatLon form an inverse pair built on DEG2RAD
 * and RAD2DEG. GetMetersPerMecat gives a scale that depends on y, taken from a piecewise fit;
 * GetRectByPtRadius uses it to turn a radius into a Mercator square. Mercat2StaticLatLon rounds
 * converted coordinates into integer units of 1e-5 degree.
 */
package com.synoria.utils;

import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.MRect;

public class MathLib {
    /**
     * WGS84 first eccentricity and semi-major axis in meters; C2 to C8 are the sine-series
     * coefficients that Mercat2LatLon adds to the spherical latitude.
     */
    public final static double EUN_WGS84 = 0.081819190842622;
    public final static double AXE_WGS84 = 6378137.0;
    public final static double C2		  = 0.0033560695588;
    public final static double C4		  = 0.0000065700353;
    public final static double C6		  = 0.0000000176221;
    public final static double C8		  = 0.000000000060800;

    // 按墨卡托Y分三段拟合的比例系数
    public static final double d1A1 = -4.68580645722339e-09;
    public static final double d1A2 = -9.79106039352511e-15;
    public static final double d1A0 = 1.0012780271254;
    public static final double d2A1 = -7.67636036551257e-08;
    public static final double d2A0 = 1.13716479357637;
    public static final double d3A1 = -1.22038672450895e-07;
    public static final double d3A2 = 3.23392601934882e-15;
    public static final double d3A0 = 1.29557922817658;

    public static final double E_VALUE		  = 2.71828183;

    /**
     * The sign of y is dropped so both hemispheres share one fit. |y| below 3675532 uses the first
     * quadratic, below 7326837 the linear piece, and the second quadratic above that. Example: y =
     * 0 gives 1.0012780.
     */
    public static float GetMetersPerMecat(float dYInMecat)
    {
        float dK = 0;
        if(dYInMecat < 0)
        {
            dYInMecat = -dYInMecat;
        }
        if( dYInMecat < 3675532 )
        {
            dK = (float)( d1A0 + dYInMecat * ( d1A1 + dYInMecat * d1A2 ) );
        }
        else if( dYInMecat < 7326837 )
        {
            dK = (float)( d2A0 + dYInMecat * d2A1 );
        }
        else
        {
            dK = (float)( d3A0 + dYInMecat * ( d3A1 + dYInMecat * d3A2 ) );
        }

        return dK;
    }

    /**
     * Divides the radius by the scale at the center's y to get a half-width, then returns the
     * axis-aligned square around the center. Example: radius 1000 at y = 0 gives a half-width of
     * about 998.72.
     */
    public static MRect GetRectByPtRadius(MPoint ptCenter, float nRadius)
    {
        double dK = GetMetersPerMecat(ptCenter.y);
        float fRadius = nRadius / (float) dK;
        MRect rectResult = new MRect(ptCenter.x - fRadius, ptCenter.x + fRadius, ptCenter.y - fRadius, ptCenter.y + fRadius);
        return rectResult;
    }

    //角度转弧度
    public static double DEG2RAD(double deg){
        return 0.017453292519444445 * deg;
    }

    //弧度转角度
    public static double RAD2DEG(double rad){
        return 57.29577951471995 * rad;
    }

    //经纬度转墨卡托坐标
    public static MPoint LatLon2Mercat(double dLati, double dLongi){
        double l = dLati;
        double s,f,g;
        MPoint ptInMecat = new MPoint();

        // The exact point (0, 0) returns a new MPoint without computing anything.
        if( 0 == Double.compare(dLati, 0.0) &&
                0 == Double.compare(dLongi, 0.0) )
        {
            return ptInMecat;
        }

        l = DEG2RAD(l);
        s = Math.sin(l);
        // x is the semi-major axis times longitude in radians; longitude 180 gives about 20037508.
        ptInMecat.x = (float)DEG2RAD(AXE_WGS84*dLongi);
        f = (1.0-EUN_WGS84*s);
        f = f/(1+EUN_WGS84*s);
        g = Math.log(f);
        g = (0.5)*EUN_WGS84*g;
        // Ellipsoidal Mercator y: the spherical ln tan(π/4 + φ/2) term plus the eccentricity
        // correction g. Latitudes of ±90 make the tangent unbounded.
        ptInMecat.y = (float)(AXE_WGS84*(Math.log(Math.tan(l/2+Math.PI/4))+g));
        return ptInMecat;
    }

    //墨卡托坐标转经纬度
    public static LatLngPoint Mercat2LatLon (MPoint pt){
        LatLngPoint ptInLatLng = new LatLngPoint();
        double fai, dL;
        ptInLatLng.dlng = RAD2DEG(pt.x/AXE_WGS84);
        // E_VALUE approximates e, so this is the spherical inverse 2·atan(exp(y/a)) − π/2, which
        // the sine series then corrects to ellipsoidal latitude.
        fai = Math.atan(Math.pow(E_VALUE, pt.y/AXE_WGS84)) * 2 - (Math.PI/2);
        dL = fai + C2*Math.sin(2*fai) + C4*Math.sin(4*fai)+C6*Math.sin(6*fai)+C8*Math.sin(8*fai);
        ptInLatLng.dlat = RAD2DEG(dL);
        return ptInLatLng;
    }

    /**
     *  两个经纬度点之间的距离
     */
    private static double EARTH_RADIUS = 6378.137;
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine distance on a sphere of radius 6378.137 km. The km result is multiplied by 10000,
     * rounded to a long and integer-divided by 10, giving whole meters: 1.23456 km becomes 12346 /
     * 10 = 1234.
     */
    public static double GetLatLonDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10;
        return s;
    }


    /**
     * Converts degrees to an int in units of 1e-5 degree: it adds 5e-6, scales by 1e5, adds a 1e-7
     * nudge with the value's sign and floors. Example: 39.123456 becomes 39.123461, then
     * 3912346.1, then 3912346.
     */
    private static int GetRound5ToInt(double dVal)
    {
        double dMod = 0.0000001;
        if(dVal < 0.0)
        {
            dMod = -0.0000001;
        }

        double dRetval = dVal;
        dRetval += (5.0 / Math.pow(10.0, 6.0));

        return (int)Math.floor((dRetval * Math.pow(10.0, 5.0) + dMod));
    }


    /**
     * The returned dlat and dlng hold these scaled integers, not degrees.
     */
    public static LatLngPoint Mercat2StaticLatLon(MPoint pt)
    {
        LatLngPoint ptInLatLng = Mercat2LatLon(pt);
        ptInLatLng.dlat = GetRound5ToInt(ptInLatLng.dlat);
        ptInLatLng.dlng = GetRound5ToInt(ptInLatLng.dlng);

        return ptInLatLng;
    }
}
