/*
 * Loads channel pages from ChannelRepository in a background AsyncTask and shows them in a
 * RecyclerView whose ChannelAdapter shares the items list. onCreateView builds the views once,
 * reads the source and its country, state or genre from the arguments, and starts the first load.
 * The adapter's load-more calls onDone, which adds a null footer and starts the next page.
 * onPostExecute switches between the progress, list and empty views on the first load, and on
 * later loads swaps the footer for the new rows. The page counter and the list persist across view
 * recreation, and clicks hand the whole list to MainActivity.
 */
package com.garvenex.radio.browse;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.WelvoVik;
import com.garvenex.radio.callback.Callback;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.channel.cache.ChannelRepository;
import com.garvenex.radio.data.model.Category;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.State;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.activity.MainActivity;
import com.garvenex.radio.adapter.ChannelAdapter;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists channels for one source taken from the fragment arguments ("COUNTRY", "GENRE" or "TOP")
 * and appends one page per load-more. The annotation silences the lint check on the non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public class ChannelListFragment extends Fragment implements View.OnClickListener, Callback, ResultListener {

    private static final String TAG = ChannelListFragment.class.getSimpleName();

    /**
     * Holds the "SOURCE" argument. Null or empty makes every load return no data.
     */
    private String source = null;
    /**
     * Set from the "COUNTRY" argument. A "COUNTRY" load returns nothing while it is null.
     */
    private Country country = null;
    /**
     * When set, a "COUNTRY" load is narrowed to this state of the country.
     */
    private State state = null;
    /**
     * Set from the "GENRE" argument. A "GENRE" load returns nothing while it is null.
     */
    private Category genre = null;

    private View rootView = null;
    private View progressView = null;
    private View emptyView = null;
    /**
     * The host activity, kept for the swipe and toolbar callbacks that pop the back stack.
     */
    private AppCompatActivity activity = null;
    private Toolbar toolbar = null;

    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Next page to request. It advances only when a non-empty page arrives, so an empty or failed
     * load asks for the same page again.
     */
    private int page = 0;
    /**
     * Passed to the adapter, so both share this list. A null entry marks the loading footer.
     */
    private ArrayList<Channel> items = new ArrayList<>();

    /**
     * Set only by the constructor and applied to swipeLayout on every onCreateView.
     */
    private boolean swipeEnabled = false;
    private WelvoVik swipeLayout = null;

    @SuppressLint("ValidFragment")
    public ChannelListFragment(boolean swipeEnable){
        this.swipeEnabled = swipeEnable;
    }

    /**
     * Each execution runs one page request. onPreExecute and onPostExecute run on the main thread,
     * and doInBackground runs on a pool thread, reading source, the models and page as they are at
     * that moment.
     */
    private class LoadStationsTask extends AsyncTask<Void, Void, ArrayList<Channel>> {

        @Override
        protected ArrayList<Channel> doInBackground(Void... params) {

            ArrayList<Channel> data = null;

            try{

                // A null result is handled in onPostExecute like an empty page.
                if(source == null || source.length() == 0) return data;

                ChannelRepository repository = ChannelRepository.getInstance(getActivity());
                // A source that matches no branch, or whose model is null, leaves data null.
                if(source.equals("COUNTRY") && country!=null){
                    // state is checked only inside the "COUNTRY" branch, so a state set with
                    // another source is ignored.
                    if (state == null)
                        data = repository.getChannelByCountry(country.id, page);
                    else
                        data = repository.getChannelByState(country.id, state.id, page);
                }
                else if(source.equals("GENRE") && genre !=null)
                {
                    data = repository.getChannelByGenre(genre.id, page);
                }
                else if(source.equals("TOP"))
                {
                    data = repository.getChannelByTop(page);
                }

            }catch (Exception e){
               Logger.error(TAG, "doInBackground", e);
            }

            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Channel> data) {
            try{

                // Zero here means first load, which switches whole views. Otherwise rows are
                // appended to the visible list.
                if(adapter.getItemCount() == 0) {
                    // The empty view is clickable and retries the same page through onClick.
                    if (data == null || data.size() == 0) {
                        progressView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // On a first-load success the page moves on, for example from 0 to 1, so
                        // the next load-more asks for page 1.
                        page++;
                        progressView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        items.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Load-more is re-armed only after a page with rows; resetLoadMore is not
                        // called after an empty page.
                        adapter.resetLoadMore();
                    }
                }
                else{
                    // the last item is the loading footer added in onDone
                    if (data == null || data.size() == 0) {
                        // The footer is dropped even when nothing came back, so a failed page
                        // doesn't leave a spinner behind.
                        items.remove(items.size() - 1);
                        // The index after removal equals the footer's old index: with 21 entries,
                        // the footer at 20 is removed and 20 is reported.
                        adapter.notifyItemRemoved(items.size());
                    } else {
                        page++;
                        // Assumes the footer added by onDone is still the last entry; both
                        // branches here remove the last entry unconditionally.
                        items.remove(items.size() - 1);
                        adapter.notifyItemRemoved(items.size());
                        // New rows start where the footer was. With 20 channels plus footer:
                        // remove gives 20, index 20, a page of 20 makes 40.
                        int index = items.size();
                        items.addAll(data);
                        adapter.notifyItemRangeInserted(index, data.size());
                        adapter.resetLoadMore();
                    }
                }

                // Runs 4 seconds after every load, whether or not data arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 4000);

            }catch (Exception e){
                Logger.error(TAG, "onPostExecute", e);
            }
        }

        @Override
        protected void onPreExecute() {
            try{

                // The progress view replaces the list only while it is empty, so later pages keep
                // the list on screen.
                if(adapter == null || adapter.getItemCount() == 0) {
                    progressView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }

            }catch (Exception e){
                Logger.error(TAG, "onPreExecute", e);
            }
        }

    }

    /**
     * Plays through the full items list starting at position. The null check skips the footer
     * slot.
     */
    @Override
    public void onItemClick(int position) {
        try{

            Channel channel = adapter.getItem(position);
            if(channel!=null)
                ((MainActivity) getActivity()).playChannel(position, items);

        }catch (Exception e){
            Logger.error(TAG, "onClicked", e);
        }
    }

    @Override
    public void onDone() {
        try{

            // Posted so the footer and its notification come on a later UI-thread pass rather
            // than inside the current callback, and no layout pass sees one without the other.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // a null item stands for the loading footer
                        items.add(null);
                        // Notifies at the new last index: with 20 rows, the footer goes in at 20.
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                    catch (Exception e)
                    {
                        Logger.error(TAG, "onLoadMore", e);
                    }
                }
            });
            // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing on
            // the serial default executor.
            new ChannelListFragment.LoadStationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e){
            Logger.error(TAG, "onLoadMore", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try{

            // Views and adapter are built once and reused on later onCreateView calls, so items
            // and page survive returning to this fragment.
            if(rootView == null) {

                // Inflated without a parent, so layout_ attributes on the root of stationList are
                // not applied here.
                rootView = inflater.inflate(LayoutRes.stationList, null);
                swipeLayout = rootView.findViewById(ViewIds.swipeLayout);
                swipeLayout.setSwipeCallBack(new WelvoVik.SwipeCallback() {

                    @Override
                    public void onDismiss() {
                        // Swipe dismissal and the toolbar's back arrow both pop the activity's
                        // back stack.
                        activity.getSupportFragmentManager().popBackStack();
                    }

                });

                // Assigned after the swipe callback is registered, but that callback reads it only
                // when a swipe happens.
                activity = (AppCompatActivity) getActivity();
                toolbar = rootView.findViewById(ViewIds.toolbar);
                toolbar.setNavigationIcon(DrawableRes.backArrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                });

                recyclerView = rootView.findViewById(ViewIds.recyclerView);
                // setHasFixedSize tells RecyclerView that item changes don't change its own size.
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                // The adapter is given items itself, so every add or remove on the list must be
                // followed by the matching notify call.
                adapter = new ChannelAdapter(getContext(), items, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setLoadMoreListener(this);
                adapter.setChannelClickListener(this);

                progressView = rootView.findViewById(ViewIds.progressView);
                emptyView = rootView.findViewById(ViewIds.emptyView);
                // The empty view is the retry target; see onClick.
                emptyView.setOnClickListener(this);
            }

            try{

                // Arguments are read again on every onCreateView, overwriting source and the
                // models.
                source = getArguments().getString("SOURCE");
                if(source!=null) {

                    if(source.equals("COUNTRY")){

                        // The country arrives as a JSON string and is rebuilt with
                        // Country.deserialize. Malformed JSON throws into the inner catch.
                        String serializedCountry = getArguments().getString("COUNTRY");
                        if(serializedCountry!=null)
                        {
                            country = Country.deserialize(new JSONObject(serializedCountry));
                            if(country!=null){
                                toolbar.setTitle(country.name);
                            }
                        }

                        String serializedState = getArguments().getString("STATE");
                        if(serializedState!=null)
                        {
                            // state is assigned only when "STATE" is present, so arguments without
                            // it keep the previous state.
                            state = State.deserialize(new JSONObject(serializedState));
                            // This tests country, not state, so a null state from deserialize
                            // throws on state.name. The inner catch then also skips the TOOLBAR
                            // step, leaving the toolbar visible.
                            if(country!=null){
                                // Title becomes "<country> - <state>".
                                toolbar.setTitle(String.format("%s - %s", country.name, state.name));
                            }
                        }
                    }
                    else if(source.equals("GENRE")){

                        String serializedCategory = getArguments().getString("GENRE");
                        if(serializedCategory!=null)
                        {
                            genre = Category.deserialize(new JSONObject(serializedCategory));
                            if(genre!=null){
                                toolbar.setTitle(genre.name);
                            }
                        }

                    }
                }

                // getBoolean gives false for a missing key, so the toolbar is hidden unless
                // "TOOLBAR" is explicitly true.
                if(!getArguments().getBoolean("TOOLBAR"))
                    toolbar.setVisibility(View.GONE);

            }catch (Exception e){

                Logger.error(TAG, "onCreateView", e);

            }

            // First load starts 500 ms later, and only while adapter.getItemCount() is below 1, so a rebuilt
            // view with rows already loaded doesn't reload.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // getItemCount includes a footer, so a pending footer also blocks this
                        // load.
                        if(adapter == null || adapter.getItemCount() < 1) {
                            new ChannelListFragment.LoadStationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }catch (Exception e){
                        Logger.error(TAG, "onCreateView", e);
                    }
                }
            }, 500);

            // Swipe-dismiss needs both the constructor flag and API 19 or later.
            if(swipeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                swipeLayout.setEnableSwipe(true);
            else
                swipeLayout.setEnableSwipe(false);


        }catch (Exception e){
            Logger.error(TAG, "onCreateView", e);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        try{

            // Retry from the empty view requests the current page again.
            if(view.getId() == ViewIds.emptyView)
                new ChannelListFragment.LoadStationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e){
            Logger.error(TAG, "onClick", e);
        }
    }

}
