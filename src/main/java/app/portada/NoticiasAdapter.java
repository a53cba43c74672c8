/*
 * Feeds the news list screen by turning news items into a flat row list, with native ad slots
 * spliced in at widening gaps once ads are enabled. items is the list the ListView sees.
 * rebuildItems fills it from newsList, loadNativeAds requests one native ad per placeholder, and
 * getView binds either a news row or the ad that matches the placeholder's rank. An ad row with no
 * loaded ad shows a fallback view and triggers another top-up request. News images go through a
 * Volley ImageLoader backed by one static request queue with a disk cache under the app cache
 * directory.
 */
package app.portada;

import adcallbacks.NativeAdReceiver;
import adclient.AdListenerBridge;
import adclient.AdapterCreator;
import adclient.ClientRegistry;
import adclient.FallbackLoader;
import adclient.FallbackLoaderStub;
import adclient.LoaderBuilderService;
import adclient.LoaderBuilderTask;
import adclient.NativeAdListenerBridge;
import adclient.RemoteLoader;
import adclient.RequestBuilder;
import adclient.RequestData;
import adclient.RequestParcels;
import adconfig.AdConfig;
import adconfig.AdFlags;
import adconfig.BackgroundLoadingGate;
import adconfig.Flag;
import adloading.LoadRunnable;
import adloading.LoaderHandle;
import adlogging.AdExecutors;
import adlogging.AdLog;
import imaging.ImageViewTarget;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import com.elvinix.es.prensadeportiva.Activity_Noticias;
import com.elvinix.es.prensadeportiva.R;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class NoticiasAdapter extends ArrayAdapter<Object> {
    /**
     * View type ids returned by getItemViewType; they must stay below the 2 reported by
     * getViewTypeCount.
     */
    private static final int ITEM_TYPE_NEWS = 0;
    private static final int ITEM_TYPE_AD = 1;

    public final Activity_Noticias activity;
    /**
     * Backing news list, held by reference; items only reflects changes to it after rebuildItems
     * runs.
     */
    public final ArrayList<NewsItem> newsList;
    public final ImageLoader imageLoader;
    /**
     * Rows as displayed, holding NewsItem objects and AdPlaceholder markers; every position the
     * adapter reports or binds indexes this list.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * Loaded ads, matched by order: the k-th entry fills the k-th placeholder in items.
     */
    public final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    public boolean adsEnabled = false;
    /**
     * Number of ad requests started; loadNativeAds adds it to the nativeAds size so that requests
     * already sent are not repeated.
     */
    public int adRequestCount = 0;
    /** One queue for all adapters, so a new adapter stops the workers that the last one started. */
    private static RequestQueue requestQueue;

    /**
     * rebuildItems runs while adsEnabled is still false, so the first row list holds news only.
     * The layout passed to super is not what renders rows, because getView inflates its own
     * layouts.
     */
    public NoticiasAdapter(Activity_Noticias activity, ArrayList<NewsItem> newsList) {
        super(activity, R.layout.item_noticias);
        this.activity = activity;
        this.newsList = newsList;
        rebuildItems();

        // The queue is created once per process and reused by later adapters, with its disk cache
        // in a volley folder under the app cache directory.
        if (requestQueue == null) {
            BasicNetwork network = new BasicNetwork(new HurlStack(), new ByteArrayPool(10));
            File cacheDir = new File(activity.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        }

        // start() stops the queue's running workers before it starts new ones.
        requestQueue.start();

        // Each adapter gets its own ImageLoader and ImageCache over the shared queue.
        imageLoader = new ImageLoader(requestQueue, new ImageCache(10));
    }

    /**
     * Returns Spanish relative-time text for the span of date minus now, in hours. The
     * milliseconds are integer-divided down to whole minutes before the last division, so 3 h 30
     * min (12,600,000 ms) gives 210 minutes, then 3.5 hours, then "Hace 3 horas". Any span under
     * one hour, negative ones included, gives the minutes text, and so does a failure, which
     * leaves hours at 0.0.
     */
    public static String getTimeText(Calendar now, Calendar date) {
        double hours = 0.0;
        try {
            hours = (date.getTimeInMillis() - now.getTimeInMillis()) / 1000L / 60L / 60.0;
        } catch (Exception | Error e) {
        }
        if (hours < 1.0) return "Hace unos mintuos";
        if (hours == 0.0) return "Hoy";
        return "Hace " + Long.toString((long) hours) + " horas";
    }

    /**
     * Turns ads on once, and a blank admob_unit_id keeps them off. adsEnabled must be set before
     * rebuildItems so that placeholders are inserted, and notifyDataSetChanged comes last so the
     * list redraws with the new rows.
     */
    public void enableAds() {
        if (adsEnabled) return;
        String unitId = activity.getString(R.string.admob_unit_id);
        if (unitId == null || unitId.trim().isEmpty()) {
            return;
        }
        adsEnabled = true;
        rebuildItems();
        loadNativeAds();
        notifyDataSetChanged();
    }

    public void rebuildItems() {
        items.clear();
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        if (!adsEnabled) {
            items.addAll(newsList);
            return;
        }

        // Ad slots are placed at growing gaps between the news items
        int nextAdPosition = 4;
        // With the first ad at one-based position 4 and the step growing by one each time, ads
        // land at indexes 3, 8, 14 and 21, leaving 3, 4, 5 and 6 news items between them.
        int insertInterval = 5;
        for (NewsItem newsItem : newsList) {
            // A slot is added only just before a news item, so a list of three or fewer items gets
            // no ad, and no ad follows the last item.
            if (items.size() + 1 == nextAdPosition) {
                items.add(new AdPlaceholder());
                nextAdPosition += insertInterval;
                insertInterval++;
            }
            items.add(newsItem);
        }
    }

    /**
     * Starts enough requests that loaded ads plus counted requests match the number of
     * placeholders; for example, 3 placeholders with 1 ad loaded and 1 request counted start one
     * more. Each request wires a NativeAdReceiver and a NativeAdFailureListener to this adapter.
     */
    public void loadNativeAds() {
        if (!adsEnabled) return;
        String unitId = activity.getString(R.string.admob_unit_id);
        if (unitId == null || unitId.trim().isEmpty()) {
            return;
        }

        int needed = 0;
        for (Object item : items) {
            if (item instanceof AdPlaceholder) {
                needed++;
            }
        }

        while (nativeAds.size() + adRequestCount < needed) {
            // Incremented first in every pass, whatever happens below, so the loop runs exactly as
            // many times as the shortfall it found at the start.
            adRequestCount++;
            RemoteLoader clientLoader = ClientRegistry.instance.loader;
            AdapterCreator adapterCreator = new AdapterCreator();
            LoaderBuilderService builder = (LoaderBuilderService) new LoaderBuilderTask(clientLoader, activity, unitId,
                    adapterCreator).execute(activity, false);
            NativeAdReceiver nativeAdReceiver = new NativeAdReceiver(this);
            try {
                // A failure to attach a listener is only logged, and the request still goes ahead.
                builder.addNativeAdListener(new NativeAdListenerBridge(1, nativeAdReceiver));
            } catch (RemoteException e) {
                AdLog.warn("Failed to add google native ad listener", e);
            }
            NativeAdFailureListener adListener = new NativeAdFailureListener(this);
            try {
                builder.setAdListener(new AdListenerBridge(adListener));
            } catch (RemoteException e) {
                AdLog.warn("Failed to set AdListener.", e);
            }
            LoaderHandle loaderHandle;
            try {
                // If the remote build fails, a FallbackLoader over a stub is used so the rest of
                // the pass still has a handle.
                loaderHandle = new LoaderHandle(activity, builder.build());
            } catch (RemoteException e) {
                AdLog.error("Failed to build AdLoader.", e);
                FallbackLoaderStub fallbackStub = new FallbackLoaderStub();
                loaderHandle = new LoaderHandle(activity, new FallbackLoader(fallbackStub));
            }
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.testDevices.add("YOUR_TEST_DEVICE_ID");
            RequestData requestData = new RequestData(requestBuilder);
            Context adContext = loaderHandle.context;
            AdFlags.initialize(adContext);
            // The gate and the nativeLoadInBackground flag must both be true to hand the request
            // to the background executor; continue then skips the direct requestAd below.
            if (BackgroundLoadingGate.instance.get()) {
                Flag flag = AdFlags.nativeLoadInBackground;
                if ((Boolean) AdConfig.settings.flags.get(flag)) {
                    AdExecutors.background.execute(new LoadRunnable(loaderHandle, 0, requestData));
                    continue;
                }
            }
            try {
                // Sent on the calling thread, which is the UI thread when getView triggers the
                // load.
                loaderHandle.service.requestAd(RequestParcels.create(adContext, requestData));
            } catch (RemoteException e) {
                AdLog.error("Failed to load ad.", e);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Two types make the ListView recycle ad rows only into ad rows and news rows only into news
     * rows, which the tag casts in getView rely on.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof AdPlaceholder ? ITEM_TYPE_AD : ITEM_TYPE_NEWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (viewType == ITEM_TYPE_AD) {
            NativeAdViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_ads, null);
                holder = new NativeAdViewHolder();
                holder.headlineView = convertView.findViewById(R.id.ad_headline);
                holder.adView = convertView.findViewById(R.id.native_ad_view);
                holder.bodyView = convertView.findViewById(R.id.ad_body);
                holder.advertiserView = convertView.findViewById(R.id.ad_advertiser);
                holder.callToActionView = convertView.findViewById(R.id.ad_call_to_action);
                holder.iconView = convertView.findViewById(R.id.ad_app_icon);
                holder.mediaView = convertView.findViewById(R.id.ad_media);
                convertView.setTag(holder);
            } else {
                holder = (NativeAdViewHolder) convertView.getTag();
            }

            // adIndex is the count of placeholders before this position; with placeholders at 3, 8
            // and 14, position 8 gets index 1, the second loaded ad.
            int adIndex = -1;
            int adsSeen = 0;
            int maxIndex = position;
            for (int i = 0; i <= maxIndex && i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof AdPlaceholder) {
                    if (i == position) {
                        adIndex = adsSeen;
                        break;
                    }
                    adsSeen++;
                }
            }

            NativeAd nativeAd = null;
            if (adIndex >= 0 && adIndex < nativeAds.size()) {
                nativeAd = nativeAds.get(adIndex);
            }

            // With no matching ad, the headline view is shown in place of the ad view.
            if (nativeAd == null) {
                holder.headlineView.setVisibility(View.VISIBLE);
                holder.adView.setVisibility(View.GONE);
            } else {
                holder.headlineView.setVisibility(View.GONE);
                holder.adView.setVisibility(View.VISIBLE);
                holder.adView.setHeadlineView(holder.bodyView);
                holder.adView.setBodyView(holder.advertiserView);
                holder.adView.setCallToActionView(holder.callToActionView);
                holder.adView.setIconView(holder.iconView);
                holder.adView.setMediaView(holder.mediaView);

                holder.bodyView.setText(nativeAd.getBody());

                if (nativeAd.getAdvertiser() == null) {
                    holder.advertiserView.setVisibility(View.GONE);
                } else {
                    holder.advertiserView.setVisibility(View.VISIBLE);
                    holder.advertiserView.setText(nativeAd.getAdvertiser());
                }

                if (nativeAd.getCallToAction() == null) {
                    holder.callToActionView.setVisibility(View.GONE);
                } else {
                    holder.callToActionView.setVisibility(View.VISIBLE);
                    holder.callToActionView.setText(nativeAd.getCallToAction());
                }

                if (nativeAd.getIcon() == null) {
                    holder.iconView.setVisibility(View.GONE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                }

                if (nativeAd.getMediaContent() != null) {
                    holder.mediaView.setMediaContent(nativeAd.getMediaContent());
                    holder.mediaView.setVisibility(View.VISIBLE);
                } else {
                    holder.mediaView.setVisibility(View.GONE);
                }

                holder.adView.setNativeAd(nativeAd);
            }

            // An empty ad row asks for more ads; loadNativeAds sends nothing when loaded ads plus
            // counted requests already cover every placeholder.
            if (nativeAd == null) {
                loadNativeAds();
            }
            return convertView;
        }

        NewsViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_noticias, null);
            holder = new NewsViewHolder();
            holder.titleView = convertView.findViewById(R.id.iTitulo);
            holder.subtitleView = convertView.findViewById(R.id.iSubtitulo);
            holder.dateView = convertView.findViewById(R.id.iFecha);
            holder.imageView = convertView.findViewById(R.id.iImagen);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        // Every non-ad row is a NewsItem, because rebuildItems adds only those two kinds.
        NewsItem news = (NewsItem) items.get(position);
        holder.titleView.setText(news.title);

        Date newsDate = new Date();
        Calendar mCurrentDate = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        mCurrentDate.setTime(newsDate);

        // A publishedDate that setTime or getTimeText rejects shows "Hoy" instead.
        try {
            date.setTime(news.publishedDate);
            getTimeText(mCurrentDate, date);
            // With the published date as the first argument, the span is now minus publication
            // time, so older news gives a positive hour count.
            holder.subtitleView.setText("" + getTimeText(date, mCurrentDate));
        } catch (Exception | Error e) {
            holder.subtitleView.setText("Hoy");
        }
        // The view found as iFecha shows the summary text, not a date.
        holder.dateView.setText(news.summary);

        try {
            imageLoader.get(news.imageUrl, new ImageViewTarget(holder.imageView));
        } catch (Exception | Error e) {
            // image loading failures are ignored
        }

        return convertView;
    }
}
