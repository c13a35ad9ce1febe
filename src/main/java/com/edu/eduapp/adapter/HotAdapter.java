/*
 * Drives an information list whose rows are HotPointBean items, and also acts as its own state
 * display. A single placeholder item with a sentinel hotType makes the list show a loading
 * spinner, an empty notice, a search-empty notice or a follow prompt. getItemViewType turns each
 * item's hotType into a layout key, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills article rows with title, time, account name and image. Tapping an article
 * opens either a detail page or a web page, then records its message id so the title is drawn grey
 * afterwards. In OFFICIAL_ACCOUNT mode a tap also sends a read broadcast to the chat layer and
 * lowers the friend's unread count.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.home.service.LookSubscribeActivity;
import com.edu.eduapp.function.home.vmsg.public_num.PublicNumActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.HotPointBean;
import com.edu.eduapp.http.bean.SeeMoreBean;
import com.edu.eduapp.koltin.TalkingTools;
import com.edu.eduapp.koltin.extend.ViewExtendKt;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private String searchText;
    private String sourceType;
    /**
     * Backing list. The state methods replace it with one sentinel item rather than leaving it
     * empty; only setEmptyView and clear leave no rows at all.
     */
    private final List<HotPointBean> data;
    /**
     * Message ids opened through this adapter instance, kept only in memory; a listed id gets a
     * grey title when no search is active.
     */
    private final List<String> readMessageIds = new ArrayList<>();
    /**
     * Login identity used by sendReadMsg to find the stored message and friend and to fill the
     * read broadcast; both fields must be set before taps in OFFICIAL_ACCOUNT mode.
     */
    public String mLoginNickName;
    private String mLoginUserId;


    public List<HotPointBean> getData() {
        return data;
    }

    /**
     * Starts with one -5000 item, so a new list shows the loading layout until real data replaces
     * it.
     */
    public HotAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        HotPointBean hotPointBean = new HotPointBean();
        hotPointBean.setHotType(-5000);
        data.add(hotPointBean);
    }

    /**
     * A non-empty value switches title binding to highlight mode, and the value is also quoted in
     * the search-empty notice.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Replaces the items without notifying; the view updates only after a later notify call.
     */
    public void setData(List<HotPointBean> hotPointBeans) {
        this.data.clear();
        this.data.addAll(hotPointBeans);
    }

    /**
     * Mode string compared against OFFICIAL_ACCOUNT both when holders are created and on each tap.
     */
    public void setSOURCE_TYPE(String source_type) {
        sourceType = source_type;
    }

    public String getmLoginNickName() {
        return mLoginNickName;
    }

    public void setLoginNickName(String mLoginNickName) {
        this.mLoginNickName = mLoginNickName;
    }

    public void setLoginUserId(String mLoginUserId) {
        this.mLoginUserId = mLoginUserId;
    }

    public void loading() {//是否需要加载框
        data.clear();
        HotPointBean hotPointBean = new HotPointBean();
        hotPointBean.setHotType(-5000);
        data.add(hotPointBean);
        notifyDataSetChanged();
    }

    public void setEmptyView() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setEmpty() {/*空布局*/
        data.clear();
        HotPointBean hotPointBean = new HotPointBean();
        hotPointBean.setHotType(-4000);
        data.add(hotPointBean);
        notifyDataSetChanged();
    }


    public void setSearchEmpty() {//搜索空布局
        data.clear();
        HotPointBean hotPointBean = new HotPointBean();
        hotPointBean.setHotType(-4002);
        data.add(hotPointBean);
        notifyDataSetChanged();
    }

    public void setEmptySub() {/*空布局*/
        data.clear();
        HotPointBean hotPointBean = new HotPointBean();
        hotPointBean.setHotType(-4001);
        data.add(hotPointBean);
        notifyDataSetChanged();
    }


    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input shows the -4000 empty layout instead of a blank list.
     */
    public void initData(List<HotPointBean> hotPointBeans) {
        if (hotPointBeans == null || hotPointBeans.isEmpty()) {
            setEmpty();
            return;
        }
        data.clear();
        data.addAll(hotPointBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items; a sentinel item still in the list stays in front of them.
     */
    public void addData(List<HotPointBean> hotPointBeans) {
        data.addAll(hotPointBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Article items (-1000) are split by image: an empty img gives -3000 and the text-only
        // layout, otherwise -1000 and the image layout. Every other hotType passes straight
        // through as the view type.
        if (data.get(position).getHotType() == -1000) {//有无图片判断 这里
            if (TextUtils.isEmpty(data.get(position).getImg())) {
                return -3000;
            }
            return -1000;
        }
        return data.get(position).getHotType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sentinel view types map to fixed layouts; any type not listed here, including -1000,
        // falls through to the image layout.
        if (viewType == -4000) {/*空布局*/
            View view = LayoutInflater.from(context).inflate(R.layout.empty_no_zx_layout, parent, false);
            return new EmptyZXViewHolder(view);
        } else if (viewType == -4002) {
            View view = LayoutInflater.from(context).inflate(R.layout.empty_no_data_search_alumni_layout, parent, false);
            return new EmptyHolderSearch(view);
        } else if (viewType == -4001) {/*空布局*/
            View view = LayoutInflater.from(context).inflate(R.layout.empty_no_sub_layout, parent, false);
            return new HotAdapter.AttentionViewHolder(view);
        } else if (viewType == -5000) {
            // The loading spinner needs no binding, so an anonymous holder is enough.
            View view = LayoutInflater.from(context).inflate(R.layout.service_loading_progress_bar, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == -3000) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_content_no_img, parent, false);
            return new HotAdapter.HotspotHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_content, parent, false);
            return new HotAdapter.ImgHotspotHolder(view);
            //-4000 默认无数据
            //-4001 未关注订阅号
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class, so each branch fills only the views its layout has;
        // sentinel rows other than the search-empty one get no data.
        if (holder instanceof ImgHotspotHolder) {
            ImgHotspotHolder hotspotHolder = (ImgHotspotHolder) holder;
            HotPointBean hotPointBean = data.get(position);
            if (TextUtils.isEmpty(searchText)) {
                hotspotHolder.title.setText(hotPointBean.getTitle());
                // Grey marks an article already opened in this adapter. Otherwise the theme colour
                // is set explicitly, because a recycled view may still carry grey.
                if (readMessageIds.contains(hotPointBean.getMessageId())) {//点击的已读
                    hotspotHolder.title.setTextColor(Color.parseColor("#FFA6A6A6"));
                } else {
                    hotspotHolder.title.setTextColor(ViewExtendKt.getThemeAttrColor(context, R.attr.default_textColor));
                }

            } else {
                hotspotHolder.title.setTextColor(ViewExtendKt.getThemeAttrColor(context, R.attr.default_textColor));
                // Title and search text are both HTML-escaped, then every exact, case-sensitive
                // occurrence is wrapped in a blue font tag. For example, title a&b news with
                // search news becomes a&amp;b <font color=#008BFF>news</font>.
                hotspotHolder.title.setText(Html.fromHtml(TextUtils.htmlEncode(hotPointBean.getTitle()).replace(TextUtils.htmlEncode(searchText), "<font color=#008BFF>" + TextUtils.htmlEncode(searchText) + "</font>")));

            }

            hotspotHolder.releaseTime.setText(TimeUtil.getNoticeTime(hotPointBean.getTimeSend()));
            // Image rows are center-cropped with 14 px rounded corners and cached on disk as
            // transformed resources. The same rounded background is shown while loading, on
            // failure, and when the URL is null.
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(14))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fallback(R.drawable.default_picture_background_radius)
                    .placeholder(R.drawable.default_picture_background_radius)
                    .error(R.drawable.default_picture_background_radius)
                    .skipMemoryCache(false);
            Glide.with(context).asBitmap().load(hotPointBean.getImg())
                    .apply(requestOptions)
                    .into(hotspotHolder.image);
            hotspotHolder.bm.setText(hotPointBean.getMpNme());
        }

        if (holder instanceof HotspotHolder) {
            HotspotHolder hotspotHolder = (HotspotHolder) holder;
            HotPointBean hotPointBean = data.get(position);
            if (TextUtils.isEmpty(searchText)) {
                hotspotHolder.title.setText(hotPointBean.getTitle());
                if (readMessageIds.contains(hotPointBean.getMessageId())) {//点击的已读
                    hotspotHolder.title.setTextColor(Color.parseColor("#FFA6A6A6"));
                } else {
                    hotspotHolder.title.setTextColor(ViewExtendKt.getThemeAttrColor(context, R.attr.default_textColor));
                }
            } else {
                hotspotHolder.title.setTextColor(ViewExtendKt.getThemeAttrColor(context, R.attr.default_textColor));
                // Same highlight rule as the image row; read state is not shown while searching.
                hotspotHolder.title.setText(Html.fromHtml(TextUtils.htmlEncode(hotPointBean.getTitle()).replace(TextUtils.htmlEncode(searchText), "<font color=#008BFF>" + TextUtils.htmlEncode(searchText) + "</font>")));
            }
            hotspotHolder.releaseTime.setText(TimeUtil.getNoticeTime(hotPointBean.getTimeSend()));
            hotspotHolder.bm.setText(hotPointBean.getMpNme());
        }

        if (holder instanceof EmptyHolderSearch) {
            // Quotes the current search text in blue inside the no-results message.
            String searchTextBox = "“<font color=#008BFF>" + searchText + "</font>“";
            ((EmptyHolderSearch) holder).tip.setText(Html.fromHtml("没有找到与" + searchTextBox + "相关结果"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * 去关注
     */
    public class AttentionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        QMUIRoundButton attention;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            attention = itemView.findViewById(R.id.attention);
            attention.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Users for whom UserSPUtil.notAllowAccessTo is true get no navigation; all other
            // users open the public-account list tagged from_zx.
            if (UserSPUtil.notAllowAccessTo(context)) return;
            TalkingTools.INSTANCE.onEventCount("资讯-关注-去关注");
            Intent intent = new Intent(context, PublicNumActivity.class);
            intent.putExtra("from", "from_zx");
            context.startActivity(intent);
        }
    }

    class HotspotHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        TextView title;//标题
        @BindView(R.id.releaseTime)
        TextView releaseTime;//时间
        @BindView(R.id.bm)
        TextView bm;//公众号
        @BindView(R.id.layout_item)
        LinearLayout layout_item;

        HotspotHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // sourceType is read when the holder is created. It must be set before rows are
            // created for the account name to become clickable, and later changes do not affect
            // existing holders.
            if ("OFFICIAL_ACCOUNT".equals(sourceType)) {
                bm.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Without a network, the tap only hands off to NetworkUtils.intent and opens
                // nothing.
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                HotPointBean hotPointBean = data.get(getAdapterPosition());
                // A tap on the account name opens that account's subscription page and skips read
                // tracking; this listener exists only in OFFICIAL_ACCOUNT mode.
                if (v.getId() == R.id.bm) {
                    if (UserSPUtil.notAllowAccessTo(context)) return;
                    Intent intent = new Intent(context, LookSubscribeActivity.class);
                    intent.putExtra("imAccount", String.valueOf(hotPointBean.getMpId()));
                    context.startActivity(intent);
                    return;
                }
                // Read receipts are sent only for official-account feeds, and before the page
                // opens.
                if ("OFFICIAL_ACCOUNT".equals(sourceType)) {
                    sendReadMsg(hotPointBean.getMessageId(), String.valueOf(hotPointBean.getMpId()));
                }
                TalkingTools.INSTANCE.onEventCount("资讯-资讯-列表资讯");
                // Items without a link open the in-app detail page, built from the item's own
                // title, account, time, summary and image; linked items open in WebViewActivity
                // instead.
                if (TextUtils.isEmpty(hotPointBean.getUrl())) {
                    SeeMoreBean bean = new SeeMoreBean();
                    bean.setInfoTitle(hotPointBean.getTitle());
                    bean.setSubscribeIM(hotPointBean.getMpId() + "");
                    bean.setSubscribeName(hotPointBean.getMpNme());
                    bean.setSubscribeType(hotPointBean.getMpType());
                    bean.setInfoTime(hotPointBean.getTimeSend());
                    bean.setInfoUrl(hotPointBean.getUrl());
                    bean.setInfoContent(hotPointBean.getSub());
                    bean.setInfoPicture(hotPointBean.getImg());
                    Intent intent = new Intent(context, SeeMoreInfoActivity.class);
                    intent.putExtra("infoBean", bean);
                    context.startActivity(intent);
                    // The row is marked read right after the launch request, so the grey title is
                    // already in place when the user comes back.
                    markRead(getAdapterPosition());
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("name", data.get(getAdapterPosition()).getTitle());
                    intent.putExtra("url", data.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                    markRead(getAdapterPosition());
                }
            } catch (Exception e) {
                // Any failure, such as a stale or missing adapter position, is logged and the tap
                // is dropped.
                Log.e("cc", "onClick: 点击热点数据异常 " + e.getMessage());
            }
        }
    }

    /**
     * Adds the id at most once and redraws only that row, so repeated opens of the same article do
     * nothing more.
     */
    private void markRead(int pos) {
        {
            if (!readMessageIds.contains(data.get(pos).getMessageId())) {
                readMessageIds.add(data.get(pos).getMessageId());
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Same click flow as HotspotHolder, for rows that also show an image.
     */
    class ImgHotspotHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.releaseTime)
        TextView releaseTime;
        @BindView(R.id.bm)
        TextView bm;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.layout_item)
        LinearLayout layout_item;

        ImgHotspotHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Only in OFFICIAL_ACCOUNT mode does tapping the account name open its subscription
            // page instead of the article.
            if ("OFFICIAL_ACCOUNT".equals(sourceType)) {
                bm.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                HotPointBean hotPointBean = data.get(getAdapterPosition());
                if (v.getId() == R.id.bm) {
                    if (UserSPUtil.notAllowAccessTo(context)) return;
                    Intent intent = new Intent(context, LookSubscribeActivity.class);
                    intent.putExtra("imAccount", String.valueOf(hotPointBean.getMpId()));
                    context.startActivity(intent);
                    return;
                }
                if ("OFFICIAL_ACCOUNT".equals(sourceType)) {
                    sendReadMsg(hotPointBean.getMessageId(), String.valueOf(hotPointBean.getMpId()));
                }
                TalkingTools.INSTANCE.onEventCount("资讯-资讯-列表资讯");
                if (TextUtils.isEmpty(hotPointBean.getUrl())) {
                    SeeMoreBean bean = new SeeMoreBean();
                    bean.setInfoTitle(hotPointBean.getTitle());
                    bean.setSubscribeIM(hotPointBean.getMpId() + "");
                    bean.setSubscribeName(hotPointBean.getMpNme());
                    bean.setSubscribeType(hotPointBean.getMpType());
                    bean.setInfoTime(hotPointBean.getTimeSend());
                    bean.setInfoUrl(hotPointBean.getUrl());
                    bean.setInfoContent(hotPointBean.getSub());
                    bean.setInfoPicture(hotPointBean.getImg());
                    Intent intent = new Intent(context, SeeMoreInfoActivity.class);
                    intent.putExtra("infoBean", bean);
                    context.startActivity(intent);
                    markRead(getAdapterPosition());
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("name", data.get(getAdapterPosition()).getTitle());
                    intent.putExtra("url", data.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                    markRead(getAdapterPosition());
                }
            } catch (Exception e) {
                Log.e("cc", "onClick: 点击热点数据异常 " + e.getMessage());
            }
        }
    }


    private void sendReadMsg(String messageId, String account) {
        // Looks up the stored chat message for the login user, account and message id; when none
        // is stored, nothing happens.
        ChatMessage message = ChatMessageDao.getInstance().findMsgById(mLoginUserId, account, messageId);
        if (message == null) {
            Log.e("TAG", "sendReadMsg: 没有消息表 不处理 ");
            return;
        }
        // Only a message not yet flagged sendRead triggers the broadcast and the unread decrement;
        // an already-flagged message is left alone.
        if (!message.isSendRead()) {
            Log.e("TAG", "sendReadMsg: 这条消息未读 ");
            // The read receipt is a broadcast to one named package, carrying the message id, the
            // account as friend id, isGroup false and the sender nickname.
            Intent intent = new Intent();
            intent.setPackage("com.edu.jilixiangban");
            intent.setAction("com.edu.jilixiangbanRead");
            Bundle bundle = new Bundle();
            bundle.putString("packetId", messageId);
            bundle.putBoolean("isGroup", false);
            bundle.putString("friendId", account);
            bundle.putString("fromUserName", mLoginNickName);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
            Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, account);
            // The unread count drops by one only while above zero, so it never goes negative. The
            // friend is then saved, and MsgBroadcast announces that the count changed.
            if (friend != null && friend.getUnReadNum() > 0) {
                friend.setUnReadNum(friend.getUnReadNum() - 1);
                FriendDao.getInstance().createOrUpdateFriend(friend);
                MsgBroadcast.broadcastMsgNumUpdateNewFriend(context);
            }
        } else {
            Log.e("TAG", "sendReadMsg: 这条消息已读 不处理 ");

        }
    }
}
