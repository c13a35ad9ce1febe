/*
 * Feeds a horizontally repeating banner strip. Its items are BannerBean entries held in data, and
 * getItemCount reports Integer.MAX_VALUE, so every adapter position is folded back onto the list
 * by a modulo. The list is filled either from two bundled drawables through initBannerList or from
 * fetched beans through initBanner. setData supplies the item size used at bind time. Binding
 * shows either a remote rounded image or the bean's drawable. A tap opens the bean's detail URL in
 * WebViewActivity, and a long press opens BannerDownDialog for the image URL.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.dialog.BannerDownDialog;
import com.edu.eduapp.function.home.vservice.main.FragmentService;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.BannerBean;
import com.edu.eduapp.http.bean.BannerData;
import com.edu.eduapp.koltin.TalkingTools;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.bannerHolder> {
    private Context context;
    private List<BannerBean> data = new ArrayList<>();
    /**
     * Corner radius passed to both GlideUtil loaders, so local and remote banners are rounded
     * alike.
     */
    private int radius = 25;
    /**
     * Optional item size; while it is null, bound items keep the parameters from their layout
     * file.
     */
    private BannerData bannerData;
    /**
     * Fragment manager that hosts the long-press download dialog.
     */
    private FragmentManager manager;

    public BannerAdapter(Context context, FragmentManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Replaces the contents with two beans that carry only drawable ids from
     * FragmentService.BANNER_LIST, so both bind through the empty-URL branch. It does not notify
     * the view, so a refresh has to follow.
     */
    public void initBannerList() {
        data.clear();
        BannerBean b = new BannerBean();
        b.setDrawable(FragmentService.BANNER_LIST[0]);
        data.add(b);
        BannerBean b1 = new BannerBean();
        b1.setDrawable(FragmentService.BANNER_LIST[1]);
        data.add(b1);
    }

    public void setData(BannerData bannerData) {
        this.bannerData = bannerData;
    }

    /**
     * Returns the live backing list rather than a copy; changes made through it show on the next
     * bind.
     */
    public List<BannerBean> getData() {
        return data;
    }

    /**
     * Swaps in fetched banners and redraws every visible item.
     */
    public void initBanner(List<BannerBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BannerAdapter.bannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_banner_item, parent, false);
        return new BannerAdapter.bannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerAdapter.bannerHolder holder, int position) {
        BannerBean b;
        // Maps the unbounded position onto the list: with two banners, position 5 gives 5 % 2 = 1,
        // the second banner.
        if (position == 0) {
            b = data.get(position);
        } else {
            b = data.get(position % data.size());
        }
        String url = b.getImgUrl();
        int drawableRes = b.getDrawable();
        // When a size is known, each item gets exactly that width and height, plus 5 dp start and
        // end margins converted to pixels.
        if (bannerData != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int) bannerData.getWidth();
            layoutParams.height = (int) bannerData.getHeight();
            layoutParams.setMarginStart(DisplayUtil.dip2px(context, 5));
            layoutParams.setMarginEnd(DisplayUtil.dip2px(context, 5));
            holder.viewGroup.setLayoutParams(layoutParams);
        }
        // Beans without an image URL fall back to their bundled drawable resource.
        if (TextUtils.isEmpty(url)) {
            GlideUtil.emptyLoadBanner(holder.bannerImg, context, drawableRes, radius);
        } else {
            GlideUtil.loadingRound(holder.bannerImg, context, url, radius);
        }
    }

    @Override
    public int getItemCount() {
        // Reports an effectively endless count; every lookup uses the position modulo data size to
        // stay in range.
        return Integer.MAX_VALUE;
    }

    public class bannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView bannerImg;
        LinearLayout viewGroup;

        bannerHolder(View itemView) {
            super(itemView);
            bannerImg = itemView.findViewById(R.id.bannerImg);
            viewGroup = itemView.findViewById(R.id.viewGroup);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this::onLongClick);
        }

        @Override
        public void onClick(View v) {
            // Returns before counting or indexing when there are no banners, since the modulo
            // below divides by the list size.
            if (data.size() == 0) return;
            TalkingTools.INSTANCE.onEventCount("服务-点击Banner");
            try {
                //具体详情
                String url = data.get(getAdapterPosition() % data.size()).getDetailUrl();
                // A banner without a detail URL ignores the tap after the tap has been counted.
                if (TextUtils.isEmpty(url)) return;
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name", data.get(getAdapterPosition() % data.size()).getTitle());
                intent.putExtra("url", url);
                context.startActivity(intent);
            } catch (Exception e) {
                // A failure during lookup or launch becomes a data-error toast and a log line
                // instead of a crash.
                ToastUtil.show(R.string.data_exception);
                Log.d("cc", "onClick: " + e.getMessage());
            }
        }

        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            String url = null;
            if (position == 0) {
                url = data.get(position).getImgUrl();
            } else {
                url = data.get(position % data.size()).getImgUrl();
            }
            BannerDownDialog downDialog = new BannerDownDialog();
            Bundle arguments = new Bundle();
            arguments.putString("url", url);
            downDialog.setArguments(arguments);
            // The dialog receives the image URL under the key url.
            downDialog.show(manager, "BannerDownDialog");
            // Sets a static flag on FragmentService; what reads it lies in that class.
            FragmentService.hidden = true;
            // Returning true consumes the long press, so the click handler does not also open the
            // detail page.
            return true;
        }
    }
}
