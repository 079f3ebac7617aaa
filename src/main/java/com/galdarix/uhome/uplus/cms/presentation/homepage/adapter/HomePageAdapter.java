/*
 * Shows a home feed in a RecyclerView: pinned top entries come first, followed by regular entries
 * that are either community posts or adverts. getItemViewType picks a template number for each
 * position, onCreateViewHolder inflates the matching holder, and onBindViewHolder turns the entry
 * into a CommonData (or uses it raw for the two richer ad templates) before passing it to a
 * deliver method that fills the views. Each close button opens a yes/no dialog; a confirmed hide
 * removes the entry from the shared lists, records its id and refreshes through the header/footer
 * wrapper, so setHeaderAndFooterWrapper must be called before any hide can happen. Carousel
 * adverts use the nested AutoScrollAdapter, whose scrolling is started and stopped as its row
 * attaches to and detaches from the window.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfoItems;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfoTopItems;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.homepage.widget.AutoScrollRecyclerView;
import com.galdarix.uhome.uplus.cms.presentation.homepage.widget.StarBar;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Positions are split across two lists: 0 to topItems.size()-1 map to topItems, and the rest map
 * to items offset by topItems.size(). For example, with 2 top entries and 5 items, the item count
 * is 7 and position 4 reads items.get(2).
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entry type value that marks a community post. Any other value with an ad template is handled
     * as an advert; it is public so callers can compare item types.
     */
    public static final int COMMUNITY_INFORMATION = 1;
    /**
     * Entry type value for adverts. getItemViewType takes the ad template only for this value, and
     * the dialog text and CommonData title switch on it.
     */
    private static final int ADVERT = 2;

    /**
     * Template numbers that come from the data. Values 1–3 are shared by posts and adverts and
     * bound through CommonData, while 4 and 5 are only reached through an advert's ad template and
     * bound from the raw item.
     */
    private static final int TYPE_ONE_SMALL_IMAGE = 1;
    private static final int TYPE_ONE_BIG_IMAGE = 2;
    private static final int TYPE_THREE_IMAGE = 3;
    private static final int TYPE_THREE_IMAGE_RECOMMEND = 4;
    private static final int TYPE_SCROLL_IMAGE = 5;

    /**
     * Ids of top entries the user chose to hide. They live only as long as this adapter and are
     * applied again by exceptDeleteData.
     */
    private List<Integer> deleteTopItems = new ArrayList<>();
    /**
     * Ids of regular entries the user chose to hide, kept for the same purpose as deleteTopItems.
     */
    private List<Integer> deleteItems = new ArrayList<>();

    /**
     * Wrapper that owns the adapter in the list. Hides call notifyDataSetChanged on it rather than
     * on this adapter, so it must be set before a hide is confirmed, or that call throws
     * NullPointerException.
     */
    private HeaderAndFooterWrapper headerAndFooterWrapper;

    /**
     * Image options shared by every image load; build() is called on each display call, so all
     * images use the same placeholders and caching.
     */
    private DisplayImageOptions.Builder builder;

    /**
     * Lists taken from the HomePageInfo and edited in place when entries are hidden or filtered.
     * They are public so outside code can see the current contents.
     */
    public List<HomePageInfoTopItems> topItems;
    public List<HomePageInfoItems> items;

    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * The lists are read before exceptDeleteData runs. On a new adapter both hidden-id lists are
     * still empty, so that call removes nothing here. It matters only when called again later.
     */
    public HomePageAdapter(Context context, HomePageInfo homePageInfo) {
        this.context = context;
        topItems = homePageInfo.getTopItems();
        items = homePageInfo.getItems();
        builder = getImageDisplayBuilder();
        exceptDeleteData();
    }

    public void setHeaderAndFooterWrapper(HeaderAndFooterWrapper headerAndFooterWrapper) {
        this.headerAndFooterWrapper = headerAndFooterWrapper;
    }

    /**
     * Removes from both lists every entry whose id was recorded as hidden. This lets a caller
     * apply earlier hides again after the lists have changed. It uses iterator removal, so
     * deleting while walking the list does not throw ConcurrentModificationException.
     */
    public void exceptDeleteData() {
        Iterator<HomePageInfoTopItems> top = topItems.iterator();
        while (top.hasNext()) {
            HomePageInfoTopItems next = top.next();
            // The int id is boxed to Integer, so contains compares by value, not by reference.
            if (deleteTopItems.contains(next.getItem().getId())) {
                top.remove();
            }

        }
        Iterator<HomePageInfoItems> item = items.iterator();
        while (item.hasNext()) {
            HomePageInfoItems homePageInfoItems = item.next();
            if (deleteItems.contains(homePageInfoItems.getItem().getId())) {
                item.remove();
            }

        }
    }

    /**
     * Asks for confirmation before hiding a post or advert bound through CommonData. Only a click
     * whose view id is right_btn ("yes") hides the entry; any other button just leaves the
     * dialog's own handling in place.
     */
    private void showHideHitDialog(CommonData commonData) {
        MAlertDialog dialog = new MAlertDialog(context, 2
                , view -> {
            int id = view.getId();
            if (id == R.id.right_btn) {
                hideItem(commonData);
            }
        });
        // The button labels and message are set after show(), on views taken from the dialog.
        dialog.show();
        dialog.getLeftButton().setText(R.string.no);
        dialog.getRightButton().setText(R.string.yes);
        // Adverts and posts get different confirmation messages, chosen by the entry type copied
        // into CommonData.
        if (commonData.getType() == ADVERT) {
            dialog.getMsg().setText(R.string.gone_ad_hit);
        } else {
            dialog.getMsg().setText(R.string.gone_message_hit);
        }
    }

    /**
     * Uses the isTop flag, set only by convertTopRecommend, to pick which list to edit. The id is
     * recorded first so exceptDeleteData can repeat the removal. Only the first entry with a
     * matching id is removed, because of the break.
     */
    private void hideItem(CommonData commonData) {
        if (!commonData.isTop()) {
            deleteItems.add(commonData.getId());
            Iterator<HomePageInfoItems> item = items.iterator();
            while (item.hasNext()) {
                HomePageInfoItems next = item.next();
                if (next.getItem().getId() == commonData.getId()) {
                    item.remove();
                    break;
                }
            }
            // Refreshing through the wrapper keeps header and footer positions in step with the
            // smaller list.
            headerAndFooterWrapper.notifyDataSetChanged();
        } else {
            deleteTopItems.add(commonData.getId());
            Iterator<HomePageInfoTopItems> top = topItems.iterator();
            while (top.hasNext()) {
                HomePageInfoTopItems next = top.next();
                if (next.getItem().getId() == commonData.getId()) {
                    top.remove();
                    break;
                }
            }
            headerAndFooterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Hides an advert bound from its raw item (recommend or carousel template). Removal is by
     * object, using List.remove(Object) and equals, not by searching for the id.
     */
    private void hideItem(HomePageInfoItems item) {
        deleteItems.add(item.getItem().getId());
        items.remove(item);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Each case inflates its layout without attaching it to the parent, as RecyclerView requires.
     * A view type outside 1–5 matches no case, so holder stays null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ONE_SMALL_IMAGE: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_one_small_image, parent, false);
                holder = new OneSmallHolder(view);

            }
            break;
            case TYPE_ONE_BIG_IMAGE: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_one_big_image, parent, false);
                holder = new OneBigHolder(view);
            }
            break;
            case TYPE_THREE_IMAGE: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_three_image, parent, false);
                holder = new ThreeImageHolder(view);
            }
            break;
            case TYPE_THREE_IMAGE_RECOMMEND: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_three_image_recommend, parent, false);
                holder = new RecommendHolder(view);
            }
            break;
            case TYPE_SCROLL_IMAGE: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_scroll_image, parent, false);
                holder = new AutoScrollHolder(view);
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same split used by getItemViewType decides which list the position reads from, so
        // the holder created for a view type always meets the data that produced that type.
        if (position < topItems.size()) {
            if (!topItems.isEmpty()) {
                HomePageInfoTopItems top = topItems.get(position);
                deliverRecommendLayout(holder, top.getItem().getTemplate(), convertTopRecommend(top), position);
            }
        } else {
            if (!items.isEmpty()) {
                HomePageInfoItems item = items.get(position - topItems.size());
                // Posts are bound by their content template. Adverts with an ad template below 4
                // (the shared small, big and three-image layouts) are converted to CommonData.
                // Templates 4 and above need the goods or carousel data that only the raw item
                // holds.
                if (item.getType() == COMMUNITY_INFORMATION) {
                    deliverRecommendLayout(holder, item.getItem().getTemplate(), convertRecommend(item), position);
                } else {
                    if (item.getItem().getAdTemplate() < 4) {
                        deliverAdLayout(holder, item.getItem().getAdTemplate(), convertRecommend(item), position);
                    } else {
                        deliverAdLayout(holder, item.getItem().getAdTemplate(), item, position);
                    }
                }
            }
        }
        // Carousel rows get no row click handler because each of their images opens its own detail
        // page. getLayoutPosition is read when the click happens, so the position reported
        // reflects the row's current place after removals.
        if (onItemClickListener != null && getItemViewType(position) != TYPE_SCROLL_IMAGE) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.itemView, pos);
            });
        }

    }

    /**
     * Sends post data to the filler for templates 1–3; any other template binds nothing and leaves
     * the recycled views as they were.
     */
    private void deliverRecommendLayout(RecyclerView.ViewHolder holder, int template, CommonData commonData, int position) {
        switch (template) {
            case TYPE_ONE_SMALL_IMAGE:
                deliverOneSmallLayout(holder, commonData, position);
                break;
            case TYPE_ONE_BIG_IMAGE:
                deliverOneBigLayout(holder, commonData, position);
                break;
            case TYPE_THREE_IMAGE:
                deliverThreeImageLayout(holder, commonData, position);
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch as deliverRecommendLayout, used for adverts whose ad template is below 4.
     */
    private void deliverAdLayout(RecyclerView.ViewHolder holder, int template, CommonData commonData, int position) {
        switch (template) {
            case TYPE_ONE_SMALL_IMAGE:
                deliverOneSmallLayout(holder, commonData, position);
                break;
            case TYPE_ONE_BIG_IMAGE:
                deliverOneBigLayout(holder, commonData, position);
                break;
            case TYPE_THREE_IMAGE:
                deliverThreeImageLayout(holder, commonData, position);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatch for adverts that need their raw item: template 4 fills the three-goods layout and
     * template 5 the carousel. Other values bind nothing.
     */
    private void deliverAdLayout(RecyclerView.ViewHolder holder, int template, HomePageInfoItems items, int position) {
        switch (template) {
            case TYPE_THREE_IMAGE_RECOMMEND:
                deliverThreeRecommendLayout(holder, items, position);
                break;
            case TYPE_SCROLL_IMAGE:
                deliverViewPagerLayout(holder, items, position);
                break;
            default:
                break;
        }
    }


    /**
     * Each deliver method checks the holder type first, so a template that does not match its
     * inflated holder is skipped instead of throwing ClassCastException.
     */
    private void deliverOneSmallLayout(RecyclerView.ViewHolder holder, CommonData commonData, int position) {
        if (holder instanceof OneSmallHolder) {
            OneSmallHolder oneSmallHolder = (OneSmallHolder) holder;
            oneSmallHolder.tvTitle.setText(commonData.getTitle());
            oneSmallHolder.tvCategory.setText(commonData.getComeFrom());
            // Posts show a comment count and hide the ad badge. Adverts do the reverse. Both
            // visibilities are set each time because holders are recycled between the two kinds.
            if (commonData.getType() == COMMUNITY_INFORMATION) {
                oneSmallHolder.layoutAd.setVisibility(View.GONE);
                oneSmallHolder.tvNum.setVisibility(View.VISIBLE);
                oneSmallHolder.tvNum.setText(String.valueOf(commonData.getCommentNum()));
            } else {
                oneSmallHolder.layoutAd.setVisibility(View.VISIBLE);
                oneSmallHolder.tvNum.setVisibility(View.GONE);
            }
            // Only the first picture URL is used. With an empty list nothing is loaded, so the
            // image view keeps whatever it last showed.
            if (!commonData.getPictUrls().isEmpty()) {
                ImageLoader.getInstance().displayImage(commonData.getPictUrls().get(0), oneSmallHolder.ivPicture, builder.build());
            }
            oneSmallHolder.ivClose.setOnClickListener(v -> showHideHitDialog(commonData));
            // The top and recommend badges appear only for posts whose flag equals exactly 1.
            // Adverts always hide both, so a recycled view does not carry badges over.
            if (commonData.getType() == COMMUNITY_INFORMATION) {
                if (commonData.getTop() == 1) {
                    oneSmallHolder.layoutTop.setVisibility(View.VISIBLE);
                } else {
                    oneSmallHolder.layoutTop.setVisibility(View.GONE);
                }
                if (commonData.getEssence() == 1) {
                    oneSmallHolder.layoutRecommend.setVisibility(View.VISIBLE);
                } else {
                    oneSmallHolder.layoutRecommend.setVisibility(View.GONE);
                }
            } else {
                oneSmallHolder.layoutRecommend.setVisibility(View.GONE);
                oneSmallHolder.layoutTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the large-image layout with the same rules as the small one, loading the first picture
     * into ivImage.
     */
    private void deliverOneBigLayout(RecyclerView.ViewHolder holder, CommonData commonData, int position) {
        if (holder instanceof OneBigHolder) {
            OneBigHolder oneBigHolder = (OneBigHolder) holder;
            oneBigHolder.tvTitle.setText(commonData.getTitle());
            oneBigHolder.tvCategory.setText(commonData.getComeFrom());
            if (commonData.getType() == COMMUNITY_INFORMATION) {
                oneBigHolder.layoutAd.setVisibility(View.GONE);
                oneBigHolder.tvNum.setVisibility(View.VISIBLE);
                oneBigHolder.tvNum.setText(String.valueOf(commonData.getCommentNum()));
            } else {
                oneBigHolder.layoutAd.setVisibility(View.VISIBLE);
                oneBigHolder.tvNum.setVisibility(View.GONE);
            }
            if (!commonData.getPictUrls().isEmpty()) {
                ImageLoader.getInstance().displayImage(commonData.getPictUrls().get(0), oneBigHolder.ivImage, builder.build());
            }
            oneBigHolder.ivClose.setOnClickListener(v -> showHideHitDialog(commonData));
            if (commonData.getType() == COMMUNITY_INFORMATION) {
                if (commonData.getTop() == 1) {
                    oneBigHolder.layoutTop.setVisibility(View.VISIBLE);
                } else {
                    oneBigHolder.layoutTop.setVisibility(View.GONE);
                }
                if (commonData.getEssence() == 1) {
                    oneBigHolder.layoutRecommend.setVisibility(View.VISIBLE);
                } else {
                    oneBigHolder.layoutRecommend.setVisibility(View.GONE);
                }
            } else {
                oneBigHolder.layoutRecommend.setVisibility(View.GONE);
                oneBigHolder.layoutTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the three-picture layout. This holder has no recommend badge, so only the top flag is
     * applied.
     */
    private void deliverThreeImageLayout(RecyclerView.ViewHolder holder, CommonData commonData, int position) {
        if (holder instanceof ThreeImageHolder) {
            ThreeImageHolder threeImageHolder = (ThreeImageHolder) holder;
            threeImageHolder.tvTitle.setText(commonData.getTitle());
            threeImageHolder.tvCategory.setText(commonData.getComeFrom());
            if (commonData.getType() == COMMUNITY_INFORMATION) {
                threeImageHolder.layoutAd.setVisibility(View.GONE);
                threeImageHolder.tvNum.setVisibility(View.VISIBLE);
                threeImageHolder.tvNum.setText(String.valueOf(commonData.getCommentNum()));
            } else {
                threeImageHolder.layoutAd.setVisibility(View.VISIBLE);
                threeImageHolder.tvNum.setVisibility(View.GONE);
            }
            List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(threeImageHolder.ivOne);
            imageViews.add(threeImageHolder.ivTwo);
            imageViews.add(threeImageHolder.ivThree);
            // The loop runs up to the smaller of the URL count and three. For example, with 2 URLs
            // only ivOne and ivTwo are loaded and ivThree is left as it was.
            for (int i = 0; i < commonData.getPictUrls().size() && i < imageViews.size(); i++) {
                if (imageViews.get(i) == null) {
                    return;
                }
                ImageLoader.getInstance().displayImage(commonData.getPictUrls().get(i), imageViews.get(i), builder.build());
            }
            threeImageHolder.ivClose.setOnClickListener(v -> showHideHitDialog(commonData));
            if (commonData.getType() == COMMUNITY_INFORMATION) {
                if (commonData.getTop() == 1) {
                    threeImageHolder.layoutTop.setVisibility(View.VISIBLE);
                } else {
                    threeImageHolder.layoutTop.setVisibility(View.GONE);
                }
            } else {
                threeImageHolder.layoutTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills up to three goods tiles from the advert's goods list. If the list is empty, only the
     * category text is set and no close handler is attached.
     */
    private void deliverThreeRecommendLayout(RecyclerView.ViewHolder holder, HomePageInfoItems items, int position) {
        if (holder instanceof RecommendHolder) {
            RecommendHolder recommendHolder = (RecommendHolder) holder;
            recommendHolder.tvCategory.setText(items.getItem().getComeFrom());
            List<HomePageInfoItems.Item.AdGoods> goodsList = items.getItem().getAdGoods();
            if (!goodsList.isEmpty()) {
                List<ImageView> imageViews = new ArrayList<>();
                imageViews.add(recommendHolder.ivOne);
                imageViews.add(recommendHolder.ivTwo);
                imageViews.add(recommendHolder.ivThree);
                List<TextView> nameList = new ArrayList<>();
                nameList.add(recommendHolder.tvNameOne);
                nameList.add(recommendHolder.tvNameTwo);
                nameList.add(recommendHolder.tvNameThree);
                List<TextView> priceList = new ArrayList<>();
                priceList.add(recommendHolder.tvPriceOne);
                priceList.add(recommendHolder.tvPriceTwo);
                priceList.add(recommendHolder.tvPriceThree);
                List<StarBar> starBars = new ArrayList<>();
                starBars.add(recommendHolder.starOne);
                starBars.add(recommendHolder.starTwo);
                starBars.add(recommendHolder.starThree);
                // Goods beyond the third are ignored, and tiles past the goods count keep their
                // previous contents. Each view is checked for null because a layout may leave some
                // of them out.
                for (int i = 0; i < goodsList.size() && i < imageViews.size(); i++) {
                    HomePageInfoItems.Item.AdGoods goods = goodsList.get(i);
                    if (imageViews.get(i) != null) {
                        ImageLoader.getInstance().displayImage(goods.getPictureUrl(), imageViews.get(i), builder.build());
                    }
                    if (nameList.get(i) != null) {
                        nameList.get(i).setText(goods.getGoodsName());
                    }
                    if (priceList.get(i) != null) {
                        // The %d pattern needs an integral price; a fractional value would make
                        // String.format throw IllegalFormatConversionException.
                        priceList.get(i).setText(String.format("¥ %d", goods.getGoodsPrice()));
                    }
                    if (starBars.get(i) != null) {
                        // The fractional hot value is the mark, and its ceiling is the number of
                        // stars drawn. For example, 3.5 gives a mark of 3.5 over 4 stars. drawStar
                        // comes after both setters so it uses the new values.
                        starBars.get(i).setStarMark(goods.getGoodsHot());
                        starBars.get(i).setStarCount((int) Math.ceil(goods.getGoodsHot()));
                        starBars.get(i).drawStar();
                    }
                }
                // The dialog here hides the raw item through hideItem(HomePageInfoItems) and
                // always uses the advert message, since this layout is only reached for adverts.
                recommendHolder.ivClose.setOnClickListener(v -> {
                    MAlertDialog dialog = new MAlertDialog(context, 2
                            , view -> {
                        int id = view.getId();
                        if (id == R.id.right_btn) {
                            hideItem(items);
                        }
                    });
                    dialog.show();
                    dialog.getLeftButton().setText(R.string.no);
                    dialog.getRightButton().setText(R.string.yes);
                    dialog.getMsg().setText(R.string.gone_ad_hit);
                });

            }
        }
    }

    /**
     * Fills the carousel. A new AutoScrollAdapter and a horizontal LinearLayoutManager are set on
     * every bind, so a recycled holder shows the new advert's slides. Nothing is set up when the
     * content list is empty.
     */
    private void deliverViewPagerLayout(RecyclerView.ViewHolder holder, HomePageInfoItems items, int position) {
        if (holder instanceof AutoScrollHolder) {
            AutoScrollHolder viewPagerHolder = (AutoScrollHolder) holder;
            List<HomePageInfoItems.Item.AdContent> adContents = items.getItem().getAdContent();
            if (!adContents.isEmpty()) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < adContents.size(); i++) {
                    urls.add(adContents.get(i).getPictureUrl());
                }
                AutoScrollAdapter adapter = new AutoScrollAdapter(adContents);
                viewPagerHolder.viewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                viewPagerHolder.viewPager.setAdapter(adapter);
                // Auto-scroll starts only when there is more than one slide. The interval is the
                // first slide's slider value times 1000, so a slider of 3 gives startScroll(3000).
                if (urls.size() > 1) {
                    viewPagerHolder.viewPager.startScroll(adContents.get(0).getSlider() * 1000);
                }
                viewPagerHolder.ivClose.setOnClickListener(v -> {
                    MAlertDialog dialog = new MAlertDialog(context, 2
                            , view -> {
                        int id = view.getId();
                        if (id == R.id.right_btn) {
                            hideItem(items);
                        }
                    });
                    dialog.show();
                    dialog.getLeftButton().setText(R.string.no);
                    dialog.getRightButton().setText(R.string.yes);
                    dialog.getMsg().setText(R.string.gone_ad_hit);
                });
            }

        }
    }

    /**
     * Returns the template number from the data as the view type, so the deliver methods and
     * onCreateViewHolder share one numbering. It falls back to the small-image type for any entry
     * that is neither a post nor an advert.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ONE_SMALL_IMAGE;
        if (position < topItems.size()) {
            if (!topItems.isEmpty()) {
                HomePageInfoTopItems top = topItems.get(position);
                type = top.getItem().getTemplate();
            }
        } else {
            if (!items.isEmpty()) {
                HomePageInfoItems item = items.get(position - topItems.size());
                if (item.getType() == COMMUNITY_INFORMATION) {
                    type = item.getItem().getTemplate();
                }
                if (item.getType() == ADVERT) {
                    type = item.getItem().getAdTemplate();
                }
            }
        }
        return type;
    }

    /**
     * Headers and footers are not counted here; the wrapper adds its own.
     */
    @Override
    public int getItemCount() {
        return topItems.size() + items.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Scrolling restarts when a carousel row comes back on screen and stops when it leaves, so
        // hidden carousels do not keep advancing.
        if (holder instanceof AutoScrollHolder) {
            ((AutoScrollHolder) holder).viewPager.startScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AutoScrollHolder) {
            ((AutoScrollHolder) holder).viewPager.stopScroll();
        }
    }

    /**
     * Converts a pinned entry for the shared fillers. The two setTop overloads set different
     * fields: the boolean marks the entry as coming from topItems (used by hideItem), and the int
     * is the badge flag.
     */
    private CommonData convertTopRecommend(HomePageInfoTopItems top) {
        CommonData commonData = new CommonData();
        commonData.setTitle(top.getItem().getTitle());
        commonData.setCommentNum(String.valueOf(top.getItem().getCommentsNum()));
        commonData.setComeFrom(top.getItem().getComeFrom());
        commonData.setPictUrls(top.getItem().getPictureUrl());
        commonData.setType(top.getType());
        commonData.setId(top.getItem().getId());
        commonData.setTop(true);
        commonData.setTop(top.getItem().getTop());
        commonData.setEssence(top.getItem().getEssence());
        return commonData;
    }

    /**
     * Converts a regular entry. Adverts take their title from the ad name and posts from the
     * title. isTop is false, so a hide is applied to items.
     */
    private CommonData convertRecommend(HomePageInfoItems item) {
        CommonData commonData = new CommonData();
        if (item.getType() == ADVERT) {
            commonData.setTitle(item.getItem().getAdName());
        } else {
            commonData.setTitle(item.getItem().getTitle());
        }
        commonData.setCommentNum(String.valueOf(item.getItem().getCommentsNum()));
        commonData.setComeFrom(item.getItem().getComeFrom());
        commonData.setPictUrls(item.getItem().getPictureUrl());
        commonData.setType(item.getType());
        commonData.setId(item.getItem().getId());
        commonData.setTop(false);
        commonData.setTop(item.getItem().getTop());
        commonData.setEssence(item.getItem().getEssence());
        return commonData;
    }

    /**
     * The listener is read at bind time, so rows bound before it is set get no click handler until
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Loading and failure placeholders use the same drawables for empty and failed URLs. Results
     * are cached in memory and on disk, and EXIF orientation is respected. Scale type NONE keeps
     * the decoded bitmap at its original size.
     */
    private DisplayImageOptions.Builder getImageDisplayBuilder() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.chat_photo_loading);
        builder.showImageForEmptyUri(R.drawable.chat_photo_failure);
        builder.showImageOnFail(R.drawable.chat_photo_failure);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder.considerExifParams(true);
        return builder;
    }

    /**
     * Common view model for the three shared layouts, so posts and adverts, top and regular, can
     * be bound by the same code. commentNum is stored as a string, already converted from the
     * number.
     */
    class CommonData {
        String comeFrom;
        String commentNum;
        List<String> pictUrls;
        String title;
        int type;
        int top;
        boolean isTop;
        int essence;
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isTop() {
            return isTop;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setTop(boolean top) {
            isTop = top;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String getComeFrom() {
            return comeFrom;
        }

        private void setComeFrom(String comeFrom) {
            this.comeFrom = comeFrom;
        }

        private String getCommentNum() {
            return commentNum;
        }

        private void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        private List<String> getPictUrls() {
            return pictUrls;
        }

        private void setPictUrls(List<String> pictUrls) {
            this.pictUrls = pictUrls;
        }

        public int getEssence() {
            return essence;
        }

        public void setEssence(int essence) {
            this.essence = essence;
        }
    }

    /**
     * Views for the small-image template, looked up once in the constructor so binds do not search
     * the layout again.
     */
    private class OneSmallHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvNum;
        TextView tvCategory;
        ImageView ivPicture;
        RelativeLayout layoutRecommend;
        ImageView ivClose;
        FrameLayout layoutAd;
        FrameLayout layoutTop;

        private OneSmallHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_image);
            layoutRecommend = (RelativeLayout) itemView.findViewById(R.id.layout_recommend);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
            layoutAd = (FrameLayout) itemView.findViewById(R.id.layout_ad);
            layoutTop = (FrameLayout) itemView.findViewById(R.id.layout_top);
        }
    }

    /**
     * Views for the big-image template. layoutCommon is looked up but never bound by this adapter.
     */
    private class OneBigHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivClose;
        ImageView ivImage;
        LinearLayout layoutCommon;
        TextView tvNum;
        TextView tvCategory;
        FrameLayout layoutAd;
        RelativeLayout layoutRecommend;
        FrameLayout layoutTop;

        private OneBigHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            layoutCommon = (LinearLayout) itemView.findViewById(R.id.layout_common);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            layoutAd = (FrameLayout) itemView.findViewById(R.id.layout_ad);
            layoutRecommend = (RelativeLayout) itemView.findViewById(R.id.layout_recommend);
            layoutTop = (FrameLayout) itemView.findViewById(R.id.layout_top);
        }
    }

    /**
     * Views for the three-picture template, including one image view for each picture slot.
     */
    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivClose;
        TextView tvNum;
        TextView tvCategory;
        ImageView ivOne;
        ImageView ivTwo;
        ImageView ivThree;
        FrameLayout layoutAd;
        FrameLayout layoutTop;

        private ThreeImageHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            ivOne = (ImageView) itemView.findViewById(R.id.iv_image_one);
            ivTwo = (ImageView) itemView.findViewById(R.id.iv_image_two);
            ivThree = (ImageView) itemView.findViewById(R.id.iv_image_three);
            layoutAd = (FrameLayout) itemView.findViewById(R.id.layout_ad);
            layoutTop = (FrameLayout) itemView.findViewById(R.id.layout_top);
        }
    }

    /**
     * Views for the three-goods template: one image, name, price and star bar for each of three
     * tiles.
     */
    private class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView ivClose;
        TextView tvCategory;
        ImageView ivOne;
        TextView tvNameOne;
        TextView tvPriceOne;
        StarBar starOne;
        ImageView ivTwo;
        TextView tvNameTwo;
        TextView tvPriceTwo;
        StarBar starTwo;
        ImageView ivThree;
        TextView tvNameThree;
        TextView tvPriceThree;
        StarBar starThree;
        TextView tvAd;

        private RecommendHolder(View itemView) {
            super(itemView);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            ivOne = (ImageView) itemView.findViewById(R.id.iv_image_one);
            tvNameOne = (TextView) itemView.findViewById(R.id.tv_name_one);
            tvPriceOne = (TextView) itemView.findViewById(R.id.tv_price_one);
            starOne = (StarBar) itemView.findViewById(R.id.star_one);
            ivTwo = (ImageView) itemView.findViewById(R.id.iv_image_two);
            tvNameTwo = (TextView) itemView.findViewById(R.id.tv_name_two);
            tvPriceTwo = (TextView) itemView.findViewById(R.id.tv_price_two);
            starTwo = (StarBar) itemView.findViewById(R.id.star_two);
            ivThree = (ImageView) itemView.findViewById(R.id.iv_image_three);
            tvNameThree = (TextView) itemView.findViewById(R.id.tv_name_three);
            tvPriceThree = (TextView) itemView.findViewById(R.id.tv_price_three);
            starThree = (StarBar) itemView.findViewById(R.id.star_three);
            tvAd = (TextView) itemView.findViewById(R.id.tv_ad);
        }
    }

    /**
     * Views for the carousel template. viewPager is the auto-scrolling list that holds the slides.
     */
    private class AutoScrollHolder extends RecyclerView.ViewHolder {
        AutoScrollRecyclerView viewPager;
        ImageView ivClose;
        TextView tvCategory;
        TextView tvAd;

        private AutoScrollHolder(View itemView) {
            super(itemView);
            viewPager = (AutoScrollRecyclerView) itemView.findViewById(R.id.view_pager);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            tvAd = (TextView) itemView.findViewById(R.id.tv_ad);
        }
    }

    /**
     * Slide adapter for the carousel. It copies picture and detail URLs into parallel lists, so
     * index i in each list belongs to the same slide.
     */
    class AutoScrollAdapter extends RecyclerView.Adapter<AutoScrollAdapter.ImageViewHolder> {
        private List<String> urls = new ArrayList<>();
        private List<String> detailUrl = new ArrayList<>();

        private AutoScrollAdapter(List<HomePageInfoItems.Item.AdContent> adContent) {
            for (int i = 0; i < adContent.size(); i++) {
                urls.add(adContent.get(i).getPictureUrl());
                detailUrl.add(adContent.get(i).getDetailsUrl());
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_item_home_scroll, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * Positions wrap with modulo, so with 3 slides position 7 shows slide 1 (the second). A
         * click opens that slide's detail URL in a web view.
         */
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            String url = urls.get(position % urls.size());
            ImageLoader.getInstance().displayImage(url, holder.imageView, builder.build());
            holder.imageView.setOnClickListener(v ->
                    WebViewLauncher.getInstance().launchWebView(context, detailUrl.get(position % detailUrl.size()),
                            new WebParam("", true, true, false)));

        }

        /**
         * With two or more slides, the count is Integer.MAX_VALUE so the list can keep scrolling
         * forward and wrap through the slides. With one or zero slides, the real count is used and
         * nothing loops.
         */
        @Override
        public int getItemCount() {
            return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Receives row clicks with the holder's layout position at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
