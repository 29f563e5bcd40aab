/*
 * A ListView adapter that draws one row per BoobuzInfoBean, showing the avatar, nickname,
 * category, hat level, summary, read and like counts, update time, rating and a horizontal photo
 * strip. getView reuses row views through HolderView, whose fillView binds one bean to the row's
 * widgets. getView also attaches a click listener that opens the contact page and a long-click
 * listener that offers sharing. When both setListView and setCallback have been called, getView
 * reports load-more through ScrollToLastCallback. Data arrives through the constructor, addDatas
 * or setDatas; both methods call notifyDataSetChanged.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.utils.POITYPE;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.chat.adapters.ExperienceRecyclerAdapter;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.BoobuzLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.GeneralDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoobuzAdapter extends BaseAdapter {
    /**
     * Shared row data; getList and getDatas return this same reference. addDatas changes it in
     * place, so the list passed to the constructor or setDatas must be mutable.
     */
    private List<BoobuzInfoBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private String booubzTypeName;
    private ListView listView;
    private BitmapUtils bitmapUtils;
    private ScrollToLastCallback callback;
    /**
     * Message code that mHandler reacts to; any other what value is ignored.
     */
    private final int GET_ADDRESS = 1;

    // Shows the city text once it belongs to the same row (matched via tag)
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ADDRESS:
                    TextView cityText = (TextView) msg.obj;
                    int tag = msg.arg1;
                    String address = (String) msg.getData().getSerializable("city");
                    // The row's tag must be an Integer, because a null tag would fail on unboxing;
                    // if the view was recycled for another position its tag no longer equals arg1
                    // and the address is dropped.
                    if (cityText != null && tag == ((Integer) cityText.getTag()).intValue()) {
                        cityText.setVisibility(View.VISIBLE);
                        cityText.setText(address);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public List<BoobuzInfoBean> getList() {
        return mList;
    }

    public void setListView(ListView mListView) {
        this.listView = mListView;
    }

    public void setCallback(ScrollToLastCallback callback) {
        this.callback = callback;
    }


    /**
     * Avatar placeholders depend on DateUtils.isDayNight(): true picks login_nophoto and false
     * picks the night variant, for both the loading and the failed image; downloads are cached
     * under Tools.getPhotoPath.
     */
    public BoobuzAdapter(Context context, List<BoobuzInfoBean> boobuzList, String boobuzTypeName) {
        mContext = context;
        mList = boobuzList;
        this.booubzTypeName = boobuzTypeName;
        mInflater = LayoutInflater.from(mContext);
        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(mContext));
        if (DateUtils.isDayNight()){
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);
        } else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto_night);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto_night);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws nothing; getItem and getView still
        // index mList directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    /**
     * isMoreData true appends a page, and false replaces the whole content; e.g. 20 rows plus 10
     * new gives 30, while a refresh with null or empty data leaves 0 rows.
     */
    public void addDatas(List<BoobuzInfoBean> datas, boolean isMoreData) {
        if (isMoreData){
            if (datas != null && datas.size() > 0) {
                mList.addAll(datas);
            }
        } else {
            mList.clear();
            if (datas != null && datas.size() > 0) {
                mList.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list itself, so later addDatas calls modify that caller-owned list.
     */
    public void setDatas(List<BoobuzInfoBean> datas){
        mList = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int _Position, View convertView, ViewGroup parent) {
        final HolderView hv;
        // Standard view-holder reuse: widget lookups happen once per inflated row and are cached
        // in the view's tag.
        if (convertView == null) {
            hv = new HolderView();
            convertView = mInflater.inflate(com.synoria.booking.R.layout.boobuz_list_item, null);
            hv.userAvatarImg = (CircleImageView) convertView.findViewById(com.synoria.booking.R.id.user_avatar);
            hv.userNameTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.user_name_tv);
            hv.levelImg = (ImageView) convertView.findViewById(com.synoria.booking.R.id.level_img);
            hv.userTypeTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.user_type_tv);
            hv.likeCountTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.like_tv);
            hv.llLikeNumView =  convertView.findViewById(com.synoria.booking.R.id.ll_like_num_view);
            hv.llWatchNumView =  convertView.findViewById(com.synoria.booking.R.id.ll_watch_num_view);
            hv.watchNumTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.watch_num_tv);
            hv.desTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.des_tv);
            hv.disTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.distance_tv);
            hv.avisTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.avis_tv);
            hv.rankBar = (RatingBar) convertView.findViewById(com.synoria.booking.R.id.rating_bar);
            hv.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            hv.addressTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.textview_address);
            hv.bottomView =  convertView.findViewById(com.synoria.booking.R.id.bottom_view);
            hv.timeTv = (TextView) convertView.findViewById(R.id.textview_time);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }

        hv.fillView(mList.get(_Position), _Position);

        // Fires on every getView while the last visible position lies within 20 rows of the end
        // and passes the row being bound, not the last visible one; e.g. count 50 and end 35 gives
        // 30 <= 35 <= 50, so it fires, and with fewer than 20 rows the test always holds.
        if (listView != null && callback != null){
            int end = listView.getLastVisiblePosition();
            if ((getCount() - 20) <= end && end <= getCount())
                callback.onScrollToLast(_Position);
        }

        // A new listener is created on each bind so it captures this row's _Position; the contact
        // page receives every id in list order plus the clicked one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList.size() == 0){
                    return;
                }
                List<Long> userIdList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++){
                    userIdList.add(mList.get(i).getId());
                }
                // Unlike the avatar click, this path neither checks login nor filters ids of -1.
                ContactLogic.getInstance().jump2ContactInfopage(mContext, userIdList, mList.get(_Position).getId(), null);
            }
        });
        // Returning true consumes the long press, so the row's click listener does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final GeneralDialog dialog = new GeneralDialog(mContext);
                dialog.setCancelStr(R.string.sCancel);
                dialog.setTitleStr(R.string.sBoobuz);
                dialog.setItems(new int[]{R.string.sShare}, new GeneralDialog.OnDilagItemClickLister() {
                    @Override
                    public void onClick(int which) {
                        switch (which){
                            // The dialog reports -1 for its cancel action, which only closes the
                            // dialog.
                            case -1:
                                dialog.dismiss();
                                break;
                            case 0:
                                // Builds a share item typed POITYPE_BOOBUZ from the bean at this
                                // position; the summary travels in poiAddress.
                                InfoBarItem mInfoBarItem = new InfoBarItem();
                                mInfoBarItem.m_OrigPoitype = POITYPE.POITYPE_BOOBUZ;
                                mInfoBarItem.m_lBoobuzUserId = mList.get(_Position).getId();
                                mInfoBarItem.nickName = mList.get(_Position).getNickname();
                                mInfoBarItem.userAvatar = mList.get(_Position).getImage();
                                mInfoBarItem.poiAddress = mList.get(_Position).getSummary();
                                Tools.sharePoi(mContext, mInfoBarItem);
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });
        return convertView;
    }

    public List<BoobuzInfoBean> getDatas() {
        return mList;
    }

    /**
     * Inner (non-static) class, so fillView reads the adapter's mContext, mList and bitmapUtils
     * directly.
     */
    class HolderView {
        View llLikeNumView;
        View llWatchNumView;
        CircleImageView userAvatarImg;
        TextView userNameTv;
        ImageView levelImg;
        TextView userTypeTv;
        TextView likeCountTv;
        TextView watchNumTv;
        TextView desTv;
        TextView disTv;
        TextView avisTv;
        RatingBar rankBar;
        RecyclerView recyclerView;
        TextView addressTv;
        View bottomView;
        TextView timeTv;

        public void fillView(final BoobuzInfoBean _bean, int position) {
            String photoUrl = null;
            // Resets the avatar before loading so a recycled row does not keep the previous user's
            // picture while loading or when this bean has no image.
            if (DateUtils.isDayNight()){
                userAvatarImg.setImageResource(R.drawable.login_nophoto);
            } else {
                userAvatarImg.setImageResource(R.drawable.login_nophoto_night);
            }
            if (!TextUtils.isEmpty(_bean.getImage())) {
                photoUrl = _bean.getImage();

                bitmapUtils.display(userAvatarImg, photoUrl);
            }

            desTv.setVisibility(View.VISIBLE);
            // Both counts must be -1; if only one is -1, the else branch runs and shows the raw
            // value.
            if (_bean.getReadNum() == -1 && _bean.getLikeNum() == -1){//表示不需要显示浏览数、点赞数，以及不显示底部包括评论那一行
                bottomView.setVisibility(View.GONE);
                llWatchNumView.setVisibility(View.GONE);
                llLikeNumView.setVisibility(View.GONE);
                watchNumTv.setText("0");
                // An empty summary or the literal text "null" falls back to a template that
                // inserts the nickname; this branch uses sNoInfoTip2, while the other uses
                // sNoInfoTip.
                if (TextUtils.isEmpty(_bean.getSummary()) || "null".equals(_bean.getSummary()))
                    desTv.setText(String.format(mContext.getString(R.string.sNoInfoTip2), _bean.getNickname()));
                else
                    desTv.setText(_bean.getSummary());
            } else {
                bottomView.setVisibility(View.VISIBLE);
                llWatchNumView.setVisibility(View.VISIBLE);
                llLikeNumView.setVisibility(View.VISIBLE);
                watchNumTv.setText(_bean.getReadNum() + "");
                if (TextUtils.isEmpty(_bean.getSummary()) || "null".equals(_bean.getSummary()))
                    desTv.setText(String.format(mContext.getString(R.string.sNoInfoTip), _bean.getNickname()));
                else
                    desTv.setText(_bean.getSummary());
            }

            // Zero means no time and blanks the field; otherwise the value is divided by 1000
            // before formatting, e.g. 90000 becomes 90.
            if (_bean.getUpdateTime() != 0){
                timeTv.setText(Tools.getChatShowTimeStr(mContext, _bean.getUpdateTime() / 1000));
            } else {
                timeTv.setText("");
            }
            String nickName = _bean.getNickname();
            if (nickName == null) {

                nickName = "";
            }
            userNameTv.setText(nickName);
            int nCategory = 0;
            // A missing or non-numeric category makes parseInt throw, which is swallowed and
            // leaves category 0.
            try {
                nCategory = Integer.parseInt(_bean.getCategory());
            } catch (Exception e) {

            }
            userTypeTv.setText(BoobuzLogic.getInstance().getCategoryStr(mContext, nCategory));
            // The like count is written with two trailing spaces.
            likeCountTv.setText(_bean.getLikeNum() + "" + "  ");
            // 隐藏地址和距离
             addressTv.setVisibility(View.GONE);
            // INVISIBLE keeps the distance view's space in the layout, whereas the address is
            // removed with GONE.
            disTv.setVisibility(View.INVISIBLE);
            // The hat picture depends on gender == 1 and on the hat level that Constant derives
            // from the bean's miles.
            int imgRes = Tools.getBoobuzHatPicRes(mContext.getResources(), _bean.getGender() == 1, Constant.GetBoobuzHatByMile(_bean.getMiles()));
            levelImg.setImageResource(imgRes);

            userAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user id of zero or less sends the tap to the login screen instead of the
                    // contact page.
                    if (SettingUtil.getInstance().getUserId() <= 0){
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        List<Long> userList = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++){
                            if (mList.get(i).getId() != -1)
                                userList.add(mList.get(i).getId());//过滤userid为-1的冗余内容
                        }
                        ContactLogic.getInstance().jump2ContactInfopage(mContext, userList, _bean.getId(), null);
                    }
                }
            });

            // When the photo list is empty but raw JSON exists, Gson parses it into PhotoInfo
            // objects and stores them on the bean, so later binds of the same bean skip parsing.
            if (_bean.getPhoto() == null || _bean.getPhoto().size() == 0) {
                if (_bean.getPhotoJson() != null){
                    _bean.setPhoto((List<PhotoInfo>) new Gson().fromJson(_bean.getPhotoJson().toString(), new TypeToken<List<PhotoInfo>>() {}.getType()));//转换
                }
            }

            // Each bind creates a fresh layout manager and adapter, so a recycled row never shows
            // another bean's photos.
            if (_bean.getPhoto() != null && _bean.getPhoto().size() != 0){
                final List<PhotoInfo> photos = _bean.getPhoto();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ExperienceRecyclerAdapter adapter = new ExperienceRecyclerAdapter(photos, mContext);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new ExperienceRecyclerAdapter.ExpOnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Intent intent = new Intent(mContext, ImgPreviewActivity.class);
                        intent.putExtra("clickPos", pos);
                        // The cast requires the photo list object to be Serializable to travel in
                        // the Intent; the preview gets the whole list and the tapped index.
                        intent.putExtra("linePictures",(Serializable)photos);
                        intent.putExtra("title",mContext.getString(R.string.sExperienceDetail));
                        mContext.startActivity(intent);
                    }
                });
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // Even with no photos, an adapter with a null list is installed to clear what a
                // recycled row showed before the strip is hidden.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ExperienceRecyclerAdapter adapter = new ExperienceRecyclerAdapter(null, mContext);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // 隐藏照片布局
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.GONE);
            }


            // Average rating is total rank over talk count, e.g. 20 over 4 gives 5; a zero in
            // either value skips the division and shows 5 stars.
            if (_bean.getTalkNum() != 0 && _bean.getRank() != 0){
                rankBar.setRating(_bean.getRank() / _bean.getTalkNum());
            } else {
                rankBar.setRating(5f);
            }
            // The talk count is followed directly by the sAvis label.
            avisTv.setText(_bean.getTalkNum() + mContext.getString(R.string.sAvis));
        }

    }

}
