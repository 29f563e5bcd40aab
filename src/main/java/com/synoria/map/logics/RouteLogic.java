package com.synoria.map.logics;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.map.bean.RouteBean;

/**
 * Hands a place picked for the route plan to the map engine, as the route's destination, and
 * tells its listeners.
 */
public class RouteLogic extends DataChangeLogic {
    /** Route point kinds of CTopWnd.ProcessClickForRoutePlan. */
    public static final int ROUTE_POINT_DESTINATION = 1;

    private static RouteLogic instance;

    public static synchronized RouteLogic getInstance() {
        if (instance == null) {
            instance = new RouteLogic();
        }
        return instance;
    }

    /**
     * A place was picked as route destination.
     */
    public void add(final RouteBean routeBean) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.ProcessClickForRoutePlan(ROUTE_POINT_DESTINATION, routeBean.getX(), routeBean.getY(),
                        routeBean.getPoiId());
            }
        });
        notifyChange(routeBean);
    }

    /**
     * A subway station was picked as destination of the subway route.
     */
    public void add(final int stationId) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.ProcessSubwayClickForRoutePlan(ROUTE_POINT_DESTINATION, stationId);
            }
        });
        notifyChange(stationId);
    }
}
