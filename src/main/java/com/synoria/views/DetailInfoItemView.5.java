package com.synoria.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.common.utils.tools.CommonTools;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.utils.Constant;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;
import java.util.LinkedList;
import java.util.List;

public class DetailInfoItemView extends LinearLayout implements View.OnClickListener{
    private View view;
    private Context mContext;
    private POIDetailInfoBean poiDetailInfoBean;
    private InfoBarItem infoItem;
    private LatLngPoint latLngPoint;
    private List<DetailInfoBean> partnerList = new LinkedList<>();
    Handler mHanler;
    private TextView typeValueTv,addrValueTv,telValueTv;
    private TextView addressTextView,userNameTv,userTimeTv;
    private ImageView hotelStarImage;
    private CircleImageView userAvatarImg;
    private CustomUrlTextView userDescTv;
    private View rlTel, topView;

    /**
     * latLngPoint must be set before this is called, since both searches read it.
     */
    public void fillOnlinePlaceNearby() {
        int requestLanguage = CommonTools.getRequestLanguage();
        OnlineMapLogic.getInstance().asyncSearchByRecommAround("", latLngPoint.dlat, latLngPoint.dlng, 50000.0, 0, 5, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                // sponsored partners are requested as well, whatever this result is
                fillOnLinePartnerNeaby();
                if(isSuccess && response != null && response instanceof BasePoiSearcBean) {
                    BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                    if(searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                        OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                        List<PoiBean> poilist = onlineObjBean.getPoilist();
                        List<Object> guidelist = onlineObjBean.getGuidelist();
                        List<DetailInfoBean> list = PoiUtils.getPlacePartnerList(poilist, guidelist);
                        partnerList.clear();
                        partnerList.addAll(list);
                        DetailInfoBean detailInfobean = new DetailInfoBean();
                        detailInfobean.viewType = 3;
                        // The marker item at index 0 is added even when PoiUtils returns nothing,
                        // so a successful response always leaves at least one entry. viewType 3
                        // marks nearby results and 4 marks sponsored ones.
                        partnerList.add(0, detailInfobean);
                        // partnerList is changed inside the callback, but the view refresh is
                        // posted through mHanler, so the runnable reads the list as it is when it
                        // runs.
                        mHanler.post(loadOnlineNearbyRun);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
                // A failed nearby search still requests sponsored partners, so that section does
                // not depend on the first search.
                fillOnLinePartnerNeaby();
            }
        });
    }

    public void fillOnLinePartnerNeaby() {
        int requestLanguage = CommonTools.getRequestLanguage();
        OnlineMapLogic.getInstance().asyncSearchAroundSponsor("", latLngPoint.dlat, latLngPoint.dlng, 50000.0, 0, 5, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                if(isSuccess && response != null && response instanceof BasePoiSearcBean) {
                    BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                    if(searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                        OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                        List<PoiBean> poilist = onlineObjBean.getPoilist();
                        List<Object> guidelist = onlineObjBean.getGuidelist();
                        List<DetailInfoBean> list = PoiUtils.getPlacePartnerList(poilist, guidelist);
                        // Both search callbacks clear and refill the same partnerList and post the
                        // same runnable. Whichever response arrives last decides what
                        // loadOnlineNearbyRun shows.
                        partnerList.clear();
                        partnerList.addAll(list);
                        DetailInfoBean detailInfobean = new DetailInfoBean();
                        detailInfobean.viewType = 4;
                        partnerList.add(0, detailInfobean);
                        mHanler.post(loadOnlineNearbyRun);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
            }
        });
    }

