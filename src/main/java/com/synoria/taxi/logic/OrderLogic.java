package com.synoria.taxi.logic;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.CTopWnd;
import com.synoria.db.TaxiOperDb;
import com.synoria.taxi.bean.EvaBean;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.taxi.interfaces.OrderBeanListener;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Taxi orders: loading one, its rating, cancellations told to the open order screens, and the map
 * view of an order.
 */
public class OrderLogic {

    /** The state of an order once its passenger has rated it. */
    public static final int STATE_RATED = 71;

    public interface CancelOrderListener {
        /** obj is the cancelled order's id (a Long). */
        void onCancel(Object obj);
    }

    private static final List<CancelOrderListener> cancelListeners = new ArrayList<CancelOrderListener>();

    public static void addCancelOrderListener(CancelOrderListener listener) {
        cancelListeners.add(listener);
    }

    public static void removeCancelOrderListener(CancelOrderListener listener) {
        cancelListeners.remove(listener);
    }

    /**
     * Tells every listener that the order has been cancelled.
     */
    public static void notifyCancelOrderChange(long orderId) {
        for (CancelOrderListener listener : new ArrayList<CancelOrderListener>(cancelListeners)) {
            listener.onCancel(orderId);
        }
    }

    /**
     * Loads the order from the server (and keeps it) for the listener; without an answer the
     * stored copy is used. The listener hears nothing when there is neither.
     */
    public static void getOrderBeanByOrderId(Context context, final long userId, final long orderId,
                                             final OrderBeanListener listener) {
        HttpServicesImp.getInstance().getOrderById(userId, orderId, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                OrderBean order = isSuccess ? HttpServicesImp.<OrderBean>read(result, "order", OrderBean.class) : null;
                if (order != null) {
                    TaxiOperDb.getInstance().saveOrUpdateOrder(order);
                }
                deliver(order);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                deliver(null);
            }

            private void deliver(OrderBean order) {
                if (order == null) {
                    order = TaxiOperDb.getInstance().getOrderById(orderId, userId);
                }
                if (order != null) {
                    listener.setOrderBean(order);
                }
            }
        });
    }

    /**
     * Shows the rating the order was given, from the server, in the text and the stars, and
     * keeps it.
     */
    public static void getOrderComment(Context context, OrderBean orderBean, final TextView textView, final RatingBar ratingBar) {
        final long orderId = orderBean.getOrderId();
        HttpServicesImp.getInstance().getOrderComment(orderId, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                EvaBean eva = isSuccess ? HttpServicesImp.<EvaBean>read(result, "comment", EvaBean.class) : null;
                if (eva == null) {
                    return;
                }
                eva.setOrderId(orderId);
                TaxiOperDb.getInstance().saveOrderEva(eva);
                textView.setText(eva.getContent());
                ratingBar.setRating(eva.getGrade());
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
            }
        });
    }

    /**
     * Sends the passenger's rating of the order (1 to 5 stars and a text). Once the server has it,
     * the rating and the rated order are kept and the screen closes.
     */
    public static void addOrderComment(final Activity activity, final OrderBean orderBean, final int grade, final String content) {
        HttpServicesImp.getInstance().addOrderComment(SettingUtil.getInstance().getUserId(), orderBean.getOrderId(),
                orderBean.getToUserId(), grade, content, new HttpServicesImp.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, boolean isSuccess) {
                        if (!isSuccess) {
                            Tools.showToast(R.string.sAlertSubmitFail);
                            return;
                        }
                        EvaBean eva = new EvaBean();
                        eva.setOrderId(orderBean.getOrderId());
                        eva.setGrade(grade);
                        eva.setContent(content);
                        TaxiOperDb.getInstance().saveOrderEva(eva);
                        orderBean.setState(STATE_RATED);
                        TaxiOperDb.getInstance().saveOrUpdateOrder(orderBean);
                        Tools.showToast(R.string.sAlertSubmitSuccess);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        Tools.showToast(R.string.sAlertNetError);
                    }
                });
    }

    /**
     * Centres the map on the point (Mercator) with the position style given, north up when
     * northUp is set (the compass icon too).
     */
    public static void backToDefault(final int posStyle, final float x, final float y, final boolean northUp, ImageView compassImg) {
        if (northUp) {
            Tools.setIconRotate(0, compassImg);
        }
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetPosition(x, y);
                CTopWnd.SetPosStyle(posStyle);
                if (northUp) {
                    CTopWnd.SetAngle(0);
                }
                CTopWnd.Apply();
                SynoriaApplication.m_topWnd.JavaUpdate(0);
            }
        });
    }
}
