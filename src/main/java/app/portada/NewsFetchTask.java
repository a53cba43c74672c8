/*
 * Downloads a feed in the background for the news activity, then fills its list. doInBackground
 * parses the URL and lets FeedUtils fill a new list according to pageType. It stores that list on
 * the activity and records failure in the static Activity_Noticias.adsMuted flag. onPostExecute
 * runs on the UI thread: it builds the list, hides the progress bar, and shows the error text and
 * a toast only when that flag is set.
 */
package app.portada;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinix.es.prensadeportiva.Activity_Noticias;
import com.elvinix.es.prensadeportiva.R;

import app.feed.FeedUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class NewsFetchTask extends AsyncTask<String, Float, Boolean> {
        public final Activity_Noticias activity;
        public final String url;
        public final Context context;
        public final int pageType;

        public NewsFetchTask(Activity_Noticias activity, Context context, String url, int pageType) {
            this.activity = activity;
            this.url = url;
            this.context = context;
            this.pageType = pageType;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Boolean doInBackground(String[] arrayOfString) {

            URL url= null;
                try {
                    // A malformed URL is only printed, so url stays null and is still passed to
                    // fetchFeedItems.
                    url = new URL(this.url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            // Declarar itemsArray fuera del try-catch
            ArrayList<NewsItem> itemsArray = new ArrayList<>();

            // A fetch failure is wrapped and caught by the outer block, which finishes the
            // activity from this background thread and sets adsMuted to true. onPostExecute turns
            // that flag into the error text and the 001 toast.
            try {
                try {
                    FeedUtils.fetchFeedItems(pageType, url, itemsArray);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // newsItems is replaced only after a successful fetch; on failure the activity
                // keeps its previous list.
                activity.newsItems = itemsArray;

                Activity_Noticias.adsMuted = false;
            } catch (Exception error) {

                activity.finish();
                Activity_Noticias.adsMuted = true;
            }

            // Returns true whether or not the fetch worked; failure reaches onPostExecute only
            // through adsMuted.
            return true;
        }

        @Override
        public final void onProgressUpdate(Float[] progress) {

        }

        @Override
        public final void onPostExecute(Boolean result) {
            if (!result) {
                Toast.makeText(context, "003 ERROR EN EL SERVIDOR WEB DEL MEDIO DIGITAL.", Toast.LENGTH_LONG).show();
                return;
            }
            try {

                activity.setupList();

                ProgressBar progressBar = activity.findViewById(R.id.progressBar);
                TextView error = activity.findViewById(R.id.errorTextView);

                progressBar.setVisibility(View.INVISIBLE);
                // Example: after a failed fetch adsMuted is true, so the error text becomes
                // VISIBLE and the 001 toast follows.
                error.setVisibility(Activity_Noticias.adsMuted ? View.VISIBLE : View.GONE);

                if (Activity_Noticias.adsMuted) {
                    Toast.makeText(context,"001 ERROR TEMPOTAL EN EL SERVIDOR WEB DEL MEDIO DIGITAL", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // If setupList or the view lookups throw, the activity is finished and the 002
                // toast is shown instead.
                e.printStackTrace();
                activity.finish();
                Toast.makeText(context,"002 ERROR EN EL SERVIDOR WEB DEL MEDIO DIGITAL.", Toast.LENGTH_LONG).show();
            }
        }
    }