    /**
     * Does nothing when poiDetailInfoBean is null; infoItem must already be set. Type 902 shows no
     * read count and hides the address and description.
     */
    private void fillPhotoInfoView(boolean isOnLine) {
        if(poiDetailInfoBean != null) {
            if ((902 != infoItem.m_OrigPoitype) && !Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, infoItem.m_nPoiId, infoItem.m_lOnlinePoiId)) {
                if(topView != null) {
                    View RlReadLayout = topView.findViewById(com.synoria.booking.R.id.show_read_layout);
                    RlReadLayout.setVisibility(View.VISIBLE);
                    TextView readText = (TextView) topView.findViewById(com.synoria.booking.R.id.read_value);
                    // The empty-string concatenation passes text; setText with a bare int would be
                    // read as a resource id.
                    readText.setText("" + poiDetailInfoBean.m_nReadNum);
                }
            }
            if(902 != infoItem.m_OrigPoitype) {
                if (!TextUtils.isEmpty(infoItem.m_sContent))
                    userDescTv.setText(infoItem.m_sContent);
                // Applied after m_sContent, so a non-empty description wins, and only the
                // description gets the long-click text.
                if (!TextUtils.isEmpty(poiDetailInfoBean.m_strDescription)) {
                    userDescTv.setText(poiDetailInfoBean.m_strDescription);
                    userDescTv.setTextLongClick(poiDetailInfoBean.m_strDescription);
                }

                if (!TextUtils.isEmpty(poiDetailInfoBean.m_strAddress))
                    addressTextView.setText(" " + poiDetailInfoBean.m_strAddress);
            }else {
                view.findViewById(com.synoria.booking.R.id.user_address_view).setVisibility(GONE);
                view.findViewById(com.synoria.booking.R.id.user_desc).setVisibility(GONE);
            }
            userNameTv.setText(poiDetailInfoBean.m_strUser);
            // A time of zero or less shows an empty string.
            userTimeTv.setText(poiDetailInfoBean.m_lDateTime>0?Tools.getChatShowTimeStr(mContext, poiDetailInfoBean.m_lDateTime):"");
            if(isOnLine){
                long userId = poiDetailInfoBean.m_nUserId;
                Tools.fillUserInfo(mContext,userId,userNameTv,userAvatarImg,null);
            }else {
                if (infoItem.m_lBoobuzUserId != 0) {
                    //boobuz roam to contact
                    poiDetailInfoBean.m_nUserId = infoItem.m_lBoobuzUserId;
                    Tools.fillUserInfo(mContext, poiDetailInfoBean.m_nUserId, userNameTv, userAvatarImg, null);
                } else {
                    // The density is truncated to int, so 1.5 becomes 1 and 2.75 becomes 2.
                    Tools.getPoiZipPicByPathInTask(userAvatarImg, Tools.getTourUserPicName(poiDetailInfoBean.m_nUserPhotoPicId), poiDetailInfoBean.m_sUserPhotoZipFullPath, (int)mContext.getResources().getDisplayMetrics().density,R.drawable.poiphoto_loading_s);
                }
            }
            userAvatarImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long userId = poiDetailInfoBean.m_nUserId;
                    // Only an online POI with a positive user id opens a contact page; every other
                    // case shows the same toast.
                    if(poiDetailInfoBean.m_bOnlinePOI) {
                        if(userId>0)
                            ContactLogic.getInstance().jump2contactInfoPage(mContext, userId, null, null, 0);
                        else
                            Tools.showToast(R.string.sNoPersoanlPage);
                    }else {
                        Tools.showToast(R.string.sNoPersoanlPage);
                    }
                }
            });
        }
    }

    private void fillGeneraTopInfo(){
        if(poiDetailInfoBean != null) {
            // A read count of zero or less leaves the read row as it was.
            if(poiDetailInfoBean.m_nReadNum>0){
                View readView=topView.findViewById(com.synoria.booking.R.id.rl_read);
                if(readView!=null) {
                    readView.setVisibility(VISIBLE);
                }
                TextView readText=(TextView)topView.findViewById(com.synoria.booking.R.id.read_value);
                if(readText!=null) {
                    readText.setText("" + poiDetailInfoBean.m_nReadNum);
                }
            }
            // An empty number hides the phone row, but a number with m_bShowTelOnTop false leaves
            // its visibility unchanged.
            if(TextUtils.isEmpty(poiDetailInfoBean.m_telephone)){
                rlTel.setVisibility(GONE);
            }else{
                if(poiDetailInfoBean.m_bShowTelOnTop) {
                    rlTel.setVisibility(VISIBLE);
                }
            }
            addrValueTv.setText(poiDetailInfoBean.m_strAddress);
            if(infoItem.m_OrigPoitype == 901){
                topView.findViewById(com.synoria.booking.R.id.rl_address).setVisibility(GONE);
            }

            if(Constant.IsRecom_RESTAURANT(infoItem.m_poiRecommendedType)){
                if(poiDetailInfoBean.m_nStarCusine!=0){
                    String strCusineString = "";
                    // The cuisine value is offset by 10000 to build a string resource name, so
                    // m_nStarCusine 5 looks up "s10005". An unknown name gives identifier 0,
                    // getString then throws Resources.NotFoundException, and the catch falls back
                    // to the type text.
                    int cusineId = poiDetailInfoBean.m_nStarCusine + 10000;
                    try{
                        strCusineString = strCusineString + mContext.getString(mContext.getResources().getIdentifier("s" + cusineId, "string", mContext.getPackageName()));
                        typeValueTv.setText(strCusineString);
                    }catch(Exception e){
                        if(infoItem.m_poiRecommendedType!=0){
                            setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                        }else{
                            setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                        }
                    }
                }else{
                    if(infoItem.m_poiRecommendedType!=0){
                        setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                    }else{
                        setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                    }
                }
            }else if(Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)){
                if(poiDetailInfoBean.m_nStarCusine!=0){
                    hotelStarImage.setVisibility(View.VISIBLE);
                    hotelStarImage.setImageResource(showHotelStar(poiDetailInfoBean.m_nStarCusine));
                    // INVISIBLE keeps the type text's space in the layout while the star image is
                    // shown.
                    typeValueTv.setVisibility(View.INVISIBLE);
                }else{
                    setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                }
            }else if(Constant.isSponsorType(infoItem.m_poiSponsorType)){
                // Sponsored POIs take their type from poiDetailInfoBean, not infoItem.
                setTypeByPoitype(typeValueTv, poiDetailInfoBean.m_nOrigPoiType);
            }else{
                // A recommended type of zero falls back to the original POI type.
                if(infoItem.m_poiRecommendedType!=0){
                    setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                }else{
                    setTypeByPoitype(typeValueTv, infoItem.m_OrigPoitype);
                }
            }

            // This runs after all type branches, so a trip id replaces any type text chosen above.
            if(infoItem.m_lTripId!=0){
                typeValueTv.setText(mContext.getString(R.string.sTrip));
            }
            if(poiDetailInfoBean.m_bShowTelOnTop) {
                telValueTv.setText(poiDetailInfoBean.m_telephone);
            }
        }
    }

}
